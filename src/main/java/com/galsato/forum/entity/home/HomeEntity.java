/*
 * A result object whose data holds two lists of the same item type, list and banner. Each item
 * carries a target given by type, id and URL, plus a title, a description, a picture, an ad flag
 * and a sort value. The data holder and its items implement Serializable, so they can be written
 * with Java serialization, which only succeeds when the List instances assigned to them are
 * themselves serializable.
 */
package com.galsato.forum.entity.home;

import com.galsato.forum.entity.BaseResultEntity;
import java.io.Serializable;
import java.util.List;

public class HomeEntity extends BaseResultEntity {
    private HomeDataEntity data;

    public HomeDataEntity getData() {
        return data;
    }

    public void setData(HomeDataEntity data) {
        this.data = data;
    }

    /**
     * Serializable is declared on this holder, not on HomeEntity, so whether the wrapper can be
     * serialized depends on what BaseResultEntity declares.
     */
    public static class HomeDataEntity implements Serializable {
        private List<HomeListEntity> list;
        private List<HomeListEntity> banner;

        public List<HomeListEntity> getBanner() {
            return banner;
        }

        public void setBanner(List<HomeListEntity> banner) {
            this.banner = banner;
        }

        public List<HomeListEntity> getList() {
            return list;
        }

        public void setList(List<HomeListEntity> list) {
            this.list = list;
        }

        public static class HomeListEntity implements Serializable {
            private int is_ad;
            /**
             * sort is kept exactly as given; nothing here orders either list by it, so any
             * ordering has to happen where the lists are read.
             */
            private int sort;
            private int to_type;
            /**
             * to_id is a String here, whereas the pai entities store to_id as an int.
             */
            private String to_id;
            private String to_url;
            private String title;
            private String desc;
            private String pic;

            public int getTo_type() {
                return to_type;
            }

            public void setTo_type(int to_type) {
                this.to_type = to_type;
            }

            public String getTo_id() {
                return to_id;
            }

            public void setTo_id(String to_id) {
                this.to_id = to_id;
            }

            public String getTo_url() {
                return to_url;
            }

            public void setTo_url(String to_url) {
                this.to_url = to_url;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getIs_ad() {
                return is_ad;
            }

            public void setIs_ad(int is_ad) {
                this.is_ad = is_ad;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }
        }
    }
}
