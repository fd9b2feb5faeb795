/*
 * Extends the base result with a list of DataEntity records, each holding a user's id, name, icon
 * string, gender, lv, sign and distance. The list is null until set, and each record is a plain
 * holder with unchecked getters and setters.
 */
package com.galsato.forum.entity.chat;

import com.galsato.forum.entity.BaseResultEntity;
import java.util.List;

public class NearbyEntity extends BaseResultEntity {
    /**
     * No empty list is created here, so callers must check for null before iterating.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Static nested, so records can be created without an enclosing NearbyEntity.
     */
    public static class DataEntity {
        private int user_id;
        private String user_name;
        private String user_icon;
        private int user_gender;
        private int lv;
        private String sign;
        /**
         * distance is kept as a String, so any numeric sorting or arithmetic has to parse it
         * first.
         */
        private String distance;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_icon() {
            return user_icon;
        }

        public void setUser_icon(String user_icon) {
            this.user_icon = user_icon;
        }

        public int getUser_gender() {
            return user_gender;
        }

        public void setUser_gender(int user_gender) {
            this.user_gender = user_gender;
        }

        public int getLv() {
            return lv;
        }

        public void setLv(int lv) {
            this.lv = lv;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }
}
