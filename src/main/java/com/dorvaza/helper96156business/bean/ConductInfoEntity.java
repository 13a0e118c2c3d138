/*
 * Plain holder for four paired text fields, each pair made of a content string and a description
 * string (face, nameplate, light box, commitment), plus a phone string and an integer state. It is
 * exposed only through getters and setters that store and return values unchanged.
 */
package com.dorvaza.helper96156business.bean;

public class ConductInfoEntity {
    /**
     * Every String field starts null and state starts at 0 until a setter runs. No getter
     * substitutes a default, so callers must handle null for any content, description or phone
     * value not yet set.
     */
    private String faceContent;
    private String nameplateContent;
    private String lightBoxContent;
    private String commitmentContent;
    /**
     * Each Des field pairs with the Content field of the same prefix. Nothing here keeps a pair
     * consistent, so filling one member of a pair leaves the other as it was.
     */
    private String faceDes;
    private String nameplateDes;
    private String lightBoxDes;
    private String commitmentDes;
    private String tel;
    /**
     * state is a bare int with no range check; any value set is returned exactly as stored.
     */
    private int state;

    public String getFaceContent() {
        return faceContent;
    }

    public void setFaceContent(String faceContent) {
        this.faceContent = faceContent;
    }

    public String getNameplateContent() {
        return nameplateContent;
    }

    public void setNameplateContent(String nameplateContent) {
        this.nameplateContent = nameplateContent;
    }

    public String getLightBoxContent() {
        return lightBoxContent;
    }

    public void setLightBoxContent(String lightBoxContent) {
        this.lightBoxContent = lightBoxContent;
    }

    public String getCommitmentContent() {
        return commitmentContent;
    }

    public void setCommitmentContent(String commitmentContent) {
        this.commitmentContent = commitmentContent;
    }

    public String getFaceDes() {
        return faceDes;
    }

    public void setFaceDes(String faceDes) {
        this.faceDes = faceDes;
    }

    public String getNameplateDes() {
        return nameplateDes;
    }

    public void setNameplateDes(String nameplateDes) {
        this.nameplateDes = nameplateDes;
    }

    public String getLightBoxDes() {
        return lightBoxDes;
    }

    public void setLightBoxDes(String lightBoxDes) {
        this.lightBoxDes = lightBoxDes;
    }

    public String getCommitmentDes() {
        return commitmentDes;
    }

    public void setCommitmentDes(String commitmentDes) {
        this.commitmentDes = commitmentDes;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
