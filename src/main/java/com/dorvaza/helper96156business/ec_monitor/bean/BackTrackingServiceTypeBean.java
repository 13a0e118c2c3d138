/*
 * Holds the service types offered for back-tracking as a list of id and name pairs. There are no
 * setters or constructors, so values arrive only through reflection-based parsing, and absent
 * fields stay null.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.util.List;

/**
 * 补录服务的服务类型
 */
public class BackTrackingServiceTypeBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一个服务类型
     */
    public static class ListBean {

        private String typeId;
        private String typeName;

        public String getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
