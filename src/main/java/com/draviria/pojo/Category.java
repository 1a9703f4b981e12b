package com.draviria.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of the home screen: a CATEGORY row with its sub-categories.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * Drawable name of the title background.
	 */
	private String background;
	private ArrayList<SubCategory> subCategoryList = new ArrayList<SubCategory>();

	public Category(int id, String name, String background) {
		this.id = id;
		this.name = name;
		this.background = background;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBackground() {
		return background;
	}

	/**
	 * @return the list itself, not a copy.
	 */
	public ArrayList<SubCategory> getSubCategoryList() {
		return subCategoryList;
	}

	public void addSubCategory(SubCategory subCategory) {
		subCategoryList.add(subCategory);
	}
}
