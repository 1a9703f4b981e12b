/*
 * Base class for fragments that show issue covers. onCreate reads the issue list from the
 * arguments, resolves the app storage folder and registers a receiver that forwards each
 * file-download broadcast to the subclass's onDownloadFile; if there is no storage folder, the
 * activity finishes. Subclasses register cover ImageViews in a map keyed by file name, which
 * exists from onActivityCreated until onDestroy. A subclass can start an action mode for one
 * issue; its delete item removes the issue folder, asks the subclass to refresh, and clears the
 * bookmark flags of the issue's articles on a background thread.
 */
package com.evdefen.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuInflater;
import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.beans.IssueDetailBean;
import com.evdefen.db.HcmDALAdapter;
import com.evdefen.utils.HcmUtilityFunctions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galnelor.children.R;

public abstract class CoverBaseFragment extends BaseFragment {

	/**
	 * Keyed by local image file name; weak references let views be collected once they are gone.
	 * Valid only between onActivityCreated and onDestroy.
	 */
	protected Map<String, WeakReference<ImageView>> sCoverImageViewMapping = null;
	/**
	 * App storage folder; null means external storage was not available.
	 */
	protected File sIssueDir = null;
	protected List<IssueDetailBean> sIssueDetailBeanList = null;
	private ActionMode mActionMode = null;

	/**
	 * Registered in onCreate and unregistered in onDestroy on the same activity; these two calls
	 * must stay paired, or unregisterReceiver throws IllegalArgumentException.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onDownloadFile(intent);
		}

	};
	private static final String TAG = "CoverBaseFragment";

	protected abstract void onDownloadFile(Intent intent);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must store the list under this exact key.
		sIssueDetailBeanList = getArguments().getParcelableArrayList(
				"issueDetailBeanList");
		IntentFilter filter = new IntentFilter(
				HcmUtilityFunctions.FILE_DOWNLOAD_NOTIFIER_ACTION);
		getActivity().registerReceiver(receiver, filter);
		// The folder is resolved once per instance; later code reads sIssueDir instead of
		// resolving it again.
		if (sIssueDir == null) {
			sIssueDir = HcmUtilityFunctions
					.getAppFolder(getActivity().getPackageName());

			if (sIssueDir == null) {
				Toast.makeText(
						getActivity(),
						"Please insert and mount SD-Card with read and write permissions.",
						Toast.LENGTH_SHORT).show();
				// finish() does not stop this fragment's lifecycle, so later callbacks still run
				// and must check sIssueDir for null.
				getActivity().finish();
			}
		}

	}

	protected void startActionMode(IssueDetailBean issueDetailBean) {
		// The host must be a SherlockFragmentActivity, or this cast throws ClassCastException.
		SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
		// The mode is kept so that setActionModeText can retitle it.
		mActionMode = activity.startActionMode(new ModeCallback(
				issueDetailBean));
	}

	/**
	 * Each action mode carries the single issue it was started for, so delete acts only on that
	 * issue.
	 */
	private final class ModeCallback implements ActionMode.Callback {

		private IssueDetailBean issueDetailBean;

		ModeCallback(IssueDetailBean issueDetailBean) {
			this.issueDetailBean = issueDetailBean;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode,
				com.actionbarsherlock.view.Menu menu) {
			SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
			MenuInflater inflater = activity.getSupportMenuInflater();
			inflater.inflate(R.menu.action_mode_menu, menu);

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode,
				com.actionbarsherlock.view.Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			destroyActionMode();
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode,
				com.actionbarsherlock.view.MenuItem item) {
			// Returns true only for the delete item, to mark it handled; other items return false.
			boolean hasUserClickedDelete = true;
			switch (item.getItemId()) {
			case R.id.cab_action_delete:

				// The folder is deleted and the subclass refreshed on the main thread, bookmarks
				// are reset in the background, and mode.finish() then leads to destroyActionMode
				// through onDestroyActionMode.
				deleteItems(issueDetailBean.getIssueFileName());
				resetBookMarks(issueDetailBean.getArticleDetailBeanList());
				mode.finish();
				break;
			default:
				hasUserClickedDelete = false;
				break;
			}
			return hasUserClickedDelete;
		}

	}

	protected abstract void destroyActionMode();

	protected void setActionModeText(int selectedItems) {
		// mActionMode must already be set by startActionMode, or this throws NullPointerException.
		mActionMode.setTitle("Delete Items");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Subclasses may put views in the map only after this super call has run.
		sCoverImageViewMapping = new HashMap<String, WeakReference<ImageView>>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
		// The map is released together with the receiver, so no broadcast can reach onDownloadFile
		// after this.
		sCoverImageViewMapping.clear();
		sCoverImageViewMapping = null;
	}

	private void deleteItems(String issueDataFolderName) {
		// This is the same name mapping that CoverImageFragment uses to decide whether an issue is
		// downloaded, so deleting this folder turns that check false.
		String folderName = HcmUtilityFunctions
				.finalFolderName(issueDataFolderName);
		Log.i(TAG, "Deleting : " + folderName);
		File file = new File(HcmUtilityFunctions.getAppFolder(getActivity()
				.getPackageName()) + File.separator + folderName);
		// Only an existing folder is deleted; the refresh and the toast happen either way.
		if (file.exists()) {
			HcmUtilityFunctions.deleteFolder(file);
		}

		refreshItemsAfterDeletion();

		Toast.makeText(getActivity(), "Issue Deleted.", Toast.LENGTH_SHORT)
				.show();
	}

	protected abstract void refreshItemsAfterDeletion();

	private void resetBookMarks(
			final List<ArticleDetailBean> articleDetailBeanList) {

		// The database updates run off the main thread, clearing the bookmark flag of each of the
		// issue's articles one by one.
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < articleDetailBeanList.size(); i++) {
					HcmDALAdapter.init(getActivity().getApplicationContext());
					HcmDALAdapter.updateBookmarkStatus(
							articleDetailBeanList.get(i), false);
				}
			}
		}.start();

	}

}
