/*
 * Lets the user pick one or several in-app contacts and send them the share payload as a chat
 * message. The list fills in stages: recent conversations arrive through setDatas, then the first
 * page of followed users loads through FollowListModel, and recommended users are fetched when
 * that yields nothing or fails. In multi-select mode the chosen contacts live in the static
 * ShareToOtherAdapter.selectMap. Sending first asks the server which targets accept messages, then
 * sends to each allowed one; the sendMessage and sendMessageFail callbacks remove each target from
 * the map, and the activity finishes once the map is empty. EventBus events drive reloads, the
 * selection count and send requests.
 */
package com.veltatix.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.alibaba.fastjson.JSON;
import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.follow.list.model.FollowItem;
import com.veltatix.follow.list.model.FollowListModel;
import com.veltatix.follow.list.model.FollowListResp;
import com.veltatix.home.follow.interfaces.IRecommendCallbak;
import com.veltatix.home.follow.model.FollowModel;
import com.veltatix.home.follow.model.dto.RecommendUserItem;
import com.veltatix.im.SiXinController;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.message.sixin.SiXinConversationBaseActivity;
import com.veltatix.message.sixin.SiXinConversationController;
import com.veltatix.share.dto.IMessageAllowed;
import com.veltatix.share.dto.MessageAllowedItem;
import com.veltatix.share.dto.MessageAllowedResp;
import com.veltatix.share.dto.ShareToOther;
import com.veltatix.user.UserInfo;
import com.veltatix.user.view.WrapContentLinearLayoutManager;
import com.veltatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareToOtherActivity extends SiXinConversationBaseActivity implements IRecommendCallbak,MSPullToRefresh.IMSFootLoadListener,IUICallBack<FollowListResp>, View.OnClickListener,IMessageAllowed {
    private CommonTopTitle mTitle;
    private EditText top_seach;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    private MSPullToRefresh msPullToRefresh;
    private RecyclerView recently_rv;
    private FollowModel followModel;
    private ShareToOtherAdapter mAdapter;
    private FollowListModel model;
    private SiXinConversationController controller;
    private ShareToOther shareToOther;
    private boolean isShowRecommend=false;
    private boolean isCanSelect=false;
    private ArrayList<FollowItem> selectItems;
    private SiXinController sendController;
    private ShareToOtherController shareToOtherController;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context. The payload travels as a
     * Serializable extra under the key that initParams reads back.
     */
    public static void start(Context context, ShareToOther shareToOther) {
        Intent intent = new Intent(context, ShareToOtherActivity.class);
        intent.putExtra("ShareToOther",shareToOther);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy; the onEvent handlers below
        // only receive events in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_share_other;
    }

    @Override
    public void initView() {
        super.initView();
        mTitle = (CommonTopTitle)findViewById(R.id.topTitle);
        top_seach = (EditText)findViewById(R.id.top_seach);
        msPullToRefresh = (MSPullToRefresh)findViewById(R.id.refresh_list);
        flv_foot_load =(MSPullToRefresh.ILoadMore) findViewById(R.id.flv_foot_load);
        // The footer drives load-more paging; getRemData detaches it once recommendations take
        // over.
        msPullToRefresh.setFooterView(flv_foot_load);
        recently_rv = (RecyclerView)findViewById(R.id.recently_rv);
        recently_rv.setLayoutManager(new WrapContentLinearLayoutManager(this, WrapContentLinearLayoutManager.VERTICAL,false));
        mTitle.getRightButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void initParams(Bundle bundleExtra) {
        super.initParams(bundleExtra);
        // This is null when the activity is started without the extra; initData checks for null
        // before reading the image URL.
        shareToOther= (ShareToOther) getIntent().getSerializableExtra("ShareToOther");
    }


    @Override
    public void initData() {
        super.initData();
        mTitle.getBackButton().setBackgroundResource(R.mipmap.message_close);
        mTitle.getRightButton().setText("多选");
        mTitle.getRightButton().setTextColor(getResources().getColor(R.color.c_1b1b1b));
        mTitle.setTitle("选择联系人");
        mTitle.getTitleShadow().setVisibility(View.GONE);
        mAdapter = new ShareToOtherAdapter(this);
        recently_rv.setAdapter(mAdapter);
        if(shareToOther!=null){
            mAdapter.setImageUrl(shareToOther.getShareImageUrl());
        }
        // Puts the cursor at the length of the trimmed text.
        top_seach.setSelection(top_seach.getText().toString().trim().length());
        followModel = new FollowModel();
        followModel.setReCallBack(this);
        model = new FollowListModel();
        model.setCallBackRef(this);
        // controller is only assigned in initController, so that hook must have run before this
        // line.
        controller.init();
        shareToOtherController=new ShareToOtherController();
        shareToOtherController.setMessageAllowed(this);
        // selectItems is created only here, and onClick and senMsg clear it, so both rely on
        // initData having run.
        selectItems=new ArrayList<>();

    }

    @Override
    public void initListener() {
        super.initListener();
        mTitle.getRightButton().setOnClickListener(this);
        mTitle.getBackButton().setOnClickListener(this);
        mTitle.getBackTv().setOnClickListener(this);
        // Returning false hides the keyboard without consuming the touch, so scrolling and row
        // clicks still work.
        recently_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        msPullToRefresh.setFootLoadListener(this);
        top_seach.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false keeps the normal EditText touch handling after the
                        // cursor is shown again.
                        top_seach.setCursorVisible(true);// 再次点击显示光标
                        break;
                }
                return false;
            }

        });
        top_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. An empty query shows a toast and returns
                // false, so the IME keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = top_seach.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        ToastUtil.showToast(ShareToOtherActivity.this,R.string.search_content_notnull);
                        return false;
                    }
                    mAdapter.removeNullView();
                    searchData(s);
                    return true;
                }
                return false;
            }
        });
        top_seach.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 对s进行if过滤
                if (s.length() == 0 || TextUtils.isEmpty(s.toString())) {
                    mAdapter.setSearchData(shareToOtherController.getItems());
                    if(mAdapter.getContactNum()==0){
                        mAdapter.addNullView("您现在没有站内好友哦");
                    }else {
                        mAdapter.removeNullView();
                    }
                } else {
                    // 过滤掉null和空字符串
                    if ( mAdapter != null) {
                        mAdapter.removeNullView();
                        searchData(s.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    private void searchData(String content) {
        // Filters the controller's items when it has any, and otherwise the items the adapter
        // holds. When nothing matches, only the placeholder is added and setSearchData is not
        // called.
        List<FollowItem> datas=shareToOtherController.getItems().size()>0? shareToOtherController.getItems(): mAdapter.getItems();
        List<FollowItem> itemList=shareToOtherController.filtrateUser(datas,content);
        if(itemList.size()==0){
            mAdapter.addNullView("没有你搜索的联系人哦");
        }else {
            mAdapter.setSearchData(itemList);
        }
    }

    @Override
    public void setDatas(List<Conversation> siXindata) {
        // Conversation partners are converted and shown first; followed users are requested
        // afterwards.
        List<FollowItem> items=controller.changeItems(siXindata);
        mAdapter.setDatas(items);
        getFollowData();
    }

    @Override
    public void showNoData() {
        // Followed users are still loaded when there are no conversations.
        getFollowData();
    }

    public void getFollowData() {
        // Requests the follow list of the logged-in user.
        model.setQueryUserId(UserInfo.getUser().getUserId());
        model.getFirstPage();
    }


    @Override
    public BaseController initController() {
        controller = new SiXinConversationController(this);
        // Load-more is off for conversations; paging applies only to the follow list, through
        // onLoadMore.
        controller.setLoadMore(false);
        return controller;
    }

    @Override
    public void onSuccessUIThread(FollowListResp data, int requestType) {
        msPullToRefresh.completeFootLoad();
        // A null response or null list falls back to recommendations only when the adapter is
        // empty or recommendations are already showing. It returns before the placeholder and
        // button updates.
        if(data==null){
            if(mAdapter.getItems().size() == 0||isShowRecommend){
                //关注失败或获取数据失败直接获取推荐列表的数据
                getRemData();
            }
            return;
        }
        if(data.list==null){
            if(mAdapter.getItems().size() == 0||isShowRecommend){
                //关注失败或获取数据失败直接获取推荐列表的数据
                getRemData();
            }
            return;
        }
        // requestType==3 is passed straight through as setFollowDatas' flag. Only requestType 2
        // can trigger the recommendation fallback here.
        mAdapter.setFollowDatas(data.list,requestType==3);
        if(requestType==2&&(mAdapter.getItems().size() == 0||isShowRecommend)){
            //关注失败或获取数据失败直接获取推荐列表的数据
            getRemData();
        }
        if(mAdapter.getContactNum()==0){
            mAdapter.addNullView("您现在没有站内好友哦");
        }else {
            mAdapter.removeNullView();
        }
        // Outside multi-select, fewer than two contacts disables and greys the multi-select button
        // and disables search. For example, one contact disables them and two enable them. Once in
        // multi-select they stay enabled so the user can finish.
        if (mAdapter.getContactNum() < 2&&!isCanSelect) {
            mTitle.getRightButton().setEnabled(false);
            mTitle.getRightButton().setTextColor(getResources().getColor(R.color.c_cccccc));
            top_seach.setEnabled(false);
        } else {
            mTitle.getRightButton().setEnabled(true);
            top_seach.setEnabled(true);
            if(isCanSelect){
                mTitle.getRightButton().setTextColor(getResources().getColor(R.color.c_55c1ff));
            }else {
                mTitle.getRightButton().setTextColor(getResources().getColor(R.color.c_1b1b1b));
            }
        }
    }

    private void getRemData() {
        // Setting this flag stops onLoadMore from paging follows and makes later follow results
        // also fetch recommendations. Only RefreshDataEvent clears it again.
        isShowRecommend=true;
        msPullToRefresh.setFooterView(null);
        msPullToRefresh.setFootLoadListener(null);
        followModel.getRecommendUsers(UserInfo.getUser().getUserId());
    }

    @Override
    public void onFailUIThread(String errorMessage, int requestType, int code) {
        msPullToRefresh.completeFootLoad();
        // Failure mirrors the success path: recommendations are fetched as a fallback, the adapter
        // gets an empty follow list if it already holds items, then the same placeholder and
        // button rules apply.
        if(mAdapter.getItems().size() == 0||isShowRecommend){
            //关注失败或获取数据失败直接获取推荐列表的数据
            getRemData();
        }
        if(mAdapter.getItems().size()>0){
            mAdapter.setFollowDatas(new ArrayList<FollowItem>(),requestType==3);
        }
        if(mAdapter.getContactNum()==0){
            mAdapter.addNullView("您现在没有站内好友哦");
        }else {
            mAdapter.removeNullView();
        }
        if (mAdapter.getContactNum() < 2&&!isCanSelect) {
            mTitle.getRightButton().setEnabled(false);
            mTitle.getRightButton().setTextColor(getResources().getColor(R.color.c_cccccc));
            top_seach.setEnabled(false);
        } else {
            mTitle.getRightButton().setEnabled(true);
            top_seach.setEnabled(true);
            if(isCanSelect){
                mTitle.getRightButton().setTextColor(getResources().getColor(R.color.c_55c1ff));
            }else {
                mTitle.getRightButton().setTextColor(getResources().getColor(R.color.c_1b1b1b));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The right button toggles. The first press enters multi-select with an empty selection; a
        // later press opens the confirmation dialog, or shows a toast when nothing is selected.
        if(v==mTitle.getRightButton()){
            if(isCanSelect){
                if(ShareToOtherAdapter.selectMap.size()>0){
                    mAdapter.showDialog();
                }else {
                    ToastUtils.showShort("请选择要分享的联系人");
                }
            }else {
                ShareToOtherAdapter.selectMap.clear();
                selectItems.clear();
                changeToMoreMode();
                isCanSelect=true;
            }
        }else if(v==mTitle.getBackButton()||v==mTitle.getBackTv()){
            // In multi-select, back returns to single mode and discards the selection; otherwise
            // it closes the screen.
            if(isCanSelect){
                ShareToOtherAdapter.selectMap.clear();
                selectItems.clear();
                changeToSingleMode();
                isCanSelect=false;
            }else {
                finish();
            }
        }
    }

    /**
     * Builds a comma-separated id list; for example, ids a and b give "a,b,", and deleteCharAt
     * trims that to "a,b". The map is non-empty here, so a trailing comma always exists. The
     * answer arrives in success or fail.
     */
    public void senMsg(){
        if(ShareToOtherAdapter.selectMap.size()>0){
            selectItems.clear();
            StringBuilder builder=new StringBuilder();
            for (Map.Entry<String,FollowItem> entry:  ShareToOtherAdapter.selectMap.entrySet()) {
                FollowItem followItem=entry.getValue();
                builder.append(followItem.userId).append(",");
                selectItems.add(followItem);
            }
            builder.deleteCharAt(builder.length() - 1);
            shareToOtherController.isMessageAllowed(builder.toString());
        }
    }

    @Override
    public void sendMessage(Message message) {
        // Each completed send removes its target from the selection.
        super.sendMessage(message);
        sendFinish(message.getTargetID());
    }

    private void sendFinish(String targetId){
          //移除已经发送完成的对象
            ShareToOtherAdapter.selectMap.remove(NvRCIMHelper.getRealName(targetId));
            //全部发送完成
            if(ShareToOtherAdapter.selectMap.size()==0){
                ShareToOtherAdapter.selectMap.clear();
                selectItems.clear();
                ToastUtils.showShort("发送完成");
                finish();
            }
    }

    @Override
    public void sendMessageFail(Message message) {
        super.sendMessageFail(message);
        // A null message is skipped, so no target is removed and the activity does not finish on
        // its account.
        if (message != null) {
            sendFinish(message.getTargetID());
        }
    }


    @Override
    public void onLoadMore() {
        // Paging stops once recommendations are shown.
        if(!isShowRecommend){
            model.loadMore();
        }
    }


    @Override
    public void getReUsersSuccess(List<RecommendUserItem> userItems, int requestType) {
        // An empty recommendation list leaves the adapter unchanged.
        if(userItems.size()>0){
            List<FollowItem> followItem=followModel.changeToFollowItem(userItems);
            mAdapter.setRecomData(followItem,true);
        }
    }

    @Override
    public void getReUsersFail(String errorMessage, int requestType, int code) {

    }

    private void changeToMoreMode(){
    // Rows are redrawn with selection controls, the right button becomes the finish action, and
    // the back icon is swapped for back text.
    mAdapter.setCanSelect(true);
    mTitle.getRightButton().setText("完成");
    mTitle.getRightButton().setTextColor(getResources().getColor(R.color.c_55c1ff));
    mTitle.getBackButton().setVisibility(View.GONE);
    mTitle.getBackTv().setVisibility(View.VISIBLE);
    mTitle.getBackTv().setTextColor(getResources().getColor(R.color.c_1b1b1b));
    mAdapter.notifyDataSetChanged();
    }

    private void changeToSingleMode(){
        // Clears the selection itself, so calling this method alone also discards any choices.
        ShareToOtherAdapter.selectMap.clear();
        selectItems.clear();
        mAdapter.setCanSelect(false);
        mTitle.getRightButton().setText("多选");
        mTitle.getRightButton().setTextColor(getResources().getColor(R.color.c_1b1b1b));
        mTitle.getBackButton().setVisibility(View.VISIBLE);
        mTitle.getBackTv().setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui 主线程执行
    public void onEvent(RefreshDataEvent event) {
        // Clears the recommendation flag and reloads conversations, which restarts the staged
        // load.
        isShowRecommend=false;
        if(controller!=null){
            controller.init();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui 主线程执行
    public void onEvent(RefreshNumEvent event) {
        // The count is shown only in multi-select; for example, three selected contacts add "(3)"
        // to the label.
        if(isCanSelect){
            mTitle.getRightButton().setText("完成("+ShareToOtherAdapter.selectMap.size()+")");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui 主线程执行
    public void onEvent(SendMsgEvent event) {
        // Type 1 queries block status through sendController, which success assigns. Type 2 sends
        // the payload and, when a non-empty id comes back, treats that target as finished.
        if(event.type==1){
            sendController.queryBlack();
        }else if(event.type==2){
            // The visible text is a fallback notice, and the share object goes along as
            // fastjson-serialized JSON.
            String id=sendController.sendMessage("您有一条未读消息，来自站内好友，您当前版本太低啦，升级云美摄版本后查看！", JSON.toJSONString(shareToOther));
            if(!TextUtils.isEmpty(id)){
                sendFinish(id);
            }
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) top_seach.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method reports itself active.
        if (inputMethodManager.isActive()) {//如果当前输入法显示着,就隐藏他
            inputMethodManager.hideSoftInputFromWindow(top_seach.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void success(MessageAllowedResp result) {
     // Users marked as not allowing messages are dropped from the selection. Each allowed user
     // gets a new SiXinController aimed at it and receives the payload, so sendController ends up
     // holding the controller of the last allowed user.
     List<MessageAllowedItem> item= result.getQuery_user_id();
     if(item!=null&&item.size()>0){
         for (MessageAllowedItem item1:item) {
             //如果当前对象禁止收消息 移除当前选中
             if(item1.getIsMessageAllowed()==0){
                 ShareToOtherAdapter.selectMap.remove(NvRCIMHelper.getRealName(item1.getQueryUserId()));
             }else {
                 sendController=new SiXinController(this);
                 sendController.setConversationId(item1.getQueryUserId());
                 sendController.setUserId(item1.getQueryUserId());
                 sendController.sendMessage("您有一条未读消息，来自站内好友，您当前版本太低啦，升级云美摄版本后查看！", JSON.toJSONString(shareToOther));
             }
         }
     }
    }

    @Override
    public void fail(String errorMsg, int requestType, int code) {
        // Any failure of the allowed check only shows a toast; the selection stays unchanged.
        ToastUtil.showToast("发送失败！");
    }
}
