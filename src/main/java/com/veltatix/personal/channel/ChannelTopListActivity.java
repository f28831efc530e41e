/*
 * Lists a user's channel top videos in a RecyclerView wrapped in an XRefreshView. The user id
 * comes from an intent extra, and UserChannelController loads pages and calls back with a
 * pageType: 2 replaces the list and controls the empty or no-network state view, and any other
 * value appends. isCanloadMore decides whether auto load-more asks for another page. Retrying from
 * the state view resets the flag and the controller's paging. Tapping a row opens
 * VideoDetailActivity with a window of the loaded items around the one tapped.
 */
package com.veltatix.personal.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.personal.UserChannelController;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.List;

import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

public class ChannelTopListActivity extends BaseAcivity implements IUserChannelTopView, XRefreshView.XRefreshViewListener, IOnStateViewRefresh, View.OnClickListener {
    /**
     * Owns the paging: getPage, clearPage and each fetch go through it.
     */
    private UserChannelController mController;
    private ImageButton ib_channeltop_back;
    /**
     * Cleared when a page comes back with fewer than 10 items or a load-more fails with code -3;
     * only onRefresh sets it again.
     */
    private boolean isCanloadMore = true;
    private XRefreshView channel_refresh_list;
    private MSRecyclerView rv_channeltop;
    private ChannelTopListAdapter mAdapter;
    private StateView sv_state;
    private String userid;

    /**
     * The extra key must match the one read in initParams.
     */
    public static void startActivity(Context context, String userid) {
        Intent intent = new Intent(context, ChannelTopListActivity.class);
        intent.putExtra("userID", userid);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        // A missing extra gives an empty id, and requests are still sent with it.
        userid = params.getString("userID", "");
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_channeltop;
    }

    @Override
    public BaseController initController() {
        mController = new UserChannelController(this);
        return mController;
    }

    @Override
    public void initListener() {
        super.initListener();
        channel_refresh_list.setXRefreshViewListener(this);
        channel_refresh_list.setMoveFootWhenDisablePullLoadMore(true);
        channel_refresh_list.setMoveHeadWhenDisablePullRefresh(false);
        sv_state.setOnStateViewRefresh(this);
        ib_channeltop_back.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IChannelVideoItem>() {
            @Override
            public void onItemClick(int position, IChannelVideoItem item) {
                // Builds the request list from the adapter's whole list, and position indexes into
                // that same list.
                List<UserChannelTopItem> dataList = mAdapter.getList();
                List<IDetailReq> reqs = new ArrayList<>();
                for (UserChannelTopItem userChannelTopItem : dataList) {
                    reqs.add(userChannelTopItem);
                }
                if (reqs.size() > 0) {
                    // keep at most 15 items on each side of the clicked one
                    if (reqs.size() > 30) {
                        // With 100 items and a tap at position 50, start is 35 and end is 65.
                        // subList excludes end, so 30 items are kept: 15 before the tapped one and
                        // 14 after. A tap at position 3 gives start 0 and end 18.
                        int end = position + 15;
                        end = end > reqs.size() ? reqs.size() : end;
                        int start = position - 15;
                        start = start < 0 ? 0 : start;

                        reqs.clear();
                        List<UserChannelTopItem> userChannelDs = dataList.subList(start, end);
                        for (UserChannelTopItem userChannelTopItem : userChannelDs) {
                            reqs.add(userChannelTopItem);
                        }
                    }
                    // The tapped asset id is read from the full list. The controller's current
                    // page is passed as a string, together with the user id.
                    VideoDetailActivity.startActivity(ChannelTopListActivity.this,
                            reqs, dataList.get(position).getAssetId(), VideoDetailActivity.USER_CHANNEL_TOP,
                            mController.getPage() + "", userid);
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        ib_channeltop_back = findViewById(R.id.ib_channeltop_back);
        channel_refresh_list = findViewById(R.id.channel_refresh_list);
        rv_channeltop = findViewById(R.id.rv_channeltop);
        sv_state = findViewById(R.id.sv_state);
        rv_channeltop.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh and pull-load are switched off here; more pages arrive through auto
        // load-more calling onLoadMore.
        channel_refresh_list.setPullRefreshEnable(false);
        channel_refresh_list.setPullLoadEnable(false);
        channel_refresh_list.setMoveForHorizontal(true);
        channel_refresh_list.setAutoLoadMore(true);
        channel_refresh_list.setPinnedTime(600);
        XRefreshViewHomeFooter customFooterView = new XRefreshViewHomeFooter(this);
        channel_refresh_list.setCustomFooterView(customFooterView);
        mAdapter = new ChannelTopListAdapter(this);
        rv_channeltop.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        // Both callbacks dismiss dialog 2, the one shown here.
        showLoaddingDialog(2);
        mController.getUserChannelTopList(userid);
    }

    @Override
    public void getChannelTopListSuccess(List<UserChannelTopItem> items, int pageType) {
        // A page with fewer than 10 items is taken as the last one.
        if (items.size() < 10) {
            isCanloadMore = false;
        }
        // Both indicators are stopped whatever kind of request finished, so neither the header nor
        // the footer keeps spinning.
        channel_refresh_list.stopRefresh();
        channel_refresh_list.stopLoadMore();
        dissmissLoaddingDialog(2);
        sv_state.hideAllView();
        if (2 == pageType) {
            mAdapter.refreshList(items);
        } else {
            mAdapter.addDatasNew(items);
        }
    }

    @Override
    public void getChannelTopListFail(String msg, int pageType, int errCode) {
        channel_refresh_list.stopRefresh();
        channel_refresh_list.stopLoadMore();
        dissmissLoaddingDialog(2);
        // A failed full reload changes the state view: no-network when errCode is -1 or the
        // message equals a fixed no-network text, no-data otherwise. A failed load-more only shows
        // a toast.
        if (pageType == 2) {
            if (-1 == errCode || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
                sv_state.setNoNetWorkShow();
            } else {
                sv_state.setNoDataShow();
            }
        } else {
            // Code -3 stops further load-more requests.
            if (errCode == -3) {
                isCanloadMore = false;
            }
            ToastUtil.showToast(msg);
            // An empty message is replaced by a fixed fallback text before the toast.
            msg = TextUtils.isEmpty(msg) ? "加载失败" : msg;
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onRefresh() {
        // Resets the flag and the controller's page before fetching, so the next request starts
        // from the first page again.
        isCanloadMore = true;
        mController.clearPage();
        mController.getUserChannelTopList(userid);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // When paging has stopped, the footer is closed and a fixed end-of-list toast is shown
        // instead of a request.
        if (isCanloadMore) {
            mController.getUserChannelTopList(userid);
        } else {
            channel_refresh_list.stopLoadMore();
            ToastUtil.showToast("没有更多内容了");
        }
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Retry from the empty state; retry from the no-network state goes through the same path.
     */
    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        onRefresh();
    }

    @Override
    public void refreshForNoNetWork() {
        refreshForNoData();
    }

    @Override
    public void onClick(View v) {
        if (v == ib_channeltop_back) {
            finish();
        }
    }
}
