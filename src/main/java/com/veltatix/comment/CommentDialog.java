/*
 * Activity laid out as a bottom sheet that lists an asset's comments and lets the user post, reply
 * to and delete them. CommentModel loads pages and reports them to onSuccessUIThread and
 * onFailUIThread, and it reports sends and deletes through the ICommentCallBack methods. Tapping
 * your own comment opens a delete popup; tapping someone else's puts the input into reply mode by
 * setting the model's at-user and at-comment ids. A CommentItem passed in the intent is pinned to
 * the top on a refresh and highlighted by handler messages 1 and 2. finish returns the current
 * count and reports RESULT_OK only after a successful send.
 */
package com.veltatix.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.emotionkeyboard.fragment.EmotionMainFragment;
import com.veltatix.emotionkeyboard.utils.EmotionUtils;
import com.veltatix.emotionkeyboard.utils.SpanStringUtils;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DateFormat;
import com.veltatix.util.ToastUtil;

import java.util.List;

public class CommentDialog extends BaseFragmentActivity implements IUICallBack<CommentListResp>, ICommentCallBack, PopClickEvent, MSPullToRefresh.IMSFootLoadListener, View.OnClickListener {

    private MSPullToRefresh msPullToRefresh;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    TextView no_comment_tip_tv;
    private ListView listview;
    private ScrollView scrollView;
    private CommentAdapter mAdapter;
    private String assetId;
    private int commentCount;
    private EditText comment_et;
    private EmotionMainFragment emotionMainFragment;
    private FrameLayout fl_emotionview_main;
    private ImageView emotion_button;
    private TextView comment_send;
    private PopOptionUtilNew popOptionUtil;
    private CommentModel model;
    /**
     * Set only by sendCommentSuccess; finish reads it to choose RESULT_OK over RESULT_CANCELED.
     */
    private boolean isCommentSuccess;
    private TextView title;
    private ImageView close;
    /**
     * Once setCommenHint sets these, nothing in this class clears them, so later sends keep the
     * same reply target in the model.
     */
    private boolean isReply = false;
    private CommentItem replyItem;
    /**
     * Plain start with no result; the count put here is only the title shown until the first page
     * arrives.
     */
    public static void start(Context context, String assetId, int num) {
        Intent intent = new Intent(context, CommentDialog.class);
        intent.putExtra("assetId", assetId);
        intent.putExtra("commentCount", num);

        context.startActivity(intent);
    }

    /**
     * Starts with request code 1044; the caller gets the count back under the "commmentNum" extra
     * in finish.
     */
    public static void startForResult(Context context, String assetId, int num) {
        Intent intent = new Intent(context, CommentDialog.class);
        intent.putExtra("assetId", assetId);
        intent.putExtra("commentCount", num);

        ((Activity) context).startActivityForResult(intent, 1044);
    }

    /**
     * The item travels as a Serializable extra and comes back as commentItem in initParams, which
     * makes it the pinned and highlighted entry.
     */
    public static void startForResult(Context context, String assetId, int num, CommentItem commentItem) {
        Intent intent = new Intent(context, CommentDialog.class);
        intent.putExtra("assetId", assetId);
        intent.putExtra("commentCount", num);
        intent.putExtra("CommentItem", commentItem);
        ((Activity) context).startActivityForResult(intent, 1044);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.dialog_comment;
    }

