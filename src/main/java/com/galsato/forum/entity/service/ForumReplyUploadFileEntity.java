/*
 * Bundles a ForumReplyEntity with a map key and a list index that locate one file, plus the path
 * of a locally compressed copy.
 */
package com.galsato.forum.entity.service;

import com.galsato.forum.entity.forum.ForumReplyEntity;

public class ForumReplyUploadFileEntity {
    /**
     * Stores the reply entity by reference, so changes made through it reach every holder of that
     * entity.
     */
    private ForumReplyEntity forumReplyEntity;
    /**
     * Boxed Long that stays null until set. Unboxing it into a long before it is set throws
     * NullPointerException.
     */
    private Long forumReplyPathMapKey;
    /**
     * Primitive int defaulting to 0. An unset index therefore looks the same as the first
     * position.
     */
    private int forumReplyPathListIndex;
    /**
     * Null until a compressed path is recorded.
     */
    private String localCompressionPath;

    public ForumReplyEntity getForumReplyEntity() {
        return forumReplyEntity;
    }

    public void setForumReplyEntity(ForumReplyEntity forumReplyEntity) {
        this.forumReplyEntity = forumReplyEntity;
    }

    public Long getForumReplyPathMapKey() {
        return forumReplyPathMapKey;
    }

    public void setForumReplyPathMapKey(Long forumReplyPathMapKey) {
        this.forumReplyPathMapKey = forumReplyPathMapKey;
    }

    public int getForumReplyPathListIndex() {
        return forumReplyPathListIndex;
    }

    public void setForumReplyPathListIndex(int forumReplyPathListIndex) {
        this.forumReplyPathListIndex = forumReplyPathListIndex;
    }

    public String getLocalCompressionPath() {
        return localCompressionPath;
    }

    public void setLocalCompressionPath(String localCompressionPath) {
        this.localCompressionPath = localCompressionPath;
    }
}
