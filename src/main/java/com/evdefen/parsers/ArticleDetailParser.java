/*
 * Turns a JSON array of article objects into ArticleDetailBean instances, each carrying the
 * PageDetailBean list parsed from its nested "PAGE" array. Each listed field is read with getInt
 * or getString, so a missing or mistyped field throws JSONException. That exception is caught
 * outside the loop, so the result is the list of articles parsed before the failure, or null if
 * nothing was parsed.
 */
package com.evdefen.parsers;

import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.beans.PageDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailParser {

	public List<ArticleDetailBean> parse(final String p_jsonString) {

		List<ArticleDetailBean> l_articleDetailBeanList = null;
		
		try {
			JSONArray l_jsonArray = new JSONArray(p_jsonString);
		
			// An empty array leaves the list null, so callers get null rather than an empty list.
			boolean l_articleAvail = l_jsonArray != null && l_jsonArray.length() > 0;
			
			if (l_articleAvail) {
				l_articleDetailBeanList = new ArrayList<ArticleDetailBean>();
				JSONObject l_articleJsonObject = null;
				ArticleDetailBean l_articleDetailBean = null;
				for (int i = 0; i < l_jsonArray.length(); i++) {
					l_articleDetailBean = new ArticleDetailBean();
					
					l_articleJsonObject = l_jsonArray.getJSONObject(i);
					l_articleDetailBean.setArticleId(l_articleJsonObject.getInt("article_id"));
					l_articleDetailBean.setIssueId(l_articleJsonObject.getInt("issue_id"));
					l_articleDetailBean.setArticleDate(l_articleJsonObject.getString("article_date"));
					l_articleDetailBean.setArticleHtmlFileName(l_articleJsonObject.getString("article_file_name"));
					l_articleDetailBean.setLastModified(l_articleJsonObject.getString("last_modified"));
					l_articleDetailBean.setArticleTitle(l_articleJsonObject.getString("article_title"));
					l_articleDetailBean.setArticleSummary(l_articleJsonObject.getString("article_summary"));
					l_articleDetailBean.setArticleThumbImageName(l_articleJsonObject.getString("article_thumb_image_name"));
					
					// getJSONArray throws if "PAGE" is absent, which stops parsing of this and
					// every later article.
					JSONArray l_pageJsonArray = l_articleJsonObject.getJSONArray("PAGE");
					List<PageDetailBean> l_pageDetailBeanList = null;
					
					// With an empty "PAGE" array, the bean's page list stays null instead of
					// empty.
					if (l_pageJsonArray != null & l_pageJsonArray.length() > 0) {
						l_pageDetailBeanList = new ArrayList<PageDetailBean>();
						PageDetailBean l_pageDetailBean = null;
						JSONObject l_pageJsonObject = null;
						for (int j = 0; j < l_pageJsonArray.length(); j++) {
							l_pageDetailBean = new PageDetailBean();
							l_pageJsonObject = l_pageJsonArray.getJSONObject(j);
							
							//PAGES
							l_pageDetailBean.setPageId(l_pageJsonObject.getInt("page_id"));
							l_pageDetailBean.setArticleId(l_pageJsonObject.getInt("article_id"));
							l_pageDetailBean.setPageTitle(l_pageJsonObject.getString("page_title"));
							l_pageDetailBean.setPageNo(l_pageJsonObject.getInt("page_no"));
							l_pageDetailBean.setLastModified(l_pageJsonObject.getString("last_modified"));
							l_pageDetailBean.setPageFileName(l_pageJsonObject.getString("page_file_name"));
							//END PAGES
							
							l_pageDetailBeanList.add(l_pageDetailBean);
						}
						
					}
					
					l_articleDetailBean.setPageDetailBeanList(l_pageDetailBeanList);
					
					l_articleDetailBeanList.add(l_articleDetailBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return l_articleDetailBeanList;
	}
}
