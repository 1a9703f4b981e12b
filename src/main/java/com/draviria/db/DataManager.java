/*
 * Reads and writes the CATEGORY and SUB_CATEGORY tables through DBHelper, builds Category objects
 * with their SubCategory children, toggles the IS_MYROW flag that marks favourites, syncs
 * sub-category rows from a server list, and applies fixed data edits after an upgrade. Each
 * database method opens its own helper and database and closes both before it returns, so no
 * connection is shared between calls. getAllCategory keeps its result in the instance field
 * categoryList, so later calls on the same object return that list without rereading the tables.
 */
package com.draviria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;

import com.draviria.pojo.Category;
import com.draviria.pojo.CategoryFromServer;
import com.draviria.pojo.SubCategory;
import com.draviria.utils.FileDownloader;
import com.draviria.utils.HcoConstants;

import java.util.ArrayList;

/**
 * 
 * This class manages database related transaction.
 */
public class DataManager {
	private static  String TABLE_NAME_CATEGORY="CATEGORY";
	private static  String TABLE_NAME_SUB_CATEGORY="SUB_CATEGORY";
	/**
	 * A projection holding only URL, which insertData uses to test whether a row with a given URL
	 * already exists.
	 */
	private static String[] Column={"URL"};
	private DataManager()
	{
	}
	/** 
	 * Static method to get a DataManager object.
	 * 
	 * @return returns a DataManager object.
	 */
	public static DataManager getDataManager()
	{
		// Returns instance when it is set, otherwise a fresh DataManager whose category cache
		// starts empty.
		return instance!=null?instance:new DataManager();
	}
	private ArrayList<Category> categoryList;
	private static DataManager instance; 

	/**
	 * returns all the category from setting database.
	 * 
	 * @return returns all the category from setting database.
	 */

	public ArrayList<Category> getAllCategory(Context context)
	{
		// Only the first call on an object queries the tables; later calls return the same list
		// even if rows have changed since, for example after setAsFav.
		if(categoryList==null)
		{
			categoryList=new ArrayList<Category>();
			DBHelper dbHelpler=new DBHelper(context);
			SQLiteDatabase db=dbHelpler.getWritableDatabase();
			Cursor c=db.query(TABLE_NAME_CATEGORY, null, null, null, null, null, null);
			// For each category row, addSubCategories opens a second helper and database while
			// this cursor is still open, and fills the Category before it is added.
			for(int i=0 ;(c!=null && i<c.getCount());i++)
			{
				c.moveToPosition(i);
				// CAT_ID, CAT_NAME and BG are passed to the Category constructor in that order.
				Category cat=new Category(c.getInt(c.getColumnIndex("CAT_ID")),c.getString(c.getColumnIndex("CAT_NAME")),c.getString(c.getColumnIndex("BG")));
				addSubCategories(context,cat,false);
				categoryList.add(cat);

			}
			c.close();
			db.close();
			dbHelpler.close();
		}
		return categoryList;
	}

	/**
	 * add all the subcategory to category object.
	 * 
	 * @param context, Context of inflating activity.
	 * @param cat,  category refrence
	 * @param isFavourite whether favourite or all.
	 */
	private void  addSubCategories(Context context,Category cat,boolean isFavourite)
	{
		DBHelper dbHelpler=new DBHelper(context);
		SQLiteDatabase db=dbHelpler.getWritableDatabase();
		Cursor c;
		// False filters on CATEGORY equal to the given category's id; true takes every row with
		// IS_MYROW=1 in any category and ignores the id entirely.
		if(!isFavourite)
		{
			c=db.query(TABLE_NAME_SUB_CATEGORY, null, " CATEGORY="+cat.getId()+" ", null, null, null, null);	
		}
		else
		{
			c=db.query(TABLE_NAME_SUB_CATEGORY, null, " IS_MYROW=1 ", null, null, null, null);

		}

		for(int i=0;(c!=null && i<c.getCount());i++)
		{
			c.moveToPosition(i);
			SubCategory subCategory=new SubCategory(c.getInt(c.getColumnIndex("ID")),
					c.getInt(c.getColumnIndex("CATEGORY")),
					c.getString(c.getColumnIndex("NAME")),
					c.getString(c.getColumnIndex("URL")),
					c.getString(c.getColumnIndex("IMAGE")));

			Log.i("ggg", "sub cat"+subCategory.getCategory()
					+".."+subCategory.getTitle());
			cat.addSubCategory(subCategory);
		}
		c.close();
		db.close();
		dbHelpler.close();

	}

	/**
	 * return all the favroite category from setting database.
	 * 
	 * @return  all the favroite category from setting database.
	 */
	public Category getFavCategory(Context context)
	{
		// A category with id 0 that is never stored in the tables; it is filled with the favourite
		// rows from all categories.
		Category myFavCategory=new Category(0,"MY TOPICS","WHITE");
		addSubCategories(context,myFavCategory,true);
		return myFavCategory;

	}

