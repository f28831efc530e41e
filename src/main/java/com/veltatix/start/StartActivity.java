/*
 * Launch screen that decides, after checking permissions, whether to show a cached splash image, a
 * splash video or a SplashAD ad before opening MainNewActivity. StartController supplies the
 * splash lists (type 0, then type 1), and onSuccessUIThread picks one type 0 entry at random and
 * hands it to showViews, which chooses between the app's own splash and an ad. The Handler counts
 * down with GO_TO_NEXT_PAGER messages. playErrorRunnable is a delayed fallback, posted and
 * cancelled from many paths, that forces navigation. Every exit funnels into goToNextPager, which
 * guards with hasStartMain so that MainNewActivity is started at most once.
 */
package com.veltatix.start;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.jpush.android.api.JPluginPlatformInterface;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.start.dto.StartSplashItem;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.util.DateFormat;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.widget.MSWebPageActivity;
import com.ms.app.activity.MainNewActivity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import library.mv.com.mssdklibrary.controler.OldDraftController;
import library.mv.com.mssdklibrary.music.db.DBMusicHelper;

public class StartActivity extends BaseAcivity implements View.OnClickListener, IMSPermissions, SplashADListener {

    /**
     * Created in initController and used for the first-launch flag, the splash requests, the
     * second-video request and the open/click statistics.
     */
    private StartController mController;
    /**
     * True between onPause and onResume; while set, the handler drops countdown ticks without
     * re-posting them, and onADDismissed does not navigate.
     */
    private boolean pause;

    /**
     * 进入下一个页面
     */
    public static final int GO_TO_NEXT_PAGER = 0x111;
    public static final int GO_TO_MESSAGE = 0x222;
    /**
     * Action and extra keys read by MessageReceiver from local broadcasts.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;
    /**
     * Created in initData and forwarded onStart, onStop and the vendor-plugin activity results, so
     * it must exist before those callbacks run.
     */
    private JPluginPlatformInterface pHuaweiPushInterface;

    /**
     * Remaining countdown seconds; stays -1 until showSplashView sets it to 3, so ticks before
     * that fall straight into the navigation branch.
     */
    private int curTime = -1;
    private VideoView start_live;

    private RelativeLayout splash_rl;
    private ImageView splash_iv;
    private LinearLayout splash_time_ll;

    /**
     * The type 0 entry chosen at random in onSuccessUIThread; null until a type 0 request
     * succeeds, which makes showViews and onFailUIThread fall back to an ad.
     */
    private StartSplashItem startSplashItem;

    private TextView tv_time;

    /**
     * Set whenever a video path is taken; once set, onResume no longer schedules the 3-second
     * fallback.
     */
    private boolean isShowTime = false;

