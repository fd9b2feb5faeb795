/*
 * Response wrapper whose data object carries a single upload_token string, for use in a later
 * upload.
 */
package com.galsato.forum.entity.pai;

import com.galsato.forum.entity.BaseResultEntity;

public class QiNiuBucketEntity extends BaseResultEntity {
    /**
     * Stays null when the response has no data, and getUpload_token cannot then be reached without
     * a null check.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String upload_token;

        public String getUpload_token() {
            return upload_token;
        }

        public void setUpload_token(String upload_token) {
            this.upload_token = upload_token;
        }
    }
}
