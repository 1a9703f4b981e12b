/*
 * On first open, SQLiteOpenHelper calls onCreate, which builds the tables and inserts one row per
 * entry of the two seed arrays. All sub-categories start with IS_MYROW 0. A version increase only
 * raises the static mIsUpgrade flag and changes no table or row here.
 */
package com.draviria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's settings database. It creates the CATEGORY, SUB_CATEGORY and OFFLINE_DATA
 * tables and seeds the categories and their sub-categories.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Renaming the file opens a new, empty database that onCreate seeds afresh, and the data in
	 * the old file is no longer read.
	 */
	private static final String DATABASE_NAME = "hco.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, not onCreate, on a database
	 * already on a device. New seed entries below would therefore not reach it through this class.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Set by onUpgrade. HomeActivity then runs DataManager.upgrade, which clears it.
	 */
	public static boolean mIsUpgrade = false;

	/**
	 * Seeded categories: id, name and the drawable name of the title background. Id 2 holds
	 * nothing.
	 */
	private static final Object[][] CATEGORIES = {
			{ 1, "Apps", "category_bg_apps" },
			{ 3, "Tips & Tools", "category_bg_tips_tools" },
			{ 4, "Newsletter", "category_bg_newsletter" },
			{ 5, "Ages & Stages", "category_bg_ages_stages" },
			{ 6, "Healthy Living", "category_bg_healthy_living" },
			{ 7, "Safety & Prevention", "category_bg_safety_prevention" },
			{ 8, "Family Life", "category_bg_family_life" },
			{ 9, "Health Issues", "category_bg_health_issues" } };

	/**
	 * Seeded sub-categories: category id, name, page url and icon drawable name. Within a category
	 * they are inserted in this order, which gives their positions in the row. In Apps an empty
	 * url opens the magazine.
	 */
	private static final Object[][] SUB_CATEGORIES = {
			{ 1, "KidsDoc", "market://details?id=com.gss.android.KidsDoc", "home_app_kidsdoc" },
			{ 1, "HealthyChildren", "", "home_app_healthy_children" },

			{ 3, "Ask the Pedeatrician", "http://www.healthychildren.org/english/tips-tools/ask-the-pediatrician/Pages/all-questions.aspx", "home_tips_ask_the_pediatrician" },
			{ 3, "Find a Pedeatrician", "http://www.healthychildren.org/English/tips-tools/find-pediatrician/pages/pediatrician-referral-service.aspx", "home_tips_pediatrician_finder" },

			{ 4, "Newsletters", "http://www.healthychildren.org/English/tips-tools/newsletters/Pages/default.aspx", "home_news_letters" },

			{ 5, "Prenatal", "http://www.healthychildren.org/english/ages-stages/prenatal/", "home_ages1" },
			{ 5, "Baby:0-12 mos", "http://www.healthychildren.org/english/ages-stages/baby/", "home_ages2" },
			{ 5, "Toddler:1-3yrs", "http://www.healthychildren.org/english/ages-stages/toddler/", "home_ages3" },
			{ 5, "Preschool:3-5yrs", "http://www.healthychildren.org/english/ages-stages/preschool/", "home_ages4" },
			{ 5, "Gradeschool:5-12yrs", "http://www.healthychildren.org/english/ages-stages/gradeschool/", "home_ages5" },
			{ 5, "Teen:12-18yrs", "http://www.healthychildren.org/english/ages-stages/teen/", "home_ages6" },
			{ 5, "Young Adult 18-21yrs", "http://www.healthychildren.org/english/ages-stages/young-adult/", "home_ages7" },

			{ 6, "Emotional Wellness", "http://www.healthychildren.org/english/healthy-living/emotional-wellness/", "home_healthy_living1" },
			{ 6, "Fitness", "http://www.healthychildren.org/english/healthy-living/fitness/", "home_healthy_living2" },
			{ 6, "Nutrition", "http://www.healthychildren.org/english/healthy-living/nutrition/", "home_healthy_living3" },
			{ 6, "Oral Health", "http://www.healthychildren.org/english/healthy-living/oral-health/", "home_healthy_living4" },
			{ 6, "Sports", "http://www.healthychildren.org/english/healthy-living/sports/", "home_healthy_living5" },

			{ 7, "All Around", "http://www.healthychildren.org/english/safety-prevention/all-around/", "home_safety1" },
			{ 7, "At Home", "http://www.healthychildren.org/english/safety-prevention/at-home/", "home_safety2" },
			{ 7, "At Play", "http://www.healthychildren.org/english/safety-prevention/at-play/", "home_safety3" },
			{ 7, "Immunizations", "http://www.healthychildren.org/english/safety-prevention/immunizations/", "home_safety4" },
			{ 7, "On the Go", "http://www.healthychildren.org/english/safety-prevention/on-the-go/", "home_safety5" },

			{ 8, "Family Dynamics", "http://www.healthychildren.org/english/family-life/family-dynamics/", "home_family_life1" },
			{ 8, "Health Management-Medical Home", "http://www.healthychildren.org/english/family-life/health-management/", "home_family_life2" },
			{ 8, "Media", "http://www.healthychildren.org/english/family-life/media/", "home_family_life3" },
			{ 8, "Work & Play", "http://www.healthychildren.org/english/family-life/work-play/", "home_family_life4" },

			{ 9, "Conditions", "http://www.healthychildren.org/english/health-issues/conditions/", "home_health_issue1" },
			{ 9, "Injuries & Emergencies", "http://www.healthychildren.org/english/health-issues/injuries-emergencies/", "home_health_issue2" },
			{ 9, "Vaccine Preventable Diseases", "http://www.healthychildren.org/english/health-issues/vaccine-preventable-diseases/", "home_health_issue3" } };

	/**
	 * Opening is lazy: the file is created and onCreate runs on the first getReadableDatabase or
	 * getWritableDatabase call, not here.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// CAT_ID is given explicitly from CATEGORIES, so the ids match the category ids that the
		// SUB_CATEGORIES entries refer to.
		db.execSQL("CREATE TABLE CATEGORY (CAT_ID INTEGER PRIMARY KEY, CAT_NAME TEXT, BG TEXT)");
		// ID is the rowid, so a row that DataManager.insertData adds gets its own id.
		db.execSQL("CREATE TABLE SUB_CATEGORY (ID INTEGER PRIMARY KEY, CATEGORY INTEGER, NAME TEXT, URL TEXT, IMAGE TEXT, IS_MYROW INTEGER DEFAULT 0)");
		// The table has no key, so nothing here stops two rows for one URL; it starts empty.
		db.execSQL("CREATE TABLE OFFLINE_DATA (URL TEXT, DATA TEXT, TITLE TEXT, IMAGE TEXT, DISCRIPTION TEXT)");

		// Each entry is cast by column position, so an entry holding a value of the wrong type
		// throws ClassCastException while the database is being created.
		for (Object[] category : CATEGORIES) {
			ContentValues c = new ContentValues();
			c.put("CAT_ID", (Integer) category[0]);
			c.put("CAT_NAME", (String) category[1]);
			c.put("BG", (String) category[2]);
			db.insert("CATEGORY", null, c);
		}
		// No ID is put, so on the fresh table SQLite numbers the rows 1, 2, 3 in array order:
		// KidsDoc gets 1 and Vaccine Preventable Diseases, the 29th entry, gets 29.
		for (Object[] subCategory : SUB_CATEGORIES) {
			ContentValues c = new ContentValues();
			c.put("CATEGORY", (Integer) subCategory[0]);
			c.put("NAME", (String) subCategory[1]);
			c.put("URL", (String) subCategory[2]);
			c.put("IMAGE", (String) subCategory[3]);
			// Put explicitly, although the column also defaults to 0.
			c.put("IS_MYROW", 0);
			db.insert("SUB_CATEGORY", null, c);
		}
	}

	/**
	 * Tables and rows are left as they are, and only the flag is raised. Since the flag is static,
	 * it lives as long as the process, not the database.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mIsUpgrade = true;
	}
}
