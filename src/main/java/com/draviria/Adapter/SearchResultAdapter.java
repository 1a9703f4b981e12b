/*
 * Shows a list of SearchArticle objects as rows with a title and a detail. A row is inflated only
 * when no recycled one is offered, and its two text views are cached in a holder stored as the
 * row's tag. OfflineSearchAdapter calls this getView first, then reads the same holder from the
 * tag to overwrite both texts, so the tag must stay a ViewHolder.
 */
package com.draviria.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draviria.pojo.SearchArticle;

import java.util.ArrayList;

import org.galnelor.children.R;

/**
 * List adapter for the online search results: each row shows the title and the detail.
 */
public class SearchResultAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<SearchArticle> mList;

	public SearchResultAdapter(Context context, ArrayList<SearchArticle> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.e_search_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.e_search_list_item_title);
			holder.detail = (TextView) convertView.findViewById(R.id.e_search_list_item_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchArticle article = mList.get(position);
		holder.title.setText(article.getTitle());
		// Both texts are set on every call, so text from a row's earlier position never lingers
		// after recycling.
		holder.detail.setText(article.getDetail());
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView detail;
	}
}
