/*
 * Plain holder of three strings, each with a getter and setter; nothing is checked, so any field
 * stays null until its setter runs.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

/**
 * 人员分类：显示 label，提交 value
 */
public class RYFLBean {

    private String id;
    private String label;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
