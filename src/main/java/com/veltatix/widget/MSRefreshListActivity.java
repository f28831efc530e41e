/*
 * Same pull-to-refresh list flow as MSListFragmentActivity, built on BaseWithBackActivity and with
 * an unbounded response type. onSuccessUIThread updates the adapter only when the response is a
 * PublicListResp, so other types just stop the indicators. The class also exposes the list view
 * and adapter, plus refreshFinish, loadFinish and nodata, so subclasses can drive the indicators
 * and empty state themselves. A failed REFRESH shows the no-network or no-data state view, which
 * calls back here to retry page one.
 */
package com.veltatix.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicListResp;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.message.ILoadDataModel;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

public abstract class MSRefreshListActivity<T> extends BaseWithBackActivity implements
        IOnStateViewRefresh, IUICallBack<T> {

    private MSPullToRefresh refreshView;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    protected ListView content_list;
    private MSBaseAdapter adapter;
    public ILoadDataModel model;
    protected CommonTopTitle title;
    protected StateView sv_state;

    /**
     * Both getters return null until initView has assigned the fields.
     */
    public ListView getListView() {
        return content_list;
    }

    public MSBaseAdapter getListAdapter() {
        return adapter;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.public_refeshlist_activity;
    }

    @Override
    public void initView() {
        super.initView();
        content_list = (ListView) findViewById(R.id.content_list);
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

    /**
     * No request is made while model is null, which is what the default getModel gives.
     */
    public void getRefreshData() {
        if (null != model) {
            model.getFirstPage();
        }
    }

    public void getLoadmoreData() {
        if (null != model) {
            model.loadMore();
        }
    }

    @Override
    public void initListener() {
        // Reads sv_state, refreshView and title from initView, so it must run after initView.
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
        // Besides the back view the parent wires in its initView, the CommonTopTitle's back button
        // also finishes the activity.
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
        model = getModel();
        getRefreshData();
    }

    public void refreshFinish() {
        refreshView.completeHeaderRefresh();
    }

    public void loadFinish() {
        refreshView.completeFootLoad();
    }

    @Override
    public void onSuccessUIThread(T resp, int loadType) {
        // datas is assigned only in the replace branch and only for a PublicListResp.
        List datas = null;
        sv_state.hideAllView();
        refreshView.completeHeaderRefresh();
        refreshView.completeFootLoad();
        // loadType 3 appends and calls loadFinish; 0, 2 or any other code replaces and calls
        // refreshFinish. Each repeats the completion already done above.
        if (loadType == LoadDataConstants.LOADMORE) {
            // A null resp or any other type fails instanceof, so the adapter keeps its items.
            if(resp instanceof PublicListResp){
                adapter.addDatas(((PublicListResp) (resp)).list);
            }
            loadFinish();
        } else {
            if(resp instanceof PublicListResp) {
                datas = ((PublicListResp) (resp)).list;
                adapter.setDatas(datas);
            }
            refreshFinish();
        }
    }

    @Override
    public void onFailUIThread(String respInfo, int loadType, int errorCode) {
        refreshView.completeHeaderRefresh();
        refreshView.completeFootLoad();
        // Only a REFRESH failure switches the state view: errorCode -1 or the exact message
        // literal gives no-network, anything else no-data. Other load types toast respInfo
        // instead.
        if (loadType == LoadDataConstants.REFRESH) {
            if (-1 == errorCode || (!TextUtils.isEmpty(respInfo) && respInfo.equals("无网络"))) {
                sv_state.setNoNetWorkShow();
            } else {
                sv_state.setNoDataShow();
            }
        } else {
            ToastUtil.showToast(this, respInfo);
        }
    }

    /**
     * The no-data view's retry ends in refreshForNoData, which hides it and reloads page one.
     */
    public void nodata() {
        sv_state.setNoDataShow();
    }

    public ILoadDataModel getModel() {
        return null;
    }

    public abstract MSBaseAdapter getAdapter();

    /**
     * Both retry paths hide the state view before re-requesting, so a second failure can show it
     * again.
     */
    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        getRefreshData();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        getRefreshData();
    }

}
