package com.dorvaza.helper96156business.other.bean;

/**
 * 刷新列表
 * 
 */
public class RefPostBean {

}
