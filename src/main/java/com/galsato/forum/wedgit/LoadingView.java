/*
 * Builds a centred column of spinner, icon and message in code, and the cover starts hidden. Each
 * show variant goes through show(), which stores the mode and sets the background and the
 * visibility of each part. It then makes the cover visible and brings it in front of its siblings.
 * The stored mode decides which of the two listeners a tap reaches. The dismiss methods and
 * showContent all just hide the cover.
 */
package com.galsato.forum.wedgit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a screen while it loads: a spinner, a failed state that retries on tap, or an empty state.
 * The boolean of the show methods says whether the cover is opaque (true) or lets the content show.
 */
public class LoadingView extends FrameLayout {
    private ProgressBar progressBar;
    private ImageView imvIcon;
    private TextView tvMessage;
    /**
     * Run on a tap while the failed state is shown; if it is null, a tap does nothing.
     */
    private OnClickListener onFailedClickListener;
    private OnClickListener onEmptyClickListener;
    /** 1 failed, 2 empty: what a tap on the cover does. */
    private int state;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        imvIcon = new ImageView(context);
        tvMessage = new TextView(context);
        tvMessage.setTextColor(0xFF999999);
        tvMessage.setGravity(Gravity.CENTER);
        box.addView(progressBar);
        box.addView(imvIcon);
        box.addView(tvMessage);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // One listener for the whole cover, picking the target by state at tap time, so listeners
        // may be set before or after a show call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickListener listener = state == 1 ? onFailedClickListener : state == 2 ? onEmptyClickListener : null;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // Hidden until a show method runs.
        setVisibility(GONE);
    }

    /**
     * state is 0 for loading, 1 for failed and 2 for empty; iconRes 0 hides the icon, and a null
     * or empty message hides the text.
     */
    private void show(int state, boolean loading, int iconRes, String message, boolean opaque) {
        this.state = state;
        // A clickable cover consumes touches. Opaque covers always block the content, and failed
        // or empty covers also catch taps for their listener. A see-through loading cover lets
        // touches pass to the content beneath.
        setClickable(opaque || state != 0);
        setBackgroundColor(opaque ? Color.WHITE : Color.TRANSPARENT);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        imvIcon.setVisibility(iconRes != 0 ? VISIBLE : GONE);
        if (iconRes != 0) {
            imvIcon.setImageResource(iconRes);
        }
        tvMessage.setText(message);
        tvMessage.setVisibility(message == null || message.isEmpty() ? GONE : VISIBLE);
        setVisibility(VISIBLE);
        // The cover may sit below siblings added to its parent later, so it is raised on each
        // show.
        bringToFront();
    }

    public void showLoading() {
        showLoading(true);
    }

    public void showLoading(boolean opaque) {
        // No icon and no text, so only the spinner shows.
        show(0, true, 0, null, opaque);
    }

    public void showFailed() {
        showFailed(true);
    }

    public void showFailed(boolean opaque) {
        // Fixed failure text; a tap goes to onFailedClickListener.
        show(1, false, 0, "加载失败，点击重试", opaque);
    }

    public void setOnFailedClickListener(OnClickListener listener) {
        onFailedClickListener = listener;
    }

    public void setOnEmptyClickListener(OnClickListener listener) {
        onEmptyClickListener = listener;
    }

    public void showEmpty() {
        // Default empty state with no icon and a fixed message, opaque.
        showEmpty(0, "暂无内容");
    }

    public void showEmpty(int iconRes, String message) {
        showEmpty(iconRes, message, true);
    }

    public void showEmpty(int iconRes, String message, boolean opaque) {
        show(2, false, iconRes, message, opaque);
    }

    /**
     * See-through empty state: the content stays visible behind it, yet the cover still catches
     * taps because state is 2.
     */
    public void showEmptyTip(int iconRes, String message) {
        showEmpty(iconRes, message, false);
    }

    public void dismissLoadingView() {
        setVisibility(GONE);
    }

    public void dismissLoading() {
        dismissLoadingView();
    }

    public void showContent() {
        dismissLoadingView();
    }

    /**
     * Keeps the other paddings and moves the centred column down by the added top padding.
     */
    public void setPaddingTop(int top) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }
}
