/*
 * Shows the activity list in a pull-to-refresh view that is inflated from a ViewStub the first
 * time it is needed. First display, pull-down refresh and state-view retry all call
 * controller.getFirstActivity, and the footer calls loadMore. The controller sends results back to
 * getActivitysuccess or getActivityFail. Each of these ends the header and footer animations and
 * then notifies the optional UpdateFinishListener. Tapping an item opens a common or parent detail
 * screen, depending on its category.
 */
package com.veltatix.home.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.home.activity.model.ActivityItem;
import com.veltatix.home.activity.model.ActivityResp;
import com.veltatix.home.recycleview.adapter.SimpleDividerItemDecoration;
import com.veltatix.util.DensityUtils;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

public class ActivityFragment extends BaseFragment implements IOnStateViewRefresh, MSPullToRefresh.IMSHeaderRefreshListener
        , MSPullToRefresh.IMSFootLoadListener, ActivityAdapter.OnItemClickListener {

    private ActivityController controller;
    private RecyclerView activity_list;

    private MSPullToRefresh mSwipeRefreshView;
    private StateView sv_state;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    private MSPullToRefresh.ILoadMore flv_foot_load;

    private ActivityAdapter adapter;
    private SimpleDividerItemDecoration simpleItem;

    /**
     * Set once the stub is inflated. A ViewStub can be inflated only once, so this flag guards
     * repeat calls.
     */
    private boolean isShow;
    private ViewStub vs_activity_content;

    @Override
    public ActivityController initController() {
        controller = new ActivityController(this);
        return controller;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_viewstub;
    }

    @Override
    public void initView() {
        super.initView();
        // The list views do not exist until the stub is inflated, so initDatas inflates it before
        // the first request.
        vs_activity_content = (ViewStub) mRootView.findViewById(R.id.vs_activity_content);

        initDatas();
    }


    private void initViewStub() {
        if (isShow) return;
        isShow = true;
        vs_activity_content.inflate();

        activity_list = (RecyclerView) mRootView.findViewById(R.id.activity_activity_list);
        adapter = new ActivityAdapter(getContext());
        mSwipeRefreshView = (MSPullToRefresh) mRootView.findViewById(R.id.activity_refresh_list);
        hrv_refresh_head = (MSPullToRefresh.IHeaderRefresh) mRootView.findViewById(R.id.activity_hrv_refresh_head);
        sv_state = (StateView) mRootView.findViewById(R.id.activity_sv_state);
        flv_foot_load = (MSPullToRefresh.ILoadMore) mRootView.findViewById(R.id.activity_flv_foot_load);

        mSwipeRefreshView.setHeaderView(hrv_refresh_head);
        mSwipeRefreshView.setFooterView(flv_foot_load);
        activity_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider height is 3 dp converted to pixels.
        simpleItem = new SimpleDividerItemDecoration(getActivity(), DensityUtils.dp2px(getActivity(), 3));
        activity_list.addItemDecoration(simpleItem);
        activity_list.setAdapter(adapter);

        initStubListener();
    }

    public void getActivitysuccess(ActivityResp activityResp, int requestType) {
        sv_state.hideAllView();
        mSwipeRefreshView.completeHeaderRefresh();
        mSwipeRefreshView.completeFootLoad();
        // Type 2, a first page, replaces the list. Any other type appends, so a load-more adds
        // below the items already shown.
        if (2 == requestType) {
            adapter.setList(activityResp.list);
        } else {
            adapter.addList(activityResp.list);
        }
        if(listener !=null) {
            listener.isOk();
        }
    }


    private void initStubListener() {
        adapter.setmOnItemClickListener(this);
        mSwipeRefreshView.setHeaderRefreshListener(this);
        mSwipeRefreshView.setFootLoadListener(this);
        sv_state.setOnStateViewRefresh(this);
    }

    public void getActivityFail(String description, int requestType, int resultCode) {
        mSwipeRefreshView.completeHeaderRefresh();
        mSwipeRefreshView.completeFootLoad();
        // The state view replaces the list only for type 0, or for type 2 with a non-null empty
        // list. In every other case the items stay and a non-empty description is toasted. For
        // example, a refresh (2) that fails while five items are shown, or any failed load-more
        // (3), only gives a toast.
        if (0 != requestType && (2 != requestType || adapter.getList() == null || adapter.getList().size() != 0)) {
            if (!TextUtils.isEmpty(description)) {
                ToastUtils.showLong(description);
            }
        } else {
            // A result code of -1, or a description equal to the fixed network text, shows the
            // no-network view. Any other failure shows the no-data view.
            if (-1 == resultCode || !TextUtils.isEmpty(description) && description.equals("无网络")) {
                sv_state.setNoNetWorkShow();
            } else {
                sv_state.setNoDataShow();
            }
        }
        if(listener !=null) {
            listener.isOk();
        }
    }

    @Override
    public void onRefresh() {
        controller.getFirstActivity();
    }

    @Override
    public void onLoadMore() {
        controller.loadMore();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Category 0 opens the common detail screen. Category 1 opens the parent screen, which
        // also gets the sub-activity id and end time. Other categories do nothing.
        ActivityItem model = adapter.getList().get(position);
        if (model != null) {
            if (model.category ==0)
                CommonActivityDetailActvity.startActivity(getActivity(), model.id, model.displayUrl, model.desc, model.name);
            else if (1 == model.category) {
                ParentActivityDetailActvity.startActivity(getActivity(), model.id, model.displayUrl, model.desc, model.name, model.sanActivityId, model.endTime);
            }
        }
    }

    @Override
    public void refreshForNoData() {
        // Both retry paths hide the state view first and then reload the first page.
        sv_state.hideAllView();
        controller.getFirstActivity();

    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        controller.getFirstActivity();
    }

    public void initDatas() {
        initViewStub();
        controller.getFirstActivity();
    }

    /**
     * Package-private and optional. When it is null, no one is told that a load has finished.
     */
    UpdateFinishListener listener;
    public void setListener(UpdateFinishListener listener) {
        this.listener = listener;
    }

    public void ActivityFragment() {}

    public interface UpdateFinishListener{
        void isOk();
    }
}
