/*
 * Extends the base result with a list of DataEntity records, each holding int source and tid
 * fields and title, author and time strings. The outer list is null until set, and the getters and
 * setters do no checks.
 */
package com.galsato.forum.entity.collection;

import com.galsato.forum.entity.BaseResultEntity;
import java.util.List;

public class CollectionEntity extends BaseResultEntity {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * source and tid read 0 when never set.
         */
        private int source;
        private int tid;
        private String title;
        private String author;
        /**
         * time is held as a String, so ordering by it compares text unless a caller parses it.
         */
        private String time;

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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }
    }
}
