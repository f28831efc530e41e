/*
 * Follow or unfollow response whose PublicDataResp payload is a ToggleData holding the counts and
 * relationship described above.
 */
package com.veltatix.follow.status;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * 关注或取消关注（/v4/user/follow）的返回：双方新的关注数、粉丝数、关系，以及关注任务的完成状态和奖励。
 */
public class ToggleRealResp extends PublicDataResp<ToggleRealResp.ToggleData> {

    /**
     * fans_count, follow_count and relationship are public fields read directly, while status and
     * reward go through accessors; all of them are 0 if never set.
     */
    public static class ToggleData {
        public int fans_count;
        public int follow_count;
        public int relationship;
        private int status;
        private int reward;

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
