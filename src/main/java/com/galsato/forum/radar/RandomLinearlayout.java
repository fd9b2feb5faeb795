/*
 * Lays out radar results as tappable avatar-and-name items on a ring around the view's centre. It
 * draws only when showEntities is called, deferring itself until the view has a width. The ring is
 * split into one equal slice per user, and each item gets a random angle inside its slice and a
 * random radius. Items fade in one after another.
 */
package com.galsato.forum.radar;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsato.forum.entity.chat.RadarEntity;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;
import java.util.Vector;

/**
 * Radar screen: shows each found user (round avatar and name) at a random spot of a ring around
 * the centre, one slice of the ring per user so they do not overlap. A tap reports the user's
 * position in the list.
 */
public class RandomLinearlayout extends FrameLayout {
    /**
     * Holds the caller's vector itself, not a copy, and is read only by showEntities.
     */
    private Vector<RadarEntity> radarEntities = new Vector<RadarEntity>();
    private RippleClickListener rippleClickListener;
    private final Random random = new Random();

    public interface RippleClickListener {
        void onRippleViewClicked(View view, int position);
    }

    public RandomLinearlayout(Context context) {
        this(context, null);
    }

    public RandomLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRippleViewClickListener(RippleClickListener listener) {
        rippleClickListener = listener;
    }

    /**
     * Replacing the list does not redraw; showEntities must be called afterwards.
     */
    public void setRadarEntities(Vector<RadarEntity> radarEntities) {
        this.radarEntities = radarEntities;
    }

    public void showEntities() {
        // Before the first layout the width is 0, so the call is posted again until the size is
        // known.
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    showEntities();
                }
            });
            return;
        }
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int itemSize = (int) (64 * density);
        int count = radarEntities.size();
        // A random start angle turns the whole ring, so equal lists land differently each time.
        double start = random.nextDouble() * 2 * Math.PI;
        for (int i = 0; i < count; i++) {
            final int position = i;
            RadarEntity entity = radarEntities.get(i);
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            SimpleDraweeView avatar = new SimpleDraweeView(getContext());
            avatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            // Appending "" turns a null URL into the text "null" instead of passing null to
            // Uri.parse.
            avatar.setImageURI(Uri.parse(entity.getImg_url() + ""));
            item.addView(avatar, new LinearLayout.LayoutParams((int) (44 * density), (int) (44 * density)));
            TextView name = new TextView(getContext());
            name.setText(entity.getName());
            name.setTextSize(12);
            name.setSingleLine(true);
            name.setTextColor(entity.getType_sex() == 2 ? 0xFFF46A8F : 0xFF4C9EEB);
            item.addView(name);
            // Each item stays in the middle 60% of its slice, which leaves gaps between
            // neighbours. With 4 users a slice is 90°, so item 1 lands between 108° and 162° past
            // the start.
            double angle = start + (i + 0.2 + 0.6 * random.nextDouble()) * 2 * Math.PI / count;
            // The radius is 45% to 85% of half of the shorter side, less one item. For a 1000 px
            // side and a 128 px item: (1000 − 128) / 2 = 436, so the radius is 196 to 371 px.
            double radius = (0.45 + 0.4 * random.nextDouble()) * (Math.min(getWidth(), getHeight()) - itemSize) / 2;
            LayoutParams params = new LayoutParams(itemSize, LayoutParams.WRAP_CONTENT);
            // The margins put the item box's centre on the chosen point; both offsets use
            // itemSize, although the height wraps its content.
            params.leftMargin = (int) (getWidth() / 2 + radius * Math.cos(angle)) - itemSize / 2;
            params.topMargin = (int) (getHeight() / 2 + radius * Math.sin(angle)) - itemSize / 2;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rippleClickListener != null) {
                        rippleClickListener.onRippleViewClicked(v, position);
                    }
                }
            });
            addView(item, params);
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(500);
            // Staggered start: item i begins 150 ms × i later, so the fifth item starts at 600 ms.
            fadeIn.setStartOffset(150L * i);
            item.startAnimation(fadeIn);
        }
    }
}
