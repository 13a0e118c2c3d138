/*
 * Holds in-progress assessments; each entry pairs a record id and a start time with its full
 * object.
 */
package com.dorvaza.helper96156business.disability_assess.bean;

import java.util.List;

/**
 * 评估中的记录
 */
public class AssessingListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一条评估中的记录：记录 id、开始时间和评估对象
     */
    public static class ListBean {

        private String id;
        private String startDate;
        /**
         * An AssessObjectBean.ListBean, so AssessingListAdapter passes it on unchanged as the
         * assessment object.
         */
        private AssessObjectBean.ListBean theelderly;

        public String getId() {
            return id;
        }

        public String getStartDate() {
            return startDate;
        }

        public AssessObjectBean.ListBean getTheelderly() {
            return theelderly;
        }
    }
}
