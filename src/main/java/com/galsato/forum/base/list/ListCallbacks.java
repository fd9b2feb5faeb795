package com.galsato.forum.base.list;

/**
 * The same listeners under the package some fragments import; each extends the
 * base.adapter.ListCallbacks one, so either kind can be handed to an adapter.
 */
public interface ListCallbacks {

    /**
     * An instance of this type can go wherever the base.adapter type is expected, but not the
     * other way round.
     */
    interface ItemClickListener extends com.galsato.forum.base.adapter.ListCallbacks.ItemClickListener {
    }

    interface LoadMoreListener extends com.galsato.forum.base.adapter.ListCallbacks.LoadMoreListener {
    }
}
