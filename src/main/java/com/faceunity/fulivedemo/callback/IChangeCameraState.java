/*
 * Single callback taking an int camera value when the camera changes.
 */
package com.faceunity.fulivedemo.callback;

/**
 * 切换相机状态接口
 */
public interface IChangeCameraState {
    void changeCamera(int camera);
}
