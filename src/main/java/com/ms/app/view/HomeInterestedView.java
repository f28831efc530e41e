/*
 * Shows a horizontal list of recommended users through a SearchInterestedAdapter. interestedList
 * holds the users currently shown and is the list that getList hands out. notifyNetRecommendInfo
 * fills that list only while it is empty, and forceNotifyRecommendInfo replaces it. Tapping the
 * more link calls getNewInterested on the callback, if one is set, and logs an analytics event.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.ms.app.interfaces.IChangedInterstedCallback;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.search.adapter.SearchInterestedAdapter;
import ms.com.main.library.search.listener.IHideCallback;
import ms.com.main.library.search.view.SearchSpaceItemDecoration2;

public class HomeInterestedView extends LinearLayout implements View.OnClickListener, IView {
    private View mRootView;
    private Context mContext;
    private SearchInterestedAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Never reassigned; placeholder items shown for empty input are not stored here.
     */
    private List<InterestedUserItem> interestedList = new ArrayList<>();
    private IChangedInterstedCallback callback;

    public void setCallback(IChangedInterstedCallback callback) {
        this.callback = callback;
    }

    public HomeInterestedView(Context context) {
        super(context);
        initView(context);
    }

    public HomeInterestedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeInterestedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_home_interested, this, true);
        mRecyclerView = mRootView.findViewById(R.id.interested_people_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Both spacings are converted from dp to pixels for the current screen density before the
        // decoration is built.
        SearchSpaceItemDecoration2 itemDecoration = new SearchSpaceItemDecoration2(DensityUtils.dp2px(getContext(), 6), DensityUtils.dp2px(getContext(), 15));
        mRecyclerView.addItemDecoration(itemDecoration);
        mAdapter = new SearchInterestedAdapter(getContext());
        mAdapter.setHideInterestedUserViewCallback(new IHideCallback() {
            @Override
            public void hideCallback() {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRootView.findViewById(R.id.vlog_more_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vlog_more_tv) {
            // The callback is optional, but the analytics event below is logged on every tap of
            // this link.
            if (callback != null) {
                callback.getNewInterested();
            }
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Main15);
        }
    }

    public void notifyNetRecommendInfo(List<InterestedUserItem> datas) {
        // Empty input shows placeholders without touching interestedList, so getList keeps
        // returning any earlier users.
        if (datas == null || datas.size() <= 0) {
            // Show three placeholder items when there is nothing to recommend
            List<InterestedUserItem> list = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                InterestedUserItem item = new InterestedUserItem();
                item.setNull(true);
                list.add(item);
            }
            showMusicView(list);
        } else {
            // Real data is taken only while interestedList is empty; once the list is filled,
            // later calls here are ignored and only forceNotifyRecommendInfo can replace it. A
            // placeholder call leaves the list empty, so the next non-empty data is accepted.
            if (interestedList.size() == 0) {
                interestedList.addAll(datas);
                showMusicView(interestedList);
            }
        }
    }

    private void showMusicView(List<InterestedUserItem> items) {
        mAdapter.refreshList(items);
    }

    public void forceNotifyRecommendInfo(List<InterestedUserItem> datas) {
        // Null or empty data is ignored, which leaves the current users on screen.
        if (datas != null && datas.size()>0) {
            interestedList.clear();
            interestedList.addAll(datas);
            showMusicView(interestedList);
            // Scrolls back to the first user so the new batch is shown from its start.
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this view's state.
     */
    public List<InterestedUserItem> getList() {
        return interestedList;
    }

    public void clearRelationshipStates() {
        if (interestedList != null) {
            for (InterestedUserItem item : interestedList) {
                // Resets the relationship to 0 on every stored user and then redraws the whole
                // adapter; placeholder items are not in this list and are left untouched.
                item.setRelationship(0);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public BaseController initController() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }
}
