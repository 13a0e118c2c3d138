/*
 * Holds one agency project as plain String fields with getters and setters and no logic. It is
 * Serializable, so it can travel in an Intent or Bundle. No serialVersionUID is declared, so Java
 * derives one from the class shape, and any change to the fields makes older serialized copies
 * unreadable.
 */
package com.dorvaza.helper96156business.other.bean;

import java.io.Serializable;

/**
 * 代理(招商)项目信息
 */
public class AgencyEntity implements Serializable {

	/**
	 * Every field here, price included, is a String, so numeric checks are left to callers.
	 */
	private String id;
	private String name;// 项目名称
	private String desc;// 介绍
	private String price;
	/**
	 * Stored as free text; no values for it are defined here.
	 */
	private String type;
	private String merchantName;
	private String product;
	private String require;
	private String picurl;// 缩略图
	private String picurl2;// 大图
	/**
	 * A String status, so compare it with equals, not ==.
	 */
	private String isjoin;// 加盟状态

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getRequire() {
		return require;
	}

	public void setRequire(String require) {
		this.require = require;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getPicurl2() {
		return picurl2;
	}

	public void setPicurl2(String picurl2) {
		this.picurl2 = picurl2;
	}

	public String getIsjoin() {
		return isjoin;
	}

	public void setIsjoin(String isjoin) {
		this.isjoin = isjoin;
	}
}
