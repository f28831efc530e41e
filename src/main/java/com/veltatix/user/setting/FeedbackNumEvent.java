/*
 * Empty EventBus signal that a new unread feedback count has just been stored.
 */
package com.veltatix.user.setting;

public class FeedbackNumEvent {
    public FeedbackNumEvent() {
    }
}
