/*
 * Mutable, Serializable carrier of person and service details, with the type field telling which
 * source filled it. Almost every field is a String with a plain getter and setter. The
 * old-prefixed fields, theelderlyId and visitingState have setters only, so this class offers no
 * read-back for them. Nothing is validated or derived: age and birth, codes and their names,
 * coordinates and times are stored exactly as each setter receives them. Being Serializable lets a
 * whole bean travel in an Intent or Bundle in one piece.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.io.Serializable;

/**
 * 服务对象、服务人员、家属、服务记录的信息（建档、扫卡、服务过程共用），type 区分来源
 */
public class PersonInfoBean implements Serializable {

    //扫卡方式：身份证
    public static final String FLASH_CARDTYPE_IDCARD = "1";
    //性别
    public static final String SEX_MAN = "男";
    /**
     * The sex constants are display text and are compared against the sex field, not sexCode.
     */
    public static final String SEX_WOMAN = "女";
    //来源：服务对象、服务过程记录、服务人员、家属、服务记录、失能培训
    public static final String TYPE_FWDX = "1";
    /**
     * Source values are strings and must be compared with equals. TYPE_FWDX shares the value "1"
     * with FLASH_CARDTYPE_IDCARD, so a check has to read type for one and flashCardType for the
     * other.
     */
    public static final String TYPE_FWGCJL = "2";
    public static final String TYPE_FWRY = "3";
    public static final String TYPE_JS = "4";
    public static final String TYPE_RECORD = "5";
    /**
     * The six source values run from "1" to "6"; any other string in type matches none of them.
     */
    public static final String TYPE_SNPX = "6";

    private String address;
    /**
     * age and birth are plain text set separately. Neither is computed from the other, so the two
     * can disagree.
     */
    private String age;
    private String birth;
    private String bjtCard;
    private String btCommunity;
    /**
     * Each bt-prefixed code and its name are independent fields. Setting btCommunity does not
     * touch btCommunityName, so both setters are needed to keep them in step, and the same holds
     * for the district and street pairs.
     */
    private String btCommunityName;
    private String btDistrictcounty;
    private String btDistrictcountyName;
    private String btStreet;
    private String btStreetName;
    private String card;
    private String care;
    private String classificationBasis;
    /**
     * community and communityId form another code and name pair that must be set together, as do
     * county with countyId and street with streetId.
     */
    private String community;
    private String communityId;
    private String company;
    private String content;
    private String county;
    private String countyId;
    private String domicile;
    private String economicsources;
    private String edu;
    private String elderlyCall;
    /**
     * Only the value "1", FLASH_CARDTYPE_IDCARD, has a constant here; any other value is stored
     * without meaning attached.
     */
    private String flashCardType;
    private String id;
    /**
     * idcard, jsIdcard, oldIdcard and visitorCard are four separate id fields. Setting one leaves
     * the others unchanged.
     */
    private String idcard;
    private String incomelevel;
    private String isBasic;
    private String isMealaidBasic;
    private String jsIdcard;
    private String jsName;
    private String live;
    private String medicaretype;
    private String name;
    private String num;
    /**
     * The old-prefixed fields form a second set of name, age, sex, sex code, id card, address,
     * tongcard and portrait values. Each has a setter but no getter.
     */
    private String oldAddress;
    private String oldAge;
    private String oldIdcard;
    private String oldName;
    private String oldPotrait;
    private String oldSex;
    private String oldSexCode;
    private String oldTongcard;
    private String outside;
    private String phone;
    private String picUrl;
    /**
     * picUrl and picUrl_h5 are two independent picture fields; neither is filled from the other.
     */
    private String picUrl_h5;
    private String relationship;
    /**
     * relationship and relationshipType are separate, so updating one does not change the other.
     */
    private String relationshipType;
    private String serviceArea;
    private String serviceType;
    /**
     * serviceType and serviceTypeName are set independently, so a caller changing the type must
     * also set the name or the two will mismatch.
     */
    private String serviceTypeName;
    private String sex;
    /**
     * sexCode is kept apart from sex, and neither setter updates the other.
     */
    private String sexCode;
    private String startAddress;
    /**
     * startLat and startLon are text and must be parsed to numbers before use. startTime carries
     * no format check.
     */
    private String startLat;
    private String startLon;
    private String startTime;
    private String street;
    private String streetId;
    private String subsidymethodType;
    /**
     * subsidymethodType and subsidymethodTypeId are another pair that is stored independently.
     */
    private String subsidymethodTypeId;
    private String theelderlyId;
    private String tongcard;
    private String trainingElderlyId;
    /**
     * Source marker checked against the TYPE_ constants; it is null when never set.
     */
    private String type;
    private String urgent;
    /**
     * Has only a setter, so this class gives no way to read it back.
     */
    private String visitingState;
    /**
     * The visitor's card, name and phone numbers are stored as given, with no format check on the
     * numbers.
     */
    private String visitorCard;
    private String visitors;
    private String visitsLandline;
    private String visitsPhone;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getBjtCard() {
        return bjtCard;
    }

