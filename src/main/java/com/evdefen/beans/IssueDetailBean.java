/*
 * Holds one issue's fields and its article list, and can be passed between components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * because a Parcel carries no field names. loginRequired is set from an int and stored as a
 * boolean. The article list is written last with writeList and read back with the
 * ArticleDetailBean class loader, so each article is rebuilt through that class's own CREATOR.
 */
package com.evdefen.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IssueDetailBean implements Parcelable{
    
	private int issueId;
	private int issueNo;
	private String issueTitle;
	private String issueDate;
	private String issueDesc;
	private boolean loginRequired;
	private String issueCoverImage;
	private String issueFileName;
	private String lastModified;
	private List<ArticleDetailBean> articleDetailBeanList;
	
	 /**
	  * The platform calls this factory to rebuild instances and arrays from a parcel.
	  */
	 public static final Parcelable.Creator<IssueDetailBean> CREATOR= new Parcelable.Creator<IssueDetailBean>(){

		@Override
		public IssueDetailBean[] newArray(int size) {
			return new IssueDetailBean[size];
		}

		@Override
		public IssueDetailBean createFromParcel(Parcel source) {
			return new IssueDetailBean(source);
		}};
		
	/**
	 * Creates an empty bean whose fields are filled through the setters.
	 */
	public IssueDetailBean(){
		
	}
	
	/**
	 * Any change to this read order must be matched in writeToParcel, or every later field gets
	 * the wrong value.
	 */
	public IssueDetailBean(Parcel source){
		this();
		issueId=source.readInt();
		issueNo=source.readInt();
		issueTitle=source.readString();
		issueDate=source.readString();
		issueDesc=source.readString();
		// A nonzero int means login is required, matching the 1 or 0 that is written.
		loginRequired= source.readInt()!=0;
		issueCoverImage=source.readString();
		issueFileName=source.readString();
		lastModified=source.readString();
		// The class loader lets the parcel find ArticleDetailBean and rebuild each article,
		// including that article's pages.
		articleDetailBeanList= source.readArrayList(ArticleDetailBean.class.getClassLoader());
		
	}

	public int getIssueId() {
		return issueId;
	}

	public void setIssueId(int issueId) {
		this.issueId = issueId;
	}

	public int getIssueNo() {
		return issueNo;
	}

	public void setIssueNo(int issueNo) {
		this.issueNo = issueNo;
	}

	public String getIssueTitle() {
		return issueTitle;
	}

	public void setIssueTitle(String issueTitle) {
		this.issueTitle = issueTitle;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getIssueDesc() {
		return issueDesc;
	}

	public void setIssueDesc(String issueDesc) {
		this.issueDesc = issueDesc;
	}

	public boolean isLoginRequired() {
		return loginRequired;
	}

	/**
	 * The setter takes an int but the getter returns a boolean: 0 clears the flag, and any other
	 * value, e.g. 1 or 5, sets it.
	 */
	public void setLoginRequired(int loginRequired) {
		this.loginRequired = loginRequired!=0;
	}

	public String getIssueCoverImage() {
		return issueCoverImage;
	}

	public void setIssueCoverImage(String issueCoverImage) {
		this.issueCoverImage = issueCoverImage;
	}

	public String getIssueFileName() {
		return issueFileName;
	}

	public void setIssueFileName(String issueFileName) {
		this.issueFileName = issueFileName;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public List<ArticleDetailBean> getArticleDetailBeanList() {
		return articleDetailBeanList;
	}

	public void setArticleDetailBeanList(
			List<ArticleDetailBean> articleDetailBeanList) {
		this.articleDetailBeanList = articleDetailBeanList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(issueId);
		dest.writeInt(issueNo);
		dest.writeString(issueTitle);
		dest.writeString(issueDate);
		dest.writeString(issueDesc);
		if(loginRequired){
			dest.writeInt(1);
		}else{
			dest.writeInt(0);			
		}
		dest.writeString(issueCoverImage);
		dest.writeString(issueFileName);
		dest.writeString(lastModified);
		// Each article is written through writeValue and therefore through its own writeToParcel,
		// which nests the page lists inside this parcel.
		dest.writeList(articleDetailBeanList);

	}

}
