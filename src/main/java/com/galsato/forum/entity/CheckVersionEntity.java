/*
 * Adds to the base result's ret and text a nested data object carrying url and content strings;
 * data stays null until set.
 */
package com.galsato.forum.entity;

public class CheckVersionEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing instance.
     */
    public static class DataEntity {
        private String url;
        private String content;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
