/*
 * Drives the reader's article WebView through Robolectric shadows. ReaderSetup opens a
 * WebViewActivity, and each test calls the WebViewClient, the share button or the JavaScript
 * bridge directly, then reads the started intents, the popup and the pager position.
 * getNextStartedActivity takes intents off a queue, so in the link test each check must follow
 * right after the link that started it. The last test builds a CustomWebView on its own, outside
 * any activity.
 */
package com.evdefen.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.evdefen.activities.ReaderSetup;
import com.evdefen.activities.VideoPlayActivity;
import com.evdefen.activities.WebViewActivity;
import com.evdefen.web_view.js_interface.ImmunizationInteractiveFormJS_Interface;

import org.galnelor.children.R;
import org.galnelor.children.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

	/**
	 * Mail and PDF links start a chooser, and the real intent is the one wrapped in EXTRA_INTENT.
	 * Calling this also takes the chooser off the started-activity queue.
	 */
	private static Intent chosen(ShadowActivity shadow) {
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	// Each kind of link in an article goes where it names.
	@Test
	public void articleLinksOpenWhatTheyName() throws Exception {
		WebViewActivity activity = ReaderSetup.open();
		ShadowActivity shadow = shadowOf(activity);
		WebView web = ReaderSetup.webView(activity);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String folder = ReaderSetup.folder() + "/hcm_winter_2015/";

		// A popup link returns true, meaning the client handled it, and the page opens in a
		// PopupWindow instead of the main view.
		assertTrue(client.shouldOverrideUrlLoading(web, "file://" + folder + "popup101.html"));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		WebView popupWeb = (WebView) popup.getContentView().findViewById(R.id.webView1);
		assertEquals("file://" + folder + "popup101.html", shadowOf(popupWeb).getLastLoadedUrl());
		// A link to another article, here from the popup, closes it and pages to that article.
		assertTrue(shadowOf(popupWeb).getWebViewClient().shouldOverrideUrlLoading(popupWeb, "file://" + folder + "article102.html"));
		assertFalse(popup.isShowing());
		// Item 1 of the pager is the second article, article102.
		assertEquals(1, ReaderSetup.pager(activity).getCurrentItem());

		assertTrue(client.shouldOverrideUrlLoading(web, "www.example.org/flu"));
		Intent site = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(Uri.parse("http://www.example.org/flu"), site.getData());

		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:Help@Example.org"));
		Intent mail = chosen(shadow);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("help@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		assertTrue(client.shouldOverrideUrlLoading(web, "file:///docs/guide.pdf"));
		Intent pdf = chosen(shadow);
		assertEquals("application/pdf", pdf.getType());
		// Only the file name is kept. The /docs/ part of the link is replaced by the issue folder.
		assertEquals(folder + "guide.pdf", pdf.getData().getPath());

		assertTrue(client.shouldOverrideUrlLoading(web, "file:///media/video_intro.mp4"));
		ShadowActivity.IntentForResult video = shadow.getNextStartedActivityForResult();
		assertEquals(VideoPlayActivity.class.getName(), video.intent.getComponent().getClassName());
		// The video_ prefix is stripped, so video_intro.mp4 becomes intro.mp4, and the player is
		// started for a result with request code 1.
		assertEquals(folder + "intro.mp4", video.intent.getStringExtra("VideoName"));
		assertEquals(1, video.requestCode);

		assertTrue(client.shouldOverrideUrlLoading(web, "file:///media/song.mp3"));
		Intent audio = shadow.getNextStartedActivity();
		assertEquals("audio/*", audio.getType());
		// Audio, unlike PDF and mail, keeps its original URI and is started directly, with no
		// chooser.
		assertEquals(Uri.parse("file:///media/song.mp3"), audio.getData());
	}

	// The share button offers Twitter, Facebook and mail (with the article's title).
	@Test
	public void shareOffersTwitterFacebookAndMail() throws Exception {
		WebViewActivity activity = ReaderSetup.open();
		String[] expected = { "http://twitter.com/sampledigest", "http://www.facebook.com/sampledigest", null };
		// Share dialog items 0 to 2 line up with expected: two profile links, then null for the
		// mail item, which is checked by action and subject rather than by URI.
		for (int item = 0; item < 3; item++) {
			// The dialog is opened again on each pass from the fragment the pager's adapter is
			// showing now.
			ReaderSetup.adapter(activity).getCurrentVisibleFragment().getView().findViewById(R.id.btn_share).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (expected[item] != null) {
				assertEquals(Uri.parse(expected[item]), intent.getData());
			} else {
				assertEquals(Intent.ACTION_SEND, intent.getAction());
				assertEquals("Fighting the Flu", intent.getStringExtra(Intent.EXTRA_SUBJECT));
			}
		}
	}

	// The page's "InteractiveForm" bridge keeps the form's JSON, mails it and adds a contact.
	@Test
	public void interactiveFormBridgeSavesMailsAndAddsContacts() throws Exception {
		WebViewActivity activity = ReaderSetup.open();
		ImmunizationInteractiveFormJS_Interface form = (ImmunizationInteractiveFormJS_Interface)
				shadowOf(ReaderSetup.webView(activity)).getJavascriptInterface("InteractiveForm");
		// No form has been saved yet, so the bridge starts with an empty string.
		assertEquals("", form.getJSON());
		form.submitJSON("{\"bedtime\":\"8 pm\"}");
		assertEquals("Information is saved.", ShadowToast.getTextOfLatestToast());
		// Another article's page reads it back.
		ReaderSetup.pager(activity).setCurrentItem(1);
		// Paging loads the next article asynchronously, so the test polls until the web view's
		// last URL ends in article102.html.
		TestSupport.waitFor(() -> shadowOf(ReaderSetup.webView(activity)).getLastLoadedUrl().endsWith("article102.html"));
		ImmunizationInteractiveFormJS_Interface other = (ImmunizationInteractiveFormJS_Interface)
				shadowOf(ReaderSetup.webView(activity)).getJavascriptInterface("InteractiveForm");
		assertEquals("{\"bedtime\":\"8 pm\"}", other.getJSON());

		other.sendEmail("<b>Bedtime:</b> 8 pm");
		Intent mail = chosen(shadowOf(activity));
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Sleep checklist from Healthy Children Magazine", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("I wanted to share this information about my child's sleep.\n\n"));
		// HTML tags in the argument are stripped from the mail body: <b>Bedtime:</b> 8 pm ends the
		// text as Bedtime: 8 pm, after a fixed opening line and a blank line.
		assertTrue(text, text.endsWith("\n\nBedtime: 8 pm"));

		other.openAddContactView();
		Intent contact = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
		assertEquals("vnd.android.cursor.item/contact", contact.getType());
	}

	// An article opened at a tag jumps there once, not again on each finished load.
	@Test
	public void jumpToTagLoadsOnce() {
		CustomWebView page = new CustomWebView(RuntimeEnvironment.getApplication());
		// The last argument is the tag to jump to. It is added as a fragment after the first
		// finished load.
		page.init("hcm_winter_2015", "article101.html", "Fighting the Flu", "flu");
		WebView web = (WebView) page.findViewById(R.id.main_web_view);
		String url = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url + "#flu");
		// The second onPageFinished, for the URL already carrying #flu, must not trigger another
		// load, so the last loaded URL stays with a single #flu.
		assertEquals(url + "#flu", shadowOf(web).getLastLoadedUrl());
	}
}
