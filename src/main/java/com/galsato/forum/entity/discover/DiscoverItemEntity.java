/*
 * Groups a list of DiscoverDetailEntity entries under an int type and a title; the list is null
 * until set and is kept exactly as passed.
 */
package com.galsato.forum.entity.discover;

import java.util.List;

public class DiscoverItemEntity {
    private int type;
    private String title;
    private List<DiscoverDetailEntity> val;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DiscoverDetailEntity> getVal() {
        return val;
    }

    public void setVal(List<DiscoverDetailEntity> val) {
        this.val = val;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
