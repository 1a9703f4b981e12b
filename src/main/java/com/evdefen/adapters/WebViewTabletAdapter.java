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

/**
 * Pager with one CustomWebView per page of a single article.
 */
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
		this.pageDetailBeanList = articleDetailBean.getPageDetailBeanList();
	}
	
	@Override
	public int getCount() {
		return pageDetailBeanList !=null ? pageDetailBeanList.size() : 0;
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the view itself, so a page matches only its own view.
		boolean result = arg0 == arg1; 
		Log.v(TAG, "isViewFrmObj : " + result);
		return result;
	}

	@Override
	public void destroyItem(View arg0, int position, Object object) {
		((ViewGroup) arg0).removeView((View) object);
		((CustomWebView) object).freeMemory();
	}

	@Override
	public Object instantiateItem(View container, int arg1) {
		// Each page loads its file from folderName and is titled with the page title.
		CustomWebView webView = new CustomWebView(context);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		((ViewGroup) container).addView(webView);
		
		String articleTitle = pageDetailBeanList.get(arg1).getPageTitle();
		webView.init(folderName, pageDetailBeanList.get(arg1).getPageFileName(), articleTitle, null);
		
		return webView;
	}

}