    /**
     * Countdown driver, one tick per second: with curTime 3 the label shows 3, 2, 1, and the
     * fourth tick, at 0, calls goToNextPager. Ticks are ignored once an ad load has started,
     * because the ad callbacks own navigation then.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!pause) {
                switch (msg.what) {
                    case GO_TO_NEXT_PAGER:
                        if (!isLoadAD) {
                            if (curTime > 0) {
                                if (start_live != null) {
                                    // While a splash video plays, the tick returns without
                                    // re-posting, so the countdown stops and the video's
                                    // completion or error listener does the navigation.
                                    if (start_live.isPlaying()) {
                                        return;
                                    }
                                }
                                // Type 1 is the video splash; its overlay is revealed by the first
                                // rendered frame in initVideoView instead.
                                if (splash_rl.getVisibility() == View.GONE && startSplashItem != null && startSplashItem.getSplashType() != 1) {
                                    Log.e("starttimes", "splash_rl  " + System.currentTimeMillis());
                                    splash_rl.setVisibility(View.VISIBLE);
                                }
                                if (splash_time_ll.getVisibility() == View.GONE && startSplashItem != null && startSplashItem.getSplashType() != 1) {
                                    splash_time_ll.setVisibility(View.VISIBLE);
                                }
                                tv_time.setText(curTime + "");
                                curTime--;
                                handler.sendEmptyMessageDelayed(GO_TO_NEXT_PAGER, 1000);
                            } else {
                                if (curTime <= 0) {
                                    if (!start_live.isPlaying()) {
                                        goToNextPager();
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("StartActivity", "onCreate");
        // Window features are requested before super.onCreate because requestWindowFeature must
        // come before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // A plain launch without extras while PublicActivityLifeCycleCallback reports a running
        // activity finishes this screen; the rest of onCreate still runs after finish().
        if (getIntent() != null && getIntent().getExtras() == null) {
            Activity activity = PublicActivityLifeCycleCallback.isRunningActivity();
            if (activity != null) {
                finish();
            }
        }
        // mController is read after super.onCreate, so the base class must have called
        // initController by then.
        isFirstLoad = mController.getIsFirst();
        // This activity is passed as the IMSPermissions listener, so the result of the request is
        // handled by callBackSuccess and callBackFail below.
        isPermissions = isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION}, 0, this);
        if (isPermissions) {
            OldDraftController.initOldDraft();
            DBMusicHelper.getInstance().updateFailed();
            // On first launch the ad is fetched at once; on later launches the choice waits for
            // splash data in showViews.
            if (isFirstLoad) {
                fetchSplashAD(this, container, splash_time_ll, "YOUR_TENCENT_ADS_APP_ID", "YOUR_TENCENT_ADS_SPLASH_POS_ID", this, 0);
            }
        } else {
            // With only the two storage permissions granted, the draft and music-database setup
            // still runs, but no ad is fetched.
            if (MSUtils.isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                OldDraftController.initOldDraft();
                DBMusicHelper.getInstance().updateFailed();
            }
        }
        SettingParamsUtils.getInstance().setShowBindFriend(true);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);

        // Same early exit as in onCreate, keyed on the openApp extra instead of missing extras.
        if (!getIntent().getBooleanExtra("openApp", false)) {
            Activity activity = PublicActivityLifeCycleCallback.isRunningActivity();
            if (activity != null) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("StartActivity", "onResume");
        pause = false;
        // Schedules a 3-second exit unless a video is showing or the first-launch-with-permissions
        // path is running, which has its own ad or 20-second timers.
        if (!isShowTime && (!isFirstLoad || !isPermissions)) {
            handler.postDelayed(playErrorRunnable, 3000);
        }
        // Restarts the video that onPause stopped.
        if (start_live != null) {
            start_live.start();
        }
        MobclickAgent.onResume(this);//统计时长
        JGStatistical.onPageStart(this, getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        Log.e("StartActivity", "onPause");
        // The statistics end calls pair with the starts in onResume and only run once onStart has
        // set hasStart.
        if (hasStart) {
            super.onPause();
            MobclickAgent.onPause(this);
            JGStatistical.onPageEnd(this, getClass().getCanonicalName());
        }
        if (start_live != null) {
            if (start_live.isPlaying()) {
                start_live.stopPlayback();
            }
        }
        pause = true;
    }

    /**
     * Reached from the countdown, the ad callbacks, the video listeners, clicks, activity results
     * and playErrorRunnable; the hasStartMain guard makes every call after the first a no-op.
     */
    private void goToNextPager() {
        if (!hasStartMain) {
            Intent intent = new Intent(this, MainNewActivity.class);
            intent.putExtra("isFromStartActivity", true);
            startActivity(intent);
            // The pending fallback is removed here only on first launch; on later launches it can
            // still fire, but then it hits the guard.
            if (isFirstLoad) {
                handler.removeCallbacks(playErrorRunnable);
            }
            finish();
        }
        hasStartMain = true;


    }

