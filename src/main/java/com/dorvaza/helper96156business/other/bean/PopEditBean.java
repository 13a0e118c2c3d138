/*
 * Holds a list of choosable service items and whether more than one may be picked.
 */
package com.dorvaza.helper96156business.other.bean;

import java.util.List;

/**
 * 结束服务时可选的服务内容（字典），multipleChoice 为是否多选
 */
public class PopEditBean {

    /**
     * Defaults to false, so the choice is single when the flag is never set.
     */
    private boolean multipleChoice;
    private List<DataBean> data;

    public boolean isMultipleChoice() {
        return multipleChoice;
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一项服务内容：label 为名称，remarks 为其费用；check 为是否选中（界面用）
     */
    public static class DataBean {

        private String label;
        /**
         * The fee is a String, so a caller must parse it before summing.
         */
        private String remarks;
        /**
         * Starts false, so nothing is chosen at first; only setCheck changes it.
         */
        private boolean check;

        public String getLabel() {
            return label;
        }

        public String getRemarks() {
            return remarks;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
