/*
 * Hosts two HomeVlogItemView cards from the home_vlogs layout and fills them from a list. bindData
 * copies the list and, if it is non-empty, calls notifyView. notifyView hides both cards, then
 * shows and binds one card per item, up to two, and hands each card the click listener.
 * onAttachedToWindow repeats that step, so the cards reflect the stored list after being attached
 * again.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.ms.app.dto.HomeRecommendItem;

import java.util.ArrayList;
import java.util.List;

public class HomeVlogItemsView extends RelativeLayout {
    private Context mContext;
    private View itemView;
    private HomeVlogItemView firstView;
    private HomeVlogItemView secondView;
    /**
     * Fixed order, first card then second; item i always goes to views[i].
     */
    private HomeVlogItemView views[];
    private List<HomeRecommendItem> items = new ArrayList<HomeRecommendItem>();
    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<HomeRecommendItem> onItemClickListener;

    public HomeVlogItemsView(Context context) {
        super(context);
        initView(context);
    }

    public HomeVlogItemsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeVlogItemsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only stored here. The cards receive it on the next notifyView, so it should be set before
     * bindData to take effect at once.
     */
    public void setOnItemClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<HomeRecommendItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void initView(Context context) {
        mContext = context;
        itemView = View.inflate(mContext, R.layout.home_vlogs, this);
        firstView = (HomeVlogItemView) findViewById(R.id.vlog_first_view);
        secondView = (HomeVlogItemView) findViewById(R.id.vlog_second_view);
        views = new HomeVlogItemView[]{firstView, secondView};
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (items.size() > 0) {
            notifyView();
        }
    }

    private void notifyView() {
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.GONE);
        }
        // Example: three items show both cards with items 0 and 1, and the third is ignored. One
        // item shows only the first card.
        int size = items.size() > views.length ? views.length : items.size();
        for (int i = 0; i < size; i++) {
            HomeRecommendItem homeRecommendItem = items.get(i);
            views[i].setVisibility(View.VISIBLE);
            views[i].bindData(homeRecommendItem);
            views[i].setOnItemClickListener(onItemClickListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * The list must not be null, since ArrayList.addAll throws on null. An empty list clears the
     * stored items but skips notifyView, so the cards keep their previous content.
     */
    public void bindData(List<HomeRecommendItem> homeRecommendItemList) {
        items.clear();
        items.addAll(homeRecommendItemList);
        if (items.size() > 0) {
            notifyView();
        }
    }
}
