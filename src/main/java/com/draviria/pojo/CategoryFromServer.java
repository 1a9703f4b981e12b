package com.draviria.pojo;

/**
 * An icon of the server's icon feed, for the Apps row.
 */
public class CategoryFromServer {

	private String imageName;
	private String name;
	private String url;
	/**
	 * "0" when the server has turned the app off.
	 */
	private String isActive;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
}
