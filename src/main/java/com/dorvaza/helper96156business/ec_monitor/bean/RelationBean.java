/*
 * Read-only holder of four strings for one relative; with no setters and only the default
 * constructor, an instance made with new keeps every field null.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.io.Serializable;

/**
 * 按身份证号查到的家属
 */
public class RelationBean implements Serializable {

    private String name;
    private String sex;
    private String cardid;
    private String cardimg;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getCardid() {
        return cardid;
    }

    public String getCardimg() {
        return cardimg;
    }
}
