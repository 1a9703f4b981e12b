/*
 * Robolectric tests of the magazine home screen, HCMHomeActivity, run against the TestSupport
 * server. setUp clears static singletons so each test gets new instances tied to its own context.
 * start builds the activity and polls until the fetched issues fill the grid. Covers and issue
 * files are written under appFolder. screen idles the main looper before reading the screen's
 * texts, so posted UI updates are included.
 */
package com.evdefen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdefen.beans.IssueDetailBean;
import com.evdefen.db.HcmDALAdapter;
import com.evdefen.utils.GenericDownloader;
import com.evdefen.utils.HcmUtilityFunctions;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.galnelor.children.R;
import org.galnelor.children.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The magazine home: issue list, covers, download and delete of an issue, menu and Back. */
@RunWith(RobolectricTestRunner.class)
public class HCMHomeActivityTest {

	private HCMHomeActivity activity;
	private GridView grid;
	/**
	 * The folder that the app package's files are written to, where the covers and unzipped issues
	 * are checked.
	 */
	private File appFolder;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.online();
		// The database helper and the downloader are singletons holding an earlier test's context.
		for (Class<?> type : new Class<?>[] { HcmDALAdapter.class, GenericDownloader.class }) {
			// This matches the field named dalHelper and any field whose type is the class itself.
			// field.set(null, null) works only on static fields.
			for (Field field : type.getDeclaredFields()) {
				if (field.getName().equals("dalHelper") || field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		appFolder = HcmUtilityFunctions.getAppFolder(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** Starts the magazine as CategoryWidget does and waits for the fetched issues in the grid. */
	private void start() throws Exception {
		activity = Robolectric.buildActivity(HCMHomeActivity.class).setup().get();
		// The grid or its adapter can be missing until setup and the fetch finish, hence the null
		// checks inside the poll.
		TestSupport.waitFor(() -> {
			grid = (GridView) activity.findViewById(R.id.grid_cover);
			return grid != null && grid.getAdapter() != null && grid.getChildCount() > 0;
		});
	}

	private List<String> screen() {
		shadowOf(Looper.getMainLooper()).idle();
		return TestSupport.texts(TestSupport.content(activity));
	}

	private View row0(int id) {
		// Finds a view by id inside the grid's first row.
		return grid.getChildAt(0).findViewById(id);
	}

	/**
	 * A depth-first search for the first TextView whose text is exactly the given text. It returns
	 * null if none matches.
	 */
	private static View viewWithText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// Issues from fetchissues.php, stored in hcm.db, shown in the grid and the single view.
	@Test
	public void issueListShowsInGridAndSingleView() throws Exception {
		start();
		// Two issues are fetched, and item 1 is Spring 2015.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Spring 2015", ((IssueDetailBean) grid.getAdapter().getItem(1)).getIssueTitle());
		assertTrue(screen().containsAll(List.of("Winter 2015", "January 2015")));
		List<IssueDetailBean> stored = HcmDALAdapter.getIssueList();
		// The issues are also stored in the database, and the first holds two articles.
		assertEquals(2, stored.size());
		assertEquals(2, stored.get(0).getArticleDetailBeanList().size());

		// Switching to single view shows the pager with one page per issue.
		shadowOf(activity).clickMenuItem(R.id.menu_single_view);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(screen().containsAll(List.of("Winter 2015", "Spring 2015", "April 2015")));
	}

	// Each cover is fetched into the app folder and the broadcast draws it on its page.
	@Test
	public void coversAreFetchedAndDrawn() throws Exception {
		start();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The poll holds until there are exactly two pages, each with a bitmap cover background
		// and a visible download container.
		TestSupport.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				if (!(page.findViewById(R.id.cover_image_view).getBackground() instanceof BitmapDrawable)
						|| page.findViewById(R.id.cover_image_download_view_cont).getVisibility() != View.VISIBLE) {
					return false;
				}
			}
			return pager.getChildCount() == 2;
		});
		// The cover files are named issue1_cover.png and issue2_cover.png, and each must be
		// non-empty.
		assertTrue(new File(appFolder, "issue1_cover.png").length() > 0);
		assertTrue(new File(appFolder, "issue2_cover.png").length() > 0);
	}

	// Tapping an issue not yet on disk downloads its zip, unzips it, shows View, opens it.
	@Test
	public void downloadUnzipsIssueAndShowsView() throws Exception {
		start();
		assertEquals(View.VISIBLE, row0(R.id.btn_download).getVisibility());
		// A click on row 0 starts the download, because the issue is not yet on disk.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		TestSupport.waitFor(() -> row0(R.id.btn_view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row0(R.id.btn_download).getVisibility());
		// The zip's contents are unpacked into the issue folder, and the zip itself is deleted.
		assertTrue(new File(appFolder, "hcm_winter_2015/article101_2.html").isFile());
		assertFalse(new File(appFolder, "hcm_winter_2015.zip").exists());
		// After unpacking, the issue opens in WebViewActivity with IssueId 1.
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(1, reader.getIntExtra("IssueId", 0));
	}

	// Long-press a downloaded issue, Delete: its folder goes and its bookmarks are cleared.
	@Test
	public void deleteRemovesIssueFolderAndBookmarks() throws Exception {
		File issueFolder = new File(appFolder, "hcm_winter_2015");
		// mkdirs returns true only if it created the issue folder here. The folder's presence
		// makes row 0 show View rather than Download.
		assertTrue(new File(issueFolder, "article101.html").getParentFile().mkdirs());
		start();
		// Marks article 101 as bookmarked so the test can check that deleting the issue clears the
		// bookmark.
		HcmDALAdapter.updateBookmarkStatus(HcmDALAdapter.getArticle(101), true);
		assertEquals(1, HcmDALAdapter.getArticlesByBookmark(1).size());
		assertEquals(View.VISIBLE, row0(R.id.btn_view).getVisibility());

		// The long-click listener is called directly to open the Delete Items dialog.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		assertTrue(screen().contains("Delete Items"));
		// The dialog's Delete button is found by its text.
		viewWithText(TestSupport.content(activity), "Delete").performClick();
		assertEquals("Issue Deleted.", ShadowToast.getTextOfLatestToast());
		assertFalse(issueFolder.exists());
		assertFalse(screen().contains("Delete Items"));
		assertEquals(View.VISIBLE, row0(R.id.btn_download).getVisibility());
		// A null bookmark list means none are left. The poll allows the clearing to finish some
		// time after the click.
		TestSupport.waitFor(() -> HcmDALAdapter.getArticlesByBookmark(1) == null);
	}

	// Menu: the shown view's item is disabled; Back from help or single view returns to the grid,
	// and from the grid it leaves.
	@Test
	public void menuAndBackSwitchViews() throws Exception {
		start();
		View help = activity.findViewById(R.id.help_view);
		View pager = activity.findViewById(R.id.pager);
		shadowOf(activity).clickMenuItem(R.id.menu_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(View.GONE, pager.getVisibility());
		assertFalse(activity.isGridFragmentVisible());
		// assertMenu takes the enabled states of help, single view and grid view, in that order.
		assertMenu(false, true, true);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// onKeyDown returns true, which means Back was consumed to return to the grid.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(activity.isGridFragmentVisible());
		assertEquals(View.GONE, help.getVisibility());
		assertMenu(true, true, false);

		shadowOf(activity).clickMenuItem(R.id.menu_single_view);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertFalse(activity.isGridFragmentVisible());
		assertMenu(true, false, true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, pager.getVisibility());
		assertTrue(activity.isGridFragmentVisible());

		assertFalse(activity.isFinishing());
		// Back is sent as a down and up pair, and from the grid it finishes the activity.
		activity.dispatchKeyEvent(back);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	private void assertMenu(boolean helpOn, boolean singleOn, boolean gridOn) {
		// Reads the activity's mMenu field directly.
		assertEquals(helpOn, activity.mMenu.findItem(R.id.menu_help).isEnabled());
		assertEquals(singleOn, activity.mMenu.findItem(R.id.menu_single_view).isEnabled());
		assertEquals(gridOn, activity.mMenu.findItem(R.id.menu_grid_view).isEnabled());
	}

	// A reset before the first cover fetch still lets the covers be drawn.
	@Test
	public void coversAreDrawnAfterAnEarlyReset() throws Exception {
		// Resets the downloader before the activity makes its first cover request.
		GenericDownloader.reset();
		start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		TestSupport.waitFor(() -> pager.getChildCount() > 0
				&& pager.getChildAt(0).findViewById(R.id.cover_image_view).getBackground() instanceof BitmapDrawable);
	}

	// A recycled row bound to an issue whose cover is not on disk drops the old cover.
	@Test
	public void recycledRowDropsTheOldCover() throws Exception {
		start();
		// Going offline keeps any new cover fetch from restoring the file.
		TestSupport.setNetwork(false);
		Field pool = GenericDownloader.class.getDeclaredField("poolExecutor");
		pool.setAccessible(true);
		// The downloader's executor is read through reflection, then shut down and awaited, so
		// pending downloads finish before the file is deleted.
		ExecutorService downloads = (ExecutorService) pool.get(GenericDownloader.getInstance(0, activity));
		downloads.shutdown();
		assertTrue(downloads.awaitTermination(20, TimeUnit.SECONDS));
		assertTrue(new File(appFolder, "issue2_cover.png").delete());
		// A null convertView builds a new row for position 0, and its cover is drawn.
		View row = grid.getAdapter().getView(0, null, grid);
		ImageView cover = (ImageView) row.findViewById(R.id.cover_image_view);
		assertTrue(cover.getDrawable() != null);
		// The same row is rebound to position 1, whose cover file was just deleted, so the old
		// image must be cleared.
		grid.getAdapter().getView(1, row, grid);
		assertEquals(null, cover.getDrawable());
	}
}
