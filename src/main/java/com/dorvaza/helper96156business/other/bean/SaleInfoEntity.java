/*
 * Carries one promotion's review state, product title, dates, prices, description and picture
 * list. Dates and prices stay as the strings they were set to, with no parsing or range checks
 * here. Implementing Serializable allows Java serialization of an instance, which succeeds only if
 * every PictureEntity in picList is serializable as well.
 */
package com.dorvaza.helper96156business.other.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 促销信息
 * 
 */
public class SaleInfoEntity implements Serializable {

	/**
	 * Null until setId is called; no field has a default value other than state, which starts at
	 * 0.
	 */
	private String id;
	private int state;// 0-审核通过，1-审核中，其他-审核失败
	private String title;// 商品名称
	private String startTime;// 促销开始日期 yyyy-MM-dd
	private String endTime;// 促销结束日期 yyyy-MM-dd
	private String beforePrice;// 打折前价格
	private String afterPrice;// 打折后价格
	private String intro;// 商品介绍
	/**
	 * The setter stores the list reference it is given and the getter returns that same reference,
	 * so changes made by a caller show up here too.
	 */
	private List<PictureEntity> picList;// 商品图片

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getBeforePrice() {
		return beforePrice;
	}

	public void setBeforePrice(String beforePrice) {
		this.beforePrice = beforePrice;
	}

	public String getAfterPrice() {
		return afterPrice;
	}

	public void setAfterPrice(String afterPrice) {
		this.afterPrice = afterPrice;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public List<PictureEntity> getPicList() {
		return picList;
	}

	public void setPicList(List<PictureEntity> picList) {
		this.picList = picList;
	}
}
