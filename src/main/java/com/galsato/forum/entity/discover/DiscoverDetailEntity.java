/*
 * Plain holder for one entry: belong_id and belong_type ints plus title, icon and link strings,
 * with getters and setters that only assign and return.
 */
package com.galsato.forum.entity.discover;

public class DiscoverDetailEntity {
    /**
     * Both int fields read 0 until set, while the three strings read null.
     */
    private int belong_id;
    private int belong_type;
    private String title;
    private String icon;
    private String link;

    public int getBelong_id() {
        return belong_id;
    }

    public void setBelong_id(int belong_id) {
        this.belong_id = belong_id;
    }

    public int getBelong_type() {
        return belong_type;
    }

    public void setBelong_type(int belong_type) {
        this.belong_type = belong_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
