package com.evdefen.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.evdefen.activities.VideoPlayActivity;
import com.evdefen.activities.WebViewActivity;
import com.evdefen.utils.HcmUtilityFunctions;
import com.evdefen.utils.UIUtils;
import com.evdefen.web_view.js_interface.ImmunizationInteractiveFormJS_Interface;

import java.io.File;

import org.galnelor.children.R;

public class CustomWebView extends RelativeLayout implements View.OnKeyListener {

	private static final String TAG = "CustomWebView";
	private WebView mWebView = null;
	private WebView mPopupWebView = null;
	private PopupWindow mPopupWindow = null;
	private TextView mErrorTextView = null;
	private View mProgressBar = null;
	/**
	 * Set by init and reused by shouldOverrideUrlLoading, so PDF and video links are resolved
	 * against the same article folder.
	 */
	private String folderName = null;
	private String htmlFileName = null;
	private String articleTitle = null;
	/**
	 * Optional anchor id; the first onPageFinished consumes it and then sets it to null.
	 */
	private String jumpingTagId = null;
	/**
	 * Created once in init and reused for every video link; each use overwrites its VideoName
	 * extra.
	 */
	private Intent mVideoIntent = null;
	/**
	 * Cast to Activity and to WebViewActivity when links are handled, so it must be a
	 * WebViewActivity for every link branch to work.
	 */
	private Context context = null;

	/**
	 * Inflates web_view_layout straight into this RelativeLayout and keeps its WebView, error text
	 * and progress view; nothing is loaded until init is called.
	 */
	public CustomWebView(Context context) {
		super(context);

		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View customWebViewLayout = inflater.inflate(
				R.layout.web_view_layout, this, true);

		mWebView = (WebView) customWebViewLayout
				.findViewById(R.id.main_web_view);

		mErrorTextView = (TextView) customWebViewLayout
				.findViewById(R.id.error_text);

		mProgressBar = customWebViewLayout
				.findViewById(R.id.web_view_load_progress);
	}

	/**
	 * Must be called before any link is followed, since shouldOverrideUrlLoading uses the popup
	 * window and video intent made here; htmlFileName must not be null, as it is dereferenced when
	 * the existence check is built.
	 */
	public void init(String folderName, String htmlFileName, String articleTitle,
			String jumpingTagId) {

		this.folderName = folderName;
		this.htmlFileName = htmlFileName;
		this.articleTitle = articleTitle;
		this.jumpingTagId = jumpingTagId;

		FlurryAgent.logEvent("Showing Article : " + articleTitle);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		// Extra-large tablets get no built-in zoom controls; all other devices get them.
		if (UIUtils.isX_LargeTablet(context)) {
			settings.setBuiltInZoomControls(false);
		} else {
			settings.setBuiltInZoomControls(true);
		}

		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Each load reads the local file again instead of using the WebView cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// Scripts in the main WebView can reach this object under the JavaScript name
		// InteractiveForm; the popup WebView is given no such interface.
		mWebView.addJavascriptInterface(new ImmunizationInteractiveFormJS_Interface(context), "InteractiveForm");

		setOnKeyListener(this);

		mWebView.setWebViewClient(new HcmWebViewClient());
		mWebView.setWebChromeClient(new HcmChromeClient());
		String fileName = "file://"
				+ HcmUtilityFunctions
						.getAppFolder(context.getPackageName()) + File.separator + folderName
				+ File.separator;

		String url = fileName + htmlFileName;
		Log.i(TAG, "URL is : " + url);
		File f = new File(HcmUtilityFunctions.getAppFolder(context.getPackageName()) + File.separator + folderName 
				+ File.separator
				+ htmlFileName.toString());
		System.out.println("f.exists()::::::::::::" + f.exists());

		// fall back to the ".html" variant when the file is not found
		if (!f.exists()) {

			// Example: a missing x.htm makes the URL end in x.html; that name is loaded without a
			// further existence check.
			url += "l";

		}
		
		Log.i(TAG, "articleHtmlFileName is : " + htmlFileName);

		mWebView.loadUrl(url);
// load popup layout 
		View popupLayout = LayoutInflater.from(context).inflate(R.layout.hcm_popup_view, null);
		// The full-screen popup is built once here; later popup links only reload its WebView and
		// show it again.
		mPopupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mPopupWebView = (WebView) popupLayout.findViewById(R.id.webView1);
		ImageView img = (ImageView) popupLayout.findViewById(R.id.close_popup);	
		// Sharing the same client means links inside the popup follow the same routing, so an
		// article link there dismisses the popup before the article is switched.
		mPopupWebView.setWebViewClient(new HcmWebViewClient());
		mPopupWebView.setWebChromeClient(new HcmChromeClient());

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_bg_color)));
		// With a background drawable set, a focusable popup takes key input and is dismissed by
		// the back key or an outside touch.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimationPopup);
		img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
