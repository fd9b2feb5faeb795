/*
 * A result object whose data is a bare int rather than a nested holder, defaulting to 0.
 */
package com.galsato.forum.entity.my;

import com.galsato.forum.entity.BaseResultEntity;

public class JoinMeetEntity extends BaseResultEntity {
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
