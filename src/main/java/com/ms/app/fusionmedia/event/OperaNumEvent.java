/*
 * Carries one count in an int, 0 until set, for subscribers that show the remaining transfers.
 */
package com.ms.app.fusionmedia.event;

/**
 * Number of cloud transfers (downloads plus uploads) still in the list.
 */
public class OperaNumEvent {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