    @Override
    public void initView() {
        super.initView();

        listview = (ListView) findViewById(R.id.listview);
        no_comment_tip_tv=  (TextView) findViewById(R.id.no_comment_tip_tv);
        scrollView= (ScrollView) findViewById(R.id.scrollView);
        msPullToRefresh = (MSPullToRefresh) findViewById(R.id.refresh_list);
        flv_foot_load = (MSPullToRefresh.ILoadMore) findViewById(R.id.flv_foot_load);
        title = (TextView) findViewById(R.id.title);
        close = findViewById(R.id.close);
        msPullToRefresh.setFooterView(flv_foot_load);
        comment_et = findViewById(R.id.comment_et);
        //绑定表情面板
        fl_emotionview_main = (FrameLayout) findViewById(R.id.fl_emotionview_main);
        emotion_button = (ImageView) findViewById(R.id.emotion_button);
        comment_send = (TextView) findViewById(R.id.comment_send);

        // Must come after comment_et, emotion_button and scrollView are looked up, because the
        // fragment is bound to those views.
        this.initEmotionMainFragment();

        //设置对话框在底部
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wl);
        final View root_view=findViewById(R.id.root_view);
        final View comment_content_rl=findViewById(R.id.comment_content_rl);
        final View comment_bottom_rl=findViewById(R.id.comment_bottom_rl);
        final View top_view=findViewById(R.id.top_view);
        top_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posted so that it runs after layout, when heights are measured; top_view takes the space
        // that is left, for example 1920 - 1200 - 120 = 600, and tapping it closes the activity.
        root_view.post(new Runnable() {
            @Override
            public void run() {
                int rootHeight= root_view.getHeight();
                int contentHeight= comment_content_rl.getHeight();
                int bottomHeight= comment_bottom_rl.getHeight();
                RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) top_view.getLayoutParams();
                layoutParams.height=rootHeight-contentHeight-bottomHeight;
                top_view.setLayoutParams(layoutParams);

            }
        });

    }


    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // With no bundle, assetId stays null and commentCount 0, so the first-page request goes
        // out with a null asset id.
        if (bundle != null) {
            assetId = bundle.getString("assetId");
            commentCount = bundle.getInt("commentCount", 0);
            commentItem = (CommentItem) bundle.getSerializable("CommentItem");
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        msPullToRefresh.setFootLoadListener(this);
        close.setOnClickListener(this);
        comment_send.setOnClickListener(this);
        listview.setEmptyView(no_comment_tip_tv);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For your own comment the popup remembers the comment id that onPreClick later
                // deletes; for anyone else's, reply mode starts and the emotion panel opens.
                CommentItem item = mAdapter.getItem(position);
                if (item.getUserId().equals(UserInfo.getUser().getUserId())) {
                    popOptionUtil.setCommentId(item.getCommentId());
                    popOptionUtil.setExtraOffset(500);
                    popOptionUtil.show(view);
                } else {
                    setCommenHint(item);
                    emotionMainFragment.showEmotionLayout();
                }
            }
        });

        popOptionUtil.setOnPopClickEvent(this);

        comment_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the send button's color follows the text; the button stays clickable, and
                // onClick rejects empty input on its own.
                if (TextUtils.isEmpty(editable.toString())) {
                    comment_send.setTextColor(getResources().getColor(R.color.c_b3ffffff));
                } else {
                    comment_send.setTextColor(getResources().getColor(R.color.c_4B8AF3));
                }

            }
        });


    }

    @Override
    public void initData() {
        super.initData();
        // The adapter, the emotion fragment and this activity share one CommentModel, and this
        // activity receives both its list callbacks and its comment callbacks.
        mAdapter = new CommentAdapter(this);
        listview.setAdapter(mAdapter);
        model = new CommentModel();
        emotionMainFragment.bindModel(model);
        mAdapter.bindModel(model);
        mAdapter.setAssetId(assetId);

        model.setCallBackRef(this);
        model.setCallBack(this);

        model.getFirstPage(assetId);

        title.setText(commentCount + "条评论");

        // The popup is created here, while initListener registers this activity as its click
        // handler.
        popOptionUtil = new PopOptionUtilNew(this, R.layout.layout_pop_single);

    }

    /**
     * Builds the emotion panel bound to this page's input, button and scroll view, and puts it
     * into fl_emotionview_main.
     */
    public void initEmotionMainFragment() {
        //构建绑定到当前页面
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", true);
        bundle.putBoolean("hide bar's editText and btn", false);
        emotionMainFragment =
                (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(scrollView);
        emotionMainFragment.bindToContentViewEt(comment_et);
        emotionMainFragment.bindToEmojiBtn(emotion_button);
        emotionMainFragment.addExtraListener(true);

        //替换fragment
        //创建修改实例
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.commit();
    }

    @Override
    public void onSuccessUIThread(CommentListResp response, int loadType) {
        // The footer spinner is stopped before the null check, so it also ends when the response
        // is empty.
        msPullToRefresh.completeFootLoad();
        if (response == null) {
            return;
        }
        List<CommentItem> data = response.getComments();
        title.setText(response.getComment_count() + "条评论");
        // A negative count leaves the empty-state tip as it was.
        if (response.getComment_count() == 0) {
            no_comment_tip_tv.setVisibility(View.VISIBLE);
        } else if (response.getComment_count() > 0) {
            no_comment_tip_tv.setVisibility(View.GONE);
        }
        // loadType 2 replaces the list, 3 appends a page, and any other value only triggers the
        // refresh below.
        if (loadType == 2) {
            //下拉刷新
            if (commentItem != null) {
                CommentItem delItem = null;
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getUserId().equals(commentItem.getUserId())
                            && DateFormat.getDateFormDetailTime(data.get(i).getPubDate()).getTime() == DateFormat.getDateFormDetailTime(commentItem.getPubDate()).getTime()) {
                        delItem = data.get(i);
                        break;
                    }
                }
                if (delItem != null) {
                    data.remove(delItem);
                }
                data.add(0, commentItem);
            }
            mAdapter.setDatas(data);

        } else if (loadType == 3) {
            mAdapter.addDatas(data);
        }
        mAdapter.notifyDataSetChanged();
        // This repeats on every successful load until handler message 2 sets commentItem to null,
        // which re-arms reply mode and schedules the highlight each time.
        if (commentItem != null) {
            setCommenHint(commentItem);
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Points the model's reply target at the item, shows "回复name：" as the hint, and clears the
     * input by setting an empty emotion span.
     */
    private void setCommenHint(CommentItem item) {
        model.setAtUserId(item.getUserId());
        model.setAtCommentId(item.getCommentId());
        replyItem = item;
        String htmlString = "回复" + item.getUserName() + "：";
        isReply = true;
        comment_et.setHint(htmlString);
        //更新表情预览
        comment_et.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, CommentDialog.this,
                comment_et, "", false, true));
    }

    @Override
    public void onFailUIThread(String content, int loadType, int statusCode) {
        msPullToRefresh.completeFootLoad();
        // A failed refresh shows the empty-state tip; a failed page load leaves the list as it is.
        if (loadType == 2) {
            if (no_comment_tip_tv.getVisibility() == View.GONE) {
                no_comment_tip_tv.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onLoadMore() {
        model.loadMore(assetId);

    }


    private CommentItem commentItem;


    @Override
    public void onClick(View v) {
        if (R.id.close == v.getId()) {
            finish();
        } else if (R.id.comment_send == v.getId()) {
            String userId = model.getAtUserId();
            String inputContent = comment_et.getText().toString().trim();

            // Trimmed empty input only shows a toast, and no request is sent.
            if (!TextUtils.isEmpty(inputContent)) {
                //如果回复某人去掉冒号前的内容
                if (isReply && comment_et.getHint() != null
                        && inputContent.startsWith(comment_et.getHint().toString())) {
                    // In reply mode, a typed copy of the reply prefix is dropped. For example,
                    // "回复A：hi" becomes "hi". Text that does not start with the prefix is kept whole.
                    inputContent = inputContent.substring(comment_et.getHint().length());
                }

                // Emotion text is converted by EmotionUtils.formatToImage before it goes to the
                // model along with the asset id.
                model.sendComment(assetId, EmotionUtils.formatToImage(inputContent), true);
            } else {
                ToastUtils.showLong("发送内容不能为空");
            }
        }
    }

    /**
     * Reloads the first page instead of inserting the new comment locally, and takes the count
     * from the server's value.
     */
    @Override
    public void sendCommentSuccess(int commentCount) {
        emotionMainFragment.hideEmotionLayout();
        emotionMainFragment.hideSoftInput();
        model.getFirstPage(assetId);
        comment_et.setText("");
        listview.setAdapter(mAdapter);
        this.commentCount = commentCount;
        title.setText(this.commentCount + "条评论");
        ToastUtil.showToast(this, "评论成功");
        isCommentSuccess = true;
    }

    @Override
    public void sendCommentFail(String msg, int loadType, int statusCode) {
        // For status 17, msg is either "永久禁言" or the unmute time placed into the message; for 16,
        // the server text is shown as is; anything else gets a generic failure toast.
        if (statusCode == 17) {
            String timeStr = "永久禁言".equals(msg) ? "将永久禁言" : "将于" + msg + "解封";
            ToastUtils.showShort("该账号之前行为涉及违规被禁言，" + timeStr + "，有疑问请及时联系客服。");
        } else if (statusCode == 16) {
            ToastUtil.showToast(this, msg);
        } else {
            ToastUtil.showToast(this, "评论失败");
        }
    }

    @Override
    public void delCommentSuccess(String msg) {
        // The callback's string is used as the deleted comment's id; the count is lowered locally
        // instead of being reloaded.
        mAdapter.deleteComment(msg);

        commentCount--;
        title.setText(commentCount + "条评论");
        ToastUtil.showToast(this, "删除评论成功");
    }

    @Override
    public void delCommentFail(String msg, int loadType, int statusCode) {
        ToastUtil.showToast(this, "删除评论失败");
        // onPreClick overwrote the model's at-comment id with the deleted comment's id, so after a
        // failure the reply target is put back.
        if (isReply && replyItem != null) {
            model.setAtCommentId(replyItem.getCommentId());
        }

    }

    @Override
    public void onPreClick() {
        // The model deletes by its at-comment id, so the popup's comment id is copied in first;
        // this replaces any reply target.
        model.setAtCommentId(popOptionUtil.getCommentId());
        model.delComment();
        popOptionUtil.dissmiss();
    }

    @Override
    public void onNextClick() {
        popOptionUtil.dissmiss();
    }

    /**
     * Message 1 turns on the pinned row's highlight and schedules message 2 one second later.
     * Message 2 turns it off and drops commentItem so later loads stop pinning it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (commentItem != null) {
                    commentItem.setFormList(true);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(2, 1000);
            } else if (msg.what == 2) {
                if (commentItem != null) {
                    commentItem.setFormList(false);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                handler.removeMessages(2);
                commentItem = null;
            }
        }
    };

    /**
     * Every way of closing, including the close button and the top area, passes through here, so
     * the count is always returned; callers must read the exact key "commmentNum".
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("commmentNum", commentCount);
        setResult(isCommentSuccess ? RESULT_OK : RESULT_CANCELED, intent);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The emotion fragment gets the back key first so it can close its panel or keyboard; only
        // if it declines does the activity handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理返回后的逻辑
            boolean isInterceptBackPress = emotionMainFragment.isInterceptBackPress();
            if (isInterceptBackPress) return true;
            else return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
