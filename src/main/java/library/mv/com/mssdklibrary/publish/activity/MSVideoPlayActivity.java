/*
 * Previews a freshly generated video and lets the user publish it, save a copy to the device
 * gallery, or leave through a small pop-up that either returns to the editor or opens the main
 * screen. The intent extras read in initParams decide what the rest does. localPath goes to a
 * PlayerManager, which runs playback, the seek bar and the time labels. sceneType, publishType and
 * remainHdCount pick which membership and HD-quota checks run before publishing or saving. Saving
 * pauses playback, shows a progress dialog and copies the file on a pool thread in 1 KB chunks;
 * progress and the outcome are posted back to the UI thread. The dialog's cancel callback sets a
 * flag that the copy loop polls between chunks.
 */
package library.mv.com.mssdklibrary.publish.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.MSGetBarUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DateFormat;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.AMSCreateActivity;
import library.mv.com.flicker.enterprisetemplate.controller.EnterpriseStatisticalController;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateBottomCallback;
import library.mv.com.flicker.newtemplate.view.SystemVolumeControlView;
import library.mv.com.fusionmedia.manager.ICopyProgressCallback;
import library.mv.com.guide.NewGuideManager;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.PublishVideoActivityNew;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.SaveDraftControl;
import library.mv.com.mssdklibrary.controler.autosavedraf.AutoSaveDrafControl;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.mark.MarkModel;
import library.mv.com.mssdklibrary.mark.interfaces.IExchangeCallBack;
import library.mv.com.mssdklibrary.publish.HDDialog;
import library.mv.com.mssdklibrary.publish.IBtnClickCallBack;
import library.mv.com.mssdklibrary.publish.SaveLocalModel;
import library.mv.com.mssdklibrary.publish.UploadDB;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;
import library.mv.com.mssdklibrary.ui.MSVideoView;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;
import library.mv.com.mssdklibrary.utils.SingleMediaScanner;
import library.mv.com.mssdklibrary.widget.PublishDialog;

import media.IjkVideoView;

public class MSVideoPlayActivity extends AMSCreateActivity implements View.OnClickListener, PlayerManager.PlayerStateListener, PublishDialog.CancelUploadCallback, ITemplateBottomCallback, SaveDraftControl.ISaveDraftListener {
    private AlphaImageView video_play;
    private MSVideoView msvv_video_live;
    private SeekBar play_seekbar;

    private TextView tv_play_progress;
    private TextView tv_play_time_total;
    private TextView publish_tv;
    private TextView save_loacl_tv;
    private ImageView iv_clip_pay_center;
    private ImageView back_iv;
    private ImageView iv_clip_volume;
    private PlayerManager playMananger;
    private String localPath;
    private int tempId;
    /**
     * Time in milliseconds of the last progress value passed to the dialog; copyProgress uses it
     * to let through at most one update per 200 ms.
     */
    private long lastProgressTime = 0;
    private RelativeLayout title_rl;
    private RelativeLayout video_bottom_rl;
    private SystemVolumeControlView volumeControlView;

    private String activityId;
    private String activityName;
    private String activityDesc;
    private String sceneDate;
    private String poster_id;


    /**
     * Becomes true after copyToLocal charges one HD use, so a second save in the same session is
     * not charged again. It is also sent to the publish screen as 0 when true and 1 when false.
     */
    private boolean isUsedHD = false;
    private int publishType;
    private int poster_type;
    /**
     * Remaining HD publishes passed in by the caller. Publish and save are blocked at zero or
     * below, and a successful exchange in the HD dialog adds one.
     */
    private int remainHdCount;
    private int sceneType;

    /**
     * Set by cancelUpload and polled by copyFile before each chunk is written; copyToLocal resets
     * it to false before every new copy.
     */
    private boolean isCanceled;
    private SaveLocalModel saveModel;
    private PublishDialog uploadDialog;

    private MarkModel markModel;
    /**
     * Flag strings compared against the flag that HDDialog reports; only the exchange flag is
     * acted on here.
     */
    public static String buy_mark = "buy_mark";
    public static String exchange = "exchange";
    private RelativeLayout prompt_make_7_rl;
    private View close_publish_view;
    private TextView tip_tv;
    private ICopyProgressCallback iCopyProgressCallback;

