/*
 * Lists the bookmarked articles of one issue. The static init attaches an arguments bundle that
 * carries the issue id. onActivityCreated finds the list and progress bar and starts a background
 * task that reads bookmarked articles from the database. The task's onPostExecute binds the result
 * to an ArticleListAdapter, which also receives item clicks, and then hides the progress bar. A
 * null or empty result first shows a toast.
 */
package com.evdefen.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evdefen.activities.WebViewActivity;
import com.evdefen.adapters.ArticleListAdapter;
import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.db.HcmDALAdapter;

import java.util.List;

import org.galnelor.children.R;

public class AddedBookmarksListFragment extends BaseFragment {

	private ListView listView = null;
	private ProgressBar progressBar = null;
	/**
	 * Created and started in onActivityCreated, and cancelled in onDestroy.
	 */
	private BookmarkedArticleFetcher fetcherTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onCreateView has already returned the inflated
		// layout.
		this.listView = (ListView) getView()
				.findViewById(R.id.bookmarked_list);
		this.progressBar = (ProgressBar) getView().findViewById(
				R.id.progress_bar);
		fetcherTask = new BookmarkedArticleFetcher();
		// The database read runs off the main thread. onPostExecute fills the list and hides the
		// progress bar on the main thread; onDestroy cancels the task, so it never runs detached.
		fetcherTask.execute(new Void[] { null });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the inflated view is not attached to the container here and its root
		// layout parameters are not applied.
		View view = inflater.inflate(R.layout.hcm_bookmarked_list_layout, null);
		// Falls back to the base class view only if inflation yields null.
		if (view == null) {
			view = super.onCreateView(inflater, container, savedInstanceState);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fetcherTask != null) {
			// cancel(false) lets a running read finish, but AsyncTask then calls onCancelled
			// instead of onPostExecute.
			fetcherTask.cancel(false);
		}
	}

	private class BookmarkedArticleFetcher extends
			AsyncTask<Void, Void, List<ArticleDetailBean>> {
		@Override
		protected List<ArticleDetailBean> doInBackground(Void... params) {
			// Initialised with the application context before the query, so the adapter does not
			// hold the activity.
			HcmDALAdapter.init(sActivityInstance.getApplicationContext());
			List<ArticleDetailBean> articleDetailBeanList = HcmDALAdapter
					.getArticlesByBookmark(getArguments().getInt(
							WebViewActivity.KEY_OF_ISSUE_ID));
			return articleDetailBeanList;
		}

		@Override
		protected void onPostExecute(
				List<ArticleDetailBean> articleDetailBeanList) {
			super.onPostExecute(articleDetailBeanList);
			// The toast is only a notice: the adapter is still set below, so the progress bar is
			// hidden in every case.
			if ((articleDetailBeanList == null)
					|| (articleDetailBeanList.size() <= 0)) {
				Toast.makeText(getActivity(), "No Bookmarks added yet.",
						Toast.LENGTH_LONG).show();
			}
			ArticleListAdapter articleListAdapter = new ArticleListAdapter(
					articleDetailBeanList, getActivity(),
					WebViewActivity.BOOKMARK_TYPE);
			listView.setAdapter(articleListAdapter);
			// The same adapter object serves as the click listener and receives taps on its own
			// rows.
			listView.setOnItemClickListener(articleListAdapter);
			progressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * bookmarkArgs should hold WebViewActivity.KEY_OF_ISSUE_ID as an int, because the fetcher
	 * reads it from the arguments.
	 */
	public static Fragment init(Bundle bookmarkArgs) {
		AddedBookmarksListFragment fragment = new AddedBookmarksListFragment();
		fragment.setArguments(bookmarkArgs);
		return fragment;
	}

}
