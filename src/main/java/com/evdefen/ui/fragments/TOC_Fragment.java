/*
 * Lists the articles of one issue as a table of contents. onActivityCreated reads the issue id
 * from the arguments and starts ArticleTocFetcher, which queries HcmDALAdapter off the main
 * thread. onPostExecute then sets an ArticleListAdapter of TOC_TYPE as both the list's adapter and
 * its click listener and hides the progress bar.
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

import com.evdefen.activities.WebViewActivity;
import com.evdefen.adapters.ArticleListAdapter;
import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.db.HcmDALAdapter;

import java.util.List;

import org.galnelor.children.R;

public class TOC_Fragment extends BaseFragment {

    private ListView listView = null;
    private ProgressBar progressBar = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getInt yields 0 when the key is absent, and that 0 is passed to the query as is.
		int issueId = getArguments().getInt(WebViewActivity.KEY_OF_ISSUE_ID);
		listView = (ListView) getView().findViewById(R.id.toc_list);
		progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
		ArticleTocFetcher articleTocFetcher = new ArticleTocFetcher();
		// A new task starts on each onActivityCreated, so recreating the view queries the database
		// again.
		articleTocFetcher.execute(issueId);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.hcm_toc_list, null);
		if (layout == null) {
			layout = super.onCreateView(inflater, container, savedInstanceState);
		}
		return layout;

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Initialise the fragment that will show the table of contents from the bundle 
	 * @param bundle The bundle to be associated with the Fragment
	 * @return The initialised Fragment
	 */
	public static Fragment init(Bundle bundle) {
		TOC_Fragment tocFragment = new TOC_Fragment();
		tocFragment.setArguments(bundle);
		return tocFragment;
	}
	
	private class ArticleTocFetcher extends AsyncTask<Integer, Void, List<ArticleDetailBean>>{

		@Override
		protected List<ArticleDetailBean> doInBackground(Integer... params) {
			// Runs on a background thread, maybe after the fragment is detached, so the activity
			// kept at attach reaches the application context.
			HcmDALAdapter.init(sActivityInstance.getApplicationContext());
			// params[0] is the issue id passed to execute.
			return HcmDALAdapter.getArticleList(params[0]);
		}
		
		@Override
		protected void onPostExecute(List<ArticleDetailBean> result) {
			super.onPostExecute(result);
			// Runs on the main thread, where the list view and progress bar may be changed.
			ArticleListAdapter articleListAdapter = new ArticleListAdapter(result, getActivity(), WebViewActivity.TOC_TYPE);
			listView.setAdapter(articleListAdapter);
			listView.setOnItemClickListener(articleListAdapter);
			// The progress bar stays visible until the list has been filled here.
			progressBar.setVisibility(View.GONE);
		}
		
	}

	

	

	
}
