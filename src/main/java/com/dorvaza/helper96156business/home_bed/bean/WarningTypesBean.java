/*
 * One warning type, with a label to show and a value used for filtering. The setters let entries
 * be built in code as well as parsed.
 */
package com.dorvaza.helper96156business.home_bed.bean;

/**
 * 预警类型：显示 label，筛选用 value
 */
public class WarningTypesBean {

    private String label;
    private String value;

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
