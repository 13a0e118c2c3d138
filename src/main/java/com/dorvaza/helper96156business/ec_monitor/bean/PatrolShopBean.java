/*
 * Paged result of institutions that can be patrolled: islast plus one page of entries. Only
 * ListBean is Serializable, so single entries can go into an Intent or Bundle while the wrapper
 * itself is not Serializable.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 可巡查的机构（分页，islast 为总页数）
 */
public class PatrolShopBean {

    /**
     * A primitive int, so it reads 0 rather than null when it was never set.
     */
    private int islast;
    private List<ListBean> list;

    public int getIslast() {
        return islast;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一家机构：名称、地址、联系人、电话，巡查和整改次数
     */
    public static class ListBean implements Serializable {

        /**
         * Entry id, the one field this bean has that PatrolBaseInfoBean lacks.
         */
        private String id;
        private String shopName;
        private String bussinessAdress;
        private String shopManager;
        private String linkPhone;
        private String servicePhone;
        private String inspection;
        private String rectificationCount;

        public String getId() {
            return id;
        }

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
}
