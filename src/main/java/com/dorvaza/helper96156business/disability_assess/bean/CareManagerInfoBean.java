/*
 * Read-only holder for a care institution manager: name and institution, residence by county,
 * street and community, then address and contact details.
 */
package com.dorvaza.helper96156business.disability_assess.bean;

/**
 * 照护机构管理人信息
 */
public class CareManagerInfoBean {

    private String id;
    private String name;
    private String shopName;
    /**
     * Each region level is stored as an id field plus a separate name field. The lowercase "id"
     * spelling differs from IdentityInfoBean's residenceCountyId.
     */
    private String residenceCountyid;
    private String residenceCountyName;
    private String residenceStreetid;
    private String residenceStreetName;
    private String residenceCommunityid;
    private String residenceCommunityName;
    private String address;
    /**
     * Office and mobile phone are separate strings with no format check here.
     */
    private String officePhone;
    private String mobilePhone;
    private String postalCode;
    /**
     * Email is named mailBox here, as in EvaluatorBean, but email in GuardianInfoBean.
     */
    private String mailBox;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShopName() {
        return shopName;
    }

    public String getResidenceCountyid() {
        return residenceCountyid;
    }

    public String getResidenceCountyName() {
        return residenceCountyName;
    }

    public String getResidenceStreetid() {
        return residenceStreetid;
    }

    public String getResidenceStreetName() {
        return residenceStreetName;
    }

    public String getResidenceCommunityid() {
        return residenceCommunityid;
    }

    public String getResidenceCommunityName() {
        return residenceCommunityName;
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
