/*
 * Callback with two no-argument notifications; CreateShareView calls hideView after cancel and
 * clearData after success.
 */
package com.veltatix.personal.interfaces;

public interface ICreateShareView {
    void hideView();

    void clearData();
}
