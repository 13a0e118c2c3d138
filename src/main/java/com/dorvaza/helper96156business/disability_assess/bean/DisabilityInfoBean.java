package com.dorvaza.helper96156business.disability_assess.bean;

import java.io.Serializable;

/**
 * 失能评估的选项：id 与内容
 */
public class DisabilityInfoBean implements Serializable {

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
