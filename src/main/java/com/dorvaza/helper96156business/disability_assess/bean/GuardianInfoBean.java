/*
 * Holds either a guardian or a contact for the assessment object, per the class comment. It has a
 * separate name field for each role, plus relationship, region, address and contact details. Every
 * field has both a getter and a setter, so the bean can be filled one field at a time as well as
 * read.
 */
package com.dorvaza.helper96156business.disability_assess.bean;

/**
 * 监护人或联系人信息
 */
public class GuardianInfoBean {

    private String id;
    /**
     * Each role has its own name field; nothing here checks which role applies or stops both from
     * being set.
     */
    private String guardianName;
    private String contactsName;
    /**
     * The relationship code and its display name are set separately, so changing one leaves the
     * other stale.
     */
    private String elderlyRelationship;
    private String elderlyRelationshipName;
    /**
     * Region ids use a lowercase d, as in residenceCountyid, whereas IdentityInfoBean spells it
     * residenceCountyId; mapping by field name treats these as different keys.
     */
    private String residenceCountyid;
    private String residenceCountyName;
    private String residenceStreetid;
    private String residenceStreetName;
    private String residenceCommunityid;
    private String residenceCommunityName;
    /**
     * Free-text address below the community level.
     */
    private String residenceAddress;
    /**
     * telePhone and mobilePhone are separate fields. Email is named email here, matching
     * IdentityInfoBean rather than the mailBox used in other beans.
     */
    private String telePhone;
    private String mobilePhone;
    private String postalCode;
    private String email;

    /**
     * Each getter returns null for any field not yet set.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuardianName() {
        return guardianName;
    }

    public void setGuardianName(String guardianName) {
        this.guardianName = guardianName;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getElderlyRelationship() {
        return elderlyRelationship;
    }

    public void setElderlyRelationship(String elderlyRelationship) {
        this.elderlyRelationship = elderlyRelationship;
    }

    public String getElderlyRelationshipName() {
        return elderlyRelationshipName;
    }

    public void setElderlyRelationshipName(String elderlyRelationshipName) {
        this.elderlyRelationshipName = elderlyRelationshipName;
    }

    public String getResidenceCountyid() {
        return residenceCountyid;
    }

    /**
     * Setting a region id does not update its name, so set both for each level.
     */
    public void setResidenceCountyid(String residenceCountyid) {
        this.residenceCountyid = residenceCountyid;
    }

    public String getResidenceCountyName() {
        return residenceCountyName;
    }

    public void setResidenceCountyName(String residenceCountyName) {
        this.residenceCountyName = residenceCountyName;
    }

    public String getResidenceStreetid() {
        return residenceStreetid;
    }

    public void setResidenceStreetid(String residenceStreetid) {
        this.residenceStreetid = residenceStreetid;
    }

    public String getResidenceStreetName() {
        return residenceStreetName;
    }

    public void setResidenceStreetName(String residenceStreetName) {
        this.residenceStreetName = residenceStreetName;
    }

    public String getResidenceCommunityid() {
        return residenceCommunityid;
    }

    public void setResidenceCommunityid(String residenceCommunityid) {
        this.residenceCommunityid = residenceCommunityid;
    }

    public String getResidenceCommunityName() {
        return residenceCommunityName;
    }

    public void setResidenceCommunityName(String residenceCommunityName) {
        this.residenceCommunityName = residenceCommunityName;
    }

    public String getResidenceAddress() {
        return residenceAddress;
    }

    public void setResidenceAddress(String residenceAddress) {
        this.residenceAddress = residenceAddress;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
