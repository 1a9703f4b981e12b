/*
 * Loads the issue list in the background, stores it through HcmDALAdapter and hands the stored
 * list to a UI-thread callback. The constructor reads the base URL. doInBackground then branches
 * on the fetch type: for ISSUE_FETCHER, executeForIssue adds an optional date filter, downloads
 * the text with ServerInteractor and parses it into IssueDetailBean objects. A spinner dialog is
 * shown before the run and dismissed on completion or cancel. The listener must be set before the
 * task finishes, or the result is not delivered.
 */
package com.evdefen.async_task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evdefen.beans.IssueDetailBean;
import com.evdefen.db.HcmDALAdapter;
import com.evdefen.parsers.Parser;
import com.evdefen.utils.HcmUtilityFunctions;
import com.evdefen.utils.ServerInteractor;

import java.util.List;

public class DataFetcherAsync extends AsyncTask<String, Void, List<IssueDetailBean>> {
	private ProgressDialog progressBar;
	private Context context;
	private String url;
	private OnAfterExecution afterExecution;
	/**
	 * Selects the branch in doInBackground; only ISSUE_FETCHER does any work, and every other
	 * value yields a null result.
	 */
	private JSON_DATA_TYPE type;

	public enum JSON_DATA_TYPE{
		ISSUE_FETCHER, ARTICLE_FETCHER
	}
	public DataFetcherAsync(JSON_DATA_TYPE type, Context context) {
		super();
		this.afterExecution = null;
		this.type = type;
		// The base URL is fixed here, and executeForIssue appends the date query to this same
		// field.
		this.url = HcmUtilityFunctions.getIssueURL(context);
		this.context = context;
	}

	/**
	 * Runs off the UI thread and returns what HcmDALAdapter.getIssueList reports after the insert,
	 * not the freshly parsed list.
	 */
	protected List<IssueDetailBean> doInBackground(String... params) {
		List<IssueDetailBean> issueDetailBeanList = null;
		List<IssueDetailBean> issueDetailBeanListFinal = null;
		switch (this.type) {
		case ISSUE_FETCHER:
			// This is null when the download or the parse failed, and it is passed to
			// insertIssueList unchanged.
			issueDetailBeanList = executeForIssue(params);
			HcmDALAdapter.init(this.context);
			HcmDALAdapter.insertIssueList(issueDetailBeanList);
			issueDetailBeanListFinal = HcmDALAdapter.getIssueList();
			break;
		default:
			break;

		}
		return issueDetailBeanListFinal;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Without a context no dialog is created, and the null checks in the finish and cancel
		// callbacks then skip the dismiss.
		if (this.context != null) {
			progressBar = new ProgressDialog(this.context);
			progressBar.setIndeterminate(true);
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.setMessage("Loading...");
			progressBar.show();
		}
	}

	@Override
	protected void onPostExecute(List<IssueDetailBean> result) {
		super.onPostExecute(result);
		if (progressBar != null) {
			progressBar.dismiss();
			progressBar = null;
		}
		if (afterExecution != null) {
			afterExecution.onExecutionCompleted(result);
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled(List<IssueDetailBean> result) {
		super.onCancelled(result);
		if (progressBar != null) {
			progressBar.dismiss();
			progressBar = null;
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (progressBar != null) {
			progressBar.dismiss();
			progressBar = null;
		}
	}

	public interface OnAfterExecution {
		public void onExecutionCompleted(List<IssueDetailBean> result);
	}

	public void setOnAfterExecution(OnAfterExecution afterExecution) {
		this.afterExecution = afterExecution;
	}

	/**
	 * Needs at least one argument, and a null first argument skips the filter. Only spaces are
	 * encoded: "x y" becomes "&dateFrom=x%20y", which is also written back into params[0]. The
	 * method returns null if there is no response or if parsing throws.
	 */
	private List<IssueDetailBean> executeForIssue(String... params) {
		String output = null;
		if (params != null) {
			if (params[0] != null) {
				String dateString = "&dateFrom=";
				params[0] = params[0].replace(" ", "%20");
				url += (dateString + params[0]);
			}
		}
		Log.i("HCMHomeActivity", "URL is : " + url);
		output = ServerInteractor.getUrlData(null, url);

		if (output != null) {
			try {
				// The parser's result is cast unchecked, so a wrong parser type would fail later
				// when the elements are read.
				List<IssueDetailBean> issueDetailBeanList = (List<IssueDetailBean>) Parser
						.parse(output, Parser.ParserType.ISSUE_DETAIL);
				return issueDetailBeanList;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}
}
