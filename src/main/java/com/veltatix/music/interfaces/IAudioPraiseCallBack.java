/*
 * Receives praiseVideo results; praiseCount is 0 whenever the praise failed.
 */
package com.veltatix.music.interfaces;

/**
 * 给音乐点赞的回调：是否成功和点赞后的点赞数。
 */
public interface IAudioPraiseCallBack {
    void praiseSuccess(boolean isPraiseSuccess, int praiseCount);
}
