/*
 * Builds its layout in code: a title row, then the upload card when an upload task id came with
 * the intent, then a frame that holds WorksFragment. The card is registered with UploadTaskManager
 * as the observer of that task. It is fed the task's UploadDto, taken from the running task if
 * this process has it, else from UploadDB. The activity passes its resume, stop and destroy on to
 * the card, and on destroy it unregisters the card. Through ICreateShareView the card calls back
 * hideView and clearData, and clearData reaches the fragment through the frame's id.
 */
package com.veltatix.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.home.activity.ActivityConstantsManager;
import com.veltatix.personal.interfaces.ICreateShareView;
import com.veltatix.personal.view.CreateShareView;

import library.mv.com.mssdklibrary.publish.UploadDB;
import library.mv.com.mssdklibrary.publish.UploadTask2;
import library.mv.com.mssdklibrary.publish.UploadTaskManager;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;

/**
 * 自己的个人主页：显示自己的作品（WorksFragment），包括正在上传的作品。
 * 发布作品后也打开这里：upload_taskId 为刚发布的上传任务，显示在作品上方的上传卡片里（CreateShareView），
 * 上传成功后作品列表重新获取；发布时参加了新年活动的，打开活动分享卡片。
 */
public class MinePageActivity extends FragmentActivity implements ICreateShareView {
    /**
     * Intent extra keys; readIntent reads only USERNAME and UPLOAD_TASKID, and startActivity below
     * never writes UPLOAD_TASKID.
     */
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
    private CreateShareView createShareView;
    private int workFrameId;

    /**
     * Opens the page without an upload task id, so onCreate shows no upload card.
     */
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
        // Converts 15 dp to pixels, and the cast truncates: at density 1.5 this is 22.5, giving
        // 22.
        int padding = (int) (getResources().getDisplayMetrics().density * 15);
        TextView title = new TextView(this);
        // A null or empty name falls back to the fixed title.
        title.setText(TextUtils.isEmpty(userName) ? "我的作品" : userName);
        title.setTextSize(18);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(uploadTaskId)) {
            // 卡片先按任务登记上传回调，再读任务：读任务之后结束的上传也能报到卡片上。
            // 本进程里的任务读它自己的 dto（上传成功即从 UploadDB 删除），显示上传真正到了的状态
            createShareView = new CreateShareView(this);
            createShareView.setActivity(this);
            createShareView.setCallback(this);
            UploadTaskManager.getManager().addObserver(uploadTaskId, createShareView);
            UploadTask2 task = UploadTaskManager.getManager().maps.get(uploadTaskId);
            UploadDto uploadDto = task != null ? task.getUploadDto() : UploadDB.getInstance().getExistTaskById(uploadTaskId);
            // When neither the running task nor UploadDB knows the id, the card stays registered
            // and non-null but is never added to the layout.
            if (uploadDto != null) {
                createShareView.bindData(uploadDto);
                root.addView(createShareView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        FrameLayout workFrame = new FrameLayout(this);
        // A fixed id lets the fragment manager put a restored WorksFragment back into this frame
        // after recreation, and lets clearData find it.
        workFrameId = R.id.mine_page_works;
        workFrame.setId(workFrameId);
        // Height 0 with weight 1 gives the works frame all the height left under the title and the
        // card.
        root.addView(workFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // After recreation the fragment manager restores WorksFragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(workFrame.getId(), new WorksFragment()).commitAllowingStateLoss();
        }
        showActivityDialog(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls, such as the onCreate of a recreation, then see the new extras.
        setIntent(intent);
        // TextUtils.equals treats two nulls as equal, so an intent without a task id on a page
        // without one only refreshes; a current id "a" against a new null restarts the page.
        if (!TextUtils.equals(uploadTaskId, intent.getStringExtra(UPLOAD_TASKID))) {
            // 又发布了作品：如系统打开本页时一样，本页关闭，新开的一页按新的上传任务显示上传卡片
            finish();
            startActivity(intent);
            return;
        }
        readIntent(intent);
        showActivityDialog(intent);
    }

    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Without the extra the previous name stays; the task id below is always replaced, and
        // becomes null when the extra is absent.
        if (intent.hasExtra(USERNAME)) {
            userName = intent.getStringExtra(USERNAME);
        }
        uploadTaskId = intent.getStringExtra(UPLOAD_TASKID);
    }

    /**
     * 发布时参加的是新年活动时，打开活动分享卡片。
     */
    private void showActivityDialog(Intent intent) {
        // A dialog needs a non-empty id that ActivityConstantsManager still reports as an active
        // new-year event.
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

    /**
     * 取消上传后收起上传卡片。
     */
    @Override
    public void hideView() {
        createShareView.setVisibility(View.GONE);
    }

    /**
     * 上传成功：作品列表重新获取，新作品出现在列表里。
     */
    @Override
    public void clearData() {
        Fragment works = getSupportFragmentManager().findFragmentById(workFrameId);
        // instanceof is also false when the frame holds no fragment yet.
        if (works instanceof WorksFragment) {
            ((WorksFragment) works).onUploadSuccess();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // createShareView is null when the intent had no task id.
        if (createShareView != null) {
            createShareView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (createShareView != null) {
            createShareView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (newYearDialogManager != null) {
            newYearDialogManager.dissDialog();
        }
        if (createShareView != null) {
            // onNewIntent restarts the page whenever the id changes, so uploadTaskId here is still
            // the id registered in onCreate.
            UploadTaskManager.getManager().removeObserver(uploadTaskId);
            createShareView.onDestroy();
        }
        super.onDestroy();
    }
}
