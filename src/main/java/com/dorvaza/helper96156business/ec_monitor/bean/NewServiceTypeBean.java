/*
 * Holds a list of service-type entries. Each entry is a flat record of strings, a boolean flag and
 * a long time value, with plain getters and setters and no validation. Callers fill an instance
 * through the setters, or through anything that writes fields or bean properties, and read it back
 * the same way. The only behaviour beyond storage is that an entry converts itself to text as its
 * type name.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.util.List;

public class NewServiceTypeBean {

    /**
     * Stays null until setList is called. The getter returns the same reference that setList
     * received, so a change made through either side shows up in the other.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Every field starts at its Java default (null, false or 0), and nothing here checks or
     * converts values. Absent data therefore looks the same as a real false or 0.
     */
    public static class ListBean {

        private boolean isNewRecord;
        private String servceId;
        private String typeId;
        private String serviceStatus;
        private String typeName;
        private String serviceCode;
        private String serviceName;
        /**
         * Held as a long, so an entry that never receives this value reads as 0 rather than as
         * missing.
         */
        private long approvedTime;
        private String serviceProviderType;
        private String isSubgrade;
        private String xserviceType;
        private String dserviceType;
        private String remarks;

        /**
         * Code that converts an entry to text, such as String.valueOf or string concatenation,
         * gets only typeName. If typeName is unset, this returns null, and concatenation then
         * shows the text "null".
         */
        @Override
        public String toString() {
            return typeName;
        }

        /**
         * The doubled Is in the name makes JavaBeans introspection report the property as
         * isNewRecord, which matches the field.
         */
        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public String getServceId() {
            return servceId;
        }

        public void setServceId(String servceId) {
            this.servceId = servceId;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public long getApprovedTime() {
            return approvedTime;
        }

        public void setApprovedTime(long approvedTime) {
            this.approvedTime = approvedTime;
        }

        public String getServiceProviderType() {
            return serviceProviderType;
        }

        public void setServiceProviderType(String serviceProviderType) {
            this.serviceProviderType = serviceProviderType;
        }

        public String getIsSubgrade() {
            return isSubgrade;
        }

        public void setIsSubgrade(String isSubgrade) {
            this.isSubgrade = isSubgrade;
        }

        public String getXserviceType() {
            return xserviceType;
        }

        public void setXserviceType(String xserviceType) {
            this.xserviceType = xserviceType;
        }

        public String getDserviceType() {
            return dserviceType;
        }

        public void setDserviceType(String dserviceType) {
            this.dserviceType = dserviceType;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }
}
