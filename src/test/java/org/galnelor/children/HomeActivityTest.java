/*
 * Exercises HomeActivity against the local test server. start waits until the start-up sync has
 * built eight category rows, and the tests then read row captions, drive drag and long-press
 * gestures, run searches and open the menu activities. Searches are played out by hand: search
 * submits the box, then pageFinished calls the hidden WebView's onPageFinished, reads the bridge
 * method and div id out of the script the activity injected, and calls that method with the div's
 * inner HTML from the served page. Favourites live in DataManager and the sync date in default
 * shared preferences, so tests seed those before start.
 */
package org.galnelor.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draviria.db.DataManager;
import com.draviria.pojo.Category;
import com.draviria.pojo.CategoryFromServer;
import com.draviria.utils.HcoConstants;
import com.evdefen.activities.HCMHomeActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.online();
	}

	/** Starts the home screen and waits for the rows that the start-up sync builds. */
	private HomeActivity start() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Eight children is the row count once the sync has finished. Reading rows earlier would
		// see a partial list.
		TestSupport.waitFor(() -> ((ViewGroup) home.findViewById(R.id.s_category_container)).getChildCount() == 8);
		return home;
	}

	private static List<String> texts(HomeActivity home, int id) {
		return TestSupport.texts(home.findViewById(id));
	}

	/** The sub-category item (SubCatWidget) captioned title. */
	private static View item(View root, String title) {
		// Depth-first search for the first TextView whose text is exactly title. Its parent is
		// returned, so clicks and long presses reach the item widget, not the label, and null
		// means no caption matched.
		if (root instanceof TextView && title.equals(((TextView) root).getText().toString())) {
			return (View) root.getParent();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = item(((ViewGroup) root).getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types a search and submits it; online, the hidden page finishes loading. Returns its URL. */
	private static String search(HomeActivity home, String text) throws Exception {
		EditText box = (EditText) home.findViewById(R.id.searchText);
		box.setText(text);
		// IME_ACTION_SEARCH fires the activity's editor listener the way the keyboard's search key
		// would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		String url = null;
		// Offline the activity loads no hidden page, so there is nothing to finish and null is
		// returned.
		if (ArticleActivity.isNetworkAvailable(home)) {
			url = pageFinished((WebView) home.findViewById(R.id.home_description_hidden_webView));
		}
		// Runs posted main-looper work, so the results built from the bridge call are in place on
		// return.
		shadowOf(Looper.getMainLooper()).idle();
		return url;
	}

	/** The page's part: it finishes loading, then the injected script hands a div's HTML to the bridge. */
	private static String pageFinished(WebView hidden) throws Exception {
		String url = shadowOf(hidden).getLastLoadedUrl();
		shadowOf(hidden).getWebViewClient().onPageFinished(hidden, url);
		// The last loaded URL is the injected javascript: URL. Group 1 is the bridge method it
		// calls and group 2 the id of the div it reads, and a script of any other shape fails the
		// assert.
		Matcher script = Pattern.compile("HTMLOUT\\.(\\w+)\\(.*getElementById\\('(\\w+)'\\)").matcher(shadowOf(hidden).getLastLoadedUrl());
		assertTrue(script.find());
		Object bridge = shadowOf(hidden).getJavascriptInterface("HTMLOUT");
		// The div's HTML is wrapped in <head> and passed to the method the script names.
		bridge.getClass().getMethod(script.group(1), String.class).invoke(bridge, "<head>" + inner(TestSupport.read(url), script.group(2)) + "</head>");
		return url;
	}

	/** The inner HTML of the div with this id, as the page's script reads it. */
	private static String inner(String html, String id) {
		// Starts just after the '>' that closes the tag with this id, then counts nested divs:
		// each <div met before the next </div> adds one, and each </div> takes one away. For <div
		// id="x"><div>a</div>b</div> the walk stops after the second </div> and returns
		// <div>a</div>b.
		int start = html.indexOf('>', html.indexOf("id=\"" + id + "\"")) + 1;
		int depth = 1;
		int i = start;
		while (depth > 0) {
			int open = html.indexOf("<div", i);
			int close = html.indexOf("</div>", i);
			depth += open != -1 && open < close ? 1 : -1;
			i = open != -1 && open < close ? open + 4 : close + 6;
		}
		return html.substring(start, i - 6);
	}

	private static String shownArticle(HomeActivity home) {
		WebView visible = (WebView) home.findViewById(R.id.home_description_visible_webView);
		// Null until the visible WebView has been given built HTML.
		return shadowOf(visible).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf(visible).getLastLoadDataWithBaseURL().data;
	}

	// The rows come from the seeded database, MY TOPICS shows the favourites.
	@Test
	public void homeRowsShowCategoriesAndFavourites() throws Exception {
		// Offline, start skips the page fetches, and the rows still come from the seeded database.
		TestSupport.setNetwork(false);
		Category babies = DataManager.getDataManager().getAllCategory(RuntimeEnvironment.getApplication()).get(3);
		// Category id 5 with the second sub-category of the fourth category marks Baby:0-12 mos,
		// the one caption expected under MY TOPICS.
		DataManager.setAsFav(RuntimeEnvironment.getApplication(), 5, babies.getSubCategoryList().get(1).getId());
		HomeActivity home = start();

		List<String> rows = texts(home, R.id.s_category_container);
		assertEquals("KidsDoc", rows.get(0));
		assertTrue(rows.containsAll(List.of("Ask the Pedeatrician", "Newsletters", "Prenatal", "Sports", "On the Go",
				"Media", "Vaccine Preventable Diseases")));
		// The favourites row holds its heading and then one caption per favourite.
		assertEquals(List.of("MY TOPICS", "Baby:0-12 mos"), texts(home, R.id.fav_sub_category_widget));
	}

	// The icon feed adds, updates and removes Apps row items; the icons are saved.
	@Test
	public void iconSyncRebuildsAppsRow() throws Exception {
		CategoryFromServer tracker = new CategoryFromServer();
		tracker.setName("Baby Tracker");
		tracker.setUrl("market://details?id=org.aap.babytracker");
		tracker.setImageName("icon_baby_tracker.png");
		tracker.setIsActive("1");
		// An app seeded before start, whose caption must be gone once the icon sync has run.
		DataManager.insertData(RuntimeEnvironment.getApplication(), new ArrayList<CategoryFromServer>(List.of(tracker)));
		HomeActivity home = start();

		List<String> rows = texts(home, R.id.s_category_container);
		// The first four captions are the Apps items as they stand after the sync, followed by the
		// first content category.
		assertEquals(List.of("KidsDoc", "HealthyChildren", "Symptom Checker", "Ask the Pedeatrician"), rows.subList(0, 4));
		assertFalse(rows.contains("AAP eBooks"));
		assertFalse(rows.contains("Baby Tracker"));
		// Icons are saved under CONTENT_LOCATION with .png added to the image name, which gives
		// the doubled extension.
		assertTrue(new File(HcoConstants.CONTENT_LOCATION + "icon_symptom_checker.png.png").exists());
		// The sync stores a yyyy-MM-dd date for the next request.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getString("date", "").matches("\\d{4}-\\d\\d-\\d\\d"));
	}

	// The saved date goes with the next sync, so only icons changed after it come.
	@Test
	public void iconSyncSendsSavedDate() throws Exception {
		// Seeded before start so the sync sends it. The expected rows then hold no third Apps
		// item, and afterwards the stored date differs from the seeded one.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("date", "2015-03-01").commit();
		HomeActivity home = start();

		assertEquals(List.of("KidsDoc", "HealthyChildren", "Ask the Pedeatrician"),
				texts(home, R.id.s_category_container).subList(0, 3));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getString("date", "").equals("2015-03-01"));
	}

	// Drag an icon onto MY TOPICS, then long-press it there and confirm its removal.
	@Test
	public void favouritesByDragAndLongPress() throws Exception {
		// Set before start, so the home views are created in touch mode for the long press that
		// begins the drag.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		HomeActivity home = start();
		ViewGroup layer = (ViewGroup) home.findViewById(R.id.drag_layer);
		View fav = home.findViewById(R.id.fav_sub_category_widget);
		View prenatal = item(home.findViewById(R.id.s_category_container), "Prenatal");
		int[] origin = new int[2];
		int[] at = new int[2];
		// Touch events go to the drag layer, so screen positions are made relative to its origin,
		// and the down lands 5 px inside the Prenatal item.
		layer.getLocationOnScreen(origin);
		prenatal.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] - origin[0] + 5, at[1] - origin[1] + 5, 0));
		// The long press starts the drag, and the move and up events then carry it to the centre
		// of MY TOPICS.
		assertTrue(prenatal.performLongClick());
		fav.getLocationOnScreen(at);
		float x = at[0] - origin[0] + fav.getWidth() / 2;
		float y = at[1] - origin[1] + fav.getHeight() / 2;
		layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
		layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

		assertEquals(List.of("MY TOPICS", "Prenatal"), TestSupport.texts(fav));
		// The drop is stored, not only drawn: DataManager's favourites list the dropped item
		// first.
		assertEquals("Prenatal", DataManager.getDataManager().getFavCategory(home).getSubCategoryList().get(0).getTitle());

		item(fav, "Prenatal").performLongClick();
		// Confirming the dialog removes the favourite from both the row and the database. idle
		// lets the posted row rebuild run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("MY TOPICS"), TestSupport.texts(fav));
		assertTrue(DataManager.getDataManager().getFavCategory(home).getSubCategoryList().isEmpty());
	}

	// Online search lists the site's results, or shows its no-result block.
	@Test
	public void onlineSearch() throws Exception {
		HomeActivity home = start();
		// The hidden page's URL carries the search text as the k query parameter.
		assertTrue(search(home, "bathing").contains("results.aspx?k=bathing"));
		assertEquals(List.of("Bathing Your Newborn", "Sponge baths, warm water and safety."),
				TestSupport.texts(home.findViewById(R.id.home_article_list)));
		search(home, "car seat");
		assertEquals(List.of("Car Seat Basics", "Rear facing as long as possible."),
				TestSupport.texts(home.findViewById(R.id.home_article_list)));

		search(home, "zebra");
		// pageFinished runs again on the hidden WebView after this search, and the page's
		// no-result block then shows in the visible WebView.
		pageFinished((WebView) home.findViewById(R.id.home_description_hidden_webView));
		assertTrue(shownArticle(home).contains("No results matching"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.back).getVisibility());
	}

	// Offline, the search runs over the pages that the app cached online; nothing found -> alert.
	// A result found offline opens from the cache.
	@Test
	public void offlineSearchAndCachedArticle() throws Exception {
		HomeActivity home = start();
		// Visiting a sub-category online fills the cache that the offline search reads. Its two
		// rows must appear before the network is switched off.
		TestSupport.articleRows(TestSupport.openSubCategory(3, 1), 2);
		TestSupport.setNetwork(false);

		search(home, "nothing here");
		// An offline search that finds nothing reports it with this alert.
		assertEquals("Check your network connection.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Matching ignores case: SPONGE finds text containing sponge.
		search(home, "SPONGE");
		ListView list = (ListView) home.findViewById(R.id.home_article_list);
		List<String> row = TestSupport.texts(list);
		assertEquals(2, row.size());
		assertEquals("Bathing Your Newborn", row.get(0));
		// The summary is plain text, with the tags of the cached body stripped out.
		assertTrue(row.get(1), row.get(1).startsWith("Give sponge baths until the cord falls off.")
				&& row.get(1).endsWith("never leave the baby alone.") && !row.get(1).contains("<"));
		shadowOf(list).performItemClick(0);
		TestSupport.waitFor(() -> shownArticle(home) != null);
		// The cached article is shown through the template, with its title in a <p> inside h1 and
		// the stored body after it.
		assertTrue(shownArticle(home).contains(
				"<p>Bathing Your Newborn</p></h1><div class=\"article-body\"><P>Give sponge baths"));
	}

	// A result opens in the visible WebView through the template; back and cancel restore.
	@Test
	public void openResultThenBackAndCancel() throws Exception {
		HomeActivity home = start();
		search(home, "bathing");
		ListView list = (ListView) home.findViewById(R.id.home_article_list);
		shadowOf(list).performItemClick(0);
		TestSupport.waitFor(() -> shownArticle(home) != null);
		assertTrue(shownArticle(home).contains("<h1 class=\"article-title\">Bathing Your Newborn</h1>"));
		assertTrue(shownArticle(home).contains("Keep the water warm, not hot"));
		// The site footer is left out of the shown article.
		assertFalse(shownArticle(home).contains("site-footer"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rlayout).getVisibility());

		// Back returns to the result list. Cancel then clears the box and brings back the home
		// scroll view.
		home.findViewById(R.id.back).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.home_description_visible_webView).getVisibility());
		home.findViewById(R.id.search_bar_cancel).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.view_scroll).getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertEquals("", ((EditText) home.findViewById(R.id.searchText)).getText().toString());
	}

	// About shows the site's page; My Account shows the login pages and logs out.
	@Test
	public void menuAboutAndAccount() throws Exception {
		HomeActivity home = start();
		shadowOf(home).clickMenuItem(R.id.about);
		Intent about = shadowOf(home).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		// About loads a page whose URL contains /our-mission/.
		assertTrue(shadowOf((WebView) aboutActivity.findViewById(R.id.about)).getLastLoadedUrl().contains("/our-mission/"));

		shadowOf(home).clickMenuItem(R.id.my_account);
		Intent account = shadowOf(home).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
		AccountActivity accountActivity = Robolectric.buildActivity(AccountActivity.class, account).setup().get();
		WebView web = (WebView) accountActivity.findViewById(R.id.about);
		String login = shadowOf(web).getLastLoadedUrl();
		assertTrue(login.contains("Login.aspx?"));
		// Logged out: the page hands back its logged-out panel, so the login page stays.
		((AccountActivity.DataExtractor) shadowOf(web).getJavascriptInterface("HTMLOUT")).showHTML("<head>Log in</head>");
		shadowOf(web).getWebViewClient().onPageFinished(web, login);
		assertFalse(shadowOf(web).getLastLoadedUrl().contains("My-Account.aspx"));

		// Reaching My-Account.aspx shows the logout button. Clicking it loads a URL naming
		// btnLogOut and hides the button.
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.portal.example/english/pages/My-Account.aspx");
		View logout = accountActivity.findViewById(R.id.account_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("btnLogOut"));
		assertEquals(View.INVISIBLE, logout.getVisibility());
	}

	// A sub-category opens ArticleActivity; Apps items launch, link or open the magazine.
	@Test
	public void tapSubCategoryAndAppsItems() throws Exception {
		HomeActivity home = start();
		View rows = home.findViewById(R.id.s_category_container);
		item(rows, "Baby:0-12 mos").performClick();
		Intent article = shadowOf(home).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
		// The tapped item opens ArticleActivity with category id 5 and the item's position 1
		// within that category.
		assertEquals(5, ((Category) article.getSerializableExtra("category")).getId());
		assertEquals(1, article.getIntExtra("position", -1));

		item(rows, "KidsDoc").performClick();
		// While the app is not installed, its item opens the market URI as a view intent.
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.gss.android.KidsDoc", market.getDataString());

		String kidsDoc = "com.gss.android.KidsDoc";
		PackageInfo info = new PackageInfo();
		info.packageName = kidsDoc;
		// Once the package is installed with a launcher activity, the same tap launches that
		// component instead.
		shadowOf(home.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(kidsDoc, kidsDoc + ".Main");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(main);
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(main, filter);
		item(rows, "KidsDoc").performClick();
		assertEquals(main, shadowOf(home).getNextStartedActivity().getComponent());

		item(rows, "HealthyChildren").performClick();
		// The next Apps item opens HCMHomeActivity.
		assertEquals(HCMHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	// A long press on a MY TOPICS item asks to remove it and does not also open it.
	@Test
	public void longPressOnMyTopicsDoesNotOpenItem() throws Exception {
		Category prenatal = DataManager.getDataManager().getAllCategory(RuntimeEnvironment.getApplication()).get(3);
		DataManager.setAsFav(RuntimeEnvironment.getApplication(), 5, prenatal.getSubCategoryList().get(0).getId());
		HomeActivity home = start();
		// Cleared so the final null check sees only what the long press started.
		shadowOf(home).clearNextStartedActivities();
		View item = item(home.findViewById(R.id.fav_sub_category_widget), "Prenatal");
		long now = SystemClock.uptimeMillis();
		item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Two seconds of looper time pass between down and up, long enough for the long-press
		// timeout to fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		item.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The alert is showing and no activity was started, so the up after a long press does not
		// count as a tap.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	// A tap on the drawer's MY TOPICS row keeps an icon that came from a file.
	@Test
	public void articleModeTapKeepsFileIcon() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		CategoryFromServer checker = new CategoryFromServer();
		checker.setName("Symptom Checker");
		checker.setUrl("market://details?id=org.aap.symptomchecker");
		checker.setImageName("icon_symptom_checker.png");
		checker.setIsActive("1");
		DataManager.insertData(app, new ArrayList<CategoryFromServer>(List.of(checker)));
		List<Category> all = DataManager.getDataManager().getAllCategory(app);
		// Two favourites: the first sub-category of category id 5, and the third of category 1,
		// which is the app added above with an icon loaded from a file.
		DataManager.setAsFav(app, 5, all.get(3).getSubCategoryList().get(0).getId());
		DataManager.setAsFav(app, 1, all.get(0).getSubCategoryList().get(2).getId());
		Intent intent = new Intent(app, ArticleActivity.class).putExtra("category", DataManager.getDataManager().getFavCategory(app))
				.putExtra("position", (Integer) 0);
		View row = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get().findViewById(R.id.article_description_category_widget);
		ImageView icon = (ImageView) item(row, "Symptom Checker").findViewById(R.id.subcat_list_item_icon);
		assertTrue(icon.getDrawable() != null);
		// Tapping another item re-selects the icons, and the icon loaded from a file must not be
		// cleared.
		item(row, "Prenatal").performClick();
		assertTrue(icon.getDrawable() != null);
	}

	// About and account pages are shown without holding the UI thread.
	@Test
	public void pagesShownWithoutHoldingUiThread() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Dialog id 0 shows while the About page loads. It is gone once the work posted after
		// onPageFinished has run.
		assertTrue(shadowOf(about).getDialogById(0).isShowing());
		WebView page = (WebView) about.findViewById(R.id.about);
		long start = System.currentTimeMillis();
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		// onPageFinished itself must return within 2000 ms, and the page is handled afterwards.
		assertTrue(System.currentTimeMillis() - start < 2000);
		TestSupport.waitFor(() -> shadowOf(about).getDialogById(0) == null);

		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		WebView web = (WebView) account.findViewById(R.id.about);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String login = shadowOf(web).getLastLoadedUrl();
		// onPageStarted and then onPageFinished, the order a WebView delivers them, before the
		// bridge answers.
		client.onPageStarted(web, login, null);
		start = System.currentTimeMillis();
		client.onPageFinished(web, login);
		// The page's script answers after the callback returns: logged out, so the login page stays.
		((AccountActivity.DataExtractor) shadowOf(web).getJavascriptInterface("HTMLOUT")).showHTML("<head>Log in</head>");
		// Six seconds of looper time let delayed work run. Wall time stays under two seconds
		// because idleFor advances Robolectric's clock, not the real one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(System.currentTimeMillis() - start < 2000);
		assertFalse(shadowOf(web).getLastLoadedUrl().contains("My-Account.aspx"));
		assertEquals(View.VISIBLE, web.getVisibility());
		String other = "https://www.portal.example/english/pages/Contact-Us.aspx";
		client.onPageStarted(web, other, null);
		// A page that is neither login nor account keeps the WebView visible after its load.
		client.onPageFinished(web, other);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, web.getVisibility());
	}
}
