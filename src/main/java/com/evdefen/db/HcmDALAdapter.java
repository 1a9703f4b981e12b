/*
 * Stores issues, their articles and each article's pages in three tables through one shared static
 * DALHelper, and reads them back as nested beans. Inserts cascade downward: an issue insert
 * inserts its articles, and each article insert inserts its pages in one batch. Reads cascade the
 * same way: each issue loads its articles by IssueId, and each article loads its pages by
 * ArticleId. Deletes go bottom up, removing pages, then articles, then the issue row. init must
 * run before any other method, because every method calls the static helper; most methods catch
 * and print exceptions, so a failure shows up as a null result or skipped rows.
 */
package com.evdefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.evdefen.beans.ArticleDetailBean;
import com.evdefen.beans.IssueDetailBean;
import com.evdefen.beans.PageDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * This class take care of all the database relating operation for App
 * 
 * 
 */
public class HcmDALAdapter implements DALConstants {

	private static String TAG = "HcmDALAdapter";

	/**
	 * Shared by every method and set once by init; it stays null until init runs, so any earlier
	 * call fails with a NullPointerException.
	 */
	private static DALHelper dalHelper = null;
	/**
	 * Initialise the static DALHelper
	 * 
	 * @param context
	 *            To get access of context and SQLLiteDatabase object
	 */
	public static void init(Context context) {
		// Only the first call creates the helper, and later calls with another context are
		// ignored, so the helper keeps the first context it was given.
		if (dalHelper == null) {
			dalHelper = new DALHelper(context);
			Log.v(TAG, "DB initialized");
		}
	}
	
	