    private ViewGroup container;


    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_start;
    }


    @Override
    public void initView() {
        super.initView();
        // The ad container and the skip view splash_time_ll handed to SplashAD come from this
        // layout, so initView must run before any fetchSplashAD call.
        container = (ViewGroup) this.findViewById(R.id.splash_container);
        start_live = (VideoView) findViewById(R.id.start_live);
        splash_rl = (RelativeLayout) findViewById(R.id.splash_rl);
        splash_iv = (ImageView) findViewById(R.id.splash_iv);
        iv_video_back = (ImageView) findViewById(R.id.iv_video_back);
        splash_time_ll = (LinearLayout) findViewById(R.id.splash_time_ll);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public void initListener() {
        super.initListener();
        splash_iv.setOnClickListener(this);
        splash_time_ll.setOnClickListener(this);
    }


    @Override
    public void initData() {
        super.initData();
        registerMessageReceiver();  // used for receive msg

        pHuaweiPushInterface = new JPluginPlatformInterface(getApplicationContext());
        Log.e("starttimes", "getSplash " + System.currentTimeMillis());
        // Request type 0 first. Its success or failure requests type 1, and a type 1 failure falls
        // back to showViews when type 0 gave no splash.
        mController.getSplash(0);
        // Without permissions the second video is still requested from the controller.
        if (!isPermissions) {
            mController.getSecondVideo();
        }

    }

    private boolean isSecond;

    @Override
    protected void onStart() {
        Log.e("StartActivity", "onStart");
        super.onStart();
        // isSecond is set when the user left for a splash target or an ad landing page, so coming
        // back continues to the main screen instead of staying on the splash.
        if (isSecond) {
            goToNextPager();
            isSecond = false;
        } else {
            hasStart = true;
            pHuaweiPushInterface.onStart(this);
        }
    }

    @Override
    public BaseController initController() {
        mController = new StartController(this);
        return mController;
    }

    public static final int ReqCode = 0x333;

    /**
     * Only type 0 results are used here; a type 1 success is received but otherwise ignored.
     */
    public void onSuccessUIThread(List<StartSplashItem> splashList, int type) {
        Log.e("starttimes", "onSuccessUIThread " + System.currentTimeMillis());
        if (type == 0) {
            // Data arrived, so the onResume fallback is cancelled and the type 1 request is
            // chained.
            handler.removeCallbacks(playErrorRunnable);
            mController.getSplash(1);
            for (StartSplashItem item : splashList) {
                // Image entries (type 0) whose file is not yet in the download cache are fetched
                // for a later launch; video entries are streamed by URL and not prefetched.
                String filPath = DownLoadFile.getInstance().getFileDownPath(item.getImgUrl());
                if (TextUtils.isEmpty(filPath)) {
                    if(item.getSplashType()==0){
                        DownLoadFile.getInstance().downLoadFile(item.getImgUrl(), null);
                    }
                }
            }
            // Uniform pick; for a list of 3 entries the index is 0, 1 or 2.
            Random random = new Random();
            int j = random.nextInt(splashList.size());
            startSplashItem = splashList.get(j);
            showViews();
        }
    }

    /**
     * Runs only on launches after the first and while no video is playing. A missing, expired or
     * undownloaded entry always leads to an ad. Otherwise nextInt(2) decides: 1 fetches an ad and
     * 0 shows the app's own splash, so each happens about half the time.
     */
    private void showViews() {
        if (!isFirstLoad) {
            if (start_live != null) {
                if (!start_live.isPlaying()) {
                    if (startSplashItem != null) {
                        String filPath = DownLoadFile.getInstance().getFileDownPath(startSplashItem.getImgUrl());
                        if (DateFormat.isExpired(startSplashItem.getExpiredTime()) || TextUtils.isEmpty(filPath)) {
                            fetchSplashAD(this, container, splash_time_ll, "YOUR_TENCENT_ADS_APP_ID", "YOUR_TENCENT_ADS_SPLASH_POS_ID", this, 0);

                        } else {
                            Random random = new Random();
                            int i = random.nextInt(2);
                            if (i == 1) {
                                fetchSplashAD(this, container, splash_time_ll, "YOUR_TENCENT_ADS_APP_ID", "YOUR_TENCENT_ADS_SPLASH_POS_ID", this, 0);
                            } else {
                                showSplashView();
                            }
                        }
                    } else {
                        fetchSplashAD(this, container, splash_time_ll, "YOUR_TENCENT_ADS_APP_ID", "YOUR_TENCENT_ADS_SPLASH_POS_ID", this, 0);
                    }
                }
            }
        }

    }

    private void showSplashView() {
        // Logs the splash impression under the chosen entry's id before anything is shown.
        mController.statisticalSplash("openSplash", startSplashItem.getId());
        // Three seconds of countdown for both image and video splashes.
        curTime = 3;
        int splashType = startSplashItem.getSplashType();
        String url = startSplashItem.getImgUrl();
        switch (splashType) {
            case 0:
                String filPath = DownLoadFile.getInstance().getFileDownPath(url);
                // An image entry without a downloaded file leaves the splash at once, since there
                // is nothing to display.
                if (TextUtils.isEmpty(filPath)) {
                    goToNextPager();
                } else {
                    MSImageLoader.getBitmap(filPath, splash_iv);
                }
                break;
            case 1:
                isShowTime = true;
                if (!TextUtils.isEmpty(url)) {
                    // Makes the first rendered video frame reveal the splash overlay and skip
                    // button.
                    isShowNext = true;
                    initVideoView(url);
                } else {
                    goToNextPager();
                }
                break;
        }
        // Clears any pending tick before starting a new countdown, so two countdowns never run
        // side by side.
        handler.removeMessages(GO_TO_NEXT_PAGER);
        handler.sendEmptyMessage(GO_TO_NEXT_PAGER);
    }

    public void onFailUIThread(String msg, int type, int code) {
        // A failed type 0 request still chains the type 1 request; a type 1 failure without any
        // chosen entry goes to showViews, which then fetches an ad because startSplashItem is
        // null.
        if (type == 0) {
            mController.getSplash(1);
        } else if (startSplashItem == null) {
            showViews();
        }
    }

    private void showFirstVideo() {
        isShowTime = true;
        initVideoView("android.resource://" + getPackageName() + "/" + R.raw.start_loading);
    }

    private void initVideoView(String url) {

        // The MediaController is attached but kept invisible, so the video plays without on-screen
        // controls.
        start_live.setVisibility(android.view.View.VISIBLE);
        MediaController mc = new MediaController(this);
        mc.setVisibility(android.view.View.INVISIBLE);
        start_live.setMediaController(mc);
        start_live.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // On the first rendered frame the background and placeholder image are
                        // removed and the countdown text is hidden; a splash video also reveals
                        // the overlay and skip button.
                        if (what == mp.MEDIA_INFO_VIDEO_RENDERING_START) {
                            start_live.setBackgroundColor(0);
                            iv_video_back.setVisibility(View.GONE);
                            tv_time.setVisibility(View.GONE);
                            if (isShowNext) {
                                splash_rl.setVisibility(View.VISIBLE);
                                splash_time_ll.setVisibility(View.VISIBLE);
                                tv_time.setVisibility(View.GONE);
                            }
                        }
                        return true;
                    }
                });

            }
        });
        // Both normal completion and a playback error leave the splash through goToNextPager.
        start_live.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                start_live.stopPlayback();
                goToNextPager();
            }
        });
        start_live.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                goToNextPager();
                return false;
            }
        });
        Uri videoUri = Uri.parse(url);
        start_live.setVideoURI(videoUri);
        start_live.start();
        // On first launch a 20-second watchdog replaces any earlier fallback, so a stalled video
        // cannot keep the user on this screen.
        if (isFirstLoad) {
            handler.removeCallbacks(playErrorRunnable);
            handler.postDelayed(playErrorRunnable, 20000);
        }
    }

    private void showSecondVideo() {
        isShowTime = true;
        String url = mController.getSecondVideoUrl();
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            if (file.exists()) {
                initVideoView(url);
            } else {
                goToNextPager();
            }
        } else {
            goToNextPager();
        }
    }

    private boolean isShowNext = false;
    private ImageView iv_video_back;

    @Override
    public void onClick(View view) {
        // The countdown area doubles as a skip button.
        if (R.id.splash_time_ll == view.getId()) {
            goToNextPager();
        } else if (R.id.splash_iv == view.getId()) {
            // Clicking the splash image logs a click and opens its target according to actionType:
            // 1 opens a web page, or the member page for one specific address, 2 a video detail, 3
            // a personal page and 4 an activity page. isSecond makes the return through onStart
            // continue to the main screen; unknown types stay on the splash.
            if (startSplashItem != null) {
                mController.statisticalSplash("clickSplash", startSplashItem.getId());
                switch (startSplashItem.getActionType()) {
                    // 网页
                    case 1:
                        if (startSplashItem.getActionContent().equals("http://playback.example/goodsmemberintro/membersharepage.html")) {
                            MemberUtils.startVipActivity(this, MemberUtils.StartActivityNew);
                            isSecond = true;
                        }else {
                            MSWebPageActivity.actionStartForResult(this, startSplashItem.getActionContent(), ReqCode);
                            isSecond = true;
                        }
                        break;
                    // 视频详情
                    case 2:
                        List<IDetailReq> datas = new ArrayList<>();
                        datas.add(startSplashItem);
                        VideoDetailActivity.startActivityForResult(this, datas, startSplashItem.getActionContent(), ReqCode);
                        isSecond = true;
                        break;
                    // 个人主页
                    case 3:
                        PersonalPageActivity.startActivity(this, startSplashItem.getActionContent(), "", "");
                        isSecond = true;
                        break;
                    // 活动界面
                    case 4:
                        CommonActivityDetailActvity.startActivity(this, startSplashItem.getActionContent(), "", "", "");
                        isSecond = true;
                        break;

                    default:
                        isSecond = false;
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; an OK result from a page opened with ReqCode ends the splash.
        if (-1 == resultCode && ReqCode == requestCode) {
            goToNextPager();
        }
        // JPush 厂商插件的请求码
        if (requestCode == 10001) {
            pHuaweiPushInterface.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Runs after permissions are granted: the setup skipped in onCreate is done now and an ad is
     * fetched straight away.
     */
    @Override
    public void callBackSuccess(int type) {
        mController.getSecondVideo();
        isPermissions = true;
        OldDraftController.initOldDraft();
        DBMusicHelper.getInstance().updateFailed();
        fetchSplashAD(this, container, splash_time_ll, "YOUR_TENCENT_ADS_APP_ID", "YOUR_TENCENT_ADS_SPLASH_POS_ID", this, 0);
    }

    @Override
    public void callBackFail(int type) {
        // Without permissions the splash is left after half a second.
        isPermissions = false;
        handler.postDelayed(playErrorRunnable, 500);
    }

    @Override
    public void onStop() {
        super.onStop();
        pHuaweiPushInterface.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销消息接收
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (handler != null) {
            handler.removeMessages(GO_TO_NEXT_PAGER);
            // playErrorRunnable is cancelled here only on first launch; on other launches a
            // pending post can still run after destroy, where the hasStartMain guard decides.
            if (isFirstLoad) {
                handler.removeCallbacks(playErrorRunnable);
            }
        }
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!com.veltatix.util.MSUtils.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach the
     * receiver.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);

    }

    // 没有广告时开屏页最少停留的时间（毫秒）
    private int minSplashTimeWhenNoAD = 3000;
    /**
     * 记录拉取广告的时间
     */
    private long fetchSplashADTime = 0;
    /**
     * Set when an ad request starts; from then on the handler ignores countdown ticks and
     * navigation comes from the ad callbacks.
     */
    boolean isLoadAD = false;
    boolean hasStart = false;
    /**
     * 是否已经跳转到主页面
     */
    private boolean hasStartMain = false;

    @Override
    public void onADClicked() {
        // An ad click leaves the app for the ad target, so the return through onStart continues to
        // the main screen.
        isSecond = true;
    }

    @Override
    public void onADDismissed() {
        if (!pause) {
            goToNextPager();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Keeps the splash up for at least minSplashTimeWhenNoAD: if the failure arrives 1200 ms
        // after the fetch, the exit waits another 1800 ms; after 4000 ms it goes at once.
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;// 从拉广告开始到onNoAD已经消耗了多少时间
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD
                - alreadyDelayMills;// 根据设置的minSplashTimeWhenNoAD
        // 计算需要延时跳转的时间
        handler.postDelayed(playErrorRunnable, shouldDelayMills);
    }

    @Override
    public void onADPresent() {
        // The ad now fills the container, so the placeholder and the app's own image are hidden
        // and the skip view is shown over it.
        iv_video_back.setVisibility(View.GONE);
        splash_iv.setVisibility(View.GONE);
        splash_time_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADTick(long msTick) {
        // Converts milliseconds to whole seconds rounded up and clamped to 1..5: 2300 ms shows 3,
        // 7000 ms shows 5, and 0 or less shows 1.
        int time = 0;
        if (msTick <= 0) {
            time = 1;
        } else {
            time = (int) Math.ceil((float) msTick / 1000);
        }
        if (time >= 5) {
            time = 5;
        }
        tv_time.setText(time + "");
    }

    //广点通广告
    private SplashAD splashAD;

    private boolean isPermissions;
    private boolean isFirstLoad;
    /**
     * Shared fallback exit, posted with delays of 500, 2000, 3000 and 20000 ms or the onNoAD
     * remainder; earlier posts are removed in several places so only the latest schedule applies.
     */
    private Runnable playErrorRunnable = new Runnable() {
        @Override
        public void run() {
            goToNextPager();
        }
    };


    /**
     * 音频系统服务改从ApplicationContext获取
     *
     * @param newBase
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Only AUDIO_SERVICE is rerouted to the application context; every other service still
        // comes from the activity's own base context.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                } else {
                    return super.getSystemService(name);
                }
            }
        });

    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // When the displayAD setting is off, or permissions are missing, no ad is requested and
        // the splash ends after 2 seconds.
        boolean open = SettingParamsUtils.getInstance().getBoolean("displayAD");
        if (open) {
            if (isPermissions) {
                // Cancels any pending fallback and records the start time that onNoAD uses for its
                // minimum display time; the ad result then comes back through onADPresent,
                // onADTick, onNoAD and onADDismissed.
                handler.removeCallbacks(playErrorRunnable);
                isLoadAD = true;
                fetchSplashADTime = System.currentTimeMillis();
                splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId,
                        adListener, fetchDelay);
            } else {
                handler.postDelayed(playErrorRunnable, 2000);
            }
        } else {
            handler.postDelayed(playErrorRunnable, 2000);
        }
    }
}
