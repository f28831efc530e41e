/*
 * Shared timing and placement data for an edit item: start and end time, a separate duration,
 * start and end positions within a template, and an on-screen rectangle. Each field is set and
 * read on its own, and nothing keeps the fields consistent with each other.
 */
package library.mv.com.mssdklibrary.domain.editdata;

import android.graphics.RectF;

import java.io.Serializable;

/**
 * 字幕、贴纸、音频等编辑条目的公共部分：在时间线上的起止时间（微秒）、模板中的起止百分比和显示区域
 */
public class BaseStyleInfo implements Serializable, Cloneable {
    private long startTime;
    private long endTime;
    /**
     * Not derived from startTime and endTime, so whoever changes the times has to update it as
     * well.
     */
    private long durtion;
    private int startPosition; //模板中开始位置（百分比）
    private int endPosition; //模板中结束位置（百分比）
    /**
     * Stored and returned by reference, so a caller that edits the returned RectF changes this
     * item, and a field-by-field clone shares the same RectF.
     */
    private RectF mRectFLocation;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDurtion() {
        return durtion;
    }

    public void setDurtion(long durtion) {
        this.durtion = durtion;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public RectF getmRectFLocation() {
        return mRectFLocation;
    }

    public void setmRectFLocation(RectF mRectFLocation) {
        this.mRectFLocation = mRectFLocation;
    }
}
