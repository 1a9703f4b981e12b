package com.evdefen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdefen.activities.WebViewActivity;
import com.evdefen.beans.ArticleDetailBean;

import java.util.List;

import org.galnelor.children.R;

/**
 * List of articles (title and summary) that is also the list's click listener. The type is one of
 * WebViewActivity.SEARCH_TYPE, BOOKMARK_TYPE or TOC_TYPE; a tap opens the tapped article in the
 * host WebViewActivity, paging through this list, and passes the type on as its pager type.
 */
public class ArticleListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<ArticleDetailBean> mArticleDetailBeanList = null;
	private Context mContext = null;
	private int mType;

	/**
	 * @param context must be the WebViewActivity, since a tap is handed to it
	 */
	public ArticleListAdapter(List<ArticleDetailBean> articleDetailBeanList, Context context, int type) {
		mArticleDetailBeanList = articleDetailBeanList;
		mContext = context;
		mType = type;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list.
		return mArticleDetailBeanList != null ? mArticleDetailBeanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mArticleDetailBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		if (layout == null) {
			layout = LayoutInflater.from(mContext).inflate(R.layout.hcm_article_list_item, null);
		}
		ArticleDetailBean articleDetailBean = mArticleDetailBeanList.get(position);
		TextView tvTitle = (TextView) layout.findViewById(R.id.article_list_item_title);
		TextView tvSummary = (TextView) layout.findViewById(R.id.article_list_item_summary);
		tvTitle.setText(articleDetailBean.getArticleTitle());
		tvSummary.setText(articleDetailBean.getArticleSummary());
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// -1 opens the article at its first page.
		((WebViewActivity) mContext).refreshViewPager(mArticleDetailBeanList, position, -1, mType);
	}

}
