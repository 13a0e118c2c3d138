/*
 * Holds one franchise application as Serializable String fields with getters and setters and no
 * checks. No serialVersionUID is declared, so any change to the fields makes older serialized
 * copies unreadable.
 */
package com.dorvaza.helper96156business.other.bean;

import java.io.Serializable;

/**
 * 加盟信息
 */
public class JoinInfoEntity implements Serializable {

	/**
	 * Kept as a String, so comparing it with another id needs equals.
	 */
	private String merchantsProjectId;// 代理项目id
	/**
	 * A String, unlike the int state in BasicInfoEntity; no values for it are defined here.
	 */
	private String state;
	private String serviceTypeName;
	private String address;
	private String shopName;
	private String linkPhone;
	/**
	 * Spelled linkman in lower case, while BasicInfoEntity uses linkMan, and each getter and
	 * setter follows its own field's spelling.
	 */
	private String linkman;

	public String getMerchantsProjectId() {
		return merchantsProjectId;
	}

	public void setMerchantsProjectId(String merchantsProjectId) {
		this.merchantsProjectId = merchantsProjectId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
}
