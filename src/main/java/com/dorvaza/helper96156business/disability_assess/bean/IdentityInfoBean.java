/*
 * Read-only record of the assessment object's submitted personal data: background items, a
 * household-registration address and a residence address, then contact fields. Each address runs
 * through province, city, county, street and community as id and name pairs, ending in a free-text
 * line. Coded choices carry both a code and a display name, while other personal items are single
 * strings. There are no setters.
 */
package com.dorvaza.helper96156business.disability_assess.bean;

/**
 * 评估对象已提交的个人信息，选项与地区带 id 和名称
 */
public class IdentityInfoBean {

    /**
     * Every getter returns the raw field, so a value absent from the data reads as null.
     */
    private String id;
    /**
     * nation and religiousBelief are single strings with no paired name field.
     */
    private String nation;
    private String religiousBelief;
    /**
     * Marital status, education and language each pair a code with a display name, and the two are
     * independent strings.
     */
    private String maritalStatus;
    private String maritalStatusName;
    private String degreeEducation;
    private String degreeEducationName;
    /**
     * nativePlace is one string, apart from the structured household address chain.
     */
    private String nativePlace;
    private String language;
    private String languageName;
    /**
     * The household and residence chains are separate and may differ; for example, a person
     * registered in one county and living in another has different householdCountyId and
     * residenceCountyId values.
     */
    private String householdProvinceId;
    private String householdProvinceName;
    private String householdCityId;
    private String householdCityName;
    private String householdCountyId;
    private String householdCountyName;
    private String householdStreetId;
    private String householdStreetName;
    private String householdCommunityId;
    private String householdCommunityName;
    /**
     * Free-text address beneath the household community.
     */
    private String householdAddress;
    private String residenceProvinceId;
    private String residenceProvinceName;
    private String residenceCityId;
    private String residenceCityName;
    /**
     * Ids here end in a capital Id, as in residenceCountyId, while CareManagerInfoBean and
     * GuardianInfoBean use residenceCountyid; mapping by field name keeps these apart.
     */
    private String residenceCountyId;
    private String residenceCountyName;
    private String residenceStreetId;
    private String residenceStreetName;
    private String residenceCommunityId;
    private String residenceCommunityName;
    /**
     * Free-text address beneath the residence community.
     */
    private String residenceAddress;
    /**
     * telePhone and mobilePhone are separate fields, and email is named as in GuardianInfoBean
     * rather than mailBox.
     */
    private String telePhone;
    private String mobilePhone;
    private String postalCode;
    private String email;

    public String getId() {
        return id;
    }

    public String getNation() {
        return nation;
    }

    public String getReligiousBelief() {
        return religiousBelief;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getMaritalStatusName() {
        return maritalStatusName;
    }

    public String getDegreeEducation() {
        return degreeEducation;
    }

    public String getDegreeEducationName() {
        return degreeEducationName;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getHouseholdProvinceId() {
        return householdProvinceId;
    }

    public String getHouseholdProvinceName() {
        return householdProvinceName;
    }

    public String getHouseholdCityId() {
        return householdCityId;
    }

    public String getHouseholdCityName() {
        return householdCityName;
    }

    public String getHouseholdCountyId() {
        return householdCountyId;
    }

    public String getHouseholdCountyName() {
        return householdCountyName;
    }

    public String getHouseholdStreetId() {
        return householdStreetId;
    }

    public String getHouseholdStreetName() {
        return householdStreetName;
    }

    public String getHouseholdCommunityId() {
        return householdCommunityId;
    }

    public String getHouseholdCommunityName() {
        return householdCommunityName;
    }

    public String getHouseholdAddress() {
        return householdAddress;
    }

    public String getResidenceProvinceId() {
        return residenceProvinceId;
    }

    public String getResidenceProvinceName() {
        return residenceProvinceName;
    }

    public String getResidenceCityId() {
        return residenceCityId;
    }

    public String getResidenceCityName() {
        return residenceCityName;
    }

    public String getResidenceCountyId() {
        return residenceCountyId;
    }

    public String getResidenceCountyName() {
        return residenceCountyName;
    }

    public String getResidenceStreetId() {
        return residenceStreetId;
    }

    public String getResidenceStreetName() {
        return residenceStreetName;
    }

    public String getResidenceCommunityId() {
        return residenceCommunityId;
    }

    public String getResidenceCommunityName() {
        return residenceCommunityName;
    }

    public String getResidenceAddress() {
        return residenceAddress;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getEmail() {
        return email;
    }
}
