/*
 * Full-screen screen that lists the old accounts a login reply reports as mergeable, and lets the
 * user merge into one, register a new account, or close and return to the login screen. The launch
 * extras are read back in initParams, the list is filled from them in initData, and the chosen
 * account is kept in the adapter's static selectItem, which both classes read and which onDestroy
 * clears. On the first visit a three-step guide overlay runs, driven by the step field: it
 * highlights the list, then the new-account link, then the close area. Merging calls
 * LoginModel.loginNew with the chosen user id and routes on the returned status: show an error,
 * finish the login, or go to phone binding.
 */
package com.veltatix.user.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.LoginInfoBean;
import com.veltatix.user.UserInfo;
import com.veltatix.user.phonebind.PhoneBindActivity;
import com.veltatix.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.refreshlibrary.utils.LogUtils;

public class HistoryAccountActivity extends BaseAcivity implements View.OnClickListener {

    private RecyclerView rv_history_account;
    private TextView tv_go_merge,tv_go_login;
    private ImageView iv_history_account_popup_close;
    private HistoryAccountAdapter mAdapter;
    private RelativeLayout history_account_popup_close_ll;

    /**
     * Guide progress: 0 while the list is highlighted, 1 for the new-account link, 2 for the close
     * area. The step methods set it, and the two OK buttons read it to decide what the next press
     * does.
     */
    private int step = 0;
    private TipsHistoryView tipsView;
    private TextView tipsTV;
    private TextView ok_tv,ok_tv2;

    /**
     * Pixel top offset and height of the first guide highlight. They are set only when the guide
     * is shown; dp_259 holds 257 dp converted to pixels.
     */
    private int dp_141,dp_259;

    /**
     * Puts the login reply and request in the intent under the keys initParams reads back.
     * NEW_TASK lets a non-activity Context start this screen.
     */
    public static void start(Context context, LoginResNew loginResNew, LoginReqNew loginReqNew) {
        Intent intent = new Intent(context, HistoryAccountActivity.class);
        intent.putExtra("LoginResNew", loginResNew);
        intent.putExtra("LoginReqNew", loginReqNew);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private LoginResNew loginResNew;//登录返回数据
    private LoginReqNew loginReqNew;//登录传入的数据

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_history_account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("UMActivity==onCreate");
        // requestWindowFeature must come before any content view is added, so the no-title flag,
        // the full-screen flag and the theme are applied ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(R.style.Share_ThemeWhite);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        //设置Activity窗体宽高
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Zero decor padding together with MATCH_PARENT sizes lets the window reach the screen
        // edges.
        View decorView = getWindow().getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);

        rv_history_account = (RecyclerView) findViewById(R.id.rv_history_account);
        tv_go_merge = (TextView) findViewById(R.id.tv_go_merge);
        tv_go_login = (TextView) findViewById(R.id.tv_go_login);
        // setFlags replaces every paint flag, so anti-aliasing is passed again next to the
        // underline or it would be lost.
        tv_go_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        iv_history_account_popup_close = (ImageView) findViewById(R.id.iv_history_account_popup_close);
        history_account_popup_close_ll = (RelativeLayout) findViewById(R.id.history_account_popup_close_ll);

        rv_history_account.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new HistoryAccountAdapter(this);
        rv_history_account.setAdapter(mAdapter);

        tipsView = (TipsHistoryView) findViewById(R.id.history_guide_tv);
        tipsTV = (TextView)findViewById(R.id.tips);
        ok_tv = (TextView)findViewById(R.id.ok_tv);
        ok_tv2 = (TextView)findViewById(R.id.ok_tv2);

