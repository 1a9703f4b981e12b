/*
 * Downloads a listing page, or reads the stored copy when offline, and turns the links in the
 * rich-HTML content wrapper into HealthIssue entries of url and title. parse fetches with a shared
 * HTTP client and saves the fresh page to the offline store. It then cuts the text up to the first
 * </ul> after the wrapper id and walks the href, aspx and span markers in step. parseAndGetTitle
 * runs this on the calling thread and returns the list.
 */
package com.draviria.parsing;

import android.content.Context;
import android.webkit.WebView;

import com.draviria.db.OfflineDataManager;
import com.draviria.pojo.HealthIssue;
import com.draviria.utils.HttpUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.ByteArrayBuffer;
import org.galnelor.children.ArticleActivity;

/**
 * This class will extract <code>List</code> of Health Issue as <b>ArrayList</b>. It
 * can extract only Health Issue.
 * 
 */
public class HealthIssueParser extends Parser {

	private Context context;

	private OfflineDataManager mOfflineDataManager;

	/**
	 * Created once per instance and only appended to, so calling parse twice lists every entry
	 * twice.
	 */
	private ArrayList<HealthIssue> mHealthIssueList = new ArrayList<HealthIssue>();

	/**
	 * Creates new instance of <code>HealthIssueParser</code>
	 * 
	 * @param url
	 *            url of web page from which category to be parsed
	 */
	public HealthIssueParser(Context context, String url) {
		// This constructor builds its own OfflineDataManager and leaves webView null, which parse
		// does not use.
		this.context = context;
		this.url = url;
		this.mOfflineDataManager = new OfflineDataManager(context);
	}

	public HealthIssueParser(String url, WebView webView,
			OfflineDataManager mOfflineDataManager, Context context) {

		this.url = url;
		this.webView = webView;
		this.mOfflineDataManager = mOfflineDataManager;
		this.context = context;

	}

	/**
	 * Method to call parse and get Health Issues
	 * 
	 * @return -<code>mHealthIssueList</code> for Health Related
	 */
	public ArrayList<HealthIssue> parseAndGetTitle() {
		parse();
		return mHealthIssueList;
	}

	@Override
	public void parse() {

		System.out.println("URL::::" + url);

		// Shared client from HttpUtils; unlike ArticleParser, it is not shut down here.
		HttpClient httpclient = HttpUtils.INSTANCE.getHttpClient();

		if (url.startsWith("/")) {
			url = "http://www.healthychildren.org" + url;
		}
		HttpPost httppost = new HttpPost(url);

		try {
			HttpResponse response;
			String html;

			if (ArticleActivity.isNetworkAvailable(context)) {

				System.out.println("healthissueparse if part:::::");

				response = httpclient.execute(httppost);

				InputStream is = response.getEntity().getContent();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(20);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}

				html = new String(baf.toByteArray());

				// Stores the raw page under its full url so the offline branch finds it by the
				// same key.
				mOfflineDataManager.setSubcatData(url, html, "noImage");

			} else {
				System.out.println("else part:::::::::");
				html = OfflineDataManager.getData(url)[0];
			}

			String htmlFilter = "ctl00_cphPageContent_PublishingPageContentField__ControlWrapper_RichHtmlField";

			int start = html.indexOf(htmlFilter);

			int end = html.indexOf("</ul>", start);

			// If the wrapper id or a following </ul> is missing, an index is -1 and substring
			// throws; the catch prints it and the list is returned as it stands.
			String str = html.substring(start, end);

			int len = "href".length();

			int linkStart = str.indexOf("href");
			int linkEnd = str.indexOf("aspx");

			int temp = str.indexOf("<span", linkEnd);
			int StartHeading = str.indexOf(">", temp);
			int endHeading = str.indexOf("</span", StartHeading);
			str.substring(temp, endHeading);

			String subStringUrl = "";
			String subStringTitle = "";

			while (linkStart != -1 && linkEnd != -1) {

				// +6 skips href=" and +4 keeps the aspx suffix, so for href="/x/y.aspx" this
				// yields /x/y.aspx. The title is the trimmed text between the span's '>' and its
				// closing tag.
				subStringUrl = str.substring(linkStart + 6, linkEnd + 4);
				subStringTitle = str.substring(StartHeading + 1, endHeading)
						.trim();

				mHealthIssueList.add(new HealthIssue(subStringUrl,
						subStringTitle));

				// Each marker is searched again past its last hit, and the next span is looked up
				// after the new aspx. The loop therefore assumes each link's href, aspx and span
				// appear in that order, and it stops when either href or aspx is no longer found.
				linkStart = str.indexOf("href", linkStart + len);
				linkEnd = str.indexOf("aspx", linkEnd + len);

				temp = str.indexOf("<span", linkEnd);
				StartHeading = str.indexOf(">", temp);
				endHeading = str.indexOf("</span>", StartHeading);
			}

			System.out.println("mHealthIssueList::::::::::" + mHealthIssueList);

		} catch (Exception e) {
			System.out.println("exceeption...." + e);
		}

	}
}
