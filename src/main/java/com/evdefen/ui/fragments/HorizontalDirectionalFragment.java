package com.evdefen.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdefen.adapters.WebViewTabletAdapter;
import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.ui.view.DirectionalViewPager;

import org.galnelor.children.R;

/**
 * Shows the pages of one article through a DirectionalViewPager backed by WebViewTabletAdapter.
 */
public class HorizontalDirectionalFragment extends Fragment {

	private DirectionalViewPager directionalViewPager = null;
	private ArticleDetailBean articleDetailBean = null;
	private String folderName = null;
	

	/**
	 * Method called while activity is created. 
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// Arguments must come from init, because these keys must match the ones it writes.
		articleDetailBean = args.getParcelable("articleDetailBean");
		folderName = args.getString("folderName");
		// Initialise the View Pager
		directionalViewPager = (DirectionalViewPager) getView().findViewById(R.id.pager);
		// The adapter gets the article, its folder and the activity. It is created only once the
		// view exists.
		WebViewTabletAdapter webViewTabletAdapter = new WebViewTabletAdapter(articleDetailBean, folderName, getActivity());
		directionalViewPager.setAdapter(webViewTabletAdapter);
		directionalViewPager.setOrientation(DirectionalViewPager.VERTICAL);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tablet_web_view_layout, null);
		return view;
	}
	
	/**
	 * Initialise the fragment that will show the pages of the given article
	 * @param articleDetailBean The article to be shown
	 * @param folderName The folder holding the article files
	 * @return The initialised Fragment
	 */
    public static HorizontalDirectionalFragment init(ArticleDetailBean articleDetailBean, String folderName) {
    	HorizontalDirectionalFragment horizontalDirectionalFragment = new HorizontalDirectionalFragment();
    	Bundle bundle = new Bundle();
    	// The bean travels as a Parcelable, so the fragment receives the data from the bundle, not
    	// this object reference.
    	bundle.putParcelable("articleDetailBean", articleDetailBean);
    	bundle.putString("folderName", folderName);
    	horizontalDirectionalFragment.setArguments(bundle);
        return horizontalDirectionalFragment;
    }

}
