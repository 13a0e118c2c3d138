/*
 * Models a policy search response: a status, a message, the page count and one page of items, each
 * holding a title and a relative address; only getters are defined.
 */
package com.dorvaza.helper96156business.service_info_gather;

import java.util.List;

/**
 * 政策查询结果 {status, msg, total, items}；total 为总页数
 */
public class PolicySearchBean {

    private String status;
    private String msg;
    private int total;
    private List<ItemsBean> items;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal() {
        return total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * 一条政策：标题及其页面的相对地址
     */
    public static class ItemsBean {

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        /**
         * Because this address is relative, it must be resolved against a base address before it
         * can be loaded.
         */
        public String getUrl() {
            return url;
        }
    }
}
