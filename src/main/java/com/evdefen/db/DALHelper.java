/*
 * Wraps one SQLite database file, creating its three tables from DALConstants and exposing insert,
 * update, select and delete methods keyed by the Tables enum. Every method opens the database
 * through the nested SQLiteOpenHelper, stores the handle in the shared db field, prints any
 * exception and returns a sentinel value (-1, false or null) instead of throwing. All public
 * methods are synchronized on the instance, so calls from different threads run one at a time.
 * Cursors returned by select must be closed by the caller.
 */
package com.evdefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

/**
 * Database Helper Class.
 */
public class DALHelper implements DALConstants {

	private static final String TAG = "DALHelper";

	private static final String DATABASE_NAME = "hcm.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate every table, which discards all stored
	 * rows.
	 */
	private static final int DATABASE_VERSION = 27;

	private DALOpenHelper openHelper = null;
	/**
	 * Overwritten by each call with whatever handle that call opened, and never closed by this
	 * class.
	 */
	private SQLiteDatabase db = null;

	protected DALHelper(Context p_context) {
		this.openHelper = new DALOpenHelper(p_context);
	}

	private static class DALOpenHelper extends SQLiteOpenHelper {

		DALOpenHelper(Context p_context) {
			super(p_context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			Log.v(TAG, "creating database");
			db.execSQL(DALConstants.CREATE_DOWNLOAD_ARTICLE_TABLE);
			db.execSQL(DALConstants.CREATE_ISSUE_TABLE);
			db.execSQL(DALConstants.CREATE_PAGE_TABLE);
			Log.v(TAG, "database succesfully created");
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, 
				final int newVersion) {
			for (Tables l_table : Tables.values()) {
				db.execSQL(new StringBuffer("DROP TABLE IF EXISTS ")
						.append(l_table.getTableName()).toString());
			}
			onCreate(db);
		}

	}

	/**
	 * @param p_table Database Table needs to be passed.
	 * @param p_row ContentValues needs to be passed.
	 * @return row ID of the inserted row, or -1 on failure.
	 */
	public synchronized long insert(final Tables p_table, final ContentValues p_row) {
		long l_return = -1l;
		try {
			db = this.openHelper.getWritableDatabase();
			l_return = db.insert(p_table.getTableName(), p_table.getPrimaryKey(), p_row);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l_return;
	}

	/**
	 * Runs every insert in one transaction. An exception skips setTransactionSuccessful, so
	 * endTransaction rolls the whole batch back. SQLiteDatabase.insert reports a failed row by
	 * returning -1 rather than throwing, so that row is skipped and the others still commit.
	 * Nothing is returned to the caller.
	 */
	public synchronized void insertAll(final Tables p_table,
			final List<ContentValues> p_rows) {
		try {
			db = this.openHelper.getWritableDatabase();
			db.beginTransaction();
			for (ContentValues l_row : p_rows) {
				db.insert(p_table.getTableName(), p_table.getPrimaryKey(), l_row);
			}
			db.setTransactionSuccessful();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()){
				db.endTransaction();
			}
		}
	}

	/**
	 * Matches rows on the primary key's value in p_row. If p_row lacks the key,
	 * String.valueOf(null) yields "null", no row matches, and the call returns 0.
	 */
	public synchronized long update(final Tables p_table, final ContentValues p_row) {
		return this.update(p_table, p_row, new StringBuffer(p_table.getPrimaryKey())
				.append("=?").toString(), 
				String.valueOf(p_row.get(p_table.getPrimaryKey())));
	}

