/*
 * One transaction-query row, set field by field and then read back.
 */
package com.dorvaza.helper96156business.disability_assess.bean;

/**
 * 交易查询结果的一行：序号、流水号、时间、金额
 */
public class DetailQueryEntity {

    /**
     * Has a setter but no getter, so it cannot be read back through this class.
     */
    private int orderNum;
    private String serialNum;
    private String time;
    /**
     * Per the class comment this is the amount, kept as text.
     */
    private String account;

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
