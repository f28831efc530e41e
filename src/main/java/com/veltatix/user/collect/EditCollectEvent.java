/*
 * Event built by setters only; show and loadMore start false and num starts zero, so any value the
 * sender skips keeps that default.
 */
package com.veltatix.user.collect;

/**
 * Tells whether the favorites edit control shows, with the count.
 */
public class EditCollectEvent {
    private boolean show;
    private int num;
    private boolean loadMore;

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
