/*
 * Bottom-anchored comment input screen for one asset. start passes the asset id and reply target
 * as extras, and initParams reads them back. initView sizes the window and wires an
 * EmotionMainFragment to the edit box, emoji button and scroll view. Sending trims the text,
 * strips any reply prefix, converts emotions with EmotionUtils.formatToImage and hands the result
 * to a CommentModel, whose results come back through ICommentCallBack. A global layout listener
 * watches the input bar's position to tell whether a keyboard is showing, and closes the screen
 * once both keyboards are gone. When the screen closes after a successful send, finish posts a
 * CommentEvent carrying the new count.
 */
package com.veltatix.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.MSGetBarUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.emotionkeyboard.fragment.EmotionMainFragment;
import com.veltatix.emotionkeyboard.utils.EmotionUtils;
import com.veltatix.emotionkeyboard.utils.SpanStringUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class CommentView extends BaseFragmentActivity implements ICommentCallBack, View.OnClickListener {
    /**
     * Set only by setCommenHint; when true, onClick drops everything up to the first full-width
     * colon before sending.
     */
    private boolean isReply = false;
    private EditText comment_et;
    private ScrollView scrollView;
    private RelativeLayout comment_bottom_rl;

    private EmotionMainFragment emotionMainFragment;
    private CommentModel model;
    private FrameLayout fl_emotionview_main;
    private ImageView emotion_button;
    private TextView comment_send;
    private View top_view;

    private String assetId;
    private String userName;
    private String userId;
    private int commentCount;
    /**
     * Set once a send succeeds; finish checks it, so the CommentEvent is posted only after a
     * success.
     */
    private boolean isCommentSuccess;

    /**
     * 开始评论
     *
     * @param context
     * @param asset_id
     * @param userId
     */
    public static void start(Context context, String asset_id, String userId, String userName) {
        Intent starter = new Intent(context, CommentView.class);
        starter.putExtra("assetId", asset_id);
        starter.putExtra("userId", userId);
        starter.putExtra("userName", userName);
        context.startActivity(starter);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.view_comment;
    }

    private LinearLayout ll_comment_bottom;
    /**
     * Keyboard state seen on the last layout pass; it starts false, so a hidden keyboard is acted
     * on only after one has been seen shown.
     */
    private boolean isVisiableForLast;

    @Override
    public void initView() {
        super.initView();
        scrollView = findViewById(R.id.scrollView);
        comment_et = findViewById(R.id.comment_et);
        ll_comment_bottom = findViewById(R.id.bottom_ll);
        comment_bottom_rl = findViewById(R.id.comment_bottom_rl);
        fl_emotionview_main = findViewById(R.id.fl_emotionview_main);
        emotion_button = findViewById(R.id.emotion_button);
        comment_send = findViewById(R.id.comment_send);
        // Called after the findViewById lookups because it binds the fragment to scrollView,
        // comment_et and emotion_button, which would otherwise still be null.
        initEmotionMainFragment();
        // Turns the activity window into a full-width strip anchored to the bottom whose height
        // follows its content; zeroing the decor view padding leaves no window padding around it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //底部弹出
        params.gravity = Gravity.BOTTOM;
        // 设置宽度
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding( 0, 0, 0, 0 );
        getWindow().setAttributes(params);

        final View root_view = findViewById(R.id.root_view);
        final View comment_bottom_rl = findViewById(R.id.comment_bottom_rl);
        top_view = findViewById(R.id.top_view);
        // Tapping the transparent area above the input bar closes the emotion panel and the soft
        // keyboard before finishing; the keyboard listener also triggers this click.
        top_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emotionMainFragment.hideEmotionLayout();
                emotionMainFragment.hideSoftInput();
                CommentView.this.finish();
            }
        });
        // Posted so the heights are read after layout has measured the views, and top_view then
        // fills what the input bar leaves. Example: a 1920 px root and a 150 px bar give top_view
        // 1770 px.
        root_view.post(new Runnable() {
            @Override
            public void run() {
                //获取根布局的高度
                int root_view_height = root_view.getHeight();
                //获取输入框的高度
                int comment_bottom_rl_height = comment_bottom_rl.getHeight();
                //重新设置透明控件的高度
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top_view.getLayoutParams();
                params.height = root_view_height - comment_bottom_rl_height;
                top_view.setLayoutParams(params);
            }
        });
        //用于监听键盘变化
        addOnSoftKeyBoardVisibleListener();
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        if (null != bundle) {
            assetId = bundle.getString("assetId");
            userName = bundle.getString("userName");
            userId = bundle.getString("userId");
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        comment_send.setOnClickListener(this);
        comment_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables sending for any non-empty text, even whitespace only; onClick trims it
                // and rejects that case with a toast.
                if (s.length() == 0 || TextUtils.isEmpty(s.toString())) {
                    comment_send.setEnabled(false);
                } else {
                    comment_send.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Assumes initView has already run, since the model is bound to emotionMainFragment, which
        // initView creates.
        super.initData();
        model = new CommentModel();
        emotionMainFragment.bindModel(model);
        model.setCallBack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs 200 ms after every resume, so the soft keyboard reopens each time the screen
        // returns to the foreground.
        this.comment_et.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInputFromWindow(comment_et);
            }
        },200);
    }

    /**
     * 自动打开系统软键盘
     * @param editText
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 初始化软键盘相关UI和数据
     */
    public void initEmotionMainFragment() {
        //生成EmotionMainFragment并且传值
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", true);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", false);
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        //绑定内容view，此view用于固定bar的高度
        emotionMainFragment.bindToContentView(scrollView);
        //绑定主内容编辑框
        emotionMainFragment.bindToContentViewEt(comment_et);
        //把表情按钮和内容view做绑定，监听
        emotionMainFragment.bindToEmojiBtn(emotion_button);
        //设置bind_to_edittext
        emotionMainFragment.addExtraListener(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_emotionview_main, emotionMainFragment).commit();
    }

    /**
     * 回复时改变EditText的hint
     */
    private void setCommenHint() {
        // Stores the reply target in the model so sendComment sends it; the edit box is reset to
        // empty text through SpanStringUtils, leaving only the hint that names the user.
        model.setAtUserId(userId);
        model.setAtCommentId(userName);
        String hint = "回复" + userName + "：";
        isReply = true;
        comment_et.setHint(hint);
        comment_et.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE,
            CommentView.this, comment_et, "", false,true));
    }

    @Override
    public void onClick(View v) {
        if (R.id.comment_send == v.getId()) {
            if (!TextUtils.isEmpty(model.getAtUserId())) {

            }
            // Example for a reply: "回复A：hi" gives "hi". If there is no full-width colon, indexOf
            // returns -1, the substring starts at 0 and the whole text is kept.
            String trim = comment_et.getText().toString().trim();
            if (!TextUtils.isEmpty(trim)) {
                String content = trim;
                if (isReply) {
                    content = trim.substring(trim.indexOf("：") + 1, trim.length());
                }
                // The last argument false makes CommentModel send from_type 0 whatever the stored
                // preference holds.
                model.sendComment(assetId, EmotionUtils.formatToImage(content), false);
            }else {
                ToastUtils.showLong("发送内容不能为空");
            }
        }
    }

    @Override
    public void sendCommentSuccess(int commentCount) {
        this.commentCount = commentCount;
        emotionMainFragment.hideEmotionLayout();
        emotionMainFragment.hideSoftInput();
        model.getFirstPage(assetId);
        comment_et.setText("");
        ToastUtil.showToast(this, "评论成功");
        isCommentSuccess = true;
        finish();
    }

    @Override
    public void sendCommentFail(String fail, int code, int errNO) {
        // 评论失败给出提示
        if (errNO == 17) {
            // For error 17 the fail text is the unban time, or the fixed permanent-mute text,
            // which switches the tip to its permanent wording. Error 16 shows the server message
            // as is, and any other error shows a generic failure toast.
            String unBanTime = "将于" + fail + "解封";
            if ("永久禁言".equals(fail)) {
                unBanTime = "将永久禁言";
            }
            String tip = "该账号之前行为涉及违规被禁言，" + unBanTime + "，有疑问请及时联系客服。";
            ToastUtils.showShort(tip);
        } else if (errNO == 16) {
            ToastUtil.showToast(this, fail);
        }else {
            ToastUtil.showToast(this, "评论失败");
        }
    }

    @Override
    public void delCommentSuccess(String commentId) {

    }

    @Override
    public void delCommentFail(String fail, int code, int errNo) {

    }

    @Override
    public void finish() {
        // The top_view tap and the success path both close through finish, so the event is posted
        // whenever the screen closes after a success.
        if (isCommentSuccess) {
            CommentEvent commentEvent = new CommentEvent();
            commentEvent.setCommentCount(commentCount);
            commentEvent.setAssetId(assetId);
            EventBus.getDefault().post(commentEvent);
        }
        super.finish();
    }

    /**
     * 按返回键隐藏表情布局和输入法
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the emotion fragment's isInterceptBackPress returns true, the back key is consumed
        // here and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && emotionMainFragment.isInterceptBackPress()) {
            //拦截
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //软键盘是否显示
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    public void addOnSoftKeyBoardVisibleListener() {
        final View decorView = getWindow().getDecorView();
        // The listener is created lazily and kept in a field, so removeGlobalOnLayoutListener can
        // detach the same instance.
        if (mOnGlobalLayoutListener == null) {
            mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //输入框为空时直接返回
                    if (comment_et == null) {
                        return;
                    }
                    Rect rect = new Rect();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    // The full height is the screen height plus the status bar, plus the
                    // navigation bar when one is present on KitKat and later.
                    int useableHeight = DisplayMetricsUtils.getScreenHeight(CommentView.this);
                    int allHeight = useableHeight + MSGetBarUtils.getStatusHeight();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && MSGetBarUtils.haveNavgtion(CommentView.this)) {
                        allHeight = allHeight + MSGetBarUtils.getNavigationHeight();
                    }
                    // keyboardHeight is the input bar's top plus 49 dp, taken as a fraction of the
                    // full height. Example: full height 2100 px, bar top 1000 px, 49 dp = 147 px
                    // at density 3 gives 1147 / 2100 ≈ 0.55, below 0.75, so a keyboard counts as
                    // shown. With the bar top near 1800 px the ratio is about 0.93, so it counts
                    // as hidden.
                    int keyboardHeight = (comment_bottom_rl.getTop()+ DensityUtils.dp2px(CommentView.this, 49));
                    double percentage = keyboardHeight / (double)(allHeight);
                    //输入框底部高于屏幕高度的3/4时视为键盘弹出
                    boolean visiable = percentage<0.75&&percentage>0;
                    // If the bar has not risen but ll_comment_bottom is GONE and the fragment
                    // reports a soft input height, the emotion panel counts as a shown keyboard.
                    if(!visiable && ll_comment_bottom.getVisibility()==View.GONE && emotionMainFragment.getSupportSoftInputHeight()>0){
                        visiable = true;
                    }
                    if (visiable == isVisiableForLast) {
                        return;
                    }

                    if (visiable) {
                        ll_comment_bottom.setVisibility(View.VISIBLE);
                    } else {
                        //高度为0可能是表情软键盘没有隐藏。需要手动点击进去判断
                        if(emotionMainFragment.getSupportSoftInputHeight()>0){
                            // A nonzero soft input height from the fragment keeps the state
                            // visible; otherwise the top_view click closes the screen.
                            visiable = true;
                        }else{
                            top_view.performClick();
                        }

                    }
                    isVisiableForLast = visiable;
                }
            };
        }

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * Does nothing when the listener was never created or PublicActivityLifeCycleCallback reports
     * no running activity.
     */
    public void removeGlobalOnLayoutListener() {
        if (mOnGlobalLayoutListener == null) {
            return;
        }

        if (PublicActivityLifeCycleCallback.isRunningActivity() == null) {
            return;
        }

        PublicActivityLifeCycleCallback.isRunningActivity().getWindow().getDecorView().getViewTreeObserver().
                removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解决内存泄漏
        removeGlobalOnLayoutListener();
    }
}
