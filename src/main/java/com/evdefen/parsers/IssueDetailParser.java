/*
 * Parses a JSON object whose "ISSUE" array holds issue objects into IssueDetailBean instances.
 * Each issue's nested "ARTICLE" array is serialised back to a string and handed to Parser with
 * ARTICLE_DETAIL, which attaches the article beans and their pages. Any exception ends the loop
 * and returns the issues parsed so far, or null if the top-level object or "ISSUE" array could not
 * be read.
 */
package com.evdefen.parsers;

import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.beans.IssueDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueDetailParser {
	
	public List<IssueDetailBean> parse(final String p_jsonString) {
		JSONObject l_jObject = null;
		JSONArray l_issueJsonArray = null;
		List<IssueDetailBean> l_issueDetailBeanList = null; 
		try {
			l_jObject = new JSONObject(p_jsonString);
			if (l_jObject != null) {
				l_issueJsonArray = l_jObject.getJSONArray("ISSUE");
				// The list is created only after "ISSUE" is found, so an empty "ISSUE" array gives
				// an empty list rather than null.
				l_issueDetailBeanList = new ArrayList<IssueDetailBean>();
				IssueDetailBean l_issueDetailBean = null;
				JSONObject l_issueJsonObject = null;
				for (int i = 0; i < l_issueJsonArray.length(); i++) {
					l_issueDetailBean = new IssueDetailBean();
					l_issueJsonObject = l_issueJsonArray.getJSONObject(i);
					l_issueDetailBean.setIssueId(l_issueJsonObject.getInt("issue_id"));
					l_issueDetailBean.setIssueNo(l_issueJsonObject.getInt("issue_no"));
					l_issueDetailBean.setIssueTitle(l_issueJsonObject.getString("issue_title"));
					l_issueDetailBean.setIssueDate(l_issueJsonObject.getString("issue_date"));
					l_issueDetailBean.setIssueDesc(l_issueJsonObject.getString("issue_desc"));
					l_issueDetailBean.setLoginRequired(l_issueJsonObject.getInt("login_required"));
					l_issueDetailBean.setIssueCoverImage(l_issueJsonObject.getString("issue_cover_image"));
					l_issueDetailBean.setLastModified(l_issueJsonObject.getString("last_modified"));
					l_issueDetailBean.setIssueFileName(l_issueJsonObject.getString("issue_file_name"));
					
					// The unchecked cast relies on ARTICLE_DETAIL returning
					// List<ArticleDetailBean>, and the result is null when the article array is
					// empty.
					List<ArticleDetailBean> l_articleDetailBeanList = 
							(List<ArticleDetailBean>) Parser.parse(l_issueJsonObject.getJSONArray("ARTICLE").toString(), Parser.ParserType.ARTICLE_DETAIL);
					
					l_issueDetailBean.setArticleDetailBeanList(l_articleDetailBeanList);
					l_issueDetailBeanList.add(l_issueDetailBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l_issueDetailBeanList;
	}
}
