/*
 * Builds a titleless dialog around the given view, with a transparent window background, full
 * width, wrapped height, and the given gravity.
 */
package com.veltatix.baselibrary.core.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog around a given view, full width and placed at the given edge of the screen.
 */
public class DialogUtils {

    public static Dialog getDialog(Context context, View view, int gravity) {
        Dialog dialog = new Dialog(context);
        // This must come before setContentView, since window features cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent background removes the default dialog frame, so only the view's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(gravity);
            // Width fills the screen and height wraps the view; gravity, such as Gravity.BOTTOM,
            // decides which edge the dialog sits at.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
