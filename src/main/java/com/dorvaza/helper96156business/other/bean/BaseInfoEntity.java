/*
 * Holds basic info for review: a state code, a picture list, and description and licence text.
 * Description and licence start as empty strings, while the picture list stays null until it is
 * set.
 */
package com.dorvaza.helper96156business.other.bean;

import java.util.List;

/**
 * 基本信息
 * 
 */
public class BaseInfoEntity {

	private int baseState;// 0--未上传，1--已上传，-1--审核失败，-2--已审核
	/**
	 * No default value, so getPicList returns null until setPicList is called.
	 */
	private List<PictureEntity> picList;
	private String desc = "";// 描述
	private String licence = "";// 营业执照

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getBaseState() {
		return baseState;
	}

	public void setBaseState(int baseState) {
		this.baseState = baseState;
	}

	public List<PictureEntity> getPicList() {
		return picList;
	}

	public void setPicList(List<PictureEntity> picList) {
		this.picList = picList;
	}

	public String getLicence() {
		return licence;
	}

	public void setLicence(String licence) {
		this.licence = licence;
	}
}
