/*
 * Response wrapper whose data object holds a single int, allow.
 */
package com.galsato.forum.entity.webview;

import com.galsato.forum.entity.BaseResultEntity;

public class DomainEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * An int that defaults to 0 when the response omits it. This class gives no meaning to any
         * particular value.
         */
        private int allow;

        public int getAllow() {
            return allow;
        }

        public void setAllow(int allow) {
            this.allow = allow;
        }
    }
}
