/*
 * Response whose PublicDataResp payload is a ReviewState holding one flag.
 */
package com.veltatix.home.activity.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * 能否参加年度活动的评选；state 为 true 时可以参加。
 */
public class IsCanReviewRes extends PublicDataResp<IsCanReviewRes.ReviewState> {

    public static class ReviewState {
        /**
         * A primitive, so a state that is never set reads false, meaning the user cannot take
         * part.
         */
        private boolean state;

        public boolean isState() {
            return state;
        }

        public void setState(boolean state) {
            this.state = state;
        }
    }
}
