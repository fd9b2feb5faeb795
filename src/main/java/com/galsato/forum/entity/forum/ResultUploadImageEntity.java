/*
 * A result object whose data holds one int aid; aid reads 0 when never set, and data itself stays
 * null until setData is called.
 */
package com.galsato.forum.entity.forum;

import com.galsato.forum.entity.BaseResultEntity;

public class ResultUploadImageEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private int aid;

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }
    }
}
