/*
 * Mutable holder pairing a string flag and drawable with a selection state.
 */
package com.veltatix.emotionkeyboard.adapter;

import android.graphics.drawable.Drawable;

public class ImageModel {

    public String flag=null;
    public Drawable icon=null;
    public boolean isSelected=false;

}
