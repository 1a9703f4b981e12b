/*
 * Holds one article's fields and its page list, and can be passed between components as a
 * Parcelable. writeToParcel and the Parcel constructor must read and write the same fields in the
 * same order, because a Parcel carries no field names. The bookmark flag travels as the int 1 or
 * 0. Paired int and boolean accessors set and read that one flag. The page list is written with
 * writeList and read back with the PageDetailBean class loader, so its elements must be types that
 * Parcel can write.
 */
package com.evdefen.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ArticleDetailBean implements Parcelable {
	private int articleId;
	private int issueId;
	private String articleDate;
	private String articleHtmlFileName;
	private String lastModified;
	private String articleTitle;
	private String articleSummary;
	private String articleThumbImageName;
	private String jumpingTagId;

	private boolean isBookmarked;
	private List<PageDetailBean> pageDetailBeanList;

	/**
	 * The platform uses this factory to rebuild instances and arrays on the receiving side of a
	 * parcel.
	 */
	public static final Parcelable.Creator<ArticleDetailBean> CREATOR = new Parcelable.Creator<ArticleDetailBean>() {
		public ArticleDetailBean createFromParcel(Parcel source) {
			return new ArticleDetailBean(source);
		}

		public ArticleDetailBean[] newArray(int size) {
			return new ArticleDetailBean[size];
		}
	};

	/**
	 * Creates an empty bean whose fields are filled through the setters.
	 */
	public ArticleDetailBean() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, and any change to one
	 * method must be mirrored in the other.
	 */
	public ArticleDetailBean(Parcel source) {
		this();
		articleId = source.readInt();
		issueId = source.readInt();
		articleDate = source.readString();
		articleHtmlFileName = source.readString();
		lastModified = source.readString();
		articleTitle = source.readString();
		articleSummary = source.readString();
		articleThumbImageName = source.readString();
		// Any nonzero int counts as bookmarked, matching the 1 or 0 written by writeToParcel.
		isBookmarked = source.readInt() != 0;
		// The class loader lets the parcel rebuild the PageDetailBean elements; a null list
		// written on the other side reads back as null.
		pageDetailBeanList = source.readArrayList(PageDetailBean.class
				.getClassLoader());
		// jumpingTagId comes last in both methods, after the list.
		jumpingTagId = source.readString();
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public int getIssueId() {
		return issueId;
	}

	public void setIssueId(int issueId) {
		this.issueId = issueId;
	}

	public String getArticleDate() {
		return articleDate;
	}

	public void setArticleDate(String articleDate) {
		this.articleDate = articleDate;
	}

	public String getArticleHtmlFileName() {
		return articleHtmlFileName;
	}

	public void setArticleHtmlFileName(String articleHtmlFileName) {
		this.articleHtmlFileName = articleHtmlFileName;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public String getArticleSummary() {
		return articleSummary;
	}

	public void setArticleSummary(String articleSummary) {
		this.articleSummary = articleSummary;
	}

	public String getArticleThumbImageName() {
		return articleThumbImageName;
	}

	public void setArticleThumbImageName(String articleThumbImageName) {
		this.articleThumbImageName = articleThumbImageName;
	}

	/**
	 * Gives the flag as 1 or 0 for callers that need an int.
	 */
	public int isBookmarkedInInt() {
		return isBookmarked ? 1:0 ;
	}

	public boolean isBookmarkedInBoolean() {
		return isBookmarked;
	}

	/**
	 * Any nonzero value sets the flag, e.g. 2 gives true, and only 0 clears it.
	 */
	public void setBookmarkedInInt(int isReadLater) {
		this.isBookmarked = isReadLater != 0;
	}

	public void setBookmarkedInBoolean(boolean isReadLater) {
		this.isBookmarked = isReadLater;
	}

	/**
	 * @return the pageDetailBeanList
	 */
	public List<PageDetailBean> getPageDetailBeanList() {
		return pageDetailBeanList;
	}

	/**
	 * @param pageDetailBeanList
	 *            the pageDetailBeanList to set
	 */
	public void setPageDetailBeanList(List<PageDetailBean> pageDetailBeanList) {
		this.pageDetailBeanList = pageDetailBeanList;
	}

	/**
	 * @return the jumpingTagId
	 */
	public String getJumpingTagId() {
		return jumpingTagId;
	}

	/**
	 * @param jumpingTagId the jumpingTagId to set
	 */
	public void setJumpingTagId(String jumpingTagId) {
		this.jumpingTagId = jumpingTagId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(articleId);
		dest.writeInt(issueId);
		dest.writeString(articleDate);
		dest.writeString(articleHtmlFileName);
		dest.writeString(lastModified);
		dest.writeString(articleTitle);
		dest.writeString(articleSummary);
		dest.writeString(articleThumbImageName);
		if (isBookmarked) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		// writeList writes each element with writeValue, so PageDetailBean must be a Parcelable or
		// another type that Parcel supports.
		dest.writeList(pageDetailBeanList);
		dest.writeString(jumpingTagId);
	}

}
