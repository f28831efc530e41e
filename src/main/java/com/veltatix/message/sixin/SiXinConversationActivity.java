/*
 * Shows the list of single-chat conversations and lets the user open one, or select several and
 * delete them. The activity holds the views and a SiXinConversationAdapter.
 * SiXinConversationController owns the conversation list and the selected row positions, and
 * reports back through the view callbacks overridden here. Edit mode and view mode swap the header
 * buttons and show or hide the bottom menu. The list is reloaded from the controller on later
 * resumes, on incoming IM messages and when message roaming completes.
 */
package com.veltatix.message.sixin;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.im.SiXinChatActivity;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.user.UserInfoResp;
import com.veltatix.widget.MaskableImageView;
import com.veltatix.widget.StateView;

import java.util.List;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SiXinConversationActivity extends SiXinConversationBaseActivity implements View.OnClickListener {

    MaskableImageView back;
    MaskableImageView setting;
    TextView title;
    TextView edit;
    TextView cancel;
    ListView content_list;
    RelativeLayout bottom_menu;
    TextView select_all;
    TextView delete;

    SiXinConversationAdapter adapter;

    SiXinConversationController controller;

    private StateView sv_state;
    private CheckBox isselectall;
    /**
     * True until the first onResume, which only clears it. The first load comes from initData, and
     * each later resume reloads the list through controller.getData.
     */
    private boolean isFristIn = true;


    /**
     * An ExitEvent closes the screen on the main thread. In edit mode the overridden finish only
     * returns to view mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
        finish();
    }

    @Override
    public int initLayoutResouceId() {

        return R.layout.message_sixin_activity;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        // Registers with EventBus for ExitEvent and with the JMessage client for the two other
        // onEvent handlers; onDestroy unregisters both.
        EventBus.getDefault().register(this);
        JMessageClient.registerEventReceiver(this);
        super.initView();
        sv_state = findViewById(R.id.sv_state);
        back = findViewById(R.id.left_menu);
        title = findViewById(R.id.title);
        setting = findViewById(R.id.right_menu1);
        edit = findViewById(R.id.right_menu2);
        content_list = findViewById(R.id.content_list);
        // The adapter gets its controller only in initListener, which must happen before edit mode
        // is entered, because bindData then asks the controller which rows are checked.
        adapter = new SiXinConversationAdapter(getBaseContext());
        content_list.setAdapter(adapter);
        bottom_menu = findViewById(R.id.bottom_menu);
        isselectall = findViewById(R.id.isselectall);
        select_all = findViewById(R.id.select_all);
        delete = findViewById(R.id.delete);
        cancel = findViewById(R.id.right_menu3);
        isFristIn = true;
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }

    @Override
    public BaseController initController() {
        // Kept in a field as well as returned, because the listeners and callbacks here call the
        // controller directly.
        controller = new SiXinConversationController(this);
        return controller;
    }

    @Override
    public void initListener() {
        super.initListener();
        // The controller's selected positions decide which row checkboxes are ticked.
        adapter.setSiXinController(controller);
        back.setOnClickListener(this);
        setting.setOnClickListener(this);
        edit.setOnClickListener(this);
        select_all.setOnClickListener(this);
        delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Both the select_all label and the isselectall checkbox lead to the controller's
        // all-or-none toggle.
        isselectall.setOnClickListener(this);
        content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In select mode a tap toggles that position in the controller's selection set
                // instead of opening the chat.
                if (adapter.getSelectMode()) {
                    controller.toggle(position);
                } else {
                    Conversation conversation = controller.getItem(position);
                    // The cast expects the target to be a UserInfo; photo, nickname and user name
                    // are read from it first, and each is null when there is no target info.
                    UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
                    String photoUrl = userInfo != null ? userInfo.getExtra("profilePhotoUrl") : null;
                    String userName = userInfo != null ? userInfo.getNickname() : null;
                    String userId = userInfo != null ? userInfo.getUserName() : null;
                    // If any of the three values is empty and the conversation has extra JSON, all
                    // three are replaced from the UserInfoResp that the controller stored there.
                    // For example, a missing photo with extras present also overwrites a non-empty
                    // nickname.
                    if ((TextUtils.isEmpty(photoUrl) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(userId)) && !TextUtils.isEmpty(conversation.getExtra())) {
                        UserInfoResp userInfoResp = MSJsonUtils.getData(conversation.getExtra(), UserInfoResp.class);
                        if (userInfoResp != null) {
                            photoUrl = userInfoResp.profilePhotoUrl;
                            userName = userInfoResp.userName;
                            userId = userInfoResp.userId;
                        }
                    }
                    // The user id goes through NvRCIMHelper.getRealName and is passed in two
                    // argument positions.
                    SiXinChatActivity.startActivity(SiXinConversationActivity.this, userName, NvRCIMHelper.getRealName(userId), NvRCIMHelper.getRealName(userId), photoUrl);

                }
            }
        });

    }

    @Override
    public void setDeleteEnabled(boolean enabled) {
        delete.setEnabled(enabled);
    }

    @Override
    public void selectAll() {
        // Only the checkbox display changes; the selection itself lives in the controller.
        isselectall.setChecked(true);
    }

    @Override
    public void selectNone() {
        isselectall.setChecked(false);
    }

    @Override
    public void dataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        super.initData();

        // Loading dialog 2 stays up until the controller answers with setDatas or showNoData, both
        // of which dismiss it.
        showLoaddingDialog(2);
        controller.init();
    }

    @Override
    public void setDatas(List<Conversation> conversations) {
        dissmissLoaddingDialog(2);
        // Clears the no-data state and shows the edit button again, undoing what showNoData hides.
        sv_state.hideAllView();
        edit.setVisibility(View.VISIBLE);
        adapter.setDatas(conversations);
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter shows row checkboxes, the bottom menu appears and cancel replaces back, settings
     * and edit. notifyDataSetChanged redraws the rows so the checkboxes appear.
     */
    private void changeToEditMode() {
        adapter.setSelectMode(true);
        bottom_menu.setVisibility(View.VISIBLE);
        setting.setVisibility(View.GONE);
        edit.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void changeToViewMode() {
        // Drops every selected position first, so old indices are not carried into the next edit
        // session.
        controller.clear();
        adapter.setSelectMode(false);
        bottom_menu.setVisibility(View.GONE);
        setting.setVisibility(View.VISIBLE);
        edit.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_menu) {
            finish();
        } else if (v.getId() == R.id.right_menu2) {
            changeToEditMode();
        } else if (v.getId() == R.id.right_menu1) {
            startActivity(SiXinSettingActivity.class);
        } else if (v.getId() == R.id.right_menu3) {
            changeToViewMode();
        } else if (v.getId() == R.id.select_all || v.getId() == R.id.isselectall) {
            controller.selectAllChange();
        } else if (v.getId() == R.id.delete) {
            // Selected positions become Conversation objects and each one is sent for removal. The
            // list changes only when delSuccess runs.
            List<Conversation> conversations = controller.getSelectItems();
            controller.removeItems(conversations);
        }
    }

    @Override
    public void finish() {
        // While in edit mode, any finish call (including the ExitEvent path) only leaves edit mode
        // and keeps the screen open.
        if (adapter.getSelectMode()) {
            changeToViewMode();
        } else
            super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips only the first resume, because initData has already started a load.
        if (!isFristIn) {
            controller.getData();
        } else {
            isFristIn = false;
        }
    }

    @Override
    public void delSuccess() {
        // Re-reads the current selection, so it must run before changeToViewMode clears it.
        List<Conversation> delItem = controller.getSelectItems();
        List<Conversation> conversations = adapter.getItems();
        for (Conversation conversation : delItem) {
            // Each deleted conversation gets its unread count reset and is entered as a single
            // conversation by target id.
            conversation.resetUnreadCount();
            JMessageClient.enterSingleConversation(conversation.getTargetId());
        }
        // When every shown conversation was selected, the list empties and the no-data state
        // appears; otherwise only the selected ones disappear. For example, 3 shown with 3
        // selected gives the empty state, and 3 shown with 1 selected leaves 2.
        if (delItem.size() == conversations.size()) {
            //全部删除
            refreshData(delItem, conversations);
            showNoData();
        } else {
            refreshData(delItem, conversations);
        }
        changeToViewMode();
    }

    /**
     * Removes the deleted objects from the adapter's list and redraws. It then drops the same
     * objects from the controller's list, so positions there keep matching the rows.
     */
    private void refreshData(List<Conversation> delConversation, List<Conversation> conversations) {
        conversations.removeAll(delConversation);
        adapter.setDatas(conversations);
        adapter.notifyDataSetChanged();
        controller.removeConversations(delConversation);
    }

    @Override
    public void showNoData() {
        dissmissLoaddingDialog(2);
        sv_state.setNoDataShow();
        edit.setVisibility(View.GONE);
        bottom_menu.setVisibility(View.GONE);
    }

    /**
     * Any JMessage event that carries a message reloads the whole list; an event without a message
     * is ignored.
     */
    public void onEvent(MessageEvent event) {
        final Message msg = event.getMessage();
        if (msg == null) {
            return;
        }
        controller.getData();
    }

    /**
     * 极光IM 消息漫游成功后 自动同步消息记录
     */
    public void onEvent(ConversationRefreshEvent event) {
        // Only roaming-complete refreshes reload the list; the null check covers an event that
        // arrives before initController has run.
        ConversationRefreshEvent.Reason reason = event.getReason();
        if (reason == ConversationRefreshEvent.Reason.MSG_ROAMING_COMPLETE) {
            if (controller != null) {
                controller.getData();
            }
        }
    }

}
