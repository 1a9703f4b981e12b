/*
 * Holds one page's ids, page number, title, last-modified text and file name so that it can be
 * written to a Parcel. writeToParcel writes three ints and then three strings. The Parcel
 * constructor, reached through CREATOR, reads them back in the same sequence.
 */
package com.evdefen.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable page of an article. The fields must be read in the Parcel constructor in exactly the
 * order writeToParcel writes them.
 */
public class PageDetailBean implements Parcelable {
	private int pageId;
	private int articleId;
	private int pageNo;
	private String pageTitle;
	private String lastModified;
	private String pageFileName;

	/**
	 * Android looks this field up by the name CREATOR when unparcelling, so it must stay public,
	 * static and named so.
	 */
	public static final Parcelable.Creator<PageDetailBean> CREATOR = new Parcelable.Creator<PageDetailBean>() {
		public PageDetailBean createFromParcel(Parcel source) {
			return new PageDetailBean(source);
		}

		public PageDetailBean[] newArray(int size) {
			return new PageDetailBean[size];
		}
	};

	public PageDetailBean() {
	}

	/**
	 * Example: a page with pageId 5, articleId 12 and pageNo 3 is written as 5, 12, 3. Swapping
	 * the first two readInt calls would give pageId 12 and articleId 5 with no error raised.
	 */
	public PageDetailBean(Parcel source) {
		this();
		pageId = source.readInt();
		articleId = source.readInt();
		pageNo = source.readInt();
		pageTitle = source.readString();
		lastModified = source.readString();
		pageFileName = source.readString();
	}

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getPageFileName() {
		return pageFileName;
	}

	public void setPageFileName(String pageFileName) {
		this.pageFileName = pageFileName;
	}

	@Override
	public int describeContents() {
		// 0 states that the parcelled data holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pageId);
		dest.writeInt(articleId);
		dest.writeInt(pageNo);
		dest.writeString(pageTitle);
		dest.writeString(lastModified);
		dest.writeString(pageFileName);
	}

}
