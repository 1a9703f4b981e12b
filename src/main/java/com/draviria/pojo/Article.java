package com.draviria.pojo;

/**
 * An article of a sub-category page. The description, html and image name are filled in once
 * the article page has been parsed.
 */
public class Article {

	private String title;
	private String url;
	private String description;
	private String html;
	private String imageName;

	public Article(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
