/*
 * A single-method hook asking the implementer to show its dialog.
 */
package com.veltatix.user.view.dto;

public interface IShowBuyMemberCallBack {
    void showDialog();
}
