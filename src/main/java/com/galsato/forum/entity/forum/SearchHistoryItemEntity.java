/*
 * An ActiveAndroid model mapped to the SearchHistoryItem table, storing a keyword and a uid per
 * row; saving and querying rows go through the inherited Model methods, which also supply the row
 * id.
 */
package com.galsato.forum.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SearchHistoryItem")
public class SearchHistoryItemEntity extends Model {
    @Column(name = "uid")
    private int uid;
    @Column(name = "keyword")
    private String keyword;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
