package com.veltatix.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.home.activity.ActivityConstantsManager;

/**
 * 自己的个人主页：显示自己的作品（WorksFragment），包括正在上传的作品。
 * 发布作品后也打开这里：upload_taskId 为刚发布的上传任务；发布时参加了新年活动的，
 * 打开活动分享卡片。
 */
public class MinePageActivity extends FragmentActivity {
    private static final String USERID = "userId";
    private static final String USERNAME = "userName";
    private static final String USERPHOTO = "userPhoto";
    private static final String ISEDITOR = "isEditor";
    private static final String ISMEMBER = "isMember";
    private static final String ISCMEMBER = "isCMember";
    private static final String UPLOAD_TASKID = "upload_taskId";

    private String userName;
    private String uploadTaskId;
    private ActivityConstantsManager.NewYearDialogManager newYearDialogManager;

    public static void startActivity(Context context, String userName, String userId, String userPhoto, boolean isEditor, boolean isMember, boolean isCMember) {
        Intent intent = new Intent(context, MinePageActivity.class);
        intent.putExtra(USERID, userId);
        intent.putExtra(USERNAME, userName);
        intent.putExtra(USERPHOTO, userPhoto);
        intent.putExtra(ISEDITOR, isEditor);
        intent.putExtra(ISMEMBER, isMember);
        intent.putExtra(ISCMEMBER, isCMember);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(getIntent());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (getResources().getDisplayMetrics().density * 15);
        TextView title = new TextView(this);
        title.setText(TextUtils.isEmpty(userName) ? "我的作品" : userName);
        title.setTextSize(18);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout workFrame = new FrameLayout(this);
        workFrame.setId(View.generateViewId());
        root.addView(workFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(workFrame.getId(), new WorksFragment()).commitAllowingStateLoss();
        }
        showActivityDialog(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntent(intent);
        showActivityDialog(intent);
    }

    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(USERNAME)) {
            userName = intent.getStringExtra(USERNAME);
        }
        uploadTaskId = intent.getStringExtra(UPLOAD_TASKID);
    }

    /**
     * 发布时参加的是新年活动时，打开活动分享卡片。
     */
    private void showActivityDialog(Intent intent) {
        String activityId = intent == null ? null : intent.getStringExtra("activityId");
        if (!TextUtils.isEmpty(activityId) && ActivityConstantsManager.isNewYearActive(activityId)) {
            newYearDialogManager = new ActivityConstantsManager.NewYearDialogManager(this, activityId, intent.getStringExtra("activityDesc"));
            newYearDialogManager.showDialog();
        }
    }

    /**
     * 刚发布的上传任务 id，没有时为 null。
     */
    public String getUploadTaskId() {
        return uploadTaskId;
    }

    @Override
    protected void onDestroy() {
        if (newYearDialogManager != null) {
            newYearDialogManager.dissDialog();
        }
        super.onDestroy();
    }
}
