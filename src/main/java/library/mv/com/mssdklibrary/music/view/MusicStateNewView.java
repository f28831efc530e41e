/*
 * Compact download-state widget behind IDownView. setState maps a code to which child shows, and
 * getState and isRunning report the last code. Codes 0, 1 and recommend show the label text, 2
 * hides everything, and 3 shows a spinning loading image. Any other code, including playing,
 * changes no child but is still stored and makes the widget visible. progress only marks the state
 * as 3 and draws no progress.
 */
package library.mv.com.mssdklibrary.music.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.ui.Interface.IDownView;

import library.mv.com.mssdklibrary.R;

public class MusicStateNewView extends RelativeLayout implements IDownView {

    private View itemView;
    private TextView tv_music_use;
    private ImageView iv_music_download_loading;
    private int state;
    /**
     * Extra codes beyond the 0 to 3 download states; playing falls to the default branch.
     */
    public static final int playing = 7;
    public static final int recommend = 8;

    public MusicStateNewView(Context context) {
        super(context);
        initView(context);
    }

    public MusicStateNewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicStateNewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and caches the label and loading image that setState
     * toggles.
     */
    private void initView(Context context) {
        itemView = View.inflate(context, R.layout.view_music_state_plus, this);
        iv_music_download_loading = (ImageView) itemView.findViewById(R.id.iv_music_download_loading);
        tv_music_use = (TextView) itemView.findViewById(R.id.tv_music_use);
    }


    @Override
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case 0:
            case 1:
            case recommend:
                // Each branch that shows something first hides both children and clears the
                // animation, so switching states never leaves the spinner or label behind.
                setViewGone();
                tv_music_use.setText("拾音");
                tv_music_use.setVisibility(VISIBLE);
                break;
            case 2:
                setViewGone();
                break;
            case 3:
                setViewGone();
                iv_music_download_loading.setVisibility(VISIBLE);
                startAnimation(iv_music_download_loading);
                break;
            default:
                break;
        }
        // The whole widget becomes visible on every call, including codes that match no case.
        setVisibility(VISIBLE);
    }

    private void setViewGone() {
        tv_music_use.setVisibility(GONE);
        iv_music_download_loading.setVisibility(GONE);
        iv_music_download_loading.setAnimation(null);
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * 开始旋转动画
     */
    private void startAnimation(ImageView ve) {
        // Loads the rotation from resources and sets a linear interpolator so the spin runs at a
        // constant speed.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        LinearInterpolator indLin = new LinearInterpolator();
        if (rotateAnimation != null) {
            rotateAnimation.setInterpolator(indLin);
            ve.startAnimation(rotateAnimation);
        } else {
            rotateAnimation.setInterpolator(indLin);
            ve.setAnimation(rotateAnimation);
            ve.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void progress(long pre, long count) {
        // Only records the downloading state. A spinner started by setState(3) keeps running, and
        // isRunning then returns true.
        state = 3;
    }

    @Override
    public boolean isRunning() {
        return (state == 3);
    }

    @Override
    public boolean isNotShowFailMsg() {
        return false;
    }

}
