/*
 * Carries a rotation angle and a page position as one object; both fields are 0 until their
 * setters are called, and nothing here checks their ranges.
 */
package com.veltatix.detail.dto;

/**
 * 详情页随设备旋转切换全屏：mRotation 为设备转到的角度，position 为当前页。
 */
public class FullScreenEvent {
    private float mRotation;
    private int position;

    public float getmRotation() {
        return mRotation;
    }

    public void setmRotation(float mRotation) {
        this.mRotation = mRotation;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
