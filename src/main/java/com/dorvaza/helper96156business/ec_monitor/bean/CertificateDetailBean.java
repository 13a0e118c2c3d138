/*
 * Immutable name and picture URL pair for one certificate, fixed in the constructor with no
 * setters.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

/**
 * 一张证书：名称与图片地址
 */
public class CertificateDetailBean {

    private String name;
    private String url;

    public CertificateDetailBean(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
