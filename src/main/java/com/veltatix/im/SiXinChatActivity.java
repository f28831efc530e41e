/*
 * Runs a one-to-one chat screen: it reads the conversation id, peer id, display name and photo
 * from intent extras, loads history through SiXinController and shows the messages in a ListView
 * backed by SiXinChatAdapter. Typed text goes to the controller, and the controller calls back
 * into sendMessage, onSuccess or sendMessageFail. Messages arriving through JMessageClient are
 * appended only when their target matches this conversation, and the conversation is then marked
 * read. A title-bar popup offers report, a blacklist toggle and the peer's profile page, while a
 * long-press popup over a message copies its text or deletes it. Receivers are registered in
 * initView and released in onDestroy, and a missing photo is fetched and pushed to the adapter
 * when it arrives.
 */
package com.veltatix.im;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Message;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.MSGetBarUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.comment.PopClickEvent;
import com.veltatix.comment.PopOptionUtil;
import com.veltatix.emotionkeyboard.fragment.EmotionMainFragment;
import com.veltatix.emotionkeyboard.utils.EmotionUtils;
import com.veltatix.emotionkeyboard.utils.SpanStringUtils;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.message.sixin.SiXinConversationBaseActivity;
import com.veltatix.message.sixin.interfaces.DeleteMsgCallback;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.dto.IGetUserInfoList;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.AlphaImageView;

import java.util.ArrayList;
import java.util.List;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 私信聊天界面
 */
public class SiXinChatActivity extends SiXinConversationBaseActivity implements View.OnClickListener, PopClickEvent, IGetUserInfoList {
    /**
     * Pull-to-refresh wrapper around the list; pulling the header loads older messages through the
     * controller.
     */
    private MSPullToRefresh refreshView;
    private SiXinChatAdapter adapter;
    private ListView content_list;
    private AlphaImageView right_menu;
    private CommonTopTitle title_layout;
    /**
     * These three fields are filled by initParams from the extras that startActivity writes.
     */
    private String userID;
    private String conversationId;
    private String name;
    /**
     * Created in initController and used for loading, sending, deleting, reporting, read state and
     * the blacklist status.
     */
    private SiXinController controller;
    private EmotionMainFragment emotionMainFragment;
    private RelativeLayout content_layout;
    private ImageView emotion_button;
    private EditText comment_et;
    private TextView comment_send;
    private LinearLayout ll_root;
    private MSPullToRefresh.IHeaderRefresh hrv_refresh_head;
    /**
     * Long-press popup over a single message; it stores the pressed message's id, text and
     * position, and onPreClick and onNextClick read them back.
     */
    private PopOptionUtil popOptionUtil;
    /**
     * Title-bar menu built in initPopWindow; it stays null until that runs, which is why each use
     * checks for null.
     */
    private PopupWindow popupWindow;
    private TextView video_report_msg, video_report_tv,mine_page_tv;
    private CircleImageView user_photo;
    /**
     * Comes from the USER_PHOTO extra, or is filled later by getUserInfoList when that extra is
     * empty.
     */
    private String userPhoto;
    /**
     * Created only when no photo was passed in; it reports back through getUserInfoList or
     * getUserFail.
     */
    GetUserInfoModel mModel;

    @Override
    public int initLayoutResouceId() {
        return R.layout.sixin_chat_activity;
    }

    /**
     * Closes this screen whenever an ExitEvent is posted on EventBus; delivery is forced onto the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
        finish();
    }

    /**
     * Hands the controller conversationId and userID, so these are null unless initParams has
     * already run.
     */
    @Override
    public BaseController initController() {
        controller = new SiXinController(this);
        controller.setConversationId(conversationId);
        controller.setUserId(userID);
        return controller;
    }

    /**
     * Writes the four values under the key constants below, and initParams reads them back under
     * the same keys.
     */
    public static void startActivity(Context context, String name, String otherUserId, String converstationId, String photo) {
        Intent intent = new Intent();
        intent.setClass(context, SiXinChatActivity.class);
        intent.putExtra(NAME, name);
        intent.putExtra(CID, converstationId);
        intent.putExtra(USER_ID, otherUserId);
        intent.putExtra(USER_PHOTO, photo);
        context.startActivity(intent);

    }

