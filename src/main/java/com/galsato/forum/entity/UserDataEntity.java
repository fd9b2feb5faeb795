/*
 * Persists one user's profile and credential strings as a row of the UserData table through
 * ActiveAndroid. Each annotated field maps to the column named in its annotation, and the Model
 * base class supplies the row id, saving and loading. The getters and setters only read and write
 * the fields, and nothing reaches the table until the Model's save is called.
 */
package com.galsato.forum.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * These table and column names are the stored schema, so changing one means the database has to
 * change with it.
 */
@Table(name = "UserData")
public class UserDataEntity extends Model {
    /**
     * In a fresh object the int columns read 0 until set and the String columns read null.
     */
    @Column(name = "uid")
    private int uid;
    @Column(name = "username")
    private String username;
    @Column(name = "nickname")
    private String nickname;
    @Column(name = "easemob")
    private String easemob;
    @Column(name = "faceurl")
    private String faceurl;
    @Column(name = "sign")
    private String sign;
    @Column(name = "vipid")
    private int vipid;
    @Column(name = "gender")
    private int gender;
    /**
     * login_token, bbstoken and bbscookievalue are stored as plain strings in the same row as the
     * profile fields.
     */
    @Column(name = "login_token")
    private String login_token;
    @Column(name = "phone")
    private String phone;
    @Column(name = "bbstoken")
    private String bbstoken;
    @Column(name = "bbscookievalue")
    private String bbscookievalue;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEasemob() {
        return easemob;
    }

    public void setEasemob(String easemob) {
        this.easemob = easemob;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getVipid() {
        return vipid;
    }

    public void setVipid(int vipid) {
        this.vipid = vipid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBbstoken() {
        return bbstoken;
    }

    public void setBbstoken(String bbstoken) {
        this.bbstoken = bbstoken;
    }

    public String getBbscookievalue() {
        return bbscookievalue;
    }

    public void setBbscookievalue(String bbscookievalue) {
        this.bbscookievalue = bbscookievalue;
    }
}
