/*
 * Builds its own view in code: a centred vertical column holding an image and a text line that
 * stays hidden until a non-empty message arrives. The image does not move until setAnimation sets
 * it and starts it turning, so the drawable should be given through that method. setMessage and
 * setMessageNew both go to the same text line.
 */
package com.veltatix.baselibrary.core.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small waiting dialog: a turning image (setAnimation) over a line of text (setMessage, or
 * setMessageNew for progress such as "45%").
 */
public class CommonProgressDialog extends Dialog {
    private final ImageView imageView;
    private final TextView messageView;

    public CommonProgressDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp in pixels, for example 48 px at density 3.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        layout.addView(imageView);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        // Hidden from the start, so a dialog with only the image shows no empty line under it.
        messageView.setVisibility(View.GONE);
        layout.addView(messageView);
        setContentView(layout);
        // getWindow can be null and is checked first. The background is black with alpha 0x99,
        // about 60% opaque.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
        }
    }

    /**
     * Shows the drawable and keeps it turning.
     */
    public void setAnimation(int drawableRes) {
        imageView.setImageResource(drawableRes);
        // The pivot is at half the image's own width and height, so it turns about its centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        // A linear interpolator keeps the speed even, so one turn per 1000 ms repeats with no
        // visible pause between loops.
        rotate.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotate);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // A null or empty message hides the line again.
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setMessageNew(String message) {
        // Does exactly what setMessage does.
        setMessage(message);
    }
}
