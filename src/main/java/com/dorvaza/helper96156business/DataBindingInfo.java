package com.dorvaza.helper96156business;

/**
 * 用来代表生成的用于数据绑定的类
 */
public class DataBindingInfo { }
