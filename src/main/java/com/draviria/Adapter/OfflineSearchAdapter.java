package com.draviria.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.draviria.pojo.SearchArticle;

import java.util.ArrayList;

/**
 * List adapter for the offline search results, found in the cached pages: its rows are the
 * online results' rows, the title and the detail, read from the cached HTML as ArticalWidget
 * reads it.
 */
public class OfflineSearchAdapter extends SearchResultAdapter {

	public OfflineSearchAdapter(Context context, ArrayList<SearchArticle> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		SearchArticle article = (SearchArticle) getItem(position);
		ViewHolder holder = (ViewHolder) row.getTag();
		holder.title.setText(plain(article.getTitle()));
		holder.detail.setText(plain(article.getDetail()));
		return row;
	}

	/** The cached HTML as text; a page cached whole (the newsletter page) has no title or detail. */
	private static CharSequence plain(String html) {
		return html == null ? null : Html.fromHtml(html).toString().trim();
	}
}
