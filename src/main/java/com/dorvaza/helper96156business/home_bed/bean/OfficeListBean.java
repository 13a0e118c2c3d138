/*
 * Holds one page of operating units. OfficeListActivity copies isLast into pages and hands list to
 * its adapter.
 */
package com.dorvaza.helper96156business.home_bed.bean;

import java.util.List;

/**
 * 运营单位列表：一页单位和页数
 */
public class OfficeListBean {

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
         * The id and name returned to the caller when a unit is tapped.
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
