/*
 * Holds one record with identifiers, creation and update times, fifteen int ratings, a question
 * text, a solved marker, a score string and a selection flag. All of them are reached through
 * plain getters and setters. Nothing computes comprehensiveScore from the ratings or checks any
 * rating against a range, so each value stays exactly as set. The class implements Serializable,
 * so an instance can pass through Java object serialization with the selection flag included.
 */
package com.dorvaza.helper96156business.ec_monitor.bean;

import java.io.Serializable;

public class VisitUnSolveBean implements Serializable {

    /**
     * No serialVersionUID is declared, so adding, removing or retyping any of these fields changes
     * the computed value and breaks reading bytes written under the earlier shape.
     */
    private String id;
    private boolean isNewRecord;
    private String createDate;
    private String updateDate;
    private String visitrecordId;
    private String visitrecordCard;
    /**
     * Each rating from here through neighborRelations is a primitive int. An unset rating reads as
     * 0 and cannot be told apart from a recorded 0.
     */
    private int expressionAbility;
    private int actionAbility;
    private int diseaseConditions;
    private int emotionalState;
    private int stateOfMind;
    private int stressStatus;
    private int gasSafety;
    private int plumbingSafety;
    private int electricalSafety;
    private int personalHygiene;
    private int familyHealth;
    private int peripheralHealth;
    private int indoorEnvironment;
    private int outdoorEnvironment;
    private int neighborRelations;
    private String questionContent;
    /**
     * Kept as text, not a boolean, and no member here interprets it.
     */
    private String isSolve;
    /**
     * Stored as a String while the ratings are ints, so sums or comparisons need parsing first. No
     * method keeps it in step with the fifteen ratings.
     */
    private String comprehensiveScore;
    /**
     * The only field with an explicit initializer, and false matches the Java default anyway.
     * Because it is read through isSelect and written through setSelect, bean introspection names
     * the property select.
     */
    private boolean isSelect = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The doubled Is makes bean introspection report the property as isNewRecord, matching the
     * field name.
     */
    public boolean isIsNewRecord() {
        return isNewRecord;
    }

    public void setIsNewRecord(boolean isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getVisitrecordId() {
        return visitrecordId;
    }

    public void setVisitrecordId(String visitrecordId) {
        this.visitrecordId = visitrecordId;
    }

    public String getVisitrecordCard() {
        return visitrecordCard;
    }

    public void setVisitrecordCard(String visitrecordCard) {
        this.visitrecordCard = visitrecordCard;
    }

    public int getExpressionAbility() {
        return expressionAbility;
    }

    public void setExpressionAbility(int expressionAbility) {
        this.expressionAbility = expressionAbility;
    }

    public int getActionAbility() {
        return actionAbility;
    }

    public void setActionAbility(int actionAbility) {
        this.actionAbility = actionAbility;
    }

    public int getDiseaseConditions() {
        return diseaseConditions;
    }

    public void setDiseaseConditions(int diseaseConditions) {
        this.diseaseConditions = diseaseConditions;
    }

    public int getEmotionalState() {
        return emotionalState;
    }

    public void setEmotionalState(int emotionalState) {
        this.emotionalState = emotionalState;
    }

    public int getStateOfMind() {
        return stateOfMind;
    }

    public void setStateOfMind(int stateOfMind) {
        this.stateOfMind = stateOfMind;
    }

    public int getStressStatus() {
        return stressStatus;
    }

    public void setStressStatus(int stressStatus) {
        this.stressStatus = stressStatus;
    }

    public int getGasSafety() {
        return gasSafety;
    }

    public void setGasSafety(int gasSafety) {
        this.gasSafety = gasSafety;
    }

    public int getPlumbingSafety() {
        return plumbingSafety;
    }

    public void setPlumbingSafety(int plumbingSafety) {
        this.plumbingSafety = plumbingSafety;
    }

    public int getElectricalSafety() {
        return electricalSafety;
    }

    public void setElectricalSafety(int electricalSafety) {
        this.electricalSafety = electricalSafety;
    }

    public int getPersonalHygiene() {
        return personalHygiene;
    }

    public void setPersonalHygiene(int personalHygiene) {
        this.personalHygiene = personalHygiene;
    }

    public int getFamilyHealth() {
        return familyHealth;
    }

    public void setFamilyHealth(int familyHealth) {
        this.familyHealth = familyHealth;
    }

    public int getPeripheralHealth() {
        return peripheralHealth;
    }

    public void setPeripheralHealth(int peripheralHealth) {
        this.peripheralHealth = peripheralHealth;
    }

    public int getIndoorEnvironment() {
        return indoorEnvironment;
    }

    public void setIndoorEnvironment(int indoorEnvironment) {
        this.indoorEnvironment = indoorEnvironment;
    }

    public int getOutdoorEnvironment() {
        return outdoorEnvironment;
    }

    public void setOutdoorEnvironment(int outdoorEnvironment) {
        this.outdoorEnvironment = outdoorEnvironment;
    }

    public int getNeighborRelations() {
        return neighborRelations;
    }

    public void setNeighborRelations(int neighborRelations) {
        this.neighborRelations = neighborRelations;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getIsSolve() {
        return isSolve;
    }

    public void setIsSolve(String isSolve) {
        this.isSolve = isSolve;
    }

    public String getComprehensiveScore() {
        return comprehensiveScore;
    }

    public void setComprehensiveScore(String comprehensiveScore) {
        this.comprehensiveScore = comprehensiveScore;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The parameter is named select while the field keeps its is prefix, so the bare name on the
     * left resolves to this object's field without needing this.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
