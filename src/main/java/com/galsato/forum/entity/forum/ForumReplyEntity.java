/*
 * Holds the fields of one reply: fid, tid, threadtitle, pid, touid, quoteuid and content strings,
 * a flashatt list of attachment aids, and a replyImageList. Each replyImageList entry pairs an
 * optional FlashAttEntity with binary and path strings. The outer class and both nested classes
 * implement Serializable, so the whole object graph can be written out by Java serialization.
 */
package com.galsato.forum.entity.forum;

import java.io.Serializable;
import java.util.ArrayList;

public class ForumReplyEntity implements Serializable {
    private String fid;
    private String tid;
    private String threadtitle;
    private String pid;
    private String touid;
    private String content;
    private String quoteuid;
    /**
     * Declared as ArrayList rather than List; ArrayList implements Serializable, so the field
     * serializes along with the object.
     */
    private ArrayList<FlashAttEntity> flashatt;
    /**
     * Every element must stay Serializable too; ReplyImageEntity is, and so is the FlashAttEntity
     * it holds.
     */
    private ArrayList<ReplyImageEntity> replyImageList;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getThreadtitle() {
        return threadtitle;
    }

    public void setThreadtitle(String threadtitle) {
        this.threadtitle = threadtitle;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuoteuid() {
        return quoteuid;
    }

    public void setQuoteuid(String quoteuid) {
        this.quoteuid = quoteuid;
    }

    public ArrayList<FlashAttEntity> getFlashatt() {
        return flashatt;
    }

    public void setFlashatt(ArrayList<FlashAttEntity> flashatt) {
        this.flashatt = flashatt;
    }

    public ArrayList<ReplyImageEntity> getReplyImageList() {
        return replyImageList;
    }

    public void setReplyImageList(ArrayList<ReplyImageEntity> replyImageList) {
        this.replyImageList = replyImageList;
    }

    /**
     * Static nested, so it serializes without an enclosing ForumReplyEntity; a non-static inner
     * class would carry the outer instance along with it.
     */
    public static class FlashAttEntity implements Serializable {
        private String aid;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }
    }

    public static class ReplyImageEntity implements Serializable {
        /**
         * This field stays null until set, so readers must handle an image that has no aid yet.
         */
        private FlashAttEntity flashAttEntity;
        private String binary;
        private String path;

        public FlashAttEntity getFlashAttEntity() {
            return flashAttEntity;
        }

        public void setFlashAttEntity(FlashAttEntity flashAttEntity) {
            this.flashAttEntity = flashAttEntity;
        }

        public String getBinary() {
            return binary;
        }

        public void setBinary(String binary) {
            this.binary = binary;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
