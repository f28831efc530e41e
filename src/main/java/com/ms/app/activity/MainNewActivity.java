/*
 * Runs the app's main screen: five bottom tabs (0 home, 1 hot, 2 material, 3 mine, 4 to_cam), each
 * backed by a BaseMenuFragment. showFragment hides and shows these inside R.id.content, and
 * currentFragment and selected_tab track the one on screen. Startup work runs in onCreate and
 * initData: web-core setup, a crash-log upload, a deferred prompt to resume an autosaved draft, a
 * version check and, two seconds later, an operation-status fetch whose results come back through
 * onSuccessUIThread and onSuccess. EventBus events switch tabs, refresh the mine red dot and hide
 * the floating activity icon. Guide overlays, back-key handling and status-bar colours share the
 * three guide flags.
 */
package com.ms.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.app.Nv360App;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseImmerseFragmentActivity;
import com.veltatix.baselibrary.core.view.BaseMenuFragment;
import com.veltatix.event.ActivityIconCloseEvent;
import com.veltatix.event.CreateClickEvent;
import com.veltatix.event.HotClickEvent;
import com.veltatix.home.card.CardManager;
import com.veltatix.managers.CommunityRefreshEnableManager;
import com.veltatix.update.GetOperateStatusCallBack;
import com.veltatix.update.IVersonInfoCallBack;
import com.veltatix.update.MainActivityController;
import com.veltatix.update.MainPageRedPointEvent;
import com.veltatix.update.OperateItem;
import com.veltatix.update.OperateStatusResp;
import com.veltatix.update.VersionUpdateDialog;
import com.veltatix.update.VersionUpdateResp;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.invitation.ActivityDialog;
import com.veltatix.user.login.invitation.AvtivityRefreshEvent;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.user.setting.FeedbackManager;
import com.veltatix.util.BaseDoubleClickListener;
import com.veltatix.util.ContentUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.vitality.VitalityModel;
import com.veltatix.widget.CommonDialogNew;
import com.veltatix.widget.MSWebPageActivity;
import com.ms.app.HomeFragmentManager;
import com.ms.app.fragment.CreateFragmentNew;
import com.ms.app.fragment.HomeNewFragment;
import com.ms.app.fragment.HotNewFragment;
import com.ms.app.view.DragRelativeLayout;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import library.mv.com.guide.GuideTipsView;
import library.mv.com.guide.NewGuideManager;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.controler.autosavedraf.AutoSaveDraf;
import library.mv.com.mssdklibrary.controler.autosavedraf.AutoSaveDrafControl;
import library.mv.com.mssdklibrary.publish.UploadTaskManager;
import library.mv.com.mssdklibrary.publish.dto.CreateLogTaskReq;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;
import library.mv.com.statistical.StatisticalUtils;

import ms.com.main.library.mine.friend.ContactUserActivity;
import ms.com.main.library.mine.mine.NewMineFragment;
import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As the controller's IVersonInfoCallBack and GetOperateStatusCallBack, the activity receives
 * update and operation results; as View.OnClickListener, it handles the tab and floating-icon
 * clicks except the hot tab's.
 */
