/*
 * Shows the editor introduction screen with a title and an apply button. Applying needs a
 * logged-in user: without one, the login flow starts and the screen stays open; with one, the
 * editor application opens. The screen closes on back, or when an EditorIntroduceCloseEvent is
 * posted. It registers with the default EventBus in onCreate and unregisters in onDestroy, so it
 * only hears the event while it exists.
 */
package ms.com.main.library.mine.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;

import ms.com.main.library.R;
import ms.com.main.library.mine.editor.dto.EditorIntroduceCloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 剪辑师介绍页：未登录或尚未申请的用户从这里进入剪辑师认证；提交审核后收到
 * EditorIntroduceCloseEvent 关闭。
 */
public class EditorIntroduceActivity extends BaseAcivity implements View.OnClickListener {
    private CommonTopTitle title;
    private TextView tv_apply;

    public static void startActivity(Context context) {
        // Only a context is needed; no extras are passed.
        Intent intent = new Intent(context, EditorIntroduceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, after super.onCreate, is paired with unregistering in onDestroy, so
        // this screen is never left subscribed after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_editor_introduce;
    }

    @Override
    public void initView() {
        super.initView();
        title = findViewById(R.id.title);
        tv_apply = findViewById(R.id.tv_apply);
    }

    @Override
    public void initData() {
        super.initData();
        title.setTitle("剪辑师认证");
        tv_apply.setText("申请成为剪辑师");
    }

    @Override
    public void initListener() {
        super.initListener();
        title.getBackButton().setOnClickListener(this);
        tv_apply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_apply) {
            if (!UserInfo.getUser().isLogin()) {
                // After login the user has to tap apply again; nothing here resumes the
                // application on its own.
                AKeyToLoginManager.getInstance().startLogin(this);
                return;
            }
            // 首次申请：从第一步开始，未认证、无驳回类型
            EditorRegisterActivity.startActivity(this, 1, 0, 0);
        } else {
            // Only the back button and the apply button have this listener, so any click that is
            // not apply is the back button.
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditorIntroduceCloseEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