    public void setiCopyProgressCallback(ICopyProgressCallback iCopyProgressCallback) {
        this.iCopyProgressCallback = iCopyProgressCallback;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_publsh_video;
    }

    /**
     * 启动预览视频页面
     *
     * @param activity
     * @param activityId
     * @param activityName
     * @param activityDesc
     * @param type         : 是否需要高清
     * @param remainCount
     * @param localPath
     */
    public static void startActivity(Activity activity, String activityId, String activityName, String activityDesc, int type, int remainCount, String localPath,
                                     int sceneType, String sceneDate, int poster_type, String poster_id, int tempId) {
        // Starts this screen for a result with request code 0. Unlike the shorter overload, it
        // also carries the scene, poster and template extras.
        Intent intent = new Intent();
        intent.setClass(activity, MSVideoPlayActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("activityDesc", activityDesc);
        intent.putExtra("publishType", type);
        intent.putExtra("remainHdCount", remainCount);
        intent.putExtra("localPath", localPath);

        intent.putExtra("sceneType", sceneType);
        intent.putExtra("sceneDate", sceneDate);
        intent.putExtra("poster_type", poster_type);
        intent.putExtra("poster_id", poster_id);
        intent.putExtra("tempId", tempId);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Omits the scene extras, so initParams falls back to sceneType 0, poster_type 2, tempId 0 and
     * empty sceneDate and poster_id.
     */
    public static void startActivity(Activity activity, String activityId, String activityName, String activityDesc, int type, int remainCount, String localPath) {
        Intent intent = new Intent();
        intent.setClass(activity, MSVideoPlayActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("activityDesc", activityDesc);
        intent.putExtra("publishType", type);
        intent.putExtra("remainHdCount", remainCount);
        intent.putExtra("localPath", localPath);

        activity.startActivityForResult(intent, 0);
    }

    /**
     * Reads the launch extras with defaults, so a missing key never leaves a field null.
     * publishType defaults to 3 and remainHdCount to 0.
     */
    @Override
    public void initParams(Bundle intent) {
        super.initParams(intent);
        publishType = intent.getInt("publishType", 3);
        remainHdCount = intent.getInt("remainHdCount", 0);
        activityDesc = intent.getString("activityDesc", "");
        activityId = intent.getString("activityId", "");
        activityName = intent.getString("activityName", "");
        localPath = intent.getString("localPath", "");

        sceneDate = intent.getString("sceneDate", "");
        poster_id = intent.getString("poster_id", "");

        sceneType = intent.getInt("sceneType", 0);
        poster_type = intent.getInt("poster_type", 2);
        tempId = intent.getInt("tempId", 0);

    }

    @Override
    public void initListener() {
        super.initListener();
        // A tap on the video surface toggles between play and pause, matching the centre button;
        // the up and down gestures are ignored.
        msvv_video_live.setTouchCallback(new IjkVideoView.UpAndDownCallback() {
            @Override
            public void up() {

            }

            @Override
            public void down() {

            }

            @Override
            public void click() {
                if (playMananger.isPlaying()) {
                    playMananger.pause();
                    setPlayState(false);
                } else {
                    playMananger.start();
                    setPlayState(true);
                }
            }
        });
        video_play.setOnClickListener(this);
        iv_clip_volume.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        publish_tv.setOnClickListener(this);
        save_loacl_tv.setOnClickListener(this);
        iv_clip_pay_center.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        title_rl = findViewById(R.id.title_rl);
        back_iv = findViewById(R.id.back_iv);
        msvv_video_live = findViewById(R.id.vsv_video);
        play_seekbar = findViewById(R.id.play_seekbar);
        tv_play_progress = findViewById(R.id.tv_play_progress);
        tv_play_time_total = findViewById(R.id.tv_play_time_total);
        publish_tv = findViewById(R.id.publish_tv);
        save_loacl_tv = findViewById(R.id.save_loacl_tv);
        iv_clip_pay_center = findViewById(R.id.iv_clip_pay_center);
        iv_clip_volume = findViewById(R.id.iv_clip_volume);
        video_bottom_rl = findViewById(R.id.video_bottom_rl);

        prompt_make_7_rl = findViewById(R.id.prompt_make_7_rl);
        close_publish_view = findViewById(R.id.close_publish_view);

        tip_tv = findViewById(R.id.tip_tv);

        video_play = findViewById(R.id.video_play);
        msvv_video_live.setRender(2);
        playMananger = new PlayerManager(this, msvv_video_live);
        playMananger.setPlayerStateListener(MSVideoPlayActivity.this);
        playMananger.setScaleType("fitParent");
        // From here on PlayerManager updates the seek bar and both time labels itself; this
        // activity only changes the play and pause icons.
        playMananger.setSeekBar(play_seekbar);
        playMananger.setTimeText(tv_play_progress, tv_play_time_total);

        // Must run before any back press, because onClick and onBackPressed show, hide and check
        // popupWindow.
        initPopWindow();
        // The publish prompt overlay appears only when the guide manager says page 8 is due; the
        // close view is wired only in that case.
        if (NewGuideManager.isShowGuideByPage(8)) {
            prompt_make_7_rl.setVisibility(View.VISIBLE);
            close_publish_view.setOnClickListener(this);
        }

        // The HD-cost tip appears only for sceneType 0 with a logged-in user. Super and company
        // members see no tip, common members are told that publishing costs one HD use, and other
        // logged-in users are told that saving or publishing costs one. This method reads
        // sceneType, so initParams must already have run.
        if (sceneType == 0) {
            if (UserInfo.getUser().isLogin()) {
                if (UserInfo.getUser().getUserInfo().isSuperMember() || UserInfo.getUser().getUserInfo().isCompanyMember()) {
                    tip_tv.setVisibility(View.INVISIBLE);
                } else if (UserInfo.getUser().getUserInfo().isCommonMember()) {
                    tip_tv.setText("提示：发布后会扣除高清发布1次");
                    tip_tv.setVisibility(View.VISIBLE);
                } else {
                    tip_tv.setText("提示：保存、发布后会扣除高清发布1次");
                    tip_tv.setVisibility(View.VISIBLE);
                }
            } else {
                tip_tv.setVisibility(View.INVISIBLE);
            }
        } else {
            tip_tv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        markModel = new MarkModel();
        // Playback starts as soon as the URL is set, and the icons are switched to the playing
        // state to match.
        playMananger.setURL(localPath);
        if (!playMananger.isPlaying()) {
            playMananger.start();
            setPlayState(true);
        }

        saveModel = new SaveLocalModel();
        AnalysysConfigUtils.browse_page("生成作品页面");
    }

    //是否为普通会员
    private boolean isCommonMember() {
        // True only when the common-member flag is set and neither the company nor the super flag
        // is, so higher tiers never count as common.
        if (!UserInfo.getUser().getUserInfo().isCompanyMember() &&
                !UserInfo.getUser().getUserInfo().isSuperMember() && UserInfo.getUser().getUserInfo().isCommonMember()) {
            return true;
        }
        return false;
    }

    /**
     * Offers an HD exchange. Only the exchange flag triggers a request. Loading dialog 2 closes on
     * success and on failure, and only success adds one to remainHdCount, so the next publish or
     * save check can pass.
     */
    private void showHDDialog() {
        HDDialog dialog = new HDDialog(this, true);
        dialog.setBtnCallBack(new IBtnClickCallBack() {
            @Override
            public void btnClick(String flag, int exchangeCount) {
                if (flag.equals(exchange)) {
                    showLoaddingDialog(2);
                    markModel.setExchangeCallBack(new IExchangeCallBack() {
                        @Override
                        public void onSuccess() {
                            dissmissLoaddingDialog(2);
                            ToastUtils.showShort("兑换成功");
                            remainHdCount++;
                        }

                        @Override
                        public void onFail(String errorMsg, int errorCode) {
                            dissmissLoaddingDialog(2);
                            ToastUtils.showShort("兑换失败");
                        }
                    });
                    markModel.getVitalityValueExpense(exchangeCount);
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Places the menu near the top of the title bar and dims the window to 0.6; the dismiss
     * listener set in initPopWindow restores it to 1. At density 2, width is 270 px and
     * paddingRight 50 px, so the x offset is -135 - 50 = -185 px, and y is the status bar height
     * plus 30 px.
     */
    private void showPopwindow() {
        if (popupWindow != null) {
            int width = DensityUtils.dp2px(this, 135);
            int paddingRight = DensityUtils.dp2px(this, 25);
            int marginTop = DensityUtils.dp2px(this, 15);
            setBackgroundAlpha(0.6f);
            popupWindow.showAtLocation(title_rl, Gravity.TOP, -width / 2 - paddingRight, MSGetBarUtils.getStatusHeight() + marginTop);
        }
    }

    /**
     * Membership upsell dialog: the right button opens the member page, and the left button only
     * dismisses.
     */
    private void showDialog(String content) {
        CommonDialogNew dialog = new CommonDialogNew(this, content, "开通会员", false);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("确定");
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoMemberUtils.startVipActivity(MSVideoPlayActivity.this, GoMemberUtils.PublishView_1);
            }
        });
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Routes each click by comparing the view with the stored references, including go_editor and
     * go_create from the pop-up.
     */
    @Override
    public void onClick(View v) {
        if (v == back_iv) {
            // For sceneType 0 or 8 the back icon toggles the pop-up menu; any other scene finishes
            // at once. The hardware back key in onBackPressed toggles the menu only for scene 0.
            if (sceneType == 0 || sceneType == 8) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopwindow();
                }
            } else {
                finish();
            }
        } else if (v == iv_clip_volume) {
            showModifyVolumeView();
        } else if (v == publish_tv) {
            // Records an analytics event for the publish button before any login or quota check,
            // so it is logged even when publishing is then refused.
            Map<String, Object> map = new HashMap<>();
            map.put(AnalysysConfigUtils.page_name, "生成作品页面");
            map.put(AnalysysConfigUtils.btn_name, "发布到社区");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.compound_btn, map);

            prompt_make_7_rl.setVisibility(View.GONE);
            // When checkAndLogin returns false, publishing stops here and nothing further happens
            // on this click.
            if (!UserInfo.getUser().checkAndLogin(this)) {
                return;
            }
            // Non-members are capped below 30 minutes. For example, a duration of 1,800,000,000
            // gives exactly 30.0 minutes, so the upsell dialog opens instead of publishing.
            if (!UserInfo.getUser().isHasMember()) {
                // 时长单位为微秒，换算成分钟
                float videoTime = MSMaterilControl.getInstance().getDuration() / 60000000F;
                if (videoTime >= 30) {
                    showDialog("不限视频时长为会员专享特权，开通会员可无限次使用，立即开通会员？");
                    return;
                }
            }

            // The HD quota applies only to publishType 1 in scene 0, and only to non-members and
            // common members. With zero or fewer uses left, the exchange dialog opens instead of
            // the publish screen.
            if (publishType == 1 && sceneType == 0) {
                if (!UserInfo.getUser().isHasMember() || isCommonMember()) {
                    if (remainHdCount <= 0) {
                        showHDDialog();
                        return;
                    }
                }
            }
            EnterpriseStatisticalController.userActionStatistic(EnterpriseStatisticalController.USER_ACT_TYPE_TO_PUBLISH, "", "");
            //发布
            if (sceneType == 0) {
                // Scene 0 and scene 8 use different publish overloads; any other scene logs the
                // statistic but opens nothing. isUsedHD goes as 0 once a save has already charged
                // an HD use, and as 1 otherwise.
                PublishVideoActivityNew.startActivity(this, activityId, activityName, activityDesc, localPath, isUsedHD ? 0 : 1, publishType);
            } else if (sceneType == 8) {
                PublishVideoActivityNew.startActivity(this, tempId, activityId, activityName, sceneType, poster_type, poster_id, localPath, isUsedHD ? 0 : 1, publishType);
            }
        } else if (v == save_loacl_tv) {
            Map<String, Object> map = new HashMap<>();
            map.put(AnalysysConfigUtils.page_name, "生成作品页面");
            map.put(AnalysysConfigUtils.btn_name, "保存到本地");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.compound_btn, map);

            // The save check is narrower than the publish check. It blocks only non-members in
            // scene 0 with no HD uses left; common members go straight to copyToLocal.
            if (publishType == 1) {
                if (sceneType == 0 && !UserInfo.getUser().isHasMember() &&
                        remainHdCount <= 0) {
                    showHDDialog();
                } else {
                    copyToLocal();
                }
            } else {
                copyToLocal();
            }
        } else if (v == iv_clip_pay_center) {
            if (playMananger.isPlaying()) {
                playMananger.pause();
                setPlayState(false);
            } else {
                playMananger.start();
                setPlayState(true);
            }
        } else if (v == close_publish_view) {
            prompt_make_7_rl.setVisibility(View.GONE);
        } else if (v == go_editor) {
            if (playMananger.isPlaying()) {
                playMananger.stop();
            }
            playMananger.onDestroy();
            deleteFiles(localPath);
            setResult(5);
            finish();
        } else if (v == go_create) {
            try {
                if (playMananger.isPlaying()) {
                    playMananger.stop();
                }
                playMananger.onDestroy();
                Intent intent = new Intent();
                intent.setClass(this, Class.forName("com.ms.app.activity.MainNewActivity"));
                intent.putExtra("selected_tab", 4);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                deleteFiles(localPath);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == video_play) {
            if (playMananger.isPlaying()) {
                playMananger.pause();
                setPlayState(false);
            } else {
                playMananger.start();
                setPlayState(true);
            }
        }

    }

    /**
     * Changes only the icons, showing the pause glyph and hiding the big play button while
     * playing. It never starts or stops the player.
     */
    public void setPlayState(boolean isPlaying) {
        if (isPlaying) {
            iv_clip_pay_center.setImageResource(R.mipmap.clip_suspended_1);
            video_play.setVisibility(View.GONE);
        } else {
            iv_clip_pay_center.setImageResource(R.mipmap.clip_pay_center);
            video_play.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the destination exists and is longer than 20 bytes. It returns false
     * on cancellation, on an IOException, or when the copy is too short. Both streams are closed
     * in finally on every path, including the early cancel return.
     */
    public boolean copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            File file = new File(newPath);

            if (!file.exists()) {
                file.createNewFile();
            }

            File oldFile = new File(oldPath);
            long size = oldFile.length();
            long count = 0;
            int byteRead = 0;
            inStream = new FileInputStream(oldFile); //读入原文件
            fs = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            // Reads in 1 KB chunks and checks the cancel flag before each write, so a cancel stops
            // the copy within one chunk.
            while ((byteRead = inStream.read(buffer)) > 0) {
                if (isCanceled) {
                    return false;
                }
                count += byteRead;
                int progress = 0;
                fs.write(buffer, 0, byteRead);
                // For an empty source no progress is reported. Otherwise, with a 2048-byte file,
                // the first chunk gives 1024*100/2048 = 50, and the second reaches the full size
                // and is reported as 99, never 100.
                if (size > 0) {
                    if (count < size)
                        progress = (int) (count * 100 / size);
                    else
                        progress = 99;
                    copyProgress(progress);
                }
            }

            if (file.exists() && file.length() > 20) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Registers this activity as the cancel callback, so the dialog's cancel action reaches
     * cancelUpload. The titles are set after show().
     */
    public void showDialog() {
        uploadDialog = new PublishDialog(this, R.style.public_dialog);
        uploadDialog.setCallback(this);
        uploadDialog.show();
        uploadDialog.setTitle("保存过程中为避免失败，请不要切换到桌面或其他app");
        uploadDialog.setDialogTitle("视频保存中");
    }


    /**
     * Runs on the copy thread. A value of 100 is dropped, updates within 200 ms of the last
     * accepted one are skipped, and the rest are posted to the UI thread as a fraction, so 50
     * becomes 0.5.
     */
    public void copyProgress(final int progress) {
        if (progress == 100) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        if (currentTime - lastProgressTime > 200) {
            lastProgressTime = currentTime;
        } else {
            return;
        }

        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.setProgress(progress / 100.0F);
                }
            }
        });
    }

    /**
     * Steps run in this order: pause playback, clear the cancel flag, show the progress dialog,
     * charge HD if needed, then copy in the background. The dialog has to exist before the copy
     * starts, because progress and completion look it up.
     */
    private void copyToLocal() {
        if (playMananger.isPlaying()) {
            playMananger.pause();
            setPlayState(false);
        }
        isCanceled = false;
        showDialog();

        if (sceneType == 0) {
            // Charges one HD use only for publishType 1, for non-members, and only once per screen
            // thanks to isUsedHD.
            if (publishType == 1 && !isUsedHD && !UserInfo.getUser().isHasMember()) {
                markModel.getHDuploadExpense();
                isUsedHD = true;
            }
        }

        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // The copy is named after the current time inside the publish folder, and the
                // folder is created if it is missing.
                final String newPath = MsCameraUtils.getPublishVoidePath() + DateFormat.getCurrentTime() + ".mp4";
                File path = new File(MsCameraUtils.getPublishVoidePath());
                if (!path.exists()) {
                    path.mkdirs();
                }

                // Runs off the UI thread. A false result, including one caused by cancellation,
                // leads to the failure toast below.
                boolean flag = copyFile(localPath, newPath);
                if (flag) {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (uploadDialog != null && uploadDialog.isShowing()) {
                                uploadDialog.dismiss();
                            }
                            // Runs a media scan on the new file so the gallery lists it.
                            refreshToLocal(newPath);

                            showSuccessMsg();
                            EnterpriseStatisticalController.userActionStatistic(EnterpriseStatisticalController.USER_ACT_TYPE_SAVE_LOCAL, "", "");
                        }
                    });

                } else {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (uploadDialog != null && uploadDialog.isShowing()) {
                                uploadDialog.dismiss();
                            }
                            ToastUtils.showShort("保存失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Updates the shared draft when MSCreateActivity.mDraftInfo is set, and otherwise creates a
     * new one. onSaveDraftCallBack then stores the result, and the temporary auto-save cache is
     * cleared afterwards.
     */
    private void saveDraft() {
        SaveDraftControl saveDraftControl = new SaveDraftControl();
        if (MSCreateActivity.mDraftInfo != null) {
            saveDraftControl.updateDraft(MSCreateActivity.mDraftInfo, this);
        } else {
            saveDraftControl.saveDraft(this);
        }
        AutoSaveDrafControl.clearTempCacheDraf();
    }

    /**
     * Reports the audio ID for statistics, which is null when there is no edit data, and then
     * shows the save toast.
     */
    private void showSuccessMsg() {
        String audioID = null;
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            audioID = editData.getAudioID();
        }
        saveModel.statisticsAudio(audioID);

        String str = "保存成功";
        // On two specific device brands, the toast also tells the user where to find the saved
        // video.
        if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo") ||
                NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo")) {
            str = "保存成功，请到“文件管理”>“视频”查看";
        }
        ToastUtils.showShort(str);
    }

