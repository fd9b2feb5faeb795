/*
 * A result object whose data holds a gold-and-level summary: three URLs, a balance, names and
 * counts for gold, level and assign, an is_assign flag, and a level number and name prefixed with
 * u_. Every member is a plain getter or setter over a field whose name keeps its underscores, so
 * any name-based mapping into this class must use those exact spellings.
 */
package com.galsato.forum.entity.gold;

import com.galsato.forum.entity.BaseResultEntity;

public class ResultGoldLevelEntity extends BaseResultEntity {
    private GoldLevelEntity data;

    public GoldLevelEntity getData() {
        return data;
    }

    public void setData(GoldLevelEntity data) {
        this.data = data;
    }

    public static class GoldLevelEntity {
        private String assign_url;
        private String gold_url;
        private String level_url;
        /**
         * balance, gold_num and u_level_num are Strings even though they read like numbers, so
         * sums or comparisons need parsing and a guard for null or non-numeric text.
         */
        private String balance;
        private String gold_name;
        private String gold_num;
        private String level_name;
        private String assign_name;
        private String assign_str;
        /**
         * is_assign is the only int in this holder; it defaults to 0 when not set, so 0 cannot be
         * told apart from a missing value.
         */
        private int is_assign;
        private String u_level_num;
        private String u_level_name;

        public String getAssign_url() {
            return assign_url;
        }

        public void setAssign_url(String assign_url) {
            this.assign_url = assign_url;
        }

        public String getGold_url() {
            return gold_url;
        }

        public void setGold_url(String gold_url) {
            this.gold_url = gold_url;
        }

        public String getLevel_url() {
            return level_url;
        }

        public void setLevel_url(String level_url) {
            this.level_url = level_url;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getGold_name() {
            return gold_name;
        }

        public void setGold_name(String gold_name) {
            this.gold_name = gold_name;
        }

        public String getGold_num() {
            return gold_num;
        }

        public void setGold_num(String gold_num) {
            this.gold_num = gold_num;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public String getAssign_name() {
            return assign_name;
        }

        public void setAssign_name(String assign_name) {
            this.assign_name = assign_name;
        }

        public String getAssign_str() {
            return assign_str;
        }

        public void setAssign_str(String assign_str) {
            this.assign_str = assign_str;
        }

        public int getIs_assign() {
            return is_assign;
        }

        public void setIs_assign(int is_assign) {
            this.is_assign = is_assign;
        }

        public String getU_level_num() {
            return u_level_num;
        }

        public void setU_level_num(String u_level_num) {
            this.u_level_num = u_level_num;
        }

        public String getU_level_name() {
            return u_level_name;
        }

        public void setU_level_name(String u_level_name) {
            this.u_level_name = u_level_name;
        }
    }
}
