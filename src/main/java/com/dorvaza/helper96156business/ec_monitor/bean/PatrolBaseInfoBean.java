/*
 * Read-only basic details of a patrolled institution, with the same fields as
 * PatrolShopBean.ListBean except id. Without setters, values come only from reflection-based
 * parsing.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

/**
 * 巡查机构的基础信息
 */
public class PatrolBaseInfoBean {

    private String shopName;
    private String bussinessAdress;
    private String shopManager;
    private String linkPhone;
    private String servicePhone;
    /**
     * The patrol and rectification counts are strings, so they must be parsed before any
     * arithmetic.
     */
    private String inspection;
    private String rectificationCount;

    public String getShopName() {
        return shopName;
    }

    public String getBussinessAdress() {
        return bussinessAdress;
    }

    public String getShopManager() {
        return shopManager;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getInspection() {
        return inspection;
    }

    public String getRectificationCount() {
        return rectificationCount;
    }
}
