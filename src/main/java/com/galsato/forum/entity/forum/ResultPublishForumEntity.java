/*
 * A result object whose data holds one int tid; tid reads 0 if the holder was filled without
 * setting it, while data itself stays null until setData is called.
 */
package com.galsato.forum.entity.forum;

import com.galsato.forum.entity.BaseResultEntity;

public class ResultPublishForumEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private int tid;

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }
    }
}