public class MainNewActivity extends BaseImmerseFragmentActivity implements View.OnClickListener, IVersonInfoCallBack, GetOperateStatusCallBack {
    /**
     * Intent extra key holding the tab index to open; it is read in initParams at creation and
     * again in onNewIntent.
     */
    public static final String SELECTED_TAB = "selected_tab";
    private LinearLayout rg_tab;
    /**
     * The one fragment currently shown; showFragment hides it before showing the next, and
     * lifecycle, back and click calls are forwarded to it. It is null until the first
     * showFragment.
     */
    private BaseMenuFragment currentFragment;
    private RelativeLayout homeRL, hotRL, mineRL, toCamRL, materialRL;
    private ImageView hot_tip;
    private ImageView mineRedUnread;//未读小红点
    private FragmentManager fragmentManager;
    private CommonDialogNew commonDialogNew;
    private Context context;
    private MainActivityController mController;
    /**
     * Operation item behind the floating icon, set by showActivity and read by onClick to open its
     * link; while it is null, tapping the icon does nothing.
     */
    private OperateItem main_video_susp_box;
    private DragRelativeLayout activity_icon_rl;
    private ImageView activity_icon_iv;
    private ImageButton activity_icon_close;
    /**
     * Index of the selected tab, -1 when none. It first holds the intent's tab from initParams;
     * initView then resets it so showFragment does not treat the start tab as already shown.
     */
    private int selected_tab = -1;
    @Override
    public int initLayoutResouceId() {
        return R.layout.main_new_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The crash-log check runs on its own thread so it does not hold up creation.
        initLogTask();
        LogUtils.i("UMActivity==initView");
        // Failures in web-core setup are printed and swallowed so they cannot abort the activity's
        // creation.
        try {
            initTBS();
        } catch (Exception e) {
            e.printStackTrace();
        }
        context = this;
        // initParams must run before super.onCreate so selected_tab already holds the intent's tab
        // when initView reads it.
        initParams();
        super.onCreate(savedInstanceState);
        CardManager.getInstance().getDataFromClip();

        // Registered here and unregistered in onDestroy; the @Subscribe methods below only receive
        // events between those two calls.
        EventBus.getDefault().register(this);
        /**
         * 处理自动保存草稿箱
         * 这个要延后一点
         */
        rg_tab.post(new Runnable() {
            @Override
            public void run() {
                dealAutoDraf();
            }
        });
        // The notification-enabled state is reported only when getIsFirst returns true; it
        // receives both preference keys and whether the stored send time falls today.
        long lastSendRecordTime = SharePreferencesUtil.getInstance().getLong("notificationmanager_frist_record", 0);
        boolean firstToday = SharePreferencesUtil.getInstance().getIsFirst("notificationmanager_record", "notificationmanager_frist_record", PhoneBindUtils.getInstance().isToday(lastSendRecordTime));
        if (firstToday) {
            Map<String, Object> map = new HashMap<>();
            map.put(AnalysysConfigUtils.notification_isopen, NotificationManagerCompat.from(this).areNotificationsEnabled());
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.notification, map);
        }
        //完成在线任务
        VitalityModel.finishOnlineTask();
    }

    /**
     * Reads the temp draft on a pool thread, then returns to the UI thread because the dialog must
     * be built there; nothing is shown when no draft exists.
     */
    private void dealAutoDraf() {
        //如果存在临时草稿，提示用户是否继续编辑
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                final AutoSaveDraf drafInfo = AutoSaveDrafControl.getTmepDraf();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (drafInfo != null) {
                            commonDialogNew = new CommonDialogNew(MainNewActivity.this, "您有未编辑完的作品,是否继续编辑", "", false);
                            commonDialogNew.setLeftMsg("放弃");
                            commonDialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Discarding clears the cached temp draft, so the prompt does
                                    // not come back for it.
                                    AutoSaveDrafControl.clearTempCacheDraf();
                                    commonDialogNew.dismiss();
                                }
                            });
                            commonDialogNew.setRightMsg("继续编辑");
                            commonDialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the editor with the saved draft info; isLosed only
                                    // adds a toast after the editor has been started and does not
                                    // stop it.
                                    MSCreateActivity.startMSCreate(MainNewActivity.this, drafInfo.getDraftInfo());
                                    commonDialogNew.dismiss();
                                    if (drafInfo.isLosed()) {
                                        ToastUtils.showLong("部分素材已删除");
                                    }
                                }
                            });
                            commonDialogNew.show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 关闭应用上传
        StatisticalUtils.close();
        //反注册
        EventBus.getDefault().unregister(this);
        CommunityRefreshEnableManager.getInstance().removeAllRefreshEnableStateChangedListener();
        // On API 19 the process is ended with System.exit(0) and super.onDestroy is not reached;
        // every other level goes through super.onDestroy.
        if (Build.VERSION.SDK_INT == 19) {
            System.exit(0);
        } else {
            super.onDestroy();
        }
    }

    @Override
    public BaseController initController() {
        // Both callbacks are set on the controller, so versionUpdate and getOperateStatus in
        // initData report back to onSuccessUIThread and onSuccess.
        mController = new MainActivityController(this);
        mController.setInfoCallBack(this);
        mController.setStatusCallBack(this);
        return mController;
    }

    @Override
    public void initView() {
        super.initView();
        fragmentManager = getSupportFragmentManager();
        //界面还原时隐藏已存在的fragment
        clearCrachFragment();
        rg_tab = findViewById(R.id.rg_tab);
        homeRL = findViewById(R.id.home);
        hotRL = findViewById(R.id.hot_rl);
        toCamRL = findViewById(R.id.to_cam);
        materialRL = findViewById(R.id.material_rl);
        mineRL = findViewById(R.id.mine);
        mineRedUnread = findViewById(R.id.mine_unread);
        hot_tip = findViewById(R.id.hot_tip);
        activity_icon_rl = findViewById(R.id.activity_icon_rl);
        activity_icon_iv = findViewById(R.id.activity_icon_iv);
        activity_icon_close = findViewById(R.id.activity_icon_close);
        // Adds the tab-3 fragment hidden in advance, so it exists in the manager before any tab is
        // opened.
        initHomeAndMineFragment();
        // Both checks are one-shot: each returns true only the first time and writes false, so
        // calling them consumes the flag; the sign result is discarded.
        boolean showFirstCome = isShowNewComeGuideView();
        isShowSignComeGuideView();

        if (showFirstCome){
            String market = NvDeviceInfoUtils.getMarket();
            // The channel event is logged only on a first launch and only for a market string
            // starting with this prefix; an empty market is skipped.
            if (!TextUtils.isEmpty(market) && market.startsWith("huanliang")){
                Map<String, Object> map = new HashMap<>();
                map.put(AnalysysConfigUtils.exchangeApp_Channel,market);
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.exchangeApp,map);
            }
        }
        // For example, intent tab 1 gives selected_tab 1. Copying it to startTab and resetting
        // selected_tab to -1 lets showFragment(1) pass its same-tab check; without the reset it
        // would return early with currentFragment still null and no tab shown. With no extra, tab
        // 4 opens.
        int startTab = selected_tab;
        selected_tab = -1;
        if (startTab == -1) {
            showFragment(4);
        } else {
            showFragment(startTab);
        }
        // On a first launch, if the start tab is the home fragment, it is told to suppress ads.
        if (currentFragment != null && currentFragment instanceof HomeNewFragment) {
            HomeNewFragment homeNewFragment = (HomeNewFragment) currentFragment;
            if (showFirstCome) {
                homeNewFragment.forbidAD();
            }
        }
    }

    /**
     * A null list means there is nothing to hide. The hide is committed allowing state loss, so it
     * does not throw if state was already saved.
     */
    private void clearCrachFragment() {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentList) {
                transaction.hide(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Stores a Close_Window flag each time the activity finishes, after super.finish.
        SharePreferencesUtil.getInstance().putBoolean("Close_Window", true);
    }

    /**
     * @param showFirstStep 是否直接进入第一步
     */
    private void showNewComeGuideView(boolean showFirstStep) {
        // Darkens the status and navigation bars to the overlay colour and sets
        // isShowNewComeGuide, which makes the back key drive this overlay's click handler.
        updateWindowColors(R.color.c_b3000000);
        isShowNewComeGuide = true;
        final RelativeLayout first_time_rl = findViewById(R.id.first_time_rl);
        first_time_rl.setVisibility(View.VISIBLE);
        // Width is the screen width less 30dp, and height keeps a 345:120 ratio. For example, a
        // 1080 px screen where dp2px gives 90 yields 990, and 990 * 120 / 345 = 344 after integer
        // division.
        int screenWidth = DisplayMetricsUtils.getScreenWidth(context) - DensityUtils.dp2px(this,30);
        int cameraHeight = screenWidth * 120 /345;
        int notificationHeight = DensityUtils.dp2px(this,130);
        final ImageView home_first_come_cam_iv = findViewById(R.id.home_first_come_cam_iv);
        final TextView home_first_come_notify_tv = findViewById(R.id.home_first_come_notify_tv);
        final ImageView guide_newcome_ficker_iv = findViewById(R.id.guide_newcome_ficker_iv);
        final TextView guide_newcome_tv1 = findViewById(R.id.guide_newcome_tv1);
        final TextView guide_newcome_tv2 = findViewById(R.id.guide_newcome_tv2);
        final ImageView guide_newcome_ficker_iv2 = findViewById(R.id.guide_newcome_ficker_iv2);
        final TextView guide_newcome_tv3 = findViewById(R.id.guide_newcome_tv3);

        final ImageView guide_newcome_ficker_iv3 = findViewById(R.id.guide_newcome_ficker_iv3);
        final TextView home_first_come_notify2_tv = findViewById(R.id.home_first_come_notify2_tv);
        final ImageView guide_newcone_start_iv = findViewById(R.id.guide_newcone_start_iv);
        final ImageView guide_newcone_recommend_iv = findViewById(R.id.guide_newcone_recommend_iv);
        final TextView home_first_come_notify3_tv = findViewById(R.id.home_first_come_notify3_tv);
        final ImageView guide_newcome_search_iv = findViewById(R.id.guide_newcome_search_iv);
        final ImageView guide_newcome_confirm4_tv = findViewById(R.id.guide_newcome_confirm4_tv);
        final TextView home_first_come_notify4_tv = findViewById(R.id.home_first_come_notify4_tv);
        // With showFirstStep, the camera hint is skipped and the overlay opens at step 1, so the
        // first tap runs the step-1 branch.
        if (showFirstStep) {//直接进入第一步
            home_first_come_cam_iv.setVisibility(View.INVISIBLE);
            home_first_come_notify_tv.setVisibility(View.INVISIBLE);
            stepGuide = 1;
            guide_newcome_ficker_iv.setVisibility(View.VISIBLE);
            guide_newcome_ficker_iv2.setVisibility(View.VISIBLE);
            guide_newcome_ficker_iv3.setVisibility(View.VISIBLE);
            guide_newcome_tv1.setVisibility(View.VISIBLE);
            guide_newcome_tv2.setVisibility(View.VISIBLE);
            guide_newcome_tv3.setVisibility(View.VISIBLE);
        }
        // Each tap advances stepGuide one branch: 0 shows the step-1 hints; 1 hides them, restores
        // the bars and closes the overlay; 2 and 3 swap in the sign and recommend hints; 4 closes
        // it. onKeyDown also calls performClick here, so back advances the same way.
        first_time_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stepGuide == 0) {
                    findViewById(R.id.guide_newcome_confirm_tv).setVisibility(View.GONE);
                    home_first_come_cam_iv.setVisibility(View.INVISIBLE);
                    home_first_come_notify_tv.setVisibility(View.INVISIBLE);
                    stepGuide = 1;
                    guide_newcome_ficker_iv.setVisibility(View.VISIBLE);
                    guide_newcome_ficker_iv2.setVisibility(View.VISIBLE);
                    guide_newcome_ficker_iv3.setVisibility(View.VISIBLE);
                    guide_newcome_tv1.setVisibility(View.VISIBLE);
                    guide_newcome_tv2.setVisibility(View.VISIBLE);
                    guide_newcome_tv3.setVisibility(View.VISIBLE);
                } else if (stepGuide == 1) {
                    findViewById(R.id.guide_newcome_confirm2_tv).setVisibility(View.GONE);
                    guide_newcome_ficker_iv.setVisibility(View.GONE);
                    home_first_come_notify2_tv.setVisibility(View.GONE);
                    guide_newcome_tv1.setVisibility(View.GONE);
                    guide_newcome_tv2.setVisibility(View.GONE);

                    // Closing clears isShowNewComeGuide, so the back key stops redirecting to this
                    // overlay.
                    stepGuide = 2;
                    updateWindowWhite();
                    isShowNewComeGuide = false;
                    first_time_rl.setVisibility(View.GONE);
                } else if (stepGuide == 2) {
                    findViewById(R.id.guide_newcome_confirm4_tv).setVisibility(View.GONE);
                    guide_newcome_search_iv.setVisibility(View.GONE);
                    home_first_come_notify4_tv.setVisibility(View.GONE);
                    stepGuide = 3;
                    findViewById(R.id.home_first_sign_root_rl).setVisibility(View.VISIBLE);
                    TextView mView = findViewById(R.id.home_first_sign_confirm_tv);
                    mView.setVisibility(View.VISIBLE);
                    mView.setText("下一步");
                } else if (stepGuide == 3) {
                    findViewById(R.id.home_first_sign_root_rl).setVisibility(View.GONE);
                    stepGuide = 4;
                    guide_newcone_start_iv.setVisibility(View.VISIBLE);
                    guide_newcone_recommend_iv.setVisibility(View.VISIBLE);
                    home_first_come_notify3_tv.setVisibility(View.VISIBLE);
                } else if (stepGuide == 4) {
                    updateWindowWhite();
                    isShowNewComeGuide = false;
                    first_time_rl.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * 显示新手引导的教程
     */
    private void showNewestComeGuide() {
        // Sets isNewestComeGuide, which makes the back key do nothing while this tutorial is up;
        // only skip or the tips click closes it.
        updateWindowColors(R.color.c_b3000000);
        isNewestComeGuide = true;
        final RelativeLayout first_time_rl =  findViewById(R.id.newest_guide_rl);
        first_time_rl.setVisibility(View.VISIBLE);
        GuideTipsView view = findViewById(R.id.guide_tips_view);
        view.setRoundRaduis(DensityUtils.dp2px(this,9.0f));
        findViewById(R.id.skip_tv).setOnClickListener(new View.OnClickListener() {//跳过
            @Override
            public void onClick(View view) {
                updateWindowWhite();
                isNewestComeGuide = false;
                first_time_rl.setVisibility(View.GONE);
                // Skipping records the skip in NewGuideManager and logs an analytics event;
                // continuing does neither.
                NewGuideManager.setSkip();
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.new_user_tutorial_skip);

            }
        });
        view.setTipsClickListener(new View.OnClickListener() {//继续
            @Override
            public void onClick(View view) {
                updateWindowWhite();
                isNewestComeGuide = false;
                first_time_rl.setVisibility(View.GONE);
                if (currentFragment != null && currentFragment instanceof CreateFragmentNew) {
                    CreateFragmentNew cfn = (CreateFragmentNew) currentFragment;
                }
            }
        });
        view.post(new Runnable() {
            @Override
            public void run() {
                if (currentFragment != null && currentFragment instanceof CreateFragmentNew) {
                    CreateFragmentNew cfn = (CreateFragmentNew) currentFragment;
                }
            }
        });
    }



    private void showSignComeGuideView() {
        // Reuses first_time_rl with the camera hint and step-1 confirm hidden and the sign hint
        // shown. Its listener replaces any step listener, so one tap or one back press closes it.
        updateWindowColors(R.color.c_b3000000);
        isSignNewComeGuide = true;
        final RelativeLayout first_time_rl = findViewById(R.id.first_time_rl);
        first_time_rl.setVisibility(View.VISIBLE);
        findViewById(R.id.home_first_come_cam_iv).setVisibility(View.GONE);
        findViewById(R.id.home_first_come_notify_tv).setVisibility(View.GONE);
        findViewById(R.id.guide_newcome_confirm_tv).setVisibility(View.GONE);
        findViewById(R.id.home_first_sign_root_rl).setVisibility(View.VISIBLE);
        TextView mView = findViewById(R.id.home_first_sign_confirm_tv);
        mView.setVisibility(View.VISIBLE);

        first_time_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateWindowWhite();
                isSignNewComeGuide = false;
                first_time_rl.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        homeRL.setOnClickListener(this);
        // The double-click handler acts only when tab 1 is already selected and visible, so a
        // single click first switches tabs and a later double click reaches the fragment.
        hotRL.setOnClickListener(new BaseDoubleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The hot tip dot is hidden on every single click of the tab.
                hot_tip.setVisibility(View.GONE);
                showFragment(1);
                clickAnlysys("社区");
            }

            @Override
            public void onDoubleClick(View v) {
                if (selected_tab == 1 && currentFragment != null && currentFragment.isVisible()) {
                    currentFragment.doubleClickSameIndex();
                }
            }
        });
        toCamRL.setOnClickListener(this);
        materialRL.setOnClickListener(this);
        mineRL.setOnClickListener(this);
        activity_icon_rl.setOnClickListener(this);
        activity_icon_close.setOnClickListener(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    /**
     * Status-bar colour captured in initState on API 21+, before it is made transparent;
     * updateWindowWhite passes it on API 21 and 22.
     */
    private int barColor;

    @Override
    protected void initState() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The original colour is saved before the flag changes below alter it.
            barColor = getWindow().getStatusBarColor();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Dark status-bar icons need API 23, so lower levels keep the default icons.
            if (Build.VERSION.SDK_INT >= 23) {
                // 设置状态栏字体为深色
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                        .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent-status flag is added and then cleared, leaving drawn bar backgrounds
            // with a transparent status colour, while translucent navigation stays set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    private void initParams() {
        // A missing extra leaves -1, which makes initView open tab 4.
        if (getIntent() != null) {
            selected_tab = getIntent().getIntExtra(SELECTED_TAB, -1);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Time of the last back press that showed the exit toast; it is 0 until then.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in this order: the current fragment may consume it first, then any open
        // guide overlay, and only then the exit check.
        long secondTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null && currentFragment.dispatchBackEvent()) {
                return true;
            } else {
                //是否显示新人引导
                if (isNewestComeGuide) {
                    return true;
                }
                // These overlays treat back as a tap on first_time_rl, advancing or closing them
                // exactly like a click.
                if (isShowNewComeGuide) {
                    findViewById(R.id.first_time_rl).performClick();
                    return true;
                }
                if (isSignNewComeGuide) {
                    findViewById(R.id.first_time_rl).performClick();
                    return true;
                }
                // Exit needs two presses within 2000 ms. A press at 0 ms shows the toast and
                // stores the time; a press at 1500 ms finishes, while one at 2500 ms shows the
                // toast again. Because firstTime starts at 0, the first press always shows the
                // toast.
                if (secondTime - firstTime < 2000) {
                    finish();
                } else {
                    ToastUtils.showShort("再按一次返回键退出程序");
                    firstTime = System.currentTimeMillis();
                }
                // Back is always consumed on this path, so super never sees it.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        // Logged-out users always see the mine red dot; for logged-in users it is set later by
        // MainPageRedPointEvent.
        mineRedUnread.setVisibility(UserInfo.getUser().isLogin() ? View.GONE : View.VISIBLE);
        // The result arrives at onSuccessUIThread through the callback set in initController.
        mController.versionUpdate(true);
        // Operation status is fetched two seconds after initData on a plain thread; an interrupt
        // only cuts the wait short, and the fetch still runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                mController.getOperateStatus();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Maps view ids to tab indices: home 0, material 2, mine 3, to_cam 4; hot (1) has its own
        // listener in initListener.
        int id = v.getId();
        if (id == R.id.home) {
            showFragment(0);
        } else if (id == R.id.mine) {
            showFragment(3);
            clickAnlysys("我的");
        } else if (id == R.id.material_rl) {
            showFragment(2);
        } else if (id == R.id.to_cam) {
            showFragment(4);
            clickAnlysys("创作");
        } else if (id == R.id.activity_icon_close) {
            // Closing the icon stores main_video_susp_box as false, the same flag onSuccess
            // writes.
            SharePreferencesUtil.getInstance().putBoolean("main_video_susp_box", false);
            activity_icon_rl.setVisibility(View.GONE);
        } else if (id == R.id.activity_icon_rl) {//跳转链接
            // isDrag true means the gesture moved the icon; it is ignored so that dragging does
            // not open the link.
            if (activity_icon_rl.isDrag()) {
                return;
            }
            if (main_video_susp_box != null && !TextUtils.isEmpty(main_video_susp_box.getLink_url())) {
                MSWebPageActivity.actionStart(context, main_video_susp_box.getLink_url());
            }
        }
    }
    /**
     * Logs a home_click analytics event carrying the tapped tab's label.
     */
    private void clickAnlysys(String des) {
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.btn_name, des);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.home_click, map);
    }

    /**
     * One tab view is selected for each index 0 to 4; any other index deselects all five. The
     * parameter shadows the field.
     */
    private void changBottomViewState(int selected_tab) {
        boolean isHome, isHot, isFind, isMine, isToCam;
        isHome = isHot = isFind = isMine = isToCam = false;
        switch (selected_tab) {
            case 0:
                isHome = true;
                break;
            case 1:
                isHot = true;
                break;
            case 2:
                isFind = true;
                break;
            case 3:
                isMine = true;
                break;
            case 4:
                isToCam = true;
                break;
        }
        homeRL.setSelected(isHome);
        hotRL.setSelected(isHot);
        materialRL.setSelected(isFind);
        mineRL.setSelected(isMine);
        toCamRL.setSelected(isToCam);
    }


    /**
     * 预先创建“我的”页fragment并隐藏
     */
    private void initHomeAndMineFragment() {
        // getCacheFragment checks the manager for index 3 first, so after a restore the existing
        // fragment is reused rather than added twice; either way it ends up hidden.
        BaseMenuFragment homeFragment = HomeFragmentManager.getCacheFragment(fragmentManager, 3);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (homeFragment == null) {
            homeFragment = HomeFragmentManager.createNewFragment(3);
            transaction.add(R.id.content, homeFragment, homeFragment.getClass().getName());
        }
        transaction.hide(homeFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示主页fragment
     *
     * @param home_index 要显示的tab下标
     */
    private void showFragment(int home_index) {

        // Tapping the shown tab again calls clickSameIndex instead of rebuilding it; if
        // currentFragment is null or hidden, the method just returns.
        if (selected_tab == home_index) {
            if (currentFragment != null && currentFragment.isVisible()) {
                currentFragment.clickSameIndex();
            }
            return;
        }
        changBottomViewState(home_index);
        selected_tab = home_index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The outgoing fragment is hidden in the same transaction and told through
        // clickHideCurrentFragment before the next one is shown.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            currentFragment.clickHideCurrentFragment();
        }
        LogUtils.i("showFragment====home_index==" + home_index);
        // A cached fragment is shown and told through clickShowCurrentFragment; a new one is added
        // with its class name as tag and gets no such call.
        BaseMenuFragment mFragment = HomeFragmentManager.getCacheFragment(fragmentManager, home_index);
        if (mFragment != null) {
            currentFragment = mFragment;
            transaction.show(currentFragment);
            currentFragment.clickShowCurrentFragment();
        } else {
            currentFragment = HomeFragmentManager.createNewFragment(home_index);
            transaction.add(R.id.content, currentFragment, currentFragment.getClass().getName()).show(currentFragment);
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws after
        // onSaveInstanceState, though the change may then be left out of saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume reach only the visible fragment; hidden tabs receive neither call.
        if (currentFragment != null) {
            currentFragment.notifyCurrentFragmentPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.notifyCurrentFragmentResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MainPageRedPointEvent event) {
        // Logged out, the dot is always visible. Logged in, it is hidden only when the three
        // stored counts sum to 0, the vip and editor flags are off or clicked, and no new-version
        // flag is set; task 0, msg 0 and feedback 2 keep it visible.
        if (!UserInfo.getUser().isLogin()) {
            mineRedUnread.setVisibility(View.VISIBLE);
            return;
        }
        int task_num = SharePreferencesUtil.getInstance().getInt(NewMineFragment.TASK_NUM, 0);
        int msg_num = SharePreferencesUtil.getInstance().getInt(NewMineFragment.MSG_NUM, 0);
        int feedback_num = SharePreferencesUtil.getInstance().getInt(FeedbackManager.FeedBack_NUM, 0);
        // vip_num is 1 only when C_VIP_NUM is set and C_VIP_NUM_CLICK is not; editor_num follows
        // the same rule with its own pair of keys.
        int vip_num = SharePreferencesUtil.getInstance().getBoolean(NewMineFragment.C_VIP_NUM, false)&&!SharePreferencesUtil.getInstance().getBoolean(NewMineFragment.C_VIP_NUM_CLICK,false) ? 1 : 0;
        int editor_num = SharePreferencesUtil.getInstance().getBoolean(NewMineFragment.EDITOR_NUM, false)&&!SharePreferencesUtil.getInstance().getBoolean(NewMineFragment.EDITOR_NUM_CLICK,false) ? 1 : 0;
        boolean isNewVersionNum = SharePreferencesUtil.getInstance().getBoolean(MainActivityController.App_Version_NUM, false);
        mineRedUnread.setVisibility((task_num + msg_num + feedback_num <= 0) && (vip_num == 0) && (editor_num == 0) && !isNewVersionNum ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HotClickEvent event) {
        // Switches to the hot tab first; scrolling happens only if the resulting fragment is a
        // HotNewFragment.
        showFragment(1);
        if (currentFragment instanceof HotNewFragment) {
            HotNewFragment hotNewFragment = (HotNewFragment) currentFragment;
            String channelName = event.getChannelName();
            if (!TextUtils.isEmpty(channelName)) {
                // The loop has no break, so every matching name scrolls and with duplicates the
                // last match wins. An unknown name scrolls nowhere; an empty one scrolls to index
                // 1.
                for (int index = 0; index < HotNewFragment.CHANNEL_NAMES.length; index++) {
                    if (channelName.equals(HotNewFragment.CHANNEL_NAMES[index])) {
                        hotNewFragment.scrollTab(index);
                    }
                }
            } else {
                hotNewFragment.scrollTab(1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateClickEvent event) {
        // The event's index goes straight to showFragment; an index outside 0 to 4 leaves every
        // tab button deselected.
        showFragment(event.getIndex());
    }

    private boolean isShowNewComeGuide = false;//新手引导界面
    private boolean isSignNewComeGuide = false;//签到引导界面
    private boolean isNewestComeGuide = false;//新手教程界面
    /**
     * Current step of the newcome guide overlay, advanced by its click listener from 0 up to 4.
     */
    private int stepGuide = 0;

    /**
     * One-shot flag: the first call returns true and stores false, so every later call, including
     * on later launches, returns false.
     */
    private boolean isShowNewComeGuideView() {
        boolean show = MSSharePreference.getInstance().getBoolean("isShowNewComeGuide2", true);
        if (show) {
            MSSharePreference.getInstance().saveBoolean("isShowNewComeGuide2", false);
        }
        return show;
    }

    private boolean isShowSignComeGuideView() {
        boolean show = MSSharePreference.getInstance().getBoolean("isShowSignComeGuide3", true);
        if (show) {
            MSSharePreference.getInstance().saveBoolean("isShowSignComeGuide3", false);
        }
        return show;
    }

    public void updateWindowWhite() {
        // API 21 and 22 get barColor from initState; all other levels get the white resource,
        // which updateWindowColors ignores below 21.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            updateWindowColors(barColor);
        } else {
            updateWindowColors(R.color.white);
        }
    }

    /**
     * 动态修改状态栏颜色配置
     *
     * @param resId 颜色资源id
     */
    public void updateWindowColors(int resId) {
        // Below API 21 nothing changes; any exception, such as a failed resource lookup for resId,
        // is printed and swallowed.
        try {
            if (Build.VERSION.SDK_INT >= 21) {

                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The status and navigation bars receive the same colour.
                window.setStatusBarColor(getResources().getColor(resId));
                window.setNavigationBarColor(getResources().getColor(resId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(String method, int errCode) {

    }

    @Override
    public void onFail(String method, int errCode, int innercode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
//当权限全部同意时，则将相关参数改变
        boolean isSuccess = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isSuccess = false;
            }
        }
        // The stored value is the opposite of success, so after a full grant
        // setShowContactPermissions receives false.
        SettingParamsUtils.getInstance().setShowContactPermissions(!isSuccess);
        if (isSuccess) {
            // The contact list opens only while tab 1 is selected; the content observer is
            // registered on any full grant.
            if (selected_tab == 1) {
                ContactUserActivity.startActivity(this);
            }
            ContentUtils.getInstance().registerContentObserver(this);
        }
    }


    @Override
    public void onSuccessUIThread(VersionUpdateResp resp, boolean showLoading) {
        // Builds the update dialog from the response's explanation, package URL, MD5 and version.
        VersionUpdateDialog mVersionUpdateDialog = new VersionUpdateDialog(this, resp.getExplain(), resp.getPackage_url(), resp.getPackage_md5(), resp.getVersion());
        mVersionUpdateDialog.show();
    }


    @Override
    public void onSuccess(OperateStatusResp resp) {
        LogUtils.i("onSuccess11==" + resp);
        //home_operate_pop 记录弹框日期
        OperateItem mHome_operate_pop = resp.getHomepage_pop_box();
        // When the pop-up is off, its stored timestamp is reset to 0, just as in the any-frequency
        // branch below.
        if (mHome_operate_pop != null) {
            boolean visible = mHome_operate_pop.getShow() == 1;
            if (!visible) {
                SharePreferencesUtil.getInstance().putLong("home_operate_pop", 0);
            }else {
                // A view statistic is sent for every shown pop-up response, whether or not the
                // dialog then appears.
                MainActivityController.sendActStatisticsFromUrl(mHome_operate_pop.getLink_url(),"view");
                // Frequency 1 limits the dialog to once a day: the stored time is checked with
                // isToday, and only when it is not today is the time updated and the dialog shown.
                // Any other frequency shows it every time onSuccess runs.
                if (mHome_operate_pop.getFrequency() == 1) {
                    long currentTimeStartPop = SharePreferencesUtil.getInstance().getLong("home_operate_pop", 0);
                    boolean today = PhoneBindUtils.getInstance().isToday(currentTimeStartPop);
                    if (!today) {
                        SharePreferencesUtil.getInstance().putLong("home_operate_pop", System.currentTimeMillis());
                        ActivityDialog mActivityDialog = new ActivityDialog(this, mHome_operate_pop);
                        mActivityDialog.show();
                    }
                }else {
                    SharePreferencesUtil.getInstance().putLong("home_operate_pop", 0);
                    ActivityDialog mActivityDialog = new ActivityDialog(this, mHome_operate_pop);
                    mActivityDialog.show();
                }
            }
        }
        //悬浮小图标
        OperateItem mMain_video_susp_box = resp.getMain_video_susp_box();
        // When the floating video box is on, its flag and JSON are stored and a type-5 event is
        // posted; the homepage, mypage and advert boxes (types 1, 2 and 3) are checked only when
        // it is off.
        if (mMain_video_susp_box != null && mMain_video_susp_box.getShow() == 1) {
            SharePreferencesUtil.getInstance().putBoolean("main_video_susp_box", true);
            SharePreferencesUtil.getInstance().putString("main_video_susp_box_dto", MSJsonUtils.toJson(mMain_video_susp_box));
            AvtivityRefreshEvent event = new AvtivityRefreshEvent();
            event.setShowActivity(true);
            event.setType(5);
            event.setOperateItem(mMain_video_susp_box);
            EventBus.getDefault().post(event);
        } else {
            // Each remaining box posts its own refresh event when its show value is 1, so zero to
            // three events go out.
            SharePreferencesUtil.getInstance().putBoolean("main_video_susp_box", false);
            OperateItem mHomepage_susp_box = resp.getHomepage_susp_box();
            if (mHomepage_susp_box != null && mHomepage_susp_box.getShow() == 1) {
                AvtivityRefreshEvent event = new AvtivityRefreshEvent();
                event.setShowActivity(true);
                event.setType(1);
                event.setOperateItem(mHomepage_susp_box);
                EventBus.getDefault().post(event);
            }
            OperateItem mMypage_susp_box = resp.getMypage_susp_box();
            if (mMypage_susp_box != null && mMypage_susp_box.getShow() == 1) {
                AvtivityRefreshEvent event = new AvtivityRefreshEvent();
                event.setShowActivity(true);
                event.setType(2);
                event.setOperateItem(mMypage_susp_box);
                EventBus.getDefault().post(event);
            }
            OperateItem mHomepage_adv_box = resp.getHomepage_adv_box();
            if (mHomepage_adv_box != null && mHomepage_adv_box.getShow() == 1) {
                AvtivityRefreshEvent event = new AvtivityRefreshEvent();
                event.setShowActivity(true);
                event.setType(3);
                event.setOperateItem(mHomepage_adv_box);
                EventBus.getDefault().post(event);
            }
        }
    }

    private void showActivity(OperateItem main_video_susp_box) {
        // Stores the item for the icon's click handler before showing the icon and loading its
        // image with the fallback drawable.
        this.main_video_susp_box = main_video_susp_box;
        activity_icon_rl.setVisibility(View.VISIBLE);
        MSImageLoader.displayImage(main_video_susp_box.getImg_url(), activity_icon_iv, R.drawable.err_ea_round_bg_f2,0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityIconCloseEvent event) {
        // Hides the icon without touching the stored main_video_susp_box flag, unlike the close
        // button.
        activity_icon_rl.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The local selected_tab shadows the field. The tab switch happens only for an intent
        // marked isAccountLogout with a tab set; any other new intent only passes through super.
        if (intent != null && intent.getExtras() != null) {
            int selected_tab = intent.getExtras().getInt(SELECTED_TAB, -1);
            boolean isLogout = intent.getExtras().getBoolean("isAccountLogout", false);
            if (isLogout && selected_tab != -1) {
                showFragment(selected_tab);
                // Opening the hot tab this way also scrolls it to channel index 1, the same
                // default that HotClickEvent uses.
                if (currentFragment instanceof HotNewFragment) {
                    ((HotNewFragment) currentFragment).scrollTab(1);
                }
            }
        }
    }

    /**
     * Runs on a new thread because it touches external storage and queues an upload task.
     */
    private void initLogTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a crash.log under MSCrashlog at the external storage root leads to an
                // upload; without it nothing is queued.
                String logpath = ((Environment.getExternalStorageDirectory().getAbsolutePath()) + File.separator + "MSCrashlog" + File.separator + "crash.log");
                File file = new File(logpath);
                if (file.exists()) {
                    // The request carries the user's id and token, fixed alias and description
                    // strings, the device id and model, the app version and the file size in
                    // bytes.
                    CreateLogTaskReq req = new CreateLogTaskReq();
                    req.userId = UserInfo.getUser().getUserId();
                    req.userToken = UserInfo.getUser().getUserToken();
                    req.alias = "123";
                    req.desc = "123";

                    req.deviceId = NvDeviceInfoUtils.getAndroidDeviceId();
                    req.deviceModel = NvDeviceInfoUtils.getModel();
                    NvDeviceInfoUtils utils = new NvDeviceInfoUtils();
                    req.appVersion = NvDeviceInfoUtils.getPackageVersionName();
                    req.fileLength = file.length();

                    // The log goes through the upload queue as an UploadDto: videoPath points at
                    // the log, the thumbnail fields hold fixed values, and a random UUID makes
                    // each task id distinct.
                    UploadDto dto = new UploadDto();
                    dto.status = 5;
                    dto.logreq = req;
                    dto.thumbHeight = "10";
                    dto.thumbWidth = "10";
                    dto.thumbPath = "";
                    dto.videoPath = logpath;
                    dto.taskId = UUID.randomUUID().toString();
                    UploadTaskManager.getManager().addTask(dto);
                }
            }
        }).start();
    }

    private void initTBS() {
        // AppConfig is initialised from the application only when it has no context yet, so an
        // existing setup is not redone.
        if (AppConfig.getInstance().getContext() == null) {
            AppConfig.getInstance().init(Nv360App.getApplication());
        }
        //非wifi条件下允许下载X5内核
        QbSdk.setDownloadWithoutWifi(true);
        // The callback only logs whether the X5 core was used; initX5Environment runs with the
        // application object as its context.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                //x5内核初始化完成回调
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(Nv360App.getApplication(), cb);
    }
}
