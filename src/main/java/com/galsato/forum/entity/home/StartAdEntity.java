/*
 * A result object whose data holds one picture entry: a big_pic string plus four ints for the
 * belong id, the belong type, a show time and a full-screen flag.
 */
package com.galsato.forum.entity.home;

import com.galsato.forum.entity.BaseResultEntity;

public class StartAdEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private int belong_id;
        private int belong_type;
        private String big_pic;
        /**
         * All four ints default to 0 when not set, so a show_time or is_full_screen of 0 may be
         * either an explicit 0 or an absent value; no unit or range is checked here.
         */
        private int show_time;
        private int is_full_screen;

        public int getBelong_id() {
            return belong_id;
        }

        public void setBelong_id(int belong_id) {
            this.belong_id = belong_id;
        }

        public int getBelong_type() {
            return belong_type;
        }

        public void setBelong_type(int belong_type) {
            this.belong_type = belong_type;
        }

        public String getBig_pic() {
            return big_pic;
        }

        public void setBig_pic(String big_pic) {
            this.big_pic = big_pic;
        }

        public int getShow_time() {
            return show_time;
        }

        public void setShow_time(int show_time) {
            this.show_time = show_time;
        }

        public int getIs_full_screen() {
            return is_full_screen;
        }

        public void setIs_full_screen(int is_full_screen) {
            this.is_full_screen = is_full_screen;
        }
    }
}
