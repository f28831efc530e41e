/*
 * The reply carries a CommentResult as its typed data, so callers read the new comment count,
 * status and reward from that object.
 */
package com.veltatix.comment;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * 发表评论的返回。
 */
public class CommentResp extends PublicDataResp<CommentResp.CommentResult> {

    /**
     * 发表评论的结果：作品新的评论数和评论任务的完成状态、奖励。
     */
    public static class CommentResult {
        /**
         * The work's comment count after posting.
         */
        private int comment_count;
        private int status;
        /**
         * An int, kept as sent.
         */
        private int reward;

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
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
