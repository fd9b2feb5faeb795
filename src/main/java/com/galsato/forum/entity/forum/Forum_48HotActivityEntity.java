/*
 * Extends the base result with a list of DataEntity records, each holding tid, title, author and
 * forum_name strings plus replies and hits counts. The same DataEntity type also fills the list in
 * ForumListActivityEntity, so both responses share this shape.
 */
package com.galsato.forum.entity.forum;

import com.galsato.forum.entity.BaseResultEntity;
import java.util.List;

public class Forum_48HotActivityEntity extends BaseResultEntity {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * tid is a String here, while other entities in this package hold tid as an int, so
         * matching them needs a conversion.
         */
        private String tid;
        private String title;
        private String author;
        private String forum_name;
        /**
         * replies and hits read 0 when never set.
         */
        private int replies;
        private int hits;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getForum_name() {
            return forum_name;
        }

        public void setForum_name(String forum_name) {
            this.forum_name = forum_name;
        }

        public int getReplies() {
            return replies;
        }

        public void setReplies(int replies) {
            this.replies = replies;
        }

        public int getHits() {
            return hits;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }
    }
}
