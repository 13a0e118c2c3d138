/*
 * Holds a bed-monitoring response: summary counts at the top level plus a list of ListBean
 * records. Each record carries readings, a creation date, a user name and warning text. It is a
 * plain data holder with paired getters and setters and no logic, so callers read back exactly
 * what was set. Counts are split between int fields and String fields, and callers must parse the
 * String ones themselves.
 */
package com.dorvaza.helper96156business.home_bed.bean;

import com.dorvaza.helper96156business.base.BaseBean;

import java.util.List;

public class HomeBedBean extends BaseBean<HomeBedBean> {

    /**
     * Unlike nowWarningNum and onbedNum, which are Strings, this field and warningCount are ints
     * and read as 0 when never set.
     */
    private int warningNum;
    private String nowWarningNum;
    private String onbedNum;
    private String count;
    private int warningCount;
    /**
     * Kept as an int rather than a boolean; what each value means is decided by callers.
     */
    private int isLast;
    /**
     * Null until set. getList returns this same reference, so changes made through it alter this
     * bean.
     */
    private List<ListBean> list;

    public String getOnbedNum() {
        return onbedNum;
    }

    public void setOnbedNum(String onbedNum) {
        this.onbedNum = onbedNum;
    }

    public int getIsLast() {
        return isLast;
    }

    public void setIsLast(int isLast) {
        this.isLast = isLast;
    }

    public int getWarningNum() {
        return warningNum;
    }

    public void setWarningNum(int warningNum) {
        this.warningNum = warningNum;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getNowWarningNum() {
        return nowWarningNum;
    }

    public void setNowWarningNum(String nowWarningNum) {
        this.nowWarningNum = nowWarningNum;
    }

    public int getWarningCount() {
        return warningCount;
    }

    public void setWarningCount(int warningCount) {
        this.warningCount = warningCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One record per entry of list; it is static so it can be created without an outer HomeBedBean
     * instance.
     */
    public static class ListBean {

        /**
         * Primitive fields default to 0 when not set, so a missing reading cannot be told apart
         * from a reading of zero.
         */
        private int ns;
        private int br;
        private int hr;
        private int tp;
        private String status;
        private int hu;
        private int power;
        /**
         * The only long field, so values above 2,147,483,647 fit without overflow; createDate
         * holds separate text.
         */
        private long timestamp;
        private String createDate;
        private int light;
        private int cmov;
        private String deviceid;
        private String equipmentUserName;
        /**
         * Stored as a String despite the count-like name, so it may be null and must be parsed
         * before any arithmetic.
         */
        private String notUserCount;
        private String gradeEvaluation;
        /**
         * The getter is named isIsNewRecord, which doubles the "is" prefix of the field name; keep
         * the accessor names paired if the field is renamed.
         */
        private boolean isNewRecord;
        private String warning;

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

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            this.power = power;
        }

        public int getHr() {
            return hr;
        }

        public void setHr(int hr) {
            this.hr = hr;
        }

        public int getBr() {
            return br;
        }

        public void setBr(int br) {
            this.br = br;
        }

        public int getCmov() {
            return cmov;
        }

        public void setCmov(int cmov) {
            this.cmov = cmov;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getTp() {
            return tp;
        }

        public void setTp(int tp) {
            this.tp = tp;
        }

        public int getHu() {
            return hu;
        }

        public void setHu(int hu) {
            this.hu = hu;
        }

        public int getLight() {
            return light;
        }

        public void setLight(int light) {
            this.light = light;
        }

        public int getNs() {
            return ns;
        }

        public void setNs(int ns) {
            this.ns = ns;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getEquipmentUserName() {
            return equipmentUserName;
        }

        public void setEquipmentUserName(String equipmentUserName) {
            this.equipmentUserName = equipmentUserName;
        }

        public String getGradeEvaluation() {
            return gradeEvaluation;
        }

        public void setGradeEvaluation(String gradeEvaluation) {
            this.gradeEvaluation = gradeEvaluation;
        }

        public String getNotUserCount() {
            return notUserCount;
        }

        public void setNotUserCount(String notUserCount) {
            this.notUserCount = notUserCount;
        }

        public String getWarning() {
            return warning;
        }

        public void setWarning(String warning) {
            this.warning = warning;
        }
    }
}
