/*
 * Read-only holder for the main family caregiver: identity, relationship, shared living, address,
 * contacts and care details, with coded fields paired to display names.
 */
package com.dorvaza.helper96156business.disability_assess.bean;

/**
 * 主要照护者（家属）信息，选项带 id 和名称
 */
public class FamilyInfoBean {

    private String id;
    private String name;
    /**
     * avg is a string, and no value is derived from it here.
     */
    private String avg;
    /**
     * Coded fields come in pairs: sex/sexName, relationship/relationshipName,
     * isSharing/isSharingName and careState/careStateName. Code and name are separate strings, and
     * nothing here keeps each pair in step.
     */
    private String sex;
    private String sexName;
    private String relationship;
    private String relationshipName;
    private String isSharing;
    private String isSharingName;
    private String address;
    private String postalCode;
    private String officePhone;
    private String mobilePhone;
    /**
     * Email is named mailBox here, as in CareManagerInfoBean and EvaluatorBean.
     */
    private String mailBox;
    /**
     * contentCare and careTime are free text with no paired name.
     */
    private String contentCare;
    private String careTime;
    private String careState;
    private String careStateName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvg() {
        return avg;
    }

    public String getSex() {
        return sex;
    }

    public String getSexName() {
        return sexName;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public String getIsSharing() {
        return isSharing;
    }

    public String getIsSharingName() {
        return isSharingName;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getMailBox() {
        return mailBox;
    }

    public String getContentCare() {
        return contentCare;
    }

    public String getCareTime() {
        return careTime;
    }

    public String getCareState() {
        return careState;
    }

    public String getCareStateName() {
        return careStateName;
    }
}
