/*
 * Holds one news item: its title, its creation time as text, detail and picture address strings,
 * an id and a read flag.
 */
package com.dorvaza.helper96156business.other.bean;

/**
 * 新闻信息
 * 
 */
public class NewsEntity {

	private String title;// 标题
	private String createTime;// 创建时间
	private String detailurl;
	private String picurl;
	private String newsId;
	/**
	 * Defaults to false. The accessors are isRead and setRead, so the bean property is named read,
	 * not isRead.
	 */
	private boolean isRead;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDetailurl() {
		return detailurl;
	}

	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
