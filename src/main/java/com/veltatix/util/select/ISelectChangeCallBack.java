/*
 * Lets a caller run code after a selection set changes.
 */
package com.veltatix.util.select;

public interface ISelectChangeCallBack {
    void change();
}
