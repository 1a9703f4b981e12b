package com.draviria.pojo;

import java.io.Serializable;

/**
 * A SUB_CATEGORY row: one icon of a category row.
 */
public class SubCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int category;
	private String title;
	private String url;
	/**
	 * Drawable name, or the name of an icon file downloaded into HcoConstants.CONTENT_LOCATION.
	 */
	private String icon;

	public SubCategory(int id, int category, String title, String url, String icon) {
		this.id = id;
		this.category = category;
		this.title = title;
		this.url = url;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public int getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getIcon() {
		return icon;
	}
}
