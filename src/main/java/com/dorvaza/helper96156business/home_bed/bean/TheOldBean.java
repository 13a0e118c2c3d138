/*
 * Holds one page of elders plus isLast. Each elder carries identity and contact fields, health
 * notes, the operating unit as both a nested Company holding its id and a toCompany name, and five
 * region levels. Each region level is given as an id field with a matching *Name field. Both
 * nested classes are Serializable, so a whole elder record can be passed through an Intent to a
 * detail or edit screen.
 */
package com.dorvaza.helper96156business.home_bed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 老人管理列表：一页老人和页数
 */
public class TheOldBean {

    private int isLast;
    private List<ListBean> list;

    public int getIsLast() {
        return isLast;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一位老人；省市区街道社区为 id，*Name 为名称，toCompany 为运营单位名称
     */
    public static class ListBean implements Serializable {

        /**
         * The record id, not the ID-card number, which is kept in idcard.
         */
        private String id;
        private String name;
        private String idcard;
        private String mobile;
        private String emergencyContactPhone;
        /**
         * Weight and the health fields below are free strings, not numbers, so they are shown as
         * the server returns them.
         */
        private String weight;
        private String history;
        private String bodyState;
        private String gradeEvaluation;
        private String remarks;
        /**
         * Only the unit's id comes through this object; its name comes separately in toCompany.
         */
        private Company company;
        private String toCompany;
        /**
         * The region fields come in pairs from province down to community: the bare field holds
         * the id and the *Name field holds the text shown.
         */
        private String province;
        private String provinceName;
        private String city;
        private String cityName;
        private String county;
        private String countyName;
        private String street;
        private String streetName;
        private String community;
        private String communityName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmergencyContactPhone() {
            return emergencyContactPhone;
        }

        public String getWeight() {
            return weight;
        }

        public String getHistory() {
            return history;
        }

        public String getBodyState() {
            return bodyState;
        }

        public String getGradeEvaluation() {
            return gradeEvaluation;
        }

        public String getRemarks() {
            return remarks;
        }

        public Company getCompany() {
            return company;
        }

        public String getToCompany() {
            return toCompany;
        }

        public String getProvince() {
            return province;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCity() {
            return city;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCounty() {
            return county;
        }

        public String getCountyName() {
            return countyName;
        }

        public String getStreet() {
            return street;
        }

        public String getStreetName() {
            return streetName;
        }

        public String getCommunity() {
            return community;
        }

        public String getCommunityName() {
            return communityName;
        }
    }

    /**
     * 运营单位
     */
    public static class Company implements Serializable {

        /**
         * The one field the client keeps from the unit object.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