    public void setBjtCard(String bjtCard) {
        this.bjtCard = bjtCard;
    }

    public String getBtCommunity() {
        return btCommunity;
    }

    public void setBtCommunity(String btCommunity) {
        this.btCommunity = btCommunity;
    }

    public String getBtCommunityName() {
        return btCommunityName;
    }

    public void setBtCommunityName(String btCommunityName) {
        this.btCommunityName = btCommunityName;
    }

    public String getBtDistrictcounty() {
        return btDistrictcounty;
    }

    public void setBtDistrictcounty(String btDistrictcounty) {
        this.btDistrictcounty = btDistrictcounty;
    }

    public String getBtDistrictcountyName() {
        return btDistrictcountyName;
    }

    public void setBtDistrictcountyName(String btDistrictcountyName) {
        this.btDistrictcountyName = btDistrictcountyName;
    }

    public String getBtStreet() {
        return btStreet;
    }

    public void setBtStreet(String btStreet) {
        this.btStreet = btStreet;
    }

    public String getBtStreetName() {
        return btStreetName;
    }

    public void setBtStreetName(String btStreetName) {
        this.btStreetName = btStreetName;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getCare() {
        return care;
    }

    public void setCare(String care) {
        this.care = care;
    }

    public String getClassificationBasis() {
        return classificationBasis;
    }

    public void setClassificationBasis(String classificationBasis) {
        this.classificationBasis = classificationBasis;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getDomicile() {
        return domicile;
    }

    public void setDomicile(String domicile) {
        this.domicile = domicile;
    }

    public String getEconomicsources() {
        return economicsources;
    }

    public void setEconomicsources(String economicsources) {
        this.economicsources = economicsources;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getElderlyCall() {
        return elderlyCall;
    }

    public void setElderlyCall(String elderlyCall) {
        this.elderlyCall = elderlyCall;
    }

    public String getFlashCardType() {
        return flashCardType;
    }

    public void setFlashCardType(String flashCardType) {
        this.flashCardType = flashCardType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdcard() {
        return idcard;
    }

    /**
     * Stored as given, with no length or checksum check.
     */
    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIncomelevel() {
        return incomelevel;
    }

    public void setIncomelevel(String incomelevel) {
        this.incomelevel = incomelevel;
    }

    public String getIsBasic() {
        return isBasic;
    }

    public void setIsBasic(String isBasic) {
        this.isBasic = isBasic;
    }

    public String getIsMealaidBasic() {
        return isMealaidBasic;
    }

    public void setIsMealaidBasic(String isMealaidBasic) {
        this.isMealaidBasic = isMealaidBasic;
    }

    public String getJsIdcard() {
        return jsIdcard;
    }

    public void setJsIdcard(String jsIdcard) {
        this.jsIdcard = jsIdcard;
    }

    public String getJsName() {
        return jsName;
    }

    public void setJsName(String jsName) {
        this.jsName = jsName;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getMedicaretype() {
        return medicaretype;
    }

    public void setMedicaretype(String medicaretype) {
        this.medicaretype = medicaretype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * None of these old-prefixed setters has a matching getter. The values are written here and
     * leave the object only as part of the whole bean.
     */
    public void setOldAddress(String oldAddress) {
        this.oldAddress = oldAddress;
    }

    public void setOldAge(String oldAge) {
        this.oldAge = oldAge;
    }

    public void setOldIdcard(String oldIdcard) {
        this.oldIdcard = oldIdcard;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public void setOldPotrait(String oldPotrait) {
        this.oldPotrait = oldPotrait;
    }

    public void setOldSex(String oldSex) {
        this.oldSex = oldSex;
    }

    public void setOldSexCode(String oldSexCode) {
        this.oldSexCode = oldSexCode;
    }

    public void setOldTongcard(String oldTongcard) {
        this.oldTongcard = oldTongcard;
    }

    public String getOutside() {
        return outside;
    }

    public void setOutside(String outside) {
        this.outside = outside;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl_h5() {
        return picUrl_h5;
    }

    public void setPicUrl_h5(String picUrl_h5) {
        this.picUrl_h5 = picUrl_h5;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getRelationshipType() {
        return relationshipType;
    }

    public void setRelationshipType(String relationshipType) {
        this.relationshipType = relationshipType;
    }

    public String getServiceArea() {
        return serviceArea;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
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

    public String getSex() {
        return sex;
    }

    /**
     * Does not update sexCode, so a caller setting one must set the other to keep them consistent.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getStartLat() {
        return startLat;
    }

    /**
     * Takes the latitude as text and does no range or number check.
     */
    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public String getStartLon() {
        return startLon;
    }

    public void setStartLon(String startLon) {
        this.startLon = startLon;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }

    public String getSubsidymethodType() {
        return subsidymethodType;
    }

    public void setSubsidymethodType(String subsidymethodType) {
        this.subsidymethodType = subsidymethodType;
    }

    public String getSubsidymethodTypeId() {
        return subsidymethodTypeId;
    }

    public void setSubsidymethodTypeId(String subsidymethodTypeId) {
        this.subsidymethodTypeId = subsidymethodTypeId;
    }

    /**
     * theelderlyId likewise has a setter and no getter.
     */
    public void setTheelderlyId(String theelderlyId) {
        this.theelderlyId = theelderlyId;
    }

    public String getTongcard() {
        return tongcard;
    }

    public void setTongcard(String tongcard) {
        this.tongcard = tongcard;
    }

    public String getTrainingElderlyId() {
        return trainingElderlyId;
    }

    public void setTrainingElderlyId(String trainingElderlyId) {
        this.trainingElderlyId = trainingElderlyId;
    }

    public String getType() {
        return type;
    }

    /**
     * Accepts any string, including values outside the six TYPE_ constants.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getUrgent() {
        return urgent;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    /**
     * visitingState also has only a setter.
     */
    public void setVisitingState(String visitingState) {
        this.visitingState = visitingState;
    }

    public String getVisitorCard() {
        return visitorCard;
    }

    public void setVisitorCard(String visitorCard) {
        this.visitorCard = visitorCard;
    }

    public String getVisitors() {
        return visitors;
    }

    public void setVisitors(String visitors) {
        this.visitors = visitors;
    }

    public String getVisitsLandline() {
        return visitsLandline;
    }

    public void setVisitsLandline(String visitsLandline) {
        this.visitsLandline = visitsLandline;
    }

    public String getVisitsPhone() {
        return visitsPhone;
    }

    public void setVisitsPhone(String visitsPhone) {
        this.visitsPhone = visitsPhone;
    }
}
