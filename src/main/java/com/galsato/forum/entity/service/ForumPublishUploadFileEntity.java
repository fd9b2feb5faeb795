/*
 * Bundles a Forum_PublishEntity with the positions that locate one file within it, plus the path
 * of a locally compressed copy. The fields are independent setters, and nothing in this class
 * checks that they agree with each other.
 */
package com.galsato.forum.entity.service;

import com.galsato.forum.entity.forum.Forum_PublishEntity;

public class ForumPublishUploadFileEntity {
    /**
     * Holds a reference to the post entity rather than a copy, so changes made through it are seen
     * by everyone sharing that entity.
     */
    private Forum_PublishEntity forumPublishEntity;
    /**
     * Primitive long, so it reads 0 until set, and 0 cannot be told apart from an unset value.
     */
    private long entityDBId;
    /**
     * Like the other int index, this defaults to 0, which is also a valid first position.
     */
    private int publish_index;
    /**
     * Index into a list of image paths. Leaving it at the default of 0 points at the first entry.
     */
    private int forumImagePathListIndex;
    /**
     * Boxed Long, so unlike entityDBId it is null until set. Unboxing it while still null throws
     * NullPointerException.
     */
    private Long forumImagePathMapKey;
    /**
     * Path of the compressed local file. It is null until compression has been recorded here.
     */
    private String localCompressionPath;

    public Forum_PublishEntity getForumPublishEntity() {
        return forumPublishEntity;
    }

    public void setForumPublishEntity(Forum_PublishEntity forumPublishEntity) {
        this.forumPublishEntity = forumPublishEntity;
    }

    public long getEntityDBId() {
        return entityDBId;
    }

    public void setEntityDBId(long entityDBId) {
        this.entityDBId = entityDBId;
    }

    public int getPublish_index() {
        return publish_index;
    }

    public void setPublish_index(int publish_index) {
        this.publish_index = publish_index;
    }

    public int getForumImagePathListIndex() {
        return forumImagePathListIndex;
    }

    public void setForumImagePathListIndex(int forumImagePathListIndex) {
        this.forumImagePathListIndex = forumImagePathListIndex;
    }

    public Long getForumImagePathMapKey() {
        return forumImagePathMapKey;
    }

    public void setForumImagePathMapKey(Long forumImagePathMapKey) {
        this.forumImagePathMapKey = forumImagePathMapKey;
    }

    public String getLocalCompressionPath() {
        return localCompressionPath;
    }

    public void setLocalCompressionPath(String localCompressionPath) {
        this.localCompressionPath = localCompressionPath;
    }
}
