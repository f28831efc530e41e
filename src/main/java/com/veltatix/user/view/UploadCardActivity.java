/*
 * Lets the user pick one of their videos as a card video. GetUserInfoModel loads the list and
 * reports through the list callback, where type 2 is the first page or a refresh and replaces the
 * data, and type 3 is load-more and appends. It also reports through the card callback. Tapping an
 * item passes it to the adapter's selected method, and the submit button is enabled only while
 * getSelectIds is non-empty. Submit sends the first selected item to changeAssetToCard. On success
 * the activity finishes with RESULT_OK and the item under "select"; the back text finishes with
 * RESULT_CANCELED.
 */
package com.veltatix.user.view;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.user.view.dto.ICardVideoCallBack;
import com.veltatix.user.view.dto.IGetFilmListCallBack;
import com.veltatix.user.view.dto.IReFreshData;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mscamre.MSCamreActivityNew;

import ms.refreshlibrary.utils.LogUtils;

/**
 * 上传名片
 */
public class UploadCardActivity extends BaseFragmentActivity implements ICardVideoCallBack, View.OnClickListener
        , MSPullToRefresh.IMSHeaderRefreshListener, MSPullToRefresh.IMSFootLoadListener, IGetFilmListCallBack, IReFreshData, IOnStateViewRefresh {
    /**
     * Created in initData; every list load and the card conversion go through it.
     */
    private GetUserInfoModel model;
    private RecyclerView mRecyclerView;
    private StateView sv_state;
    private boolean mUploadSuccess;
    private MSPullToRefresh msPullToRefresh;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    private TextView submit;
    private TextView goto_create;
    private UploadCardAdapter mAdapter;
    private CommonTopTitle title;
    private LinearLayout card_help_ll;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_upload_card;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        title = (CommonTopTitle) findViewById(R.id.title);
        card_help_ll = (LinearLayout) findViewById(R.id.card_help_ll);
        goto_create = (TextView) findViewById(R.id.goto_create);
        mRecyclerView = (RecyclerView) findViewById(R.id.videolist);
        sv_state = (StateView) findViewById(R.id.sv_state);
        // Three-column grid of candidate videos.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        msPullToRefresh = (MSPullToRefresh) findViewById(R.id.refresh_list);
        flv_foot_load = (MSPullToRefresh.ILoadMore) findViewById(R.id.flv_foot_load);
        hrv_refresh_head = (MSPullToRefresh.IHeaderRefresh) findViewById(R.id.hrv_refresh_head);
        submit = (TextView) findViewById(R.id.submit);
        //设置上拉和下拉加载跟多和刷新
        msPullToRefresh.setFooterView(flv_foot_load);
        msPullToRefresh.setHeaderView(hrv_refresh_head);
        title.getBackTv().setVisibility(View.VISIBLE);
        title.getBackButton().setVisibility(View.GONE);
        mAdapter = new UploadCardAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        model = new GetUserInfoModel();
        model.setListCallBack(this);
        // 上传回调
        model.setCardCallBack(this);
        // Loading dialog 2 is dismissed in both the success and the failure list callbacks.
        showLoaddingDialog(2);
        model.getUserCardFilmList(2);
        // Submit stays disabled until an item is selected.
        submit.setEnabled(false);
        title.setTitle("上传名片");
    }

    @Override
    public void initListener() {
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        msPullToRefresh.setFootLoadListener(this);
        msPullToRefresh.setHeaderRefreshListener(this);
        submit.setOnClickListener(this);
        title.getBackTv().setOnClickListener(this);
        goto_create.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only response items react; any other object at that position is ignored.
                Object object = mAdapter.getDatas().get(position);
                if (object instanceof GetUserFilmListRespItem) {
                    mAdapter.selected((GetUserFilmListRespItem) object);
                    // Empty selection gives grey styling and disables submit; otherwise it gets
                    // the card button style and is enabled.
                    if(mAdapter.getSelectIds().size() == 0){
                        submit.setBackgroundResource(R.color.c_f0f0f0);
                        submit.setTextColor(getResources().getColor(R.color.c_a4a4a4));
                        submit.setEnabled(false);
                    }else{
                        submit.setBackgroundResource(R.drawable.card_button);
                        submit.setTextColor(getResources().getColor(R.color.white));
                        submit.setEnabled(true);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void getUserFilmList(List<GetUserFilmListRespItem> datas, int type) {
        dissmissLoaddingDialog(2);
        sv_state.hideAllView();
        msPullToRefresh.completeHeaderRefresh();
        msPullToRefresh.completeFootLoad();
        // Load-more (type 3) appends; any other type clears the data first, so a refresh replaces
        // the list.
        if (type == 3) {
            mAdapter.addList(UploadCardAdapter.changeList(datas));
        } else {
            mAdapter.getDatas().clear();
            mAdapter.addList(UploadCardAdapter.changeList(datas));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getUserFilmListFail(String msg, int type, int erroCode) {
        dissmissLoaddingDialog(2);
        msPullToRefresh.completeHeaderRefresh();
        msPullToRefresh.completeFootLoad();
        // First-page failures change the page: error code -1 or the fixed no-network message shows
        // the no-network state, and any other failure shows the create prompt and help. Later-page
        // failures only show a toast.
        if (type == 2) {
            if (-1 == erroCode || (!TextUtils.isEmpty(msg) && msg.equals("无网络"))) {
                sv_state.setNoNetWorkShow();
            } else {
                sv_state.hideAllView();
                goto_create.setVisibility(View.VISIBLE);
                card_help_ll.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void refreshData(GetUserFilmListRespItem data) {
        // Updates the first item whose asset id matches, copying only its public flag and theme
        // type; each item's asset id must be non-null.
        for (GetUserFilmListRespItem item : mAdapter.getRespList()) {
            if (item.getAssetId().equals(data.getAssetId())) {
                item.setPublic(data.isPublic());
                item.setThemeType(data.getThemeType());
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeData(GetUserFilmListRespItem data) {
        // Removes the first item with a matching asset id from a copy, then rebuilds the adapter
        // data from that copy.
        List<GetUserFilmListRespItem> dataResps = new ArrayList<>();
        dataResps.addAll(mAdapter.getRespList());
        GetUserFilmListRespItem removeData = null;
        for (GetUserFilmListRespItem item : mAdapter.getRespList()) {
            if (item.getAssetId().equals(data.getAssetId())) {
                removeData = item;
                break;
            }
        }
        dataResps.remove(removeData);
        mAdapter.getDatas().clear();
        mAdapter.addList(MyPublishVideoAdapterMy.changeList(dataResps));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        // Empty-state, no-network and pull-to-refresh retries all reload the first page with type
        // 2.
        model.getUserCardFilmList(2);
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        model.getUserCardFilmList(2);
    }

    @Override
    public void onLoadMore() {
        // Type 3 marks the response as a page to append.
        model.getUserCardFilmList(3);
    }

    @Override
    public void onRefresh() {
        sv_state.hideAllView();
        model.getUserCardFilmList(2);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            if(mAdapter.getSelectIds().size() == 0){
                ToastUtils.showShort("请选择视频");
                return;
            }
            //上传视频
            GetUserFilmListRespItem tempDate = mAdapter.getSelectIds().get(0);
            // The item is passed along so the success callback can return it to the caller.
            model.changeAssetToCard(tempDate.getAssetId(),tempDate.getFilmUrl(), tempDate.getThumbUrl(),tempDate);
        } else if (v.getId() == R.id.tv_top_title_back) {
            closeActivity(null);
        } else if (v.getId() == R.id.goto_create) {
            //去创作
            Intent intent = new Intent(this, MSCamreActivityNew.class);
            // The flag tells the camera screen it was opened from the card flow.
            intent.putExtra("isFromCard",true);
            startActivity(intent);
        }

    }

    /**
     * A non-null selection returns RESULT_OK with the item under "select"; null returns
     * RESULT_CANCELED. Either way the activity finishes.
     */
    public void closeActivity(GetUserFilmListRespItem select) {
        if (select != null) {
            Intent intent = new Intent();
            intent.putExtra("select", select);
            setResult(RESULT_OK, intent);
        }else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    public void CardVideoSuccess(PublicResp publicResp, int erroCode,GetUserFilmListRespItem getUserFilmListRespItem) {
        // The activity finishes only while isValid holds.
        if (isValid()) {
            closeActivity(getUserFilmListRespItem);
        }
    }

    @Override
    public void CardVideoFail(String msg, int type, int ercode) {
        mUploadSuccess = false;
    }
}
