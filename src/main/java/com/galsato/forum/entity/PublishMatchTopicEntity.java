/*
 * Pairs a styled SpannableString with a list of TopicEntity.DataEntity items; both fields are null
 * by default.
 */
package com.galsato.forum.entity;

import android.text.SpannableString;
import com.galsato.forum.entity.pai.TopicEntity;
import java.util.List;

public class PublishMatchTopicEntity {
    /**
     * The setter keeps the very object passed in, so later changes the caller makes to it show
     * through the getter.
     */
    private SpannableString spannableString;
    private List<TopicEntity.DataEntity> topics;

    public SpannableString getSpannableString() {
        return spannableString;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }

    public List<TopicEntity.DataEntity> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicEntity.DataEntity> topics) {
        this.topics = topics;
    }
}
