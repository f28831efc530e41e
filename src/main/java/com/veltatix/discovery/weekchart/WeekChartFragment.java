/*
 * Shows a ranked week chart as swipeable cards in a RecyclerView, with an adapter that plays
 * video, and pauses or resumes that video as the fragment pauses, resumes, hides or shows.
 * initView wires a SwipeCardLayoutManager, the adapter and an ItemTouchHelper driven by a
 * SwipeCardCallback. initData creates WeekChartModel and issues a request with t = 0. Each
 * callback whose type is 0, success or failure, issues one more request with t = 1. Each success
 * rebuilds the item list in reverse order and hands it to both the swipe callback and the adapter,
 * and the retry actions start again from 0.
 */
package com.veltatix.discovery.weekchart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.ui.swipecard.SwipeCardCallback;
import com.veltatix.baselibrary.core.ui.swipecard.SwipeCardLayoutManager;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.discovery.weekchart.adapter.WeekChartAdapter;
import com.veltatix.discovery.weekchart.model.WeekChartItem;
import com.veltatix.discovery.weekchart.model.WeekChartModel;
import com.veltatix.discovery.weekchart.model.WeekChartReq;
import com.veltatix.discovery.weekchart.model.WeekChartResp;
import com.veltatix.user.UserInfo;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.List;

public class WeekChartFragment extends BaseFragment implements IOnStateViewRefresh, IUICallBack<WeekChartResp> {
    private RecyclerView dicovery_list_week_chart;
    private RelativeLayout root_rl_week;
    private StateView sv_state;
    private WeekChartAdapter adapter;
    private SwipeCardCallback callback;
    /**
     * Passed to both the callback and the adapter on each success, and cleared and refilled in
     * place rather than replaced.
     */
    private List<WeekChartItem> list;
    private SwipeCardLayoutManager manager;
    /**
     * Set in initData; getData and the asset-touch callback both dereference it.
     */
    private WeekChartModel chartModel;

    /**
     * Public so a container can stop playback; the null check covers calls made before initView
     * has created the adapter.
     */
    public void hideVideo() {
        if (adapter != null) {
            adapter.hideVideo();
        }
    }

    public void showVideo() {
        if (adapter != null) {
            adapter.showVideo();
        }
    }


    @Override
    public int initLayoutResouceId() {
        return R.layout.discovery_week_chart_fragment;
    }


    @Override
    public void initView() {
        list = new ArrayList<>();
        dicovery_list_week_chart = (RecyclerView) mRootView.findViewById(R.id.dicovery_list_week_chart);
        root_rl_week = (RelativeLayout) mRootView.findViewById(R.id.root_rl_week);
        sv_state = (StateView) mRootView.findViewById(R.id.sv_state);
        manager=new SwipeCardLayoutManager();
        //设置RecyclerView 布局管理器为我们创建的管理器
        dicovery_list_week_chart.setLayoutManager(manager);
        //创建适配器对象
        adapter = new WeekChartAdapter(getActivity(), getActivity().getSupportFragmentManager());
        // Reports a touched asset through the model, so it needs chartModel to have been set by
        // initData before the first touch.
        adapter.setiPlayTouchAsset(new WeekChartAdapter.IPlayTouchAsset() {
            @Override
            public void playTouchAsset(String assetId) {
                chartModel.touchAsset(assetId,4);
            }
        });
        //设置adapter
        dicovery_list_week_chart.setAdapter(adapter);
        // Gets the adapter and RecyclerView to act on swipes; its data list is supplied separately
        // on each success.
        callback = new SwipeCardCallback(0, 0, adapter, dicovery_list_week_chart);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(dicovery_list_week_chart);
        sv_state.setOnStateViewRefresh(this);

    }

    @Override
    public void initData() {
        super.initData();
        root_rl_week.setBackgroundColor(AppConfig.getInstance().getResources().getColor(R.color.c_eaeaea));
        chartModel = new WeekChartModel(this);
        getData(0);
    }

    /**
     * t is handed to the model with the request, and the callbacks branch on their type argument
     * being 0 or not; the user id is sent as is, without the "0" fallback used by the list
     * fragments.
     */
    private void getData(int t) {
        WeekChartReq req = new WeekChartReq();
        req.setUserId(UserInfo.getUser().getUserId());
        chartModel.getWeekChart(req, t);
    }


    @Override
    public void onSuccessUIThread(WeekChartResp weekChartResp, int type) {
        sv_state.hideAllView();
        if (type == 0) {
            // An errNo of -2 on a type-0 success only adds a toast, and the list is still rebuilt
            // below.
            if (weekChartResp.errNo == -2) {
                ToastUtils.showShort("没有缓存");
            }
            // Each type-0 result chains exactly one type-1 request, and type-1 results chain
            // nothing, so the sequence stops after two requests.
            getData(1);
        }
        // Cleared even when the response list is null, which leaves both the callback and the
        // adapter with an empty list.
        list.clear();
        if (weekChartResp.list != null) {
            //逆序
            for (int i = weekChartResp.list.size() - 1; i >= 0; i--) {
                WeekChartItem chartItem = weekChartResp.list.get(i);
                // Each item keeps its 1-based position from the response while the order flips;
                // for example, [A, B, C] becomes C(3), B(2), A(1).
                chartItem.number = (i + 1);
                list.add(chartItem);
            }
        }
        callback.setDatas(list);
        adapter.setDatas(list);
    }

    @Override
    public void onFailUIThread(String msg, int type, int errno) {
        System.out.println("");
        // A failed type-0 request still triggers the type-1 request and shows a panel chosen as in
        // the other fragments, while a failed later request only shows its message as a toast.
        if (type == 0) {
            getData(1);
            if (-1 == errno || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
                sv_state.setNoNetWorkShow();
            } else {
                sv_state.setNoDataShow();
            }
        } else {
            ToastUtils.showShort(msg);
        }
    }

    @Override
    public void refreshForNoData() {
        // 刷新,重新加载
        sv_state.hideAllView();
        getData(0);
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        // Restarts from t = 0, so a retry again chains a type-1 request.
        getData(0);
    }


    @Override
    public void onResume() {
        super.onResume();
        // isHidden keeps a fragment hidden by its manager from playing on resume, and
        // onHiddenChanged starts playback when it is shown.
        if (adapter != null && !isHidden()) {
            adapter.showVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.hideVideo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter != null) {
            // Hiding stops video and showing restarts it, mirroring onPause and onResume.
            if (hidden) {
                adapter.hideVideo();
            } else {
                adapter.showVideo();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // Hands teardown to the adapter together with the view; the null check covers a view
            // destroyed before initView ran.
            adapter.onDestory();
        }
    }
}
