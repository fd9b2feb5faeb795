/*
 * Response wrapper for publishing a pai post. Its data object carries the new post's numeric id
 * together with a share URL and a share image.
 */
package com.galsato.forum.entity.pai;

import com.galsato.forum.entity.BaseResultEntity;

public class Pai_PublishSuccessEntity extends BaseResultEntity {
    /**
     * Stays null if the response has no data object, so callers should check it before reading id
     * or share fields.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * If a field is absent from the response, id stays 0 and the two share strings stay null.
     */
    public static class DataEntity {
        private int id;
        private String share_url;
        private String share_img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_img() {
            return share_img;
        }

        public void setShare_img(String share_img) {
            this.share_img = share_img;
        }
    }
}
