/*
 * Shows a notification list in a pull-to-refresh RecyclerView, where pulling the header fetches
 * the next older page and puts it in front of the rows already shown. Data comes from
 * MSNotifyController, which pages MSNotifyModel and calls back loadSuccess, loadFail, delSuccess
 * or delFail here. A long press fills PopOptionUtil with that row's id, text and position; its
 * first option copies the text and its second deletes the message behind a loading dialog.
 * StateView shows a no-data or no-network state when the first page fails, and its retry actions
 * reload page one.
 */
package com.veltatix.message.msnotify;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.im.android.api.enums.MessageDirect;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.comment.PopClickEvent;
import com.veltatix.comment.PopOptionUtil;
import com.veltatix.message.msnotify.dto.MSNotifyChildGoodsResp;
import com.veltatix.message.msnotify.dto.MSNotifyChildMessageResp;
import com.veltatix.message.msnotify.dto.MSNotifyChildResp;
import com.veltatix.message.msnotify.dto.MSNotifyResp;
import com.veltatix.message.msnotify.interfaces.IDelNotifyCallBack;
import com.veltatix.message.msnotify.interfaces.ILoadNotifyCallBack;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import ms.refreshlibrary.utils.LogUtils;

public class MSNotifyActivity extends BaseAcivity implements ILoadNotifyCallBack,MSPullToRefresh.IMSHeaderRefreshListener, PopClickEvent , IDelNotifyCallBack ,View.OnClickListener,IOnStateViewRefresh{
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    private CommonTopTitle title_layout;
    private MSPullToRefresh refreshView;
    private RecyclerView notify_list;
    private MSNotifyAdapter mAdapter;
    private MSNotifyController msNotifyController;
    private PopOptionUtil popOptionUtil;
    private LinearLayoutManager linearLayoutManager;
    private StateView sv_state;
    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_ms_notify;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        title_layout = (CommonTopTitle) findViewById(R.id.title_layout);
        notify_list = (RecyclerView) findViewById(R.id.notify_list);
        sv_state = (StateView) findViewById(R.id.sv_state);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        notify_list.setLayoutManager(linearLayoutManager);
        refreshView = (MSPullToRefresh) findViewById(R.id.refresh_list);
        title_layout = (CommonTopTitle) findViewById(R.id.title_layout);

