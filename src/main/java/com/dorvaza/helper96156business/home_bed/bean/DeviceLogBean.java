/*
 * Holds one page of device binding log entries plus isLast. Each entry carries the operation, the
 * user, the previous user, the device number and the binding time, all as plain strings from the
 * server.
 */
package com.dorvaza.helper96156business.home_bed.bean;

import java.util.List;

/**
 * 设备日志列表：一页日志和页数
 */
public class DeviceLogBean {

    /**
     * isLast is read in the same way as in the other list beans here, where screens compare it
     * with the current page as a page count.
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
     * 一条绑定记录：操作、用户、原用户、设备编号、时间
     */
    public static class ListBean {

        private String operation;
        private String name;
        private String originalName;
        private String equipmentNumber;
        /**
         * The time is kept as the server's string and is not parsed.
         */
        private String bindingTime;

        public String getOperation() {
            return operation;
        }

        public String getName() {
            return name;
        }

        public String getOriginalName() {
            return originalName;
        }

        public String getEquipmentNumber() {
            return equipmentNumber;
        }

        public String getBindingTime() {
            return bindingTime;
        }
    }
}
