/*
 * Holds one aid string with a plain getter and setter.
 */
package com.galsato.forum.entity.forum;

public class ForumPublishEntity {
    private String aid;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
