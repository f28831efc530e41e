/*
 * Declares a radio view whose checked state can be set from outside.
 */
package com.veltatix.baselibrary.core.view.Interface;

public interface IRadioView {
    void setMsCheched(boolean b);
}