	/**
	 * A null list is ignored. insertIssue catches its own exceptions, so one failing issue does
	 * not stop the rest, and the catch here only sees errors from reading the list.
	 */
	public static void insertIssueList(List<IssueDetailBean> lst) {
		try {
			if (lst == null) {
				return;
			}
			IssueDetailBean cabIssueBean;
			for (int i = 0; i < lst.size(); i++) {
				cabIssueBean = lst.get(i);
				insertIssue(cabIssueBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The issue row is written before its articles. If dalHelper.insert throws, the catch also
	 * skips insertArticleList, so no articles or pages for that issue are written.
	 */
	public static void insertIssue(IssueDetailBean cabIssueBean) {
		if (cabIssueBean == null) {
			return;
		}
		try {

			ContentValues cv = new ContentValues();

			cv.put("IssueDate", cabIssueBean.getIssueDate());
			cv.put("IssueCoverImageName",
					cabIssueBean.getIssueCoverImage());
			cv.put("IssueDesc", cabIssueBean.getIssueDesc());
			cv.put("IssueTitle", cabIssueBean.getIssueTitle());
			cv.put("IssueNo", cabIssueBean.getIssueNo());
			// The boolean is stored as 1 or 0, and it is read back as an int in
			// readIssueFromCursor.
			cv.put("LoginRequired", cabIssueBean.isLoginRequired() ? 1
					: 0);
			cv.put("LastModified", cabIssueBean.getLastModified());
			cv.put("IssueFileName", cabIssueBean.getIssueFileName());

			cv.put("IssueId", cabIssueBean.getIssueId());
			dalHelper.insert(DALConstants.Tables.ISSUE_TABLE, cv);

			insertArticleList(cabIssueBean.getArticleDetailBeanList());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null rather than an empty list when the table has no rows or the query fails, so
	 * callers must null-check. Each issue row starts a query for its articles, and each article
	 * starts a query for its pages: 2 issues with 3 articles each run 1 + 2 + 6 = 9 queries.
	 */
	public static List<IssueDetailBean> getIssueList() {
		List<IssueDetailBean> lst = null;
		Cursor c = null;
		try {
			// A null column list selects every column, so each name that readIssueFromCursor asks
			// for is present in the cursor.
			c = dalHelper.select(DALConstants.Tables.ISSUE_TABLE, null, null, null);
			if ((c != null) && (c.moveToNext())) {
				lst = new ArrayList<IssueDetailBean>();
				do {
					lst.add(readIssueFromCursor(c));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lst;
	}

	public static IssueDetailBean getIssue(int issueId) {
		IssueDetailBean cabIssueBean = null;
		Cursor c = null;
		try {
			// This list must name every column that readIssueFromCursor reads. getColumnIndex
			// returns -1 for a column missing from the cursor, so reading that column would fail.
			String[] columns = { "IssueDate",
					"IssueCoverImageName", "IssueDesc",
					"IssueTitle", "LastModified", "IssueId",
					"LoginRequired", "IssueNo",
					"IssueFileName" };
			c = dalHelper.select(DALConstants.Tables.ISSUE_TABLE, columns, "IssueId=?",
					new String[] { String.valueOf(issueId) });
			// Only the first matching row is read, and further rows with the same IssueId are
			// ignored. The result is null when no row matches or the query throws.
			if ((c != null) && (c.moveToNext())) {
				cabIssueBean = readIssueFromCursor(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return cabIssueBean;
	}

	/**
	 * Reads the row under the cursor without moving it, so the callers own the iteration. Loading
	 * the articles runs a separate query while this cursor is still open. An issue whose IssueId
	 * is 0 or less is given every article in the table, because getArticleList drops its filter
	 * for such ids.
	 */
	private static IssueDetailBean readIssueFromCursor(Cursor c) {
		IssueDetailBean cabIssueBean = new IssueDetailBean();
		cabIssueBean.setIssueDate(c.getString(c.getColumnIndex("IssueDate")));
		cabIssueBean.setIssueCoverImage(c.getString(c.getColumnIndex("IssueCoverImageName")));
		cabIssueBean.setIssueDesc(c.getString(c.getColumnIndex("IssueDesc")));
		cabIssueBean.setIssueTitle(c.getString(c.getColumnIndex("IssueTitle")));
		cabIssueBean.setIssueNo(c.getInt(c.getColumnIndex("IssueNo")));
		cabIssueBean.setIssueId(c.getInt(c.getColumnIndex("IssueId")));
		cabIssueBean.setLoginRequired(c.getInt(c.getColumnIndex("LoginRequired")));
		cabIssueBean.setIssueFileName(c.getString(c.getColumnIndex("IssueFileName")));
		cabIssueBean.setLastModified(c.getString(c.getColumnIndex("LastModified")));

		List<ArticleDetailBean> articleDetailBeanList = getArticleList(cabIssueBean.getIssueId());
		cabIssueBean.setArticleDetailBeanList(articleDetailBeanList);
		return cabIssueBean;
	}

	/**
	 * Removes the issue's articles and their pages before the issue row. The result is true only
	 * when at least one issue row was deleted, whatever happened to the articles. No exception is
	 * caught here.
	 */
	public static boolean deleteIssue(int issueId) {
		int count = 0;
		deleteArticleList(issueId);
		count = dalHelper.delete(DALConstants.Tables.ISSUE_TABLE, "IssueId=?",
				new String[] { String.valueOf(issueId) });
		return (count <= 0 ? false : true);
	}

	/**
	 * A null list is ignored. insertArticle catches its own exceptions, so one bad article does
	 * not stop the others.
	 */
	public static void insertArticleList(List<ArticleDetailBean> lst) {
		try {
			if (lst == null) {
				return;
			}
			ArticleDetailBean cabArticleBean;
			for (int i = 0; i < lst.size(); i++) {
				cabArticleBean = lst.get(i);
				insertArticle(cabArticleBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The article row is written before its pages. Each page keeps the ArticleId already set on
	 * its own bean, so the page list must carry the matching id for getPageList to find the pages
	 * again. IsBookmarked is stored as an int and read back with setBookmarkedInInt.
	 */
	public static void insertArticle(ArticleDetailBean cabArticleBean) {
		if (cabArticleBean == null) {
			return;
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("ArticleDate", cabArticleBean.getArticleDate());
			cv.put("ArticleHtmlFileName",
					cabArticleBean.getArticleHtmlFileName());
			cv.put("ArticleId", cabArticleBean.getArticleId());
			cv.put("ArticleTitle", cabArticleBean.getArticleTitle());
			cv.put("ArticleSummary", cabArticleBean.getArticleSummary());
			cv.put("ArticleThumbImageName", cabArticleBean.getArticleThumbImageName());
			cv.put("LastModified", cabArticleBean.getLastModified());
			cv.put("IssueId", cabArticleBean.getIssueId());
			cv.put("IsBookmarked", cabArticleBean.isBookmarkedInInt());
			dalHelper.insert(DALConstants.Tables.DOWNLOAD_ARTICLE_TABLE, cv);
			
			insertPageList(cabArticleBean.getPageDetailBeanList());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	/**
	 * An issueId above 0 limits the result to that issue. Zero or a negative id returns the
	 * articles of all issues. The result is null when nothing matches, and each article carries
	 * its pages, loaded by its ArticleId.
	 */
	public static List<ArticleDetailBean> getArticleList(int issueId) {
		List<ArticleDetailBean> lst = null;
		ArticleDetailBean cabArticleBean = null;
		Cursor c = null;
		try {
			if(issueId>0){
				String[] columns = { "ArticleId", "ArticleDate",
						"ArticleHtmlFileName", "ArticleTitle",
						"ArticleSummary", "ArticleThumbImageName", "LastModified",
						"IssueId", "IsBookmarked"};
				c = dalHelper.select(DALConstants.Tables.DOWNLOAD_ARTICLE_TABLE, columns, "IssueId=?",
						new String[] { String.valueOf(issueId) });
			}else{
				// Selecting all columns covers every column read in the loop below.
				c = dalHelper.select(DALConstants.Tables.DOWNLOAD_ARTICLE_TABLE, null, null, null);
			}
			if ((c != null) && (c.moveToNext())) {
				lst = new ArrayList<ArticleDetailBean>();
				do {
					cabArticleBean = new ArticleDetailBean();
					cabArticleBean.setArticleId(c.getInt(c.getColumnIndex("ArticleId")));
					cabArticleBean.setArticleDate(c.getString(c.getColumnIndex("ArticleDate")));
					cabArticleBean.setArticleHtmlFileName(c.getString(c.getColumnIndex("ArticleHtmlFileName")));
					cabArticleBean.setArticleTitle(c.getString(c.getColumnIndex("ArticleTitle")));
					cabArticleBean.setArticleSummary(c.getString(c.getColumnIndex("ArticleSummary")));
					cabArticleBean.setArticleThumbImageName(c.getString(c.getColumnIndex("ArticleThumbImageName")));
					cabArticleBean.setIssueId(c.getInt(c.getColumnIndex("IssueId")));
					cabArticleBean.setLastModified(c.getString(c.getColumnIndex("LastModified")));
					cabArticleBean.setBookmarkedInInt(c.getInt(c.getColumnIndex("IsBookmarked")));
					
					List<PageDetailBean> lstPageBean = getPageList(cabArticleBean.getArticleId());
					cabArticleBean.setPageDetailBeanList(lstPageBean);
					lst.add(cabArticleBean);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lst;
	}

	/**
	 * Only the first row with this ArticleId is used. The result is null when none exists, and
	 * updateBookmarkStatus relies on that null to decide between update and insert.
	 */
	public static ArticleDetailBean getArticle(int articleId) {
		ArticleDetailBean cabArticleBean = null;
		Cursor c = null;
		try {
			String[] columns = { "ArticleId", "ArticleDate",
					"ArticleHtmlFileName", "ArticleTitle",
					"ArticleSummary", "ArticleThumbImageName", "LastModified",
					"IssueId", "IsBookmarked"};
			c = dalHelper.select(DALConstants.Tables.DOWNLOAD_ARTICLE_TABLE, columns, "ArticleId=?",
					new String[] { String.valueOf(articleId) });
			if ((c != null) && (c.moveToNext())) {
				cabArticleBean = new ArticleDetailBean();
				cabArticleBean.setArticleId(c.getInt(c.getColumnIndex("ArticleId")));
				cabArticleBean.setArticleDate(c.getString(c.getColumnIndex("ArticleDate")));
				cabArticleBean.setArticleHtmlFileName(c.getString(c.getColumnIndex("ArticleHtmlFileName")));
				cabArticleBean.setArticleTitle(c.getString(c.getColumnIndex("ArticleTitle")));
				cabArticleBean.setArticleSummary(c.getString(c.getColumnIndex("ArticleSummary")));
				cabArticleBean.setArticleThumbImageName(c.getString(c.getColumnIndex("ArticleThumbImageName")));
				cabArticleBean.setIssueId(c.getInt(c.getColumnIndex("IssueId")));
				cabArticleBean.setLastModified(c.getString(c.getColumnIndex("LastModified")));
				cabArticleBean.setBookmarkedInInt(c.getInt(c.getColumnIndex("IsBookmarked")));
				
				List<PageDetailBean> lstPageBean = getPageList(cabArticleBean.getArticleId());
				cabArticleBean.setPageDetailBeanList(lstPageBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return cabArticleBean;
	}

	/**
	 * The article's pages are deleted first, then the row itself. The result is true only when at
	 * least one article row was removed.
	 */
	public static boolean deleteArticle(int articleId) {
		deletePageList(articleId);
		int count = dalHelper.delete(DALConstants.Tables.DOWNLOAD_ARTICLE_TABLE, "ArticleId=?",
				new String[] { String.valueOf(articleId) });
		return count <= 0 ? false : true;
	}

	/**
	 * Article ids are gathered first, because page rows hold only ArticleId and would be left
	 * behind once the article rows are gone. The result is false for an issue with no articles,
	 * and deleteIssue ignores it.
	 */
	public static boolean deleteArticleList(int issueId) {
		List<ArticleDetailBean> lstArticles = getArticleList(issueId);
		if(lstArticles != null){
			for(int i=0; i< lstArticles.size();i++){
				ArticleDetailBean articleDetailBean =  lstArticles.get(i);
				int articleId = articleDetailBean.getArticleId();
				deletePageList(articleId);
			}
		}
		
		int count = dalHelper.delete(DALConstants.Tables.DOWNLOAD_ARTICLE_TABLE, "IssueId=?",
				new String[] { String.valueOf(issueId) });
		return (count <= 0 ? false : true);
	}

	/**
	 * Builds all row values first and hands them to insertAll in a single call. A null element
	 * throws at its first getter, and the catch then drops the whole list, so no page of that list
	 * is written. An empty list still reaches insertAll.
	 */
	public static void insertPageList(List<PageDetailBean> lst) {
		try {
			if (lst == null) {
				return;
			}
			List<ContentValues> lstPageDetails = new ArrayList<ContentValues>();
			PageDetailBean cabPage;
			ContentValues cv;
			for (int i = 0; i < lst.size(); i++) {
				cabPage = lst.get(i);
				cv = new ContentValues();
				cv.put("PageId", cabPage.getPageId());
				cv.put("PageTitle", cabPage.getPageTitle());
				cv.put("PageNo", cabPage.getPageNo());
				cv.put("ArticleId", cabPage.getArticleId());
				cv.put("LastModified", cabPage.getLastModified());
				cv.put("PageFileName", cabPage.getPageFileName());
				lstPageDetails.add(cv);
			}
			// The whole batch goes to insertAll as one list, unlike articles and issues, which are
			// inserted one row at a time.
			dalHelper.insertAll(DALConstants.Tables.PAGE_TABLE, lstPageDetails);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the same six columns as insertPageList, for a single page. A null page is ignored.
	 */
	public static void insertPage(PageDetailBean cabPage) {
		if (cabPage == null) {
			return;
		}
		try {
			ContentValues cv = new ContentValues();

			cv.put("PageId", cabPage.getPageId());
			cv.put("PageTitle", cabPage.getPageTitle());
			cv.put("PageNo", cabPage.getPageNo());
			cv.put("ArticleId", cabPage.getArticleId());
			cv.put("LastModified", cabPage.getLastModified());
			cv.put("PageFileName", cabPage.getPageFileName());
			dalHelper.insert(DALConstants.Tables.PAGE_TABLE, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An articleId above 0 filters by article. Zero or a negative id returns every page in the
	 * table. The result is null when there are no rows or the query throws.
	 */
	public static List<PageDetailBean> getPageList(int articleId) {
		List<PageDetailBean> lst = null;
		PageDetailBean cabPageBean;
		Cursor c = null;
		try {
			if(articleId>0){
				String[] columns = { "PageTitle", "LastModified",
						"PageId", "ArticleId", "PageNo","PageFileName" };
				c = dalHelper.select(DALConstants.Tables.PAGE_TABLE, columns, "ArticleId=?",
						new String[] { String.valueOf(articleId) });
			}else{
				c = dalHelper.select(DALConstants.Tables.PAGE_TABLE, null, null, null);
			}
			if ((c != null) && (c.moveToNext())) {
				lst = new ArrayList<PageDetailBean>();
				do {
					cabPageBean = new PageDetailBean();
					cabPageBean.setArticleId(c.getInt(c
							.getColumnIndex("ArticleId")));
					cabPageBean.setPageId(c.getInt(c
							.getColumnIndex("PageId")));
					cabPageBean.setPageNo(c.getInt(c
							.getColumnIndex("PageNo")));
					cabPageBean.setPageTitle(c.getString(c
							.getColumnIndex("PageTitle")));
					cabPageBean.setLastModified(c.getString(c
							.getColumnIndex("LastModified")));
					cabPageBean.setPageFileName(c.getString(c
							.getColumnIndex("PageFileName")));
					lst.add(cabPageBean);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return lst;
	}

	/**
	 * Only the first row with this PageId is read. The result is null when none exists.
	 */
	public static PageDetailBean getPage(int pageId) {
		PageDetailBean cabPageBean = null;
		Cursor c = null;
		try {
			String[] columns = { "PageTitle", "LastModified",
					"PageId", "ArticleId", "PageNo", "PageFileName" };
			c = dalHelper.select(DALConstants.Tables.PAGE_TABLE, columns, "PageId=?",
					new String[] { String.valueOf(pageId) });
			if ((c != null) && (c.moveToNext())) {
				cabPageBean = new PageDetailBean();
				cabPageBean.setArticleId(c.getInt(c
						.getColumnIndex("ArticleId")));
				cabPageBean.setPageId(c.getInt(c.getColumnIndex("PageId")));
				cabPageBean.setPageNo(c.getInt(c.getColumnIndex("PageNo")));
				cabPageBean.setPageTitle(c.getString(c
						.getColumnIndex("PageTitle")));
				cabPageBean.setLastModified(c.getString(c
						.getColumnIndex("LastModified")));
				cabPageBean.setPageFileName(c.getString(c
						.getColumnIndex("PageFileName")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return cabPageBean;
	}

	/**
	 * True only when at least one page row was removed.
	 */
	public static boolean deletePage(int pageId) {
		int count = dalHelper.delete(DALConstants.Tables.PAGE_TABLE, "PageId=?",
				new String[] { String.valueOf(pageId) });
		return (count > 0 ? true : false);
	}

	/**
	 * Removes every page of one article. The result is false when the article had no pages, which
	 * callers ignore.
	 */
	public static boolean deletePageList(int articleId) {
		int count = dalHelper.delete(DALConstants.Tables.PAGE_TABLE, "ArticleId=?",
				new String[] { String.valueOf(articleId) });
		return (count > 0 ? true : false);
	}
	
	/**
	 * Returns only articles whose IsBookmarked value is 1 within the given issue. Unlike
	 * getArticleList, an issueId of 0 or less is not widened to all issues. The result is null
	 * when nothing matches.
	 */
	public static List<ArticleDetailBean> getArticlesByBookmark(int issueId) {
		List<ArticleDetailBean> lst = null;
		ArticleDetailBean cabArticleBean = null;
		Cursor c = null;
		try {
			String[] columns = { "ArticleId", "ArticleDate",
					"ArticleHtmlFileName", "ArticleTitle",
					"ArticleSummary", "ArticleThumbImageName", "LastModified",
					"IssueId", "IsBookmarked"};
			c = dalHelper.select(DALConstants.Tables.DOWNLOAD_ARTICLE_TABLE, columns, "IsBookmarked=? and IssueId=?",
					new String[] { String.valueOf(1), String.valueOf(issueId) });
			if ((c != null) && (c.moveToNext())) {
				lst = new ArrayList<ArticleDetailBean>();
				do {
					cabArticleBean = new ArticleDetailBean();
					cabArticleBean.setArticleId(c.getInt(c.getColumnIndex("ArticleId")));
					cabArticleBean.setArticleDate(c.getString(c.getColumnIndex("ArticleDate")));
					cabArticleBean.setArticleHtmlFileName(c.getString(c.getColumnIndex("ArticleHtmlFileName")));
					cabArticleBean.setArticleTitle(c.getString(c.getColumnIndex("ArticleTitle")));
					cabArticleBean.setArticleSummary(c.getString(c.getColumnIndex("ArticleSummary")));
					cabArticleBean.setArticleThumbImageName(c.getString(c.getColumnIndex("ArticleThumbImageName")));
					cabArticleBean.setIssueId(c.getInt(c.getColumnIndex("IssueId")));
					cabArticleBean.setLastModified(c.getString(c.getColumnIndex("LastModified")));
					cabArticleBean.setBookmarkedInInt(c.getInt(c.getColumnIndex("IsBookmarked")));
					
					List<PageDetailBean> lstPageBean = getPageList(cabArticleBean.getArticleId());
					cabArticleBean.setPageDetailBeanList(lstPageBean);
					lst.add(cabArticleBean);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lst;
	}


	public static void updateBookmarkStatus(ArticleDetailBean articleBean, boolean isBookmarked) {

		// If a row for this article exists, only its IsBookmarked column is changed and the other
		// fields of articleBean are ignored. If no row exists, the whole bean is inserted with its
		// bookmark state set to isBookmarked. A null articleBean throws here.
		int articleId = articleBean.getArticleId();
		// The loaded article, with its pages, serves only as an existence check here.
		ArticleDetailBean articleDetailBean = getArticle(articleId);
		if(articleDetailBean != null){
			ContentValues values = new ContentValues();
			values.put("IsBookmarked", (isBookmarked? 1: 0));
			
			String selection = "ArticleId=?";
			
			// Only IsBookmarked changes, and only in rows with this ArticleId. The count is logged
			// and not returned.
			long numOfUpdate = dalHelper.update(DALConstants.Tables.DOWNLOAD_ARTICLE_TABLE, values, selection, String.valueOf(articleId));
			Log.i(TAG, "Updated IsBookmark column in Article table with "+numOfUpdate+" row.");
		}else{
			// The flag is set on the caller's own bean before the insert, so insertArticle stores
			// the requested state and the caller's object is changed too.
			articleBean.setBookmarkedInBoolean(isBookmarked);
			insertArticle(articleBean);
		}
	}

}
