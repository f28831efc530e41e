package com.veltatix.user.tasklist;

/**
 * Holds one boolean, set and read through its accessors, telling whether a red point should show.
 */
public class UnReadEvent {
    private boolean isShowRedPoint;

    public boolean isShowRedPoint() {
        return isShowRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        isShowRedPoint = showRedPoint;
    }
}
