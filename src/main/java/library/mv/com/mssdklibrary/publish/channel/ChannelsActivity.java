/*
 * Screen for choosing a channel to join. It shows the channels from HotChannelModelNew in a
 * three-column grid and marks the one whose id came in as "channelId". Setup runs through the base
 * class: initParams reads the current channel, initView builds the title bar and grid, and
 * initData registers the callback and sends the first request. A StateView covers the grid on
 * failure, and its retry hooks hide it and request again. The chosen channel leaves this screen
 * through ChannelAdapterNew's EventBus post.
 */
package library.mv.com.mssdklibrary.publish.channel;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import library.mv.com.mssdklibrary.ItemTouchHelper.ChannelItemDecoration;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.channel.model.ChannelRespNew;
import library.mv.com.mssdklibrary.channel.model.HotChannelModelNew;

/**
 * 新版频道列表
 */
public class ChannelsActivity extends BaseAcivity implements View.OnClickListener, IOnStateViewRefresh {


    AlphaImageView backBtn;
    CommonTopTitle tt_theme_top;
    private RecyclerView activity_list;
    private StateView mStateView;
    private ChannelAdapterNew channelAdapter;
    private IUICallBack<ChannelRespNew> channelRespIUICallBack;
    private HotChannelModelNew channelModel;
    private int curChannel;


    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_addchannel;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Assumes a non-null bundle; with no "channelId", 0 is used, which matches no row unless a
        // channel has id 0.
        curChannel  = bundle.getInt("channelId",0);
    }
    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();
        tt_theme_top = (CommonTopTitle) findViewById(R.id.tt_theme_top);
        backBtn = tt_theme_top.getBackButton();
        backBtn.setOnClickListener(this);
        tt_theme_top.setTitle("加入频道");
        tt_theme_top.getTv_top_title().setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backLp.setMargins(DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 10), 0, 0);
        backBtn.setLayoutParams(backLp);
        backBtn.setBackgroundResource(R.mipmap.new_edit_back_icon);
        activity_list = (RecyclerView) findViewById(R.id.activity_list);
        // Spacing uses the same 3-column count as the GridLayoutManager below; change both
        // together.
        ChannelItemDecoration itemDecoration = new ChannelItemDecoration(3, DensityUtils.dp2px(this, 8), true);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        activity_list.setLayoutManager(manager);
        activity_list.addItemDecoration(itemDecoration);
        channelAdapter = new ChannelAdapterNew(this);
        activity_list.setAdapter(channelAdapter);
        mStateView = (StateView) findViewById(R.id.sv_state);
        mStateView.setOnStateViewRefresh(this);
    }

    @Override
    public void initData() {
        super.initData();
        channelModel = new HotChannelModelNew();
        channelRespIUICallBack = new IUICallBack<ChannelRespNew>() {
            @Override
            public void onSuccessUIThread(ChannelRespNew channelRespNew, int loadType) {
                // The selection must be set before setItems, because setItems triggers the redraw.
                // A reply with no list is shown as the no-network view, not as empty data.
                if (channelRespNew != null && channelRespNew.data != null && channelRespNew.data.getList()!=null){
                    mStateView.hideAllView();
                    channelAdapter.setCurSelectId(curChannel);
                    channelAdapter.setItems(channelRespNew.data.getList());
                }else {
                    mStateView.setVisibility(View.VISIBLE);
                    mStateView.setNoNetWorkShow();
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int tag, int errNo) {
                mStateView.setVisibility(View.VISIBLE);
                // The no-network view appears when errNo is -1 or the message is exactly "无网络".
                // Any other failure, including one with an empty message, shows no-data. Example:
                // errNo 500 with "timeout" shows no-data.
                if (-1 != errNo && (TextUtils.isEmpty(errorMsg) || !errorMsg.equals("无网络"))) {
                    mStateView.setNoDataShow();
                } else {
                    mStateView.setNoNetWorkShow();
                }
            }
        };
        // The callback is registered before the first request so that the reply has a receiver.
        channelModel.setCallBackRef(channelRespIUICallBack);
        channelModel.getChannelNew(0);
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        }
    }

    /**
     * Both retry paths re-request the first page the same way, with the state view hidden while
     * the request runs.
     */
    @Override
    public void refreshForNoData() {
        mStateView.hideAllView();
        channelModel.getChannelNew(0);
    }

    @Override
    public void refreshForNoNetWork() {
        refreshForNoData();
    }
}
