/*
 * A result object whose data holds a single int login_status; it reads 0 when never set, and data
 * itself is null until setData runs.
 */
package com.galsato.forum.entity.login;

import com.galsato.forum.entity.BaseResultEntity;

public class UserStatusEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private int login_status;

        public int getLogin_status() {
            return login_status;
        }

        public void setLogin_status(int login_status) {
            this.login_status = login_status;
        }
    }
}
