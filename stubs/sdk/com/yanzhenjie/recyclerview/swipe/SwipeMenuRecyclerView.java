// Stands in for the yanzhenjie SwipeMenuRecyclerView: a RecyclerView whose rows (from a SwipeMenuAdapter) show a menu when swiped left.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SwipeMenuRecyclerView extends RecyclerView {
    i creator;
    b listener;
    SwipeMenuLayout openRow;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(i creator) {
        this.creator = creator;
    }

    public void setSwipeMenuItemClickListener(b listener) {
        this.listener = listener;
    }
}
