/*
 * Shows the pages of one article in a pager, one CustomWebView per PageDetailBean. instantiateItem
 * creates each web view, adds it to the container and loads its page file. destroyItem removes it
 * and frees its memory. The view itself is the page object, which is why isViewFromObject compares
 * identity, and no pager state is saved or restored.
 */
package com.evdefen.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.CustomizedPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.beans.PageDetailBean;
import com.evdefen.ui.fragments.CustomWebView;

import java.util.List;

public class WebViewTabletAdapter extends CustomizedPagerAdapter {
	public static final String TAG ="WebViewTabletAdapter";
	private Context context;
	private List<PageDetailBean> pageDetailBeanList;
	private String folderName;

	public WebViewTabletAdapter(ArticleDetailBean articleDetailBean, String folderName, 
			Context context) {
		super();
		this.context = context;
		this.folderName = folderName;
		// The page list is read once at construction, so later changes to the bean's list object
		// are not tracked here.
		this.pageDetailBeanList = articleDetailBean.getPageDetailBeanList();
	}
	
	@Override
	public int getCount() {
		return pageDetailBeanList !=null ? pageDetailBeanList.size() : 0;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null and ignoring restoreState means nothing is kept across recreation.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its own view, so an identity check is enough.
		boolean result = view == object; 
		Log.v(TAG, "isViewFrmObj : " + result);
		return result;
	}

	/**
	 * Removes the view from the container first, then releases the web view's memory.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
		((CustomWebView) object).freeMemory();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		CustomWebView webView = new CustomWebView(context);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		((ViewGroup) container).addView(webView);
		
		String articleTitle = pageDetailBeanList.get(position).getPageTitle();
		// The last argument is passed as null; the page's file name and title come from the bean
		// at this position.
		webView.init(folderName, pageDetailBeanList.get(position).getPageFileName(), articleTitle, null);
		
		return webView;
	}

}
