/*
 * Exercises ArticleActivity against a local test server started by TestSupport, opening
 * sub-categories by category index and position and checking what its WebViews load and show.
 * Pages are fetched into a hidden WebView. The tests call its HTMLOUT bridge themselves with the
 * page's HTML, in place of the page's own script, after which the activity builds rows or loads
 * HTML into the visible WebView. Links are followed by calling the WebViewClient directly, and
 * back clicks walk the shown pages in reverse. Two tests change Build.VERSION.SDK_INT and restore
 * it in finally, because that static field is shared with every later test in the process.
 */
package org.galnelor.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.draviria.db.DataManager;
import com.draviria.pojo.Category;
import com.draviria.pojo.CategoryFromServer;
import com.draviria.pojo.SubCategory;
import com.evdefen.activities.HCMHomeActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

	/**
	 * Prefix of every expected page URL. TestSupport.read fetches page text from the test server
	 * for these URLs.
	 */
	private static final String SITE = "http://www.healthychildren.org";

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so the activities fetch pages from the server rather than falling
		// back to their cache.
		TestSupport.startServer();
		TestSupport.online();
	}

	/** Marks the named sub-categories as favourites and opens MY TOPICS at position, as CategoryWidget does. */
	private static ArticleActivity openFavourites(int position, String... names) {
		// Walks every category's sub-categories and marks as favourite each one whose title is in
		// names. A name that matches no title is ignored, and a title shared by two sub-categories
		// marks both.
		for (Category category : DataManager.getDataManager().getAllCategory(RuntimeEnvironment.getApplication())) {
			for (SubCategory sub : category.getSubCategoryList()) {
				if (Arrays.asList(names).contains(sub.getTitle())) {
					DataManager.setAsFav(RuntimeEnvironment.getApplication(), sub.getCategory(), sub.getId());
				}
			}
		}
		// The Integer cast selects the putExtra(String, Serializable) overload. The stored value
		// is still an Integer, and position indexes the favourites category passed alongside it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
				.putExtra("category", DataManager.getDataManager().getFavCategory(RuntimeEnvironment.getApplication()))
				.putExtra("position", (Integer) position);
		return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
	}

	private static WebView web(ArticleActivity activity, int id) {
		return (WebView) activity.findViewById(id);
	}

	private static void jsBridge(WebView webView, String html) throws Exception {
		// showHTML is called by reflection because the bridge is known here only as Object.
		Object bridge = shadowOf(webView).getJavascriptInterface("HTMLOUT");
		bridge.getClass().getMethod("showHTML", String.class).invoke(bridge, html);
	}

	private static String shown(WebView webView) {
		// The data of the latest loadDataWithBaseURL call, which is how the visible WebView is
		// given built HTML rather than a URL.
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void tableArticlesAsRows_tapShowsArticle_offlineFromCache() throws Exception {
		// Category 3, position 1 is the sub-category whose page lists the baby articles checked
		// below.
		final ArticleActivity activity = TestSupport.openSubCategory(3, 1);
		WebView hidden = web(activity, R.id.article_description_hidden_webView);
		assertEquals(SITE + "/english/ages-stages/baby/", shadowOf(hidden).getLastLoadedUrl());
		ViewGroup rows = TestSupport.articleRows(activity, 2);
		assertEquals("Bathing Your Newborn", TestSupport.texts(rows.getChildAt(0)).get(0).trim());
		// The second text is the summary. Its length, written as 89 plus 3, pins how long
		// summaries are cut.
		assertEquals(89 + 3, TestSupport.texts(rows.getChildAt(0)).get(1).length());
		assertTrue(TestSupport.texts(rows.getChildAt(1)).get(1).startsWith("Place babies on their backs"));
		WebView visible = web(activity, R.id.article_description_visible_webView);
		// Tapping a row shows that article in the visible WebView as built HTML, with its title
		// wrapped in a <p>.
		rows.getChildAt(1).performClick();
		assertTrue(shown(visible).contains("<p>Safe Sleep</p>"));
		assertTrue(shown(visible).contains("Use a firm mattress"));
		// Another sub-category lists its own articles.
		ViewGroup nutrition = TestSupport.articleRows(TestSupport.openSubCategory(4, 2), 2);
		assertEquals("Healthy Breakfasts", TestSupport.texts(nutrition.getChildAt(0)).get(0).trim());
		assertEquals("Picky Eaters", TestSupport.texts(nutrition.getChildAt(1)).get(0).trim());

		// Offline, the same sub-category is rebuilt from what the online visit cached, so this
		// half depends on the first half having run. Rows appear asynchronously, hence the wait.
		TestSupport.setNetwork(false);
		final ArticleActivity offline = TestSupport.openSubCategory(3, 1);
		final ViewGroup cached = (ViewGroup) offline.findViewById(R.id.w_artical_subartical_holder);
		TestSupport.waitFor(() -> cached.getChildCount() == 2);
		assertEquals("Safe Sleep", TestSupport.texts(cached.getChildAt(1)).get(0).trim());
	}

	@Test
	public void healthIssueTitles_tapShowsArticle() throws Exception {
		final ArticleActivity activity = TestSupport.openSubCategory(7, 0);
		final ListView list = (ListView) activity.findViewById(R.id.article_list);
		// The list adapter is set only after the fetch completes, so the test waits before reading
		// it.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, list.getVisibility());
		// the whole list, every letter in the page's order
		int count = list.getAdapter().getCount();
		// Items keep the page's order and are not sorted, which is why Asthma comes before
		// Allergies.
		assertEquals(Arrays.asList("Asthma", "Allergies", "Zinc Deficiency"),
				Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1), list.getAdapter().getItem(count - 1)));
		assertEquals("Fever", list.getAdapter().getItem(7));
		// Position 7 and id 7 select Fever, and the article then loads asynchronously.
		list.performItemClick(null, 7, 7);
		final WebView visible = web(activity, R.id.article_description_visible_webView);
		TestSupport.waitFor(() -> shadowOf(visible).getLastLoadDataWithBaseURL() != null);
		assertTrue(shown(visible).contains("A temperature of 100.4 degrees or more is a fever."));
		// Back from an article hides the visible WebView and shows the list again instead of
		// leaving the activity.
		activity.findViewById(R.id.back).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.INVISIBLE, visible.getVisibility());

		final ListView injuries = (ListView) TestSupport.openSubCategory(7, 1).findViewById(R.id.article_list);
		TestSupport.waitFor(() -> injuries.getAdapter() != null);
		assertEquals(Arrays.asList("Burns", "Choking"), Arrays.asList(injuries.getAdapter().getItem(0), injuries.getAdapter().getItem(1)));
	}

	@Test
	public void newsletterLinksFollowed_backWalksThem() throws Exception {
		ArticleActivity activity = TestSupport.openSubCategory(2, 0);
		WebView hidden = web(activity, R.id.article_description_hidden_webView);
		String path = "/English/tips-tools/newsletters/Pages/default.aspx";
		assertEquals(SITE + path, shadowOf(hidden).getLastLoadedUrl());
		// Only the page-content div goes to the bridge, wrapped in <head>, in the shape the page's
		// script would hand it.
		jsBridge(hidden, "<head>" + TestSupport.part(TestSupport.read(SITE + path), "ctl00_cphPageContent_PublishingPageContentField", "</div>") + "</head>");
		WebView visible = web(activity, R.id.article_description_visible_webView);
		String archive = shown(visible);
		assertTrue(archive.contains("Newsletter Archives</h1>") && archive.contains(">Winter 2015</a>"));
		WebViewClient client = shadowOf(visible).getWebViewClient();
		View back = activity.findViewById(R.id.back);
		// Newsletter issue links are fetched and shown as built HTML, and showing one makes back
		// visible.
		client.shouldOverrideUrlLoading(visible, SITE + "/English/tips-tools/newsletters/Pages/Winter-2015.aspx");
		String issue = shown(visible);
		assertTrue(issue.contains("This winter issue covers colds"));
		assertEquals(View.VISIBLE, back.getVisibility());
		// Other site links load straight into the visible WebView by URL, so this assert checks
		// the loaded URL, not built data.
		client.shouldOverrideUrlLoading(visible, SITE + "/English/ages-stages/baby/sleep/Pages/Safe-Sleep.aspx");
		assertEquals(SITE + "/English/ages-stages/baby/sleep/Pages/Safe-Sleep.aspx", shadowOf(visible).getLastLoadedUrl());

		// Each back click pops one shown page: first the issue, then the archive with back hidden
		// again, and a third click finishes the activity.
		back.performClick();
		assertEquals(issue, shown(visible));
		back.performClick();
		assertEquals(archive, shown(visible));
		assertEquals(View.INVISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(activity.isFinishing());

		// In MY TOPICS, Newsletters at position 1 opens Twitter.
		ArticleActivity twitter = openFavourites(1, "KidsDoc", "Newsletters");
		assertEquals("http://twitter.com/healthychildren", shadowOf(twitter).getNextStartedActivity().getDataString());
	}

	@Test
	public void askAndFindPediatrician_openInKitKatWebview() throws Exception {
		String[] urls = { SITE + "/english/tips-tools/ask-the-pediatrician/Pages/all-questions.aspx",
				SITE + "/English/tips-tools/find-pediatrician/pages/pediatrician-referral-service.aspx" };
		// Both pediatrician sub-categories hand their URL to KitKatWebviewActivity and finish
		// straight away.
		for (int position = 0; position < 2; position++) {
			ArticleActivity activity = TestSupport.openSubCategory(1, position);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(KitKatWebviewActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(urls[position], next.getStringExtra("url"));
			assertTrue(activity.isFinishing());
		}
		KitKatWebviewActivity kitKat = Robolectric.buildActivity(KitKatWebviewActivity.class,
				new Intent().putExtra("url", urls[0])).setup().get();
		WebView webView = (WebView) kitKat.findViewById(R.id.webView1);
		assertEquals(urls[0], shadowOf(webView).getLastLoadedUrl());
		// A progress dialog shows while the page loads, hides on onPageFinished, and shows again
		// when a followed link starts a new load.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageFinished(webView, urls[0]);
		assertFalse(progress.isShowing());
		String question = SITE + "/English/tips-tools/ask-the-pediatrician/Pages/Fever.aspx";
		// True means the client loads the link itself, in the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(webView, question));
		assertEquals(question, shadowOf(webView).getLastLoadedUrl());
		assertTrue(progress.isShowing());
	}

	@Test
	public void appsMarketMagazineBookstore() throws Exception {
		// Position 0 of category 0 starts a market view intent, and position 1 opens
		// HCMHomeActivity.
		assertEquals("market://details?id=com.gss.android.KidsDoc", shadowOf(TestSupport.openSubCategory(0, 0)).getNextStartedActivity().getDataString());
		assertEquals(HCMHomeActivity.class.getName(), shadowOf(TestSupport.openSubCategory(0, 1)).getNextStartedActivity().getComponent().getClassName());
		// In MY TOPICS, an Apps item at position 3 opens the bookstore.
		CategoryFromServer app = new CategoryFromServer();
		app.setName("Symptom Checker");
		app.setUrl("market://details?id=org.aap.symptomchecker");
		app.setImageName("icon_symptom_checker.png");
		app.setIsActive("1");
		// Inserting an active app adds it as a sub-category, so it can be marked as favourite by
		// name below.
		DataManager.insertData(RuntimeEnvironment.getApplication(), new ArrayList<CategoryFromServer>(Arrays.asList(app)));
		// Four favourites put the app item at position 3. In MY TOPICS that position starts a
		// store link rather than the app's own URL.
		ArticleActivity bookstore = openFavourites(3, "Prenatal", "Fitness", "Media", "Symptom Checker");
		assertTrue(shadowOf(bookstore).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id=aap.bookstore"));
	}

	@Test
	public void drawerSwitchesSubCategory_arrowSwaps() throws Exception {
		ArticleActivity activity = TestSupport.openSubCategory(3, 1);
		View arrow = activity.findViewById(R.id.drop_down);
		// The arrow's background is checked by the resource it was made from: drop_up at first,
		// drop_down after toggle.
		assertEquals(R.drawable.article_btn_drop_up, shadowOf(arrow.getBackground()).getCreatedFromResId());
		SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.article_sliding_drawer);
		drawer.toggle();
		assertEquals(R.drawable.article_btn_drop_down, shadowOf(arrow.getBackground()).getCreatedFromResId());

		ViewGroup icons = (ViewGroup) activity.findViewById(R.id.w_category_subcat_holder);
		// The selected sub-category uses its selected_ icon. Tapping another one swaps the two
		// icons and loads the new page in the hidden WebView.
		assertEquals(R.drawable.selected_home_ages2, icon(icons, 1));
		icons.getChildAt(2).performClick();
		assertEquals(R.drawable.selected_home_ages3, icon(icons, 2));
		assertEquals(R.drawable.home_ages2, icon(icons, 1));
		WebView hidden = web(activity, R.id.article_description_hidden_webView);
		assertEquals(SITE + "/english/ages-stages/toddler/", shadowOf(hidden).getLastLoadedUrl());
	}

	private static int icon(ViewGroup icons, int index) {
		ImageView image = (ImageView) icons.getChildAt(index).findViewById(R.id.subcat_list_item_icon);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** A long press in the drawer, and back in MY TOPICS with no newsletter. */
	@Test
	public void drawerLongPressAndMyTopicsBack_doNotThrow() throws Exception {
		// Set before the activity is built, so its views are created in touch mode, which the next
		// assert checks.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ArticleActivity activity = TestSupport.openSubCategory(3, 1);
		View icon = ((ViewGroup) activity.findViewById(R.id.w_category_subcat_holder)).getChildAt(0);
		assertTrue(icon.isInTouchMode());
		// The long press is not consumed, and it must not throw.
		assertFalse(icon.performLongClick());

		Category baby = DataManager.getDataManager().getAllCategory(activity).get(3);
		// setAsFav takes a category id, 5 here, and a sub-category id, leaving MY TOPICS with one
		// item and no newsletter.
		DataManager.setAsFav(activity, 5, baby.getSubCategoryList().get(1).getId());
		Category myTopics = DataManager.getDataManager().getFavCategory(activity);
		Intent intent = new Intent(activity, ArticleActivity.class).putExtra("category", myTopics).putExtra("position", (Integer) 0);
		ArticleActivity favourite = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
		// Back in MY TOPICS with no page to return to shows the list and keeps the activity open.
		favourite.findViewById(R.id.back).performClick();
		assertFalse(favourite.isFinishing());
		assertEquals(View.VISIBLE, favourite.findViewById(R.id.article_list).getVisibility());
	}

	/** Below KitKat the pediatrician pages load in the activity's own WebView. */
	@Test
	public void belowKitKat_pediatricianPagesShownByParsers() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT 18 is below KitKat. The saved value is put back in finally even if an assert
		// fails.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
		try {
			for (int position = 0; position < 2; position++) {
				ArticleActivity activity = TestSupport.openSubCategory(1, position);
				assertFalse(activity.isFinishing());
				WebView visible = web(activity, R.id.article_description_visible_webView);
				assertEquals(SITE + (position == 0 ? "/english/tips-tools/ask-the-pediatrician/Pages/all-questions.aspx"
						: "/English/tips-tools/find-pediatrician/pages/pediatrician-referral-service.aspx"), shadowOf(visible).getLastLoadedUrl());
				// The page stays hidden until onPageFinished, which shows it and hides the drawer.
				assertEquals(View.INVISIBLE, visible.getVisibility());
				shadowOf(visible).getWebViewClient().onPageFinished(visible, shadowOf(visible).getLastLoadedUrl());
				assertEquals(View.VISIBLE, visible.getVisibility());
				assertEquals(View.INVISIBLE, activity.findViewById(R.id.article_sliding_drawer).getVisibility());
			}
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	/** A sub-category picked mid-fetch shows none of the old one's rows. */
	@Test
	public void switchMidFetchAddsNoOldRows() throws Exception {
		ArticleActivity activity = TestSupport.openSubCategory(3, 1);
		WebView hidden = web(activity, R.id.article_description_hidden_webView);
		// The old page's table reaches the bridge, and only then is the sub-category switched
		// before its rows are built. Just the new sub-category's single row may appear.
		jsBridge(hidden, "<head>" + TestSupport.part(TestSupport.read(shadowOf(hidden).getLastLoadedUrl()), "<table", "</table>") + "</head>");
		((ViewGroup) activity.findViewById(R.id.w_category_subcat_holder)).getChildAt(2).performClick();
		ViewGroup rows = TestSupport.articleRows(activity, 1);
		assertEquals("Toilet Training", TestSupport.texts(rows.getChildAt(0)).get(0).trim());
	}

	/** The image path is the .jpg after src; a src with no .jpg gives null. */
	@Test
	public void changePathinHtml_jpgAfterSrc() {
		// Only the .jpg after src is rewritten, to a path ending in /HCO/ plus the name. The href
		// earlier in the string is left as it was.
		String html = ArticleActivity.changePathinHtml("<a href=\"a.jpg\">a</a><img src=\"b/c.jpg\">", "c.jpg");
		assertTrue(html, html.startsWith("<a href=\"a.jpg\">") && html.endsWith("/HCO/c.jpg\">"));
		// With no .jpg after src the method returns null, not the input.
		assertNull(ArticleActivity.changePathinHtml("<img src=\"d.png\">", "d.png"));
	}

	/** Below KitKat a page opened from Ask the Pediatrician is shown without holding the UI thread. */
	@Test
	public void belowKitKat_askPediatricianLinkShownWithoutHoldingUiThread() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
		try {
			WebView visible = web(TestSupport.openSubCategory(1, 0), R.id.article_description_visible_webView);
			shadowOf(visible).getWebViewClient().onPageFinished(visible, shadowOf(visible).getLastLoadedUrl());
			WebViewClient client = shadowOf(visible).getWebViewClient();
			String question = SITE + "/English/tips-tools/ask-the-pediatrician/Pages/Fever.aspx";
			client.shouldOverrideUrlLoading(visible, question);
			assertEquals(View.INVISIBLE, visible.getVisibility());
			// onPageFinished itself must return in under 2000 ms. The page becomes visible later,
			// so the test then polls for it.
			long start = System.currentTimeMillis();
			client.onPageFinished(visible, question);
			assertTrue(System.currentTimeMillis() - start < 2000);
			TestSupport.waitFor(() -> visible.getVisibility() == View.VISIBLE);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
