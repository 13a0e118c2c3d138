/*
 * Carries one service record between screens as a flat set of strings, with no logic of its own.
 * Because it is Serializable and every field is a String, a whole record can go into an Intent
 * extra or Bundle. Times, coordinates, durations and amounts are all held as text, so any sorting,
 * arithmetic or map use must parse them first and cope with null or empty values.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.io.Serializable;

/**
 * 一条服务记录：服务对象、服务人员、类型、起止时间和地点、内容、费用、照片
 */
public class RecordBean implements Serializable {

    private String id;
    private String name;
    /**
     * sex, idCard, tongCard and visitorCard have a setter but no getter in this class, so code
     * outside it can write these values but not read them back through it.
     */
    private String sex;
    private String idCard;
    private String tongCard;
    private String visitorCard;
    private String servicer;
    private String jsName;
    private String shopName;
    private String serviceType;
    private String serviceTypeName;
    /**
     * addr and startAddress are separate fields; setting one leaves the other untouched.
     */
    private String addr;
    private String startAddress;
    /**
     * Start and end coordinates are strings in matching lon/lat pairs; endLon and endLat have only
     * setters here, while startLon and startLat can also be read back.
     */
    private String startLon;
    private String startLat;
    private String endLon;
    private String endLat;
    /**
     * startTime, endTime and timeLong are independent strings: nothing here derives timeLong from
     * the two times, so whoever sets them must keep them consistent.
     */
    private String startTime;
    private String endTime;
    private String timeLong;
    private String visitContent;
    /**
     * visitingState has only a setter here, while visitingStatus has both getter and setter; they
     * are distinct fields and nothing keeps them in step.
     */
    private String visitingState;
    private String visitingStatus;
    private String remark;
    /**
     * money has a setter but receivableMoney does not, so in a record built with new and setters
     * only money can be given a value; receivableMoney stays null.
     */
    private String money;
    private String receivableMoney;
    /**
     * paytype and serviceSatisfaction, like frontimg, afterimg and pointname, have only getters,
     * so they stay null unless the object is filled without calling setters.
     */
    private String paytype;
    private String serviceSatisfaction;
    private String detailPicture;
    private String frontimg;
    private String afterimg;
    private String pointname;
    /**
     * isNursingBed is text, not a boolean, so callers compare its string value; bedInformation and
     * bedDescription are read and written independently of it.
     */
    private String isNursingBed;
    private String bedInformation;
    private String bedDescription;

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

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setTongCard(String tongCard) {
        this.tongCard = tongCard;
    }

    public void setVisitorCard(String visitorCard) {
        this.visitorCard = visitorCard;
    }

    public String getServicer() {
        return servicer;
    }

    public void setServicer(String servicer) {
        this.servicer = servicer;
    }

    public String getJsName() {
        return jsName;
    }

    public void setJsName(String jsName) {
        this.jsName = jsName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getStartLon() {
        return startLon;
    }

    public void setStartLon(String startLon) {
        this.startLon = startLon;
    }

    public String getStartLat() {
        return startLat;
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public void setEndLon(String endLon) {
        this.endLon = endLon;
    }

    public void setEndLat(String endLat) {
        this.endLat = endLat;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(String timeLong) {
        this.timeLong = timeLong;
    }

    public String getVisitContent() {
        return visitContent;
    }

    public void setVisitContent(String visitContent) {
        this.visitContent = visitContent;
    }

    public void setVisitingState(String visitingState) {
        this.visitingState = visitingState;
    }

    public String getVisitingStatus() {
        return visitingStatus;
    }

    public void setVisitingStatus(String visitingStatus) {
        this.visitingStatus = visitingStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getReceivableMoney() {
        return receivableMoney;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getServiceSatisfaction() {
        return serviceSatisfaction;
    }

    public String getDetailPicture() {
        return detailPicture;
    }

    public void setDetailPicture(String detailPicture) {
        this.detailPicture = detailPicture;
    }

    public String getFrontimg() {
        return frontimg;
    }

    public String getAfterimg() {
        return afterimg;
    }

    public String getPointname() {
        return pointname;
    }

    public String getIsNursingBed() {
        return isNursingBed;
    }

    public void setIsNursingBed(String isNursingBed) {
        this.isNursingBed = isNursingBed;
    }

    public String getBedInformation() {
        return bedInformation;
    }

    public void setBedInformation(String bedInformation) {
        this.bedInformation = bedInformation;
    }

    public String getBedDescription() {
        return bedDescription;
    }

    public void setBedDescription(String bedDescription) {
        this.bedDescription = bedDescription;
    }
}
