/*
 * Read-only holder for an evaluator: name and company, region by county, street and community,
 * then address and contact details.
 */
package com.dorvaza.helper96156business.disability_assess.bean;

/**
 * 评估员信息
 */
public class EvaluatorBean {

    private String id;
    private String name;
    private String company;
    /**
     * Region fields drop the residence prefix used in CareManagerInfoBean. Each level is an id
     * plus a separate name, and nothing here keeps the two in step.
     */
    private String countyid;
    private String countyName;
    private String streetid;
    private String streetName;
    private String communityid;
    private String communityName;
    /**
     * Free-text address under the community level.
     */
    private String address;
    /**
     * Phones, postal code and mailBox are plain strings with no checks here.
     */
    private String officePhone;
    private String mobilePhone;
    private String postalCode;
    private String mailBox;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getCountyid() {
        return countyid;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getStreetid() {
        return streetid;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getCommunityid() {
        return communityid;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getAddress() {
        return address;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getMailBox() {
        return mailBox;
    }
}
