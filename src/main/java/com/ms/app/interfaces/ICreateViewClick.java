/*
 * Callback that reports a click on a view by its integer position.
 */
package com.ms.app.interfaces;

public interface ICreateViewClick {
    void viewClick(int position);
}
