/*
 * Holds the SQLite schema shared with DALHelper. The Tables enum pairs each table name with its
 * primary-key column, and DALHelper reads both for every insert, update and delete. The
 * column-name constants are assembled into three CREATE TABLE statements when the interface is
 * initialised, and DALHelper runs them when the database is created. LastModified appears in all
 * three tables. Issues, articles and pages are linked through plain IssueId and ArticleId integer
 * columns, with no foreign-key constraints.
 */
package com.evdefen.db;

public interface DALConstants {

	/**
	 * Each constant's primary key must match the column declared INTEGER PRIMARY KEY in its CREATE
	 * statement, because DALHelper reads the key's value from ContentValues by this name.
	 */
	public static enum Tables {
		DOWNLOAD_ARTICLE_TABLE("Article_Table", "ArticleId"),
		ISSUE_TABLE("Issue_Table", "IssueId"),
		PAGE_TABLE("Page_Table", "PageId")
		;

		/**
		 * Set once by the constructor and only read after that.
		 */
		private String tableName = null;
		private String primaryKey = null;

		private Tables(String p_table_name, String p_primary_key) {
			this.tableName = p_table_name;
			this.primaryKey = p_primary_key;
		}

		public String getTableName() {
			return tableName;
		}

		public String getPrimaryKey() {
			return primaryKey;
		}
	}

	public static final String ARTICLE_DATE = "ArticleDate";
	public static final String ARTICLE_HTML_FILE_NAME = "ArticleHtmlFileName";
	public static final String LAST_MODIFIED = "LastModified";
	public static final String ARTICLE_TITLE = "ArticleTitle";
	public static final String ARTICLE_SUMMARY = "ArticleSummary";
	public static final String ARTICLE_THUMB_IMAGE_NAME = "ArticleThumbImageName";
	/**
	 * Holds the same text as the primary key of DOWNLOAD_ARTICLE_TABLE, so a ContentValues filled
	 * with this key also serves DALHelper's primary-key lookups.
	 */
	public static final String ARTICLE_ID = "ArticleId";
	public static final String IS_BOOKMARKED = "IsBookmarked";
	public static final String ISSUE_ID = "IssueId";
	/**
	 * Builds "CREATE TABLE Article_Table (ArticleDate TEXT, ..., ArticleId INTEGER PRIMARY KEY,
	 * IsBookmarked INTEGER, IssueId INTEGER);", where IssueId ties each article to its issue.
	 */
	public static final String CREATE_DOWNLOAD_ARTICLE_TABLE = 
			new StringBuffer("CREATE TABLE ")
					.append(DALConstants.Tables.DOWNLOAD_ARTICLE_TABLE.getTableName())
					.append(" (").append(DALConstants.ARTICLE_DATE)
					.append(" TEXT, ").append(DALConstants.ARTICLE_HTML_FILE_NAME)
					.append(" TEXT, ").append(DALConstants.LAST_MODIFIED)
					.append(" TEXT, ").append(DALConstants.ARTICLE_TITLE)
					.append(" TEXT, ").append(DALConstants.ARTICLE_SUMMARY)
					.append(" TEXT, ").append(DALConstants.ARTICLE_THUMB_IMAGE_NAME)
					.append(" TEXT, ").append(DALConstants.ARTICLE_ID)
					.append(" INTEGER PRIMARY KEY, ").append(DALConstants.IS_BOOKMARKED)
					.append(" INTEGER, ").append(DALConstants.ISSUE_ID)
					.append(" INTEGER);").toString();

	public static final String ISSUE_DATE = "IssueDate";
	public static final String ISSUE_COVER_IMAGE_NAME = "IssueCoverImageName";
	public static final String ISSUE_DESC = "IssueDesc";
	public static final String ISSUE_TITLE = "IssueTitle";
	public static final String ISSUE_NO = "IssueNo";
	public static final String ISSUE_FILE_NAME = "IssueFileName";
	public static final String LOGIN_REQUIRED = "LoginRequired";
	/**
	 * Issue rows are keyed by IssueId; IssueNo and LoginRequired are stored as integers.
	 */
	public static final String CREATE_ISSUE_TABLE = 
			new StringBuffer("CREATE TABLE ")
					.append(DALConstants.Tables.ISSUE_TABLE.getTableName())
					.append(" (").append(DALConstants.ISSUE_DATE)
					.append(" TEXT, ").append(DALConstants.ISSUE_COVER_IMAGE_NAME)
					.append(" TEXT, ").append(DALConstants.ISSUE_DESC)
					.append(" TEXT, ").append(DALConstants.ISSUE_TITLE)
					.append(" TEXT, ").append(DALConstants.LAST_MODIFIED)
					.append(" TEXT, ").append(DALConstants.ISSUE_ID)
					.append(" INTEGER PRIMARY KEY, ").append(DALConstants.ISSUE_NO)
					.append(" INTEGER, ").append(DALConstants.ISSUE_FILE_NAME)
					.append(" TEXT, ").append(DALConstants.LOGIN_REQUIRED)
					.append(" INTEGER);").toString();

	public static final String PAGE_TITLE = "PageTitle";
	public static final String PAGE_ID = "PageId";
	public static final String PAGE_FILE_NAME = "PageFileName";
	public static final String PAGE_NO = "PageNo";

	/**
	 * Pages point to their article through ArticleId, and PageNo holds their order within it.
	 */
	public static final String CREATE_PAGE_TABLE = 
			new StringBuffer("CREATE TABLE ")
					.append(DALConstants.Tables.PAGE_TABLE.getTableName())
					.append(" (").append(DALConstants.PAGE_TITLE)
					.append(" TEXT, ").append(DALConstants.LAST_MODIFIED)
					.append(" TEXT, ").append(DALConstants.PAGE_FILE_NAME)
					.append(" TEXT, ").append(DALConstants.PAGE_ID)
					.append(" INTEGER PRIMARY KEY, ").append(DALConstants.ARTICLE_ID)
					.append(" INTEGER, ").append(DALConstants.PAGE_NO)
					.append(" INTEGER);").toString();

}