        // 显示引导图
        if (isFisrtHistoryShow()) {
            dp_141 = DensityUtils.dp2px(this, 141);
            dp_259 = DensityUtils.dp2px(this,257);

            tipsView.setVisibility(View.VISIBLE);
            // Posting to the list waits until it has been laid out, so the window position and
            // width that showTipsView reads are real values and not zeros.
            rv_history_account.post(new Runnable() {
                @Override
                public void run() {
                    showTipsView(tipsView);
                }
            });

            // 拦截引导图上的点击
            tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The first OK button moves from step 0 to 1 and from 1 to 2. Step three hides this
            // button, and ok_tv2 takes over from there.
            ok_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (step == 0) {
                        //显示第二步
                        showTipsTwoStepView(tv_go_login);
                    } else if (step == 1) {
                        //显示第三步
                        showTipsThreeStepView(history_account_popup_close_ll);
                    }
                }
            });

            // Dismisses the overlay only at step 2, which is the only step that makes ok_tv2
            // visible.
            ok_tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (step == 2) {
                        tipsView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    // 判断是否需要显示引导图，第一次显示，之后不显示
    private boolean isFisrtHistoryShow() {
        // Defaults to true when the key has never been saved, which is the first run.
        boolean showTips = MSSharePreference.getInstance().getBoolean("isShowNewHistoryGuide", true);
        if (showTips) {
            MSSharePreference.getInstance().saveBoolean("isShowNewHistoryGuide", false);
        }
        return showTips;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Either value can be null if the activity started without these extras; initData and the
        // merge click test for null before use.
        loginResNew = (LoginResNew) bundle.getSerializable("LoginResNew");
        loginReqNew = (LoginReqNew) bundle.getSerializable("LoginReqNew");
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_history_account_popup_close.setOnClickListener(this);
        tv_go_merge.setOnClickListener(this);
        tv_go_login.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Nothing is listed unless the reply carries a merged-users list. mAdapter is tested
        // because it is created in initView.
        if (loginResNew != null && loginResNew.getMerged_users() != null && mAdapter != null) {
            List<UserHistoryItem> merged_users = loginResNew.getMerged_users();
            mAdapter.refreshList(merged_users);
            //只有一个老账号，默认选择该老账号，并去除列表的点击事件
            if (merged_users.size() == 1) {
                // With exactly one account, it is preselected in the shared static field and the
                // merge button is enabled at once. Rows get no click handler, and the adapter also
                // hides check boxes for a single row.
                tv_go_merge.setSelected(true);
                HistoryAccountAdapter.selectItem = merged_users.get(0);
                mAdapter.setOnItemClickListener(null);
            } else {
                tv_go_merge.setSelected(false);
                mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UserHistoryItem>() {
                    @Override
                    public void onItemClick(int position, UserHistoryItem historyItem) {
                        // Accounts are compared by user id, not object identity. Tapping the
                        // selected row clears the selection, and tapping any other row moves the
                        // selection to it.
                        if (HistoryAccountAdapter.selectItem != null && HistoryAccountAdapter.selectItem.getUser_id().equals(historyItem.getUser_id())) {
                            HistoryAccountAdapter.selectItem = null;
                        } else {
                            HistoryAccountAdapter.selectItem = historyItem;
                        }

                        // Redraws the whole list so the previously checked row is unchecked. The
                        // merge button's selected state then follows whether anything is selected.
                        mAdapter.notifyDataSetChanged();
                        if (HistoryAccountAdapter.selectItem != null) {
                            tv_go_merge.setSelected(true);
                        } else {
                            tv_go_merge.setSelected(false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_history_account_popup_close == v.getId()) {
            // The close icon and the Back key both end any session and reopen the login screen.
            logout();
        } else if (R.id.tv_go_merge == v.getId()) {
            // Merge does nothing until an account is selected; the button's selected look only
            // signals this and does not block the click.
            if (loginReqNew != null && HistoryAccountAdapter.selectItem != null) {
                LoginModel loginModel = new LoginModel();
                // Repeats the login with the original request plus the chosen old user id, and the
                // reply's status picks the next step.
                loginModel.loginNew(loginReqNew, HistoryAccountAdapter.selectItem.getUser_id(),
                        new IUICallBack<LoginResNew>() {
                            @Override
                            public void onSuccessUIThread(final LoginResNew loginResNew, int statusCode) {
                                // Status 0 shows a failure toast and keeps this screen open.
                                if (loginResNew.getStatus() == 0) {
                                    ToastUtil.showToast("登录失败");
                                } else if (loginResNew.getStatus() == 1) {
                                    LoginInfoBean bean = new LoginInfoBean();
                                    bean.setUserId(loginResNew.getUser_id());
                                    bean.setUserToken(loginResNew.getToken());
                                    bean.getUserInfo().userId = loginResNew.getUser_id();
                                    UserInfo.getUser().updateLoginInfo(bean);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put(AnalysysConfigUtils.login0101, loginResNew.isNew_user());//是否新用户
                                    map.put(AnalysysConfigUtils.login0102, "微信");//登录渠道
                                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.login01, map);
                                    finish();
                                } else if (loginResNew.getStatus() > 1 && loginResNew.getStatus() < 5) {
                                    LoginResp loginResp = new LoginResp();
                                    // Only statuses 2 to 4 reach this line, so the expression is
                                    // false. For example, status 3 gives 3 <= 1 false and 3 >= 5
                                    // false, so false.
                                    loginResp.isBindPhone = loginResNew.getStatus() <= 1 || loginResNew.getStatus() >= 5;
                                    loginResp.newUser = true;
                                    loginResp.token = loginResNew.getToken();
                                    loginResp.userId = loginResNew.getUser_id();
                                    loginResp.channelType = loginReqNew.type;
                                    loginResp.accessToken = loginReqNew.token;
                                    loginResp.openId = loginReqNew.openid;
                                    loginResp.unionid = loginReqNew.unionid;
                                    PhoneBindActivity.startActivityNew(HistoryAccountActivity.this, loginResp, null);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailUIThread(String errorMsg, int type, int apiCode) {
                                // Code 400 shows the server message as it is. Any other failure
                                // shows a generic text when the message is empty.
                                if (400 == apiCode) {
                                    ToastUtil.showToast(errorMsg);
                                } else {
                                    ToastUtil.showToast(TextUtils.isEmpty(errorMsg) ? "登陆失败" : errorMsg);
                                }
                            }

                        });
            }
        } else if (R.id.tv_go_login == v.getId()) {
            // Registering a new account skips the merge and goes straight to the bind screen with
            // isBindPhone true. It uses the first login's id and token together with the request's
            // channel data.
            LoginResp loginResp = new LoginResp();
            loginResp.isBindPhone = true;
            loginResp.newUser = true;
            loginResp.token = loginResNew.getToken();
            loginResp.userId = loginResNew.getUser_id();
            loginResp.channelType = loginReqNew.type;
            loginResp.accessToken = loginReqNew.token;
            loginResp.openId = loginReqNew.openid;
            loginResp.unionid = loginReqNew.unionid;
            PhoneBindActivity.startActivityNew(HistoryAccountActivity.this, loginResp, null);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // selectItem is static, so it is cleared here so it does not carry over into the next
        // visit or another adapter instance.
        HistoryAccountAdapter.selectItem = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses the guide if it is showing; otherwise it acts like the close icon.
        // Both cases consume the key, so the default back handling never runs.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if(tipsView.getVisibility() == View.VISIBLE){
                tipsView.setVisibility(View.GONE);
                return true;
            }else{
                logout();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private  void logout(){
        // Signs out only when a session exists; this screen finishes and the login screen opens
        // either way.
        if (UserInfo.getUser().isLogin()) {
            new LoginModel().logout();
        }
        finish();
        NewLoginActivity.startActivity(HistoryAccountActivity.this);
    }


    /**
     * 显示引导图内容, 注意布局中tipsTV与ok_tv相关位置
     */
    private void showTipsView(TipsHistoryView v){
        // The horizontal span is the list's window x inset by 9 dp on each side, while top and
        // height come from dp_141 and dp_259 rather than the list's position. For example, a list
        // at x 0 and 1080 px wide, with 9 dp at 27 px, gives left 27 and right 27 + 1080 − 54 =
        // 1053.
        int[] locationffForthTrackContainer = new int[2];
        rv_history_account.getLocationInWindow(locationffForthTrackContainer);
        int leftForthTrackContainer = locationffForthTrackContainer[0] + DensityUtils.dp2px(this,9);
        int topForthTrackContainer = dp_141;
        int rightForthTrackContainer = leftForthTrackContainer + rv_history_account.getWidth() - DensityUtils.dp2px(this,18);
        int bottomForthTrackContainer = topForthTrackContainer + dp_259;
        int[] locationForthTrackContainer = new int[]{leftForthTrackContainer, topForthTrackContainer, rightForthTrackContainer, bottomForthTrackContainer};
        v.setCircleLocation(locationForthTrackContainer);
    }

    /**
     * 点击ok，显示第二步的内容及镂空
     */
    private void showTipsTwoStepView(View v) {
        // Sets step 1 first, so the next OK press goes on to step three.
        step = 1;
        tipsTV.setText("选择“新账号注册”，您将失去合并老账户内容的机会");
        int[] locationForthTrackContainer = new int[2];
        // The highlight uses the view's bounds in window coordinates: left, top, left + width, top
        // + height.
        v.getLocationInWindow(locationForthTrackContainer);
        int leftForthTrackContainer = locationForthTrackContainer[0];
        int topForthTrackContainer = locationForthTrackContainer[1];
        int rightForthTrackContainer = leftForthTrackContainer + v.getWidth();
        int bottomForthTrackContainer = topForthTrackContainer + v.getHeight();
        int[] locationForthTrackContainer2 = new int[]{leftForthTrackContainer, topForthTrackContainer, rightForthTrackContainer, bottomForthTrackContainer};
        tipsView.setCircleLocation(locationForthTrackContainer2);
    }

    /**
     * 点击ok，显示第三步步的内容及镂空
     */
    private void showTipsThreeStepView(View v) {
        // Sets step 2, so ok_tv2's handler is allowed to close the overlay.
        step = 2;
        tipsTV.setText("点击“关闭”按钮，重新选择登录方式");
        int lineCount = tipsTV.getLineCount();
        // If the new text wraps to two lines, ok_tv2 is raised to a 70 dp bottom margin; any other
        // line count keeps the margin from the layout.
        if (lineCount == 2) {
            //设置ok2跟文本的margin，避免跟文本重叠
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ok_tv2.getLayoutParams();
            lp.bottomMargin = DensityUtils.dp2px(this,70);
            ok_tv2.setLayoutParams(lp);
        }
        // Swaps the step OK button for ok_tv2, the only button that can close the guide.
        ok_tv.setVisibility(View.GONE);
        ok_tv2.setVisibility(View.VISIBLE);

        int[] locationForthTrackContainer = new int[2];
        v.getLocationInWindow(locationForthTrackContainer);
        int leftForthTrackContainer = locationForthTrackContainer[0];
        int topForthTrackContainer = locationForthTrackContainer[1];
        int rightForthTrackContainer = leftForthTrackContainer + v.getWidth();
        int bottomForthTrackContainer = topForthTrackContainer + v.getHeight();
        int[] locationForthTrackContainer2 = new int[]{leftForthTrackContainer, topForthTrackContainer, rightForthTrackContainer, bottomForthTrackContainer};
        tipsView.setCircleLocation(locationForthTrackContainer2);
    }

}
