/*
 * Holds one tab index for the main screen; the index is 0 until setIndex is called.
 */
package com.veltatix.event;

/**
 * Asks the main screen to show the tab at index (4: create).
 */
public class CreateClickEvent {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
