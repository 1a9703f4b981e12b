package com.evdefen.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evdefen.activities.VideoPlayActivity;
import com.evdefen.activities.WebViewActivity;
import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.beans.PageDetailBean;
import com.evdefen.utils.HcmUtilityFunctions;

import java.io.File;
import java.util.List;

import org.galnelor.children.R;

/**
 * Fragment which shows the content of article by displaying it through WebView.
 */
public class TabletWebViewFragment extends BaseFragment implements
		OnKeyListener {
	/**
	 * Log tag; onActivityResult writes the same text as a literal instead.
	 */
	private static final String TAG = "WebViewFragment";

	/**
	 * Created in onActivityCreated rather than inflated, so it is null until then; onKey, popup
	 * placement and onDestroy all dereference it.
	 */
	private WebView webView = null;
	private CheckBox chkBtnBookmark = null;
	private ImageButton shareBtn = null;
	/**
	 * Built once in onCreate, before any view exists, and reused for every "pop" link; its close
	 * image and any article or external link dismiss it.
	 */
	private PopupWindow mPopupWindow = null;
	private WebView mPopupWebView = null;
	private TextView mErrorTextView = null;
	private View mProgressBar = null;

	private ArticleDetailBean articleDetailBean = null;
	private PageDetailBean pageDetailBean = null;
	/**
	 * Subfolder of the app folder holding this article's files; the page URL, PDF paths and video
	 * paths are all built as app folder, then folderName, then file name.
	 */
	private String folderName = null;
	/**
	 * Made once and reused: each video link overwrites its VideoName extra before starting it.
	 */
	private Intent mVideoIntent = null;
	

	/**
	 * Only the share button is wired to this handler; other ids fall through.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_share:
				shareDialog();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Arguments must be present, since b is dereferenced directly.
		Bundle b = getArguments();
		articleDetailBean = b.getParcelable("articleDetailBean");
		pageDetailBean = b.getParcelable("articleDetailBean");
		folderName = b.getString("folderName");
		
		View v = getView();
		
		mErrorTextView = (TextView) v.findViewById(R.id.error_text);
		mProgressBar = v.findViewById(R.id.web_view_load_progress);
		chkBtnBookmark = (CheckBox) v.findViewById(R.id.btn_add_bookmark);
		shareBtn = (ImageButton) v.findViewById(R.id.btn_share);
		LinearLayout webViewContainer = (LinearLayout) v.findViewById(R.id.web_view_container);

		// Built in code with the activity as context and added to the layout's container, so the
		// layout itself holds no WebView.
		webView = new WebView(sActivityInstance);
		webViewContainer.addView(webView);

		WebSettings webSettings = webView.getSettings();
		// Overview mode with a wide viewport makes the page open zoomed out to its full width, and
		// built-in zoom lets the reader zoom back in.
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Back presses while the page has focus reach onKey, which walks the WebView history
		// first.
		webView.setOnKeyListener(this);

		webView.setWebViewClient(new HcmWebViewClient());
		webView.setWebChromeClient(new HcmChromeClient());
		
		String pageFileName = pageDetailBean.getPageFileName();
		String articleHtmlFileName = pageFileName;
		
		String url = new StringBuilder().append("file://")
				.append(HcmUtilityFunctions.getAppFolder(getActivity().getPackageName()))
				.append(File.separator).append(folderName)
				.append(File.separator).append(articleHtmlFileName).toString();
		 
		Log.i(TAG,"URL is : "+url);
		Log.i(TAG,"articleHtmlFileName is : "+articleHtmlFileName);

		webView.loadUrl(url);
		shareBtn.setOnClickListener(onClickListener);
		chkBtnBookmark.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});
		mVideoIntent = new Intent(getActivity(),VideoPlayActivity.class);
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean eventHandled = false;

		// Consumes only the key-down of Back and only while there is history; returning false
		// otherwise leaves Back to the activity, e.g. leaving the screen from the first page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
			webView.goBack();
			eventHandled = true;
		}
		return eventHandled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated with no parent because the PopupWindow, not a layout, holds it; FILL_PARENT
		// sizes it to the whole window.
		ViewGroup view = (ViewGroup) LayoutInflater.from(sActivityInstance)
				.inflate(R.layout.hcm_popup_view, null);
		mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPopupWebView = (WebView) view.findViewById(R.id.webView1);
		ImageView btnCancel = (ImageView) view.findViewById(R.id.close_popup);
		mPopupWebView.setWebViewClient(new HcmWebViewClient());
		mPopupWebView.setWebChromeClient(new HcmChromeClient());

		// Focusable and outside-touchable, so besides the close image a touch outside it or Back
		// can close it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.popup_bg_color)));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimationPopup);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to container, since the fragment manager adds the returned
		// view itself; a null result falls back to the base class view.
		View v = inflater.inflate(R.layout.web_view_layout, null);

		if (v == null) {
			v = super.onCreateView(inflater, container, savedInstanceState);
		}
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the WebView built in onActivityCreated; it must not be used after destroy.
		webView.freeMemory();
		webView.destroy();
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Videos are started through getActivity().startActivityForResult, so this method sees the
		// result only if the activity passes it on; only the video request code is handled.
		switch (requestCode) {
		//Handling Video Player
		case VideoPlayActivity.VIDEO_REQUEST_CODE:
			if(resultCode == Activity.RESULT_OK){
				Log.i("WebViewFragment","Video Completed : In Result_Ok of VIDEO_REQUEST_CODE.");					
			}else if(resultCode == Activity.RESULT_CANCELED && data != null){
				Log.e("WebViewFragment","An error occured while playing the video : "+data.getStringExtra("VideoName"));
			}
			break;
		}
	}

	/**
	 * Empty subclass, so both WebViews get default chrome behaviour.
	 */
	public class HcmChromeClient extends WebChromeClient {
	}

	public class HcmWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				String strUrl) {
			System.out.println("URL : " + strUrl);
			boolean isOverridden = true;

			// The popup is shown over the main WebView and loads the link itself; the main page
			// stays where it is.
			if (HcmUtilityFunctions.finalFileName(strUrl).contains(
					"pop")) {
				mPopupWindow.showAtLocation(webView, Gravity.CENTER, 0, 0);
				mPopupWebView.loadUrl(strUrl);
			} else if (HcmUtilityFunctions.finalFileName(strUrl).contains(
					"article")) {
				// The popup is closed before the next article is requested from the host, which
				// must be a WebViewActivity or the cast fails.
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				String articleHtmlFileName = HcmUtilityFunctions
						.finalFileName(strUrl);
				Log.i("WebViewActivity", "articleHtmlFileName : "+articleHtmlFileName);
				((WebViewActivity) getActivity())
						.loadArticleByFileName(articleHtmlFileName);
			} else if (strUrl.contains("@")
					|| strUrl.contains("http")
					|| strUrl.contains("www")) {
				if (strUrl.contains("@")) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("message/rfc822");
					intent.putExtra(
							Intent.EXTRA_EMAIL,
							new String[] { strUrl.trim()
									.toLowerCase() });
					startActivity(Intent.createChooser(intent, ""));
				} else {
					if (strUrl.startsWith("www")) {
						strUrl = "http://" + strUrl;
					}

					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
					startActivity(i);
				}
			}else if (strUrl.endsWith(".pdf")) {
				try {
					Log.i("PDF URL : ",strUrl);
					// Only the link's file name is kept and joined to app folder and folderName,
					// so the PDF is always taken from the article's local folder.
					File pdfFile = new File(HcmUtilityFunctions.getAppFolder(getActivity().getPackageName())+File.separator+folderName+File.separator+HcmUtilityFunctions.finalFileName(strUrl));
					Uri path = Uri.fromFile(pdfFile);
					Log.i("PDF Uri : ",path.getPath());
					Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
					pdfIntent.setDataAndType(path, "application/pdf");
					pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Intent intent = Intent.createChooser(pdfIntent,
							"PDF Reader App Selection");
					startActivity(intent);
				// Once the chooser starts, the link is consumed. On any exception a toast is shown
				// instead and the code falls through to return false, so the WebView tries the PDF
				// link itself.
				return true;
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "No pdf Reader  installed.",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(sActivityInstance, e.getMessage(),Toast.LENGTH_SHORT).show();
				}
				isOverridden = false;
			}else if(strUrl.endsWith(".mp4") && strUrl.contains("video_")){
				String videoNameWithExt = HcmUtilityFunctions.finalFileName(strUrl);
				// Drops everything up to the first underscore: "video_intro.mp4" becomes
				// "intro.mp4", which is then resolved in the article folder; with no underscore
				// indexOf gives -1 and the whole name is kept.
				String videoName = videoNameWithExt.substring(videoNameWithExt.indexOf("_") + 1);
				Log.i(TAG, "VideName : "+videoName);
				videoName = HcmUtilityFunctions.getAppFolder(getActivity().getPackageName())+File.separator+folderName+File.separator+videoName;
				mVideoIntent.putExtra("VideoName",videoName);
				// The transition override follows the start call so that it applies to this
				// launch.
				getActivity().startActivityForResult(mVideoIntent, VideoPlayActivity.VIDEO_REQUEST_CODE);
				getActivity().overridePendingTransition(R.anim.grow_fade_in_center, R.anim.shrink_fade_out_center);
				return true;
			}else {
				isOverridden = false;
			}
			return isOverridden;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The progress view is only hidden, here and on error, and never shown again, so it
			// covers only the first load.
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mProgressBar.setVisibility(View.GONE);
			// Swaps the progress view for the layout's error text when a load fails.
			mErrorTextView.setVisibility(View.VISIBLE);
		}

	}

	private void shareDialog() {
		AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());

		// Item order fixes the index: 0 Twitter, 1 Facebook, 2 Mail; the first two open fixed
		// pages in a browser.
		alertBox.setItems(new String[] { "Twitter", "Facebook", "Mail" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case 0:
							showBrowser("http://twitter.com/sampledigest");
							break;

						case 1:
							showBrowser("http://www.facebook.com/sampledigest");
							break;

						case 2:
							// Mail
							sendMail();
							break;
						}

					}
				});
		alertBox.show();
	}

	private void showBrowser(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// startActivity throws ActivityNotFoundException if no installed app can view the URI.
		startActivity(i);
	}

	private void sendMail() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");

		// Lists every activity that accepts plain-text SEND and keeps the last one whose package
		// ends in ".gm" or whose class name contains "gmail", pinning the intent to it; with no
		// match the intent stays implicit.
		PackageManager pm = getActivity().getPackageManager();
		List<ResolveInfo> matches = pm.queryIntentActivities(i, 0);

		ResolveInfo best = null;
		for (final ResolveInfo info : matches) {
			if (info.activityInfo.packageName.endsWith(".gm")
					|| info.activityInfo.name.toLowerCase().contains("gmail"))
				best = info;
		}
		if (best != null)
			i.setClassName(best.activityInfo.packageName, best.activityInfo.name);

		// Html.fromHtml turns the fixed message into styled text, with the link carried as a span.
		i.putExtra(Intent.EXTRA_SUBJECT,articleDetailBean.getArticleTitle());
		i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("I thought you would be interested in this article from Sample Digest, available at <a  href=\"www.sampledigest.example\">www.sampledigest.example</a>, the premier Web site for child health information from the Example Society."));
		getActivity().startActivity(i);
	}
	
	private void showBookmarkRemovalDialog(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		
		alertDialog.setMessage("Are you sure you want to remove this from bookmark?");
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((WebViewActivity)getActivity()).onBookmarkRemoved();
			}
		});
		
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				chkBtnBookmark.setChecked(true);
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
