/*
 * Full-screen dialog-styled activity that previews a theme's demo video and lets the user download
 * or apply the theme. initParams reads the ThemeInfo and launch extras, initData sets the
 * aspect-ratio labels and the button state from getHave or getState, and a posted task sizes the
 * video area and starts playback. Tapping the button runs goActivity, which either applies the
 * theme or checks network, membership and Wi-Fi before downLoad hands a static DownLoadListener to
 * DownLoadFile. The listener verifies MD5 hashes, fetches an optional license file, records the
 * theme in the database and reports back through IDownLoadState, while state changes are broadcast
 * on EventBus.
 */
package library.mv.com.mssdklibrary.theme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.ThemeActivity;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.event.ThemeUseEvent;
import library.mv.com.mssdklibrary.ui.MSVideoView;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;

import media.IjkVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own player listener and download callback, so both the player and DownLoadListener
 * report straight back into this activity's views.
 */
public class ThemeDownLoadDialog extends BaseAcivity implements View.OnClickListener, PlayerManager.PlayerStateListener, IDownLoadState {

    private RelativeLayout go_activity_rl;
    private RelativeLayout download_rl;
    private MSVideoView msvv_video_live;
    private LinearLayout rl_type;
    private ImageView iv_theme_download_close;
    private TextView tv_16_9;
    private TextView tv_line1;
    private TextView tv_9_16;
    private TextView tv_line2;
    private TextView tv_1_1;
    private TextView download_tv;
    private ImageView iv_view_cover;
    private ThemeInfo mThemeInfo;
    private RelativeLayout root_view;
    private ImageView video_live_play_iv;
    private PlayerManager playMananger;
    private RelativeLayout rl_video_view;
    /**
     * Starts the dialog with an activity id and name that are later forwarded to MediaActivity
     * when the theme is used; FLAG_ACTIVITY_NEW_TASK lets a non-activity Context launch it.
     */
    public static void start(Context mContext, ThemeInfo mThemeInfo, String activityId, String activityName) {
        Intent intent = new Intent(mContext, ThemeDownLoadDialog.class);
        intent.putExtra("ThemeInfo", mThemeInfo);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Launches without activity or origin extras, so initParams falls back to fromWhere -1 and
     * empty activity strings.
     */
    public static void start(Context mContext, ThemeInfo mThemeInfo) {
        Intent intent = new Intent(mContext, ThemeDownLoadDialog.class);
        intent.putExtra("ThemeInfo", mThemeInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Passing ThemeActivity.Theme_Edit as fromWhere makes useTheme post a ThemeUseEvent and close
     * instead of opening MediaActivity.
     */
    public static void start(Context mContext, ThemeInfo mThemeInfo, int fromWhere) {
        Intent intent = new Intent(mContext, ThemeDownLoadDialog.class);
        intent.putExtra("ThemeInfo", mThemeInfo);
        intent.putExtra("fromWhere", fromWhere);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    /**
     * Origin of the launch; stays -1 unless the fromWhere overload was used.
     */
    private int fromWhere = -1;
    private ImageView iv_download_loading;
    /**
     * Mobile-data confirmation dialog, created on first use in confirmDownLoad and reused
     * afterwards.
     */
    private CommonDialogNew commonDialog;
    private String activityId;
    private String activityName;
    /**
     * Callback of the latest download; finish clears its back-reference so later results no longer
     * reach this activity.
     */
    private DownLoadListener downLoadListener;

    /**
     * True between onPause and onResume; onPlay reads it to pause again any playback that starts
     * while the activity is hidden.
     */
    private boolean isPause;

    /**
     * Company membership prompt, likewise created once in buyMember and reused.
     */
    private CommonDialogNew commonDialogMember;

    @Override
    protected void onResume() {
        super.onResume();
        // Only clears the flag; a video paused in onPause stays paused until the user taps it
        // again.
        isPause = false;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_theme_download;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this and the dialog theme
        // come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.Dialog_Theme);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; it delivers ThemeInfoDownState events to
        // onEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Stretches the dialog-themed window to the full screen and drops the decor padding so the
        // layout reaches every edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        go_activity_rl = (RelativeLayout) findViewById(R.id.go_activity_rl);
        download_rl = (RelativeLayout) findViewById(R.id.download_rl);
        msvv_video_live = (MSVideoView) findViewById(R.id.msvv_video_live);
        msvv_video_live.setRender(2);
        rl_type = (LinearLayout) findViewById(R.id.rl_type);
        iv_theme_download_close = (ImageView) findViewById(R.id.iv_theme_download_close);
        tv_16_9 = (TextView) findViewById(R.id.tv_16_9);
        tv_line1 = (TextView) findViewById(R.id.tv_line1);
        tv_9_16 = (TextView) findViewById(R.id.tv_9_16);
        tv_line2 = (TextView) findViewById(R.id.tv_line2);
        tv_1_1 = (TextView) findViewById(R.id.tv_1_1);
        download_tv = (TextView) findViewById(R.id.download_tv);
        iv_view_cover = (ImageView) findViewById(R.id.iv_view_cover);
        root_view = (RelativeLayout)findViewById(R.id.root_view);
        video_live_play_iv = (ImageView)findViewById(R.id.video_live_play_iv);
        iv_download_loading = (ImageView)findViewById(R.id.iv_download_loading);
        rl_video_view = (RelativeLayout)findViewById(R.id.rl_video_view);
        // The player drives msvv_video_live and reports onPlay, onComplete and onError back to
        // this activity.
        playMananger = new PlayerManager(this, msvv_video_live);
        playMananger.setPlayerStateListener(this);
        playMananger.setScaleType("fitParent");
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Missing extras default to -1 and empty strings, but mThemeInfo may still be null, which
        // initData handles by showing the load-failed state.
        mThemeInfo = (ThemeInfo) bundle.getSerializable("ThemeInfo");
        fromWhere = bundle.getInt("fromWhere", -1);
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
    }

    @Override
    public void initData() {
        super.initData();
        if (mThemeInfo != null) {
            rl_type.setVisibility(View.VISIBLE);
            // Hides every ratio label and both separators first; the checks below re-show only the
            // supported ratios.
            setTypeVisibity(View.GONE);
            // position counts the supported ratios; for example a value of 5 sets bits 1 and 4,
            // showing 16:9 and 9:16 with position ending at 2.
            int position = 0;
            // 支持的画幅比例按位表示：1为16:9，2为1:1，4为9:16
            if ((mThemeInfo.getSupportedAspectRatio() & 1) != 0) {
                position++;
                tv_16_9.setVisibility(View.VISIBLE);
            }
            if ((mThemeInfo.getSupportedAspectRatio() & 2) != 0) {
                position++;
                tv_1_1.setVisibility(View.VISIBLE);
            }
            if ((mThemeInfo.getSupportedAspectRatio() & 4) != 0) {
                position++;
                tv_9_16.setVisibility(View.VISIBLE);
            }
            // The separator count follows the label count: three labels get both lines, two get
            // only tv_line1, one gets none, and zero hides the whole ratio row.
            if(position > 2){
                tv_line1.setVisibility(View.VISIBLE);
                tv_line2.setVisibility(View.VISIBLE);
            } else if(position > 1){
                tv_line1.setVisibility(View.VISIBLE);
                tv_line2.setVisibility(View.GONE);
            } else {
                if(position == 0){
                    rl_type.setVisibility(View.GONE);
                }
                tv_line1.setVisibility(View.GONE);
                tv_line2.setVisibility(View.GONE);
            }
            // getHave is a Boolean; when set it decides the label directly, and only when it is
            // null does the download state choose between downloading, downloaded and not
            // downloaded.
            if (mThemeInfo.getHave() != null) {
                if (mThemeInfo.getHave()) {
                    download_tv.setText("使用");
                } else {
                    download_tv.setText("下载并使用");
                }
            } else {
                // State 3 is what downLoad writes while a download runs and 2 is what success
                // writes, so reopening during a download shows the spinner and a disabled button.
                if (mThemeInfo.getState() == 3) {
                    iv_download_loading.setVisibility(View.VISIBLE);
                    download_tv.setText("下载中");
                    startAnimation(iv_download_loading);
                    download_rl.setEnabled(false);
                } else if (mThemeInfo.getState() == 2) {
                    iv_download_loading.setVisibility(View.GONE);
                    download_tv.setText("使用");
                } else {
                    download_tv.setText("下载并使用");
                }
            }
            download_rl.setBackgroundResource(R.drawable.theme_down_selected_border);
            // Re-applies the enabled flag after the branches above: for example getHave null with
            // state 3 gives false || false, so the button stays disabled during a running
            // download, while any non-null getHave enables it.
            download_rl.setEnabled(mThemeInfo.getHave() != null || mThemeInfo.getState() != 3);
            MSImageLoader.displayImageCenter(mThemeInfo.getDemo_video_thumbnail_url(), iv_view_cover, R.color.c_F1F0F5, R.color.c_F1F0F5);
            // Only prepares the demo URL; playback starts from the posted task below or from a
            // tap.
            playMananger.setURL(mThemeInfo.getDemo_video_url());
        } else {
            // Without a ThemeInfo the button is disabled and shows a load-failed label, and the
            // posted task below skips playback.
            download_tv.setText("加载失败");
            rl_type.setVisibility(View.GONE);
            download_rl.setBackgroundResource(R.drawable.theme_down_unselected_border);
            download_rl.setEnabled(false);
        }
        // Posted to the video view so the resizing and first playback run after initData returns
        // rather than during it.
        msvv_video_live.post(new Runnable() {
            @Override
            public void run() {
                //改写容器的尺寸
                int screenWidth = DisplayMetricsUtils.getScreenWidth(ThemeDownLoadDialog.this);
                // The player is sized to the screen width minus 80dp with a 16:9 height; for
                // example 1080 px at density 3 gives 1080 - 240 = 840 wide and 840*9/16 = 472 high
                // after integer division.
                int max = screenWidth - DensityUtils.dp2px(ThemeDownLoadDialog.this,80);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msvv_video_live.getLayoutParams();
                params.width = max;
                params.height = max*9/16;

                msvv_video_live.setLayoutParams(params);
                // The container and cover image get the same size, so the cover exactly overlays
                // the video until onPlay hides it.
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rl_video_view.getLayoutParams();
                params1.height = params.height;
                params1.width = params.width;
                rl_video_view.setLayoutParams(params1);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) iv_view_cover.getLayoutParams();
                params2.height = params.height;
                params2.width = params.width;
                iv_view_cover.setLayoutParams(params2);
                if (mThemeInfo != null) {
                    // With nothing playing, playView starts the demo automatically when the dialog
                    // opens, provided a network connection exists.
                    playView(false);
                }
            }
        });

    }


    private void setTypeVisibity(int visibility) {
        tv_16_9.setVisibility(visibility);
        tv_9_16.setVisibility(visibility);
        tv_1_1.setVisibility(visibility);
        tv_line1.setVisibility(visibility);
        tv_line2.setVisibility(visibility);
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_theme_download_close.setOnClickListener(this);
        download_rl.setOnClickListener(this);
        // Clicks on root_view that no child handles close the dialog, while the video container,
        // cover and play icon all toggle playback.
        root_view.setOnClickListener(this);
        video_live_play_iv.setOnClickListener(this);
        rl_video_view.setOnClickListener(this);
        iv_view_cover.setOnClickListener(this);
        // Only click is handled: a tap on the video is forwarded to the cover's click, which
        // reaches playView through onClick.
        msvv_video_live.setTouchCallback(new IjkVideoView.UpAndDownCallback() {
            @Override
            public void down() {

            }

            @Override
            public void up() {

            }

            @Override
            public void click() {
                iv_view_cover.performClick();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback before releasing the player, and unregisters from EventBus to match the
        // registration in onCreate.
        if(playMananger.isPlaying()){
            playMananger.stop();
        }
        playMananger.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set before pausing so an onPlay that fires later can pause again.
        isPause = true;
        if(playMananger.isPlaying()){
            playMananger.pause();
            video_live_play_iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        // With the callback detached, a download still running only updates the database and
        // ThemeInfo, with no toast or UI call from DownLoadListener.
        super.finish();
        if (downLoadListener != null) {
            downLoadListener.setmIDownLoadState(null);
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.iv_theme_download_close == view.getId()) {
            finish();
        }else if(R.id.root_view == view.getId()){
            finish();
        } else if (R.id.download_rl == view.getId()) {
            //跳转
            goActivity();
        } else if(R.id.video_live_play_iv == view.getId()
                || R.id.rl_video_view == view.getId()
                || R.id.iv_view_cover == view.getId()){
            // Playback needs the demo URL from mThemeInfo, so taps are ignored when it failed to
            // load.
            if(mThemeInfo == null){
                return;
            }
            playView(false);
        }
    }

    /**
     * 开始动画
     */
    private void startAnimation(ImageView iv) {
        // A linear interpolator is applied to the loading animation so it runs at constant speed.
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        LinearInterpolator lin = new LinearInterpolator();
        if (loadAnimation != null) {
            loadAnimation.setInterpolator(lin);
            iv.startAnimation(loadAnimation);
        } else {
            loadAnimation.setInterpolator(lin);
            iv.setAnimation(loadAnimation);
            iv.startAnimation(loadAnimation);
        }
    }

    /**
     * Toggles playback: a playing video is paused and the play icon shown, otherwise a network
     * check guards a start that hides the icon.
     */
    private void playView(boolean doNext) {
        if(playMananger.isPlaying()){
            playMananger.pause();
            video_live_play_iv.setVisibility(View.VISIBLE);
        } else {
            if (!NetStateUtil.hasNetWorkConnection(this)) {
                video_live_play_iv.setVisibility(View.VISIBLE);
                ToastUtil.showToast("请检查网络...");
                return;
            }
            // When the player reports state -1, the demo URL is handed to it again before start.
            if(playMananger.getCurrentState() == -1){
                playMananger.setURL(mThemeInfo.getDemo_video_url());
            }
            playMananger.start();
            video_live_play_iv.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到主题的界面上
     */
    private void goActivity() {
        // Only a true getHave counts as downloaded; null or false both take the download path.
        if (mThemeInfo.getHave() != null && mThemeInfo.getHave()) {
            //主题已经下载
            useTheme();
        } else {
            // 判断网络的状态
            if (!NetStateUtil.hasNetWorkConnection(this)) {
                video_live_play_iv.setVisibility(View.VISIBLE);
                ToastUtil.showToast("请检查网络...");
                return;
            }
            // Category 3 items need a logged-in company member: checkAndLogin returning false
            // stops here, a non-member sees the membership prompt, and members download without
            // the Wi-Fi check.
            if(mThemeInfo.getCategory() == 3) {
                if (UserInfo.getUser().checkAndLogin(this)) {
                    if (!UserInfo.getUser().getUserInfo().isCompanyMember()) {
                        buyMember();
                    } else {
                        downLoad();
                    }
                }
            } else {
                // 判断网络的状态
                if (!NetStateUtil.hasWifiConnection(this)) {
                    // Off Wi-Fi the user first confirms the mobile-data cost; on Wi-Fi downLoad
                    // starts at once.
                    confirmDownLoad();
                } else {
                    downLoad();
                }
            }
        }
    }

    /**
     * 使用主题
     */
    private void useTheme() {
        // Launched from the theme editor, the chosen theme is posted as a ThemeUseEvent with close
        // set and this dialog ends; otherwise a click event is logged and MediaActivity opens with
        // the activity id and name.
        if (fromWhere == ThemeActivity.Theme_Edit) {
            ThemeUseEvent mThemeUseEvent = new ThemeUseEvent();
            mThemeUseEvent.setThemeInfo(mThemeInfo);
            mThemeUseEvent.setClose(true);
            EventBus.getDefault().post(mThemeUseEvent);
            finish();
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put(AnalysysConfigUtils.btn_name, "立即使用");
            map.put(AnalysysConfigUtils.page_name, "主题列表页面");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
            MediaActivity.startActivity(this, mThemeInfo, activityId, activityName);
            finish();
        }
    }

    //显示确认对话框
    private void confirmDownLoad() {
        if (commonDialog == null) {
            // The message includes the package size formatted by MSUtils.getFileSize; the right
            // button dismisses and starts downLoad, the left only dismisses.
            commonDialog = new CommonDialogNew(ThemeDownLoadDialog.this, "下载需要耗费" + MSUtils.getFileSize(mThemeInfo.getPackageSize()) + "流量，建议在WIFI环境下载哦~", "确认下载", true);
            commonDialog.setLeftMsg("取消");
            commonDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                }
            });
            commonDialog.setRightMsg("继续下载");
            commonDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                    downLoad();
                }
            });
        }
        commonDialog.show();
    }

    //显示开通企业会员对话框
    private void buyMember() {
        if (commonDialogMember == null) {
            commonDialogMember = new CommonDialogNew(ThemeDownLoadDialog.this, "您不是企业会员，当前素材不能使用，请前去开通", "开通企业会员", true);
            commonDialogMember.setLeftMsg("取消");
            commonDialogMember.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialogMember.dismiss();
                }
            });
            commonDialogMember.setRightMsg("开通");
            commonDialogMember.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the company membership screen tagged with this dialog as the source,
                    // then closes the prompt; the download is not started from here.
                    GoMemberUtils.startEpVipActivity(ThemeDownLoadDialog.this, GoMemberUtils.ThemeDownLoadDialog);
                    commonDialogMember.dismiss();
                }
            });
        }
        commonDialogMember.show();
    }

    //核心的内容就是下载内容
    private void downLoad() {
        // Each download gets a fresh DownLoadState and listener; the listener holds this activity
        // as its IDownLoadState until finish clears it.
        DownLoadState mDownLoadState = new DownLoadState();
        downLoadListener = new DownLoadListener(mDownLoadState, mThemeInfo, ThemeDownLoadDialog.this);
        iv_download_loading.setVisibility(View.VISIBLE);
        download_tv.setText("下载中");
        startAnimation(iv_download_loading);
        download_rl.setEnabled(false);
        // Marks state 3 and broadcasts it before the request, so a reopened dialog and any
        // subscriber to the refresh event see the download as running.
        refreshData(3);
        DownLoadFile.getInstance().downLoadFile(mThemeInfo.getPackageUrl(), downLoadListener, mDownLoadState);
    }

    /**
     * 更新下载状态并通知刷新item-view
     */
    private void refreshData(int downloaded) {
        // Writes the state into the shared mThemeInfo and posts that same object, so subscribers
        // observe 3 while downloading, 2 on success and 0 on failure.
        mThemeInfo.setState(downloaded);
        ThemeInfoDownStateRefrsh mThemeInfoDownStateRefrsh = new ThemeInfoDownStateRefrsh();
        mThemeInfoDownStateRefrsh.setThemeInfo(mThemeInfo);
        EventBus.getDefault().post(mThemeInfoDownStateRefrsh);
    }

    @Override
    public void success(boolean use) {
        // Called by DownLoadListener with use true, which applies the theme straight after the
        // download, and by onEvent with use false, which only updates the button.
        download_tv.setText("使用");
        // Clearing the animation stops the spinner started by startAnimation before it is hidden.
        iv_download_loading.setAnimation(null);
        iv_download_loading.setVisibility(View.GONE);
        download_rl.setEnabled(true);
        refreshData(2);
        if (use){
            useTheme();
        }
    }

    @Override
    public void fail() {
        // Returns the button to its initial download label and re-enables it; state 0 lets a
        // reopened dialog show the same label.
        download_tv.setText("下载并使用");
        iv_download_loading.setAnimation(null);
        iv_download_loading.setVisibility(View.GONE);
        download_rl.setEnabled(true);
        refreshData(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeInfoDownState mThemeInfoDownState) {
        // Adopts the ThemeInfo carried by the event when present, so later use or download acts on
        // that copy; the state broadcast by success or fail then reposts it.
        ThemeInfo mThemeInfoNew = mThemeInfoDownState.getThemeInfo();
        if (mThemeInfoNew != null) {
            mThemeInfo = mThemeInfoNew;
        }
        if (mThemeInfoDownState.isSuccess()) {
            success(false);
        } else {
            fail();
        }
    }

    @Override
    public void onComplete() {
        // When playback ends or fails, the cover and play icon come back so a tap can restart
        // through playView.
        video_live_play_iv.setVisibility(View.VISIBLE);
        iv_view_cover.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        video_live_play_iv.setVisibility(View.VISIBLE);
        iv_view_cover.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onPlay() {
        // Hides the play icon and cover once playback has started.
        video_live_play_iv.setVisibility(View.GONE);
        iv_view_cover.setVisibility(View.GONE);
        // If playback reaches onPlay while the activity is paused, it is paused at once and the
        // play icon shown again.
        if(isPause){
            if(playMananger.isPlaying()){
                playMananger.pause();
                video_live_play_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 创建DownLoadListener，实现IDownLoadListener接口
     */
    static class DownLoadListener implements DownLoadFile.IDownLoadListener {
        /**
         * Held so the license file download can reuse the same state object as the package
         * download.
         */
        DownLoadState downLoadState;
        /**
         * Receives fail or success; null after finish, which silences the callbacks below.
         */
        IDownLoadState mIDownLoadState;
        /**
         * Initially the same object the activity holds, so the file paths and have flag set here
         * are visible to the activity.
         */
        ThemeInfo mThemeInfo;


        public void setmIDownLoadState(IDownLoadState mIDownLoadState) {
            this.mIDownLoadState = mIDownLoadState;
        }

        public DownLoadListener(DownLoadState downLoadState, ThemeInfo mThemeInfo, IDownLoadState mIDownLoadState) {
            this.downLoadState = downLoadState;
            this.mThemeInfo = mThemeInfo;
            this.mIDownLoadState = mIDownLoadState;
        }


        @Override
        public void start(int index) {

        }

        @Override
        public void progress(long readLength, long countLength, int index) {

        }

        /**
         * Both the package and license downloads report here; the link address tells them apart,
         * since only the package matches getPackageUrl.
         */
        @Override
        public void success(FileInfo downFileInfo, int index) {
            //判断一下是素材的还是license的
            if(downFileInfo.getLinkAddress().equals(mThemeInfo.getPackageUrl())){
                //表示是素材文件下载成功
                //检查素材包的md5值是否匹配
                String filePath = downFileInfo.getDownFilePath();

                // The path is stored even when the MD5 check below fails.
                mThemeInfo.setFilePath(filePath);
                //Pkg包的路径
                if(!TextUtils.isEmpty(filePath)){
                    File pdPkg = new File(filePath);
                    if(pdPkg.exists()){
                        String md5File = Md5Util.getMD5File(pdPkg);
                        String md5Str = mThemeInfo.getPackage_md5();
                        // Fails when no hash could be computed, or when an expected hash exists
                        // and differs; an empty expected hash accepts any file, and an empty path
                        // or missing file skips the check.
                        if(TextUtils.isEmpty(md5File)
                                || (!TextUtils.isEmpty(md5Str) && !md5File.equals(md5Str))){
                            if(mIDownLoadState == null){
                                return;
                            }
                            ToastUtils.showShort("下载失败");
                            mIDownLoadState.fail();
                            return;
                        }
                    }
                }
                // With a license URL, the license is fetched through this same listener and state,
                // and its success call lands in the else branch; only then is the theme recorded.
                if(!TextUtils.isEmpty(mThemeInfo.getLicenseFileUrl())){
                    //需要下载LicenseFile文件
                    //下载license文件
                    DownLoadFile.getInstance().downLoadFile(mThemeInfo.getLicenseFileUrl(), this, downLoadState, index);
                } else {
                    //下载完成这里更新数据库，设置已下载成功
                    downLoadSuccess(index,mThemeInfo);
                }
            } else {
                //Licens文件下载完成
                String filePath = downFileInfo.getDownFilePath();

                // The license path is stored and checked against getLicense_file_md5 with the same
                // rules as the package.
                mThemeInfo.setLicenseFilePath(filePath);
                //License文件的路径
                if(!TextUtils.isEmpty(filePath)){
                    File pdPkg = new File(filePath);
                    if(pdPkg.exists()){
                        String md5File = Md5Util.getMD5File(pdPkg);
                        String md5Str = mThemeInfo.getLicense_file_md5();
                        if(TextUtils.isEmpty(md5File)
                                || (!TextUtils.isEmpty(md5Str) && !md5File.equals(md5Str))){
                            if(mIDownLoadState == null){
                                return;
                            }
                            ToastUtils.showShort("下载失败");
                            mIDownLoadState.fail();
                            return;
                        }
                    }
                }
                downLoadSuccess(index,mThemeInfo);
            }
        }

        private void downLoadSuccess(int index, ThemeInfo themeInfo) {
            // The database insert happens before the null check, so a download finished after the
            // dialog closed is still recorded.
            long insertMaterial = DBMaterialFileHelper.getInstance().insertMaterial(themeInfo);
            if(mIDownLoadState == null){
                return;
            }
            // A positive row id counts as success: the theme is marked as owned and success(true)
            // makes the activity apply it; otherwise failure is reported.
            if (insertMaterial > 0) {
                ToastUtils.showShort("下载成功");
                themeInfo.setHave(true);
                mIDownLoadState.success(true);
            } else {
                ToastUtils.showShort("下载失败");
                mIDownLoadState.fail();
            }
        }

        @Override
        public void fail(String msg, int index) {
            // With no activity attached the failure is dropped silently; otherwise a toast is
            // shown and the activity resets its button.
            if(mIDownLoadState == null){
                return;
            }
            ToastUtils.showShort("下载失败");
            mIDownLoadState.fail();
        }

        @Override
        public void stop(int index) {

        }
    }
}
