/*
 * Holds one page of service objects tied to a relative, as isLast and a list of nested ListBean
 * entries. Every field has only a getter, so neither class offers a way to change a value once
 * filled. Only ListBean is Serializable, so an individual entry, not the page, is what can travel
 * in an Intent extra or Bundle.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一位家属关联的服务对象（分页，isLast 为总页数）
 */
public class RelationObjectBean {

    private int isLast;
    /**
     * getList returns the stored list itself, so changes a caller makes to it show in this object;
     * it is null until filled.
     */
    private List<ListBean> list;

    public int getIsLast() {
        return isLast;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一位关联的服务对象及其与家属的关系
     */
    public static class ListBean implements Serializable {

        private String name;
        private String sex;
        /**
         * birth is text, not a date, so age or ordering must be worked out by parsing it and
         * handling null.
         */
        private String birth;
        private String card;
        private String bjtcard;
        private String picture;
        private String relationshipType;
        private String outside;
        private String address;
        private String domicile;
        private String urgent;
        private String culture;
        private String care;
        private String live;
        private String economicsources;
        private String incomelevel;
        private String medicaretype;

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getBirth() {
            return birth;
        }

        public String getCard() {
            return card;
        }

        public String getBjtcard() {
            return bjtcard;
        }

        public String getPicture() {
            return picture;
        }

        public String getRelationshipType() {
            return relationshipType;
        }

        public String getOutside() {
            return outside;
        }

        public String getAddress() {
            return address;
        }

        public String getDomicile() {
            return domicile;
        }

        public String getUrgent() {
            return urgent;
        }

        public String getCulture() {
            return culture;
        }

        public String getCare() {
            return care;
        }

        public String getLive() {
            return live;
        }

        public String getEconomicsources() {
            return economicsources;
        }

        public String getIncomelevel() {
            return incomelevel;
        }

        public String getMedicaretype() {
            return medicaretype;
        }
    }
}
