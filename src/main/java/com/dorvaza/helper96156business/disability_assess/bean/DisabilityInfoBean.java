/*
 * Describes one category, question or option node. content, id and type can be set, while name can
 * only be read.
 */
package com.dorvaza.helper96156business.disability_assess.bean;

import java.io.Serializable;

/**
 * 失能评估的类别、问题和选项：id、内容，上级的子项（parentId 查询）。name 为类别的读取与提交地址
 * （"读取,提交"）或问题的提交字段名；type 为问题的填写方式：1 输入，2、3 选择
 */
public class DisabilityInfoBean implements Serializable {

    /**
     * DisabilityInfoAdapter passes id to the fragment factory and uses content as the page title;
     * BaseInfoTypeAdapter shows content as the cell text.
     */
    private String id;
    private String content;
    private String name;
    private String type;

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

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
