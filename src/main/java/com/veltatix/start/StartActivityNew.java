/*
 * Runs the app's launch screen. On a cold start it asks for storage and phone-state permissions at
 * most once every 15 days, runs one-time process-wide setup, and then shows either a
 * server-supplied splash (an image with a countdown, or a video) or waits briefly before opening
 * MainNewActivity. Every exit goes through goToNextPager, which opens the main screen only once
 * (hasStartMain) and only while canJump is set; onPause clears canJump and onResume sets it again.
 * Delayed runnables on the main-thread handler act as fallbacks so the screen still leaves when
 * the ad status answer or playback never arrives; a real answer cancels them, and so does
 * onDestroy. StartController delivers the splash list to adStatus, which picks one item at random
 * and passes it to showViews.
 */
package com.veltatix.start;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Time;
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

import cn.jpush.android.api.JPushInterface;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.TikTokOpenConfig;
import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.app.Nv360App;
import com.veltatix.app.UMJobService;
import com.veltatix.app.dto.SplashItemN;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.MSApp;
import com.veltatix.baselibrary.core.Utils.CrashHandler;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.home.card.CardManager;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.start.dto.StartSplashItem;
import com.veltatix.umengpush.JGPush;
import com.veltatix.update.MainActivityController;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.login.KeyLoginEvent;
import com.veltatix.user.login.LoginController;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.util.CollectionUtils;
import com.veltatix.util.DateFormat;
import com.veltatix.util.HomeConfigConstants;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.widget.MSWebPageActivity;
import com.ms.app.activity.MainNewActivity;
import com.ms.app.dto.MainActivityBackground;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.mssdklibrary.controler.OldDraftController;
import library.mv.com.mssdklibrary.music.db.DBMusicHelper;
import library.mv.com.mssdklibrary.publish.UploadDB;
import library.mv.com.mssdklibrary.publish.activity.MSVideoPlayActivity;
import library.mv.com.statistical.StatisticalUtils;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launch activity that also receives the permission results (callBackSuccess and callBackFail) and
 * clicks on the splash image and the skip area.
 */
public class StartActivityNew extends BaseAcivity implements IMSPermissions, View.OnClickListener {
    /**
     * True when storage and phone-state permissions are granted; isDisplayAD uses it to choose
     * between going straight on and checking storage alone.
     */
    private boolean isPermissions = false;
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Epoch milliseconds at which fetchSplashAD started; performHandler measures elapsed time from
     * it, and while it is still 0 the elapsed time is huge, so the computed delay is 0.
     */
    private long fetchSplashADTime = 0;
    /**
     * Minimum time on screen when no ad is shown, in milliseconds; performHandler subtracts the
     * time already spent since fetchSplashADTime from it.
     */
    private int minSplashTimeWhenNoAD = 4000;
    /**
     * Foreground gate for leaving the screen: cleared in onPause and set in onResume, and
     * goToNextPager sets it when it has to hold back, so the following call or resume goes
     * through.
     */
    public boolean canJump = false;
    private ViewGroup container;
    private ImageView iv_video_back;
    private LinearLayout splash_time_ll;
    private TextView tv_time ;
    private TextView ll_ad_skip_btn;
    private VideoView start_live;
    /**
     * Seconds left on the image countdown; stays -1 until showSplashView sets it to 3.
     */
    private int curTime = -1;
    /**
     * Message code for one countdown tick on handler; onDestroy removes any pending ticks.
     */
    public static final int GO_TO_NEXT_PAGER = 273;
    /**
     * Set once a video splash starts, so onResume restarts playback instead of leaving the screen.
     */
    private boolean isShowNext;
    /**
     * Splash item chosen at random in adStatus; stays null when the server sent no items, and
     * showViews then falls back to loadAD.
     */
    private SplashItemN startSplashItem;
    private RelativeLayout splash_rl;
    private ImageView splash_iv;
    private boolean adClick = false;
    /**
     * Request code used for the web page and video detail screens opened by a splash click.
     */
    public static final int ReqCode = 819;
    private StartController mController;
    @Override
    public BaseController initController() {
        // Stored in mController so the permission callbacks can request ad status and onClick can
        // send splash statistics.
        mController = new StartController(this);
        return mController;
    }
    /**
     * Refreshes the push registration id with the caller's context, then starts this screen with
     * an intent that has no extras. onCreate therefore finishes it at once when another activity
     * of the app is running, unless AnalysysConfigUtils.Disabled is set.
     */
    public static void startActiviytNew(Context context) {
        JGPush.getInstance().setContext(context);
        JGPush.getInstance().notifyJGRegistrationID();
        Intent intent = new Intent(context, StartActivityNew.class);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features are set before super.onCreate because requestWindowFeature must run
        // before any content view is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // A plain launch with no extras while another activity of the app is already running means
        // the app is up, so this screen closes without running onCreateData.
        boolean isHome = (getIntent() != null)
                && (getIntent().getExtras() == null)&&
                (PublicActivityLifeCycleCallback.isRunningActivity()!=null&&!AnalysysConfigUtils.Disabled);
        if (isHome) {
            finish();
            return;
        }
        onCreateData();
    }

