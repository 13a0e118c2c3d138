/*
 * A fixed id and name pair built in code for a drop-down list.
 */
package com.dorvaza.helper96156business.home_bed.bean;

/**
 * 下拉列表的一项：id 提交给后台，name 显示
 */
public class OrderTypeBean {

    private String id;
    private String name;

    /**
     * Built directly rather than parsed, which is why only this class here has a constructor.
     */
    public OrderTypeBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
