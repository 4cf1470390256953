/*
 * Current user record in which every String field starts as "" and every number at 0, so getters
 * do not return null unless a setter passes null. parserUser copies known keys from a JSONObject
 * and keeps the current value for any key that is missing, so it can be called again to merge a
 * partial update. sessionId and permit are not parsed and must be set separately.
 */
package com.norbenix.medicinelibrary.entities;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 当前用户，ConstantValue 把它存入文件
 */
public class User implements Serializable {
    /**
     * Fixed version id; changing it makes stored copies of this class unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String sessionId = "";
    private String id = "";
    private String userName = "";
    private String nickname = "";
    private String photo = "";
    private String phone = "";
    private String email = "";
    private String company = "";
    private String position = "";
    private String city = "";
    private String permit = "";
    private int roleType;
    private int score;
    private int sex;
    private int registType;
    private int openNote;
    private int openNotice;
    private int openCollection;
    private int openmsg;
    private boolean vip;

    public User() {
    }

    /**
     * Parses right away; any missing key leaves that field at its declared default.
     */
    public User(JSONObject object) {
        parserUser(object);
    }

    /**
     * Each key falls back to the field's current value, so a key absent from o leaves that field
     * unchanged; an object holding only {"userScore":50} changes score to 50 and nothing else.
     * Some JSON keys differ from the field names: workUnit fills company and itype fills roleType.
     */
    public void parserUser(JSONObject o) {
        id = o.optString("id", id);
        userName = o.optString("userName", userName);
        nickname = o.optString("nickname", nickname);
        photo = o.optString("photo", photo);
        phone = o.optString("phone", phone);
        email = o.optString("email", email);
        company = o.optString("workUnit", company);
        position = o.optString("position", position);
        city = o.optString("city", city);
        // optInt also accepts numbers sent as strings, such as "3"; a value it cannot coerce falls
        // back to the current field.
        roleType = o.optInt("itype", roleType);
        score = o.optInt("userScore", score);
        sex = o.optInt("sex", sex);
        registType = o.optInt("registType", registType);
        openNote = o.optInt("opennote", openNote);
        openNotice = o.optInt("opennotice", openNotice);
        openCollection = o.optInt("opencollection", openCollection);
        openmsg = o.optInt("openmsg", openmsg);
        // vip falls back the same way, and optBoolean also accepts the strings "true" and "false".
        vip = o.optBoolean("vip", vip);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    public String getPosition() {
        return position;
    }

    public String getCity() {
        return city;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSex() {
        return sex;
    }

    /**
     * registType is stored as an int but returned as its decimal String, so 2 becomes "2"; there
     * is no setter for it.
     */
    public String getRegistType() {
        return String.valueOf(registType);
    }

    public int getOpenNote() {
        return openNote;
    }

    public void setOpenNote(int openNote) {
        this.openNote = openNote;
    }

    public int getOpenNotice() {
        return openNotice;
    }

    public void setOpenNotice(int openNotice) {
        this.openNotice = openNotice;
    }

    public int getOpenCollection() {
        return openCollection;
    }

    public void setOpenCollection(int openCollection) {
        this.openCollection = openCollection;
    }

    public int getOpenmsg() {
        return openmsg;
    }

    public void setOpenmsg(int openmsg) {
        this.openmsg = openmsg;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
