/*
 * Shows a full-screen red-envelope prompt whose layout and buttons depend on a type code. start
 * maps the server's prompt_type to that code, drops prompts that don't fit the current login
 * state, and passes the type, texts and full response as intent extras. onCreate reads them back
 * before base setup, and initLayoutResouceId, initView and initData each branch on the same code.
 * Three types hand their whole body to RedPaperFactory inside a container layout, while the rest
 * wire title, content and button views here. Clicks close the dialog and may report the close,
 * open the task page or ask RedPaperManager for the next prompt; logout closes logged-in prompts.
 */
package com.veltatix.home.redpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.manager.PenddingRunnalbeManager;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.user.tasklist.TaskListManager;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RedPaperDialogActivity extends BaseAcivity implements View.OnClickListener {
    private String title;
    private String content;
    private String reMark;
    private String desc;
    private int redpaper_type;
    private RedPaperTipsResp result;
    private TextView titleTV;
    private TextView contentTV;
    private TextView dialogCancelTV;
    private TextView dialogOkTV;
    private TextView activieTimeTV;
    private TextView descTV;

    /**
     * Maps prompt_type to a local type and checks login. Type 1 is shown only to logged-out users,
     * types 2 to 6 only to logged-in users, and any other value starts nothing. For example,
     * prompt_type 3 with a logged-in user gives RedPaper_Stauts_Login_Sign, so the dialog loads
     * view_redpaper_three.
     */
    public static void start(Context context, RedPaperTipsResp resp) {
        Intent intent = new Intent(context, RedPaperDialogActivity.class);
        int redpaper_type = 0;
        if (resp.getPrompt_type() == 1) {
            redpaper_type = RedPaperManager.RedPaper_Stauts_NoLogin;
            if (UserInfo.getUser().isLogin()) {
                return;
            }
        } else if (resp.getPrompt_type() == 2) {
            redpaper_type = RedPaperManager.RedPaper_Stauts_Login;
            if (!UserInfo.getUser().isLogin()) {
                return;
            }
        } else if (resp.getPrompt_type() == 3) {
            redpaper_type = RedPaperManager.RedPaper_Stauts_Login_Sign;
            if (!UserInfo.getUser().isLogin()) {
                return;
            }
        } else if (resp.getPrompt_type() == 4) {
            redpaper_type = RedPaperManager.RedPaper_Stauts_Login_Task;
            if (!UserInfo.getUser().isLogin()) {
                return;
            }
        } else if (resp.getPrompt_type() == 5) {
            redpaper_type = RedPaperManager.RedPaper_Status_Member_Discount;
            if (!UserInfo.getUser().isLogin()) {
                return;
            }
        } else if (resp.getPrompt_type() == 6) {
            redpaper_type = RedPaperManager.RedPaper_Status_Member_Subsidy;
            if (!UserInfo.getUser().isLogin()) {
                return;
            }
        } else {
            return;
        }
        intent.putExtra("redpaper_type", redpaper_type);
        intent.putExtra("title", resp.getTitle());
        intent.putExtra("content", resp.getContent());
        intent.putExtra("remark", resp.getRemark());
        intent.putExtra("desc", resp.getDesc());
        intent.putExtra("RedPaperTipsResp", resp);
        // Callers may pass a non-Activity context such as the application context, and Android
        // only lets such a context start an activity with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PenddingRunnalbeManager.setStartLoaddingActivityLevel(1);
        context.startActivity(intent);
    }

    /**
     * Picks the layout from redpaper_type, so that field must already be set. The three
     * factory-backed types share view_redpaper_container, which holds the container that initView
     * fills. Unknown types fall back to view_redpaper.
     */
    @Override
    public int initLayoutResouceId() {
        if (redpaper_type == RedPaperManager.RedPaper_Stauts_NoLogin) {
            return R.layout.view_redpaper_container;
        } else if (redpaper_type == RedPaperManager.RedPaper_Stauts_Login) {
            return R.layout.view_redpaper;
        } else if (redpaper_type == RedPaperManager.RedPaper_Stauts_Login_Sign) {
            return R.layout.view_redpaper_three;
        } else if (redpaper_type == RedPaperManager.RedPaper_Stauts_Login_Task) {
            return R.layout.view_redpaper;
        } else if (redpaper_type == RedPaperManager.RedPaper_Status_Member_Discount) {
            return R.layout.view_redpaper_container;
        } else if (redpaper_type == RedPaperManager.RedPaper_Status_Member_Subsidy) {
            return R.layout.view_redpaper_container;
        } else {
            return R.layout.view_redpaper;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("UMActivity==onCreate");
        // Window features must be requested before the content view is set. dealIntentInfo runs
        // ahead of super.onCreate so that redpaper_type is known to any base setup that asks for
        // the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dealIntentInfo();
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Without an intent or extras, the fields keep their defaults. A redpaper_type of 0 equals
     * RedPaper_Stauts_NoLogin, so the no-login container layout and view are then used with a null
     * result.
     */
    private void dealIntentInfo() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        } else {
            redpaper_type = intent.getIntExtra("redpaper_type", 0);
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            reMark = intent.getStringExtra("remark");
            desc = intent.getStringExtra("desc");
            result = (RedPaperTipsResp) intent.getSerializableExtra("RedPaperTipsResp");
        }

    }

    @Override
    public void initView() {
        super.initView();
        // Stretches the window to the full screen with no decor padding, so the dialog layout
        // covers everything behind it.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
        if (redpaper_type == RedPaperManager.RedPaper_Stauts_NoLogin
                || redpaper_type == RedPaperManager.RedPaper_Status_Member_Discount
                || redpaper_type == RedPaperManager.RedPaper_Status_Member_Subsidy) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.container);
            // The factory handles exactly these three types, so it returns a view here rather than
            // null.
            View view = RedPaperFactory.createView(redpaper_type, this, result);
            rl.addView(view);
        } else {
            titleTV = (TextView) findViewById(R.id.title);
            contentTV = (TextView) findViewById(R.id.content);
            dialogCancelTV = (TextView) findViewById(R.id.dialog_cancel);
            dialogCancelTV.setOnClickListener(this);
            // The ok button is looked up only for the task and plain login types. dialogOkTV
            // therefore stays null for the sign type, and later steps must not touch it there.
            if (redpaper_type == RedPaperManager.RedPaper_Stauts_Login_Task
                    || redpaper_type == RedPaperManager.RedPaper_Stauts_Login) {
                dialogOkTV = (TextView) findViewById(R.id.dialog_ok);
                dialogOkTV.setOnClickListener(this);
            } else if (redpaper_type == RedPaperManager.RedPaper_Stauts_Login_Sign) {
                activieTimeTV = (TextView) findViewById(R.id.activie_time_tv);
                descTV = (TextView) findViewById(R.id.desc_tv);
                RelativeLayout redpaper_rl = (RelativeLayout) findViewById(R.id.redpaper_rl);
                // Tapping the sign-in envelope closes this prompt and asks the server to open the
                // envelope. getRedPaper switches to the application context, so its result does
                // not depend on this finished activity.
                redpaper_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        RedPaperManager.getRedPaper(RedPaperDialogActivity.this);
                    }
                });
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Factory-backed types fill their own views, so nothing is bound here for them.
        if (redpaper_type == RedPaperManager.RedPaper_Stauts_NoLogin
                || redpaper_type == RedPaperManager.RedPaper_Status_Member_Discount
                || redpaper_type == RedPaperManager.RedPaper_Status_Member_Subsidy) {

        } else {
            if (TextUtils.isEmpty(title)) {
                titleTV.setText("");
            } else {
                titleTV.setText(title);
            }
            if (TextUtils.isEmpty(content)) {
                contentTV.setText("");
            } else {
                // Server text marks line breaks as "#x000A;", which is replaced with "\r\n" before
                // display.
                contentTV.setText(content.replace("#x000A;", "\r\n"));
            }
            // Buttons per type: the task type shows "取消" (cancel) and "做任务" (do tasks). The plain
            // login type hides cancel and labels ok "知道了" (got it). The sign type shows cancel and
            // fills the remark and description lines.
            if (redpaper_type == RedPaperManager.RedPaper_Stauts_Login_Task) {
                dialogCancelTV.setText("取消");
                dialogCancelTV.setVisibility(View.VISIBLE);
                dialogOkTV.setText("做任务");
                dialogOkTV.setVisibility(View.VISIBLE);
            } else if (redpaper_type == RedPaperManager.RedPaper_Stauts_Login_Sign) {
                dialogCancelTV.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(reMark)) {
                    activieTimeTV.setText("");
                } else {
                    activieTimeTV.setText(reMark);
                }
                if (TextUtils.isEmpty(desc)) {
                    descTV.setText("");
                } else {
                    descTV.setText(desc.replace("#x000A;", "\r\n"));
                }
            } else if (redpaper_type == RedPaperManager.RedPaper_Stauts_Login) {
                dialogCancelTV.setVisibility(View.GONE);
                dialogOkTV.setText("知道了");
                dialogOkTV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The subscription is registered in onCreate and removed in onDestroy.
     */
    @Subscribe
    public void onEvent(LogoutEvent event) {
        //退出登陆要关闭Dialog
        if (redpaper_type != RedPaperManager.RedPaper_Stauts_NoLogin) {
            finish();
        }
    }

    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Cancel always closes the dialog; only the sign type also reports the close to the server
        // as RedPaper_Close_Login.
        if (R.id.dialog_cancel == view.getId()) {
            finish();
            if (redpaper_type == RedPaperManager.RedPaper_Stauts_Login_Task) {
            } else if (redpaper_type == RedPaperManager.RedPaper_Stauts_Login_Sign) {
                RedPaperManager.closeDialog(RedPaperManager.RedPaper_Close_Login);
            }
        } else if (R.id.dialog_ok == view.getId()) {
            //唤起任务页的逻辑
            if (redpaper_type == RedPaperManager.RedPaper_Stauts_Login_Task) {
                // The task type opens the task page. The plain login type calls showDialog, which
                // fetches the next prompt and may start another instance of this dialog.
                TaskListManager.goToTaskWebActivity(this);
                finish();
            } else if (redpaper_type == RedPaperManager.RedPaper_Stauts_Login) {
                RedPaperManager.showDialog(this);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 取消后退键
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports priority 1, the same number that start passes to setStartLoaddingActivityLevel and
     * that RedPaperManager passes to isCanAddRunnable.
     */
    @Override
    public int getExecPriority() {
        return 1;
    }
}
