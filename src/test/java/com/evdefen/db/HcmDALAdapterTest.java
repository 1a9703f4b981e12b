/*
 * Exercises the static HcmDALAdapter over a freshly initialised helper for each test. setUp clears
 * the adapter's cached helper, calls init again, and stores two issues built from beans: Winter
 * with articles 101 and 102, and Spring with article 201. The tests read issues, articles and
 * pages back by id and set and clear bookmarks per issue. One test uses DALHelper directly to
 * check that a cursor stays readable after a delete.
 */
package com.evdefen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.beans.IssueDetailBean;
import com.evdefen.beans.PageDetailBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** hcm.db through HcmDALAdapter: issues with their articles and pages, bookmarks, deletes. */
@RunWith(RobolectricTestRunner.class)
public class HcmDALAdapterTest {

	@Before
	public void setUp() throws Exception {
		// init keeps the first helper it gets, which would hold an earlier test's database.
		Field helper = HcmDALAdapter.class.getDeclaredField("dalHelper");
		// The field is private and static, so reflection opens it and nulls it before init runs.
		helper.setAccessible(true);
		helper.set(null, null);
		HcmDALAdapter.init(RuntimeEnvironment.getApplication());
		List<IssueDetailBean> issues = new ArrayList<IssueDetailBean>();
		issues.add(issue(1, "Winter", article(101, 1, 1011, 1012), article(102, 1, 1021)));
		issues.add(issue(2, "Spring", article(201, 2, 2011)));
		HcmDALAdapter.insertIssueList(issues);
	}

	private static IssueDetailBean issue(int id, String title, ArticleDetailBean... articles) {
		IssueDetailBean issue = new IssueDetailBean();
		issue.setIssueId(id);
		issue.setIssueTitle(title);
		// Stored as an int; the first test expects 1 to read back as isLoginRequired() == true.
		issue.setLoginRequired(1);
		issue.setArticleDetailBeanList(List.of(articles));
		return issue;
	}

	private static ArticleDetailBean article(int id, int issueId, int... pageIds) {
		ArticleDetailBean article = new ArticleDetailBean();
		article.setArticleId(id);
		article.setIssueId(issueId);
		article.setArticleTitle("Article " + id);
		List<PageDetailBean> pages = new ArrayList<PageDetailBean>();
		for (int pageId : pageIds) {
			PageDetailBean page = new PageDetailBean();
			page.setPageId(pageId);
			page.setArticleId(id);
			// Page numbers count from 1 in argument order, so article(101, 1, 1011, 1012) gives
			// page 1011 number 1 and page 1012 number 2, which getPage(1012) reads back.
			page.setPageNo(pages.size() + 1);
			pages.add(page);
		}
		article.setPageDetailBeanList(pages);
		return article;
	}

	@Test
	public void issuesAreStoredOnceWithTheirArticlesAndPages() {
		// The next fetch may bring the same issues again, or nothing (null) when offline.
		HcmDALAdapter.insertIssueList(List.of(issue(1, "Winter")));
		HcmDALAdapter.insertIssueList(null);
		List<IssueDetailBean> issues = HcmDALAdapter.getIssueList();
		// Still two issues: the repeated issue 1 was not added again and the null list added
		// nothing.
		assertEquals(2, issues.size());
		IssueDetailBean winter = HcmDALAdapter.getIssue(1);
		assertEquals("Winter", winter.getIssueTitle());
		assertTrue(winter.isLoginRequired());
		// Issue 1 keeps both of its articles, even though the repeated bean came with an empty
		// article list.
		assertEquals(2, winter.getArticleDetailBeanList().size());
		ArticleDetailBean flu = winter.getArticleDetailBeanList().get(0);
		assertEquals("Article 101", flu.getArticleTitle());
		assertEquals(2, flu.getPageDetailBeanList().size());
		assertEquals(2, HcmDALAdapter.getPage(1012).getPageNo());
		assertEquals(1, HcmDALAdapter.getArticleList(2).size());
		// An unknown issue id yields null rather than an exception.
		assertNull(HcmDALAdapter.getIssue(3));
	}

	@Test
	public void bookmarksAreSetAndClearedPerArticle() {
		// With no bookmarks the adapter returns null, not an empty list.
		assertNull(HcmDALAdapter.getArticlesByBookmark(1));
		HcmDALAdapter.updateBookmarkStatus(HcmDALAdapter.getArticle(102), true);
		// Article 201 belongs to issue 2, so it must not appear in issue 1's bookmark list below.
		HcmDALAdapter.updateBookmarkStatus(HcmDALAdapter.getArticle(201), true);
		List<ArticleDetailBean> marked = HcmDALAdapter.getArticlesByBookmark(1);
		assertEquals(1, marked.size());
		assertEquals(102, marked.get(0).getArticleId());
		assertTrue(marked.get(0).isBookmarkedInBoolean());

		// A new bean carrying only the same ids is enough to clear the stored article's bookmark.
		HcmDALAdapter.updateBookmarkStatus(article(102, 1), false);
		assertNull(HcmDALAdapter.getArticlesByBookmark(1));
		// Clearing the bookmark in issue 1 leaves issue 2's bookmark on article 201 in place.
		assertEquals(1, HcmDALAdapter.getArticlesByBookmark(2).size());
		// An article not stored yet is stored as given.
		HcmDALAdapter.updateBookmarkStatus(article(103, 1), false);
		assertEquals("Article 103", HcmDALAdapter.getArticle(103).getArticleTitle());
		// A new article takes the requested bookmark, not the bean's own.
		HcmDALAdapter.updateBookmarkStatus(article(104, 1), true);
		assertTrue(HcmDALAdapter.getArticle(104).isBookmarkedInBoolean());
	}

	// A cursor from select is still read after a write through the same helper.
	@Test
	public void cursorOutlivesAWrite() {
		// Built on the same application context, so it reads the database that setUp filled.
		DALHelper helper = new DALHelper(RuntimeEnvironment.getApplication());
		Cursor issues = helper.select(DALConstants.Tables.ISSUE_TABLE, null, null, null);
		helper.delete(DALConstants.Tables.PAGE_TABLE, "PageId=?", new String[] { "1011" });
		// The count is taken only after the delete, so this checks that the write did not
		// invalidate the open cursor; 2 is the number of issues stored in setUp.
		assertEquals(2, issues.getCount());
		issues.close();
	}
}
