/*
 * Backs a list view with a list of strings, giving each entry one row whose TextView is looked up
 * once and then reused. The adapter keeps the caller's list rather than a copy, so the count and
 * the items follow later changes to that list.
 */
package com.draviria.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.galnelor.children.R;

/**
 * List adapter that shows one string per row. Rows are recycled through a ViewHolder.
 */
public class EfficientAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> mList;

	public EfficientAdapter(Context context, ArrayList<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row on offer, a row is inflated and its TextView cached in the tag; a
		// recycled row already carries its holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.e_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.e_list_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reached on both paths, so a recycled row always shows the text of its new position.
		holder.title.setText(mList.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView title;
	}
}
