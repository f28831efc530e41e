/*
 * Pull-up footer for MSPullToRefresh that grows with the drag and plays a frame animation while a
 * load runs. Through ILoadMore, onMSLoadScrolled sizes the footer from the drag offset. onMSLoadUp
 * then either settles it at loadHeight, marks it loading and calls the listener's onLoadMore, or
 * collapses it to zero. completeFootLoad collapses it, stops the animation and clears the flags.
 * isSliding and isLoad are the shared state that isLoadSliding and isLoad report back.
 */
package com.veltatix.baselibrary.core.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.R;

public class FooterLoadMianView extends LinearLayout implements MSPullToRefresh.ILoadMore {
    private MSPullToRefresh.IMSFootLoadListener listener;
    private boolean isSliding;
    private boolean isArrowUp;
    private boolean isLoad;

    private ImageView load_round_grey_load;
    private AnimationDrawable animationDrawable;

    public FooterLoadMianView(Context context) {
        super(context);
        initView();
    }

    public FooterLoadMianView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FooterLoadMianView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * loadHeight becomes the 42dp dimension in pixels. It is the threshold for starting a load,
     * the resting height while loading, and half the maximum drag height.
     */
    private void initView() {
        inflate(getContext(), R.layout.pull_to_refresh_foote_mainr, this);
        load_round_grey_load=(ImageView)findViewById(R.id.load_round_grey_load);
        load_round_grey_load.setVisibility(View.VISIBLE);
        int dimension = (int) getResources().getDimension(R.dimen.dimen_42dp);
        loadHeight = dimension;
    }

    /**
     * The image's drawable must be an AnimationDrawable, or the cast throws. onMSLoadScrolled
     * calls this on every drag update, so the animation shows as soon as the footer opens.
     */
    private void startAnimation() {
        if(load_round_grey_load!=null){
            load_round_grey_load.setVisibility(View.VISIBLE);
            animationDrawable=(AnimationDrawable)load_round_grey_load.getDrawable();
            animationDrawable.start();
        }
    }
    /**
     * Null checks cover completeFootLoad arriving before any animation was started. Hiding the
     * image leaves nothing visible in the collapsed footer.
     */
    private void stopAnimation() {
        if(animationDrawable!=null){
            if(animationDrawable.isRunning()){
                animationDrawable.stop();
            }
        }
        if(load_round_grey_load!=null){
            load_round_grey_load.setVisibility(View.GONE);
        }
    }

    /**
     * This initializer runs after the LinearLayout constructor but before the constructor body
     * calls initView, so the value initView stores is the one that stays.
     */
    private int loadHeight = 0;

    @Override
    public void onMSLoadScrolled(int x, int y) {
        // Negating y turns a pull-up offset into a positive height. For example, with loadHeight
        // 126 px, y = -200 gives 200, y = -300 is capped at 252 (twice loadHeight), and any
        // positive y gives 0.
        y = -y;
        // getLayoutParams is dereferenced without a check, so the footer must already have layout
        // params from its parent.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        Log.i("HeaderRefreshView", "y:" + y);

        isSliding = y > 0;

        int max = Math.min(Math.max(y, 0), loadHeight * 2);
        layoutParams.height = max;
        startAnimation();
        this.setLayoutParams(layoutParams);
        // isArrowUp flips only when the height crosses loadHeight, in either direction.
        if (max >= loadHeight && !isArrowUp) {
            isArrowUp = true;
        } else if (max < loadHeight && isArrowUp) {
            isArrowUp = false;
        }
    }

    @Override
    public void onMSLoadUp() {
        isSliding = false;
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // The comparison is strict, so releasing at exactly loadHeight collapses without loading.
        // At 200 px with loadHeight 126, the footer shrinks to 126, isLoad becomes true, and
        // onLoadMore is called if a listener is set.
        if (layoutParams.height > loadHeight) {
            layoutParams.height = loadHeight;
            isLoad = true;
            startAnimation();
            this.setLayoutParams(layoutParams);
            if (null != listener) {
                listener.onLoadMore();
            }
        } else {
            layoutParams.height = 0;
            this.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean isLoadSliding() {
        return isSliding;
    }


    @Override
    public void completeFootLoad() {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = 0;
        isSliding = false;
        isLoad = false;
        stopAnimation();
        this.setLayoutParams(layoutParams);

    }

    @Override
    public boolean isLoad() {
        return isLoad;
    }

    @Override
    public void setFootLoadListener(MSPullToRefresh.IMSFootLoadListener listener) {
        this.listener = listener;
    }

}
