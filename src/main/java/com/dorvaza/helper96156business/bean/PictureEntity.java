/*
 * Describes one picture through a local path, a remote URL, an id, a text description, check and
 * submit states and two display flags. It is Serializable, so it can be written whole through Java
 * serialization.
 */
package com.dorvaza.helper96156business.bean;

import java.io.Serializable;

public class PictureEntity implements Serializable {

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

    private String path;//图片本地路径
    private String url;//图片网络路径
    /**
     * picid starts as "-1" and picContent as "", so a fresh entity has non-null values for both
     * before any setter runs; path and url start null.
     */
    private String picid = "-1";//图片ID
    private String picContent = "";//图片描述
    private int checkState;
    private int submitSate;
    /**
     * Both flags start false. isAddPic marks an entry that stands for the add item rather than a
     * real picture.
     */
    private boolean isAddPic = false;//用于判断是否为最后一个添加图片的item项
    private boolean isShowDelPic = false;


    public boolean isAddPic() {
        return isAddPic;
    }

    public void setAddPic(boolean addPic) {
        isAddPic = addPic;
    }

    public boolean isShowDelPic() {
        return isShowDelPic;
    }

    public void setShowDelPic(boolean showDelPic) {
        isShowDelPic = showDelPic;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }
}
