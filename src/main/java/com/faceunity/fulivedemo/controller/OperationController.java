/*
 * Slides a bottom panel holding an OperationCameraView in and out with two animations. The first
 * showOperation call attaches the view to the given layout, keeps that layout, loads both
 * animations and sets an empty click listener. Later calls only replay the slide-up.
 * dismissOperation and the two setOperation methods rely on what that first call created, so
 * showOperation must run before them. While isAnimRunning is set, show and dismiss calls do
 * nothing.
 */
package com.faceunity.fulivedemo.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.faceunity.fulivedemo.R;
import com.faceunity.fulivedemo.view.OperationCameraView;
import com.veltatix.baselibrary.core.AppConfig;

public class OperationController {
    /**
     * Set by each animation's start listener and cleared by its end listener.
     */
    private boolean isAnimRunning;

    private Animation anim_down;
    private Animation anim_up;

    private LinearLayout ll_operation;
    private OperationCameraView cameraView;

    private void initAnim() {
        anim_down = AnimationUtils.loadAnimation(AppConfig.getInstance().getContext(),
                R.anim.anim_operation_bottom_down);
        anim_down.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation drops the translated state, so the panel is pushed below its
                // parent by a negative bottom margin equal to its measured height to stay hidden.
                ll_operation.clearAnimation();
                anim_down.setFillAfter(true);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_operation.getLayoutParams();
                layoutParams.bottomMargin = -ll_operation.getMeasuredHeight();
                ll_operation.setLayoutParams(layoutParams);
                isAnimRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim_up = AnimationUtils.loadAnimation(AppConfig.getInstance().getContext(),
                R.anim.anim_operation_bottom_up);
        anim_up.setFillAfter(true);
        anim_up.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Undoes the negative margin left by the slide-down so the panel is back in place
                // and visible as the slide-up plays.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_operation.getLayoutParams();
                layoutParams.bottomMargin = 0;
                ll_operation.setLayoutParams(layoutParams);
                ll_operation.setVisibility(View.VISIBLE);
                isAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_operation.clearAnimation();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_operation.getLayoutParams();
                // Only the top margin is reset here; bottomMargin was already zeroed when the
                // slide-up began.
                layoutParams.topMargin = 0;
                ll_operation.setLayoutParams(layoutParams);
                isAnimRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void showOperation(Activity activity, LinearLayout ll_operation) {

        // The layout passed on later calls is the one animated, but the listeners keep adjusting
        // the one stored on the first call.
        if (!isAnimRunning) {
            if (null == cameraView) {
                this.ll_operation = ll_operation;
                cameraView = new OperationCameraView(activity);
                ViewGroup.LayoutParams layoutParams = ll_operation.getLayoutParams();
                ll_operation.addView(cameraView);
                initAnim();
                // 消费点击事件，避免传递到下层视图
                ll_operation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            ll_operation.startAnimation(anim_up);
        }
    }

    public void dismissOperation() {
        if (!isAnimRunning) {
            anim_down.start();
            ll_operation.startAnimation(anim_down);
        }
    }

    public void controlOperation() {

    }

    public void setOperationMeifu(float mFaceBeautyALLBlurLevel, float mFaceBeautyBlurLevel, float mFaceBeautyColorLevel, float mFaceBeautyRedLevel) {
        // Forwards to cameraView, which exists only after the first showOperation.
        cameraView.setOperationMeifu(mFaceBeautyALLBlurLevel, mFaceBeautyBlurLevel, mFaceBeautyColorLevel, mFaceBeautyRedLevel);
    }

    public void setOperationMeixing(int mFaceShape, float mFaceShapeLevel, float mFaceBeautyEnlargeEye, float mFaceBeautyCheekThin) {
        cameraView.setOperationMeixing(mFaceShape, mFaceShapeLevel, mFaceBeautyEnlargeEye, mFaceBeautyCheekThin);
    }

}
