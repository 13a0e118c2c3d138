/*
 * Holds one picture slot: a local path, a remote address, an id, content text, flags for an
 * add-button slot and for showing delete, plus submit and check state codes. It implements
 * Serializable so Java serialization can write it, for example as a Serializable extra.
 */
package com.dorvaza.helper96156business.other.bean;

import java.io.Serializable;

/**
 * 图片实体
 * 
 */
public class PictureEntity implements Serializable {

	private String path;// 本地路径
	private String url;// 网络路径
	/**
	 * Starts as the string "-1" rather than null, so an id that was never set is still a usable
	 * string.
	 */
	private String picid = "-1";// Id
	private String picContent = "";// 图片内容

	/**
	 * Both flags default to false, so a new instance is an ordinary picture with no delete button
	 * shown.
	 */
	private boolean isAddPic = false;// 是否是添加按钮
	private boolean isShowDelPic = false;// 是否显示删除按钮
	/**
	 * An unset value is 0, which is the code listed for a failed submit. The not-submitted code -1
	 * has to be set explicitly.
	 */
	private int submitSate;// -1未提交，1提交成功，0提交失败
	private int checkState;// 图片状态 0-未上传，1-已上传，-1-审核失败，-2-审核通过

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicid() {
		return picid;
	}

	public void setPicid(String picid) {
		this.picid = picid;
	}

	public String getPicContent() {
		return picContent;
	}

	public void setPicContent(String picContent) {
		this.picContent = picContent;
	}

	public int getSubmitSate() {
		return submitSate;
	}

	public void setSubmitSate(int submitSate) {
		this.submitSate = submitSate;
	}

	public boolean isAddPic() {
		return isAddPic;
	}

	public void setAddPic(boolean isAddPic) {
		this.isAddPic = isAddPic;
	}

	public boolean isShowDelPic() {
		return isShowDelPic;
	}

	public void setShowDelPic(boolean isShowDelPic) {
		this.isShowDelPic = isShowDelPic;
	}

	public int getCheckState() {
		return checkState;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

}
