/*
 * Saves a tid together with its scrollY offset and a type as a ForumViewState row through
 * ActiveAndroid.
 */
package com.galsato.forum.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ForumViewState")
public class ForumViewStateEntity extends Model {
    /**
     * Nothing here keeps tid unique, so several rows may share one tid unless callers check.
     */
    @Column(name = "tid")
    private int tid;
    @Column(name = "scrollY")
    private int scrollY;
    @Column(name = "type")
    private int type;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
