/*
 * Tests of DataManager on the Robolectric application context. insertData merges a server list of
 * app entries into category 0 of getAllCategory, updating, adding, skipping or deleting rows.
 * setAsFav and removeFromFav fill the favourites category, which has id 0. The static helpers
 * build server entries and read sub-category titles in list order.
 */
package com.draviria.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.draviria.pojo.Category;
import com.draviria.pojo.CategoryFromServer;
import com.draviria.pojo.SubCategory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds one server entry. isActive is the string "1" or "0", and every entry uses the same
	 * image name.
	 */
	private static CategoryFromServer icon(String name, String url, String isActive) {
		CategoryFromServer icon = new CategoryFromServer();
		icon.setName(name);
		icon.setUrl(url);
		icon.setImageName("icon_kidsdoc.png");
		icon.setIsActive(isActive);
		return icon;
	}

	private static List<String> titles(Category category) {
		List<String> titles = new ArrayList<String>();
		for (SubCategory sub : category.getSubCategoryList()) {
			titles.add(sub.getTitle());
		}
		return titles;
	}

	/**
	 * Titles of category 0, where the server entries land.
	 */
	private List<String> apps() {
		return titles(DataManager.getDataManager().getAllCategory(context).get(0));
	}

	@Test
	public void insertDataUpdatesInsertsSkipsAndDeletes() {
		// Only two of the three active entries show. Per the expected list, HealthyChildren stays
		// second, and AAP eBooks, with its own URL, is not among the titles.
		DataManager.insertData(context, new ArrayList<CategoryFromServer>(List.of(
				icon("KidsDoc 2", "market://details?id=com.gss.android.KidsDoc", "1"),
				icon("Checker", "market://details?id=org.checker", "1"),
				icon("AAP eBooks", "market://details?id=aap.bookstore", "1"))));
		assertEquals(List.of("KidsDoc 2", "HealthyChildren", "Checker"), apps());

		// Inactive removes the row; an existing row may take the name "AAP eBooks".
		DataManager.insertData(context, new ArrayList<CategoryFromServer>(List.of(
				icon("Checker", "market://details?id=org.checker", "0"),
				icon("AAP eBooks", "market://details?id=com.gss.android.KidsDoc", "1"))));
		// Checker, now inactive, is gone. AAP eBooks carries the URL of the row that was first,
		// and it now shows as the first title.
		assertEquals(List.of("AAP eBooks", "HealthyChildren"), apps());

		// A null list changes nothing and throws nothing.
		DataManager.insertData(context, null);
		assertEquals(List.of("AAP eBooks", "HealthyChildren"), apps());
	}

	@Test
	public void favouritesCollectAcrossCategories() {
		List<Category> all = DataManager.getDataManager().getAllCategory(context);
		// Per the later title checks, the first sub-categories of categories 3 and 7 are Prenatal
		// and Conditions.
		int prenatal = all.get(3).getSubCategoryList().get(0).getId();
		int conditions = all.get(7).getSubCategoryList().get(0).getId();

		// The expected results are 0 for the call with 6 and 1 for the calls with 5 and 9.
		assertEquals(0, DataManager.setAsFav(context, 6, prenatal));
		assertEquals(1, DataManager.setAsFav(context, 5, prenatal));
		assertEquals(1, DataManager.setAsFav(context, 9, conditions));
		Category fav = DataManager.getDataManager().getFavCategory(context);
		assertEquals(0, fav.getId());
		// The favourites list its sub-categories in the order they were added.
		assertEquals(List.of("Prenatal", "Conditions"), titles(fav));
		// Favouriting leaves the sub-category in its own category as well.
		assertEquals("Prenatal", titles(DataManager.getDataManager().getAllCategory(context).get(3)).get(0));

		// Removing with the same arguments returns 1 and leaves only Conditions.
		assertEquals(1, DataManager.removeFromFav(context, 5, prenatal));
		assertEquals(List.of("Conditions"), titles(DataManager.getDataManager().getFavCategory(context)));
	}
}