// end of loading popup
		
		 mVideoIntent = new Intent(context, VideoPlayActivity.class);
		
	}

	/**
	 * Returns true only for back pressed down with history to go back to, so a press steps back
	 * once. Otherwise the key passes on, so the activity can handle back.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			if (mWebView.canGoBack()) {

				mWebView.goBack();

				ret = true;

			}

		}

		return ret;

	}

	/**
	 * Used by both WebViews; its handlers act on the outer view's fields, so popup loads also
	 * change the main layout's progress and error views.
	 */
	public class HcmWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			System.out.println("URL : " + url);

			boolean ret = false;

			if (HcmUtilityFunctions.finalFileName(url)
					.contains("pop")) {

				mPopupWindow.showAtLocation(CustomWebView.this, Gravity.CENTER, 0, 0);

				mPopupWebView.loadUrl(url);

				ret = true;
				
				FlurryAgent.logEvent("Showing pop-up : " + url);

			} else if (HcmUtilityFunctions.finalFileName(
					url).contains("article")) {
				 // Closed first so the full-screen popup does not stay over the article that is
				 // loaded next.
				 if( mPopupWindow.isShowing()){
					 mPopupWindow.dismiss();
				 }
				String articleHtmlFileName = HcmUtilityFunctions.finalFileName(url);

				Log.i("WebViewActivity", "articleHtmlFileName : "
						+ articleHtmlFileName);

				((WebViewActivity) context).loadArticleByFileName(articleHtmlFileName);

				ret = true;
				
				FlurryAgent.logEvent("Showing Article : " + articleHtmlFileName);
			
			// web site link without an @ sign
			} else if ((url.contains("http") || url.contains("www")) && url.contains("@") == false) {

				if (url.startsWith("www")) {
					url = "http://" + url;
				}
				if( mPopupWindow.isShowing()){
					mPopupWindow.dismiss();
				} 

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				
				context.startActivity(intent);

				ret = true;

			// else send an email to the address
			} else if (url.contains("@") && url.contains("mailto:")) {
			
				String emailUrl = url.replace("mailto:", "").trim().toLowerCase();

				Intent i = new Intent(Intent.ACTION_SEND);

				// The message/rfc822 type limits the chooser to apps that handle mail messages.
				i.setType("message/rfc822");

				i.putExtra(Intent.EXTRA_EMAIL, new String[] { emailUrl });

				context.startActivity(Intent.createChooser(i, ""));

				ret = true;

			} else if (url.endsWith(".pdf") || url.contains(".pdf")) {

				try {
					Log.i("PDF URL : ", url);

					// The PDF is looked up in the current article folder under the name derived
					// from the link, not at the link's own path.
					File pdfFile = new File(
							HcmUtilityFunctions.getAppFolder(context.getApplicationContext()
									.getPackageName())
									+ File.separator
									+ folderName
									+ File.separator
									+ HcmUtilityFunctions.finalFileName(url));

					Uri path = Uri.fromFile(pdfFile);

					Log.i("PDF Uri : ", path.getPath());

					Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

					pdfIntent.setDataAndType(path, "application/pdf");

					pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					Intent intent = Intent.createChooser(pdfIntent,
							"PDF Reader App Selection");

					context.startActivity(intent);

					ret = true;

				} catch (ActivityNotFoundException e) {

					// ret stays false on both failure paths, so after the toast the WebView goes
					// on to load the link itself.
					Toast.makeText(context.getApplicationContext(),
							"No pdf Reader  installed.", Toast.LENGTH_SHORT).show();

				} catch (Exception e) {

					e.printStackTrace();

					Toast.makeText(context.getApplicationContext(),
							e.getMessage(), Toast.LENGTH_SHORT).show();
				}

			// video links are named like video_<name>.mp4
			} else if ((url.endsWith(".mp4") && url.contains("video_"))
					|| (url.contains(".avi") && url.contains("video_"))) {
				
				

				String rawVideoName = HcmUtilityFunctions.finalFileName(url);
				System.out.println("rawVideoName:::::::::::::::::::::::::::::::"+rawVideoName);
				// Keeps the text after the first underscore: video_intro.mp4 gives intro.mp4, and
				// video_a_b.mp4 gives a_b.mp4.
				String videoName=rawVideoName.substring(rawVideoName.indexOf("_")+1);
				Log.i(TAG, "VideName : " + videoName);
				
				
				// The player gets a plain file-system path inside the article folder, not the link
				// URL.
				String videoNameWithURL = HcmUtilityFunctions.getAppFolder(context.getApplicationContext()
						.getPackageName())
						+ File.separator + folderName + File.separator + videoName;
				
				// Replaces the extra left by any earlier video, since the same intent object is
				// reused.
				mVideoIntent.putExtra("VideoName", videoNameWithURL);
				
				((Activity)context).startActivityForResult(mVideoIntent, VideoPlayActivity.VIDEO_REQUEST_CODE);

				((Activity)context).overridePendingTransition(R.anim.grow_fade_in_center, R.anim.shrink_fade_out_center);
				
				FlurryAgent.logEvent("Showing Article : " + videoName);

				ret = true;
						
			// load audio player for mp3 file 	
			} else if (url.endsWith(".mp3")) {

				Log.i(TAG, "audioNameWithURL : " + url);

				Intent audioIntent = new Intent(Intent.ACTION_VIEW);
				// Unlike video, the link URL itself is passed on, with a wildcard audio type so
				// any audio player can match.
				audioIntent.setDataAndType(Uri.parse(url), "audio/*");
				context.startActivity(audioIntent);
				((Activity)context).overridePendingTransition(R.anim.grow_fade_in_center, R.anim.shrink_fade_out_center);
				
				FlurryAgent.logEvent("Showing Article : " + url);
				
				ret = true;
			}

			return ret;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// When a tag id is set, the page is reloaded once with "#id" appended to scroll to that
			// element; the id is then cleared, so the finish of that load jumps no more.
			if (!TextUtils.isEmpty(jumpingTagId)) {

				view.loadUrl(url + "#" + jumpingTagId);
				jumpingTagId = null;
			}

			// Hidden on every finish, including the finish of the anchored reload.
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);

			// A failed load in either WebView hides the progress view and shows the main layout's
			// error text.
			mProgressBar.setVisibility(View.GONE);

			mErrorTextView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Adds no overrides, so both WebViews get WebChromeClient's default behaviour.
	 */
	public class HcmChromeClient extends WebChromeClient {

	}

	/**
	 * Afterwards mWebView and mPopupWebView are null, so init and onKey must not be called again.
	 * A second call to this method does nothing.
	 */
	public void freeMemory() {
		// The popup window is dismissed before the WebView it holds is destroyed.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		if (mPopupWebView != null) {
			mPopupWebView.destroy();
			mPopupWebView = null;
		}
		Log.v(TAG, "Removing the Web View " + htmlFileName);
		if (mWebView != null) {
			Log.v(TAG, "Found the Web View to remove " + htmlFileName);
			mWebView.freeMemory();
			mWebView.destroy();
			mWebView = null;
		}
	}
}
