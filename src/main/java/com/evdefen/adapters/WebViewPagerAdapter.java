/*
 * Pages through articles with a FragmentStatePagerAdapter, so pages that scroll off are destroyed
 * and their state saved. Each WebViewContainerFragment gets its article bean and the normalized
 * folder name as arguments. setPrimaryItem tracks the fragment on screen for
 * getCurrentVisibleFragment. removeArticle and POSITION_NONE together let callers drop an article
 * and have every page rebuilt.
 */
package com.evdefen.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.ui.fragments.WebViewContainerFragment;
import com.evdefen.utils.HcmUtilityFunctions;

import java.util.List;

public class WebViewPagerAdapter extends FragmentStatePagerAdapter {
	private List<ArticleDetailBean> articleDetailBeanList = null;
	private String folderName = null;
	private WebViewContainerFragment mCurrentFragment;
	
	public WebViewPagerAdapter(FragmentManager fm, List<ArticleDetailBean> articleDetailBeanList, String folderName) {
		super(fm);
		this.articleDetailBeanList = articleDetailBeanList;
		this.folderName = HcmUtilityFunctions.finalFolderName(folderName);
	}

	@Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only ever creates WebViewContainerFragment.
        mCurrentFragment = (WebViewContainerFragment) object;
    }
	
	public WebViewContainerFragment getCurrentVisibleFragment(){
		// Null until the pager has first reported a primary item.
		return mCurrentFragment;
	}
	
	@Override
	public Fragment getItem(int position) {
		WebViewContainerFragment webViewContainerFragment = new WebViewContainerFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("articleDetailBean", articleDetailBeanList.get(position));
		bundle.putString("folderName", folderName);
		webViewContainerFragment.setArguments(bundle);
		
		return webViewContainerFragment;
	}

	@Override
	public int getCount() {
		return articleDetailBeanList !=null ? articleDetailBeanList.size() : 0;
	}

	@Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE, notifyDataSetChanged discards and rebuilds every page, so pages line
        // up with the list again after removeArticle.
        return POSITION_NONE;
    }
	
	/**
	 * Changes the caller's list without notifying; the caller must call notifyDataSetChanged, and
	 * a position outside the list throws.
	 */
	public void removeArticle(int position){
		if(articleDetailBeanList !=null && articleDetailBeanList.size() > 0){
			articleDetailBeanList.remove(position);
		}
	}
	
	public List<ArticleDetailBean> getArticleList(){
		return articleDetailBeanList;
	}
	
}
