/*
 * Tests ArticleParser online, where it fetches from the TestSupport server and fills the
 * OfflineDataManager cache, and then offline, where it reads that cache. The map returned by
 * parseAndGetArticle gives the content in ArticleDisriptionHtml when the content field is found,
 * and the whole page in FULLHTML when the field has no closing div.
 */
package com.draviria.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draviria.db.OfflineDataManager;

import java.util.HashMap;

import org.galnelor.children.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleParserTest {

	private static final String SLEEP = "http://www.healthychildren.org/English/ages-stages/baby/sleep/Pages/Safe-Sleep.aspx";
	/**
	 * The inner HTML of the Safe Sleep page's content field as served by the test server.
	 */
	private static final String BODY = "<P>Place babies on their backs to sleep.</P><P>Use a firm mattress with no pillows or toys.</P>";

	@Test
	public void readsContentFieldOnlineThenFromCache() throws Exception {
		TestSupport.startServer();
		TestSupport.online();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		OfflineDataManager cache = new OfflineDataManager(activity);

		// The parser is given a relative URL. The cache check below uses the absolute SLEEP URL.
		HashMap<String, Object> article = new ArticleParser("Safe Sleep", "/English/ages-stages/baby/sleep/Pages/Safe-Sleep.aspx",
				null, activity, cache).parseAndGetArticle();
		assertEquals(BODY, article.get("ArticleDisriptionHtml"));
		// FULLHTML stays null when the content field is cut out whole.
		assertNull(article.get("FULLHTML"));
		assertTrue(OfflineDataManager.getData(SLEEP)[0].contains("Place babies"));

		// With the network off, the absolute URL is read from the cache that the online call
		// filled.
		TestSupport.setNetwork(false);
		assertEquals(BODY, new ArticleParser("Safe Sleep", SLEEP, null, activity, cache).parseAndGetArticle()
				.get("ArticleDisriptionHtml"));
		// A content field with no closing div: the whole page; none cached: an empty article.
		String moved = "http://www.healthychildren.org/English/Moved.aspx";
		String page = "<html><body><div id=\"ctl00_cphPageContent_PublishingPageContentField__ControlWrapper_RichHtmlField\"><p>Moved</p></body></html>";
		// The page is put in the cache directly, so no fetch is involved.
		cache.setData("Moved", moved, page, null, null);
		assertEquals(page, new ArticleParser("Moved", moved, null, activity, cache).parseAndGetArticle()
				.get("FULLHTML"));
		// A URL with nothing cached gives an empty article, not null.
		assertEquals("", new ArticleParser("None", moved + "?none", null, activity, cache).parseAndGetArticle()
				.get("ArticleDisriptionHtml"));
	}
}
