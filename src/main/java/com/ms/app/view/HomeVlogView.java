/*
 * Shows a horizontal, page-snapping strip of up to ten recommended video items and opens detail
 * screens from it. netRecommendMusicList is the one list every path uses: notifyNetRecommendInfo
 * fills it with real items or ten placeholders and hands it to the adapter. The item-click
 * listener turns it into the request list for VideoDetailActivity. The "more" click uses its size
 * to adjust the index from VlogDetailController before opening VlogDetailActivity.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.detail.VideoDetailActivity;
import com.ms.app.activity.VlogDetailActivity;
import com.ms.app.adapter.HomeVlogAdapter;
import com.ms.app.controller.VlogDetailController;
import com.ms.app.dto.HomeRecommendItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeVlogView extends LinearLayout implements View.OnClickListener, IView {
    private Context mContext;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private HomeVlogAdapter mAdapter;
    /**
     * Never null; after construction it holds either one to ten real items or exactly ten
     * placeholders, because every notifyNetRecommendInfo call clears and refills it.
     */
    private List<HomeRecommendItem> netRecommendMusicList = new ArrayList<>();

    public HomeVlogView(Context context) {
        super(context);
        initView(context);
    }

    public HomeVlogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeVlogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // With attachToRoot set to true, inflate adds the layout under this LinearLayout and
        // returns this view itself, so mRootView is the same object as this.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_home_vlog, this, true);
        mRecyclerView = mRootView.findViewById(R.id.rv_home_vlog);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        // The adapter must exist before notifyNetRecommendInfo runs below, because showMusicView
        // calls mAdapter.setDatas and would throw a NullPointerException while it is still null.
        mAdapter = new HomeVlogAdapter(getContext(), null);
        mRecyclerView.setAdapter(mAdapter);
        mRootView.findViewById(R.id.vlog_more_tv).setOnClickListener(this);

        mAdapter.setOnItemClickListener(new BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<HomeRecommendItem>() {
            @Override
            public void onItemClick(int position, HomeRecommendItem item) {
                List<HomeRecommendItem> mlist=netRecommendMusicList;
                // A new list is needed because a List<HomeRecommendItem> cannot be passed where a
                // List<IDetailReq> is expected, even though each element is an IDetailReq.
                List<IDetailReq> list = changeToString(mlist);
                if (list.size() > 0) {
                    VideoDetailActivity.startActivity(mContext, list, item.getAssetId(), 14, "" + VlogDetailController.gettLastIndex());
                    Map<String, Object> map = new HashMap<>();
                    map.put(AnalysysConfigUtils.Main1501, item.getDesc());
                    // position is zero-based, so the first card is reported as 1.
                    map.put(AnalysysConfigUtils.Main1502, position + 1);
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Main12, map);
                }
            }
        });
        notifyNetRecommendInfo(null);
    }

    /**
     * Copies the items in order into a new list typed as IDetailReq, so changes to the result do
     * not touch the input; an empty input gives an empty list.
     */
    public List<IDetailReq> changeToString(List<HomeRecommendItem> list) {
        List<IDetailReq> listInfo = new ArrayList<>();
        for (HomeRecommendItem s : list) {
            listInfo.add(s);
        }
        return listInfo;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vlog_more_tv) {
            int lastIndex = VlogDetailController.gettLastIndex();
            // The controller's index is moved back by the number of items shown here and clamped
            // at zero: 25 with 10 items gives 15, and 4 with 10 items gives 0. Values of zero or
            // below pass through unchanged.
            if (lastIndex > 0) {
                lastIndex -= netRecommendMusicList.size();
                lastIndex = (lastIndex < 0) ? 0 : lastIndex;
            }
            VlogDetailActivity.startActivity(mContext, lastIndex);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Main13);
        }
    }


    /**
     * Keeps only the first ten items of a non-empty list, so 15 items become items 0 to 9. subList
     * is only a view of the caller's list, but addAll copies its elements, so the field never
     * shares the caller's list.
     */
    public void notifyNetRecommendInfo(List<HomeRecommendItem> list) {
        if (list != null && list.size() > 0) {
            if(list.size()>10){
                list=list.subList(0,10);
            }
            netRecommendMusicList.clear();
            netRecommendMusicList.addAll(list );
        } else {
            // placeholders shown until real data arrives
            netRecommendMusicList.clear();
            for (int i=0;i<10;i++){
                HomeRecommendItem vlogData=new HomeRecommendItem();
                vlogData.setNull(true);
                netRecommendMusicList.add(vlogData);
            }
        }
        showMusicView(netRecommendMusicList);
    }

    private void showMusicView(List<HomeRecommendItem> list) {
        mAdapter.setDatas(list);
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
