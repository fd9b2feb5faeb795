/*
 * A horizontal scroller holding one LinearLayout with one pill-shaped TextView per topic. setTopic
 * rebuilds the chips in list order, so a chip's child index is its topic's index in the list,
 * which setTopicSelected relies on. Each chip keeps its own state in the View selected flag, and
 * paint sets that flag together with its colours. A tap flips the flag and reports the topic with
 * its new state to the listener.
 */
package com.galsato.forum.wedgit.topicview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsato.forum.entity.pai.TopicEntity;

import java.util.List;

/**
 * A scrolling row of "#topic#" chips (the hot topics); the chips of topics in the text are
 * highlighted, and a tap on a chip selects or unselects its topic.
 */
public class TopicView extends HorizontalScrollView {
    private LinearLayout container;
    private OnTopicClickListener onTopicClickListener;

    public interface OnTopicClickListener {
        void onTopicClick(TopicEntity.DataEntity topic, boolean selected);
    }

    public TopicView(Context context) {
        this(context, null);
    }

    public TopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The only child is the chip container, and the scroller shows no scrollbar.
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        addView(container);
    }

    public void setTopic(List<TopicEntity.DataEntity> topics) {
        // Old chips and their click handlers are removed, so the topics passed in replace any
        // earlier ones instead of adding to them.
        container.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // 8 dp of horizontal padding. Vertical padding and every margin are half of that, 4 dp.
        int pad = (int) (8 * density);
        for (TopicEntity.DataEntity topic : topics) {
            TextView chip = new TextView(getContext());
            chip.setText("#" + topic.getName() + "#");
            chip.setPadding(pad, pad / 2, pad, pad / 2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            container.addView(chip, params);
            paint(chip, false);
            final TopicEntity.DataEntity item = topic;
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chip is repainted before the listener is called, so isSelected already
                    // gives the new state.
                    paint((TextView) v, !v.isSelected());
                    if (onTopicClickListener != null) {
                        onTopicClickListener.onTopicClick(item, v.isSelected());
                    }
                }
            });
        }
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        onTopicClickListener = listener;
    }

    /**
     * Indexes follow the list passed to setTopic. An out-of-range index gets null from getChildAt
     * and is ignored. This method only repaints and never calls the listener.
     */
    public void setTopicSelected(int index, boolean selected) {
        TextView chip = (TextView) container.getChildAt(index);
        if (chip != null) {
            paint(chip, selected);
        }
    }

    private void paint(TextView chip, boolean selected) {
        GradientDrawable bg = new GradientDrawable();
        // A corner radius equal to the text size gives the chip rounded, pill-like ends.
        bg.setCornerRadius(chip.getTextSize());
        bg.setColor(selected ? 0xFF4C9EEB : 0xFFF0F0F0);
        chip.setBackground(bg);
        chip.setTextColor(selected ? 0xFFFFFFFF : 0xFF666666);
        // The selected flag is the only stored state, and the next tap on this chip reads it.
        chip.setSelected(selected);
    }
}
