/*
 * Base screen for a pull-to-refresh list with load-more and a state view for no-data and
 * no-network cases. Subclasses supply the adapter and the data model. initView finds the views and
 * attaches the adapter. initListener routes header pulls, footer loads and state-view retries to
 * getRefreshData or getLoadmoreData, and initData creates the model and asks for the first page.
 * Results return through onSuccessUIThread and onFailUIThread, which stop both refresh animations
 * and then fill the adapter, show a state view or toast the message.
 */
package com.veltatix.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicListResp;
import com.veltatix.baselibrary.core.network.ErrorNo;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.message.ILoadDataModel;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

/**
 * 带下拉刷新、加载更多列表和状态视图的父类
 */
public abstract class MSRefreshListFragmentActivity<T> extends BaseWithBackFragmentActivity implements IOnStateViewRefresh, IUICallBack<T> {
    protected MSPullToRefresh refreshView;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    private ListView content_list;
    protected CommonTopTitle title;

    public ListView getListView() {
        return content_list;
    }

    protected StateView sv_state;
    private MSBaseAdapter adapter;


    @Override
    public int initLayoutResouceId() {
        return R.layout.public_refeshlist_activity;
    }

    @Override
    public void initView() {
        super.initView();
        content_list = (ListView) findViewById(R.id.content_list);
        // The adapter is taken from the subclass once and reused by onSuccessUIThread, which calls
        // it without a null check.
        adapter = getAdapter();
        content_list.setAdapter(adapter);

        refreshView = (MSPullToRefresh) findViewById(R.id.refresh_list);
        hrv_refresh_head = (MSPullToRefresh.IHeaderRefresh) findViewById(R.id.hrv_refresh_head);
        flv_foot_load = (MSPullToRefresh.ILoadMore) findViewById(R.id.flv_foot_load);
        refreshView.setHeaderView(hrv_refresh_head);
        refreshView.setFooterView(flv_foot_load);
        title = (CommonTopTitle) findViewById(R.id.activity_title);
        sv_state = (StateView) findViewById(R.id.sv_state);
    }

    public abstract MSBaseAdapter getAdapter();

    /**
     * Stays null until initData assigns it. While it is null, refresh and load-more requests do
     * nothing.
     */
    public ILoadDataModel model;

    //获取LoadDataModel
    public ILoadDataModel getModel() {
        return null;
    }

    /**
     * Delegates to the model's first-page request. The null guard turns early or model-less calls
     * into no-ops.
     */
    public void getRefreshData() {
        if (model != null)
            model.getFirstPage();
    }

    public void getLoadmoreData() {
        if (model != null)
            model.loadMore();
    }

    @Override
    public void initListener() {
        // Makes this activity the retry handler, so the state view's buttons reach
        // refreshForNoData and refreshForNoNetWork.
        sv_state.setOnStateViewRefresh(this);
        refreshView.setHeaderRefreshListener(new MSPullToRefresh.IMSHeaderRefreshListener() {

            @Override
            public void onRefresh() {
                getRefreshData();
            }
        });
        refreshView.setFootLoadListener(new MSPullToRefresh.IMSFootLoadListener() {

            @Override
            public void onLoadMore() {
                getLoadmoreData();
            }
        });
        title.getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }


    @Override
    public void initData() {
        super.initData();
        // The model must be assigned before getRefreshData runs, otherwise the initial load is
        // skipped.
        model = getModel();
        getRefreshData();
    }

    // 刷新数据完成后调用
    public void refreshFinish() {
        refreshView.completeHeaderRefresh();
    }

    // 加载更多完成后调用
    public void loadFinish() {
        refreshView.completeFootLoad();
    }

    /**
     * 请求成功后的回调方法，flag为3时追加数据，否则替换数据
     *
     */
    @Override
    public void onSuccessUIThread(T obj, int flag) {
        // Both animations are stopped whatever the flag is. loadFinish and refreshFinish below
        // repeat one of these calls.
        sv_state.hideAllView();
        refreshView.completeHeaderRefresh();
        refreshView.completeFootLoad();
        // Flag 3 appends: 20 shown rows plus a page of 20 gives 40. Any other flag replaces the
        // rows. A result that is not a PublicListResp leaves the adapter unchanged.
        if (flag == 3) {
            if (obj instanceof PublicListResp)
                adapter.addDatas(((PublicListResp) obj).list);
            loadFinish();
        } else {
            if (obj instanceof PublicListResp)
                adapter.setDatas(((PublicListResp) obj).list);
            refreshFinish();
        }
    }

    // 请求失败后执行的方法，flag为2时显示无网络或无数据视图，否则提示错误信息
    @Override
    public void onFailUIThread(String msg, int flag, int code) {
        refreshView.completeHeaderRefresh();
        refreshView.completeFootLoad();
        // Only flag 2 failures switch to a state view. Other flags just toast msg over the
        // existing list.
        if (flag == 2) {
            // ErrorNo.NONETWORK, or a message exactly equal to "无网络", shows the no-network view.
            // Any other flag-2 failure shows the no-data view.
            if (code == ErrorNo.NONETWORK || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
                sv_state.setNoNetWorkShow();
            } else {
                sv_state.setNoDataShow();
            }
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    /**
     * Lets a subclass show the no-data view directly.
     */
    public void nodata() {
        sv_state.setNoDataShow();
    }

    @Override
    public void refreshForNoData() {
        // Hides the state view before refetching the first page, so the list area is visible while
        // it loads.
        sv_state.hideAllView();
        getRefreshData();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        getRefreshData();
    }



}
