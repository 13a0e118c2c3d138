/*
 * Holds the list of recording types from a dictionary; it has only getters, so values come from
 * whatever fills the fields.
 */
package com.dorvaza.helper96156business.other.bean;

import java.util.List;

/**
 * 可上传的录音类型（字典 audio_frequency）
 */
public class AudioTypeBean {

    /**
     * Stays null until filled, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一种录音类型，label 为文件名须含的结尾
     */
    public static class DataBean {

        private String label;

        public String getLabel() {
            return label;
        }
    }
}
