/*
 * Mutable region node whose parentId holds the id of the enclosing level, so a child's parentId
 * equals its parent's id.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

/**
 * 区县、街道、社区：id、名称和上级 id
 */
public class CountryBean {

    private String id;
    private String name;
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
