/*
 * match builds one SpannableString over the text and applies two passes to it. The topic pass
 * colors each #name# span and collects the names. The emoji pass then covers each known [s:N] code
 * with an ImageSpan sized to the EditText's text size. Both results return together in one
 * PublishMatchTopicEntity. The EditText is only read for its size.
 */
package com.galsato.forum.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.galsato.forum.R;
import com.galsato.forum.emoji.model.EmojiModel;
import com.galsato.forum.entity.PublishMatchTopicEntity;
import com.galsato.forum.entity.pai.TopicEntity;
import com.qianfan.DisplayRules;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the #topic# marks of a pai text: highlights them and lists the topics, each once; draws its emojis.
 */
public class TopicMatcher {
    /**
     * A topic is one or more characters other than # and newline between two # marks. "#a##b#"
     * yields a and b, while "#a\nb#" yields nothing.
     */
    private static final Pattern TOPIC = Pattern.compile("#([^#\\n]+)#");
    private static final Pattern EMOJI = Pattern.compile("\\[s:[0-9]+\\]");

    public static PublishMatchTopicEntity match(Context context, EditText editText, String text) {
        SpannableString spannable = new SpannableString(text);
        List<TopicEntity.DataEntity> topics = new ArrayList<>();
        int color = ContextCompat.getColor(context, R.color.color_pai_post_tint);
        Matcher matcher = TOPIC.matcher(text);
        while (matcher.find()) {
            // The whole match, including both # marks, is colored.
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TopicEntity.DataEntity topic = new TopicEntity.DataEntity();
            topic.setName(matcher.group(1));
            // Duplicates are skipped through contains, which relies on DataEntity's equals.
            if (!topics.contains(topic)) {
                topics.add(topic);
            }
        }
        // the emojis ([s:N]) drawn at the text's size, as the emoji picker inserted them
        Matcher emoji = EMOJI.matcher(text);
        // The text size in pixels, truncated to int, gives square bounds for every emoji.
        int size = (int) editText.getTextSize();
        while (emoji.find()) {
            EmojiModel model = DisplayRules.getEmojiFromName(emoji.group());
            // Codes that DisplayRules does not know stay as plain text.
            if (model != null) {
                Drawable drawable = ContextCompat.getDrawable(context, model.getResId());
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), emoji.start(), emoji.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        PublishMatchTopicEntity entity = new PublishMatchTopicEntity();
        entity.setSpannableString(spannable);
        entity.setTopics(topics);
        return entity;
    }
}
