/*
 * Holds one page of bound devices plus isLast. Each device has a record id separate from its
 * deviceId, a nested User owner, an ifUser flag, remarks and a creation date. Both nested classes
 * are Serializable, so a device row together with its owner can be passed whole through an Intent.
 */
package com.dorvaza.helper96156business.home_bed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 设备管理列表：一页设备和页数
 */
public class DeviceManagerBean {

    private int isLast;
    private List<ListBean> list;

    public int getIsLast() {
        return isLast;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一台绑定的设备；ifUser 为 "是" 或 "否"
     */
    public static class ListBean implements Serializable {

        /**
         * id identifies the record; deviceId is the device's own number.
         */
        private String id;
        private String deviceId;
        /**
         * The owner is a nested object with id and name, not flat fields.
         */
        private User user;
        private String ifUser;
        private String remarks;
        private String createDate;

        public String getId() {
            return id;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public User getUser() {
            return user;
        }

        public String getIfUser() {
            return ifUser;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getCreateDate() {
            return createDate;
        }
    }

    /**
     * 设备所属用户
     */
    public static class User implements Serializable {

        /**
         * Only the owner's id and name are kept from the server's user object.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