	/**
	 * Looks up the primary key first and updates if a row exists, otherwise inserts. It returns
	 * the number of updated rows (for example 1 for an existing ArticleId 5), 0 after a successful
	 * insert, or -1 on failure. A null cursor from select throws at getCount, and that exception
	 * is caught here, so the result is -1.
	 */
	public synchronized long insertOrUpdate(final Tables p_table, 
			final ContentValues p_row) {
		long l_return = -1l;
		Cursor l_Cursor = null;
		try {
			db = this.openHelper.getReadableDatabase();
			String l_pkValue = String.valueOf(p_row.get(p_table.getPrimaryKey()));
			String[] l_selection = {p_table.getPrimaryKey()};
			l_Cursor = this.select(p_table, l_selection, 
					new StringBuffer(p_table.getPrimaryKey()).append("=?").toString(), 
					new String[]{l_pkValue});

			if (l_Cursor.getCount() > 0) {
				Log.v(TAG, new StringBuffer("row exists updating at ").append(l_pkValue).toString());
				l_return = db.update(p_table.getTableName(), p_row, 
						new StringBuffer(p_table.getPrimaryKey()).append("=?").toString(), 
						new String[]{l_pkValue});
			} else {
				Log.v(TAG, new StringBuffer("inserting ...").append(l_pkValue).toString());
				// insert's row ID is collapsed to 0, so callers can tell an insert (0) from an
				// update (a positive count).
				l_return = (this.insert(p_table, p_row) == -1l) ? -1l : 0;
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (l_Cursor != null){
				l_Cursor.close();
			}
		}
		return l_return;
	}

	/**
	 * Runs arbitrary SQL with ? placeholders bound from the args array, and returns null if the
	 * query throws.
	 */
	public synchronized Cursor select(final String p_select_query, final String[] p_selection_clause_args) {
		Cursor l_cursor = null;
		try {
			db = this.openHelper.getReadableDatabase();
			l_cursor = db.rawQuery(p_select_query, p_selection_clause_args);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l_cursor;
	}

	public synchronized Cursor select(final Tables p_table, final String[] p_cols_to_select,
			final String p_select_clause, final String[] p_selection_clause_args) {
		return this.select(p_table, p_cols_to_select, p_select_clause, 
				p_selection_clause_args, null, null, null, null);
	}

	/**
	 * Leaves any of the null clauses out of the generated SELECT, so the four-argument overload
	 * reads with no grouping, ordering or limit.
	 */
	public synchronized Cursor select(final Tables p_table, final String[] p_cols_to_select,
			final String p_select_clause, final String[] p_selection_clause_args,
			final String p_group_by, final String p_having,
			final String p_order_by, final String p_limit) {
		Cursor l_cursor = null;
		try {
			db = this.openHelper.getReadableDatabase();
			l_cursor = db.query(p_table.getTableName(), p_cols_to_select, p_select_clause,
					p_selection_clause_args, p_group_by, p_having, p_order_by, p_limit );
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l_cursor;
	}

	/**
	 * Runs any single non-SELECT statement and reports only whether it threw.
	 */
	public synchronized boolean update(final String p_update_query) {
		boolean l_return = false;
		try {
			db = this.openHelper.getWritableDatabase();
			db.execSQL(p_update_query);
			l_return = true;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l_return;
	}

	public synchronized long update(final Tables p_table, final ContentValues p_row, 
			final String p_where_clause, final String...p_where_args) {
		long l_return = -1l;
		try {
			db = this.openHelper.getWritableDatabase();
			l_return = db.update(p_table.getTableName(), p_row, p_where_clause, p_where_args);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l_return;
	}

	public synchronized int deleteAll(final Tables p_table) {
		int l_deleted_rows = -1;
		try {
			db = this.openHelper.getWritableDatabase();
			// A WHERE clause of "1" matches every row and makes delete return the number of rows
			// removed.
			l_deleted_rows = db.delete(p_table.getTableName(), "1", null);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l_deleted_rows;
	}

	/**
	 * A null where clause deletes every row in the table.
	 */
	public synchronized int delete(final Tables p_table, 
			String p_where_clause, String[] p_where_args) {
		int l_deleted_rows = -1;
		try {
			db = this.openHelper.getWritableDatabase();
			l_deleted_rows = db.delete(p_table.getTableName(), p_where_clause, p_where_args);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l_deleted_rows;
	}
}
