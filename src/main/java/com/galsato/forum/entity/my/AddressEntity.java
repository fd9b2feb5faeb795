/*
 * A result object whose data is a list of address records, each holding four Strings: id, name,
 * mobile and address. The list itself is null until setData is called.
 */
package com.galsato.forum.entity.my;

import com.galsato.forum.entity.BaseResultEntity;

import java.util.List;

/** My shipping addresses (user/address). */
public class AddressEntity extends BaseResultEntity {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * The four fields share one declaration, so all of them are Strings, id included;
         * comparing ids compares text, and each field is null until its setter runs.
         */
        private String id, name, mobile, address;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
