package com.meicam.sdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the video engine stand-in: what captions and stickers share, a time span on the timeline
 * and a place in its picture. Positions are in the timeline's pixels from the picture's centre,
 * y upwards; angles are in degrees, anticlockwise.
 */
public abstract class NvsTimelineItem {

    final NvsTimeline mTimeline;

    long mInPoint;
    long mOutPoint;

    /** Where the centre of the item stands. */
    final PointF mTranslation = new PointF();
    float mScaleX = 1;
    float mScaleY = 1;
    float mRotationZ;

    NvsTimelineItem(NvsTimeline timeline, long inPoint, long duration) {
        mTimeline = timeline;
        mInPoint = Math.max(0, inPoint);
        mOutPoint = mInPoint + Math.max(0, duration);
    }

    /** Unscaled width and height of the item. */
    abstract float baseWidth();

    abstract float baseHeight();

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    /** Moves the start, which stays before the end. */
    public long changeInPoint(long newInPoint) {
        mInPoint = Math.max(0, Math.min(newInPoint, mOutPoint - 1));
        return mInPoint;
    }

    /** Moves the end, which stays after the start. */
    public long changeOutPoint(long newOutPoint) {
        mOutPoint = Math.max(newOutPoint, mInPoint + 1);
        return mOutPoint;
    }

    public float getRotationZ() {
        return mRotationZ;
    }

    public void setRotationZ(float angle) {
        mRotationZ = angle;
    }

    /**
     * The corners of the item's box after scale, rotation and translation: top left, bottom
     * left, bottom right, top right.
     */
    public List<PointF> getBoundingRectangleVertices() {
        float hw = baseWidth() * mScaleX / 2;
        float hh = baseHeight() * mScaleY / 2;
        double rad = Math.toRadians(mRotationZ);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float[][] corners = {{-hw, hh}, {-hw, -hh}, {hw, -hh}, {hw, hh}};
        List<PointF> vertices = new ArrayList<>(4);
        for (float[] c : corners) {
            vertices.add(new PointF(mTranslation.x + c[0] * cos - c[1] * sin, mTranslation.y + c[0] * sin + c[1] * cos));
        }
        return vertices;
    }

    void translate(PointF offset) {
        mTranslation.offset(offset.x, offset.y);
    }

    /** Scales the item by factor, its centre moving away from or towards the anchor. */
    void scaleAround(float factor, PointF anchor) {
        mScaleX *= factor;
        mScaleY *= factor;
        mTranslation.set(anchor.x + (mTranslation.x - anchor.x) * factor, anchor.y + (mTranslation.y - anchor.y) * factor);
    }

    /** Turns the item by angle, its centre going round the anchor. */
    void rotateAround(float angle, PointF anchor) {
        double rad = Math.toRadians(angle);
        float dx = mTranslation.x - anchor.x;
        float dy = mTranslation.y - anchor.y;
        mTranslation.set(anchor.x + (float) (dx * Math.cos(rad) - dy * Math.sin(rad)),
                anchor.y + (float) (dx * Math.sin(rad) + dy * Math.cos(rad)));
        mRotationZ += angle;
    }
}
