/*
 * A full-screen, dialog-style activity that shows a title and HTML content from a
 * RmtMemberExpireResp, together with the static start method that decides whether to show it.
 * start limits how often it appears by expires_status: status 1 appears at most once per day per
 * user and status 2 at most once per user, both tracked as JSON in shared preferences; any other
 * status returns without showing. The intent carries the response and user id. onCreate reads them
 * before super.onCreate, and onNewIntent reads them again to refresh the text. The only button
 * finishes the activity.
 */
package com.veltatix.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.dto.RmtMemberExpireResp;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class RmtMemberExpireDialogActivity extends BaseAcivity implements View.OnClickListener {


    @Override
    public int initLayoutResouceId() {
        return R.layout.dialog_rmt_member_expire;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content view is set, so these calls come
        // before super.onCreate. dealIntentInfo runs there too, so the extras are read before the
        // base class's setup.
        requestWindowFeature((int) Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dealIntentInfo();
        super.onCreate(savedInstanceState);
    }

    private TextView dialog_ok;
    private RmtMemberExpireResp userMemberExpireInfo;
    private String userId;

    private void dealIntentInfo() {
        Intent intent = getIntent();
        // updateView reads userMemberExpireInfo directly, so the activity expects start to have
        // put the "userInfo" extra.
        if (intent != null && intent.getExtras() != null) {
            userId = intent.getStringExtra("userId");
            userMemberExpireInfo = (RmtMemberExpireResp) intent.getSerializableExtra("userInfo");
        }
    }

    private TextView title;
    private TextView content;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent replaces both fields and redraws the text; an intent without
        // extras keeps the current content.
        if (intent != null && intent.getExtras() != null) {
            userId = intent.getStringExtra("userId");
            userMemberExpireInfo = (RmtMemberExpireResp) intent.getSerializableExtra("userInfo");
            updateView();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Stretches the window to match the parent in both directions and removes the decor
        // padding so the layout fills the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        dialog_ok = findViewById(R.id.dialog_ok);
        updateView();
    }

    private void updateView() {
        // An empty content or title keeps the layout's default text for that view; non-empty
        // content is parsed as HTML.
        if (!TextUtils.isEmpty(userMemberExpireInfo.getContent())) {
            content.setText(Html.fromHtml(userMemberExpireInfo.getContent()));
        }
        if (!TextUtils.isEmpty(userMemberExpireInfo.getTitle())) {
            title.setText(userMemberExpireInfo.getTitle());
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
    }

    @Override
    public void initListener() {
        super.initListener();
        dialog_ok.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view == dialog_ok) {
            finish();
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return true;
    }

    /**
     * 启动用户权益过期框
     * @param context
     * @param expire
     * @param curUserID
     */
    public static void start(Context context, RmtMemberExpireResp expire, String curUserID) {
        // Only statuses 1 and 2 reach the startActivity code below; each first updates its own
        // record and may return early.
        int expires_status = expire.getExpires_status();
        switch (expires_status) {
            case 1:
                {
                    //临到期的userId
                    String users = SharePreferencesUtil.getInstance().getString(RmtExpireUsers,"");
                    List<RmtExpireTips> tips = new ArrayList<>();
                    if (!TextUtils.isEmpty(users)) {
                        tips.addAll(MSJsonUtils.getArrayData(users, RmtExpireTips.class));
                        // The loop keeps going after a match, so if the same user appears more
                        // than once, each entry gets updated unless an earlier one is from today
                        // and returns.
                        boolean found = false;
                        for (RmtExpireTips d : tips) {
                            //当天已提示过则不再显示，否则更新存储时间
                            if (UserInfo.getUser().getUserId().equals(d.userID)) {
                                found = true;
                                if (PhoneBindUtils.getInstance().isToday(d.time)) {
                                    return;
                                }
                                d.time = System.currentTimeMillis();
                            }
                        }
                        if (!found) {
                            RmtExpireTips ee = new RmtExpireTips();
                            ee.userID = UserInfo.getUser().getUserId();
                            ee.time = System.currentTimeMillis();
                            tips.add(ee);
                        }
                    } else {
                        RmtExpireTips ee = new RmtExpireTips();
                        ee.userID = UserInfo.getUser().getUserId();
                        ee.time = System.currentTimeMillis();
                        tips.add(ee);
                    }
                    // Saved before the activity starts, so the tip counts as given even when
                    // curUserID does not match and nothing opens below.
                    SharePreferencesUtil.getInstance().putString(RmtExpireUsers, MSJsonUtils.toJson(tips));
                }
                break;
            case 2:
                {
                    //过期的用户ID集合，只要是过期的userId只弹一遍
                    String users = SharePreferencesUtil.getInstance().getString(RmtExpiredUsers, "");
                    List<String> ids = new ArrayList<>();
                    if (!TextUtils.isEmpty(users)) {
                        ids.addAll(MSJsonUtils.getArrayData(users, String.class));
                        for (String id : ids) {
                            if (UserInfo.getUser().getUserId().equals(id)) {
                                return;
                            }
                        }
                        ids.add(UserInfo.getUser().getUserId());
                    }else {
                        ids.add(UserInfo.getUser().getUserId());
                    }
                    SharePreferencesUtil.getInstance().putString(RmtExpiredUsers, MSJsonUtils.toJson(ids));
                }
                break;
            // Any other status returns before anything is written or shown.
            default:{
                return;
            }
        }
        Intent intent = new Intent(context, RmtMemberExpireDialogActivity.class);
        intent.putExtra("userInfo", expire);
        intent.putExtra("userId", curUserID);
        // The activity opens only when the passed id equals the logged-in user's id; a mismatch
        // still goes on to the RMT_EXPIRE timestamp write.
        if (curUserID.equals(UserInfo.getUser().getUserId())) {
            PenddingRunnalbeManager.setStartLoaddingActivityLevel(1);
            context.startActivity(intent);
        }
        // Written whenever status 1 or 2 got past its check, whether or not the activity opened.
        SharePreferencesUtil.getInstance().putLong(RMT_EXPIRE, System.currentTimeMillis());
    }
    /**
     * Preference keys: the daily tip list for status 1, the once-only id list for status 2, and
     * the time of the last pass through start.
     */
    public static final String RmtExpireUsers = "RmtExpireUsers";
    public static final String RmtExpiredUsers = "RmtExpiredUsers";
    public static final String RMT_EXPIRE = "RmtExpire";

    /**
     * Element of the JSON list stored under RmtExpireUsers; time is the System.currentTimeMillis
     * value of the last tip for userID.
     */
    public static class RmtExpireTips {
        public Long time;
        public String userID;
    }

    @Override
    public int getExecPriority() {
        return 1;
    }
}
