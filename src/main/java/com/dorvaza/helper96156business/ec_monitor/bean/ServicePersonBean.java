/*
 * Holds one page of people as isLast and a list of nested ListBean entries, all read through
 * getters only. Only ListBean is Serializable, so a single person, not the whole page, is what can
 * be passed in an Intent extra or Bundle.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务人员、评估人员名单（分页，isLast 为总页数）
 */
public class ServicePersonBean {

    private int isLast;
    private List<ListBean> list;

    public int getIsLast() {
        return isLast;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 服务人员或评估人员：身份、单位、证书和服务次数
     */
    public static class ListBean implements Serializable {

        private String id;
        private String name;
        private String card;
        private String sex;
        /**
         * age and ages are two separate string fields; nothing here derives one from the other.
         */
        private String age;
        private String ages;
        private String portrait;
        private String company;
        private String phone;
        private String content;
        private String address;
        /**
         * count, unAssessCount and assessCount are strings, so they must be parsed before any
         * arithmetic and may be null or empty; no relation between them is enforced here.
         */
        private String count;
        private String unAssessCount;
        private String assessCount;
        private String nursingCertificate;
        private String otherCertificates;
        private String otherCertificatesImg;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCard() {
            return card;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getAges() {
            return ages;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getCompany() {
            return company;
        }

        public String getPhone() {
            return phone;
        }

        public String getContent() {
            return content;
        }

        public String getAddress() {
            return address;
        }

        public String getCount() {
            return count;
        }

        public String getUnAssessCount() {
            return unAssessCount;
        }

        public String getAssessCount() {
            return assessCount;
        }

        public String getNursingCertificate() {
            return nursingCertificate;
        }

        public String getOtherCertificates() {
            return otherCertificates;
        }

        public String getOtherCertificatesImg() {
            return otherCertificatesImg;
        }
    }
}
