package com.evdefen.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evdefen.activities.WebViewActivity;
import com.evdefen.adapters.ArticleListAdapter;
import com.evdefen.beans.ArticleDetailBean;

import java.util.List;

import org.galnelor.children.R;

public class SearchResultFragment extends BaseFragment {

    private ListView listView = null;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) getView().findViewById(R.id.search_result_list);
		// The bundle passed to init must hold the result list as a parcelable array list under the
		// same key read here.
		List<ArticleDetailBean> articleDetailBeanList = getArguments().<ArticleDetailBean>getParcelableArrayList("");
		// The same SEARCH_TYPE is passed in refresh, so both adapters are built alike.
		ArticleListAdapter articleListAdapter = new ArticleListAdapter(articleDetailBeanList, getActivity(), WebViewActivity.SEARCH_TYPE);
		listView.setAdapter(articleListAdapter);
		listView.setOnItemClickListener(articleListAdapter);
		
	}
    
    /**
     * Refresh the result list by giving the new list of search result
     * @param searchResult The new search result
     */
    public void refresh(List<ArticleDetailBean> searchResult){
    	// A refresh before onActivityCreated is ignored. Only the adapter is replaced here, and
    	// the item-click listener set in onActivityCreated stays in place.
    	if(listView != null){
    		ArticleListAdapter articleListAdapter = new ArticleListAdapter(searchResult, getActivity(), WebViewActivity.SEARCH_TYPE);
    		listView.setAdapter(articleListAdapter);
    	}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.hcm_search_result_list_layout, null);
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
	 * Initialise the fragment that will show the search result from the bundle 
	 * @param bundle The bundle to be associated with the Fragment
	 * @return The initialised Fragment
	 */
	public static Fragment init(Bundle bundle) {
		SearchResultFragment searchResultFragment = new SearchResultFragment();
		searchResultFragment.setArguments(bundle);
		return searchResultFragment;
	}

	
}
