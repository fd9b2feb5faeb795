/*
 * Immutable event carrying a total page count and a like count, both ints fixed by the
 * constructor.
 */
package com.galsato.forum.event.forum;

public class PageCountEvent {
    private final int totalPages;
    private final int likeNum;

    public PageCountEvent(int totalPages, int likeNum) {
        this.totalPages = totalPages;
        this.likeNum = likeNum;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getLikeNum() {
        return likeNum;
    }
}
