/*
 * Holds one page of service objects: an isLast int and a list of nested ListBean entries, each a
 * long flat record of strings. Most ListBean fields have only getters; sex, times and
 * personInfoBean are the only ones with setters, so they are the values a caller can change after
 * an entry is loaded. Only ListBean is Serializable, so single entries are what can be sent in an
 * Intent extra.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务对象名单（分页，isLast 为总页数）
 */
public class ServiceObjectBean {

    private int isLast;
    private List<ListBean> list;

    public int getIsLast() {
        return isLast;
    }

    /**
     * getList hands back the stored list, not a copy, so edits to it or to its entries change this
     * page object.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一位服务对象：身份、居住地、补贴类别、联系方式；
     * times 为服务次数，personInfoBean 为其服务记录（由列表页填入）
     */
    public static class ListBean implements Serializable {

        private String id;
        private String name;
        private String sex;
        private String birth;
        private String card;
        private String bjtcard;
        private String picture;
        private String type;
        private String address;
        private String domicile;
        /**
         * Area appears at three levels, each as a name and an id (county/countyId,
         * street/streetId, community/communityId); a second set of three levels uses bt* fields,
         * each paired with a *Name field. The two sets are separate, and nothing keeps an id in
         * step with its name.
         */
        private String county;
        private String countyId;
        private String street;
        private String streetId;
        private String community;
        private String communityId;
        private String btDistrictcounty;
        private String btDistrictcountyName;
        private String btStreet;
        private String btStreetName;
        private String btCommunity;
        private String btCommunityName;
        /**
         * Five contact fields (phone, elderlyCall, urgent, verifyPhone, visitsPhone) plus
         * visitsLandline are independent strings, any of which may be null or empty.
         */
        private String phone;
        private String elderlyCall;
        private String urgent;
        private String verifyPhone;
        private String visitsPhone;
        private String visitsLandline;
        private String culture;
        private String care;
        private String live;
        private String economicsources;
        private String incomelevel;
        private String medicaretype;
        private String classificationBasis;
        /**
         * subsidymethodType and subsidymethodTypeId form another name and id pair; isBasic and
         * isMealaidBasic are flags held as text, so callers compare string values rather than
         * booleans.
         */
        private String subsidymethodType;
        private String subsidymethodTypeId;
        private String isBasic;
        private String isMealaidBasic;
        /**
         * times is an int that starts at 0 and changes only through setTimes.
         */
        private int times;
        /**
         * personInfoBean sits inside a Serializable class, so when it is non-null its own class
         * must be Serializable too, or Java serialization of the entry throws
         * NotSerializableException.
         */
        private PersonInfoBean personInfoBean;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        /**
         * setSex is the only setter among the identity fields, so sex is the one of them that can
         * be changed after the entry is filled.
         */
        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirth() {
            return birth;
        }

        public String getCard() {
            return card;
        }

        public String getBjtcard() {
            return bjtcard;
        }

        public String getPicture() {
            return picture;
        }

        public String getType() {
            return type;
        }

        public String getAddress() {
            return address;
        }

        public String getDomicile() {
            return domicile;
        }

        public String getCounty() {
            return county;
        }

        public String getCountyId() {
            return countyId;
        }

        public String getStreet() {
            return street;
        }

        public String getStreetId() {
            return streetId;
        }

        public String getCommunity() {
            return community;
        }

        public String getCommunityId() {
            return communityId;
        }

        public String getBtDistrictcounty() {
            return btDistrictcounty;
        }

        public String getBtDistrictcountyName() {
            return btDistrictcountyName;
        }

        public String getBtStreet() {
            return btStreet;
        }

        public String getBtStreetName() {
            return btStreetName;
        }

        public String getBtCommunity() {
            return btCommunity;
        }

        public String getBtCommunityName() {
            return btCommunityName;
        }

        public String getPhone() {
            return phone;
        }

        public String getElderlyCall() {
            return elderlyCall;
        }

        public String getUrgent() {
            return urgent;
        }

        public String getVerifyPhone() {
            return verifyPhone;
        }

        public String getVisitsPhone() {
            return visitsPhone;
        }

        public String getVisitsLandline() {
            return visitsLandline;
        }

        public String getCulture() {
            return culture;
        }

        public String getCare() {
            return care;
        }

        public String getLive() {
            return live;
        }

        public String getEconomicsources() {
            return economicsources;
        }

        public String getIncomelevel() {
            return incomelevel;
        }

        public String getMedicaretype() {
            return medicaretype;
        }

        public String getClassificationBasis() {
            return classificationBasis;
        }

        public String getSubsidymethodType() {
            return subsidymethodType;
        }

        public String getSubsidymethodTypeId() {
            return subsidymethodTypeId;
        }

        public String getIsBasic() {
            return isBasic;
        }

        public String getIsMealaidBasic() {
            return isMealaidBasic;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public PersonInfoBean getPersonInfoBean() {
            return personInfoBean;
        }

        public void setPersonInfoBean(PersonInfoBean personInfoBean) {
            this.personInfoBean = personInfoBean;
        }
    }
}
