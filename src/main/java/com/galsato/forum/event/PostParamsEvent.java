/*
 * Immutable event holding three int parameters, orderBy, orderType and filterType, all fixed in
 * the constructor.
 */
package com.galsato.forum.event;

public class PostParamsEvent {
    private final int orderBy;
    private final int orderType;
    private final int filterType;

    /**
     * The three arguments are all ints and are positional, so swapping two of them still compiles.
     */
    public PostParamsEvent(int orderBy, int orderType, int filterType) {
        this.orderBy = orderBy;
        this.orderType = orderType;
        this.filterType = filterType;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getFilterType() {
        return filterType;
    }
}
