/*
 * Holds one page of device numbers available from stock, plus isLast for paging.
 */
package com.dorvaza.helper96156business.home_bed.bean;

import java.util.List;

/**
 * 库存设备编号列表：一页编号和页数
 */
public class DeviceNumberBean {

    private int isLast;
    private List<ListBean> list;

    public int getIsLast() {
        return isLast;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * The only field kept per entry.
         */
        private String deviceId;

        public String getDeviceId() {
            return deviceId;
        }
    }
}
