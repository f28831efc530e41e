/*
 * Receives the unread feedback count, or the error, from FeedbackManager.getFeedbackCount.
 */
package com.veltatix.user.setting;

public interface IFeedbackCount {
    void getFeedbackCountSuccess(FeedbackUnReadResp resp, int requestCode);
    void getFeedbackCountFail(String errString, int requestCode, int errNumber);
}
