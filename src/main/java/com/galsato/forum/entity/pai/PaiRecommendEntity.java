/*
 * A result object whose data groups five parts of a feed: top ads, topics, a close_topics_cover
 * boolean, bar entries and a list of items. Each item carries an ad flag, a target given by type,
 * int id and URL, a video holder, content, a time string, an author and a list of image URLs.
 * ListEntity and its nested UserEntity are shared: PaiDetailsEntity's data extends ListEntity, and
 * PaiFriendDynamicEntity both lists ListEntity items and extends UserEntity. Edits to these nested
 * types therefore reach those results as well.
 */
package com.galsato.forum.entity.pai;

import com.galsato.forum.entity.BaseResultEntity;
import java.util.List;

public class PaiRecommendEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private List<TopAdEntity> top_ad;
        private List<TopicsEntity> topics;
        /**
         * close_topics_cover is a primitive boolean, so it reads false when never set, whereas the
         * list fields read null.
         */
        private boolean close_topics_cover;
        private List<BarEntity> bar;
        private List<ListEntity> list;

        public List<TopAdEntity> getTop_ad() {
            return top_ad;
        }

        public void setTop_ad(List<TopAdEntity> top_ad) {
            this.top_ad = top_ad;
        }

        public List<TopicsEntity> getTopics() {
            return topics;
        }

        public void setTopics(List<TopicsEntity> topics) {
            this.topics = topics;
        }

        public boolean isClose_topics_cover() {
            return close_topics_cover;
        }

        public void setClose_topics_cover(boolean close_topics_cover) {
            this.close_topics_cover = close_topics_cover;
        }

        public List<BarEntity> getBar() {
            return bar;
        }

        public void setBar(List<BarEntity> bar) {
            this.bar = bar;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /**
         * TopAdEntity and ListEntity both describe a target by to_type, to_id and to_url. Here
         * to_id is an int, unlike the String to_id in HomeEntity's items, so code that handles
         * targets from both places has to convert between them.
         */
        public static class TopAdEntity {
            private int id;
            private String pic;
            private int to_type;
            private int to_id;
            private String to_url;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getTo_type() {
                return to_type;
            }

            public void setTo_type(int to_type) {
                this.to_type = to_type;
            }

            public int getTo_id() {
                return to_id;
            }

            public void setTo_id(int to_id) {
                this.to_id = to_id;
            }

            public String getTo_url() {
                return to_url;
            }

            public void setTo_url(String to_url) {
                this.to_url = to_url;
            }
        }

        public static class TopicsEntity {
            private int id;
            private String name;
            private String icon;
            private int num;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }

        /**
         * BarEntity holds only an id and a picture, with no target fields of its own.
         */
        public static class BarEntity {
            private int id;
            private String pic;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }

        /**
         * ListEntity is a non-final static class with public getters and setters, which lets
         * PaiDetailsEntity.DataEntity inherit all its fields; renaming or removing a member here
         * changes that subclass too.
         */
        public static class ListEntity {
            private int id;
            private int is_ad;
            private int to_type;
            private int to_id;
            private String to_url;
            /**
             * video and user are nested objects that stay null when not set, so readers must
             * null-check them before calling getUrl, getUid, getUsername or getFace.
             */
            private VideoEntity video;
            private String content;
            /**
             * time is a String, so ordering items by it compares text unless the caller parses it.
             */
            private String time;
            private UserEntity user;
            /**
             * images is a list of plain Strings, one per image; it is null rather than empty when
             * never set.
             */
            private List<String> images;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getIs_ad() {
                return is_ad;
            }

            public void setIs_ad(int is_ad) {
                this.is_ad = is_ad;
            }

            public int getTo_type() {
                return to_type;
            }

            public void setTo_type(int to_type) {
                this.to_type = to_type;
            }

            public int getTo_id() {
                return to_id;
            }

            public void setTo_id(int to_id) {
                this.to_id = to_id;
            }

            public String getTo_url() {
                return to_url;
            }

            public void setTo_url(String to_url) {
                this.to_url = to_url;
            }

            public VideoEntity getVideo() {
                return video;
            }

            public void setVideo(VideoEntity video) {
                this.video = video;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public UserEntity getUser() {
                return user;
            }

            public void setUser(UserEntity user) {
                this.user = user;
            }

            public List<String> getImages() {
                return images;
            }

            public void setImages(List<String> images) {
                this.images = images;
            }

            /**
             * UserEntity is also the base of PaiFriendDynamicEntity.ListCareEntity, so its uid,
             * username and face appear on followed-user entries as well; uid reads 0 when not set.
             */
            public static class UserEntity {
                private int uid;
                private String username;
                private String face;

                public int getUid() {
                    return uid;
                }

                public void setUid(int uid) {
                    this.uid = uid;
                }

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getFace() {
                    return face;
                }

                public void setFace(String face) {
                    this.face = face;
                }
            }

            /**
             * VideoEntity wraps just a url String. An item can lack a video either through a null
             * holder or through a holder whose url is null, so readers should check both.
             */
            public static class VideoEntity {
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
