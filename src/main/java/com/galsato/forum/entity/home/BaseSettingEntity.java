/*
 * A result object whose data bundles many independent settings: several URLs, int switches, two
 * compression rates, upload and video limits, and two tokens. Each field is read and written on
 * its own through its getter and setter. Nothing here links one field to another or checks any
 * value, so any relation between, say, a switch and its URL is left to the caller.
 */
package com.galsato.forum.entity.home;

import com.galsato.forum.entity.BaseResultEntity;

public class BaseSettingEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String mall_url;
        private String invite_url;
        /**
         * The int switches default to 0 when a value is never set, so callers cannot tell an
         * explicit 0 from an absent one.
         */
        private int is_need_hide;
        private int open_happy_dns;
        /**
         * Both compression rates are Strings, so using them as numbers requires parsing, and a
         * null or non-numeric value must be handled by the caller.
         */
        private String forum_compress_rate;
        private String side_compress_rate;
        /**
         * is_admin is a String, unlike the int switches around it, so checks against it must
         * compare text rather than numbers.
         */
        private String is_admin;
        private String search_url;
        private int open_pay;
        private int home_page_publish;
        private int open_custom_meet;
        /**
         * custom_meet_url stands apart from open_custom_meet; this class sets neither from the
         * other, so a caller can see a URL while the switch is 0, or the switch set while the URL
         * is null.
         */
        private String custom_meet_url;
        /**
         * bbs_upload_num and video_time_max are plain ints with no bounds checked here; zero or
         * negative values pass through unchanged.
         */
        private int bbs_upload_num;
        private int video_time_max;
        /**
         * Both tokens are held as plain Strings with no clearing, so any object holding this data
         * keeps them in memory for as long as it lives.
         */
        private String third_app_token;
        private String wap_token;

        public String getMall_url() {
            return mall_url;
        }

        public void setMall_url(String mall_url) {
            this.mall_url = mall_url;
        }

        public String getInvite_url() {
            return invite_url;
        }

        public void setInvite_url(String invite_url) {
            this.invite_url = invite_url;
        }

        public int getIs_need_hide() {
            return is_need_hide;
        }

        public void setIs_need_hide(int is_need_hide) {
            this.is_need_hide = is_need_hide;
        }

        public int getOpen_happy_dns() {
            return open_happy_dns;
        }

        public void setOpen_happy_dns(int open_happy_dns) {
            this.open_happy_dns = open_happy_dns;
        }

        public String getForum_compress_rate() {
            return forum_compress_rate;
        }

        public void setForum_compress_rate(String forum_compress_rate) {
            this.forum_compress_rate = forum_compress_rate;
        }

        public String getSide_compress_rate() {
            return side_compress_rate;
        }

        public void setSide_compress_rate(String side_compress_rate) {
            this.side_compress_rate = side_compress_rate;
        }

        public String getIs_admin() {
            return is_admin;
        }

        public void setIs_admin(String is_admin) {
            this.is_admin = is_admin;
        }

        public String getSearch_url() {
            return search_url;
        }

        public void setSearch_url(String search_url) {
            this.search_url = search_url;
        }

        public int getOpen_pay() {
            return open_pay;
        }

        public void setOpen_pay(int open_pay) {
            this.open_pay = open_pay;
        }

        public int getHome_page_publish() {
            return home_page_publish;
        }

        public void setHome_page_publish(int home_page_publish) {
            this.home_page_publish = home_page_publish;
        }

        public int getOpen_custom_meet() {
            return open_custom_meet;
        }

        public void setOpen_custom_meet(int open_custom_meet) {
            this.open_custom_meet = open_custom_meet;
        }

        public String getCustom_meet_url() {
            return custom_meet_url;
        }

        public void setCustom_meet_url(String custom_meet_url) {
            this.custom_meet_url = custom_meet_url;
        }

        public int getBbs_upload_num() {
            return bbs_upload_num;
        }

        public void setBbs_upload_num(int bbs_upload_num) {
            this.bbs_upload_num = bbs_upload_num;
        }

        public int getVideo_time_max() {
            return video_time_max;
        }

        public void setVideo_time_max(int video_time_max) {
            this.video_time_max = video_time_max;
        }

        public String getThird_app_token() {
            return third_app_token;
        }

        public void setThird_app_token(String third_app_token) {
            this.third_app_token = third_app_token;
        }

        public String getWap_token() {
            return wap_token;
        }

        public void setWap_token(String wap_token) {
            this.wap_token = wap_token;
        }
    }
}
