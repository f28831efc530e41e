/*
 * Shows the gift (reward) records of one video as a pull-to-refresh list. Each request goes
 * through GiftListModel with a code: 2 resets the start id to "0" and loads the first page, and 3
 * asks for the next page. The same code comes back in onSuccessUIThread and onFailUIThread. On
 * success, code 3 appends rows and any other code replaces them; on failure, code 2 switches the
 * StateView and other codes only show a toast. The title carries the gift count, first from the
 * launching intent and then from each response, and an optional title button opens the video
 * detail.
 */
package com.veltatix.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.detail.GiftListModel;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.dto.GiftGoVideoDto;
import com.veltatix.detail.dto.GiftListResp;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.List;

import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.utils.LogUtils;

public class GiftListActivity extends BaseAcivity implements
        IUICallBack<GiftListResp>, IOnStateViewRefresh,
        XRefreshView.XRefreshViewListener, View.OnClickListener {
    private ListView giftlist;
    private CommonTopTitle title;
    private XRefreshView refresh_list;
    private StateView sv_state;
    // 礼物列表适配器
    private GiftListAdapter mAdapter;
    // 礼物列表model
    private GiftListModel mModel;

    private String videoId;
    private String giftCount;
    private boolean isShowRightBtn;

    /**
     * Launches with a known gift count for the title; isShowRightBtn stays false.
     */
    public static void startActivity(Context mContext, String videoId, String giftCount) {
        Intent intent = new Intent(mContext, GiftListActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("giftCount", giftCount);
        mContext.startActivity(intent);
    }

    /**
     * Launches with the video-detail button switched on or off. No giftCount extra is set here, so
     * the title starts without a number.
     */
    public static void startActivity(Context mContext, String videoId, boolean isShow) {
        Intent intent = new Intent(mContext, GiftListActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("isShowRightBtn", isShow);
        mContext.startActivity(intent);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Missing extras give null strings and false.
        videoId = bundle.getString("videoId");
        giftCount = bundle.getString("giftCount");
        isShowRightBtn = bundle.getBoolean("isShowRightBtn", false);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_gift_list;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        title = (CommonTopTitle) findViewById(R.id.title);
        refresh_list = (XRefreshView) findViewById(R.id.refresh_list);
        refresh_list.setAutoRefresh(false);
        refresh_list.setPullLoadEnable(false);
        refresh_list.setPinnedTime(600);
        refresh_list.setAutoLoadMore(true);
        sv_state = (StateView) findViewById(R.id.sv_state);
        giftlist = (ListView) findViewById(R.id.giftlist);
        mAdapter = new GiftListAdapter(this);
        giftlist.setAdapter(mAdapter);

        // The title's right button is shown and styled only when the launcher asked for it, and
        // this activity becomes its click listener.
        if (isShowRightBtn) {
            title.getRightButton().setVisibility(View.VISIBLE);
            title.getRightButton().setOnClickListener(this);
            title.getRightButton().setText("查看视频");
            title.getRightButton().setTextSize(12);
            title.getRightButton().setTextColor(getResources().getColor(R.color.c_979797));
            title.getRightButton().setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getRightButton().getLayoutParams();
            layoutParams.setMargins(0, 0, DensityUtils.dp2px(this, 10f),0);
            title.getRightButton().setLayoutParams(layoutParams);
        }
    }


    @Override
    public void initListener() {
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        refresh_list.setXRefreshViewListener(this);
        refresh_list.setMoveFootWhenDisablePullLoadMore (true );
        title.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftListActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        mModel = new GiftListModel();
        // A start id of "0" puts the model back at the first page before the code-2 request.
        mModel.setmStartId("0");
        mModel.getGiftList(videoId, 2);
        mModel.setCallBackRef(this);

        // The count from the intent is shown until a successful response sets the title again.
        if (!TextUtils.isEmpty(giftCount)) {
            title.setTitle("打赏记录("+giftCount+")");
        } else {
            title.setTitle("打赏记录");
        }
    }

    @Override
    public void onSuccessUIThread(GiftListResp data, int code) {
        refresh_list.stopRefresh();
        refresh_list.stopLoadMore();
        sv_state.hideAllView();
        // A count of 5 gives "打赏记录(5)", while a count of 0 drops the number and leaves "打赏记录".
        if (data.giftCount != 0) {
            title.setTitle("打赏记录("+data.giftCount+")");
        }else {
            title.setTitle("打赏记录");
        }


        // Code 3 means load-more, so its rows are appended; any other code replaces the whole
        // list.
        if (code == 3) {
            mAdapter.addDatas(data.giftList);
        } else {
            mAdapter.setDatas(data.giftList);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailUIThread(String errorMsg, int code, int refreshState) {
        refresh_list.stopRefresh();
        refresh_list.stopLoadMore();
        // Only a first-page failure changes the full-screen state. A refreshState of -1 or the
        // message "无网络" shows the no-network view, and anything else shows the no-data view.
        // Load-more failures only toast a non-empty message.
        if (code == 2) {
            if (-1 == refreshState || (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("无网络"))) {
                sv_state.setNoNetWorkShow();
            } else {
                sv_state.setNoDataShow();
            }
        } else {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.showToast(this, errorMsg);
            }
        }
    }

    /**
     * Both StateView retries repeat the same first-page reload that pull-down refresh uses.
     */
    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        mModel.setmStartId("0");
        mModel.getGiftList(videoId, 2);
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        mModel.setmStartId("0");
        mModel.getGiftList(videoId, 2);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {
    }

    /**
     * Pull-down refresh is handled here; the no-argument onRefresh above does nothing.
     */
    @Override
    public void onRefresh(boolean isPullDown) {
        sv_state.hideAllView();
        mModel.setmStartId("0");
        mModel.getGiftList(videoId, 2);
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Load-more keeps the model's current start id, unlike the refresh paths, which reset it
        // to "0".
        mModel.getGiftList(videoId, 3);
    }

    /**
     * Clicks arrive only from the title's right button. The detail page gets a one-item request
     * list holding this video id, plus an empty Intent.
     */
    @Override
    public void onClick(View v) {
        // 回到详情查看视频
        List<IDetailReq> list = new ArrayList<>();
        GiftGoVideoDto giftGoVideoDto = new GiftGoVideoDto();
        giftGoVideoDto.setVideoId(videoId);
        list.add(giftGoVideoDto);

        Intent intent = new Intent();
        VideoDetailActivity.startActivity(GiftListActivity.this, list, videoId, intent);

    }
}
