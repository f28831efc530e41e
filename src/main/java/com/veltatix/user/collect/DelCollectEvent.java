/*
 * Event carrying one int count, which stays zero until setNum is called.
 */
package com.veltatix.user.collect;

/**
 * Posted with the number of favorites removed.
 */
public class DelCollectEvent {
    private int num;

    public void setNum(int num) {
        this.num = num;
    }
}
