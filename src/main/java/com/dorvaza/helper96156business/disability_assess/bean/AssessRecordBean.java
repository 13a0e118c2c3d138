/*
 * Holds one page of assessment records together with the page total. Each ListBean is one record,
 * read through getters only and Serializable, so a whole record can be passed on.
 */
package com.dorvaza.helper96156business.disability_assess.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 失能评估记录（分页，isLast 为总页数）
 */
public class AssessRecordBean {

    /**
     * An int despite its name; per the class comment it is the page total, so on page 3 with
     * isLast 3 no more pages remain.
     */
    private int isLast;
    private List<ListBean> list;

    public int getIsLast() {
        return isLast;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一条评估记录
     */
    public static class ListBean implements Serializable {

        private String id;
        /**
         * AssessRecordAdapter shows visitor as the assessed object and visitors as the staff.
         */
        private String visitor;
        private String visitors;
        private String shopName;
        private String address;
        private String startAddress;
        /**
         * Coordinates are kept as strings and need parsing before any arithmetic.
         */
        private String startLat;
        private String startLon;
        /**
         * Displayed as received, with no parsing or formatting.
         */
        private String startDate;
        private String endDate;
        private String duration;
        private String visitingStatus;
        private String remarks;

        public String getId() {
            return id;
        }

        public String getVisitor() {
            return visitor;
        }

        public String getVisitors() {
            return visitors;
        }

        public String getShopName() {
            return shopName;
        }

        public String getAddress() {
            return address;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public String getStartLat() {
            return startLat;
        }

        public String getStartLon() {
            return startLon;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getDuration() {
            return duration;
        }

        public String getVisitingStatus() {
            return visitingStatus;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
