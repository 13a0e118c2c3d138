/*
 * Carries one merchant's basic details as a plain bean with no logic; id can be set but has no
 * getter.
 */
package com.dorvaza.helper96156business.other.bean;

/**
 * 商户基本信息（本地 basic_info 表的一行）
 * 
 */
public class BasicInfoEntity {

	/**
	 * Primitive fields default to 0, so an id or state that was never set reads as 0.
	 */
	private int id;
	/**
	 * tel is kept apart from linkPhone and servicePhone, and nothing here copies one into another.
	 */
	private String tel;
	private String name;// 商户名称
	private String linkMan;// 联系人
	private String linkPhone;// 联系电话
	private String servicePhone;// 服务电话
	private String bussinessAdress;// 地址
	/**
	 * An int here; this class does not define which number means which review result.
	 */
	private int state;// 审核状态

	public void setId(int id) {
		this.id = id;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public String getBussinessAdress() {
		return bussinessAdress;
	}

	public void setBussinessAdress(String bussinessAdress) {
		this.bussinessAdress = bussinessAdress;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
