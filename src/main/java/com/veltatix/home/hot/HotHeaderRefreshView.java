/*
 * Pull-to-refresh header whose height follows the drag reported by MSPullToRefresh, capped at
 * twice refreshHeight. On release, a height above refreshHeight snaps to refreshHeight, starts a
 * spinner animation and calls the listener's onRefresh; any lower height collapses to 0.
 * completeHeaderRefresh plays a finish animation and collapses the header once all its frames have
 * run. The parent-contain flag decides whether dy adds to the current height or replaces it.
 */
package com.veltatix.home.hot;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;

public class HotHeaderRefreshView extends LinearLayout implements MSPullToRefresh.IHeaderRefresh {
    private ImageView ptr_id_arrow;
    private ImageView ptr_id_spinner;
    private AnimationDrawable animationDrawable;
    private boolean isArrowUp;
    private boolean isRefresh;
    private boolean isSliding;
    private boolean isContain;
    private int refreshHeight = 0;
    private MSPullToRefresh.IMSHeaderRefreshListener listener;

    public HotHeaderRefreshView(Context context) {
        super(context);
        initView();
    }

    public HotHeaderRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HotHeaderRefreshView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.hot_pull_to_refresh_header, this);
        ptr_id_arrow = (ImageView) findViewById(R.id.ptr_id_arrow);
        ptr_id_spinner = (ImageView) findViewById(R.id.ptr_id_spinner);
        ptr_id_spinner.setVisibility(GONE);
        // Threshold in pixels for triggering a refresh; the drag is capped at twice this value.
        refreshHeight = (int) getResources().getDimension(R.dimen.dimen_42dp);
    }

    @Override
    public void onMSHeaderScrolled(int dx, int dy) {
        ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
        int height;
        Log.i("HeaderRefreshView","y:"+dy);
        // When contained, dy is a change added to the current height; otherwise it is the full
        // height. With refreshHeight 100 px, a non-contained dy of 250 gives min(max(250, 0), 200)
        // = 200, and a contained height of 80 with dy -30 gives 50.
        if (isContain){
             height = Math.min(Math.max(dy+localLayoutParams.height, 0), refreshHeight * 2);
        }else {
             height = Math.min(Math.max(dy, 0), refreshHeight * 2);
        }

        // Uses the unclamped value, so a drag past the cap still counts as sliding, while a drag
        // to zero or below does not.
        isSliding = (isContain ? dy + localLayoutParams.height : dy) > 0;
        localLayoutParams.height = height;
        ptr_id_arrow.setVisibility(VISIBLE);
        ptr_id_spinner.setVisibility(GONE);


            setLayoutParams(localLayoutParams);

        // Tracks whether the drag has crossed the refresh threshold, switching back when it drops
        // under it.
        if (height >= refreshHeight && !isArrowUp) {
            isArrowUp = true;
        } else if (height < refreshHeight && isArrowUp) {
            isArrowUp = false;
        }
    }

    @Override
    public void setParentContain(boolean contain){
        isContain = contain;
    }

    @Override
    public boolean isParentContain(){
        return isContain;
    }

    @Override
    public void onMSHeaderUp() {
        isSliding = false;
        ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
        // Strictly greater: a release at exactly refreshHeight collapses instead of refreshing.
        if (localLayoutParams.height > refreshHeight) {
            localLayoutParams.height = refreshHeight;
            isRefresh = true;
            ptr_id_arrow.setVisibility(GONE);
            ptr_id_spinner.setVisibility(VISIBLE);
            ptr_id_spinner.setImageResource(R.drawable.load_round_white);
            // The spinner resource must be an animation list for this cast to succeed.
            animationDrawable = (AnimationDrawable) ptr_id_spinner.getDrawable();
            animationDrawable.start();
            setLayoutParams(localLayoutParams);
            if (listener != null){
                listener.onRefresh();
            }
        } else {
            localLayoutParams.height = 0;
            setLayoutParams(localLayoutParams);
        }
    }

    @Override
    public boolean isHeaderSliding() {
        return isSliding;
    }

    @Override
    public void completeHeaderRefresh() {
        // With no animation started (no refresh since inflation), the header collapses at once.
        if (animationDrawable != null){
            animationDrawable.stop();
            ptr_id_spinner.setImageResource(R.drawable.load_refresh_finish_white);
            animationDrawable = (AnimationDrawable) ptr_id_spinner.getDrawable();
            animationDrawable.start();

            // Total play time of the finish animation, e.g. 10 frames of 50 ms give 500 ms; the
            // header collapses only after this delay, so the animation is seen in full.
            int duration = 0;
            for (int i = 0; i < animationDrawable.getNumberOfFrames();i++){
                duration += animationDrawable.getDuration(i);
            }
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = 0;
                    isSliding = false;
                    isRefresh = false;
                    setLayoutParams(layoutParams);
                }
            }, duration);

        }else {
            ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
            localLayoutParams.height = 0;
            isSliding = false;
            isRefresh = false;
            setLayoutParams(localLayoutParams);
        }
    }

    @Override
    public boolean isRefresh() {
        return isRefresh;
    }

    @Override
    public void setHeaderRefreshListener(MSPullToRefresh.IMSHeaderRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void forceFresh() {
        ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
        // One pixel past the threshold, so onMSHeaderUp's strict check passes and a refresh starts
        // without a drag.
        localLayoutParams.height = refreshHeight + 1;
        setLayoutParams(localLayoutParams);
        onMSHeaderUp();
    }

}
