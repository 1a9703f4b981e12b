/*
 * Shows the cover of one issue with its title and date, and handles downloading and opening the
 * issue. onActivityCreated reads the issue bean and checks whether the issue folder exists, which
 * decides between the download and view buttons. It then loads the cover from storage or queues a
 * download. When the download is broadcast, the base class's receiver calls onDownloadFile, which
 * finds the view by file name and applies the image. Clicks either open WebViewActivity or run
 * DownloaderAndUnzipperAsyncTask, whose listener switches the buttons. onResume checks the folder
 * again, and deletion through the base class's action mode switches the buttons back.
 */
package com.evdefen.ui.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdefen.activities.WebViewActivity;
import com.evdefen.async_task.DownloaderAndUnzipperAsyncTask;
import com.evdefen.beans.IssueDetailBean;
import com.evdefen.utils.GenericDownloader;
import com.evdefen.utils.HcmUtilityFunctions;

import java.io.File;
import java.lang.ref.WeakReference;

import org.galnelor.children.R;

public class CoverImageFragment extends CoverBaseFragment {

	private static final String TAG = "CoverImageFragment";
	/**
	 * Pixel sizes read in onCreate and used as layout params when a cached cover is applied.
	 */
	private int mImageHeight = 0, mImageWidth = 0;

	private IssueDetailBean issueDetailBean = null;
	private ImageView btnView = null, btnDownload = null;
	/**
	 * Set in onActivityCreated and used again by onResume for the same folder check.
	 */
	public String issueDataFolderName = null;

	/**
	 * True once the folder exists, a download completes, or View is pressed; decides whether a
	 * long press allows deletion and whether a cover tap opens or downloads.
	 */
	public boolean isIssueDownloaded = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		issueDetailBean = getArguments().getParcelable("bean");

		View view = getView();

		RelativeLayout imageCoverLayout = (RelativeLayout) view
				.findViewById(R.id.image_cover_layout);
		// The bean is stored as the tag so the long-press handler can read it back from the view.
		imageCoverLayout.setTag(issueDetailBean);

		imageCoverLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				boolean consumed = true;
				// Deletion is offered only for downloaded issues. Returning false lets the view
				// treat the press as a normal click when it is released, so the click listener can
				// still run.
				if (isIssueDownloaded) {
					IssueDetailBean issueDetailBean = (IssueDetailBean) v
							.getTag();
					startActionMode(issueDetailBean);
					setActionModeText(1);
				} else {
					Toast.makeText(getActivity(),
							"This issue is not downloaded.", Toast.LENGTH_LONG)
							.show();
					consumed = false;
				}
				return consumed;
			}
		});

		View downloadViewCont = (View) view
				.findViewById(R.id.cover_image_download_view_cont);
		TextView tvIssueNo = (TextView) view
				.findViewById(R.id.issue_number_textview);

		TextView tvDate = (TextView) view.findViewById(R.id.date_textview);
		ImageView coverImageView = (ImageView) view
				.findViewById(R.id.cover_image_view);
		btnView = (ImageView) view.findViewById(R.id.btn_view);
		btnDownload = (ImageView) view.findViewById(R.id.btn_download);

		String imageNameServer = issueDetailBean.getIssueCoverImage();
		String imageNameLocal = HcmUtilityFunctions
				.finalFileName(imageNameServer);

		issueDataFolderName = HcmUtilityFunctions
				.finalFolderName(issueDetailBean.getIssueFileName());

		File f = new File(HcmUtilityFunctions.getAppFolder(getActivity()
				.getPackageName()) + File.separator + issueDataFolderName);

		// If the folder is absent, the button visibility from the layout stays unchanged.
		if (f.exists()) {
			btnDownload.setVisibility(View.GONE);
			btnView.setVisibility(View.VISIBLE);
			isIssueDownloaded = true;
		}

		btnView.setOnClickListener(onClickListener);

		btnDownload.setOnClickListener(onClickListener);

		view.findViewById(R.id.image_cover_layout).setOnClickListener(
				onClickListener);

		tvIssueNo.setText(issueDetailBean.getIssueTitle());

		tvDate.setText(HcmUtilityFunctions.getArticleDateFormat(issueDetailBean
				.getIssueDate()));
		// The name tag lets onDownloadFile check that the view still shows this image before
		// applying it.
		coverImageView.setTag(R.id.cover_image_name, imageNameLocal);
		sCoverImageViewMapping.put(imageNameLocal,
				new WeakReference<ImageView>(coverImageView));

		if (sIssueDir != null) {
			// createFromPath returns null when the file is missing or cannot be decoded, which
			// here means the cover is not stored yet.
			Drawable d = BitmapDrawable.createFromPath(sIssueDir.getPath()
					+ File.separator + imageNameLocal);
			if (d != null) {
				coverImageView.setBackgroundDrawable(d);
				coverImageView.setLayoutParams(new RelativeLayout.LayoutParams(
						mImageWidth, mImageHeight));
				// The download/view container is hidden until a cover is shown; onDownloadFile
				// reveals it after the download.
				downloadViewCont.setVisibility(View.VISIBLE);
			} else {
				downloadViewCont.setVisibility(View.GONE);
				GenericDownloader genericDownloader = GenericDownloader
						.getInstance(0, sActivityInstance
								.getApplicationContext());
				try {
					if (HcmUtilityFunctions.isNetworkConnected(getActivity())) {
						// onDownloadFile expects the result as a FILE_DOWNLOAD_NOTIFIER_ACTION
						// broadcast carrying this local name.
						genericDownloader.submitFileForDownload(
								HcmUtilityFunctions.GLOBAL_URL
										+ imageNameServer, sIssueDir,
								imageNameLocal);
					} else {
						Toast.makeText(getActivity(),
								"No Network available. Please connect to the network.",
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					// A failed submission is only printed, so the cover and its container stay
					// hidden.
					e.printStackTrace();
				}
			}
		} else {
			// Same storage check as in the base onCreate, repeated because that check does not
			// stop this method.
			Toast.makeText(
					getActivity(),
					"Please insert and mount SD-Card with read and write permissions.",
					Toast.LENGTH_LONG).show();
			getActivity().finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getDimensionPixelSize rounds to whole pixels; for example, 150.6 px becomes 151 here.
		mImageHeight = sActivityInstance.getResources().getDimensionPixelSize(
				R.dimen.pager_image_height);
		mImageWidth = sActivityInstance.getResources().getDimensionPixelSize(
				R.dimen.pager_image_width);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.cover_image_layout, null);
		return view;
	}

	@Override
	public void onResume() {
		// Checks again on return, for example after WebViewActivity; this can only switch to
		// downloaded, never back.
		File f = new File(HcmUtilityFunctions.getAppFolder(getActivity()
				.getPackageName()) + File.separator + issueDataFolderName);

		if (f.exists()) {
			btnDownload.setVisibility(View.GONE);
			btnView.setVisibility(View.VISIBLE);
			isIssueDownloaded = true;
		}
		super.onResume();
	}

	@Override
	protected void onDownloadFile(Intent intent) {
		// A missing extra counts as a failed download.
		boolean isImageDownloaded = intent.getBooleanExtra(HcmUtilityFunctions.FILE_DOWNLOAD_SUCCESS, false);
		if (isImageDownloaded) {
			String imageName = intent.getStringExtra(HcmUtilityFunctions.IMAGE_FILE_NAME);
			// Each instance has its own map, so a broadcast is handled only by the fragment that
			// registered this image name.
			WeakReference<ImageView> imageViewRef = sCoverImageViewMapping
					.get(imageName);
			if (imageViewRef != null) {
				ImageView imageView = imageViewRef.get();
				if (imageView != null) {
					String name = (String) imageView
							.getTag(R.id.cover_image_name);
					if (name.equalsIgnoreCase(imageName)) {
						Drawable d = BitmapDrawable.createFromPath(sIssueDir
								.getPath() + File.separator + imageName);
						System.out.println("Applying Image over the View");
						if (d != null) {
							imageView.setBackgroundDrawable(d);
							// getDimension cast to int truncates, so 150.6 px gives 150 here
							// rather than the 151 used in onActivityCreated.
							imageView
									.setLayoutParams(new RelativeLayout.LayoutParams(
											(int) getActivity()
													.getResources()
													.getDimension(
															R.dimen.pager_image_width),
											(int) getActivity().getResources()
													.getDimension(
															R.dimen.pager_image_height)));
							System.out.println("Applied Image over the View");

							// Two levels up is expected to hold the download container; this
							// depends on the nesting in cover_image_layout.
							View vh = (View) imageView.getParent().getParent();
							vh.findViewById(R.id.cover_image_download_view_cont)
									.setVisibility(View.VISIBLE);
						}

					}
				}
			}
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(android.view.View v) {

			// Without a network, the task and URL below stay null, so the download branches do
			// nothing; the toast appears only for issues that are not downloaded.
			if (issueDetailBean != null) {
				File destDir = HcmUtilityFunctions.getAppFolder(getActivity()
						.getPackageName());
				if (destDir != null) {
					String downloadFileName = issueDetailBean
							.getIssueFileName();

					Intent intent = new Intent(sActivityInstance,
							WebViewActivity.class);
					Bundle bundle = new Bundle();
					// The issue id goes under the same key that the bookmark list fragment reads
					// from its arguments.
					bundle.putInt(WebViewActivity.KEY_OF_ISSUE_ID,
							issueDetailBean.getIssueId());

					intent.putExtras(bundle);

					DownloaderAndUnzipperAsyncTask downloadAndUnzipper_AsyncTask = null;
					String downloadToUri = null;

					if (HcmUtilityFunctions.isNetworkConnected(getActivity())) {
						// A new task is built on every click because an AsyncTask can be executed
						// only once.
						downloadAndUnzipper_AsyncTask = new DownloaderAndUnzipperAsyncTask(
								sActivityInstance, destDir.getAbsolutePath(),
								intent, onDownloadCompletionListener);
						downloadToUri = HcmUtilityFunctions
								.getDownloadIssueURL(getActivity()
										.getApplicationContext())
								+ downloadFileName;
						Log.i(TAG, "URL of file downloading : " + downloadToUri);
					} else if (!isIssueDownloaded) {
						Toast.makeText(
								getActivity(),
								"No Network available. Please connect to the network.",
								Toast.LENGTH_LONG).show();
					}

					// A cover tap opens a downloaded issue or else downloads it; the view button
					// always opens; the download button always downloads.
					switch (v.getId()) {
					case R.id.image_cover_layout:

						if (isIssueDownloaded) {
							sActivityInstance.startActivity(intent);
						} else {
							if (downloadAndUnzipper_AsyncTask != null
									&& downloadToUri != null) {
								downloadAndUnzipper_AsyncTask
										.execute(new String[] { downloadToUri });
							}

						}
						break;
					case R.id.btn_view:
						isIssueDownloaded = true;
						sActivityInstance.startActivity(intent);
						break;
					case R.id.btn_download:
						if (downloadAndUnzipper_AsyncTask != null
								&& downloadToUri != null) {
							downloadAndUnzipper_AsyncTask
									.execute(new String[] { downloadToUri });
						}
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(sActivityInstance,
							"Please check the sd card", Toast.LENGTH_SHORT).show();
				}
			}

		};
	};

	DownloaderAndUnzipperAsyncTask.OnDownloadCompletionListener onDownloadCompletionListener = new DownloaderAndUnzipperAsyncTask.OnDownloadCompletionListener() {

		@Override
		public void onDownloadCompletion(boolean isSuccessful) {
			// On failure the buttons stay unchanged, so the user can try again.
			if (isSuccessful) {
				btnDownload.setVisibility(View.GONE);
				btnView.setVisibility(View.VISIBLE);
				isIssueDownloaded = true;

			}
		}
	};

	@Override
	protected void destroyActionMode() {
	}

	@Override
	protected void refreshItemsAfterDeletion() {
		// Called by the base class after the folder is deleted; restores the not-downloaded state
		// so a tap downloads again.
		btnDownload.setVisibility(View.VISIBLE);
		btnView.setVisibility(View.GONE);
		isIssueDownloaded = false;
	}

}
