/*
 * Plain holder for one user, given by uid, name, img_url, type_sex and lv, with getters and
 * setters that only read and write the fields.
 */
package com.galsato.forum.entity.chat;

public class RadarEntity {
    private int uid;
    private String name;
    private String img_url;
    /**
     * type_sex and lv are ints that read 0 when never set.
     */
    private int type_sex;
    private int lv;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getType_sex() {
        return type_sex;
    }

    public void setType_sex(int type_sex) {
        this.type_sex = type_sex;
    }

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }
}
