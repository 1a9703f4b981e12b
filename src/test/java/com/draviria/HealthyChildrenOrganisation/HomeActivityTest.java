/*
 * Robolectric tests that drive the home screen into ArticleActivity while a local server from
 * TestSupport.startServer is running. Each test builds HomeActivity, clicks a tile and builds
 * ArticleActivity from the intent that HomeActivity fired. It then does the WebView's part by
 * hand: it calls onPageFinished, looks up the JavaScript bridge registered under a known name, and
 * passes it a slice of the served page. TestSupport.part cuts that slice between two markers, and
 * the test wraps it in head tags. The assertions read the views and what the WebView shadow
 * recorded last.
 */
package com.draviria.HealthyChildrenOrganisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.galnelor.children.R;
import org.galnelor.children.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/** The Baby tile opens its ArticleActivity, which lists the articles of the page's first table. */
	@Test
	public void tileOpensSubCategoryArticles() throws Exception {
		// Every test here starts the server before it builds the first activity.
		TestSupport.startServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Child 1 of the ages row is the Baby tile. Inside a tile, child 1 is the label and child
		// 0 takes the click.
		ViewGroup tile = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ages)).getChildAt(1);
		assertEquals("Baby:0-12 mos", ((TextView) tile.getChildAt(1)).getText().toString());
		tile.getChildAt(0).performClick();
		// Robolectric records the started intent but does not launch the activity, so the test
		// builds ArticleActivity from that intent.
		Intent intent = shadowOf(home).getNextStartedActivity();
		ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();

		WebView web = (WebView) activity.findViewById(R.id.article);
		// The WebView shadow only records loadUrl and fetches nothing, so this check shows which
		// sub-category page the tile chose.
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://www.healthychildren.org/english/ages-stages/baby/", url);
		// The shadow never finishes a page load, so the test calls onPageFinished itself to run
		// the activity's page-finished handling.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		Object bridge = shadowOf(web).getJavascriptInterface("HTMLOUT");
		// From API 17, WebView exposes to script only the methods that carry @JavascriptInterface,
		// so the bridge would be unreachable from the page without the annotation.
		assertNotNull(bridge.getClass().getMethod("showHTML", String.class).getAnnotation(JavascriptInterface.class));
		// what the injected script passes: the first table's innerHTML
		((TableParser) bridge).showHTML("<head>" + TestSupport.part(TestSupport.read(url), "<table", "</table>") + "</head>");

		// Titles and their description lines alternate in page order, so two articles give four
		// texts.
		assertEquals(Arrays.asList("Bathing Your Newborn", "Give sponge baths until the cord falls off.", "Safe Sleep",
				"Place babies on their backs to sleep."), TestSupport.texts(activity.findViewById(R.id.article_content)));
		// The last loadDataWithBaseURL call holds the first article's HTML, which ends with its
		// closing paragraph.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith("never leave the baby alone.</P>"));
	}

	/** Conditions: the page hands over each letter's list; a title shows its article, a letter its list. */
	@Test
	public void conditionsTileListsByLetter() throws Exception {
		TestSupport.startServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.health_issues)).getChildAt(0)).getChildAt(0).performClick();
		ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.article);
		String url = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// the script asks for every letter, a to z, and each hands its element's innerHTML to the bridge
		assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("getElementById('z')"));
		String page = TestSupport.read(url);
		HealthIssueConditionParser bridge = (HealthIssueConditionParser) shadowOf(web).getJavascriptInterface("HTML");
		// The loop makes 26 bridge calls, one per letter a to z, each with the li element whose id
		// is that letter.
		for (char letter = 'a'; letter <= 'z'; letter++) {
			bridge.HealthIssueConditionHtml("<head>" + TestSupport.part(page, "<li id=\"" + letter + "\"", "</li>") + "</head>");
		}
		// The list changes only after the main looper runs its queued work, so the looper is idled
		// before the list is read.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.article_list);
		// The list first shows the a entries, in page order.
		assertEquals(Arrays.asList("Asthma", "Allergies"), Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
		// The click goes to position 1 (id 1), which is Allergies, and its article loads into the
		// WebView.
		list.performItemClick(null, 1, 1);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Pollen, dust and pets are common triggers."));

		// A letter button's id is its uppercase character. Clicking F swaps the list to that
		// letter's entries.
		activity.findViewById('F').performClick();
		assertEquals("Fever", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("A temperature of 100.4 degrees or more is a fever."));
	}

	/** A newsletter link is fetched off the UI thread; pages get the site's base URL. */
	@Test
	public void newsletterLinkLoadsOffUiThread() throws Exception {
		TestSupport.startServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.news_letter)).getChildAt(0)).getChildAt(0).performClick();
		ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.article);
		String url = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		((NewsLetterParser) shadowOf(web).getJavascriptInterface("NEWSHTML"))
				.NewsLetterHtml("<head>" + TestSupport.part(TestSupport.read(url), "<div id=\"ctl00_cphContentMain", "</div></div>") + "</head>");
		// Loading with the site as base URL lets relative links in the page resolve against the
		// site.
		assertEquals("http://www.healthychildren.org", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		// A return of true means the activity handles the link itself rather than letting the
		// WebView navigate to it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://www.healthychildren.org/English/tips-tools/newsletters/Pages/Winter-2015.aspx"));
		// the tap returns before the page is read; it shows once the UI thread runs again
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Newsletter Archives"));
		// waitFor polls the condition until it holds, which is once the fetched issue page has
		// been posted back and loaded.
		TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("This winter issue covers colds"));
	}
}
