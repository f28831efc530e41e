/*
 * Two no-argument callbacks, one for a music change and one for closing music.
 */
package com.faceunity.fulivedemo.callback;

public interface IMusicChangeCallBack {
    void changeMusic();

    void closeMusic();
}