    /**
     * 刷新相册到本地
     *
     * @param newPath
     */
    public void refreshToLocal(String newPath) {
        // The media scanner runs only when the path still exists on disk.
        File file = new File(newPath);
        if (file.exists()) {
            new SingleMediaScanner(AppConfig.getInstance().getContext(), newPath);
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 文件路径
     */
    public void deleteFiles(String filePath) {
        // A null or empty path is ignored, and any exception during deletion is swallowed.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            try {
                if (file.exists()) {
                    file.delete();
                    refreshToLocal(filePath);
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * When playback reaches the end, the play button is shown again.
     */
    @Override
    public void onComplete() {
        setPlayState(false);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onLoading() {
    }

    /**
     * Keeps the icons and the player in step when the manager reports that playback began,
     * starting it if it is not already running.
     */
    @Override
    public void onPlay() {
        setPlayState(true);
        if (!playMananger.isPlaying()) {
            playMananger.start();
        }
    }

    @Override
    public void onBackPressed() {
        // In scene 0 the back key only toggles the pop-up menu. Every other scene stops and
        // releases the player before the default back handling closes the screen.
        if (sceneType == 0) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                showPopwindow();
            }
        } else {
            if (playMananger.isPlaying()) {
                playMananger.stop();
            }
            playMananger.onDestroy();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Leaving the screen pauses playback and closes the pop-up; closing it also restores the
     * window alpha through the dismiss listener.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (playMananger.isPlaying()) {
            playMananger.pause();
            setPlayState(false);
        }

        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Called from the progress dialog. The copy loop sees the flag, copyFile returns false, and
     * the failure path dismisses the dialog.
     */
    @Override
    public void cancelUpload() {
        isCanceled = true;
    }

    /**
     * The volume panel is created once and then reused; later calls only rebind it to the current
     * player.
     */
    private void showModifyVolumeView() {
        video_bottom_rl.setVisibility(View.VISIBLE);
        if (volumeControlView != null) {
            volumeControlView.bindData(playMananger);
        } else {
            video_bottom_rl.removeAllViews();
            volumeControlView = new SystemVolumeControlView(this);
            volumeControlView.setBottomCallback(this);
            video_bottom_rl.addView(volumeControlView);
            volumeControlView.bindData(playMananger);
        }
    }

    /**
     * Both the cancel and submit callbacks only hide the volume panel and leave the player
     * untouched.
     */
    @Override
    public void cancelEdit(int editType, Object value, Object info) {
        video_bottom_rl.setVisibility(View.GONE);
    }

    @Override
    public void submitEdit(int editType, Object value, Object editInfo) {
        video_bottom_rl.setVisibility(View.GONE);
    }

    /**
     * Pop-up menu and its two entries, built in initPopWindow. onClick compares clicked views
     * against go_editor and go_create.
     */
    private PopupWindow popupWindow;
    private View go_editor;
    private View go_create;

    /**
     * Builds the focusable back-menu pop-up at 131 dp wide with its height wrapping the content,
     * and wires both entries to onClick. Its dismiss listener undoes the dimming applied in
     * showPopwindow.
     */
    private void initPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_publish_title, null, false);

        go_editor = contentView.findViewById(R.id.go_editor);
        go_create = contentView.findViewById(R.id.go_create);
        go_editor.setOnClickListener(this);
        go_create.setOnClickListener(this);

        int width = DensityUtils.dp2px(this, 131);
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击外面的控件也可以使得PopUpWindow dimis
        popupWindow.setOutsideTouchable(true);
        //可以响应触摸
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复背景透明度
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, which is how the screen is dimmed while
        // the pop-up is open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Keeps the saved draft in MSCreateActivity.mDraftInfo only on success with a non-null draft,
     * so a later saveDraft updates it instead of creating another.
     */
    @Override
    public void onSaveDraftCallBack(boolean isSuccess, DraftInfo mDraftInfo) {
        if (isSuccess && mDraftInfo != null) {
            MSCreateActivity.mDraftInfo = mDraftInfo;
        }
    }

    /**
     * Static clean-up of the generated-video folder. With no upload records, the whole folder is
     * deleted. Otherwise each file is matched by name against the upload records.
     */
    public static void clearFilesInitApp() {
        try {
            String videoPath = MsCameraUtils.getGenerateVideoPath();
            File file = new File(videoPath);
            if (file.exists() && file.isDirectory()) {
                Map<String, UploadDto> uploadData = UploadDB.getInstance().getUpLoadingData();
                // Deletes the whole folder when the upload table returns null or is empty.
                if (uploadData == null || uploadData.isEmpty()) {
                    FileUtil.deleteDir(videoPath);
                    return;
                }
                File[] files = file.listFiles();
                if (files != null && file.length() > 0) {
                    List<String> deleteFiles = new ArrayList<>();
                    for (File f : files) {
                        // Files with a record are deleted only when that upload finished with
                        // SUCCESS, and that record is removed as well. Unfinished uploads keep
                        // their files, and files with no record are always deleted.
                        if (uploadData.containsKey(f.getName())) {
                            UploadDto uploadData1 = uploadData.get(f.getName());
                            if (uploadData1.resultStatus == UploadDto.SUCCESS) {
                                deleteFiles.add(f.getAbsolutePath());
                                UploadDB.getInstance().deleteData(uploadData1.taskId);
                            }
                        } else {
                            deleteFiles.add(f.getAbsolutePath());
                        }
                    }
                    // Paths are collected first and deleted afterwards, so nothing is removed
                    // while the folder listing is still being walked.
                    for (String path : deleteFiles) {
                        FileUtil.deleteDir(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
