/*
 * Holds business info as four image contents, each with a matching description named by the same
 * prefix, plus a phone number and one state code. Each field has a plain getter and setter with no
 * checks or conversion.
 */
package com.dorvaza.helper96156business.other.bean;

/**
 * 经营信息
 * 
 */
public class ConductInfoEntity {

	/**
	 * Every String field here defaults to null rather than empty, so callers must null-check
	 * before using the text.
	 */
	private String faceContent;// 门脸图片内容
	private String nameplateContent;// 门头图片内容
	private String lightBoxContent;// 灯箱图片内容
	private String commitmentContent;// 经营承诺图片内容

	/**
	 * Each description pairs with the content field of the same prefix, e.g. faceDes goes with
	 * faceContent.
	 */
	private String faceDes;// 门脸图片描述
	private String nameplateDes;// 门头图片描述
	private String lightBoxDes;// 灯箱图片描述
	private String commitmentDes;// 经营承诺图片描述
	private String tel;// 盟主手机号

	/**
	 * An unset state is 0, the first code in the list beside it.
	 */
	private int state;// 状态，0-未上传，1-已上传，-1-审核失败，-2-审核通过

	public String getFaceContent() {
		return faceContent;
	}

	public void setFaceContent(String faceContent) {
		this.faceContent = faceContent;
	}

	public String getNameplateContent() {
		return nameplateContent;
	}

	public void setNameplateContent(String nameplateContent) {
		this.nameplateContent = nameplateContent;
	}

	public String getLightBoxContent() {
		return lightBoxContent;
	}

	public void setLightBoxContent(String lightBoxContent) {
		this.lightBoxContent = lightBoxContent;
	}

	public String getCommitmentContent() {
		return commitmentContent;
	}

	public void setCommitmentContent(String commitmentContent) {
		this.commitmentContent = commitmentContent;
	}

	public String getFaceDes() {
		return faceDes;
	}

	public void setFaceDes(String faceDes) {
		this.faceDes = faceDes;
	}

	public String getNameplateDes() {
		return nameplateDes;
	}

	public void setNameplateDes(String nameplateDes) {
		this.nameplateDes = nameplateDes;
	}

	public String getLightBoxDes() {
		return lightBoxDes;
	}

	public void setLightBoxDes(String lightBoxDes) {
		this.lightBoxDes = lightBoxDes;
	}

	public String getCommitmentDes() {
		return commitmentDes;
	}

	public void setCommitmentDes(String commitmentDes) {
		this.commitmentDes = commitmentDes;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