    public static final String CID = "conversationId";
    public static final String NAME = "name";
    public static final String USER_ID = "userId";
    public static final String USER_PHOTO = "userPhoto";

    /**
     * When the photo extra is empty, a user-info request is started for the single peer id, so the
     * answer carries at most the one user that getUserInfoList reads.
     */
    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        conversationId = bundle.getString(CID);
        name = bundle.getString(NAME);
        userID = bundle.getString(USER_ID);
        userPhoto = bundle.getString(USER_PHOTO);
        if (TextUtils.isEmpty(userPhoto)) {
            mModel = new GetUserInfoModel();
            mModel.setGetUserInfoList(this);
            ArrayList<String> pids = new ArrayList<>();
            pids.add(userID);
            mModel.getUserInfoList(pids, 0, false);

        }
    }

    /**
     * Called once the controller has sent a message: the message is appended, the list jumps to
     * the last row, and only then is the input box emptied.
     */
    @Override
    public void sendMessage(Message message) {
        adapter.addData(message);
        content_list.setSelection(adapter.getCount() - 1);
        comment_et.setText("");
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();

        // The EventBus and JMessageClient registrations start ExitEvent and MessageEvent delivery,
        // and onDestroy undoes both.
        EventBus.getDefault().register(this);
        JMessageClient.registerEventReceiver(this);

        title_layout = findViewById(R.id.title_layout);
        right_menu = title_layout.getRightImageButton();
        right_menu.setBackgroundResource(R.mipmap.message_more);
        right_menu.setVisibility(View.VISIBLE);

        content_list = findViewById(R.id.content_list);
        content_list.setAdapter(adapter);
        refreshView = findViewById(R.id.refresh_list);
        // The popup is inflated from layout_pop, and its copy/delete callbacks are wired to this
        // activity in initListener.
        popOptionUtil = new PopOptionUtil(this, R.layout.layout_pop);
        hrv_refresh_head = findViewById(R.id.hrv_refresh_head);//拉动刷新
        refreshView.setHeaderView(hrv_refresh_head);

        comment_et = findViewById(R.id.comment_et);
        emotion_button = findViewById(R.id.emotion_button);

        comment_send = findViewById(R.id.comment_send);
        ll_root = findViewById(R.id.ll_root);

        content_layout = findViewById(R.id.content_layout);
        // The emoji fragment binds to content_list, comment_et and emotion_button, so those views
        // must be looked up before this call.
        initEmotionMainFragment();
        initPopWindow();
    }

    /**
     * Unregisters both receivers and leaves the JMessage conversation that initData entered, so
     * this screen gets no further message events.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        JMessageClient.unRegisterEventReceiver(this);
        JMessageClient.exitConversation();
        super.onDestroy();
    }

    /**
     * Builds the emoji panel with arguments that bind it to the input box and keep its bar
     * visible, then places it in fl_emotionview_main.
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", true);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", false);
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(content_list);
        emotionMainFragment.bindToContentViewEt(comment_et);
        emotionMainFragment.bindToEmojiBtn(emotion_button);
        //替换fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void initListener() {
        super.initListener();
        right_menu.setOnClickListener(this);
        comment_send.setOnClickListener(this);

        // The keyboard is hidden on touch, but false is returned so the touch still reaches the
        // views below and scrolling keeps working.
        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(content_layout);
                return false;
            }
        });

        popOptionUtil.setOnPopClickEvent(this);

        // When the root's bottom edge moves up, for example from 2000 to 1200 as the keyboard
        // opens, the jump to the last row is posted so it runs after the new layout is in place.
        ll_root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom != -1 && oldBottom > bottom)//keyboard open
                    content_list.post(new Runnable() {
                        @Override
                        public void run() {
                            content_list.setSelection(adapter.getCount() - 1);
                        }
                    });
            }
        });
        // When the row's time header is visible, its height is added to the popup offset;
        // otherwise the offset is 0.
        content_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                View timeView = view.findViewById(R.id.time);
                if (timeView != null && timeView.getVisibility() == View.VISIBLE) {
                    popOptionUtil.setExtraOffset(timeView.getHeight());
                } else {
                    popOptionUtil.setExtraOffset(0);
                }
                // The pressed message's id, direction and position are always stored, but its text
                // and "extra" string only when the content is text.
                Message message = adapter.getItem(position);
                popOptionUtil.setmMsgId(message.getId());
                MessageContent messageContent = message.getContent();
                ContentType type = messageContent.getContentType();
                if (messageContent.getContentType() == ContentType.text) {
                    TextContent textContent = (TextContent) messageContent;
                    popOptionUtil.setmMsgContent(textContent.getText());
                    popOptionUtil.setmExtra(textContent.getStringExtra("extra"));
                }
                popOptionUtil.setDirection(message.getDirect());
                popOptionUtil.setPosition(position);
                popOptionUtil.show(view);
                return false;
            }
        });
        // The number of rows already shown, for example 40, is passed to setOldestId before
        // loadMoreMsg runs; the older page comes back through onSuccess.
        refreshView.setHeaderRefreshListener(new MSPullToRefresh.IMSHeaderRefreshListener() {
            @Override
            public void onRefresh() {
                controller.setOldestId(adapter.getCount());
                controller.loadMoreMsg();
                if (adapter.getCount() > 0) {
                    content_list.setSelection(0);
                }
            }
        });

        comment_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        title_layout.getBackButton().setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen here, so it never pops the emoji-panel transaction that was
        // added to the back stack in initEmotionMainFragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按下的如果是BACK
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The title is set only when a name was passed, and the adapter starts with userPhoto, which
     * may stay empty until getUserInfoList fills it.
     */
    @Override
    public void initData() {
        super.initData();
        if (name != null) {
            title_layout.setTitle(name);
        }
        adapter = new SiXinChatAdapter(this, userPhoto);
        content_list.setAdapter(adapter);
        // Marks the conversation read, then requests the first page, then enters the conversation
        // using the id mapped by NvRCIMHelper.setRealName, the same mapping onEvent uses to match
        // incoming targets.
        controller.setRead();
        controller.getData();
        JMessageClient.enterSingleConversation(NvRCIMHelper.setRealName(conversationId));

    }

    /**
     * Changes the alpha of the whole window: 0.6 dims it while the title menu is open, and the
     * dismiss listener sets it back to 1.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Dispatches on view id for the title buttons, the send button, the title-menu items and the
     * content area.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_top_title_right_iv) {
            // IN_BLACK_LIST shows the remove-from-blacklist label, and the click handler for
            // video_report_tv calls removeBlack for it. The label and the action must stay keyed on
            // the same value.
            if (controller.getBlackSatus() == SiXinController.IN_BLACK_LIST) {
                video_report_tv.setText(R.string.removeblacklist);
            } else {
                video_report_tv.setText(R.string.addblacklist);

            }
            // A second tap on the menu button closes an open popup instead of showing it again.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else if (popupWindow != null) {
                int popupWidth = DensityUtils.dp2px(this, 140.0f);
                int pointerGap = DensityUtils.dp2px(this, 10.0f);
                int popupGap = DensityUtils.dp2px(this, 10.0f);

                setBackgroundAlpha(0.6f);
                // With a 1080 px screen at density 3, popupWidth is 420 and each pointerGap is 30,
                // so the x offset is (1080 - 420 - 30 - 30) / 2 = 300; y is the menu height plus
                // the status bar minus a 10 dp gap.
                int right = (DisplayMetricsUtils.getScreenWidth(this) - popupWidth - pointerGap - pointerGap) / 2;
                popupWindow.showAtLocation(right_menu, Gravity.TOP, right, right_menu.getHeight() + MSGetBarUtils.getStatusHeight() - popupGap);

            }
        } else if (v.getId() == R.id.comment_send) {
            // The text is sent as typed, with no check for empty input; the box is cleared only in
            // the sendMessage callback.
            String message = comment_et.getText().toString();
            controller.sendMessage(message);
        } else if (v.getId() == R.id.video_report_cancel) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (v.getId() == R.id.video_report_tv) {
            if (controller.getBlackSatus() == SiXinController.IN_BLACK_LIST) {
                removeBlack();
            } else {
                addBlack();

            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (v.getId() == R.id.video_report_msg) {
            // Reporting goes through the controller, and the menu closes afterwards either way.
            controller.reportMsg();
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (v.getId() == R.id.btn_top_title_back) {
            finish();
        } else if (v.getId() == R.id.content_layout) {
            hideKeyboard(content_layout);
        } else if (v.getId() == R.id.mine_page_tv) {
            // Opens the profile page with the conversation id, name and photo, then closes the
            // menu.
            PersonalPageActivity.startActivity(this, conversationId,name,userPhoto);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * The keyboard is hidden through the view's window token, and only while the input method
     * manager reports itself active.
     */
    public void hideKeyboard(View view) {
        //将键盘隐藏
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Results are applied on the list's UI queue: the header spinner stops and the batch is put in
     * front of the existing rows.
     */
    @Override
    public void onSuccess(final List<Message> data, final boolean isFirstPage) {
        if (data != null) {
            content_list.post(new Runnable() {
                @Override
                public void run() {
                    refreshView.completeHeaderRefresh();
                    adapter.addDatasFirst(data);
                    // With 20 rows in the batch and isFirstPage true, row 19 is selected; when
                    // isFirstPage is false, the list jumps to the last row of the whole adapter
                    // instead.
                    if (!isFirstPage) {
                        if (adapter.getCount() > 0) {
                            content_list.setSelection(adapter.getCount() - 1);
                        }
                    } else {
                        if (adapter.getCount() > 0) {
                            if (data.size() > 0) {
                                content_list.setSelection(data.size() - 1);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The row at the position captured at long press is removed only after the controller reports
     * success; on failure a toast is shown and the list is left as it was.
     */
    public void deleteMsg(String conversationId, long msgId, final int position) {
        controller.deleteMessage(conversationId, msgId, new DeleteMsgCallback() {
            @Override
            public void onSuccess() {
                adapter.removeData(position);

            }

            @Override
            public void onError() {
                ToastUtil.showToast(SiXinChatActivity.this, "删除失败");
            }
        });
    }

    /**
     * Both blacklist actions only delegate to the controller; the menu label is refreshed from
     * getBlackSatus the next time the menu opens.
     */
    public void addBlack() {

        controller.addBlack();
    }

    public void removeBlack() {
        controller.removeBlack();
    }

    /**
     * Only the first entry is used, since the request held one id; the new photo goes to the
     * adapter, to the title-menu avatar and into a full list redraw.
     */
    @Override
    public void getUserInfoList(List<UserInfoResp> userInfoResps) {
        if (userInfoResps != null && userInfoResps.size() > 0) {
            userPhoto = userInfoResps.get(0).profilePhotoUrl;
            adapter.setUserPhoto(userPhoto);
            MSImageLoader.displayCircleImage(userPhoto, user_photo);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * A failed lookup leaves userPhoto as it was, so the avatars keep whatever the empty value
     * shows.
     */
    @Override
    public void getUserFail(String errorMsg, int userId, int errorCode) {

    }

    /*
     * 拉黑/取消拉黑对话框
     */
    public static class AddBlackDialogFragment extends DialogFragment {
        /**
         * Argument key under which newInstance stores the blacklist status that onCreateView reads
         * back.
         */
        public static final String BLACK_STATUS = "BLACK_STATUS";

        /**
         * Putting the status in the fragment arguments lets it be read again if the system
         * recreates the dialog.
         */
        public static AddBlackDialogFragment newInstance(int blackStatus) {
            AddBlackDialogFragment dialog = new AddBlackDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(BLACK_STATUS, blackStatus);
            dialog.setArguments(bundle);
            return dialog;
        }

        /**
         * Reuses the dialog layout's copy view as the blacklist toggle, sets its label from the
         * stored status and hides the delete entry.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The title feature is dropped before the inflated view is returned as the dialog's
            // content.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = inflater.inflate(R.layout.sixin_chat_edit_dialog, container);
            TextView addBalckView = (TextView) view.findViewById(R.id.copy);
            final int blackStatus = getArguments().getInt(BLACK_STATUS);
            if (blackStatus == SiXinController.IN_BLACK_LIST) {
                addBalckView.setText(R.string.removeblacklist);
            } else {
                addBalckView.setText(R.string.addblacklist);

            }
            TextView deleteView = (TextView) view.findViewById(R.id.delete_info);

            deleteView.setVisibility(View.GONE);
            // 设置点击事件
            addBalckView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in the title menu, IN_BLACK_LIST means remove. getActivity() must be a
                    // SiXinChatActivity for this cast.
                    if (blackStatus == SiXinController.IN_BLACK_LIST) {

                        ((SiXinChatActivity) getActivity()).removeBlack();
                    } else {
                        ((SiXinChatActivity) getActivity()).addBlack();

                    }
                    dismiss();
                }
            });

            return view;
        }
    }

    /**
     * Copies the stored text of the long-pressed message, passed through
     * SpanStringUtils.getEmotionContent with comment_et, to the clipboard, then closes the popup.
     */
    @Override
    public void onPreClick() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); //得到剪贴板管理器

        cmb.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, this, comment_et,
                popOptionUtil.getmMsgContent(), false, false));
        popOptionUtil.dissmiss();
    }

    /**
     * Deletes the message whose id and position the long-press handler stored, then closes the
     * popup.
     */
    @Override
    public void onNextClick() {
        deleteMsg(conversationId, popOptionUtil.getmMsgId(), popOptionUtil.getPosition());
        popOptionUtil.dissmiss();
    }

    /**
     * Builds the 140 by 140 dp focusable title menu; a background drawable is set so an outside
     * touch dismisses it.
     */
    private void initPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_black, null, false);
        video_report_msg = (TextView) view.findViewById(R.id.video_report_msg);
        video_report_msg.setOnClickListener(this);
        video_report_tv = (TextView) view.findViewById(R.id.video_report_tv);
        user_photo = view.findViewById(R.id.user_photo);
        mine_page_tv = view.findViewById(R.id.mine_page_tv);
        TextView video_report_cancel = (TextView) view.findViewById(R.id.video_report_cancel);

        video_report_tv.setOnClickListener(this);
        mine_page_tv.setOnClickListener(this);
        video_report_cancel.setOnClickListener(this);
        // userPhoto may still be empty here; getUserInfoList loads the avatar again once the photo
        // arrives.
        MSImageLoader.displayCircleImage(userPhoto,user_photo);

        popupWindow = new PopupWindow(view,
                DensityUtils.dp2px(this, 140.0f), DensityUtils.dp2px(this, 140.0f), true);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setTouchable(true);
        // Every way of closing the menu, whether a button, an outside touch or a second tap, goes
        // through this listener, so the dimming set in onClick is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Redraws the visible rows on resume, and skips this if initData has not created the adapter
     * yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 收到消息
     *
     * @param event 事件
     */
    public void onEvent(MessageEvent event) {
        // JMessageClient invokes this receiver; null messages are dropped.
        final Message message = event.getMessage();
        //刷新消息
        if (message == null) {
            return;
        }
        // A message counts only when its target id equals the mapped conversation id ignoring
        // case; for example a target in a different case still matches, while any other
        // conversation's messages are ignored.
        if (conversationId != null && NvRCIMHelper.setRealName(conversationId).equalsIgnoreCase(message.getTargetID())) {
            content_list.post(new Runnable() {
                @Override
                public void run() {
                    // The append and scroll are posted so they change the adapter on the UI
                    // thread, and the conversation is then marked read.
                    adapter.addData(message);
                    content_list.setSelection(adapter.getCount() - 1);
                }
            });
            controller.setRead();
        }
    }
    /**
     * Runs the base failure handling first, then shows the send-failed toast.
     */
    @Override
    public void sendMessageFail(Message message) {
        super.sendMessageFail(message);
        ToastUtil.showToast(this, R.string.sendfailed);
    }
}
