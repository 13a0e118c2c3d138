/*
 * Mutable, Serializable record of one service project added when ending a service. It holds name,
 * content, price, end time, extra-charge flag and amount, pay type, picture URL, tel and idCard.
 * Every field is a String with a plain getter and setter and no checks, so numbers and flags are
 * kept as text exactly as set.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.io.Serializable;

/**
 * 结束服务时添加的筹玺服务项目（本机 cx_add_project 表的一行）
 */
public class CXProjectBean implements Serializable {

    private String id;
    private String name;
    private String content;
    /**
     * The price is kept as text, like extraMoney. Any sum or comparison must parse it first, and
     * null or non-numeric text will fail at that point rather than here.
     */
    private String money;
    private String endTime;
    /**
     * A string flag paired with extraMoney. Its accepted values are decided by whoever sets it and
     * are not checked here.
     */
    private String isExtra;
    private String payType;
    private String extraMoney;
    private String picUrl;
    private String tel;
    private String idCard;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIsExtra() {
        return isExtra;
    }

    public void setIsExtra(String isExtra) {
        this.isExtra = isExtra;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getExtraMoney() {
        return extraMoney;
    }

    public void setExtraMoney(String extraMoney) {
        this.extraMoney = extraMoney;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