	/**
	 * set as fav.
	 * 
	 * @param context of inflating activity.
	 * @param int category.
	 * @param int row id.
	 */

	public static int setAsFav(Context context,int category,int id)
	{
		DBHelper dbHelpler=new DBHelper(context);
		SQLiteDatabase db=dbHelpler.getWritableDatabase();
		ContentValues c=new ContentValues();
		c.put("IS_MYROW", 1);
		// Both keys must match. The return value is the number of rows changed, which is 0 when no
		// row has that CATEGORY and ID pair.
		int ret=db.update(TABLE_NAME_SUB_CATEGORY, c, " CATEGORY='"+category+"' AND  ID='"+id+"'",null);
		db.close();
		dbHelpler.close();
		return ret;

	}
	/**
	 * Works like setAsFav but writes 0 to IS_MYROW, which drops the row from getFavCategory's
	 * results.
	 */
	public static int removeFromFav(Context context,int category,int id)
	{
		DBHelper dbHelpler=new DBHelper(context);
		SQLiteDatabase db=dbHelpler.getWritableDatabase();
		ContentValues c=new ContentValues();
		c.put("IS_MYROW", 0);
		int ret=db.update(TABLE_NAME_SUB_CATEGORY, c, " CATEGORY='"+category+"' AND  ID='"+id+"'",null);
		db.close();
		dbHelpler.close();
		return ret;

	}

	/**
	 * For each server item it looks up rows by URL, downloads and saves the item's image, then
	 * deletes, updates or inserts. A null list skips the loop but still opens and closes the
	 * database.
	 */
	public static void insertData(Context context, ArrayList<CategoryFromServer> imgList)
	{
		DBHelper dbHelpler=new DBHelper(context);
		SQLiteDatabase db=dbHelpler.getWritableDatabase();
		// One ContentValues is reused for every item; the same four keys are put on each pass, so
		// no value is carried over from the previous item.
		ContentValues c=new ContentValues();
		String condition="";

		if(imgList!=null)
		{
		for(int i=0;i< imgList.size();i++)
		{
			condition="URL=?";
			String[] conditionArgs={imgList.get(i).getUrl()};
			// This cursor is used only for its row count, which chooses between update and insert.
			Cursor cur = db.query(TABLE_NAME_SUB_CATEGORY, Column, condition, conditionArgs, null, null, null);
			c.put("IMAGE", imgList.get(i).getImageName());
			c.put("NAME", imgList.get(i).getName());
			c.put("URL", imgList.get(i).getUrl());
			// Every synced row is written with CATEGORY 1, so an update also moves an existing row
			// with that URL into category 1.
			c.put("CATEGORY","1");
			
			System.out.println("Image name"+imgList.get(i).getImageName()); 
			System.out.println("Image name"+imgList.get(i).getName());
			
		    // The image is fetched and saved for every item before the database write, including
		    // items that are then deleted.
		    Bitmap bitmap=FileDownloader.DownloadImage(HcoConstants.SERVER_LOCATION+imgList.get(i).getImageName());
			HcoConstants.saveImageToSDCard(bitmap,imgList.get(i).getImageName());
			
			System.out.println("ISACTIVE:::::"+imgList.get(i).getIsActive());
			
			// An IsActive value of "0" deletes every row with that URL, whatever the other fields
			// hold.
			if(imgList.get(i).getIsActive().equals("0"))
			{
				System.out.println("delet::::::");
				db.delete(TABLE_NAME_SUB_CATEGORY, condition, conditionArgs);
			}
			else if(cur!=null && cur.getCount()>0)
			{
				db.update(TABLE_NAME_SUB_CATEGORY, c, condition, conditionArgs);
			}
			else if(!imgList.get(i).getName().equals("AAP eBooks"))
			{
				db.insert(TABLE_NAME_SUB_CATEGORY, null, c);
			}
			cur.close();
		}
		}
		db.close();
		dbHelpler.close();


	}
	/**
	 * Runs four fixed statements: it removes the row with that name from category 1 and renames
	 * three rows found by their CATEGORY and ID pairs. mIsUpgrade is cleared only after all four
	 * have run, so it stays set if execSQL throws.
	 */
	public void upgrade(Context context)
	{
		DBHelper dbHelpler=new DBHelper(context);
		SQLiteDatabase db=dbHelpler.getWritableDatabase();
		db.execSQL("delete from "+TABLE_NAME_SUB_CATEGORY+" where CATEGORY='1' and NAME='AAP eBooks'");
		db.execSQL("update "+TABLE_NAME_SUB_CATEGORY+" set NAME='Health Management' where CATEGORY='8' and ID='1'");
		db.execSQL("update "+TABLE_NAME_SUB_CATEGORY+" set NAME='Vaccine Preventable' where CATEGORY='9' and ID='3'");
		db.execSQL("update "+TABLE_NAME_SUB_CATEGORY+" set NAME='Immunization' where CATEGORY='7' and ID='1'");
		db.close();
		dbHelpler.close();
		DBHelper.mIsUpgrade = false;
	}
}
