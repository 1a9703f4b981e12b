/*
 * Checks that Parser, given the ISSUE_DETAIL type, turns an issue feed into a list of
 * IssueDetailBean with nested article and page beans, and how parsing stops when an item lacks a
 * key. The feed is written here with single quotes so it reads easily. parse swaps them for double
 * quotes before handing the text on, so no fragment below may hold a real apostrophe.
 */
package com.evdefen.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.beans.IssueDetailBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The issue feed as DataFetcherAsync parses it, with missing keys among the issues and articles. */
@RunWith(RobolectricTestRunner.class)
public class IssueDetailParserTest {

	/**
	 * Issue fields shared by every issue. They sit between an issue_id and the optional
	 * issue_file_name and ARTICLE keys, and login_required 1 is what makes isLoginRequired true
	 * below.
	 */
	private static final String ISSUE = "'issue_no':1,'issue_title':'Winter','issue_date':'2015-01-01',"
			+ "'issue_desc':'Colds','login_required':1,'issue_cover_image':'c.png','last_modified':'m'";
	private static final String ARTICLE = "'issue_id':1,'article_date':'d','article_file_name':'a.html',"
			+ "'last_modified':'m','article_title':'Flu','article_summary':'s','article_thumb_image_name':''";
	/**
	 * One page object. Its page_no 2 and page_file_name are what the test reads back from article
	 * 101.
	 */
	private static final String PAGE = "{'page_id':1011,'article_id':101,'page_title':'Flu','page_no':2,"
			+ "'last_modified':'m','page_file_name':'a101.htm'}";

	@SuppressWarnings("unchecked")
	private static List<IssueDetailBean> parse(String json) throws Exception {
		// Every single quote becomes a double quote, so test text containing an apostrophe would
		// no longer be valid JSON.
		return (List<IssueDetailBean>) Parser.parse(json.replace('\'', '"'), Parser.ParserType.ISSUE_DETAIL);
	}

	@Test
	public void missingKeyEndsParsingAtThatItem() throws Exception {
		List<IssueDetailBean> issues = parse("{'ISSUE':["
				// article 102 lacks PAGE: the article list ends before it
				+ "{'issue_id':1," + ISSUE + ",'issue_file_name':'w.zip','ARTICLE':["
				+ "{'article_id':101," + ARTICLE + ",'PAGE':[" + PAGE + "]},{'article_id':102," + ARTICLE + "}]},"
				// an empty ARTICLE array gives no article list
				+ "{'issue_id':2," + ISSUE + ",'issue_file_name':'s.zip','ARTICLE':[]},"
				// issue 3 lacks issue_file_name: the issue list ends before it
				+ "{'issue_id':3," + ISSUE + ",'ARTICLE':[]},{'issue_id':4," + ISSUE + ",'issue_file_name':'x.zip','ARTICLE':[]}]}");
		// Issues 1 and 2 are kept. Issue 3 ends the list, so issue 4 is dropped even though it is
		// complete.
		assertEquals(2, issues.size());
		IssueDetailBean first = issues.get(0);
		assertEquals("Winter", first.getIssueTitle());
		assertEquals("w.zip", first.getIssueFileName());
		assertTrue(first.isLoginRequired());
		assertEquals(1, first.getArticleDetailBeanList().size());
		ArticleDetailBean article = first.getArticleDetailBeanList().get(0);
		assertEquals(101, article.getArticleId());
		assertEquals("a101.htm", article.getPageDetailBeanList().get(0).getPageFileName());
		assertEquals(2, article.getPageDetailBeanList().get(0).getPageNo());
		assertEquals(2, issues.get(1).getIssueId());
		assertNull(issues.get(1).getArticleDetailBeanList());

		// A top-level key other than ISSUE gives null, an empty ISSUE array gives an empty list,
		// and text that is not JSON gives null rather than throwing.
		assertNull(parse("{'ISSUES':[]}"));
		assertEquals(0, parse("{'ISSUE':[]}").size());
		assertNull(parse("~error~"));
	}
}
