/*
 * Holds one dictionary's items, each with a label and a value, through getters only.
 */
package com.dorvaza.helper96156business.other.bean;

import java.util.List;

/**
 * 一种字典的各项
 */
public class DictTypeBean {

    /**
     * Stays null until filled, so an unfilled bean has no list at all, not an empty one.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 字典的一项：label 为名称，value 为值
     */
    public static class DataBean {

        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }
}
