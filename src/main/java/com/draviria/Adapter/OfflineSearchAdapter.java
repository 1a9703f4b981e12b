package com.draviria.Adapter;

import android.content.Context;

import com.draviria.pojo.SearchArticle;

import java.util.ArrayList;

/**
 * List adapter for the offline search results, found in the cached pages: its rows are the
 * online results' rows, the title and the detail.
 */
public class OfflineSearchAdapter extends EfficientAdapter1 {

	public OfflineSearchAdapter(Context context, ArrayList<SearchArticle> list) {
		super(context, list);
	}
}
