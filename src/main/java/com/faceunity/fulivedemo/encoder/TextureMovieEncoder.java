/*
 * Holds only the listener through which encoder start and stop failures are reported.
 */
package com.faceunity.fulivedemo.encoder;

/**
 * 美颜相机录制的编码器
 */
public class TextureMovieEncoder {

    /**
     * 编码器启动、停止失败的通知
     */
    public interface OnEncoderStatusListener {
        void onStartFail();

        void onStopFail();
    }
}
