/*
 * Persists a post as a ForumPublish row holding cid, fid, title, content, typeid and sortid
 * strings, with its images kept in a separate ForumPublishImagePath table. Each image row points
 * back to its post through its ForumPublish column, and imagePaths reads a post's image rows
 * through that same column, so the two tables stay linked only by that reference.
 */
package com.galsato.forum.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import java.util.List;

@Table(name = "ForumPublish")
public class Forum_PublishEntity extends Model {
    @Column(name = "cid")
    private String cid;
    @Column(name = "fid")
    private String fid;
    @Column(name = "forumTitle")
    private String forumTitle;
    @Column(name = "forumContent")
    private String forumContent;
    @Column(name = "typeid")
    private String typeid;
    @Column(name = "sortid")
    private String sortid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getForumTitle() {
        return forumTitle;
    }

    public void setForumTitle(String forumTitle) {
        this.forumTitle = forumTitle;
    }

    public String getForumContent() {
        return forumContent;
    }

    public void setForumContent(String forumContent) {
        this.forumContent = forumContent;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getSortid() {
        return sortid;
    }

    public void setSortid(String sortid) {
        this.sortid = sortid;
    }

    public List<ForumImagePathEntity> imagePaths() {
        // ActiveAndroid's getMany selects the image rows whose ForumPublish column equals this
        // row's id, so the post must have been saved, and so have an id, before this lookup can
        // find its images.
        return getMany(ForumImagePathEntity.class, "ForumPublish");
    }

    @Table(name = "ForumPublishImagePath")
    public static class ForumImagePathEntity extends Model {
        @Column(name = "aid")
        private String aid;
        @Column(name = "localImagePath")
        private String localImagePath;
        /**
         * A Model-typed column stores the referenced row's id, so the post must be saved before
         * this image row is saved, or the link has no id to record.
         */
        @Column(name = "ForumPublish")
        private Forum_PublishEntity forumPublish;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getLocalImagePath() {
            return localImagePath;
        }

        public void setLocalImagePath(String localImagePath) {
            this.localImagePath = localImagePath;
        }

        public Forum_PublishEntity getForumPublish() {
            return forumPublish;
        }

        public void setForumPublish(Forum_PublishEntity forumPublish) {
            this.forumPublish = forumPublish;
        }
    }
}
