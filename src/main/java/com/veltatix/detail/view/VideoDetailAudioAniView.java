/*
 * Draws an audio indicator: a disc image that spins and pulses in size, and a note image that
 * drifts, turns and fades. Every animation lasts 2000 ms and repeats without end. initViews builds
 * all the animators once, and startCustomAnimation runs them and sets mAnimationStarted. Detaching
 * from the window cancels them, and reattaching restarts them only if they had been started
 * before.
 */
package com.veltatix.detail.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltevio.videoold360.R;

public class VideoDetailAudioAniView extends LinearLayout {
    private final Context mContext;
    private ImageView panIV;
    private ImageView video_yinfu_iv;
    private ObjectAnimator rotationAni;

    private ObjectAnimator rotationYinfuAni;
    private ObjectAnimator alphaYinfuAni;
    private AnimatorSet yinFuanimatorSet;

    private AnimatorSet animatorSetsuofang;

    private boolean mAnimationStarted;

    public VideoDetailAudioAniView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public VideoDetailAudioAniView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public VideoDetailAudioAniView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_video_detail_audio_ani, this);
        panIV = (ImageView) view.findViewById(R.id.video_pan_iv);
        video_yinfu_iv = (ImageView) view.findViewById(R.id.video_yinfu_iv);
        // One full turn every 2000 ms; a repeat count of -1 is ValueAnimator.INFINITE.
        rotationAni = ObjectAnimator.ofFloat(panIV, "rotation", 0f, 360f);
        rotationAni.setDuration(2000);
        rotationAni.setInterpolator(new LinearInterpolator());
        rotationAni.setRepeatCount(-1);

        // Scale goes 1 → 1.2 → 1 on both axes together, so the disc pulses by 20% around its
        // pivot.
        animatorSetsuofang = new AnimatorSet();
        ObjectAnimator setAlpha1Ani = ObjectAnimator.ofFloat(panIV, "scaleX", 1f, 1.2f, 1f);
        setAlpha1Ani.setRepeatCount(-1);
        ObjectAnimator setAlpha2Ani = ObjectAnimator.ofFloat(panIV, "scaleY", 1f, 1.2f, 1f);
        setAlpha2Ani.setRepeatCount(-1);
        // The set's duration replaces each child's, so both scale animators run for 2000 ms.
        animatorSetsuofang.setDuration(2000);
        animatorSetsuofang.setInterpolator(new LinearInterpolator());
        animatorSetsuofang.play(setAlpha1Ani).with(setAlpha2Ani);


        // Over the same 2000 ms, the note turns from -90° to upright while its alpha drops from
        // 1.0 to 0.1.
        rotationYinfuAni = ObjectAnimator.ofFloat(video_yinfu_iv, "rotation", -90f, 0f);
        rotationYinfuAni.setDuration(2000);
        rotationYinfuAni.setInterpolator(new LinearInterpolator());
        rotationYinfuAni.setRepeatCount(-1);

        alphaYinfuAni = ObjectAnimator.ofFloat(video_yinfu_iv, "alpha", 1.0f, 0.1f);
        alphaYinfuAni.setDuration(2000);
        alphaYinfuAni.setInterpolator(new LinearInterpolator());
        alphaYinfuAni.setRepeatCount(-1);

        ValueAnimator besselAnimator = getBesselAnimator(video_yinfu_iv, 100, 100);

        yinFuanimatorSet = new AnimatorSet();
        // The path, rotation and fade start together, so the note moves, turns and fades in step.
        yinFuanimatorSet.play(besselAnimator).with(rotationYinfuAni).with(alphaYinfuAni);
    }

    /**
     * The animated value is a float[2] pair run through BesselEvaluator from (20, 70) to (0, 0).
     * The evaluator returns (end - start)·t², so the translation goes from (0, 0) at fraction 0,
     * to (-5, -17.5) at 0.5, to (-20, -70) at 1.
     */
    private ValueAnimator getBesselAnimator(final ImageView ivDest, final int PointX, int PointY) {
        // 抛物线
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BesselEvaluator(),
                new float[]{20.0f, 70.0f},// 这里的float[]数组 表示 起始坐标和终点坐标的 x与y的值
                new float[]{0.0f, 0.0f});

        valueAnimator.setRepeatCount(-1);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] val = (float[]) animation.getAnimatedValue();
                // The offsets are applied as translation, so they shift the note from its laid-out
                // position without changing the layout.
                ivDest.setTranslationX(val[0]);
                ivDest.setTranslationY(val[1]);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
        return valueAnimator;
    }

    public void startCustomAnimation() {

        // The flag stays true after a detach, and onAttachedToWindow checks it.
        mAnimationStarted = true;
        rotationAni.start();
        animatorSetsuofang.start();
        yinFuanimatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a view that was animating before a detach, and skips the restart while the
        // rotation is still started.
        if (mAnimationStarted && !rotationAni.isStarted()) {
            startCustomAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the endless animators while the view is off screen;
        // mAnimationStarted is left set so they restart on reattach.
        rotationAni.cancel();
        animatorSetsuofang.cancel();
        yinFuanimatorSet.cancel();
        super.onDetachedFromWindow();
    }

    public boolean isRunning() {
        return false;
    }

    /**
     * Returns offsets measured from the origin: each coordinate is the start-to-end difference
     * times t². Because both use the same t², the point moves along a straight line from (0, 0)
     * toward the full difference, speeding up as t grows.
     */
    public class BesselEvaluator implements TypeEvaluator<float[]> {

        @Override
        public float[] evaluate(float t, float[] startValue, float[] endValue) {
            float[] valueFloat = new float[2];

            float x, y;
            // 二阶贝塞尔曲线
            x = (endValue[0] - startValue[0]) * t * t;
            y = (endValue[1] - startValue[1]) * t * t;

            valueFloat[0] = x;
            valueFloat[1] = y;
            return valueFloat;
        }

    }
}
