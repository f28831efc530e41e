/*
 * Pull-up footer for MSPullToRefresh that shows an arrow text while dragged and a spinner text
 * while loading. onMSLoadScrolled sets the height from the negated drag offset. onMSLoadUp decides
 * between starting a load, which holds the footer at loadHeight and calls onLoadMore, and
 * collapsing it. completeFootLoad collapses the footer and clears isSliding and isLoad, which
 * isLoadSliding and isLoad expose.
 */
package com.veltatix.baselibrary.core.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.R;

public class FooterLoadView extends LinearLayout implements MSPullToRefresh.ILoadMore {
    private MSPullToRefresh.IMSFootLoadListener listener;
    private boolean isSliding;
    private boolean isArrowUp;
    private boolean isLoad;

    private TextView ptr_id_arrow;
    private TextView ptr_id_spinner;

    public FooterLoadView(Context context) {
        super(context);
        initView();
    }

    public FooterLoadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FooterLoadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The spinner starts hidden so only the arrow appears during the first drag. loadHeight is
     * taken from the 42dp dimension in pixels.
     */
    private void initView() {
        inflate(getContext(), R.layout.pull_to_refresh_footer, this);
        ptr_id_arrow = (TextView) findViewById(R.id.ptr_id_arrow);
        ptr_id_spinner = (TextView) findViewById(R.id.ptr_id_spinner);
        ptr_id_spinner.setVisibility(View.GONE);
        int dimension = (int) getResources().getDimension(R.dimen.dimen_42dp);
        loadHeight = dimension;
    }

    /**
     * Set to 0 here, then overwritten by initView, which runs after field initializers.
     */
    private int loadHeight = 0;

    @Override
    public void onMSLoadScrolled(int x, int y) {
        // A negative offset becomes a positive height. With loadHeight 126 px, y = -100 gives 100,
        // y = -400 is capped at 252, and a positive y gives 0 and clears isSliding.
        y = -y;
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        Log.i("HeaderRefreshView", "y:" + y);

        isSliding = y > 0;

        int max = Math.min(Math.max(y, 0), loadHeight * 2);
        layoutParams.height = max;
        // Each drag update restores the arrow and hides the spinner. completeFootLoad leaves both
        // as they are, so the arrow comes back here on the next drag.
        ptr_id_arrow.setVisibility(View.VISIBLE);
        ptr_id_spinner.setVisibility(View.GONE);
        this.setLayoutParams(layoutParams);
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
        // A height strictly above loadHeight starts a load. For example, 180 px with loadHeight
        // 126 becomes 126, swaps the arrow for the spinner, sets isLoad and calls onLoadMore.
        // Otherwise the footer collapses to 0.
        if (layoutParams.height > loadHeight) {
            layoutParams.height = loadHeight;
            isLoad = true;
            ptr_id_arrow.setVisibility(View.GONE);
            ptr_id_spinner.setVisibility(View.VISIBLE);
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
