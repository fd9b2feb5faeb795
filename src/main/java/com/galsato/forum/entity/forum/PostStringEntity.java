/*
 * Wraps one string in a result object: the outer data holds a nested holder whose own data field
 * is the string, so reading it takes getData().getData() after a null check on the holder.
 */
package com.galsato.forum.entity.forum;

import com.galsato.forum.entity.BaseResultEntity;

public class PostStringEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
