/*
 * Body for a feedback request; its fixed command also fills the URL query.
 */
package com.veltatix.user.feedback;

public class FeedbackReq {
    public final String command="feedback";
    public String userId;
    public String content;
    public String contact;
    public String appVersion;
    public String deviceModel;
}
