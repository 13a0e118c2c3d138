/*
 * Carries a list of patrol entries together with an int named isLast. Each entry is a flat record
 * of inspection text, coordinates and times, and it holds a nested shop record made of string
 * flags. All three classes only store and return what their setters receive. Nothing parses the
 * dates, checks the flag strings or keeps providerId consistent with the nested provider object.
 * The whole tree implements Serializable, and Java object serialization of a filled instance works
 * only because every nested class implements it too.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding,
 * removing or retyping a field changes that value, and bytes written under the earlier shape then
 * fail to deserialize.
 */
public class PatrolRecordBean implements Serializable {

    /**
     * An int rather than a boolean. When it is never set it reads as 0, so a caller cannot tell an
     * unset value from an explicit 0.
     */
    private int isLast;
    /**
     * The getter returns this exact reference, which is null until setList runs. No copy is taken,
     * so callers share the stored list and can change it.
     */
    private List<ListBean> list;

    public int getIsLast() {
        return isLast;
    }

    public void setIsLast(int isLast) {
        this.isLast = isLast;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Every String field defaults to null and each double to 0.0 until set. Times such as
     * patrolTime and completionTime are kept as raw text, so any ordering or date arithmetic has
     * to parse them first.
     */
    public static class ListBean implements Serializable {

        /**
         * Written out whenever the entry is serialized, so its class must remain Serializable. It
         * is independent of providerId, and nothing here keeps the two in step.
         */
        private ProviderBean provider;
        private String autograph;
        private String id;
        private String inspectionAddress;
        private String inspectionTheme;
        private String estimateCompletionTime;
        private boolean isNewRecord;
        private String inspectionContent;
        /**
         * Both coordinates are primitive doubles, so a record with no location reads as 0.0, 0.0.
         * That is also a valid latitude and longitude, so it cannot be told apart from a real
         * point.
         */
        private double inspectionLongitude;
        private double inspectionLatitude;
        private String reviewer;
        private String problemPicture;
        private String patrolTime;
        private String completionTime;
        private String providerId;
        private String createDate;
        /**
         * Kept as free text. No method here maps it to a boolean, so readers have to compare the
         * string themselves.
         */
        private String yesNo;
        private String servicearea;
        private String updateDate;
        private String existingProblems;
        private String inspectors;//检查人员
        private String createTel;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getInspectionTheme() {
            return inspectionTheme;
        }

        public void setInspectionTheme(String inspectionTheme) {
            this.inspectionTheme = inspectionTheme;
        }

        public String getInspectionContent() {
            return inspectionContent;
        }

        public void setInspectionContent(String inspectionContent) {
            this.inspectionContent = inspectionContent;
        }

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

        public String getExistingProblems() {
            return existingProblems;
        }

        public void setExistingProblems(String existingProblems) {
            this.existingProblems = existingProblems;
        }

        public String getProblemPicture() {
            return problemPicture;
        }

        public void setProblemPicture(String problemPicture) {
            this.problemPicture = problemPicture;
        }

        public String getAutograph() {
            return autograph;
        }

        public void setAutograph(String autograph) {
            this.autograph = autograph;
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

        public String getEstimateCompletionTime() {
            return estimateCompletionTime;
        }

        public void setEstimateCompletionTime(String estimateCompletionTime) {
            this.estimateCompletionTime = estimateCompletionTime;
        }

        public String getCompletionTime() {
            return completionTime;
        }

        public void setCompletionTime(String completionTime) {
            this.completionTime = completionTime;
        }

        public String getInspectors() {
            return inspectors;
        }

        public void setInspectors(String inspectors) {
            this.inspectors = inspectors;
        }

        public String getReviewer() {
            return reviewer;
        }

        public void setReviewer(String reviewer) {
            this.reviewer = reviewer;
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

        /**
         * Returns the nested record itself, or null when none was set. Callers reading shop fields
         * through it must check for null first.
         */
        public ProviderBean getProvider() {
            return provider;
        }

        public void setProvider(ProviderBean provider) {
            this.provider = provider;
        }

        /**
         * Every is* member except isNewRecord is a String. The class stores each one as given and
         * does not restrict it to any set of values, so checks must compare the stored text.
         */
        public static class ProviderBean implements Serializable {

            private String isBasis;
            private String isFacade;
            private boolean isNewRecord;
            private String isSignboard;
            private String shopName;
            private String isLamphouse;//灯箱
            private String isCommitment;//有无承诺牌
            private String isPOS;//有无POS机
            private String isPoster;//有无收费公示表
            private String isBussinessLicence;//有无营业证
            private String isIntro;//有无服务简介表
            private String bussinessAdress;

            /**
             * Handled like the other string flags: it defaults to null and is read and written
             * only through its own getter and setter.
             */
            private String isReserve;

            public boolean isIsNewRecord() {
                return isNewRecord;
            }

            public void setIsNewRecord(boolean isNewRecord) {
                this.isNewRecord = isNewRecord;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getBussinessAdress() {
                return bussinessAdress;
            }

            public void setBussinessAdress(String bussinessAdress) {
                this.bussinessAdress = bussinessAdress;
            }

            public String getIsBasis() {
                return isBasis;
            }

            public void setIsBasis(String isBasis) {
                this.isBasis = isBasis;
            }

            public String getIsFacade() {
                return isFacade;
            }

            public void setIsFacade(String isFacade) {
                this.isFacade = isFacade;
            }

            public String getIsSignboard() {
                return isSignboard;
            }

            public void setIsSignboard(String isSignboard) {
                this.isSignboard = isSignboard;
            }

            public String getIsLamphouse() {
                return isLamphouse;
            }

            public void setIsLamphouse(String isLamphouse) {
                this.isLamphouse = isLamphouse;
            }

            public String getIsCommitment() {
                return isCommitment;
            }

            public void setIsCommitment(String isCommitment) {
                this.isCommitment = isCommitment;
            }

            public String getIsPOS() {
                return isPOS;
            }

            public void setIsPOS(String isPOS) {
                this.isPOS = isPOS;
            }

            public String getIsPoster() {
                return isPoster;
            }

            public void setIsPoster(String isPoster) {
                this.isPoster = isPoster;
            }

            public String getIsBussinessLicence() {
                return isBussinessLicence;
            }

            public void setIsBussinessLicence(String isBussinessLicence) {
                this.isBussinessLicence = isBussinessLicence;
            }

            public String getIsIntro() {
                return isIntro;
            }

            public void setIsIntro(String isIntro) {
                this.isIntro = isIntro;
            }

            public String getIsReserve() {
                return isReserve;
            }

            public void setIsReserve(String isReserve) {
                this.isReserve = isReserve;
            }
        }
    }
}
