/*
 * Pull-to-refresh list base with a state view for empty and no-network cases. initView wires the
 * list, adapter and refresh header and footer. initListener connects pull-down to getRefreshData,
 * pull-up to getLoadmoreData, the state view's retry callbacks and the title's back button.
 * initData takes the model from getModel and requests the first page. Results come back through
 * IUICallBack. A success hides the state view, stops both indicators and appends or replaces
 * items. A failure shows a state view for a refresh and a toast otherwise.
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

public abstract class MSListFragmentActivity<T extends PublicListResp> extends
        BaseWithBackFragmentActivity implements IOnStateViewRefresh, IUICallBack<T> {

    protected MSPullToRefresh refreshView;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    protected ListView content_list;
    protected MSBaseAdapter adapter;
    public ILoadDataModel model;
    /**
     * Separate from the parent's private title TextView: this is the CommonTopTitle at
     * activity_title, whose back button initListener wires to finish.
     */
    protected CommonTopTitle title;
    protected StateView sv_state;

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
     * Ignored while model is null, so pulls before initData, or with the default getModel, request
     * nothing.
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
        // Uses the views initView assigned, so it must run after initView or these calls hit null
        // fields.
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
        model = getModel();
        getRefreshData();
    }

    @Override
    public void onSuccessUIThread(T resp, int loadType) {
        sv_state.hideAllView();
        // Both indicators are completed whichever one started, so one path serves refresh and
        // load-more.
        refreshView.completeHeaderRefresh();
        refreshView.completeFootLoad();
        // Only LOADMORE (3) appends; REFRESH (2), CACHE (0) or any other code replaces the whole
        // list.
        if (loadType == LoadDataConstants.LOADMORE) {
            adapter.addDatas(resp.list);
        } else {
            adapter.setDatas(resp.list);
        }
    }

    @Override
    public void onFailUIThread(String respInfo, int loadType, int errorCode) {
        refreshView.completeHeaderRefresh();
        refreshView.completeFootLoad();
        // Only a REFRESH failure changes the state view; CACHE and LOADMORE failures just toast
        // respInfo.
        if (loadType == LoadDataConstants.REFRESH) {
            // errorCode -1 or exactly this message text selects the no-network view, and anything
            // else the no-data view. The isEmpty check keeps a null respInfo from reaching equals.
            if (-1 == errorCode || (!TextUtils.isEmpty(respInfo) && respInfo.equals("无网络"))) {
                sv_state.setNoNetWorkShow();
            } else {
                sv_state.setNoDataShow();
            }

        } else {
            ToastUtil.showToast(this, respInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public ILoadDataModel getModel() {
        return null;
    }

    public abstract MSBaseAdapter getAdapter();

    /**
     * Both retry callbacks hide the state view, then ask for page one again.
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
