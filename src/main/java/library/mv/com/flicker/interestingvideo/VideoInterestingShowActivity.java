/*
 * Plays a video from an intent URL in a 9:16 box. The box is fitted to its container after layout,
 * and two border views and a background image are sized to match it. The first start comes from a
 * runnable posted in initData and goes through playView's network checks. Later returns resume
 * playback from onResume. isFirst and isPause carry lifecycle state into those paths and into
 * onPlay. The activity registers on the default EventBus in onCreate, unregisters in onDestroy,
 * and finishes when a WHCloseEvent arrives.
 */
package library.mv.com.flicker.interestingvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.ui.MSVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoInterestingShowActivity extends BaseAcivity implements View.OnClickListener, PlayerManager.PlayerStateListener {
    public static final String FILEURL = "fileurl";
    public static final String FILERATIO = "fileratio";
    private ImageView backBT;
    private TextView videoCreateTV;
    private MSVideoView msvv_video_live;
    private RelativeLayout msvv_video_live_rl;
    private CommonDialogNew commonDialog;
    private PlayerManager playMananger;
    private ImageView video_live_play_iv;
    /**
     * Set false at the end of the first onResume. That first resume is skipped because the
     * runnable posted in initData starts playback itself.
     */
    private boolean isFirst = true;
    /**
     * True between onPause and onResume. onPlay reads it to pause any start that lands while the
     * screen is in the background.
     */
    private boolean isPause;
    String url;
    View green_border_v, red_border_v, msvv_video_live_v;
    ImageView background_iv;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_interest_video_show;
    }

    @Override
    public void initView() {
        super.initView();
        backBT = (ImageView) findViewById(R.id.iv_top_ms_create_back);
        videoCreateTV = (TextView) findViewById(R.id.video_create_tv);
        msvv_video_live_rl = (RelativeLayout) findViewById(R.id.msvv_video_live_rl);
        msvv_video_live = (MSVideoView) findViewById(R.id.msvv_video_live);
        video_live_play_iv = (ImageView) findViewById(R.id.video_live_play_iv);
        msvv_video_live.setRender(2);
        playMananger = new PlayerManager(this, msvv_video_live);
        playMananger.setPlayerStateListener(this);
        playMananger.setScaleType("fitParent");
        green_border_v = findViewById(R.id.green_border_v);
        red_border_v = findViewById(R.id.red_border_v);
        background_iv = (ImageView) findViewById(R.id.background_iv);
        msvv_video_live_v = findViewById(R.id.msvv_video_live_v);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        intent.getIntExtra(FILERATIO, 0);
        url = intent.getStringExtra(FILEURL);
        // Posted so it runs after the first layout pass, when the container's getWidth and
        // getHeight return real sizes instead of 0. Setting the URL and the first playback attempt
        // also wait for it.
        backBT.post(new Runnable() {
            @Override
            public void run() {
                // The usable area is the container minus 20dp of width and 10dp of height.
                int showWidth = msvv_video_live_rl.getWidth() - DensityUtils.dp2px(VideoInterestingShowActivity.this, 20);
                int showHeight = msvv_video_live_rl.getHeight() - DensityUtils.dp2px(VideoInterestingShowActivity.this, 10);
                // The cross-multiplied test avoids division and is true when the area is wider
                // than 9:16, so height limits the box. For example, showWidth 1020 and showHeight
                // 1470 give 16320 > 13230, so the height is 1470 and the width 1470 * 9 / 16
                // truncates to 826.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msvv_video_live.getLayoutParams();
                // 按 9:16 适配可用区域
                if (showWidth * 16 > showHeight * 9) {
                    params.height = showHeight;
                    params.width = showHeight * 9 / 16;
                } else {
                    // Otherwise width limits the box. Height becomes width * 16 / 9, which cannot
                    // exceed showHeight on this branch.
                    params.width = showWidth;
                    params.height = showWidth * 16 / 9;
                }
                msvv_video_live.setLayoutParams(params);

                // Both border views and the background image copy the video's final width and
                // height.
                RelativeLayout.LayoutParams params_green = (RelativeLayout.LayoutParams) green_border_v.getLayoutParams();
                params_green.height = params.height;
                params_green.width = params.width;
                green_border_v.setLayoutParams(params_green);

                RelativeLayout.LayoutParams params_red = (RelativeLayout.LayoutParams) red_border_v.getLayoutParams();
                params_red.height = params.height;
                params_red.width = params.width;
                red_border_v.setLayoutParams(params_red);

                RelativeLayout.LayoutParams params_background = (RelativeLayout.LayoutParams) background_iv.getLayoutParams();
                params_background.height = params.height;
                params_background.width = params.width;
                background_iv.setLayoutParams(params_background);
                // The URL is set and playback tried only once the box is sized. isResume false
                // lets the mobile-data prompt appear.
                playMananger.setURL(url);
                playView(false);
            }
        });

    }

    /**
     * With no network it shows the play icon and a toast and returns. On mobile data, a first
     * start asks for confirmation through a new dialog, while a resume only shows the play icon
     * and waits for a tap. On Wi-Fi it starts directly.
     */
    private void playView(boolean isResume) {
        // 判断是否有网络
        if (!NetStateUtil.hasNetWorkConnection(this)) {
            video_live_play_iv.setVisibility(View.VISIBLE);
            ToastUtil.showToast("请检查网络...");
            return;
        }
        if (!NetStateUtil.hasWifiConnection(this)) {
            if (!isResume) {
                commonDialog = new CommonDialogNew(this, "视频播放需要耗费5M流量，建议在WIFI环境观看哦", "温馨提示", true);
                commonDialog.setLeftMsg("取消");
                commonDialog.setLeftButtonOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
                commonDialog.setRightMsg("继续");
                commonDialog.setRightButtonOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                        // When getCurrentState returns -1, the URL is set again before start. The
                        // Wi-Fi path and the play-icon tap use the same check.
                        if (playMananger.getCurrentState() == -1) {
                            playMananger.setURL(url);
                        }
                        playMananger.start();
                        video_live_play_iv.setVisibility(View.GONE);
                    }
                });
                commonDialog.show();
            } else {
                video_live_play_iv.setVisibility(View.VISIBLE);
            }
        } else {
            if (playMananger.getCurrentState() == -1) {
                playMananger.setURL(url);
            }
            playMananger.start();
            video_live_play_iv.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        backBT.setOnClickListener(this);
        videoCreateTV.setOnClickListener(this);
        msvv_video_live_rl.setOnClickListener(this);
        video_live_play_iv.setOnClickListener(this);
        msvv_video_live_v.setOnClickListener(this);
    }

    /**
     * Launches this screen with the video URL and the ratio stored under the class's key
     * constants.
     */
    public static void startAct(Context context, String fileurl, int ratio) {
        Intent intent = new Intent(context, VideoInterestingShowActivity.class);
        intent.putExtra(FILEURL, fileurl);
        intent.putExtra(FILERATIO, ratio);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playMananger.isPlaying()) {
            playMananger.stop();
        }
        playMananger.onDestroy();
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        // Undoes the registration made in onCreate, so the bus keeps no reference to the finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set even when nothing is playing, so a start that is still in progress is caught in
        // onPlay.
        isPause = true;
        if (playMananger.isPlaying()) {
            playMananger.pause();
            video_live_play_iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Later resumes restart playback through playView(true), which never shows the mobile-data
        // dialog.
        if (!isFirst && !playMananger.isPlaying()) {
            playView(true);
        }
        isFirst = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_top_ms_create_back) {
            finish();
        } else if (id == R.id.video_create_tv) {
            // Opens the create screen without finishing this one.
            VideoInterestingCreateActivity.startInterestVideoActivity(this);
        } else if (id == R.id.video_live_play_iv) {
            // 无网络
            if (!NetStateUtil.hasNetWorkConnection(this)) {
                video_live_play_iv.setVisibility(View.VISIBLE);
                ToastUtil.showToast("请检查网络...");
                return;
            }
            // A tap on the play icon checks only for some network. It skips the Wi-Fi prompt and
            // starts even on mobile data.
            if (playMananger.getCurrentState() == -1) {
                playMananger.setURL(url);
            }
            if (!playMananger.isPlaying()){
                playMananger.start();
                video_live_play_iv.setVisibility(View.GONE);
            }
        } else if (id == R.id.msvv_video_live_rl || id == R.id.msvv_video_live_v) {
            // Taps on the container or the overlay view pause playback and show the play icon;
            // they never start it.
            if (playMananger.isPlaying()) {
                playMananger.pause();
                video_live_play_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onComplete() {
        // Completion and errors show the play icon again. The background image stays hidden once
        // onPlay has run.
        video_live_play_iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        video_live_play_iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlay() {
        video_live_play_iv.setVisibility(View.GONE);
        background_iv.setVisibility(View.GONE);
        // If the activity was paused before playback actually began, playback is paused right away
        // and the play icon shown, so the video does not keep playing behind another screen.
        if (isPause){
            if (playMananger.isPlaying()){
                playMananger.pause();
                video_live_play_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so a WHCloseEvent posted while this
        // screen sits in the back stack still reaches it.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread and finishes this screen when the complete screen posts
     * WHCloseEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WHCloseEvent event) {
        finish();
    }
}
