/*
 * TextView that runs a float ValueAnimator from fromNumber to number and writes each frame as
 * text: whole numbers for the int overload, two decimals for the float one. Call withNumber, and
 * setDuration if needed, before start, because start reads those fields when it builds the
 * animator.
 */
package com.veltatix.user.tasklist.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that counts up from one value to another over the given duration; the listener
 * hears when the count has ended.
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

    public interface EndListener {
        void onEndFinish();
    }

    /**
     * Both default to zero and isInt to false, so calling start before withNumber shows "0.00" for
     * the whole run.
     */
    private float fromNumber;
    private float number;
    private boolean isInt;
    /**
     * In milliseconds; one second unless setDuration changes it.
     */
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void start() {
        // Each call builds a new animator from the current fields.
        ValueAnimator animator = ValueAnimator.ofFloat(fromNumber, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Int mode rounds, so 4.6 shows as "5"; float mode uses the default locale, so the
                // decimal mark may be a comma.
                setText(isInt ? String.valueOf(Math.round(value)) : String.format("%.2f", value));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after a cancel, so the listener hears both a finished
                // and an interrupted count.
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    public void withNumber(float fromNumber, float number) {
        this.fromNumber = fromNumber;
        this.number = number;
        isInt = false;
    }

    @Override
    public void withNumber(int fromNumber, int number) {
        // The ints become floats, which are exact only up to 2^24; 16777217 becomes 16777216.
        this.fromNumber = fromNumber;
        this.number = number;
        isInt = true;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setOnEndListener(EndListener callback) {
        endListener = callback;
    }
}
