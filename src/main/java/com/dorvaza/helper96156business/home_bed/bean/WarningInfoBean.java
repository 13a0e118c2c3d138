/*
 * Holds one page of warnings plus isLast. Each warning carries its time, the device user's name,
 * uid, type, range, a count, the handling flag and remarks.
 */
package com.dorvaza.helper96156business.home_bed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 预警信息列表：一页预警和页数
 */
public class WarningInfoBean {

    private int isLast;
    private List<ListBean> list;

    public int getIsLast() {
        return isLast;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一条预警；ifHandle "0" 未处理，"1" 已处理
     */
    public static class ListBean implements Serializable {

        private String id;
        private String createDate;
        private String equipmentUserName;
        /**
         * uid is kept apart from id; id is the warning record's own id.
         */
        private String uid;
        private String type;
        private String warningRange;
        /**
         * num is the only number field here; every other field is a string.
         */
        private int num;
        /**
         * A string, so checks must compare it with "0" or "1", not with integers.
         */
        private String ifHandle;
        private String remarks;

        public String getId() {
            return id;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getEquipmentUserName() {
            return equipmentUserName;
        }

        public String getUid() {
            return uid;
        }

        public String getType() {
            return type;
        }

        public String getWarningRange() {
            return warningRange;
        }

        public int getNum() {
            return num;
        }

        public String getIfHandle() {
            return ifHandle;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
