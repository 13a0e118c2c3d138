/*
 * Read-only holder for one answered question: the question's name, plus the chosen option's id and
 * display text.
 */
package com.dorvaza.helper96156business.disability_assess.bean;

/**
 * 评估问题的已选答案
 */
public class DisabilityAnswerBean {

    private String problemName;
    private String answerId;
    private String answerName;

    public String getProblemName() {
        return problemName;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswerName() {
        return answerName;
    }
}
