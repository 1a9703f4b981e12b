/*
 * Shows an article's content in one of two views chosen by screen size and handles its bookmark
 * and share controls. onActivityCreated reads the article bean, adds either a vertical
 * DirectionalViewPager on x-large tablets or a single CustomWebView, sets the bookmark box from
 * the bean, then attaches the listeners. Bookmark changes are written by HcmDALAdapter on a
 * background thread, and unchecking is followed on the UI thread by a confirmation. Sharing opens
 * fixed Twitter or Facebook pages in a browser or a prefilled mail, and each of the three choices
 * is logged as a FlurryAgent event.
 */
package com.evdefen.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.evdefen.activities.VideoPlayActivity;
import com.evdefen.activities.WebViewActivity;
import com.evdefen.adapters.WebViewTabletAdapter;
import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.db.HcmDALAdapter;
import com.evdefen.ui.view.DirectionalViewPager;
import com.evdefen.utils.UIUtils;

import java.util.List;

import org.galnelor.children.R;

/**
 * Fragment which shows the content of article by displaying it through WebView.
 */
public class WebViewContainerFragment extends BaseFragment {

	private static final String TAG = "WebViewContainerFragment";
	private ArticleDetailBean articleDetailBean = null;
	private CheckBox chkBtnBookmark = null;
	private ImageButton shareBtn = null;
	/**
	 * Set only on the non-tablet path of getContainerView; it stays null with the pager, which is
	 * why onDestroy checks it.
	 */
	private CustomWebView customWebView = null;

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

		// The non-tablet view and mail sharing read this bean without a null check, so those paths
		// need it present.
		articleDetailBean = getArguments().getParcelable(
				"articleDetailBean");
		View v = getView();
		chkBtnBookmark = (CheckBox) v.findViewById(R.id.btn_add_bookmark);
		shareBtn = (ImageButton) v.findViewById(R.id.btn_share);
		
		LinearLayout webViewContainer = (LinearLayout) v.findViewById(R.id.web_view_container);
		webViewContainer.addView(getContainerView());
		