        hrv_refresh_head = (MSPullToRefresh.IHeaderRefresh) findViewById(R.id.hrv_refresh_head);
        refreshView.setHeaderView(hrv_refresh_head);
        popOptionUtil = new PopOptionUtil(this, R.layout.layout_pop);
    }

    @Override
    public void initListener() {
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        refreshView.setHeaderRefreshListener(this);
        popOptionUtil.setOnPopClickEvent(this);
        title_layout.getBackButton().setOnClickListener(this);
        // Uses mAdapter, which initData creates, so initData must already have run when this
        // listener is set up.
        mAdapter.setOnItemLongClickListener(new MSNotifyAdapter.RecyclerViewOnItemLongClickListener() {
            @Override
            public boolean onItemLongClickListener(View v, int position) {
                // When the row shows its time label, the popup is shifted by that label's height;
                // otherwise there is no extra offset.
                View time = v.findViewById(R.id.time);
                if (time != null && time.getVisibility() == View.VISIBLE) {
                    popOptionUtil.setExtraOffset(time.getHeight());
                } else {
                    popOptionUtil.setExtraOffset(0);
                }
                // A row carries goods or message; goods wins if both are set, and with neither the
                // popup gets id 0 and empty text.
                MSNotifyChildResp childResp = mAdapter.getList().get(position);
                MSNotifyChildGoodsResp goods = childResp.goods;
                MSNotifyChildMessageResp message = childResp.message;
                String msg = "";
                int id = 0;
                if (goods != null) {
                    id = goods.message_id;
                    msg = resetMsg(goods);

                } else if (message != null) {
                    id = message.message_id;
                    msg = message.content;
                    // For msg_type 1 the url is appended to the content, so a copy includes it.
                    if (message.msg_type == 1) {
                        msg += message.url;
                    }
                }
                popOptionUtil.setmMsgId(id);
                popOptionUtil.setmMsgContent(msg);
                // Direction is always receive, and the row position is kept so a delete can remove
                // that same adapter row later.
                popOptionUtil.setmExtra("");
                popOptionUtil.setDirection(MessageDirect.receive);
                popOptionUtil.setPosition(position);
                popOptionUtil.show(v);
                return false;
            }
        });
    }

    /**
     * Builds the text for a goods notice. Status 1 gives a fixed promotional line. Status 2 joins
     * goods_value with a unit from goods_value_unit (1, 2, 3) and a title from goods_type (1, 2,
     * 3, 7), adding the "期" suffix for types 1, 3 and 7 but not 2. Example: value 3, unit 2, type
     * 1 gives info "3月期" and title "会员". An unknown unit or type code leaves that part empty, and
     * any other status returns "".
     */
    private String resetMsg(MSNotifyChildGoodsResp childGoodsResp) {
        String msg = "";
        if (childGoodsResp.status == 1) {
            msg = "小主，云美摄公众号可以购买会员和美枚啦，首充优惠哦！如何关注云美摄服务号？复制“云美摄服务号”到微信搜索框粘贴";
        } else if (childGoodsResp.status == 2) {
            int value = childGoodsResp.goods_value;
            String unit = "";
            switch (childGoodsResp.goods_value_unit) {
                case 1:
                    unit = "天";
                    break;
                case 2:
                    unit = "月";
                    break;
                case 3:
                    unit = "年";
                    break;
            }
            String info = value + unit;

            String title = "";
            switch (childGoodsResp.goods_type) {
                case 1:
                    title = "会员";
                    info += "期";
                    break;
                case 2:
                    title = "美枚";
                    break;
                case 3:
                    title = "企业会员";
                    info += "期";
                    break;
                case 7:
                    title = "超级会员";
                    info += "期";
                    break;

            }
            msg = "您好，您的账户" + info + title + "已通过云美摄微信公众号充值到账，您可以在菜单" + title + "中查看详细信息。";
        }
        return msg;
    }

    /**
     * Creates the adapter and registers this activity as the controller's load and delete callback
     * before the first request, so the first response is not dropped. Needs initController to have
     * run, since it sets msNotifyController.
     */
    @Override
    public void initData() {
        super.initData();
        mAdapter = new MSNotifyAdapter(this);
        notify_list.setAdapter(mAdapter);
        title_layout.setTitle("云美摄小助手");
        msNotifyController.setLoadCallBack(this);
        msNotifyController.setDelNotifyCallBack(this);
        // Starts page 1 as a type 2 load, whose result scrolls to the last row.
        msNotifyController.getMsNotify();
    }

    /**
     * Keeps the controller in a field as well as returning it, since the activity calls it
     * directly.
     */
    @Override
    public BaseController initController() {
        msNotifyController = new MSNotifyController(this);
        return msNotifyController;
    }

    /**
     * A pull loads the next page only when more than one page exists and the next one is within
     * page_count. For example, page 2 of 3 loads page 3, while page 3 of 3 or a single page just
     * closes the header.
     */
    @Override
    public void onRefresh() {
        if (msNotifyController.getPage_count() > 1 && (msNotifyController.getPage()+1) <= msNotifyController.getPage_count()) {
            msNotifyController.loadMoreMsNotify();
        } else {
            refreshView.completeHeaderRefresh();
        }
    }

    /**
     * Hides the state views and closes the header before checking the response, so both happen
     * even when it is null.
     */
    @Override
    public void loadSuccess(final MSNotifyResp response, final int type) {
        sv_state.hideAllView();
        refreshView.completeHeaderRefresh();
        // A null response goes to loadFail with code -3; on a first load that shows the no-data
        // view, because -3 is not -1 and the message is null.
        if (response == null) {
            loadFail(null, type, -3);
            return;
        }
        // A null list leaves the adapter and scroll position untouched.
        if (response.list != null) {
            // The adapter change and the scroll are posted to the list's queue and run after this
            // callback returns.
            notify_list.post(new Runnable() {
                @Override
                public void run() {

                    // Each page goes in front of the rows already shown, so older pages end up
                    // above newer ones.
                    mAdapter.addDatasFirst(response.list);
                    // Type 2 is the first page and jumps to the last row. Type 3 targets the new
                    // page's size plus 2; for example, 20 new rows target position 22.
                    if (2 == type) {
                        //定位在最后一项
                        if (mAdapter.getItemCount()>0){
                            moveToPosition(linearLayoutManager, notify_list, mAdapter.getItemCount() - 1);
                        }
                    } else {
                        //定位
                        if (mAdapter.getItemCount() > 0 && response.list.size() > 0) {
                            moveToPosition(linearLayoutManager, notify_list, response.list.size() + 2);

                        }

                    }
                }
            });
        }
    }

    /**
     * Picks a scroll by comparing n with the first and last visible positions in the layout
     * manager.
     */
    public void moveToPosition(LinearLayoutManager layoutManager, RecyclerView itemsView, int n) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // When n is at or above the first visible row, or past the last one, scrollToPosition
        // brings it into view.
        if (n <= firstItem) {
            itemsView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = itemsView.getChildAt(n - firstItem).getRight();
            itemsView.scrollBy(top, 0);
        } else {
            itemsView.scrollToPosition(n);

        }
    }

    /**
     * Type 2 failures replace the list with a state view; failures of later pages only show a
     * toast, and only when the message is non-empty.
     */
    @Override
    public void loadFail(String errMsg, int type, int errCode) {
        if (type == 2) {
            // Shows the no-network view when errCode is -1 or errMsg equals "无网络" exactly; a null
            // or empty message with any other code gives the no-data view.
            if (-1 == errCode || !(TextUtils.isEmpty(errMsg) || !errMsg.equals("无网络"))) {

                sv_state.setNoNetWorkShow();
            } else {
                sv_state.setNoDataShow();
            }
        }else{
            if (!TextUtils.isEmpty(errMsg)){
                ToastUtil.showToast(this,errMsg);
            }
        }
    }

    /**
     * First popup option: copies the text stored at the long press, which for type 1 messages
     * includes the url.
     */
    @Override
    public void onPreClick() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(popOptionUtil.getmMsgContent());
        popOptionUtil.dissmiss();
        ToastUtils.showShort("复制成功");
    }

    @Override
    public void onNextClick() {
        // The stored id is cast to int for the controller; the position is the row that was
        // long-pressed.
        deleteMsg((int) popOptionUtil.getmMsgId(), popOptionUtil.getPosition());
        popOptionUtil.dissmiss();
    }

    /**
     * Shows the loading dialog with code 2 before the request; delSuccess and delFail both dismiss
     * it with the same code.
     */
    public void deleteMsg(int msg_id, int position) {
        showLoaddingDialog(2);
        msNotifyController.deleteMessage(msg_id, position);
    }


    /**
     * Removes by the position recorded at the long press, not by message id, so the row has to
     * still be at that position.
     */
    @Override
    public void delSuccess(PublicDataResp response, int type, int position) {
        dissmissLoaddingDialog(2);
        mAdapter.removeData(position);
        ToastUtils.showShort("删除成功");
    }

    @Override
    public void delFail(String errMsg, int type, int position) {
        dissmissLoaddingDialog(2);
        ToastUtils.showShort("删除失败");
    }

    @Override
    public void onClick(View v) {
        if (v == title_layout.getBackButton()) {
            finish();
        }
    }

    /**
     * Both retry paths clear the state view and restart from page 1 as a type 2 load.
     */
    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        msNotifyController.getMsNotify();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        msNotifyController.getMsNotify();
    }
}
