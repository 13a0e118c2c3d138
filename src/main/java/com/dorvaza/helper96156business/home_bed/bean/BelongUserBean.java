/*
 * Holds one page of users that a device can belong to, with id, name and ID-card number, plus
 * isLast. There are no setters or constructor, so values arrive only through reflection-based
 * parsing such as Gson.
 */
package com.dorvaza.helper96156business.home_bed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 设备所属用户列表：一页用户和页数
 */
public class BelongUserBean {

    private int isLast;
    private List<ListBean> list;

    public int getIsLast() {
        return isLast;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable, so a chosen user can be put in an Intent extra or a Bundle.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String name;
        private String idcard;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIdcard() {
            return idcard;
        }
    }
}
