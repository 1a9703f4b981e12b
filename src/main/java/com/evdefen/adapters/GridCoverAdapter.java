/*
 * Backs a grid of issue covers and reacts to taps on them. getView fills one cell per
 * IssueDetailBean, reusing cells when it can. It shows the download or the view button depending
 * on whether the issue's folder exists in the app folder. It then loads the cover from mIssueDir,
 * or hands the missing file to GenericDownloader, and records the cover ImageView in the caller's
 * mCoverImageViewMapping. onItemClick reads that button state back: a hidden download button opens
 * WebViewActivity at once, otherwise DownloaderAndUnzipperAsyncTask fetches the issue and swaps
 * the buttons when it succeeds.
 */
package com.evdefen.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import java.util.List;
import java.util.Map;

import org.galnelor.children.R;

public class GridCoverAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private static final String TAG = "GridCoverAdapter";

	protected Context mContext = null;
	
	/**
	 * Keyed by the local cover file name and shared with whoever passed it in. Weak references let
	 * cell views be garbage-collected while still in the map, and nothing here removes entries.
	 */
	protected Map<String, WeakReference<ImageView>> mCoverImageViewMapping = null;
	
	protected List<IssueDetailBean> mIssueDetailBeanList = null;
	
	/**
	 * Covers are only read from this folder; when it is null, no cover loads and every cell takes
	 * the download branch of getView.
	 */
	protected File mIssueDir = null;
	
	protected Resources mResources = null;
	
	/**
	 * Pixel sizes from dimension resources, applied to the cover view only when its image actually
	 * loads.
	 */
	protected int mCoverImageWidth;
	protected int mCoverImageHeight;
	
	private GridCoverAdapter() {
	}

	/**
	 * The app folder, filled by the constructor. Missing
	 * cover images are downloaded into it.
	 */
	private File mAppFolder = null;
	/**
	 * The list and map are stored as given, so later changes the caller makes to them show up in
	 * getCount and getView.
	 */
	public GridCoverAdapter(Context c, 
			List<IssueDetailBean> issueDetailBeanList, 
			Map<String, WeakReference<ImageView>> coverImageViewMapping, 
			File issueDir) {
		this();
		mContext = c;
		mIssueDetailBeanList = issueDetailBeanList;
		mResources = mContext.getResources();
		mCoverImageWidth = mResources.getDimensionPixelSize(R.dimen.grid_cover_image_width);
		mCoverImageHeight = mResources.getDimensionPixelSize(R.dimen.grid_cover_image_height);
		mCoverImageViewMapping = coverImageViewMapping;
		mIssueDir = issueDir;
		
		// With no app folder (no SD card), only a toast is shown and mAppFolder stays null.
		if (mAppFolder == null) {
			mAppFolder = HcmUtilityFunctions.getAppFolder(mContext.getPackageName()); 
			if (mAppFolder == null) {
				Toast.makeText(mContext, "Please insert SD-Card.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public int getCount() {
		return mIssueDetailBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mIssueDetailBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is reordered or shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IssueDetailBean issueDetailBean = mIssueDetailBeanList.get(position);
		RelativeLayout layout;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflated with no parent, so the root layout's own layout parameters are not applied.
			layout = (RelativeLayout)inflater.inflate(R.layout.grid_cover_image_layout, null);
		} else {
			layout = (RelativeLayout)convertView;
		}
		
		TextView tvIssueNo = (TextView)layout.findViewById(R.id.issue_number_textview);
		TextView tvDate = (TextView)layout.findViewById(R.id.date_textview);
		final ImageView coverImageView = (ImageView)layout.findViewById(R.id.cover_image_view);
		final ImageView btnView = (ImageView)layout.findViewById(R.id.btn_view);
		final ImageView btnDownload = (ImageView)layout.findViewById(R.id.btn_download);
		String imageNameServer = issueDetailBean.getIssueCoverImage();
		// The local name is used four ways: as the view tag, as the mapping key, as the file
		// looked up in mIssueDir, and as the target name for the download.
		String imageNameLocal = HcmUtilityFunctions.finalFileName(imageNameServer);

		
		String issueFolderName = issueDetailBean.getIssueFileName();
		String finalIssueFolderName = HcmUtilityFunctions.finalFolderName(issueFolderName);
		// An existing issue folder means the issue has already been downloaded
		File sFile = new File(HcmUtilityFunctions.getAppFolder(mContext.getPackageName()) + File.separator + finalIssueFolderName);
		if (sFile.exists()) {
			btnDownload.setVisibility(View.GONE);
			btnView.setVisibility(View.VISIBLE);
		} else {
			btnDownload.setVisibility(View.VISIBLE);
			btnView.setVisibility(View.GONE);
		}
		tvIssueNo.setText(issueDetailBean.getIssueTitle());
		tvDate.setText(HcmUtilityFunctions.getArticleDateFormat(issueDetailBean.getIssueDate()));
		
		coverImageView.setTag(R.id.cover_image_name, imageNameLocal);
		mCoverImageViewMapping.put(imageNameLocal, new WeakReference<ImageView>(coverImageView));
		Drawable d = null;
		if (mIssueDir != null) {
			// createFromPath yields null for a missing or undecodable file, and that null picks
			// the download branch below.
			d = BitmapDrawable.createFromPath(mIssueDir.getPath() + File.separator + imageNameLocal);
		}

		if (d != null) {
			coverImageView.setImageDrawable(d);
			coverImageView.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(mCoverImageWidth, mCoverImageHeight);
			coverImageView.setLayoutParams(imgLayoutParams);
		} else {
			// A missing cover is queued for download under its local name. Until it comes, a
			// recycled row shows the blank cover of the layout, not its previous issue's cover.
			coverImageView.setImageDrawable(null);
			coverImageView.setBackgroundColor(Color.parseColor("#DDDDDD"));
			// Given the application context so the downloader does not hold on to the calling
			// context.
			GenericDownloader downloader = GenericDownloader.getInstance(0, mContext.getApplicationContext());
			try {
				// Offline, nothing is queued and a toast appears for each missing cover drawn; the
				// download is tried again the next time that cell is bound.
				if(HcmUtilityFunctions.isNetworkConnected(mContext))
				{
					downloader.submitFileForDownload(HcmUtilityFunctions.GLOBAL_URL +imageNameServer, mAppFolder, imageNameLocal);
				}else{
					Toast.makeText(mContext, "No Network available. Please connect to the network.", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// A failed submit is only logged; the cell is still returned with its blank cover.
				e.printStackTrace();
			}
		}
		
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		if (mIssueDetailBeanList != null) {
			IssueDetailBean issueDetailBean = mIssueDetailBeanList.get(position);
			File finalDir = HcmUtilityFunctions.getAppFolder(mContext.getPackageName());
			if (finalDir != null){
				String fromURL = issueDetailBean.getIssueFileName();

				Intent intent = new Intent(mContext, WebViewActivity.class);
				Bundle extras = new Bundle();
				extras.putInt(WebViewActivity.KEY_OF_ISSUE_ID, issueDetailBean.getIssueId());
				intent.putExtras(extras);

				final ImageView btnDownload = (ImageView)view.findViewById(R.id.btn_download);
				// The button visibility set in getView serves as the "already downloaded" flag
				// here.
				if(btnDownload.getVisibility() == View.GONE){
					mContext.startActivity(intent);
				}else{
					if(HcmUtilityFunctions.isNetworkConnected(mContext))
					{
						// The task receives the same intent that opens the issue; on success the
						// listener swaps this clicked cell's buttons to match getView.
						DownloaderAndUnzipperAsyncTask downloadAndUnzipper = new DownloaderAndUnzipperAsyncTask(
								mContext, finalDir.getAbsolutePath(), intent, 
								new DownloaderAndUnzipperAsyncTask.OnDownloadCompletionListener() {

									@Override
									public void onDownloadCompletion(
											boolean isSuccessful) {
										if(isSuccessful){
											btnDownload.setVisibility(View.GONE);
											view.findViewById(R.id.btn_view).setVisibility(View.VISIBLE);
										}
									}
								}
								);
						// The issue file name is appended unnormalized, unlike the finalFolderName
						// form used to check for the downloaded folder.
						String url = HcmUtilityFunctions.getDownloadIssueURL(mContext.getApplicationContext()) + fromURL;
						Log.i(TAG, "URL of file downloading : " + url);
						downloadAndUnzipper.execute(url);
					}else{
						Toast.makeText(mContext, "No Network available. Please connect to the network.", Toast.LENGTH_LONG).show();
					}
				}
			}else{
				// Shown when getAppFolder returns null, for example with no SD card.
				Toast.makeText(mContext, "Please check the sd card", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
