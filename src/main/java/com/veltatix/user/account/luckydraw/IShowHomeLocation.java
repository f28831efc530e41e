/*
 * Callback used to show or hide the lucky-draw entrance on the home screen.
 */
package com.veltatix.user.account.luckydraw;

public interface IShowHomeLocation {
    void showHomeLocation(boolean isShow);
}
