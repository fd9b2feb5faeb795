/*
 * Two ActiveAndroid models. MyDraft rows hold a content string, a pid and a joinMeet flag. The
 * nested ImageEntity maps to its own DraftImage table with an image URL and a draftId. Each class
 * saves and loads through its own inherited Model methods.
 */
package com.galsato.forum.entity.my;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "MyDraft")
public class MyDraftEntity extends Model {
    @Column(name = "content")
    private String content;
    /**
     * pid is a boxed Long, so it can stay null, unlike joinMeet, which is a primitive and defaults
     * to false.
     */
    @Column(name = "pid")
    private Long pid;
    @Column(name = "joinMeet")
    private boolean joinMeet;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public boolean isJoinMeet() {
        return joinMeet;
    }

    public void setJoinMeet(boolean joinMeet) {
        this.joinMeet = joinMeet;
    }

    @Table(name = "DraftImage")
    public static class ImageEntity extends Model {
        @Column(name = "imageUrl")
        private String imageUrl;
        /**
         * draftId is also a boxed Long and stays null until it is set, so readers must check for
         * null before unboxing it.
         */
        @Column(name = "draftId")
        private Long draftId;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Long getDraftId() {
            return draftId;
        }

        public void setDraftId(Long draftId) {
            this.draftId = draftId;
        }
    }
}
