package com.evdefen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.evdefen.db.HcmDALAdapter;
import com.evdefen.ui.fragments.WebViewContainerFragment;
import com.evdefen.ui.view.DirectionalViewPager;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.galnelor.children.R;
import org.galnelor.children.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private static String loaded(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}

	private static ListView list(WebViewActivity activity, int id) throws Exception {
		TestSupport.waitFor(() -> activity.findViewById(id) != null && ((ListView) activity.findViewById(id)).getAdapter() != null);
		return (ListView) activity.findViewById(id);
	}

	private static String title(ListView list, int position) {
		return TestSupport.texts(list.getAdapter().getView(position, null, list)).get(0);
	}

	// The reader pages the issue's articles, each loaded from the unzipped issue folder.
	@Test
	public void readerPagesTheArticlesOfTheIssue() throws Exception {
		WebViewActivity activity = ReaderSetup.open();
		assertEquals(2, ReaderSetup.adapter(activity).getCount());
		String folder = "file://" + ReaderSetup.folder() + "/hcm_winter_2015/";
		assertEquals(folder + "article101.html", loaded(ReaderSetup.webView(activity)));
		ReaderSetup.pager(activity).setCurrentItem(1);
		TestSupport.waitFor(() -> loaded(ReaderSetup.webView(activity)).equals(folder + "article102.html"));
	}

	// On x-large screens: the article's pages stacked vertically in a DirectionalViewPager.
	@Test
	@Config(qualifiers = "xlarge")
	public void xLargeScreenPagesAnArticleVertically() throws Exception {
		WebViewActivity activity = ReaderSetup.open();
		DirectionalViewPager pages = (DirectionalViewPager) ReaderSetup.adapter(activity).getCurrentVisibleFragment()
				.getView().findViewById(R.id.pager);
		assertEquals(2, pages.getChildCount());
		String folder = "file://" + ReaderSetup.folder() + "/hcm_winter_2015/";
		assertEquals(folder + "article101.html", loaded((WebView) pages.getChildAt(0).findViewById(R.id.main_web_view)));
		assertEquals(folder + "article101_2.html", loaded((WebView) pages.getChildAt(1).findViewById(R.id.main_web_view)));
		assertTrue(pages.getHeight() > 0);
		assertEquals(0, pages.getChildAt(1).getLeft());
		assertEquals(pages.getHeight(), pages.getChildAt(1).getTop());
	}

	// The table of contents lists the articles; a tap opens that article; back returns to it.
	@Test
	public void tableOfContentsOpensTheTappedArticle() throws Exception {
		WebViewActivity activity = ReaderSetup.open();
		shadowOf(activity).clickMenuItem(R.id.menu_toc);
		ListView toc = list(activity, R.id.toc_list);
		assertEquals(2, toc.getAdapter().getCount());
		assertEquals("Dressing for the Cold", title(toc, 1));
		shadowOf(toc).performItemClick(1);
		assertEquals(View.VISIBLE, ReaderSetup.pager(activity).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.frag_container).getVisibility());
		TestSupport.waitFor(() -> loaded(ReaderSetup.webView(activity)).endsWith("/article102.html"));
		shadowOf(activity).clickMenuItem(R.id.menu_toc);
		activity.onBackPressed();
		assertEquals(View.VISIBLE, ReaderSetup.pager(activity).getVisibility());
		assertFalse(activity.isFinishing());
	}

	// The bookmark box adds the article; unticking asks first: "No" keeps it, "Yes" drops it.
	@Test
	public void bookmarkIsAddedListedAndRemovedOnConfirm() throws Exception {
		WebViewActivity activity = ReaderSetup.open();
		box(activity).performClick();
		TestSupport.waitFor(() -> bookmarks() == 1);
		shadowOf(activity).clickMenuItem(R.id.menu_bookmark);
		ListView list = list(activity, R.id.bookmarked_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Fighting the Flu", title(list, 0));
		shadowOf(list).performItemClick(0);
		TestSupport.waitFor(() -> ReaderSetup.adapter(activity).getCount() == 1 && box(activity).isChecked());

		box(activity).performClick();
		AlertDialog ask = dialog(null);
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(() -> box(activity).isChecked() && bookmarks() == 1);

		box(activity).performClick();
		dialog(ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> bookmarks() == 0 && ReaderSetup.adapter(activity).getCount() == 2);
	}

	private static CheckBox box(WebViewActivity activity) {
		return (CheckBox) ReaderSetup.adapter(activity).getCurrentVisibleFragment().getView().findViewById(R.id.btn_add_bookmark);
	}

	private static int bookmarks() {
		List<?> list = HcmDALAdapter.getArticlesByBookmark(1);
		return list == null ? 0 : list.size();
	}

	private static AlertDialog dialog(AlertDialog previous) throws Exception {
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to remove this from bookmark?", shadowOf(dialog).getMessage());
		return dialog;
	}

	// The search box lists the articles whose text holds the words; a hit only inside a tag
	// gives "No Result Found." and clears the list.
	@Test
	public void searchListsMatchingArticlesOrSaysNoResult() throws Exception {
		WebViewActivity activity = ReaderSetup.open();
		shadowOf(activity).clickMenuItem(R.id.menu_search);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_box).getVisibility());
		EditText box = (EditText) activity.findViewById(R.id.editSearch);
		box.setText("Fighting");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = list(activity, R.id.search_result_list);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Fighting the Flu", title(found, 0));

		box.setText("viewport");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.waitFor(() -> "No Result Found.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, found.getAdapter().getCount());
	}

	// The in-text rule of the issue search (findTextInArticle).
	@Test
	public void searchCountsHitsInElementTextOnly() throws Exception {
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).get();
		Class<?> task = Class.forName(WebViewActivity.class.getName() + "$SearchAsynctask");
		Constructor<?> make = task.getDeclaredConstructor(WebViewActivity.class);
		make.setAccessible(true);
		Method find = task.getDeclaredMethod("findTextInArticle", String.class, String.class);
		find.setAccessible(true);
		Object search = make.newInstance(activity);
		String[][] cases = {
				{ "<p><a href=\"chills.html\">cold</a></p>", "false" }, // inside a tag
				{ "<p>Fever and chills</p>", "true" }, // element text
				{ "<p>Fever and chills\nand aches\n</p>", "true" }, // closing tag on a later line
				{ "<p>Fever</p>\nchills", "false" }, // end of the file, no tag
		};
		File file = File.createTempFile("article", ".html");
		for (String[] c : cases) {
			try (FileWriter out = new FileWriter(file)) {
				out.write(c[0]);
			}
			assertEquals(c[0], Boolean.valueOf(c[1]), find.invoke(search, "chills", file.getPath()));
		}
	}

	/** The database helper: its methods lock it, so a test holding it holds the reader's reads back. */
	private static Object dal() throws Exception {
		Field field = HcmDALAdapter.class.getDeclaredField("dalHelper");
		field.setAccessible(true);
		return field.get(null);
	}

	// The contents menu works before the reader's thread has read the issue.
	@Test
	public void menuWorksBeforeTheIssueIsRead() throws Exception {
		WebViewActivity first = ReaderSetup.open();
		WebViewActivity activity;
		synchronized (dal()) {
			activity = Robolectric.buildActivity(WebViewActivity.class, first.getIntent()).setup().get();
			shadowOf(activity).clickMenuItem(R.id.menu_toc);
		}
		assertEquals(2, list(activity, R.id.toc_list).getAdapter().getCount());
	}

	// A bookmark ticked as its page is left is written, and its thread does not die.
	@Test
	public void bookmarkTickedAsThePageIsLeftIsKept() throws Exception {
		WebViewActivity activity = ReaderSetup.open();
		Throwable[] died = { null };
		Thread worker = null;
		synchronized (dal()) {
			box(activity).performClick();
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getClass().getName().startsWith(WebViewContainerFragment.class.getName())) {
					worker = t;
				}
			}
			worker.setUncaughtExceptionHandler((t, e) -> died[0] = e);
			// A tap in the contents list: a new pager adapter drops the page.
			activity.refreshViewPager(ReaderSetup.adapter(activity).getArticleList(), 1, -1, WebViewActivity.TOC_TYPE);
		}
		worker.join();
		assertEquals(null, died[0]);
		assertEquals(1, bookmarks());
	}

	// The contents or bookmarks list left before its fetch runs or ends.
	@Test
	public void listsLeftBeforeTheirFetchEnds() throws Exception {
		WebViewActivity activity = ReaderSetup.open();
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		shadowOf(activity).clickMenuItem(R.id.menu_toc);
		TestSupport.waitFor(() -> held.size() == 1);
		shadowOf(activity).clickMenuItem(R.id.menu_bookmark);
		TestSupport.waitFor(() -> held.size() == 2);
		held.get(0).run(); // the contents fetch, its list gone
		held.get(1).run(); // the bookmarks fetch; its list goes before the result is shown
		shadowOf(activity).clickMenuItem(R.id.menu_toc);
		activity.getSupportFragmentManager().executePendingTransactions();
		TestSupport.waitFor(() -> held.size() == 3);
	}
}
