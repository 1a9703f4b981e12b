package com.evdefen.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.evdefen.adapters.WebViewPagerAdapter;
import com.evdefen.async_task.DownloaderAndUnzipperAsyncTask;
import com.evdefen.beans.IssueDetailBean;
import com.evdefen.db.HcmDALAdapter;
import com.evdefen.parsers.Parser;
import com.evdefen.utils.HcmUtilityFunctions;
import com.evdefen.utils.ServerInteractor;

import java.lang.reflect.Field;
import java.util.List;

import org.galnelor.children.R;
import org.galnelor.children.TestSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared setup of the reader tests: the stand-in's issues stored and one downloaded as the app does, then read. */
public final class ReaderSetup {

	private ReaderSetup() {
	}

	/** Stores the issue feed, downloads and unzips issue 1 (winter), and opens the reader on it. */
	@SuppressWarnings("unchecked")
	public static WebViewActivity open() throws Exception {
		TestSupport.startServer();
		TestSupport.online();
		Context app = RuntimeEnvironment.getApplication();
		// A fresh hcm.db in this test's own data folder: the adapter keeps its first helper.
		Field helper = HcmDALAdapter.class.getDeclaredField("dalHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		HcmDALAdapter.init(app);
		String feed = ServerInteractor.getUrlData(null, HcmUtilityFunctions.getIssueURL(app));
		HcmDALAdapter.insertIssueList((List<IssueDetailBean>) Parser.parse(feed, Parser.ParserType.ISSUE_DETAIL));
		final Boolean[] done = { null };
		new DownloaderAndUnzipperAsyncTask(app, folder().getAbsolutePath(), null,
				new DownloaderAndUnzipperAsyncTask.OnDownloadCompletionListener() {
					public void onDownloadCompletion(boolean status) {
						done[0] = status;
					}
				}).execute(HcmUtilityFunctions.getDownloadIssueURL(app) + HcmDALAdapter.getIssue(1).getIssueFileName());
		TestSupport.waitFor(() -> done[0] != null);
		if (!done[0]) {
			throw new AssertionError("issue download failed");
		}
		Intent intent = new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.KEY_OF_ISSUE_ID, 1);
		final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> adapter(activity) != null && adapter(activity).getCurrentVisibleFragment() != null);
		return activity;
	}

	public static java.io.File folder() {
		return HcmUtilityFunctions.getAppFolder(RuntimeEnvironment.getApplication().getPackageName());
	}

	public static ViewPager pager(WebViewActivity activity) {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	public static WebViewPagerAdapter adapter(WebViewActivity activity) {
		return (WebViewPagerAdapter) pager(activity).getAdapter();
	}

	/** The WebView of the article page shown. */
	public static WebView webView(WebViewActivity activity) {
		return (WebView) adapter(activity).getCurrentVisibleFragment().getView().findViewById(R.id.main_web_view);
	}
}