    /**
     * All permission handling runs only after the agreement dialog has been accepted
     * (AgreementTipDialog is true). Otherwise no ad status is requested, and the 8 s fallback
     * armed below is what moves the app on.
     */
    private void onCreateData(){
        LogUtils.i("onCreateData==");
        if (SharePreferencesUtil.getInstance().getBoolean("AgreementTipDialog", false)) {
            // The time is stored as a string of epoch seconds. The default "0" makes the first
            // launch count as more than 15 days ago, so the permissions are requested then.
            String ret = SharePreferencesUtil.getInstance().getString("last_start_request_permission_time", "0");
            long seconds = System.currentTimeMillis() / 1000;
            long last = Long.parseLong(ret);
            // 15 days is 1,296,000 seconds. For example, a last value of now minus 1,300,000 gives
            // true: the permissions are requested again and the current second is saved.
            boolean isFifteen = last  < seconds - 15 * 24 * 60 * 60;
            if (isFifteen) {
                ret =String.valueOf(seconds);
                // The timestamp is saved before the request, so a denial is not asked about again
                // for another 15 days.
                SharePreferencesUtil.getInstance().putString("last_start_request_permission_time", ret);
                String[] reqPermissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                };
                isPermissions = isPermissions(reqPermissions, 0, this);
            }
            // with no permission request pending (its callback asks otherwise), the ad status is asked now,
            // with the permissions that an earlier launch was granted
            if ((!isFifteen || isPermissions) && !isFinishing()) {
                // Reads the real grant state of all three permissions. If any is missing,
                // isDisplayAD falls back to checking storage alone.
                isPermissions = MSUtils.isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE});
                isDisplayAD();
            }
        }
        // Fallback that leaves the screen after 8 s when nothing else does. fetchSplashAD,
        // performHandler, the permission callbacks and adStatus remove or re-arm it.
        handler.postDelayed(playErrorRunnable, 8000);
        // Runs after the permission flow has started, whether or not the agreement was accepted,
        // so process setup happens on every cold start.
        initOncreate();
    }

    /**
     * With all three permissions, or at least both storage permissions, it cleans up the local
     * data and requests ad status. Without storage access it posts runnable 1 s later. Since
     * isPermissions is false there, runnable forces canJump and opens the main screen.
     */
    private void isDisplayAD() {
        if (isPermissions) {
            initDBData();
            mController.getAdstatus();
        } else {
            String[] reqPermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            if (MSUtils.isPermissions(reqPermissions)) {
                initDBData();
                mController.getAdstatus();
            } else {
                handler.postDelayed(runnable, 1000);
            }
        }
    }

    /**
     * Records when the splash fetch began, which performHandler needs, and replaces any pending
     * playErrorRunnable with one due in 6 s. If an exception is thrown, the fallback is re-armed
     * at 1 s instead.
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               final String appId, final String posId, int time, int adStatus) {
        try {
            if (adStatus == 2) {
                handler.removeCallbacks(playErrorRunnable);
                handler.postDelayed(playErrorRunnable, 2000);
            }
            fetchSplashADTime = System.currentTimeMillis();
            handler.removeCallbacks(playErrorRunnable);
            handler.postDelayed(playErrorRunnable, 6000);
        } catch (Exception e) {
            e.printStackTrace();
            handler.removeCallbacks(playErrorRunnable);
            handler.postDelayed(playErrorRunnable, 1000);
        }
    }
    /**
     * Daily rotation counter kept in AD_NUM. It is reset to 1 on a new day, returns 1 for counts
     * 1–2 and 2 for counts 3–5, and for 6 or more it stores 2 and returns 1. Example: a stored 4
     * becomes 5 and the call returns 2.
     */
    private int switchAds(){
        int numTime = 0;
        // The default of 0 is not today, so on first use the counter is reset to 1.
        long ret = SharePreferencesUtil.getInstance().getLong("AD_NUM_TIME", numTime);
        int adNum = SharePreferencesUtil.getInstance().getInt("AD_NUM", 1);
        if(!PhoneBindUtils.getInstance().isToday(ret)){
            adNum = 1;
            SharePreferencesUtil.getInstance().putInt("AD_NUM", adNum);
        }
        boolean displayTestAd = SettingParamsUtils.getInstance().getBoolean("displayTestAd");

        if(adNum<3){
            setAdTime(adNum);
            return 1;
        } else if(adNum<6){
            setAdTime(adNum);
            return 2;

        } else if(adNum<8){
            setAdTime(adNum);
            if("nearme".equals(NvDeviceInfoUtils.getMarket())){
                return restoreNum();
            } else if("vivo".equals(NvDeviceInfoUtils.getMarket())){
                return restoreNum();
            } else {
                return restoreNum();
            }

        }else {
            return restoreNum();
        }
    }

    /**
     * Stores 2, so the next call stores 3 and returns 1, and the call after that returns 2,
     * starting the cycle again.
     */
    private int restoreNum() {
        SharePreferencesUtil.getInstance().putInt("AD_NUM", 2);
        return 1;
    }

    /**
     * Saves the next count together with the current time, so the next call on the same day
     * continues from it instead of resetting.
     */
    private void setAdTime(int adNum) {
        SharePreferencesUtil.getInstance().putInt("AD_NUM", adNum + 1);
        SharePreferencesUtil.getInstance().putLong("AD_NUM_TIME", System.currentTimeMillis());
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        openApp = getIntent().getBooleanExtra("openApp", false);
        if (!openApp&&PublicActivityLifeCycleCallback.isRunningActivity() != null&&!AnalysysConfigUtils.Disabled) {
            finish();
        }
    }
    private boolean openApp;
    @Override
    protected void onResume() {
        // On the first resume canJump is still false, so it is only set to true. A later resume
        // after a pause, such as returning from a screen opened by a splash click, leaves at once
        // when a timer already set canJump. With a video splash, playback restarts instead.
        super.onResume();
        LogUtils.e("onResume==isShowNext=="+isShowNext+"==canJump=="+canJump);
        if (!isShowNext) {
            if (canJump) {
                goToNextPager();
            }
            canJump = true;
        } else if(start_live !=null){
            canJump = true;
            start_live.start();
        }
    }

    @Override
    protected void onPause() {
        LogUtils.e("onPause==");
        canJump = false;
        if (hasStart) {
            super.onPause();
            if (start_live != null) {
                if (start_live.isPlaying()) {
                    start_live.stopPlayback();
                }
            }
        }
    }

    /**
     * Two-step handshake. When canJump is set, it opens the main screen with isFromStartActivity
     * and finishes, and hasStartMain blocks repeats from timers, video completion or clicks.
     * Otherwise it only sets canJump. Example: a click opens a web page, onPause clears canJump,
     * the countdown ends and sets it, and on return onResume performs the jump.
     */
    private void goToNextPager() {
        if (canJump) {
            if (!hasStartMain) {
                Intent intent = new Intent(StartActivityNew.this, MainNewActivity.class);
                intent.putExtra("isFromStartActivity", true);
                startActivity(intent);
                finish();
            }
            hasStartMain = true;
        } else {
            canJump = true;
        }
    }

    @Override
    public void initView() {
        super.initView();
        // splash_iv is found with the ad SDK's resource id, and onClick compares against that same
        // id.
        container = findViewById(R.id.splash_container);
        splash_time_ll = findViewById(R.id.splash_time_ll);
        iv_video_back = findViewById(R.id.iv_video_back);
        tv_time = findViewById(R.id.tv_time);
        ll_ad_skip_btn = findViewById(R.id.ll_ad_skip_btn);
        start_live = findViewById(R.id.start_live);
        splash_rl = findViewById(R.id.splash_rl);
        splash_iv = findViewById(com.mob.adsdk.R.id.splash_iv);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_start_new;
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    public void initData() {
        super.initData();
        registerMessageReceiver();
        Log.e("starttimes","getSplash "+System.currentTimeMillis());
    }
    /**
     * Set in onStart; onPause does its work only once this is true.
     */
    private boolean hasStart = false;
    @Override
    protected void onStart() {
        Log.e("StartActivity","onStart");
        super.onStart();
        hasStart = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Main-looper handler that drives the one-second countdown ticks and the delayed runnables. It
     * is an inner instance holding this activity, so onDestroy removes everything queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_TO_NEXT_PAGER:
                    // A tick is handled only while no video is playing. It shows the splash layout
                    // and skip controls unless the item is a video (type 1), shows curTime,
                    // decrements it and schedules the next tick. Example: from 3 it shows 3, 2, 1
                    // over about three seconds, and the tick with 0 ends the countdown.
                    if (curTime > 0) {
                        // While a video is playing the tick is dropped and not rescheduled, so the
                        // countdown stops.
                        if (start_live == null || !start_live.isPlaying()) {
                            if (splash_rl.getVisibility() == View.GONE) {
                                if (startSplashItem != null && startSplashItem.getSplash_type() != 1) {
                                    Log.e("starttimes", "splash_rl  " + System.currentTimeMillis());
                                    splash_rl.setVisibility(View.VISIBLE);
                                }
                            }
                            if (splash_time_ll.getVisibility() == View.GONE) {
                                if (startSplashItem != null && startSplashItem.getSplash_type() != 1) {
                                    splash_time_ll.setVisibility(View.VISIBLE);
                                    ll_ad_skip_btn.setVisibility(View.VISIBLE);
                                    tv_time.setVisibility(View.VISIBLE);
                                }
                            }
                            ll_ad_skip_btn.setVisibility(View.VISIBLE);
                            tv_time.setText(curTime + "");
                            curTime--;
                            handler.sendEmptyMessageDelayed(GO_TO_NEXT_PAGER, 1000);
                        }
                    } else {
                        if(curTime<=0&&!start_live.isPlaying()){
                            // Countdown finished with no video playing: leave through runnable,
                            // which respects the canJump handshake.
                            handler.post(runnable);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };
    @Override
    public void callBackSuccess(int code) {
        isPermissions = true;
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(playErrorRunnable);
        initDBData();
        AKeyToLoginManager.getInstance().init(this,true);
        mController.getAdstatus();
    }

    /**
     * Called only once storage permission is known to be granted. File clearing runs on the thread
     * pool so it does not delay the launch screen.
     */
    private void initDBData() {
        OldDraftController.initOldDraft();
        DBMusicHelper.getInstance().updateFailed();
        FusionMediaTransferManager.getmInstance().init();
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                MSVideoPlayActivity.clearFilesInitApp();
            }
        });
    }

    @Override
    public void callBackFail(int code) {
        isPermissions = false;
        AKeyToLoginManager.getInstance().init(this,true);
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(playErrorRunnable);
        performHandler();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Without permissions, canJump is forced on so leaving does not wait for a resume; with
     * permissions it follows the normal handshake.
     */
    private Runnable runnable = new Runnable() {

        @Override

        public void run() {

            if (!isPermissions) {
                canJump = true;
            }
            goToNextPager();
        }
    };
    /**
     * Set on the first successful jump, so later calls to goToNextPager do not start the main
     * screen a second time.
     */
    private boolean hasStartMain = false;
    /**
     * Single fallback jump, armed for 8 s in onCreateData, 6 s in fetchSplashAD, or the computed
     * delay in performHandler. Each of these removes the pending copy before posting, so at most
     * one is queued.
     */
    private Runnable playErrorRunnable = new Runnable() {
        @Override
        public void run() {
            goToNextPager();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and drops all countdown messages and runnables, so nothing
        // tries to open the main screen after the activity is gone.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        handler.removeMessages(GO_TO_NEXT_PAGER);
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(playErrorRunnable);
    }

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;

    /**
     * Registration goes through LocalBroadcastManager, so only broadcasts sent inside this app's
     * process reach the receiver.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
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

    @Override
    protected void attachBaseContext(Context newBase) {
        Context targetContext = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);

                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(targetContext);
    }

    /**
     * Static handler that holds the activity only weakly, so queued messages do not keep a
     * destroyed screen alive. Message 2020 hides the back image and skip controls, 2021 leaves the
     * screen, and 2022 cancels the fallback and applies the minimum display time.
     */
    private static class MyHandler extends Handler {
        private WeakReference<StartActivityNew> weakReference;

        public MyHandler(StartActivityNew activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StartActivityNew activity = weakReference.get();
            // The activity has already been collected, so the message is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 2020:
                    String str = (String) msg.obj;
                    activity.iv_video_back.setVisibility(View.GONE);
                    activity.splash_time_ll.setVisibility(View.GONE);
                    activity.ll_ad_skip_btn.setVisibility(View.GONE);
                    break;
                case 2021:
                    activity.goToNextPager();
                    break;
                case 2022:
                    activity.handler.removeCallbacks(activity.playErrorRunnable);
                    activity.performHandler();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Leaves after at least minSplashTimeWhenNoAD counted from the fetch start. Example: 1,500 ms
     * spent gives a 2,500 ms delay, while 5,000 ms spent gives 0. The pending fallback is replaced
     * rather than doubled.
     */
    private void performHandler() {
        long spendTime = System.currentTimeMillis() - fetchSplashADTime;
        long next = spendTime > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - spendTime;
        handler.removeCallbacks(playErrorRunnable);
        handler.postDelayed(playErrorRunnable, next);
    }

    /**
     * Acts only while no video is playing. The chosen item is shown when it has not expired and
     * the current hour lies within its start and end hours, both inclusive; otherwise loadAD runs.
     * Example: with hours 8 to 22, hour 22 shows the item and hour 23 goes to loadAD.
     */
    private void showViews() {
        if (start_live != null) {
            if (!start_live.isPlaying()) {
                if (startSplashItem != null) {
                    if (!DateFormat.isExpired(startSplashItem.getExpired_time())) {
                        Time t = new Time();
                        t.setToNow();
                        int hour = t.hour;
                        if (hour <= startSplashItem.getExpired_time_hour() &&
                                hour >= startSplashItem.getStart_time_hour()) {
                            showSplashView();
                        } else {
                            loadAD();
                        }
                    } else {
                        loadAD();
                    }
                } else {
                    loadAD();
                }
            }
        }
    }

    /**
     * Sends the open statistic and starts a 3-second countdown. A type 0 image is shown only from
     * a file already on disk; adStatus starts downloads for missing files, but if the chosen file
     * is not there yet, this launch leaves through runnable. Type 1 plays img_url as a video.
     */
    private void showSplashView() {
        mController.statisticalSplash("openSplash",startSplashItem.getId());
        curTime = 3;
        int splash_type = startSplashItem.getSplash_type();
        String img_url = startSplashItem.getImg_url();
        switch (splash_type) {
            case 0:
                String fileDownPath = DownLoadFile.getInstance().getFileDownPath(img_url);
                if (TextUtils.isEmpty(fileDownPath)) {
                    handler.post(runnable);
                } else {
                    MSImageLoader.getBitmap(fileDownPath, splash_iv);
                    handler.sendEmptyMessage(GO_TO_NEXT_PAGER);
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(img_url)) {
                    // Set before playback starts so that onResume and the first-frame callback
                    // treat this launch as a video splash.
                    isShowNext = true;
                    initVideoView(img_url);
                } else {
                    goToNextPager();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The media controller is attached but kept invisible, so no playback controls appear. The
     * screen leaves when the video completes or reports an error.
     */
    private void initVideoView(String videoUrl) {
        start_live.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.INVISIBLE);
        start_live.setMediaController(mediaController);
        start_live.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // On the first rendered frame the background is made transparent and the
                        // placeholder image hidden, so the video shows; for a video splash the
                        // skip area appears at that point too.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            start_live.setBackgroundColor(Color.TRANSPARENT);
                            iv_video_back.setVisibility(View.GONE);
                            tv_time.setVisibility(View.GONE);
                            if (isShowNext) {
                                splash_rl.setVisibility(View.VISIBLE);
                                splash_time_ll.setVisibility(View.VISIBLE);
                                ll_ad_skip_btn.setVisibility(View.VISIBLE);
                                tv_time.setVisibility(View.GONE);
                            }
                        }
                        return true;
                    }
                });
            }
        });
        start_live.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                start_live.stopPlayback();
                goToNextPager();

            }
        });
        start_live.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                goToNextPager();
                return false;
            }
        });
        Uri uri = Uri.parse(videoUrl);
        start_live.setVideoURI(uri);
        start_live.start();
    }


    @Override
    public void initListener() {
        super.initListener();
        splash_iv.setOnClickListener(this);
        splash_time_ll.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (R.id.splash_time_ll == v.getId()) {
            goToNextPager();
        } else if (com.mob.adsdk.R.id.splash_iv == v.getId()) {
            if (startSplashItem != null) {
                mController.statisticalSplash("clickSplash",startSplashItem.getId());
                if (startSplashItem.getAction_type() == 1) {
                    // One specific address opens the membership screen instead of loading it in
                    // the web page.
                    if (startSplashItem.getAction_content().equals("http://playback.example/goodsmemberintro/membersharepage.html")){
                        MemberUtils.startVipActivity(this, MemberUtils.StartActivityNew);
                    }else {
                        MSWebPageActivity.actionStartForResult(this, startSplashItem.getAction_content(), ReqCode);
                    }
                } else if (startSplashItem.getAction_type() == 2) {
                    List<IDetailReq> list = new ArrayList<>();
                    list.add(startSplashItem);
                    VideoDetailActivity.startActivityForResult(this,list, startSplashItem.getAction_content(), ReqCode);
                } else if (startSplashItem.getAction_type() == 3){
                    PersonalPageActivity.startActivity(this,startSplashItem.getAction_content(), "", "");
                } else if (startSplashItem.getAction_type() == 4) {
                    CommonActivityDetailActvity.startActivity(this, startSplashItem.getAction_content(), "", "","");
                }
            }
        }
    }

    /**
     * Push setup runs only when MSApp.isMain is set, and the IM connection only when the current
     * process name equals the package name. The JPush notification limit keeps the latest five
     * notifications.
     */
    private void JGIMPushInit() {
        if (MSApp.isMain) {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
            JPushInterface.setLatestNotificationNumber(StartActivityNew.this, 5);
            JGPush.getInstance().setContext(this);
        }
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            NvRCIMHelper.getInstance().init(StartActivityNew.this, "");
            NvRCIMHelper.getInstance().connectWithToken();
        }
    }

    /**
     * Finds this process's name by matching its pid against the running processes. It returns null
     * when the manager or the list is unavailable or no entry matches; callers then compare the
     * package name with null, get false, and skip main-process setup.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        if(mActivityManager==null ||
                mActivityManager.getRunningAppProcesses()==null ||
                mActivityManager.getRunningAppProcesses().size()<=0){
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void initHxMob() {
    }

    private void initTencentBugly() {
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyLoginEvent keyLoginEvent) {
        new LoginController(null,keyLoginEvent.getContext()).startKeyLogin(keyLoginEvent);
    }

    /**
     * Order matters. AppConfig gets a context before anything reads it, including the push id
     * lookup in getInstallAppInfo. Main-process setup and the external storage scan run only in
     * the main process, and push and IM setup come last.
     */
    private void initOncreate() {
        closeAndroidPDialog();
        if(AppConfig.getInstance().getContext()==null){
            AppConfig.getInstance().init(Nv360App.getApplication());
        }
        String processName = getCurProcessName(getApplicationContext());
        if(getApplicationInfo().packageName.equals(processName)){
            initMainApp();
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            MSUtils.systemScan(sdcardPath);
        }
        JGIMPushInit();
    }

    // 关闭安卓P的模态框
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread", new Class[0]);
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null, new Object[]{});
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Process-wide setup run from the launch screen: lifecycle callbacks, crash handler, resetting
     * failed upload records, share SDK, EventBus, statistics and the login callback. It then
     * resets many stored session flags to their defaults for this launch.
     */
    private void initMainApp() {
        Nv360App.getApplication().registerActivityLifecycleCallbacks(new PublicActivityLifeCycleCallback());
        Nv360App.getApplication().registerActivityLifecycleCallbacks(CardManager.getInstance());
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        try {
            UploadDB.getInstance().updateFailed();
            UploadDB.getInstance().updateBlockFailed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharePreferencesUtil.getInstance().putBoolean("Close_Window", true);
        //初始化抖音分享
        initDouYinShare();
        EventBus.getDefault().register(this);
        initTencentBugly();
        // 启动统计：注册设备，已注册则上报启动
        StatisticalUtils.init();
        UserInfo.getUser().setLoginCallBack(new UserInfo.LoginCallBack() {
            @Override
            public void gotoLogin(Activity activity) {
                AKeyToLoginManager.getInstance().startLogin(activity);
            }
        });
        // The job service is started only on API levels 21 to 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Intent intent3 = new Intent(this, UMJobService.class);

                startService(intent3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MSSharePreference.getInstance().saveBoolean("isShowBgMusicHint", true);
        HomeConfigConstants.isOpenCamera = true;
        try {
            // Any failure here is swallowed so the launch continues.
            getInstallAppInfo();
        } catch (Exception e) {
        }
        SharePreferencesUtil.getInstance().putString("sq_invitation_code", "");
        SharePreferencesUtil.getInstance().putBoolean("sq_invitation_ongoing", false);
        SharePreferencesUtil.getInstance().putBoolean(AKeyToLoginManager.AKeyToLogin, false);

        SharePreferencesUtil.getInstance().putBoolean(AKeyToLoginManager.AKeyToLogin_Init, false);
        SharePreferencesUtil.getInstance().putBoolean(MainActivityController.App_Version_NUM, false);
        SharePreferencesUtil.getInstance().putBoolean("main_video_susp_box", true);
        SharePreferencesUtil.getInstance().putString("hot_activity_data", "");
        SharePreferencesUtil.getInstance().putBoolean("yk_ad_close", false);
        // Every ad switch starts false on each main-process launch; adStatus leaves at once unless
        // displayAD has become true before its answer arrives.
        SettingParamsUtils.getInstance().putBoolean("displayAD", false);
        SettingParamsUtils.getInstance().putBoolean("displayAD_Flash", false);
        SettingParamsUtils.getInstance().putBoolean("displayAD_Splash", false);
        SettingParamsUtils.getInstance().putBoolean("displayAD_Follow", false);
        SettingParamsUtils.getInstance().putBoolean("displayAD_Hot", false);
        SettingParamsUtils.getInstance().putBoolean("displayAD_Mine", false);

        // Resets the hot-feed page counters to 1 when the last recorded time is not today, each
        // keyed on its own timestamp.
        long loadMoreTime = SharePreferencesUtil.getInstance().getLong("HotLoadMorePageTime", 0);
        boolean isLoadMoreToday = PhoneBindUtils.getInstance().isToday(loadMoreTime);
        if (!isLoadMoreToday) {
            SharePreferencesUtil.getInstance().putInt("HotLoadMorePage", 1);
        }

        long refreshPageTime = SharePreferencesUtil.getInstance().getLong("HotRefreshPageTime", 0);
        boolean isRefreshPageToday = PhoneBindUtils.getInstance().isToday(refreshPageTime);
        if (!isRefreshPageToday) {
            SharePreferencesUtil.getInstance().putInt("HotRefreshPage", 1);
        }

        // The share counters are reset on the same condition as the load-more page, the load-more
        // timestamp not being today.
        if (!isLoadMoreToday) {
            SharePreferencesUtil.getInstance().putBoolean("VIDEO_SHARE_AN_ENABLE", true);
            SharePreferencesUtil.getInstance().putList("VIDEO_SHARE_AN_COUNT", null);
        }

    }

    /**
     * 抖音分享初始化
     */
    private void initDouYinShare() {
        // Registers the TikTok open SDK with a client key so that later share calls can use it.
        TikTokOpenConfig tikTokOpenConfig = new TikTokOpenConfig("YOUR_DOUYIN_CLIENT_KEY");
        TikTokOpenApiFactory.init(tikTokOpenConfig);
    }

    /**
     * Finds the first installed package whose name contains the fixed string and posts its label,
     * version and package name with the user and push ids; the response is ignored. It then clears
     * the stored main-screen background and tutorial values and requests fresh ones.
     */
    public void getInstallAppInfo() {
        // 获取到手机中的所有安装的应用程序（包含系统自带的应用程序）
        // 获取包管理器
        PackageManager manager = this.getPackageManager();
        List<PackageInfo> info = manager.getInstalledPackages(0);
        ReqInstallDTO reqInstallDTO = null;
        for (PackageInfo packageInfo : info) {
            if (packageInfo.packageName.contains("com.s548e9420fd98c536d100101a")) {
                reqInstallDTO = new ReqInstallDTO();
                reqInstallDTO.setAppName(packageInfo.applicationInfo.loadLabel(
                        this.getPackageManager()).toString());
                reqInstallDTO.setAppPackageName(packageInfo.packageName);
                reqInstallDTO.setUserId(UserInfo.getUser().getUserId());
                reqInstallDTO.setVersonCode(packageInfo.versionCode
                        + "");
                reqInstallDTO.setVersonName(packageInfo.versionName);
                reqInstallDTO.setDeviceId(JGPush.getInstance().getPushId(
                        AppConfig.getInstance().getContext()));
                // Stops at the first match, so at most one report is sent.
                break;
            }
        }

        if (reqInstallDTO != null) {
            MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,
                    "/v1/appcheck/insertappcheck", reqInstallDTO,
                    PublicDataResp.class, new IUICallBack<PublicDataResp>() {
                        @Override
                        public void onSuccessUIThread(PublicDataResp resp,
                                                      int currentIndex) {

                        }

                        @Override
                        public void onFailUIThread(String err,
                                                   int currentIndex, int errorCode) {

                        }
                    });
        }

        // The values are cleared before the request, so if the request fails the main screen finds
        // no stale background data.
        SharePreferencesUtil.getInstance().putInt("main_activity_background_type", 0);
        SharePreferencesUtil.getInstance().putString("main_activity_background_url", null);
        SharePreferencesUtil.getInstance().putString("main_activity_background_hint", null);

        SharePreferencesUtil.getInstance().putString("main_activity_background_title", null);
        SharePreferencesUtil.getInstance().putString("main_activity_background_link", null);
        SharePreferencesUtil.getInstance().putString("main_activity_background_template", null);
        SharePreferencesUtil.getInstance().putString("main_activity_background_theme", null);
        SharePreferencesUtil.getInstance().putString("main_activity_background_category", null);
        SharePreferencesUtil.getInstance().putString("main_activity_background_activity", null);
        SharePreferencesUtil.getInstance().putString("main_activity_background_activity_name", null);

        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,
                "/v1/activity/getCreateBanner", new PublicTokenReq(), MainActivityBackground.Resp.class, new IUICallBack<MainActivityBackground.Resp>() {
                    @Override
                    public void onSuccessUIThread(MainActivityBackground.Resp resp, int currentIndex) {
                        if (resp.data != null) {
                            // Values are stored only when status is above 0. The type is stored
                            // only when it is above 0, and each other field only when it is not
                            // null; anything skipped keeps the cleared value.
                            if (resp.data.getStatus() > 0) {
                                if (resp.data.getType() > 0) {
                                    SharePreferencesUtil.getInstance().putInt("main_activity_background_type", resp.data.getType());
                                }
                                if (resp.data.getImg_url() != null) {
                                    SharePreferencesUtil.getInstance().putString("main_activity_background_url", resp.data.getImg_url());
                                }
                                if (resp.data.getHint() != null) {
                                    SharePreferencesUtil.getInstance().putString("main_activity_background_hint", resp.data.getHint());
                                }
                                if (resp.data.getTitle() != null) {
                                    SharePreferencesUtil.getInstance().putString("main_activity_background_title", resp.data.getTitle());
                                }
                                if (resp.data.getParam() != null) {
                                    MainActivityBackground.ParamValue paramValue = resp.data.getParam().getValue();
                                    if (paramValue != null) {
                                        if (paramValue.getLinkUrl() != null) {
                                            SharePreferencesUtil.getInstance().putString("main_activity_background_link", paramValue.getLinkUrl());
                                        }
                                        if (paramValue.getTemplateId() != null) {
                                            SharePreferencesUtil.getInstance().putString("main_activity_background_template", paramValue.getTemplateId());
                                        }
                                        if (paramValue.getThemeId() != null) {
                                            SharePreferencesUtil.getInstance().putString("main_activity_background_theme", paramValue.getThemeId());
                                        }
                                        if (paramValue.getCategoryId() != null) {
                                            SharePreferencesUtil.getInstance().putString("main_activity_background_category", paramValue.getCategoryId());
                                        }
                                        if (paramValue.getActivityId() != null) {
                                            SharePreferencesUtil.getInstance().putString("main_activity_background_activity", paramValue.getActivityId());
                                        }
                                        if (paramValue.getActivityName() != null) {
                                            SharePreferencesUtil.getInstance().putString("main_activity_background_activity_name", paramValue.getActivityName());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailUIThread(String s, int currentIndex, int errorCode) {

                    }
                });

        // Cleared first for the same reason as the background values: a failed request leaves no
        // stale tutorial.
        SharePreferencesUtil.getInstance().putString("user_tutorial_id", null);
        SharePreferencesUtil.getInstance().putString("user_tutorial_cover_img", null);
        SharePreferencesUtil.getInstance().putString("user_tutorial_title", null);

        MSHttpClient.getHttpNew("m_meisheapp_s", "/onlineCourse/yms_static_settings.json", null, UserTutorialResp.class, new IUICallBack<UserTutorialResp>() {
            @Override
            public void onSuccessUIThread(UserTutorialResp resp, int currentIndex) {
                if (resp.data != null) {
                    if (resp.data.getUser_tutorial() != null) {
                        SharePreferencesUtil.getInstance().putString("user_tutorial_id", resp.data.getUser_tutorial().getId());
                        SharePreferencesUtil.getInstance().putString("user_tutorial_cover_img", resp.data.getUser_tutorial().getCover_img());
                        SharePreferencesUtil.getInstance().putString("user_tutorial_title", resp.data.getUser_tutorial().getTitle());
                    }
                }
            }

            @Override
            public void onFailUIThread(String s, int currentIndex, int errorCode) {

            }
        });
    }

    /**
     * Allows the X5 web core to download without Wi-Fi and starts its environment on the
     * application context; the result of view initialisation is only logged.
     */
    private void initTBS() {
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean finished) {
                Log.d("app", " onViewInitFinished is " + finished);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(Nv360App.getApplication(), preInitCallback);
    }

    /**
     * Typed response whose data part is UserTutorialData.
     */
    public static class UserTutorialResp extends PublicDataResp<StartActivityNew.UserTutorialData> {
    }

    /**
     * Holders with getters only; nothing here assigns their fields, so their values come from
     * parsing the response.
     */
    public static class UserTutorialData {
        private StartActivityNew.UserTutorial user_tutorial;

        public StartActivityNew.UserTutorial getUser_tutorial() {
            return user_tutorial;
        }
    }

    public static class UserTutorial {
        private String id;
        private String cover_img;
        private String title;

        public String getId() {
            return id;
        }

        public String getCover_img() {
            return cover_img;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Request body for the installed-app report; it extends PublicTokenReq so it is sent with
     * getHttpWithToken.
     */
    class ReqInstallDTO extends PublicTokenReq {
        String userId;
        String appName;
        String appPackageName;
        String versonCode;
        String versonName;
        String deviceId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getVersonName() {
            return versonName;
        }

        public void setVersonName(String versonName) {
            this.versonName = versonName;
        }

        public String getVersonCode() {
            return versonCode;
        }

        public void setVersonCode(String versonCode) {
            this.versonCode = versonCode;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppPackageName() {
            return appPackageName;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * Leaves at once when displayAD is off or status is anything other than 0. Status 0 with an
     * empty list goes to loadAD. Otherwise it cancels both fallbacks, starts downloads for image
     * items missing on disk, and picks one item with equal chance. Example: with three items,
     * nextInt(3) gives 0, 1 or 2.
     */
    public void adStatus(List<SplashItemN> dataList, int status) {
        if (SettingParamsUtils.getInstance().getBoolean("displayAD")) {
            if (status != -1) {
                if (status == 0) {
                    if (CollectionUtils.isEmpty(dataList)) {
                        loadAD();
                    } else {
                        handler.removeCallbacks(runnable);
                        handler.removeCallbacks(playErrorRunnable);
                        String fileDownPath;
                        for (SplashItemN splashItem : dataList) {
                            fileDownPath = DownLoadFile.getInstance().getFileDownPath(splashItem.getImg_url());
                            if (TextUtils.isEmpty(fileDownPath)) {
                                if (splashItem.getSplash_type() == 0) {
                                    DownLoadFile.getInstance().downLoadFile(splashItem.getImg_url(), null);
                                }
                            }
                        }
                        Random rand = new Random();
                        // Leaving now depends on showViews and its countdown or video, since both
                        // fallbacks were just removed.
                        startSplashItem = dataList.get(rand.nextInt(dataList.size()));
                        showViews();
                    }
                } else {
                    goToNextPager();
                }
            } else {
                goToNextPager();
            }
        } else {
            goToNextPager();
        }
    }

    /**
     * With displayAD_Flash on, control passes to fetchSplashAD and its 6 s fallback. Otherwise the
     * fallback is dropped and runnable is posted immediately.
     */
    private void loadAD() {
        boolean displayAD = SettingParamsUtils.getInstance().getBoolean("displayAD_Flash");
        if (displayAD) {
            fetchSplashAD(this, container, splash_time_ll, "YOUR_AD_APP_ID", "YOUR_AD_SPLASH_ID", 0, 5);
        } else {
            handler.removeCallbacks(playErrorRunnable);
            handler.post(runnable);
        }
    }

    /**
     * These three helpers route splash outcomes through MyHandler: 2022 applies the minimum
     * display time, 2020 hides the skip controls, and 2021 leaves the screen.
     */
    private void advertNO(String str) {
        Message msg = myHandler.obtainMessage();
        msg.obj = str;
        msg.what = 2022;
        myHandler.sendMessage(msg);
    }

    private void advertShow() {
        Message msg = myHandler.obtainMessage();
        msg.what = 2020;
        myHandler.sendMessage(msg);
    }

    private void advertDismissed() {
        Message msg = myHandler.obtainMessage();
        msg.what = 2021;
        myHandler.sendMessage(msg);
    }

    public void onSuccessUIThread(List<StartSplashItem> dataList, int currentIndex) {
    }

    public void onFailUIThread(String msg, int errCode, int currentIndex) {

    }
}
