/*
 * Pages through articles, building each page with HorizontalDirectionalFragment.init from the
 * article bean and one folder name shared by all pages.
 */
package com.evdefen.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.ui.fragments.HorizontalDirectionalFragment;
import com.evdefen.utils.HcmUtilityFunctions;

import java.util.List;

public class HorizontalDirectionalAdapter extends FragmentPagerAdapter{

	private List<ArticleDetailBean> articleDetailBeanList = null;
	private String folderName = null;

	public HorizontalDirectionalAdapter(FragmentManager fm, List<ArticleDetailBean> articleDetailBeanList, String folderName) {
		super(fm);
		this.articleDetailBeanList = articleDetailBeanList;
		// Normalized once here, so every page gets the same finalFolderName form.
		this.folderName = HcmUtilityFunctions.finalFolderName(folderName);
	}
	

	@Override
	public Fragment getItem(int position) {
		return HorizontalDirectionalFragment.init(articleDetailBeanList.get(position), folderName);
	}

	@Override
	public int getCount() {
		// A null list yields an empty pager instead of an exception.
		return articleDetailBeanList!=null?articleDetailBeanList.size():0;
	}

}
