/*
 * Holds one page of relatives: isLast plus a list of ListBean entries, read only through getters.
 * Only the nested ListBean is Serializable, so single entries can be passed in Intent extras while
 * the page object itself cannot.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 已建档的家属（分页，isLast 为总页数）
 */
public class RelationListBean {

    private int isLast;
    private List<ListBean> list;

    public int getIsLast() {
        return isLast;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一位家属，count 为其关联的服务对象数
     */
    public static class ListBean implements Serializable {

        private String name;
        private String sex;
        private String age;
        private String cardid;
        private String cardimg;
        private String contactNumber;
        /**
         * count is a string, so it must be parsed before being used as a number, and it may be
         * null.
         */
        private String count;

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getCardid() {
            return cardid;
        }

        public String getCardimg() {
            return cardimg;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public String getCount() {
            return count;
        }
    }
}
