/*
 * Immutable event carrying reply images, content, an int hasAffair value and a pid.
 */
package com.galsato.forum.event.reply;

import com.galsato.forum.entity.forum.ForumReplyEntity;

import java.util.List;

public class ReplyPublishEvent {
    /**
     * The field is final but the list it refers to is not. The constructor stores the caller's
     * list as is, so later additions or removals by the caller show through getImageList.
     */
    private final List<ForumReplyEntity.ReplyImageEntity> imageList;
    private final String content;
    /**
     * An int rather than a boolean. This class gives no meaning to any particular value.
     */
    private final int hasAffair;
    private final String pid;

    public ReplyPublishEvent(List<ForumReplyEntity.ReplyImageEntity> imageList, String content, int hasAffair, String pid) {
        this.imageList = imageList;
        this.content = content;
        this.hasAffair = hasAffair;
        this.pid = pid;
    }

    public List<ForumReplyEntity.ReplyImageEntity> getImageList() {
        return imageList;
    }

    public String getContent() {
        return content;
    }

    public int getHasAffair() {
        return hasAffair;
    }

    public String getPid() {
        return pid;
    }
}
