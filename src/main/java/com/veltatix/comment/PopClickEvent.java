/*
 * Callbacks for the previous and next buttons of PopOptionUtil's popup.
 */
package com.veltatix.comment;

public interface PopClickEvent {
    // 上一个消息
    void onPreClick();
    // 下一个消息
    void onNextClick();
}
