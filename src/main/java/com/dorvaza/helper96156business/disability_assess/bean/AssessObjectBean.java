/*
 * Holds a page of assessment objects. The nested ListBean is one object, read through getters
 * only, and it is Serializable so it can be stored in an Intent or Bundle.
 */
package com.dorvaza.helper96156business.disability_assess.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评估对象名单（分页）
 */
public class AssessObjectBean {

    /**
     * Stays null unless filled, and passing null to an adapter's addData throws in addAll.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 评估对象：老人的身份信息与居住地
     */
    public static class ListBean implements Serializable {

        private String id;
        private String name;
        private String card;
        private String residenceStreetName;
        private String residenceCommunityName;
        /**
         * Free-text address below the community level.
         */
        private String residenceAddress;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCard() {
            return card;
        }

        public String getResidenceStreetName() {
            return residenceStreetName;
        }

        public String getResidenceCommunityName() {
            return residenceCommunityName;
        }

        public String getResidenceAddress() {
            return residenceAddress;
        }
    }
}
