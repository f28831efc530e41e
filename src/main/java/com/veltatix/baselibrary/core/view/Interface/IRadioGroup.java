/*
 * Declares a radio group that reports item clicks and selects by position.
 */
package com.veltatix.baselibrary.core.view.Interface;

import com.veltatix.baselibrary.core.view.MSRadioGroup;

public interface IRadioGroup {

    void setIMSRadioGroupClickListener(MSRadioGroup.IMSRadioGroupClickListener itemClickListener);

    void setSelectPostion(int postion);
}