		if (articleDetailBean != null) {
			// Set before the listener is attached, so restoring the stored state triggers no
			// database write.
			chkBtnBookmark.setChecked(articleDetailBean.isBookmarkedInBoolean());
		}
		shareBtn.setOnClickListener(onClickListener);
		chkBtnBookmark.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					final boolean isChecked) {
				if (articleDetailBean != null) {
					// The bean is updated at once on the UI thread, so it matches the box before
					// the database write finishes.
					articleDetailBean.setBookmarkedInBoolean(isChecked);

					// The activity is taken now: once the user leaves, getActivity() is null.
					final Activity activity = getActivity();
					new Thread() {
						public void run() {
							// Initialised before every write; database work runs on this thread so
							// the UI thread is not blocked.
							HcmDALAdapter.init(activity
									.getApplicationContext());

							// Update the Record
							HcmDALAdapter.updateBookmarkStatus(articleDetailBean, isChecked);
							// The confirmation dialog is built back on the UI thread.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The prompt follows a write that has already happened;
									// choosing "No" re-checks the box, which fires this listener
									// again and writes true. A page already left asks nothing.
									if (!isChecked && isAdded()) {
										System.out.println("isChecked : "+ isChecked);
										showBookmarkRemovalDialog();
									}
								}
							});
						}
					}.start();
				}
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.web_view_container_layout, null);

		if (v == null) {
			v = super.onCreateView(inflater, container, savedInstanceState);
		}
		return v;
	}

	/**
	 * Only the non-tablet CustomWebView is freed here; the pager path releases nothing in this
	 * method.
	 */
	public void onDestroy(){
		super.onDestroy();
		if(customWebView != null){
			customWebView.freeMemory();
		}
	}
	
	/**
	 * On non-tablet devices no pager is in the view, findViewById returns null and nothing
	 * happens; the fragment's view must already exist.
	 */
	public void showPageAtIndex(int index) {
		View v = getView();
		DirectionalViewPager pager = (DirectionalViewPager) v.findViewById(R.id.pager);
		if (pager != null) {
			pager.setCurrentItem(index);
		}
	}

	private View getContainerView() {
		View containerView = null;
		String articleFolderName = getArguments().getString(
				"folderName");
		
		// X-large tablets get a pager built from the whole article, paged vertically.
		// Other devices get one CustomWebView for the article's HTML file.
		if (UIUtils.isX_LargeTablet(sActivityInstance)) {
			ViewGroup view = (ViewGroup) LayoutInflater.from(sActivityInstance)
					.inflate(R.layout.tablet_web_view_layout, null);
			DirectionalViewPager pager = (DirectionalViewPager) view.findViewById(R.id.pager);
			// The tablet adapter receives the whole bean and folder, whereas the other path passes
			// only the file name, title and jump tag.
			pager.setAdapter(new WebViewTabletAdapter(articleDetailBean,articleFolderName, sActivityInstance));
			pager.setOrientation(DirectionalViewPager.VERTICAL);
			containerView = pager;
		} else {
			String articleTitle = articleDetailBean.getArticleTitle();
			String articleHtmlFileName = articleDetailBean.getArticleHtmlFileName();
			customWebView = new CustomWebView(sActivityInstance);
			// Kept in the field so onDestroy can free it.
			customWebView.init(articleFolderName, articleHtmlFileName, articleTitle,articleDetailBean.getJumpingTagId());
			containerView = customWebView;
		}
		return containerView;
	}

	private void shareDialog() {
		AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());

		alertBox.setItems(new String[] { "Twitter", "Facebook", "Mail" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case 0:
							FlurryAgent.logEvent("Sharing on Twitter.");
							showBrowser("http://twitter.com/sampledigest");
							break;

						case 1:
							FlurryAgent.logEvent("Sharing on Facebook.");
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
		startActivity(i);
	}

	private void sendMail() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");

		PackageManager pm = getActivity().getPackageManager();
		List<ResolveInfo> matches = pm.queryIntentActivities(i, 0);

		ResolveInfo best = null;
		// Keeps the last listed activity whose package ends in ".gm" or whose class name contains
		// "gmail"; with none, the SEND intent stays implicit.
		for (final ResolveInfo info : matches) {
			if (info.activityInfo.packageName.endsWith(".gm")
					|| info.activityInfo.name.toLowerCase().contains("gmail"))
				best = info;
		}
		if (best != null)
			i.setClassName(best.activityInfo.packageName, best.activityInfo.name);

		// Logged before the mail app opens, so the event records the attempt rather than a sent
		// mail.
		FlurryAgent.logEvent("Sharing article "+ articleDetailBean.getArticleTitle() + " through mail.");
		i.putExtra(Intent.EXTRA_SUBJECT, articleDetailBean.getArticleTitle());
		i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("I thought you would be interested in this article from Sample Digest, available at <a  href=\"www.sampledigest.example\">www.sampledigest.example</a>, the premier Web site for child health information from the Example Society."));
		getActivity().startActivity(i);
	}

	private void showBookmarkRemovalDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

		alertDialog.setMessage("Are you sure you want to remove this from bookmark?");
		// "Yes" leaves the stored unbookmarked status in place and tells the host, which must be a
		// WebViewActivity for the cast.
		alertDialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((WebViewActivity) getActivity())
								.onBookmarkRemoved();
					}
				});

		alertDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						chkBtnBookmark.setChecked(true);
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is treated as the video player's result; RESULT_CANCELED with the player's
		// intent is logged as a playback error naming the file. Backing out of the player returns
		// no intent.
		switch (requestCode) {
		// Handling Video Player
		case VideoPlayActivity.VIDEO_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				Log.i(TAG,"Video Completed : In Result_Ok of VIDEO_REQUEST_CODE.");
			} else if (resultCode == Activity.RESULT_CANCELED && data != null) {
				Log.e(TAG,"An error occured while playing the video : "	+ data.getStringExtra("VideoName"));
			}
			break;
		}
	}
}
