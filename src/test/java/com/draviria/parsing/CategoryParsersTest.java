/*
 * Tests the list parsers of this package on sample HTML, with the network state set through
 * TestSupport. The tests feed each parser's inner DataExtractor directly, or call
 * parseAndGetTitle, which reads a cached or fetched page. Callbacks store their results in
 * one-element arrays, because a lambda may only capture effectively final locals.
 */
package com.draviria.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draviria.db.OfflineDataManager;
import com.draviria.pojo.Article;
import com.draviria.pojo.HealthIssue;

import java.util.ArrayList;
import java.util.HashMap;

import org.galnelor.children.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list parsers of ArticleActivity (jobs 9-11) on sample HTML. */
@RunWith(RobolectricTestRunner.class)
public class CategoryParsersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@SuppressWarnings("unchecked")
	@Test
	public void tableParser_stopsAtLinkWithoutAspx() {
		// Offline, as ArticleActivity runs it over the cached table.
		TestSupport.setNetwork(false);
		TableParser parser = new TableParser(context);
		// A generic array cannot be created directly, so a raw HashMap array is used, which is why
		// the unchecked warning is suppressed.
		final HashMap<String, Object>[] out = new HashMap[1];
		parser.setmCallbacks(bundle -> out[0] = bundle);
		// DataExtractor is an inner class, so it is created through the parser instance.
		parser.new DataExtractor().showHTML("<head><tr><td><a href=\"/baby/Pages/Bathing.aspx\">Bathing</a></td></tr>"
				+ "<tr><td><a href=\"/baby/files/sleep.pdf\">Sleep</a></td></tr></head>");
		ArrayList<Article> list = (ArrayList<Article>) out[0].get("article-list");
		// The pdf link ends the reading, so only the Bathing row becomes an article.
		assertEquals(1, list.size());
		// The title keeps a paragraph wrapper around the link text.
		assertEquals("<p>Bathing</p>", list.get(0).getTitle());
		assertEquals("/baby/Pages/Bathing.aspx", list.get(0).getUrl());
	}

	@Test
	public void healthIssueParser_titlesFromCache_emptyWithoutMarkerOrCache() throws Exception {
		TestSupport.setNetwork(false);
		OfflineDataManager cache = new OfflineDataManager(context);
		String list = "<ul><li><a href=\"/c/Pages/Asthma.aspx\"><span>Asthma</span></a></li>"
				+ "<li><a href=\"/c/Pages/Croup.aspx\"><span> Croup </span></a></li></ul>";
		// The list sits inside the content-field div that the parser looks for.
		cache.setSubcatData("http://site/conditions/", "<div id=\"ctl00_cphPageContent_PublishingPageContentField"
				+ "__ControlWrapper_RichHtmlField\">" + list + "</div>", "noImage");
		ArrayList<HealthIssue> issues = new HealthIssueParser(context, "http://site/conditions/").parseAndGetTitle();
		assertEquals(2, issues.size());
		// Spaces around the span text are trimmed.
		assertEquals("Croup", issues.get(1).getTitle());
		assertEquals("/c/Pages/Croup.aspx", issues.get(1).getUrl());

		cache.setSubcatData("http://site/no-marker/", list, "noImage");
		// A cached page without the marker gives an empty list, and so does a URL with nothing
		// cached.
		assertTrue(new HealthIssueParser(context, "http://site/no-marker/").parseAndGetTitle().isEmpty());
		assertTrue(new HealthIssueParser(context, "http://site/not-cached/").parseAndGetTitle().isEmpty());
		// Built with context and url while online: the page is fetched and listed.
		TestSupport.startServer();
		TestSupport.setNetwork(true);
		// The parser fetches the real page from the server and lists its first entry.
		assertEquals("Asthma", new HealthIssueParser(context, "http://www.healthychildren.org/english/health-issues/conditions/")
				.parseAndGetTitle().get(0).getTitle());
	}

	@Test
	public void newsLetterParser_cachesPage_handsOnFromFirstParagraph() {
		TestSupport.online();
		String page = "<head><h2>Newsletter Archives</h2><p><a href=\"/w.aspx\">Winter</a></p></head>";
		final String[] out = new String[1];
		NewsLetterParser parser = new NewsLetterParser("http://site/newsletters/", null, new OfflineDataManager(context), context);
		parser.setCallback(html -> out[0] = html);
		// One call caches the full page under the URL and passes on the rest from the first bare p
		// tag.
		parser.new DataExtractor().showHTML(page);
		// The output runs from the first p tag to the end of the input, closing head tag included.
		assertEquals("<p><a href=\"/w.aspx\">Winter</a></p></head>", out[0]);
		assertEquals(page, OfflineDataManager.getData("http://site/newsletters/")[0]);
		// No bare paragraph: the whole content.
		parser.new DataExtractor().showHTML("<head><P>Soon</P></head>");
		// An uppercase P tag does not count as a bare paragraph, so the whole input is passed on.
		assertEquals("<head><P>Soon</P></head>", out[0]);
	}
}
