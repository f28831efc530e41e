package com.veltatix.share.view;

/**
 * Lifecycle of the hosting activity, handed on to a view that needs it.
 */
public interface IActivityCallback {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
