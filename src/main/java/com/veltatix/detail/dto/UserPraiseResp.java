/*
 * Response to a like. PublicDataResp is typed with the nested PraiseResult, so its payload has
 * that shape: the work's new like count and the like task's status and reward.
 */
package com.veltatix.detail.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * 点赞的返回。
 */
public class UserPraiseResp extends PublicDataResp<UserPraiseResp.PraiseResult> {

    /**
     * 点赞后作品的点赞数和点赞任务的完成状态、奖励。
     */
    public static class PraiseResult {
        private int praise_count;
        /**
         * status and reward are plain ints stored as received, and both stay 0 if never set; no
         * status codes are defined in this class.
         */
        private int status;
        private int reward;

        public int getPraise_count() {
            return praise_count;
        }

        public void setPraise_count(int praise_count) {
            this.praise_count = praise_count;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }
    }
}
