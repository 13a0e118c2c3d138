/*
 * Models the courseware list response: a result and message around a data object that holds the
 * page count and one page of items. The nested static classes follow the nesting of the response,
 * and only getters are defined.
 */
package com.dorvaza.helper96156business.service_info_gather;

import java.util.List;

/**
 * 课件列表 {result, msg, data: {islast, list}}；islast 为总页数
 */
public class CourseWareBean {

    private String result;
    private String msg;
    /**
     * Null until filled in, since no field here has an initializer; check it before reading islast
     * or list.
     */
    private DataBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int islast;
        /**
         * May be null, in the same way as data, so check it before iterating.
         */
        private List<ListBean> list;

        public int getIslast() {
            return islast;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * 一个课件：名称、简介、封面图和 PDF 文件的路径
         */
        public static class ListBean {

            private String coursewareName;
            private String describe;
            private String coursewareHead;
            private String coursewareFile;

            public String getCoursewareName() {
                return coursewareName;
            }

            public String getDescribe() {
                return describe;
            }

            public String getCoursewareHead() {
                return coursewareHead;
            }

            public String getCoursewareFile() {
                return coursewareFile;
            }
        }
    }
}
