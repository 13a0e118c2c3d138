/*
 * Holds one district name that can only be read, since the class defines no setter.
 */
package com.dorvaza.helper96156business.other.bean;

/**
 * 一个区
 */
public class QuBean {

    private String name;

    public String getName() {
        return name;
    }
}
