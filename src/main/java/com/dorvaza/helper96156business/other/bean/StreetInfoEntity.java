/*
 * Pairs a community name with its service-object count, both stored as strings with plain getters
 * and setters.
 */
package com.dorvaza.helper96156business.other.bean;

/**
 * 隶属街道下的一个社区及其服务对象人数
 */
public class StreetInfoEntity {

	private String name;// 社区名称
	private String fnumeber;// 服务对象人数

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFnumeber() {
		return fnumeber;
	}

	public void setFnumeber(String fnumeber) {
		this.fnumeber = fnumeber;
	}
}
