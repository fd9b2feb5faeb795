/*
 * Groups the two listener types the list adapters call: an item tapped at a position, and the end
 * of the list being reached.
 */
package com.galsato.forum.base.adapter;

import android.view.View;

/**
 * Listeners of the list adapters.
 */
public interface ListCallbacks {

    interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    interface LoadMoreListener {
        void onLoadMore();
    }
}
