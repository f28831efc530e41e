/*
 * Holds eight account totals as plain ints, each with a getter and setter and no other logic. The
 * same quantities appear in GetUserAllInfoResp under names without the user_ prefix, where
 * videos_count matches user_video_count here. Nothing in these files converts one into the other.
 * Being Serializable, the whole object can be stored or passed as one value.
 */
package com.veltatix.user;

import java.io.Serializable;

/**
 * desc   : 账户的总量信息
 */
public class UserAccountInfo implements Serializable {
    /**
     * 用户视频数量
     */
    private int user_video_count;
    /**
     * 用户点赞数量
     */
    private int user_praise_count;
    /**
     * 用户关注数量
     */
    private int user_follow_count;
    /**
     * 用户粉丝数量
     */
    private int user_fans_count;
    /**
     * 高清上传数量
     */
    private int user_hd_upload_count;
    /**
     * 去水印数量
     */
    private int user_watermark_count;
    /**
     * 金币数量
     */
    private int user_coins_count;
    /**
     * 积分数量
     */
    private int user_credits_count;


    /**
     * Counts default to 0 until set and accept any int, including negatives; no setter clamps or
     * validates.
     */
    public int getUser_video_count() {
        return user_video_count;
    }

    public void setUser_video_count(int user_video_count) {
        this.user_video_count = user_video_count;
    }

    public int getUser_praise_count() {
        return user_praise_count;
    }

    public void setUser_praise_count(int user_praise_count) {
        this.user_praise_count = user_praise_count;
    }

    public int getUser_follow_count() {
        return user_follow_count;
    }

    public void setUser_follow_count(int user_follow_count) {
        this.user_follow_count = user_follow_count;
    }

    public int getUser_fans_count() {
        return user_fans_count;
    }

    public void setUser_fans_count(int user_fans_count) {
        this.user_fans_count = user_fans_count;
    }

    public int getUser_hd_upload_count() {
        return user_hd_upload_count;
    }

    public void setUser_hd_upload_count(int user_hd_upload_count) {
        this.user_hd_upload_count = user_hd_upload_count;
    }

    public int getUser_watermark_count() {
        return user_watermark_count;
    }

    public void setUser_watermark_count(int user_watermark_count) {
        this.user_watermark_count = user_watermark_count;
    }

    /**
     * Coins and credits are separate totals, and neither setter changes the other.
     */
    public int getUser_coins_count() {
        return user_coins_count;
    }

    public void setUser_coins_count(int user_coins_count) {
        this.user_coins_count = user_coins_count;
    }

    public int getUser_credits_count() {
        return user_credits_count;
    }

    public void setUser_credits_count(int user_credits_count) {
        this.user_credits_count = user_credits_count;
    }
}
