package com.veltatix.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toasts for Android 7.1, where a toast shown while the app's window is gone throws
 * BadTokenException: that error is dropped instead of crashing the app.
 */
public class ToastCompat extends Toast {

    public ToastCompat(Context context) {
        super(context);
        // The window is added later, in the toast's own handler, so its messages go through one that drops the error.
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(this);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            final Handler handler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new Handler(handler.getLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    try {
                        super.dispatchMessage(msg);
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void handleMessage(Message msg) {
                    handler.handleMessage(msg);
                }
            });
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast plain = Toast.makeText(context, text, duration);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return plain;
        }
        ToastCompat toast = new ToastCompat(context);
        toast.setView(plain.getView());
        toast.setDuration(duration);
        return toast;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
