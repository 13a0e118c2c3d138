/*
 * Holds one notice's title, content, time, detail link and read flag as a Serializable bean.
 */
package com.dorvaza.helper96156business.other.bean;

import java.io.Serializable;

/**
 * 通知信息
 * 
 */
public class NoticeEntity implements Serializable {

	private String noticeId;
	private String title;// 标题
	private String content;// 内容
	/**
	 * Kept as the String it was given; no date parsing happens here.
	 */
	private String createTime;// 创建时间
	/**
	 * Has a getter but no setter, so it gets a value only through direct field access.
	 */
	private String detailurl;
	/**
	 * Defaults to false; because the accessors are isRead and setRead, bean-style tools see a
	 * property named read.
	 */
	private boolean isRead;

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
