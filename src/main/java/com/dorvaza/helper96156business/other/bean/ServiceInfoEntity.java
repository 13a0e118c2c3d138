/*
 * Carries one community's service-object counts and coverage rates for this month and last month,
 * with a plain getter and setter for each field.
 */
package com.dorvaza.helper96156business.other.bean;

/**
 * 服务对象分析：一个社区本月、上月的服务对象人数及覆盖率
 */
public class ServiceInfoEntity {

	private String name;// 社区名称
	/**
	 * Counts and rates are strings, so any comparison or sum must first parse them and deal with
	 * null.
	 */
	private String FWDX_BY;// 本月服务对象人数
	private String FGL_BY;// 本月覆盖率
	private String FWDX_SY;// 上月服务对象人数
	private String FGL_SY;// 上月覆盖率

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFWDX_BY() {
		return FWDX_BY;
	}

	public void setFWDX_BY(String FWDX_BY) {
		this.FWDX_BY = FWDX_BY;
	}

	public String getFGL_BY() {
		return FGL_BY;
	}

	public void setFGL_BY(String FGL_BY) {
		this.FGL_BY = FGL_BY;
	}

	public String getFWDX_SY() {
		return FWDX_SY;
	}

	public void setFWDX_SY(String FWDX_SY) {
		this.FWDX_SY = FWDX_SY;
	}

	public String getFGL_SY() {
		return FGL_SY;
	}

	public void setFGL_SY(String FGL_SY) {
		this.FGL_SY = FGL_SY;
	}
}
