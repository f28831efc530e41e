/*
 * makeText returns the platform toast on every version except Android 7.1 (N_MR1). On 7.1 it
 * copies that toast's view and duration into a ToastCompat, whose show catches runtime exceptions
 * and only prints them.
 */
package com.veltatix.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

/**
 * Toasts for Android 7.1, where a toast shown while the app's window is gone throws
 * BadTokenException: that error is dropped instead of crashing the app.
 */
public class ToastCompat extends Toast {

    public ToastCompat(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast plain = Toast.makeText(context, text, duration);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return plain;
        }
        ToastCompat toast = new ToastCompat(context);
        // The platform toast only supplies its laid-out text view; it is never shown itself.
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
