/*
 * Tests SearchParser with the test class as its callback. parse registers a DataExtractor bridge
 * named HTMLOUT on the WebView. The test then passes search-result HTML to that bridge and checks
 * what onSearchArticleListCreated received.
 */
package com.draviria.parsing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.draviria.pojo.SearchArticle;

import java.util.ArrayList;

import org.galnelor.children.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchParserTest implements SearchParser.Callbacks {

	/**
	 * The list the parser handed back, or null if no list came.
	 */
	private ArrayList<SearchArticle> found;

	public void onSearchArticleListCreated(ArrayList<SearchArticle> articleList) {
		found = articleList;
	}

	/**
	 * The no-results path is not exercised here.
	 */
	public void onNoSearchArticleListCreated(String html) {
	}

	@Test
	public void readsResultsUpToAMissingMarker() {
		TestSupport.setNetwork(true);
		WebView web = new WebView(RuntimeEnvironment.getApplication());
		SearchParser parser = new SearchParser("http://www.healthychildren.org/search/", web, RuntimeEnvironment.getApplication());
		parser.setmCallbacks(this);
		// The bridge is looked up only after parse, which registers it on the WebView.
		parser.parse();
		// The second result has no class after its link, so reading stops there.
		((SearchParser.DataExtractor) shadowOf(web).getJavascriptInterface("HTMLOUT")).showHTML(
				"<head><a href=\"http://a.org/1.aspx\" class=\"l\">One<div class=\"s\">First one.</div></a>"
						+ "<a href=\"http://a.org/2.aspx\">Two<div>Second.</div></a></head>");

		// Only the first result is read. Its URL, title and the div's detail text are checked.
		assertEquals(1, found.size());
		assertEquals("http://a.org/1.aspx", found.get(0).getUrl());
		assertEquals("One", found.get(0).getTitle());
		assertEquals("First one.", found.get(0).getDetail());
	}
}
