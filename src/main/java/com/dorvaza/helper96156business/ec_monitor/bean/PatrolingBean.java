/*
 * Holds a list of patrol entries with two int counters, count and islast. Each entry carries
 * inspection text, coordinates and times, plus a nested shop record with a name, an abbreviation
 * and an address. The classes only store and return what their setters receive. Count is not
 * derived from the list, and nothing checks that it matches list.size(). Both nested classes
 * implement Serializable along with the outer one, which Java object serialization requires before
 * a filled instance can be written.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.io.Serializable;
import java.util.List;

public class PatrolingBean implements Serializable {

    /**
     * Set independently of the list. For a list of 5 entries this still reads 0 if setCount was
     * never called.
     */
    private int count;
    /**
     * Written in lower case, so its accessors are getIslast and setIslast. It reads 0 until set.
     */
    private int islast;
    /**
     * Shared by reference with whoever called setList, and null until then.
     */
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIslast() {
        return islast;
    }

    public void setIslast(int islast) {
        this.islast = islast;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Unlike the patrol record entry, this entry keeps no reviewer or completionTime. Every String
     * starts as null and both doubles start as 0.0.
     */
    public static class ListBean implements Serializable {

        private String servicearea;
        private String providerId;
        private String inspectionTheme;
        private String updateDate;
        private String id;
        private String estimateCompletionTime;
        private String patrolTime;
        private String yesNo;
        private String inspectors;
        private String autograph;
        private String inspectionContent;
        private String createDate;
        private String existingProblems;
        private String inspectionAddress;
        /**
         * May be null. Callers reaching shopName or abbreviationName through getProvider need a
         * null check first.
         */
        private ProviderBean provider;
        private boolean isNewRecord;
        /**
         * A primitive double, so an entry without coordinates reads 0.0 here and in
         * inspectionLatitude rather than appearing missing.
         */
        private double inspectionLongitude;
        private double inspectionLatitude;
        private String problemPicture;
        private String createTel;

        public String getServicearea() {
            return servicearea;
        }

        public void setServicearea(String servicearea) {
            this.servicearea = servicearea;
        }

        public String getProviderId() {
            return providerId;
        }

        public void setProviderId(String providerId) {
            this.providerId = providerId;
        }

        public String getInspectionTheme() {
            return inspectionTheme;
        }

        public void setInspectionTheme(String inspectionTheme) {
            this.inspectionTheme = inspectionTheme;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEstimateCompletionTime() {
            return estimateCompletionTime;
        }

        public void setEstimateCompletionTime(String estimateCompletionTime) {
            this.estimateCompletionTime = estimateCompletionTime;
        }

        public String getPatrolTime() {
            return patrolTime;
        }

        public void setPatrolTime(String patrolTime) {
            this.patrolTime = patrolTime;
        }

        public String getYesNo() {
            return yesNo;
        }

        public void setYesNo(String yesNo) {
            this.yesNo = yesNo;
        }

        public String getInspectors() {
            return inspectors;
        }

        public void setInspectors(String inspectors) {
            this.inspectors = inspectors;
        }

        public String getAutograph() {
            return autograph;
        }

        public void setAutograph(String autograph) {
            this.autograph = autograph;
        }

        public String getInspectionContent() {
            return inspectionContent;
        }

        public void setInspectionContent(String inspectionContent) {
            this.inspectionContent = inspectionContent;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getExistingProblems() {
            return existingProblems;
        }

        public void setExistingProblems(String existingProblems) {
            this.existingProblems = existingProblems;
        }

        public String getInspectionAddress() {
            return inspectionAddress;
        }

        public void setInspectionAddress(String inspectionAddress) {
            this.inspectionAddress = inspectionAddress;
        }

        public String getCreateTel() {
            return createTel;
        }

        public void setCreateTel(String createTel) {
            this.createTel = createTel;
        }

        public ProviderBean getProvider() {
            return provider;
        }

        public void setProvider(ProviderBean provider) {
            this.provider = provider;
        }

        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public double getInspectionLongitude() {
            return inspectionLongitude;
        }

        public void setInspectionLongitude(double inspectionLongitude) {
            this.inspectionLongitude = inspectionLongitude;
        }

        public double getInspectionLatitude() {
            return inspectionLatitude;
        }

        public void setInspectionLatitude(double inspectionLatitude) {
            this.inspectionLatitude = inspectionLatitude;
        }

        public String getProblemPicture() {
            return problemPicture;
        }

        public void setProblemPicture(String problemPicture) {
            this.problemPicture = problemPicture;
        }

        /**
         * Keeps only three text fields, in contrast to the patrol record's shop class with its
         * many flags.
         */
        public static class ProviderBean implements Serializable {

            private String shopName;
            /**
             * Initialised to an empty string, so an instance built with the default constructor
             * returns that instead of null. A later setAbbreviationName(null) still stores null.
             */
            private String abbreviationName = "";
            private String bussinessAdress;

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getAbbreviationName() {
                return abbreviationName;
            }

            public void setAbbreviationName(String abbreviationName) {
                this.abbreviationName = abbreviationName;
            }

            public String getBussinessAdress() {
                return bussinessAdress;
            }

            public void setBussinessAdress(String bussinessAdress) {
                this.bussinessAdress = bussinessAdress;
            }
        }
    }
}
