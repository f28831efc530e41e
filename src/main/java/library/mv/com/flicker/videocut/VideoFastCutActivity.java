/*
 * Screen that collects video clips for a quick-cut project and then hands them on to the creation
 * screen. Clips are kept in the static selectData list, which the adapter also holds by reference,
 * so a delete in the grid changes it directly and then calls back into callBack. New or re-edited
 * clips arrive as JSON in an intent handled by onNewIntent, which either appends or replaces at a
 * given position and then refreshes the grid. Leaving with clips selected asks for confirmation
 * first, and onDestroy clears the list so the next visit starts empty.
 */
package library.mv.com.flicker.videocut;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.tutorial.TutorialUtils;
import library.mv.com.mssdklibrary.ExtraMSSimpleCreateActivity;
import library.mv.com.mssdklibrary.ExtraMediaActivity;
import library.mv.com.mssdklibrary.FinishActicityEvent;
import library.mv.com.mssdklibrary.Interface.IMediaViewHolderCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.VideoShowActivity;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.photoalbum.ImageTouchHelperCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFastCutActivity extends BaseAcivity implements View.OnClickListener, IMediaViewHolderCallBack {
    private LinearLayout add_video_layout, fastcut_list_view;
    private RelativeLayout fastcut_null_view;
    private CommonTopTitle fastcut_top;
    private ImageView iv_tutorial_icon, iv_tutorial_icon1;
    private CommonDialog dialog;
    private FastCutVSelectAdapter mAdapter;//已选视频适配器
    private RecyclerView rv_fastcut;
    /**
     * Static, so it outlives any single instance; it is emptied only by the discard dialog and by
     * onDestroy.
     */
    public static List<MSMediaInfo> selectData = new ArrayList<>();
    private MSMediaInfo mMSMediaInfo;
    /**
     * Set from the first intent that carries a non-zero value and passed on as VideoFlag when
     * previewing.
     */
    private int videoType;
    private String activityId, activityName;
    private TextView tv_preview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy; without it the finish event below would never
        // arrive.
        EventBus.getDefault().register(this);//注册EventBus
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_fast_cut;
    }

    @Override
    public void initView() {
        super.initView();
        fastcut_top = findViewById(R.id.fastcut_top);
        iv_tutorial_icon1 = findViewById(R.id.iv_tutorial_icon1);
        iv_tutorial_icon = findViewById(R.id.iv_tutorial_icon);
        fastcut_null_view = findViewById(R.id.fastcut_null_view);
        add_video_layout = findViewById(R.id.add_video_layout);
        fastcut_list_view = findViewById(R.id.fastcut_list_view);
        rv_fastcut = findViewById(R.id.rv_fastcut);
        // Four columns, matching the quarter-width tiles that the adapter's holders compute.
        rv_fastcut.setLayoutManager(new GridLayoutManager(this, 4));
        tv_preview = findViewById(R.id.tv_preview);
        fastcut_top.getRightButton().setText("教程");
        fastcut_top.getRightButton().setTextColor(getResources().getColor(R.color.white));
        fastcut_top.getTv_top_title().setTextColor(getResources().getColor(R.color.white));
        ImageTouchHelperCallBack callback = new ImageTouchHelperCallBack();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(rv_fastcut);
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_tutorial_icon.setOnClickListener(this);
        iv_tutorial_icon1.setOnClickListener(this);
        tv_preview.setOnClickListener(this);
        add_video_layout.setOnClickListener(this);
        fastcut_top.getBackButton().setOnClickListener(this);
        fastcut_top.getRightButton().setOnClickListener(this);
        fastcut_top.getBackButton().setBackgroundResource(R.mipmap.shoot_back);//修改返回键
    }

    @Override
    public void initData() {
        super.initData();
        fastcut_top.setTitle("闪剪");
        mAdapter = new FastCutVSelectAdapter(this);
        // Set before the adapter ever receives data so its refreshes can be deferred while this
        // grid is laying out.
        mAdapter.setRecyclerView(rv_fastcut);
        // Lets this screen react after the adapter deletes a clip from the shared list.
        mAdapter.setCallBack(this);
        rv_fastcut.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v == fastcut_top.getRightButton()) {
            VideoShowActivity.startAct(this, AppConfig.getInstance().getmeishevideo2Url() + "/transvideo/2018/05/23/task-1-3ADFEAB1-941E-55FA-AC92-65B6EAE1C204.mp4", 0);
        } else if (v == fastcut_top.getBackButton()) {
            // The on-screen back button and the hardware back key follow the same rule: confirm
            // only when something is selected.
            if (selectData.size() > 0) {
                createDialog();
            } else {
                finish();
            }
        } else if (v == add_video_layout) {
            ExtraMediaActivity.startExtraMediaActivity(this, 4);

        } else if (v == tv_preview) {
            startCreateActivity(selectData, videoType);
        } else if (v == iv_tutorial_icon || v == iv_tutorial_icon1) {
            VideoShowActivity.startAct(this, TutorialUtils.Video_SJ_URL, 7, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectData.size() > 0) {
                createDialog();
            } else {
                finish();
            }
            // Back is always consumed here, so the default behaviour never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void createDialog() {

        // Built once on first use and reused for later back presses.
        if (dialog == null) {
            dialog = new CommonDialog(this, "是否放弃编辑的所有内容", "放弃编辑", true);
            dialog.setRightMsg("是");
            dialog.setLeftMsg("否");
            dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing before finishing keeps the static list from carrying discarded
                    // clips into a later visit.
                    selectData.clear();
                    dialog.dismiss();
                    finish();
                }
            });
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void startCreateActivity(List<MSMediaInfo> selectData, int videoFlag) {
        Intent intent = new Intent(this, ExtraMSSimpleCreateActivity.class);

        //使用文件存储的方式传递多个MSMediaInfo对象
        intent.putExtra("extra_media_selected", FileUtil.getFileFromBytes(MSJsonUtils.toJson(selectData),
                MsCameraUtils.getSelectPath(), "selectData").getAbsolutePath());
        // The clip list itself travels by file path, while these smaller values go in the intent
        // directly.
        intent.putExtra("VideoFlag", videoFlag);
        intent.putExtra("centerType", 4);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        startActivity(intent);

    }


    /**
     * Sends one clip as JSON; position −1 means append, and any other value replaces the clip at
     * that index in selectData.
     */
    public static void startVideoFastCutActivity(Context context, MSMediaInfo info, int position, int videoType) {
        Intent intent = new Intent(context, VideoFastCutActivity.class);
        intent.putExtra("selectData", MSJsonUtils.toJson(info));
        intent.putExtra("position", position);
        intent.putExtra("videoType", videoType);
        context.startActivity(intent);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mMSMediaInfo = null;
        // In this class the clip extras are read only here, so clips are added through later
        // intents delivered to an existing instance.
        if (getIntent() == null || getIntent().getExtras() == null) return;
        String jsonDatas = getIntent().getExtras().getString("selectData", "");
        int position = getIntent().getExtras().getInt("position", -1);

        // Only the first non-zero videoType is kept; later intents cannot change it.
        if (videoType == 0) {
            videoType = getIntent().getExtras().getInt("videoType", 0);
        }

        if (TextUtils.isEmpty(jsonDatas)) return;
        mMSMediaInfo = MSJsonUtils.getData(jsonDatas, MSMediaInfo.class);
        if (mMSMediaInfo == null) return;

        if (position == -1) {
            selectData.add(mMSMediaInfo);
        } else {
            // Replacement is remove-then-insert at the same index, so the order is kept; the index
            // must already exist in selectData.
            selectData.remove(position);
            selectData.add(position, mMSMediaInfo);
        }
        if (selectData.size() > 0) {
            //切换控件
            fastcut_null_view.setVisibility(View.GONE);
            fastcut_list_view.setVisibility(View.VISIBLE);
            // Passing selectData makes the adapter share this list, which is how its deletes reach
            // it.
            mAdapter.setData(selectData);
            tv_preview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Both default to empty strings and are forwarded unchanged to the creation screen.
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Empties the shared static list so the next visit starts with no clips.
        selectData.clear();
    }

    /**
     * Any poster of FinishActicityEvent closes this screen; delivery is on the main thread because
     * it touches the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishActicityEvent finishActicityEvent) {
        finish();
    }


    @Override
    public void callBack(MSMediaInfo info) {
        // The adapter has already removed the clip from selectData, so zero means the last one was
        // deleted; clearing mData also drops the trailing add tile before the empty view is shown.
        if (selectData.size() == 0) {
            fastcut_null_view.setVisibility(View.VISIBLE);
            fastcut_list_view.setVisibility(View.GONE);
            mAdapter.getData().clear();
            tv_preview.setVisibility(View.GONE);
        }

    }

    @Override
    public void longClick(MSMediaInfo info) {

    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }
}
