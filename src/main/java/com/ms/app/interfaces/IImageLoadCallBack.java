/*
 * Callback told through one boolean whether an image load succeeded.
 */
package com.ms.app.interfaces;

public interface IImageLoadCallBack {
    void imageLoad(boolean isSuccess);
}
