/*
 * A result object whose data holds a list of PaiRecommendEntity ListEntity items, an int
 * have_follows, and a list of followed-user entries. The item type and the user base class both
 * come from PaiRecommendEntity, so any change to those types also changes what this result
 * carries.
 */
package com.galsato.forum.entity.pai;

import com.galsato.forum.entity.BaseResultEntity;
import java.util.List;

public class PaiFriendDynamicEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private List<PaiRecommendEntity.DataEntity.ListEntity> list;
        /**
         * have_follows is an int that reads 0 when never set, so an absent value and an explicit 0
         * look the same.
         */
        private int have_follows;
        private List<ListCareEntity> list_care;

        public List<PaiRecommendEntity.DataEntity.ListEntity> getList() {
            return list;
        }

        public void setList(List<PaiRecommendEntity.DataEntity.ListEntity> list) {
            this.list = list;
        }

        public int getHave_follows() {
            return have_follows;
        }

        public void setHave_follows(int have_follows) {
            this.have_follows = have_follows;
        }

        public List<ListCareEntity> getList_care() {
            return list_care;
        }

        public void setList_care(List<ListCareEntity> list_care) {
            this.list_care = list_care;
        }

        /** A followed user (uid, username, face, as on a pai) with his sign and latest pai. */
        public static class ListCareEntity extends PaiRecommendEntity.DataEntity.ListEntity.UserEntity {
            private String sign;
            /**
             * is_follow is an int defaulting to 0; the inherited uid, username and face keep
             * UserEntity's own defaults.
             */
            private int is_follow;
            /**
             * latest_pai is a single String, not a ListEntity, so it carries none of an item's
             * fields.
             */
            private String latest_pai;

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public int getIs_follow() {
                return is_follow;
            }

            public void setIs_follow(int is_follow) {
                this.is_follow = is_follow;
            }

            public String getLatest_pai() {
                return latest_pai;
            }

            public void setLatest_pai(String latest_pai) {
                this.latest_pai = latest_pai;
            }
        }
    }
}
