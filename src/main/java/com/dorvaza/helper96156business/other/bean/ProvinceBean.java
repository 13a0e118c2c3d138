/*
 * Holds one area row as ID and NAME strings plus a selection flag, each read and written directly
 * with no checks.
 */
package com.dorvaza.helper96156business.other.bean;

/**
 * 区域（省、市、区县、街道）：GET_AREA_URL 返回的 {ID, NAME}；status 为列表中的选中状态
 */
public class ProvinceBean {

    private String ID;
    private String NAME;
    /**
     * Starts false, so a new instance is unselected until setStatus is called.
     */
    private boolean status;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
