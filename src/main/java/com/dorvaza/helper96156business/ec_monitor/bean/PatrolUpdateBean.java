/*
 * Holds the list of review records for one patrol's rectification. Every field is a read-only
 * String set from outside through reflection-based parsing.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.util.List;

/**
 * 一次巡查的整改记录
 */
public class PatrolUpdateBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一次整改复查：情况、照片、是否整改完成（yesNo "1"/"0"）、复查人、时间、签字
     */
    public static class ListBean {

        private String rectification;
        private String rectificationPicture;
        /**
         * Kept as text, so a check such as "1".equals(yesNo) treats null as not completed rather
         * than throwing.
         */
        private String yesNo;
        private String reviewer;
        private String reviewTime;
        private String autograph;

        public String getRectification() {
            return rectification;
        }

        public String getRectificationPicture() {
            return rectificationPicture;
        }

        public String getYesNo() {
            return yesNo;
        }

        public String getReviewer() {
            return reviewer;
        }

        public String getReviewTime() {
            return reviewTime;
        }

        public String getAutograph() {
            return autograph;
        }
    }
}
