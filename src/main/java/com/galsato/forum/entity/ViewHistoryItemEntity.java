/*
 * Stores one viewed item as a ViewHistoryItem row through ActiveAndroid: a uid, side_id, type, a
 * content text and two counters, num_replay and num_like. The setters only assign, and a row is
 * written when the Model's save is called.
 */
package com.galsato.forum.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ViewHistoryItem")
public class ViewHistoryItemEntity extends Model {
    /**
     * The int columns read 0 in a new object, so a zero uid or side_id cannot be told apart from
     * an unset one.
     */
    @Column(name = "uid")
    private int uid;
    @Column(name = "side_id")
    private int side_id;
    @Column(name = "content")
    private String content;
    @Column(name = "num_replay")
    private int num_replay;
    @Column(name = "type")
    private int type;
    @Column(name = "num_like")
    private int num_like;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSide_id() {
        return side_id;
    }

    public void setSide_id(int side_id) {
        this.side_id = side_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNum_replay() {
        return num_replay;
    }

    public void setNum_replay(int num_replay) {
        this.num_replay = num_replay;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum_like() {
        return num_like;
    }

    public void setNum_like(int num_like) {
        this.num_like = num_like;
    }
}
