/*
 * Plain holder for a description, an integer state, a list of picture entities and a licence
 * string, each exposed through a getter and setter.
 */
package com.dorvaza.helper96156business.bean;

import java.util.List;

public class BaseInfoEntity {
    /**
     * desc and licence start as empty strings, so their getters return non-null until a null is
     * set; picList starts null.
     */
    private String desc="";
    private int baseState;
    private List<PictureEntity> picList;
    private String licence = "";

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
