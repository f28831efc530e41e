/*
 * Pull-down header for MSPullToRefresh that stretches with the drag and plays frame animations
 * while refreshing and on completion. onMSHeaderScrolled sets the height, either from the absolute
 * offset or added to the current height when setParentContain(true) was called. onMSHeaderUp
 * either starts a refresh at refreshHeight and calls the listener's onRefresh, or collapses the
 * header. completeHeaderRefresh plays a finish animation and collapses the header once it ends.
 * forceFresh triggers the same refresh path without a drag.
 */
package com.veltatix.baselibrary.core.ui;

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

import com.veltatix.baselibrary.R;

public class HeaderRefreshView extends LinearLayout implements MSPullToRefresh.IHeaderRefresh {
    private MSPullToRefresh.IMSHeaderRefreshListener listener;
    private boolean isSliding;
    private boolean isArrowUp;
    private boolean isRefresh;
    private boolean isContain;

    private ImageView ptr_id_arrow;
    private ImageView ptr_id_spinner;
    private AnimationDrawable animationDrawable;

    public HeaderRefreshView(Context context) {
        super(context);
        initView();
    }

    public HeaderRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeaderRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * refreshHeight is the 42dp dimension in pixels. It is the release threshold, the height held
     * during refresh, and half the maximum drag height.
     */
    private void initView() {
        inflate(getContext(), R.layout.pull_to_refresh_header, this);
        ptr_id_arrow = (ImageView) findViewById(R.id.ptr_id_arrow);
        ptr_id_spinner = (ImageView) findViewById(R.id.ptr_id_spinner);
        ptr_id_spinner.setVisibility(View.GONE);
        int dimension = (int) getResources().getDimension(R.dimen.dimen_42dp);
        refreshHeight = dimension;
    }

    private int refreshHeight = 0;

    @Override
    public void onMSHeaderScrolled(int x, int y) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        Log.i("HeaderRefreshView", "y:" + y);
        // With isContain set, y is treated as a change added to the current height. For example,
        // height 60 and y 20 give 80; without it, y 20 gives height 20.
        if (isContain) {
            y += layoutParams.height;
        }
        isSliding = y > 0;
        // Clamped to 0 through twice refreshHeight; with refreshHeight 126 px, y = 300 gives 252.
        int max = Math.min(Math.max(y, 0), refreshHeight * 2);
        layoutParams.height = max;
        ptr_id_arrow.setVisibility(View.VISIBLE);
        ptr_id_spinner.setVisibility(View.GONE);
        this.setLayoutParams(layoutParams);
        if (max >= refreshHeight && !isArrowUp) {
            isArrowUp = true;
        } else if (max < refreshHeight && isArrowUp) {
            isArrowUp = false;
        }
    }

    @Override
    public void setParentContain(boolean isContain) {
        this.isContain = isContain;
    }

    @Override
    public boolean isParentContain() {
        return isContain;
    }

    @Override
    public void onMSHeaderUp() {
        isSliding = false;
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Strictly greater, so a release at exactly refreshHeight collapses without refreshing.
        if (layoutParams.height > refreshHeight) {
            layoutParams.height = refreshHeight;
            isRefresh = true;
            ptr_id_arrow.setVisibility(View.GONE);
            ptr_id_spinner.setVisibility(View.VISIBLE);
            // The spinner gets a fresh drawable each refresh because completeHeaderRefresh swaps
            // in the finish animation. Both resources must be AnimationDrawables for the casts to
            // succeed.
            ptr_id_spinner.setImageResource(R.drawable.load_round_grey);
            animationDrawable=(AnimationDrawable)ptr_id_spinner.getDrawable();
            animationDrawable.start();
            this.setLayoutParams(layoutParams);
            if (null != listener) {
                listener.onRefresh();
            }
        } else {
            layoutParams.height = 0;
            this.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean isHeaderSliding() {
        return isSliding;
    }


    @Override
    public void completeHeaderRefresh() {
        // animationDrawable stays set once any refresh has started, so after the first refresh
        // this delayed branch is always taken.
        if(animationDrawable!=null){
            animationDrawable.stop();
            ptr_id_spinner.setImageResource(R.drawable.load_refresh_finish_grey);
            animationDrawable=(AnimationDrawable)ptr_id_spinner.getDrawable();
            animationDrawable.start();
            int duration=0;
            // Sums the frame durations to get the finish animation's length. For example, three
            // frames of 100 ms give 300 ms before the header collapses.
            for (int i=0;i<animationDrawable.getNumberOfFrames();i++){
                duration+=animationDrawable.getDuration(i);
            }
            // collapse the header once the finish animation has played through
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = HeaderRefreshView.this.getLayoutParams();
                    layoutParams.height = 0;
                    isSliding = false;
                    isRefresh = false;
                    HeaderRefreshView.this.setLayoutParams(layoutParams);
                }
            },duration);
        }else {
            // No refresh animation was ever started, so the header collapses at once.
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            layoutParams.height = 0;
            isSliding = false;
            isRefresh = false;
            this.setLayoutParams(layoutParams);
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
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // One pixel above refreshHeight makes onMSHeaderUp's strict comparison choose the refresh
        // branch, so the spinner starts and onRefresh is called.
        layoutParams.height = refreshHeight + 1;

        this.setLayoutParams(layoutParams);
        onMSHeaderUp();
    }

}
