/*
 * Shows a finished video in a 9:16 box with its cover image and plays it through a PlayerManager
 * bound to the MSVideoView. initView builds the views and the player. initData then reads the
 * extras written by startAct, sizes the cover and gives the URL to the player. Player callbacks
 * and taps show or hide the play icon and the cover together, so the cover is visible whenever
 * playback is stopped or paused. The complete button posts a WHCloseEvent on the default EventBus
 * before finishing, so a subscribed screen can close at the same time.
 */
package library.mv.com.flicker.interestingvideo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.MSGetBarUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import library.mv.com.mssdklibrary.PublishVideoActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.ui.MSVideoView;

import org.greenrobot.eventbus.EventBus;

public class VideoInterestingCompleteActivity extends BaseAcivity implements View.OnClickListener, PlayerManager.PlayerStateListener {
    /**
     * Extra keys shared by startAct and initData. Both must use these constants, or the values
     * read back come out as null or 0.
     */
    public static final String FILEURL = "fileurl";
    public static final String FILERATIO = "fileratio";
    public static final String FILEIMAGE = "fileImage";
    private ImageView backBT;
    private MSVideoView msvv_video_live;
    private RelativeLayout msvv_video_live_rl;
    private CommonDialogNew commonDialog;
    private PlayerManager playMananger;
    private ImageView video_live_play_iv;
    private TextView share_friend, share_friend_quan;
    private EnterpriseCommonDialog camaraDialog;
    private TextView btn_complete;
    private String videoUrl, imageUrl;
    private ImageView video_live_cover_iv;
    private CommonDialogNew tipsDialog;
    private boolean isFirst = true;
    /**
     * Cleared after the first onResume, so the brand-specific tips dialog appears at most once per
     * activity instance.
     */
    private boolean isFrist = true;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_interest_video_complete;
    }

    @Override
    public void initView() {
        super.initView();
        backBT = (ImageView) findViewById(R.id.iv_top_ms_create_back);
        msvv_video_live_rl = (RelativeLayout) findViewById(R.id.msvv_video_live_rl);
        msvv_video_live = (MSVideoView) findViewById(R.id.msvv_video_live);
        video_live_play_iv = (ImageView) findViewById(R.id.video_live_play_iv);
        share_friend_quan = (TextView) findViewById(R.id.share_friend_quan);
        share_friend = (TextView) findViewById(R.id.share_friend);
        btn_complete = (TextView) findViewById(R.id.btn_complete);
        video_live_cover_iv = (ImageView) findViewById(R.id.video_live_cover_iv);
        msvv_video_live.setRender(2);
        // The player is created here and used by initData, every lifecycle method and every click
        // handler. initView must therefore run before any of them.
        playMananger = new PlayerManager(this, msvv_video_live);
        playMananger.setPlayerStateListener(this);
        playMananger.setScaleType("fitParent");
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        intent.getIntExtra(FILERATIO, 0);
        videoUrl = intent.getStringExtra(FILEURL);
        imageUrl = intent.getStringExtra(FILEIMAGE);
        // This LayoutParams object is the video view's own. The size and rules set below describe
        // the video's box, and the same object is then applied to the cover image so the cover
        // matches it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msvv_video_live.getLayoutParams();
        // Height is the screen height minus 230dp and the status bar. For example, a 1920px screen
        // at density 3 (230dp is 690px) with a 72px status bar gives 1158px, and width 1158 * 9 /
        // 16 truncates to 651px.
        params.height = DisplayMetricsUtils.getScreenHeight(this) - DensityUtils.dp2px(this, 230) - MSGetBarUtils.getStatusHeight();
        params.width = params.height * 9 / 16;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        video_live_cover_iv.setLayoutParams(params);
        // The cover gets corners rounded by 4dp, and the same drawable is passed for both drawable
        // arguments.
        MSImageLoader.displayRoundImageCenter(imageUrl, video_live_cover_iv,  DensityUtils.dp2px(this, 4), R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);

        // Only the URL is set here. Playback starts later from a tap on the play icon or on the
        // video, not on its own.
        playMananger.setURL(videoUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tips dialog shows only on the first resume, and only when the lower-cased device
        // brand contains one of the two matched strings.
        if (isFrist) {
            if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo") ||
                    NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo")) {
                PublishVideoActivity.showTipsDialog(this);
            }
        }
        isFrist = false;
    }

    /**
     * Built on first use and reused on later calls. The right button closes it and calls
     * MSUtils.gotoWX; the left button only closes it.
     */
    private void showNotifyCamaraDialog() {
        if (camaraDialog == null) {
            camaraDialog = new EnterpriseCommonDialog(this, true);
            camaraDialog.setLeftButtonOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    camaraDialog.dismiss();
                }
            });
            camaraDialog.setRightButtonOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    camaraDialog.dismiss();
                    MSUtils.gotoWX(VideoInterestingCompleteActivity.this);
                }
            });
        }
        camaraDialog.show();
    }


    /**
     * Checks connectivity first. With no network it shows the play icon and a toast and returns.
     * On mobile data it asks before starting. On Wi-Fi it starts at once and hides the icon.
     */
    private void playView() {
        // 判断是否有网络
        if (!NetStateUtil.hasNetWorkConnection(this)) {
            video_live_play_iv.setVisibility(View.VISIBLE);
            ToastUtil.showToast("请检查网络...");
            return;
        }
        if (!NetStateUtil.hasWifiConnection(this)) {
            // Each call builds a new dialog and stores it in commonDialog, so onDestroy dismisses
            // only the most recent one.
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
                    playMananger.start();
                    video_live_play_iv.setVisibility(View.GONE);
                }
            });
            commonDialog.show();
        } else {
            playMananger.start();
            video_live_play_iv.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        // The video view and its container get separate handling in onClick: the view starts
        // playback and the container pauses it.
        super.initListener();
        backBT.setOnClickListener(this);
        share_friend.setOnClickListener(this);
        share_friend_quan.setOnClickListener(this);
        msvv_video_live_rl.setOnClickListener(this);
        msvv_video_live.setOnClickListener(this);
        video_live_play_iv.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
    }

    /**
     * Launches this screen with the video URL, the ratio and the cover image URL stored under the
     * class's key constants.
     */
    public static void startAct(Context context, String fileurl, int ratio, String fileImage) {
        Intent intent = new Intent(context, VideoInterestingCompleteActivity.class);
        intent.putExtra(FILEURL, fileurl);
        intent.putExtra(FILERATIO, ratio);
        intent.putExtra(FILEIMAGE, fileImage);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback before the player is released. Any dialog still showing is dismissed so
        // its window does not outlive the activity.
        if (playMananger.isPlaying()) {
            playMananger.stop();
        }
        playMananger.onDestroy();
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        if (camaraDialog != null && camaraDialog.isShowing()) {
            camaraDialog.dismiss();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing brings back the icon and the cover. Nothing restarts playback on resume, so the
        // user must tap to continue.
        if (playMananger.isPlaying()) {
            playMananger.pause();
            video_live_play_iv.setVisibility(View.VISIBLE);
            video_live_cover_iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Routes by view id. The play and pause branches check isPlaying first, so repeated taps
        // do nothing extra.
        if (id == R.id.iv_top_ms_create_back) {
            finish();
        } else if (id == R.id.video_live_play_iv || id == R.id.msvv_video_live) {
            if (!playMananger.isPlaying()) {
                playMananger.start();
                video_live_play_iv.setVisibility(View.GONE);
                video_live_cover_iv.setVisibility(View.GONE);
            }
        } else if (id == R.id.msvv_video_live_rl) {
            if (playMananger.isPlaying()) {
                playMananger.pause();
                video_live_play_iv.setVisibility(View.VISIBLE);
                video_live_cover_iv.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.share_friend || id == R.id.share_friend_quan) {
            // On the two matched brands, sharing goes straight to MSUtils.gotoWX. Other devices
            // first see the notify dialog, whose right button makes the same call.
            if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo") ||
                    NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo")) {
                MSUtils.gotoWX(VideoInterestingCompleteActivity.this);
            } else {
                showNotifyCamaraDialog();
            }
        } else if (id == R.id.btn_complete) {
            // Posted before finish so that subscribers such as VideoInterestingShowActivity also
            // finish.
            EventBus.getDefault().post(new WHCloseEvent());
            finish();
        }
    }

    @Override
    public void onComplete() {
        // Completion and errors both return the screen to its idle look, with the play icon and
        // the cover visible.
        video_live_play_iv.setVisibility(View.VISIBLE);
        video_live_cover_iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        video_live_play_iv.setVisibility(View.VISIBLE);
        video_live_cover_iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlay() {
        // Hides the icon and the cover when playback actually begins, whichever path started it.
        video_live_play_iv.setVisibility(View.GONE);
        video_live_cover_iv.setVisibility(View.GONE);
    }
    @Override
    public void onLoading() {

    }
}
