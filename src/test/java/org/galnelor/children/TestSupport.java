package org.galnelor.children;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.draviria.db.DataManager;

import java.io.File;
import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/** The host's part for tests and the start example: the stand-in server, storage, network, waiting. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts the stand-in server once per JVM on 127.0.0.1:80, where the hosts file sends the site
	 * and -Dhco.server sends the app's server. A system property marks it, as each Robolectric
	 * sandbox loads this class anew.
	 */
	public static void startServer() throws Exception {
		synchronized (System.class) {
			if (System.getProperty("standin.started") == null) {
				try {
					StandInServer.start(80, new File("stubs"));
				} catch (BindException e) {
					// Port 80 taken: a stand-in started by hand (README) already serves it.
				}
				System.setProperty("standin.started", "true");
			}
		}
	}

	/** Storage mounted and the network up, as on a phone in use. */
	public static void online() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setNetwork(true);
	}

	public static void setNetwork(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, up, state);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, up, state);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(up ? wifi : null);
	}

	/** Runs the main looper until the condition holds, letting background work go on; fails after 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 20 s");
			}
			Thread.sleep(50);
		}
	}

	/** The page at url, as a WebView loads it. */
	public static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** What a page's script reads of an element: from the '>' after start up to the next end. */
	public static String part(String html, String start, String end) {
		int from = html.indexOf('>', html.indexOf(start)) + 1;
		return html.substring(from, html.indexOf(end, from));
	}

	/** Opens the home row's sub-category at position, as CategoryWidget does. */
	public static ArticleActivity openSubCategory(int row, int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
				.putExtra("category", DataManager.getDataManager().getAllCategory(RuntimeEnvironment.getApplication()).get(row))
				.putExtra("position", (Integer) position);
		return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
	}

	/**
	 * Categories 5-8 online: the page's script hands the first table of the hidden page to the
	 * bridge; returns the article rows once count of them are built (each article then cached).
	 */
	public static ViewGroup articleRows(ArticleActivity activity, int count) throws Exception {
		WebView hidden = (WebView) activity.findViewById(R.id.article_description_hidden_webView);
		String table = part(read(shadowOf(hidden).getLastLoadedUrl()), "<table", "</table>");
		Object bridge = shadowOf(hidden).getJavascriptInterface("HTMLOUT");
		bridge.getClass().getMethod("showHTML", String.class).invoke(bridge, "<head>" + table + "</head>");
		final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.w_artical_subartical_holder);
		waitFor(() -> rows.getChildCount() == count);
		return rows;
	}

	/** The texts of the shown TextViews (buttons and edit fields too), in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	public static View content(Activity activity) {
		return activity.getWindow().getDecorView();
	}
}
