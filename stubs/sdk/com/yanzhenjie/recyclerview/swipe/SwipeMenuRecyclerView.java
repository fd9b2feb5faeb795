// Stands in for the yanzhenjie SwipeMenuRecyclerView: a RecyclerView whose rows (from a SwipeMenuAdapter) show a menu when swiped left.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SwipeMenuRecyclerView extends RecyclerView {
    SwipeMenuCreator creator;
    OnSwipeMenuItemClickListener listener;
    SwipeMenuLayout openRow;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        this.listener = listener;
    }
}
