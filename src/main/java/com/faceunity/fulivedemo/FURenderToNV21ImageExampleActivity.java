/*
 * Shows the camera effect demo and renders each preview frame through the native NV21 image path.
 * `draw` copies the camera bytes into an output buffer and hands that copy to
 * `fuRenderToNV21Image`. The other overrides keep the screen on, report page start and end to two
 * analytics services, and send the user to the start screen when this is the last activity left.
 */
package com.faceunity.fulivedemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.faceunity.wrapper.faceunity;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.util.JGStatistical;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * <p>处理 {@link com.faceunity.wrapper.faceunity#fuRenderToNV21Image(byte[], int, int, int, int[],int) fuRenderToNV21Image} 相关业务。</p>
 */
public class FURenderToNV21ImageExampleActivity extends FUExampleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for as long as the activity exists, and `onDestroy` clears the same
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    protected int draw(byte[] cameraNV21Byte, byte[] fuImgNV21Bytes, int cameraTextureId, int cameraWidth, int cameraHeight, int frameId, int[] items, int isFrontCamera) {
        // A null output buffer is replaced by a local array of the same length as the camera
        // frame. Because Java passes the reference by value, the caller's variable still holds
        // null afterwards.
        if (fuImgNV21Bytes == null) {
            fuImgNV21Bytes = new byte[cameraNV21Byte.length];
        }
        // The camera bytes are copied so the native call works on the output buffer and leaves the
        // camera array untouched.
        System.arraycopy(cameraNV21Byte, 0, fuImgNV21Bytes, 0, cameraNV21Byte.length);

        // The last argument is 0 when `isFrontCamera` is 1 and 32 for any other value, so a back
        // camera frame with flag 0 passes 32.
        return faceunity.fuRenderToNV21Image(fuImgNV21Bytes, cameraWidth, cameraHeight, frameId, items, isFrontCamera == 1 ? 0 : 32);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
        // Each page start is matched by the `onPageEnd` call in `onPause`.
        JGStatistical.onPageStart(this, getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
        JGStatistical.onPageEnd(this, getClass().getCanonicalName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // If some activity is tracked as running, the start screen opens only when exactly one
        // created activity remains and it is of this class. With nothing running, it opens
        // unconditionally. A missing class is printed, and the finish still goes ahead.
        if (PublicActivityLifeCycleCallback.isRunningActivity() != null) {
            List<Activity> createActivitys = PublicActivityLifeCycleCallback.getCreateActivitys();
            if (createActivitys.size() == 1) {
                String clsActivity = createActivitys.get(0).getClass().getName();
                if (clsActivity.equals(getClass().getName())) {
                    Intent intent = new Intent();
                    try {
                        intent.setClass(this, Class.forName("com.veltatix.start.StartActivity"));
                        intent.putExtra("openApp", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Intent intent = new Intent();
            try {
                intent.setClass(this, Class.forName("com.veltatix.start.StartActivity"));
                intent.putExtra("openApp", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The activity finishes on every path, whether or not the start screen was launched.
        super.finish();
    }

}
