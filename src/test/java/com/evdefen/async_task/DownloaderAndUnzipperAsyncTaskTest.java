/*
 * Runs DownloaderAndUnzipperAsyncTask against local HTTP endpoints and checks what it leaves in
 * the app folder. One case is a zip holding path-traversal entries; the other is a URL with no zip
 * behind it. Each download blocks the test until the completion listener reports a status. The
 * checks then look at files on disk and at the latest toast.
 */
package com.evdefen.async_task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdefen.utils.HcmUtilityFunctions;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.galnelor.children.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The issue unzip, with an entry whose name leaves the target folder, and a missing zip. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderAndUnzipperAsyncTaskTest {

	private Activity activity;
	private File target;
	private File outside;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.online();
		activity = Robolectric.setupActivity(Activity.class);
		target = HcmUtilityFunctions.getAppFolder(activity.getPackageName());
		// A sibling of the target folder: "../x" and "issue/../../x" both resolve here, so it must
		// not exist after extraction.
		outside = new File(target.getParentFile(), "x");
	}

	private static byte[] zip(String... names) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : names) {
				zip.putNextEntry(new ZipEntry(name));
				// Names ending in "/" are directory entries and get no bytes; every other entry
				// gets a small HTML body.
				zip.write(name.endsWith("/") ? new byte[0] : "<p>page</p>".getBytes());
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private Boolean download(String url) throws Exception {
		AtomicReference<Boolean> done = new AtomicReference<Boolean>();
		// The listener fills the reference, and null means the task is still running, so waitFor
		// polls until a status arrives.
		new DownloaderAndUnzipperAsyncTask(activity, target.getAbsolutePath(), null, done::set).execute(url);
		TestSupport.waitFor(() -> done.get() != null);
		return done.get();
	}

	@Test
	public void escapingEntryIsSkippedAndTheRestExtracted() throws Exception {
		byte[] body = zip("issue/a.html", "../x", "issue/../../x", "issue/b.html");
		// Port 0 lets the system pick a free port, which is read back below to build the URL;
		// every path gets the same zip body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			assertTrue(download("http://127.0.0.1:" + server.getAddress().getPort() + "/hco/android/issue.zip"));
		} finally {
			server.stop(0);
		}
		assertTrue(new File(target, "issue/a.html").isFile());
		assertTrue(new File(target, "issue/b.html").isFile());
		assertFalse(outside.exists());
		// The downloaded zip is not left in the target folder once extraction has finished.
		assertFalse(new File(target, "issue.zip").exists());
	}

	@Test
	public void missingZipFailsAndLeavesNothing() throws Exception {
		// The download fails here: the status is false, a toast is shown, and neither the zip nor
		// an unzipped folder is left behind.
		assertFalse(download(HcmUtilityFunctions.getDownloadIssueURL(activity) + "hcm_none.zip"));
		assertEquals("Unable to download the book.", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(target, "hcm_none.zip").exists());
		assertFalse(new File(target, "hcm_none").exists());
	}
}
