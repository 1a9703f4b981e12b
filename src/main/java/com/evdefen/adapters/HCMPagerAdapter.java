/*
 * Pages through issue covers, one CoverImageFragment per IssueDetailBean, with the bean passed as
 * a Parcelable under the key "bean".
 */
package com.evdefen.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdefen.beans.IssueDetailBean;
import com.evdefen.ui.fragments.CoverImageFragment;

import java.util.List;

public class HCMPagerAdapter extends FragmentPagerAdapter {

	private List<IssueDetailBean> mIssueDetailBeanList = null;
	
	public HCMPagerAdapter(FragmentManager fm, List<IssueDetailBean> issueDetailBeanList) {
		super(fm);
		mIssueDetailBeanList = issueDetailBeanList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
		// each page is built once and then kept.
		Fragment f = new CoverImageFragment();
		Bundle args = new Bundle();
		args.putParcelable("bean", mIssueDetailBeanList.get(position));
		f.setArguments(args);
		return f;
	}

	@Override
	public int getCount() {
		// Unlike the other pager adapters, this one needs a non-null list.
		return mIssueDetailBeanList.size();
	}

}
