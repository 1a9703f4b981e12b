/*
 * Stores page HTML in the OFFLINE_DATA table, keyed by URL, and reads it back for offline display
 * and text search. The constructor puts the context into a static field that the static getData
 * and getListOfSearchItem both use. An OfflineDataManager must therefore be built before either of
 * them is called, and each new one replaces the context for all callers. Both writers upsert: they
 * look up the URL, update when a row exists and insert otherwise.
 */
package com.draviria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.draviria.pojo.SearchArticle;

import java.util.ArrayList;

public class OfflineDataManager {

	private static  String TABLE_NAME_OFFLINE_DATA="OFFLINE_DATA";
	/**
	 * Shared by every instance and by the static methods; it holds the context from the most
	 * recent constructor call.
	 */
	private static Context context;
	/**
	 * A projection with only URL, used to check whether a row exists before a write or a read.
	 */
	private static String[] Column={"URL"};
	private static String[] data={"DATA"};
	public OfflineDataManager(Context ctx)
	{
		context=ctx;
		System.out.println("context:::::::"+context);
	}
	/**
	 * Writes only URL and DATA. An update leaves TITLE, DISCRIPTION and IMAGE as they were, and an
	 * insert leaves them unset.
	 */
	public void setSubcatData(String url,String htmlData,String imageUrl)
	{
		DBHelper dbHelpler=new DBHelper(context);
		SQLiteDatabase db=dbHelpler.getWritableDatabase();
		ContentValues c=new ContentValues();
		c.put("URL", url);
		c.put("DATA",htmlData);
		Log.i("gg", "url"+url);
		String condition="URL=?";
		String[] conditionArgs={url};
		Cursor cursor = db.query(TABLE_NAME_OFFLINE_DATA, Column, condition, conditionArgs, null, null, null);
		System.out.println("cursor count::::::::::::"+cursor.getCount());
		if(cursor!=null && cursor.getCount()>0)
		{
			db.update(TABLE_NAME_OFFLINE_DATA, c, condition, conditionArgs);
		}
		else
		{
			db.insert(TABLE_NAME_OFFLINE_DATA, null, c);
		}
		db.close();
		dbHelpler.close();
	}
	/**
	 * Upserts a full article row, including the title, description and image name shown in search
	 * results.
	 */
	public void setData(String title,String url,String htmlData,String imageName,String discription)
	{
		DBHelper dbHelpler=new DBHelper(context);
		SQLiteDatabase db=dbHelpler.getWritableDatabase();
		ContentValues c=new ContentValues();
		c.put("TITLE", title);
		c.put("URL", url);
		c.put("DATA",htmlData);
		c.put("DISCRIPTION", discription);
		c.put("IMAGE", imageName);
		String condition="URL=?";
		String[] conditionArgs={url};
		Cursor cursor = db.query(TABLE_NAME_OFFLINE_DATA, Column, condition, conditionArgs, null, null, null);
		System.out.println("cursor count in internal data::::::::::::"+cursor.getCount());
		if(cursor!=null && cursor.getCount()>0)
		{
			System.out.println("update table data  ::::::::::::::::");
			db.update(TABLE_NAME_OFFLINE_DATA, c, condition, conditionArgs);
		}
		else
		{
			db.insert(TABLE_NAME_OFFLINE_DATA, null, c);
		}
		db.close();
		dbHelpler.close();
	}
	/**
	 * Returns a two-element array holding DATA and then IMAGE; when no row has the URL, both
	 * elements are null.
	 */
	public static String[] getData(String url)
	{
		
		DBHelper dbHelpler=new DBHelper(context);
		SQLiteDatabase db=dbHelpler.getWritableDatabase();
		String data=null,condition="URL=?";
		String[] conditionArgs={url};
		String imageName;
		String[] arrayStr=new String[2];
		Cursor cursor = db.query(TABLE_NAME_OFFLINE_DATA, Column, condition, conditionArgs, null, null, null);
		if(cursor!=null && cursor.getCount()>0)
		{
			// After the existence check, the table is queried again with all columns so that DATA
			// and IMAGE can be read from the first matching row.
			cursor = db.query(TABLE_NAME_OFFLINE_DATA, null, condition, conditionArgs, null, null, null);
			cursor.moveToFirst();
			data=cursor.getString(cursor.getColumnIndex("DATA"));
			imageName=cursor.getString(cursor.getColumnIndex("IMAGE"));
			arrayStr[0]=data;
			arrayStr[1]=imageName;
		}
		else
		{
			arrayStr[0]=data;
		}
		db.close();
		dbHelpler.close();
		return  arrayStr;
		
	}
	public static ArrayList<SearchArticle> getListOfSearchItem(String text) {
		
		DBHelper dbHelpler=new DBHelper(context);
		SQLiteDatabase db=dbHelpler.getWritableDatabase();
		
		ArrayList<SearchArticle> mSearchArticleList=null;
		
		// LIKE with the search text wrapped in percent signs matches any DATA containing it. A
		// percent sign or underscore inside the text acts as a wildcard.
		String condition="DATA LIKE ?";
		String[] conditionArgs={"%"+text+"%"};
		System.out.println("condition:::::::::::::::"+condition);
		
		Cursor	cursor = db.query(TABLE_NAME_OFFLINE_DATA, null, condition, conditionArgs, null, null, null);
		System.out.println("cursor count::::::::::::"+cursor.getCount());
		
		// Returns null when no row matches. When rows match, it returns a list that can still be
		// empty after the URL filter below.
		if(cursor!=null && cursor.getCount()>0)
		{
			mSearchArticleList=new ArrayList<SearchArticle>();
			for(int i=0;i<cursor.getCount();i++)
			{
				cursor.moveToPosition(i);
				String discription=cursor.getString(cursor.getColumnIndex("DISCRIPTION"));
				String title=cursor.getString(cursor.getColumnIndex("TITLE"));
				String url=cursor.getString(cursor.getColumnIndex("URL"));
				// A URL ending in a slash is skipped. Otherwise only URLs that start with "http"
				// are added, so a relative path such as "page.html" is dropped.
				if(url.substring(url.length() - 1).equals("/"))
				{
					System.out.println("url::::::::"+url);
				}
				else if(url.startsWith("http")){
					System.out.println("url in else::::::::"+url);
					mSearchArticleList.add(new SearchArticle(title,url,discription));				
				}
				
			}
		}
		cursor.close();
		db.close();
		dbHelpler.close();
		
		return mSearchArticleList;	
		
	}
}
