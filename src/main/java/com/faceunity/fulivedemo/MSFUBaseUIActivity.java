/*
 * Drives a camera capture screen: segmented video recording, a photo mode, a shutter countdown,
 * sticker, beauty and colour-filter panels, and background music, while camera and rendering work
 * is left to the abstract hooks a subclass implements. A shutter press from ccv_new_camera_shot
 * can run a countdown on mHandler (messages 8 and 9), after which shootVideo flips mRecordStatus
 * between startRecording and pauseRecording. Each kept segment appends its path to list and its
 * running total time to listTime, and these two lists drive the counter, delete and done controls.
 * Done posts message 4, which polls media info every 200 ms until every segment has a duration,
 * then opens the edit screen.
 */
package com.faceunity.fulivedemo;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.faceunity.fulivedemo.adapter.FUVideofxAdapter;
import com.faceunity.fulivedemo.adapter.FaceunityPagerAdapter;
import com.faceunity.fulivedemo.adapter.ISelectFaceunityPosition;
import library.mv.com.mscamre.IChangeCameraState;
import library.mv.com.mscamre.IMusicChangeCallBack;
import com.faceunity.fulivedemo.controller.FaceunityController;
import library.mv.com.mscamre.MusicTakeManager;
import com.faceunity.fulivedemo.controller.OperationController;
import com.faceunity.fulivedemo.domain.Faceunity;
import com.faceunity.fulivedemo.domain.FaceunityInfo;
import com.faceunity.fulivedemo.encoder.TextureMovieEncoder;
import library.mv.com.mscamre.ChangeCameraView;
import library.mv.com.mscamre.view.FRectFoucsView;
import library.mv.com.mscamre.MusicChageDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.baselibrary.core.ui.TabPageView.MSTabPageView;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialog;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import library.mv.com.mssdklibrary.ExtraMediaActivity;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.SelectMusicActivity;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.VideoFxInfo;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;

public abstract class MSFUBaseUIActivity extends BaseAcivity<FaceunityController> implements View.OnClickListener, IMSPermissions, TextureMovieEncoder.OnEncoderStatusListener, FRectFoucsView.OnViewZoomListener, FRectFoucsView.OnViewTouchListener, IMusicChangeCallBack {
    /**
     * Bundle keys that initParams reads the initial background music from; SHOW_BACK_ICON selects
     * the top-bar layout with the two entry buttons instead of the back arrow.
     */
    public static final String BACKGROUND_MUSIC_URL = "background_music_url";
    public static final String BACKGROUND_MUSIC_NAME = "background_music_name";
    public static final String BACKGROUND_MUSIC_ID = "background_music_id";
    public static final String BACKGROUND_MUSIC_INPOINENT = "background_music_inpoint";
    public static final String BACKGROUND_MUSIC_OUTPOINENT = "background_music_outpoint";
    public static final String SHOW_BACK_ICON = "isShowHot";
    private MSTabPageView mstv_material_indicator;
    private FRectFoucsView rfv_foucs;
    protected ChangeCameraView ccv_new_camera_shot;
    private ImageView iv_camera_back;
    protected ImageView iv_camera_overturn;
    private ImageView iv_change_camera;
    private ImageView iv_camera_videofx;
    private TextView iv_photo;
    private RelativeLayout rl_ms_camera_bottom;
    private RelativeLayout rl_ms_new_camera_phone;
    private LinearLayout ll_ms_camera_del;
    protected ImageView mFaceTrackingStatusImageView;
    private LinearLayout ll_ms_camera_shoot_overturn;
    private LinearLayout ll_ms_camera_shoot_ligheoff;
    private RelativeLayout ll_material_content;
    private ViewPager vp_material_content;
    private LinearLayout ll_new_videofx_name;
    private TextView tv_new_videofx_name;
    private TextView tv_camera_size;
    private TextView tv_ms_camera_num;
    private TextView tv_ms_camera_time;
    private RelativeLayout ll_ms_camera_done;
    private FUVideofxAdapter adapter;
    private RecyclerView rv_ms_camera_videofx;
    private CircleImageView civ_ms_new_camera_phone_save;
    private ImageView civ_ms_new_camera_phone_del;
    private LinearLayout ll_ms_camera_shoot_special_effects;
    protected TextView hint_tv;
    private TextView tv_countdown;
    private TextView tv_countdown_select;
    private LinearLayout ll_ms_camera_shoot_tools;
    private RelativeLayout linearLayout2;
    private LinearLayout ms_camera_rl;
    private LinearLayout ll_ms_camera_operation;
    private LinearLayout ll_ms_camera_material;
    protected TextView isCalibratingText;
    private ImageView shoot_no;
    private TextView tv_music_name;
    private ImageView iv_ms_camera_shoot_beauty;
    private ImageView iv_ms_camera_shoot_special_effects;
    private LinearLayout ll_ms_camera_shoot_beauty;
    private OperationController operationController;
    private View view_permissions_bg;
    private LinearLayout ll_ms_camera_time;
    private LinearLayout ll_ms_camera_shoot_videofx;
    private LinearLayout ll_ms_camera_shoot_countdown;
    private FaceunityPagerAdapter mFaceunityPagerAdapter;
    private ImageView iv_operation_tip;
    private TextView tv_go_flash;
    private TextView tv_go_hot;
    private ImageView iv_go_hot;
    private ImageView iv_camera_ligheoff;
    /**
     * Set to true when a photo should be taken: at once on a photo-mode shutter press with no
     * countdown, or when a photo countdown reaches its end. This class only ever sets it to true;
     * reading and clearing it is left to subclasses.
     */
    protected boolean isTakePic;
    private int dp2px_16;
    /**
     * 0 while idle and 1 while a segment records. shootVideo flips it with ^= 1 on start,
     * pauseRecording flips it back on stop, and saving or discarding a photo writes 0 directly.
     */
    protected int mRecordStatus;
    private TextView tv_per_camera;
    private TextView tv_per_video;
    private TextView tv_per_photo;
    private TextView tv_pers_allow;
    private LinearLayout rl_permissions;
    /**
     * -1 until permissions are checked, 1 once camera, audio and storage are granted, 0 after a
     * failed request. shootVideo refuses to start unless it is exactly 1, and onResume only
     * rechecks while it is still -1.
     */
    protected int hasPermission = -1;
    /**
     * Read in initView to pick the first visibility of the flashlight button; after a camera flip
     * that visibility comes from isCameraType instead.
     */
    protected int mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Not set to true anywhere in this class; shootVideo only shows a waiting toast until a
     * subclass sets it.
     */
    protected volatile AtomicBoolean isInitComplete = new AtomicBoolean(false);
    /**
     * True from startRecording until pauseRecording. shootVideo accepts a stop press only while it
     * is set and more than 2000 ms have passed since the segment began.
     */
    protected boolean startFlag = false;
    /**
     * True when the chosen sticker has type 4 or 5; a beauty button press then shows only a tip
     * for three seconds instead of opening the beauty panel.
     */
    private boolean isNoShowOperation;
    protected boolean isShowGuide;
    private boolean isShowHot = false;
    private boolean isClickMusic = false;
    /**
     * While true, onClick, the back key and vertical swipes are ignored, and a shutter press
     * cancels the countdown rather than starting a shot.
     */
    private boolean isCountDowning = false;
    protected String videoLocalPath;
    private ImageView film_bubble_tip;
    private boolean isShowMusicHint = false;
    private boolean isShowFaceStatus = false;
    /**
     * Screen orientation in degrees, not assigned in this class; clearAnimation checks it for 90
     * and 270 to keep the toolbar icons turned after their animations are cleared.
     */
    protected int mScreenOrientation;
    private RelativeLayout ll_ms_music;
    private MusicTakeManager musicManager;
    private CommonDialog dialog;
    private String bgMusic;
    private String bgMusicName;
    private String musicId;
    /**
     * Running total before the current segment, copied from the last listTime entry in
     * startRecording; the timer in message 3 adds the current segment's elapsed time to it.
     */
    private long sumTime;
    /**
     * Paths of the kept segments in the order they were shot. It runs parallel to listTime, so
     * every add or remove must touch both lists at the same index.
     */
    private ArrayList<String> list;
    /**
     * For each segment, the timer value when it stopped, which is the running total rather than
     * that segment's own length; the last entry is therefore the total shown after a delete.
     */
    private ArrayList<Long> listTime;
    /**
     * Wall-clock time in ms at which the current segment started; both the 2000 ms stop rule and
     * the timer measure from it.
     */
    private long currentTime;
    private int duration = 200;
    /**
     * True while the sticker panel is open (set in onClick) or once animator_middle finishes;
     * setGLsv, shootVideo and resetView restore the bottom bar when they find it set and then
     * clear it.
     */
    private boolean isBottom;
    private boolean isBeauty;
    /**
     * animator_middle moves the shutter and ms_camera_rl down from 0 to 130 dp while shrinking the
     * shutter to 0.76; animator_up moves them from 81 dp back to 0 and restores full scale.
     */
    private ValueAnimator animator_middle;
    private ValueAnimator animator_up;
    private int distance;
    /**
     * Current beauty settings passed to operationController each time the beauty panel opens; this
     * class does not assign them after their initial values.
     */
    protected float mFilterLevel = 1.0f;
    protected float mFaceBeautyColorLevel = 0.1f;
    protected float mFaceBeautyBlurLevel = 1.0f;
    protected float mFaceBeautyALLBlurLevel = 1.0f;
    protected float mFaceBeautyCheekThin = 0.5f;
    protected float mFaceBeautyEnlargeEye = 0.5f;
    protected float mFaceBeautyRedLevel = 0.5f;
    protected int mFaceShape = 3;
    protected float mFaceShapeLevel = 0.5f;
    /**
     * Times of the last two taps on the focus view, used for double-tap detection in onClick.
     */
    long mLastTime = 0;
    long mCurTime = 0;
    /**
     * Handles taps on the focus view. Message 1, sent 310 ms after a single tap, runs setGLsv;
     * message 2 flips the camera on a double tap; message 3 hides iv_change_camera.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setGLsv();
                    break;
                case 2:
                    // Flips only when the shooting toolbar is showing, so a double tap during
                    // recording or with a panel open does nothing.
                    if (ll_ms_camera_shoot_tools.getVisibility() == View.VISIBLE) {
                        changeCameraFlip();
                        // Removing any pending 3 before re-posting restarts the one-second hide
                        // timer, so rapid flips each get a full second.
                        handler.removeMessages(3);
                        handler.sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
                case 3:
                    iv_change_camera.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * True when the last shutter press was in photo mode (states 1 or 3); pauseRecording then only
     * hides the toolbars and saves no segment.
     */
    private boolean isPhone = false;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_new_camre;
    }

    @Override
    public void initView() {
        super.initView();

        mFaceTrackingStatusImageView = (ImageView) findViewById(R.id.iv_face_detect);
        ccv_new_camera_shot = (ChangeCameraView) findViewById(R.id.ccv_new_camera_shot);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ccv_new_camera_shot.getLayoutParams();
        // Right margin that places the shutter view relative to the centre: half the screen width
        // minus 67 dp. Example: a 1080 px wide screen at density 3 gives 540 - 201 = 339 px.
        int lMargin = DisplayMetricsUtils.getScreenWidth(this) / 2 - DensityUtils.dp2px(this, 67);
        layoutParams.rightMargin = lMargin;
        ccv_new_camera_shot.setLayoutParams(layoutParams);
        iv_photo = (TextView) findViewById(R.id.iv_photo);
        ll_ms_camera_done = (RelativeLayout) findViewById(R.id.ll_ms_camera_done);
        rl_ms_new_camera_phone = (RelativeLayout) findViewById(R.id.rl_ms_new_camera_phone);
        rl_ms_camera_bottom = (RelativeLayout) findViewById(R.id.rl_ms_camera_bottom);
        ll_ms_camera_del = (LinearLayout) findViewById(R.id.ll_ms_camera_del);
        iv_operation_tip = (ImageView) findViewById(R.id.iv_operation_tip);
        iv_camera_videofx = (ImageView) findViewById(R.id.iv_camera_videofx);
        iv_camera_back = (ImageView) findViewById(R.id.iv_camera_back);
        iv_change_camera = (ImageView) findViewById(R.id.iv_change_camera);
        iv_ms_camera_shoot_special_effects = (ImageView) findViewById(R.id.iv_ms_camera_shoot_special_effects);
        ll_ms_camera_shoot_beauty = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_beauty);
        ll_ms_camera_shoot_videofx = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_videofx);
        ll_ms_camera_time = (LinearLayout) findViewById(R.id.ll_ms_camera_time);
        ll_new_videofx_name = (LinearLayout) findViewById(R.id.ll_new_videofx_name);
        ll_ms_camera_shoot_special_effects = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_special_effects);
        hint_tv = (TextView) findViewById(R.id.hint_tv);
        rv_ms_camera_videofx = (RecyclerView) findViewById(R.id.rv_ms_camera_videofx);
        isCalibratingText = (TextView) findViewById(R.id.is_calibrating_text);
        tv_ms_camera_time = (TextView) findViewById(R.id.tv_ms_camera_time);
        tv_new_videofx_name = (TextView) findViewById(R.id.tv_new_videofx_name);
        tv_camera_size = (TextView) findViewById(R.id.tv_camera_size);
        tv_ms_camera_num = (TextView) findViewById(R.id.tv_ms_camera_num);
        ll_ms_camera_operation = (LinearLayout) findViewById(R.id.ll_ms_camera_operation);
        ll_ms_camera_shoot_tools = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_tools);
        civ_ms_new_camera_phone_save = (CircleImageView) findViewById(R.id.civ_ms_new_camera_phone_save);
        civ_ms_new_camera_phone_del = (ImageView) findViewById(R.id.civ_ms_new_camera_phone_del);
        linearLayout2 = (RelativeLayout) findViewById(R.id.linearLayout2);
        ll_material_content = (RelativeLayout) findViewById(R.id.ll_material_content);
        ms_camera_rl = (LinearLayout) findViewById(R.id.ms_camera_rl);
        ll_ms_camera_material = (LinearLayout) findViewById(R.id.ll_ms_camera_material);
        shoot_no = (ImageView) findViewById(R.id.shoot_no);
        iv_ms_camera_shoot_beauty = (ImageView) findViewById(R.id.iv_ms_camera_shoot_beauty);
        ll_ms_camera_shoot_overturn = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_overturn);
        iv_camera_overturn = (ImageView) findViewById(R.id.iv_camera_overturn);
        ll_ms_camera_shoot_ligheoff = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_ligheoff);
        iv_camera_ligheoff = (ImageView) findViewById(R.id.iv_camera_ligheoff);
        // Both segment lists are created here, so anything that reads list or listTime must run
        // after initView.
        list = new ArrayList<>();
        listTime = new ArrayList<>();
        // The flashlight toggle is shown only for the back camera, since the starting camera here
        // is the front one.
        ll_ms_camera_shoot_ligheoff.setVisibility(mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT ? View.GONE : View.VISIBLE);
        rv_ms_camera_videofx = (RecyclerView) findViewById(R.id.rv_ms_camera_videofx);
        List<String> videoFxNames = new ArrayList<>();
        videoFxNames.add("origin");
        videoFxNames.add("delta");
        videoFxNames.add("electric");
        videoFxNames.add("slowlived");
        videoFxNames.add("tokyo");
        videoFxNames.add("warm");
        // The entry inserted at index 0 sits ahead of "origin", so the filter strip shows it first
        // and every named filter shifts one position right.
        videoFxNames.add(0, "无");
        adapter = new FUVideofxAdapter(this, videoFxNames);
        rv_ms_camera_videofx.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_ms_camera_videofx.setAdapter(adapter);
        adapter.setOnItemClickListener(new FUVideofxAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Applies whatever the adapter now holds as its current filter, which shows the
                // name label and calls onFilterSelected.
                setVideoFx(adapter.getVideoFx());
            }
        });
        mstv_material_indicator = (MSTabPageView) findViewById(R.id.mstv_material_indicator);
        rfv_foucs = (FRectFoucsView) findViewById(R.id.rfv_foucs);
        rfv_foucs.setOnViewTouchListener(this);
        mstv_material_indicator.setTabPaddingLeft(DensityUtils.dp2px(this, 5));
        mstv_material_indicator.setTabPaddingRight(DensityUtils.dp2px(this, 5));
        mstv_material_indicator.setTabPaddingTop(DensityUtils.dp2px(this, 5));
        mstv_material_indicator.setTabPaddingRight(DensityUtils.dp2px(this, 5));

        vp_material_content = (ViewPager) findViewById(R.id.vp_material_content);
        mFaceunityPagerAdapter = new FaceunityPagerAdapter(this);
        vp_material_content.setAdapter(mFaceunityPagerAdapter);
        mstv_material_indicator.setViewPager(vp_material_content, 0);
        mFaceunityPagerAdapter.setSelectCallback(new ISelectFaceunityPosition() {
            @Override
            public void selectFaceunity(FaceunityInfo themeInfo) {
                // An entry with no file path applies nothing and only stops the face-tracking icon
                // from showing.
                if (themeInfo != null && !TextUtils.isEmpty(themeInfo.getFilePath())) {
                    // Stickers of type 4 or 5 lock out the beauty panel; the button is dimmed to
                    // 0.6 alpha to show it.
                    isNoShowOperation = themeInfo.getType() == 4 || themeInfo.getType() == 5;
                    isShowFaceStatus = true;
                    ll_ms_camera_shoot_beauty.setAlpha(isNoShowOperation ? 0.6f : 1.0f);
                    onEffectSelected(themeInfo.getFilePath());
                    String hint = themeInfo.getHint();
                    if (!TextUtils.isEmpty(hint)) {
                        hint_tv.setVisibility(View.VISIBLE);
                        hint_tv.setText(hint);
                        // Message 5 counts curTime down once a second and hides the hint once it
                        // reaches 0. Example: 3 goes to 2, 1, 0 over three ticks and the fourth
                        // tick hides it, about four seconds after selection.
                        curTime = 3;
                        mHandler.sendEmptyMessageDelayed(5, 1000);
                    }
                } else {
                    isShowFaceStatus = false;
                }
            }

            @Override
            public void submitFaceunity(FaceunityInfo themeInfo) {
                isShowFaceStatus = false;
                onEffectSelected("none");
                mFaceTrackingStatusImageView.setVisibility(View.INVISIBLE);
                isNoShowOperation = false;
                ll_ms_camera_shoot_beauty.setAlpha(1.0f);
                mFaceunityPagerAdapter.setSelect(-1);
            }
        });
        initAnim();
        operationController = new OperationController();
        dp2px_16 = DensityUtils.dp2px(this, 16);
        int width = DisplayMetricsUtils.getScreenWidth(this);
        // The preview surface is sized to the full screen width with a 16:9 portrait height and
        // centred. Example: width 1080 gives 1080 x 1920.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 16 / 9);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        findViewById(R.id.glsv).setLayoutParams(params);

        rl_permissions = (LinearLayout) findViewById(R.id.ll_permissions);
        tv_per_camera = (TextView) findViewById(R.id.tv_per_camera);
        tv_per_video = (TextView) findViewById(R.id.tv_per_video);
        tv_per_photo = (TextView) findViewById(R.id.tv_per_photo);
        tv_pers_allow = (TextView) findViewById(R.id.tv_pers_allow);
        tv_go_flash = (TextView) findViewById(R.id.tv_go_flash);
        tv_go_hot = (TextView) findViewById(R.id.tv_go_hot);
        iv_go_hot = (ImageView) findViewById(R.id.iv_go_hot);
        view_permissions_bg = findViewById(R.id.view_permissions_bg);
        ll_ms_music = (RelativeLayout) findViewById(R.id.ll_ms_music);
        tv_music_name = (TextView) findViewById(R.id.tv_music_name);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        tv_countdown_select = (TextView) findViewById(R.id.tv_countdown_select);
        ll_ms_camera_shoot_countdown = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_countdown);
        iv_ms_camera_shoot_countdown = (ImageView) findViewById(R.id.iv_ms_camera_shoot_countdown);
        // The countdown icon reflects the stored countdown preference, which the countdown button
        // cycles through 0, 3 and 7 seconds.
        if (getCountdownTime() == 0) {
            iv_ms_camera_shoot_countdown.setImageResource(R.mipmap.shoot_countdown);
        } else if (getCountdownTime() == 3) {
            iv_ms_camera_shoot_countdown.setImageResource(R.mipmap.shoot_countdown3);
        } else if (getCountdownTime() == 7) {
            iv_ms_camera_shoot_countdown.setImageResource(R.mipmap.shoot_countdown7);
        }
        film_bubble_tip = (ImageView) findViewById(R.id.film_bubble_tip);
    }

    private ImageView iv_ms_camera_shoot_countdown;

    /**
     * Builds the two shutter animators; each sets distance in its onAnimationStart so the update
     * frames use a fixed value.
     */
    private void initAnim() {
        animator_middle = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator_middle.setDuration(duration);
        animator_middle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // value goes from 0 to 1, so both views slide from 0 to the full distance.
                // Example: at value 0.5 with distance 390 px they sit 195 px down.
                ccv_new_camera_shot.setTranslationY(distance * value);
                ms_camera_rl.setTranslationY(distance * value);
            }
        });
        animator_middle.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                distance = DensityUtils.dp2px(MSFUBaseUIActivity.this, 130);
                // Pivot is half the width on both axes so the 0.76 scale shrinks the shutter
                // around that point.
                ccv_new_camera_shot.setPivotX(ccv_new_camera_shot.getWidth() / 2);
                ccv_new_camera_shot.setPivotY(ccv_new_camera_shot.getWidth() / 2);
                ccv_new_camera_shot.setScaleX(0.76f);
                ccv_new_camera_shot.setScaleY(0.76f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Marks the shutter as moved down; setGLsv, shootVideo and resetView check this to
                // bring the bottom bar back.
                isBottom = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator_up = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator_up.setDuration(duration);
        animator_up.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Runs from the full distance down to 0, so the views return to their resting
                // position. Example: with 243 px at value 0.25 they sit about 182 px down.
                ccv_new_camera_shot.setTranslationY(distance - distance * value);
                ms_camera_rl.setTranslationY(distance - distance * value);
            }
        });
        animator_up.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                distance = DensityUtils.dp2px(MSFUBaseUIActivity.this, 81);
                ccv_new_camera_shot.setPivotX(ccv_new_camera_shot.getWidth() / 2);
                ccv_new_camera_shot.setPivotY(ccv_new_camera_shot.getWidth() / 2);
                ccv_new_camera_shot.setScaleX(1f);
                ccv_new_camera_shot.setScaleY(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isBottom = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The music service is registered here and released in onDestroy. bgMusic is only
        // non-empty at this point if initParams already ran inside super.onCreate.
        musicManager = new MusicTakeManager(this);
        musicManager.registerMusicService();
        if (!TextUtils.isEmpty(bgMusic)) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setFilePath(bgMusic);
            musicManager.initMusicData(musicInfo, bgMusicName);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Requests type 1 local sticker data; the controller reports back through success or fail,
        // which fill the sticker pager.
        if (controller != null) {
            controller.getLocalData(1);
        } else {
            controller = new FaceunityController(this);
            controller.getLocalData(1);
        }
        isShowFaceStatus = false;
        mFaceTrackingStatusImageView.setVisibility(View.INVISIBLE);
        // Two top-bar layouts: without isShowHot a back arrow and possibly the music bubble; with
        // it the two entry buttons, where the hot hint, if due, wins over the music bubble so at
        // most one bubble shows.
        if (!isShowHot) {
            iv_camera_back.setVisibility(View.VISIBLE);
            tv_go_flash.setVisibility(View.GONE);
            tv_go_hot.setVisibility(View.GONE);
            iv_go_hot.setVisibility(View.GONE);

            isShowMusicHint = isShowMusicHint();
            film_bubble_tip.setVisibility(isShowMusicHint ? View.VISIBLE : View.GONE);
        } else {
            iv_camera_back.setVisibility(View.GONE);
            tv_go_flash.setVisibility(View.VISIBLE);
            tv_go_hot.setVisibility(View.VISIBLE);
            boolean isShowHotHit = isShowHotHit();
            iv_go_hot.setVisibility(isShowHotHit ? View.VISIBLE : View.GONE);
            if (!isShowHotHit) {
                isShowMusicHint = isShowMusicHint();
                film_bubble_tip.setVisibility(isShowMusicHint ? View.VISIBLE : View.GONE);
            } else {
                film_bubble_tip.setVisibility(View.GONE);
            }
        }
        setBgMusicView();
    }

    /**
     * Reads the one-time music bubble flag, true by default. It turns false when the music button
     * is tapped while the bubble shows, or in onDestroy when no hot hint is pending.
     */
    private boolean isShowMusicHint() {
        boolean isShowMusicHint = MSSharePreference.getInstance().getBoolean("isShowMusicHint", true);
        if (isShowMusicHint) {
            MSSharePreference.getInstance().saveBoolean("isShowMusicHint", true);
        }
        return isShowMusicHint;
    }

    /**
     * Defaults to false and is never set to true in this class; it is cleared when leaving through
     * startActivity(1) with the hot icon showing, and in onDestroy when isShowHot is set.
     */
    private boolean isShowHotHit() {
        return MSSharePreference.getInstance().getBoolean("isShowHotHit", false);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
        isFromCard = bundle.getBoolean("isFromCard", false);
        bgMusic = bundle.getString(BACKGROUND_MUSIC_URL, "");
        bgMusicName = bundle.getString(BACKGROUND_MUSIC_NAME, "");
        musicId = bundle.getString(BACKGROUND_MUSIC_ID, "");
        isShowHot = bundle.getBoolean(SHOW_BACK_ICON, false);
    }

    private boolean isFromCard;
    private String activityId;
    private String activityName;

    /**
     * Runs only when both a music path and a name are set. The music button width becomes half the
     * screen minus 74 dp, and the headphone toast is shown once per install because its flag is
     * saved as false right after.
     */
    private void setBgMusicView() {
        if (!TextUtils.isEmpty(bgMusic) && !TextUtils.isEmpty(bgMusicName)) {
            tv_music_name.setText(bgMusicName);
            int lMargin = DisplayMetricsUtils.getScreenWidth(this) / 2 - DensityUtils.dp2px(this, 74);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_ms_music.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = lMargin;
                ll_ms_music.setLayoutParams(layoutParams);
            }

            boolean isShowBgMusicHint = MSSharePreference.getInstance().getBoolean("isShowBgMusicHint", true);
            if (isShowBgMusicHint) {
                ToastUtil.showToast("拍摄时将播放音乐，配合耳机使用\n效果更佳哦", 16);
                MSSharePreference.getInstance().saveBoolean("isShowBgMusicHint", false);
            }
        }


    }

    /**
     * Every button routes to onClick; the shutter and mode switch of ccv_new_camera_shot have
     * their own callbacks below.
     */
    @Override
    public void initListener() {
        ll_ms_camera_shoot_overturn.setOnClickListener(this);
        civ_ms_new_camera_phone_save.setOnClickListener(this);
        civ_ms_new_camera_phone_del.setOnClickListener(this);
        ll_ms_camera_shoot_ligheoff.setOnClickListener(this);
        iv_camera_videofx.setOnClickListener(this);
        ll_ms_camera_shoot_beauty.setOnClickListener(this);
        iv_ms_camera_shoot_special_effects.setOnClickListener(this);
        ll_ms_camera_shoot_special_effects.setOnClickListener(this);
        ll_ms_camera_material.setOnClickListener(this);
        ll_ms_camera_del.setOnClickListener(this);
        ll_ms_camera_done.setOnClickListener(this);
        iv_camera_back.setOnClickListener(this);
        rfv_foucs.setOnClickListener(this);
        shoot_no.setOnClickListener(this);
        tv_pers_allow.setOnClickListener(this);
        tv_go_hot.setOnClickListener(this);
        tv_go_flash.setOnClickListener(this);
        view_permissions_bg.setOnClickListener(this);
        ll_ms_music.setOnClickListener(this);
        ll_ms_camera_shoot_countdown.setOnClickListener(this);
        iv_ms_camera_shoot_countdown.setOnClickListener(this);
        ccv_new_camera_shot.setIOnClickListener(new ChangeCameraView.IOnClickListener() {
            @Override
            public void onClick(int state) {
                // Ignored while the music picker or dialog is open, so the shutter cannot start a
                // take behind it.
                if (!isClickMusic) {
                    // A second press during a countdown cancels it: both pending tick messages are
                    // removed and the number is hidden.
                    if (isCountDowning) {
                        mHandler.removeMessages(8);
                        mHandler.removeMessages(9);
                        tv_countdown.setText("");
                        tv_countdown.setVisibility(View.GONE);
                        ccv_new_camera_shot.setCountDownView(false);
                        isCountDowning = false;
                    } else {
                        // States 0 and 2 are video modes, 1 and 3 photo modes. The stored
                        // countdown picks the path: 0 shoots at once, 3 or 7 start a countdown
                        // that posts 8 for video or 9 for photo. Any other stored value does
                        // nothing.
                        if (mRecordStatus == 0) {
                            if (state == 0 || state == 2) {
                                isPhone = false;
                                if (getCountdownTime() == 0) {
                                    shootVideo();
                                } else if (getCountdownTime() == 3) {
                                    setCountDownSelectGone();
                                    setCountDownView(3, 8);
                                } else if (getCountdownTime() == 7) {
                                    setCountDownSelectGone();
                                    setCountDownView(7, 8);
                                }
                            } else if (state == 1 || state == 3) {
                                isPhone = true;
                                if (getCountdownTime() == 0) {
                                    isTakePic = true;
                                } else if (getCountdownTime() == 3) {
                                    setCountDownSelectGone();
                                    setCountDownView(3, 9);
                                } else if (getCountdownTime() == 7) {
                                    setCountDownSelectGone();
                                    setCountDownView(7, 9);
                                }
                            }
                        } else {
                            // While recording, every press goes straight to shootVideo, which
                            // decides whether the stop is allowed.
                            shootVideo();
                        }
                    }
                }
            }
        });
        ccv_new_camera_shot.setmIChangeCameraState(new IChangeCameraState() {
            @Override
            public void changeCamera(int state) {
                // Skipped once a leave flow has begun, so a mode switch then does not bring the
                // music button back.
                if (!isClickKeyDown) {
                    // The music button and its bubble exist only in video modes; photo modes hide
                    // both.
                    if (state == 0 || state == 2) {
                        ll_ms_music.setVisibility(View.VISIBLE);
                        boolean isShowHotHit = isShowHotHit();
                        if (!isShowHotHit) {
                            boolean isShowMusicHint = isShowMusicHint();
                            film_bubble_tip.setVisibility(isShowMusicHint ? View.VISIBLE : View.GONE);
                        }
                    } else if (state == 1 || state == 3) {
                        ll_ms_music.setVisibility(View.GONE);
                        film_bubble_tip.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setCountDownSelectGone() {
        tv_countdown_select.setText("");
        tv_countdown_select.setVisibility(View.GONE);
    }

    /**
     * Shows the newly chosen countdown length; message 10 hides it one second later.
     */
    private void setCountDownViewTime(int time, int what) {
        tv_countdown_select.setText("" + time);
        tv_countdown_select.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(what, 1000);
    }

    /**
     * Starts a countdown of time seconds. Example with 3: shows 3 and ticks at once; after 1 s
     * shows 2, after 2 s shows 1, after 3 s countDownTime is 1 so the count ends and the shot
     * begins.
     */
    private void setCountDownView(int time, int what) {
        isCountDowning = true;
        countDownTime = time;
        tv_countdown.setText("" + time);
        tv_countdown.setVisibility(View.VISIBLE);
        play();
        mHandler.sendEmptyMessageDelayed(what, 1000);
        ccv_new_camera_shot.setCountDownView(true);
    }

    /**
     * The countdown length persists across sessions in shared preferences and defaults to 0,
     * meaning no countdown.
     */
    private int getCountdownTime() {
        return SharePreferencesUtil.getInstance().getInt("countdown_time", 0);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // All taps are ignored during a countdown; only the shutter itself can cancel it.
        if (!isCountDowning) {
            if (v == ll_ms_camera_shoot_overturn) {
                changeCameraFlip();
            } else if (v.getId() == R.id.ll_ms_camera_shoot_ligheoff) {
                // The flag is flipped first and flipped back if the subclass reports failure, so
                // isChecked and the icon match the real flash state.
                isChecked = !isChecked;
                boolean isSuccess = setFlashlightEnabled(isChecked);
                if (!isSuccess) {
                    isChecked = !isChecked;
                    ToastUtils.showShort("操作失败请重新操作");
                } else {
                    iv_camera_ligheoff.setImageResource(isChecked ? R.mipmap.film_flash_open1 : R.mipmap.film_flash_off);
                }
            } else if (v == iv_camera_videofx) {
                // Opening the filter strip hides every other control; isShowVideoFx makes the next
                // single tap on the focus view close it and restore them.
                rv_ms_camera_videofx.setVisibility(View.VISIBLE);
                ll_ms_camera_shoot_tools.setVisibility(View.GONE);
                rl_ms_camera_bottom.setVisibility(View.GONE);
                linearLayout2.setVisibility(View.GONE);
                ms_camera_rl.setVisibility(View.GONE);
                iv_camera_back.setVisibility(View.GONE);
                tv_go_hot.setVisibility(View.GONE);
                iv_go_hot.setVisibility(View.GONE);
                tv_go_flash.setVisibility(View.GONE);
                ll_ms_music.setVisibility(View.GONE);
                film_bubble_tip.setVisibility(View.GONE);
                isShowVideoFx = true;
            } else if (v == ll_ms_camera_shoot_special_effects || v == iv_ms_camera_shoot_special_effects) {
                // The sticker panel opens only once success has supplied data. Setting isBottom
                // makes the next single tap, through setGLsv, restore the bottom bar.
                if (faceunityList != null && faceunityList.size() > 0) {
                    isBottom = true;
                    rl_ms_camera_bottom.setVisibility(View.GONE);
                    ms_camera_rl.setVisibility(View.GONE);
                    ll_material_content.setVisibility(View.VISIBLE);
                    ll_ms_camera_shoot_beauty.setVisibility(View.GONE);
                    linearLayout2.setVisibility(View.GONE);
                    ll_ms_camera_time.setVisibility(View.INVISIBLE);
                    ll_ms_camera_shoot_tools.setVisibility(View.GONE);
                    ll_ms_camera_shoot_special_effects.setVisibility(View.GONE);
                    ll_ms_camera_material.setVisibility(View.GONE);
                    iv_camera_back.setVisibility(View.GONE);
                    tv_go_hot.setVisibility(View.GONE);
                    iv_go_hot.setVisibility(View.GONE);
                    tv_go_flash.setVisibility(View.GONE);
                    ll_ms_music.setVisibility(View.GONE);
                    film_bubble_tip.setVisibility(View.GONE);
                } else {
                    ToastUtils.showShort("素材没有下载完成");
                }
            } else if (v == ll_ms_camera_material) {
                // Opens the media picker with the activity context, then runs the leave flow,
                // which finishes at once when nothing has been recorded and asks first otherwise.
                Intent intent = new Intent(this, MediaActivity.class);
                intent.putExtra("activityId", activityId);
                intent.putExtra("activityName", activityName);
                intent.putExtra("isFromCard", isFromCard);
                startActivity(intent);
                isClickKeyDown = true;
                createTipDialog(1);
            } else if (v == ll_ms_camera_del) {
                // The delete dialog and its listener are built once and reused. Confirming removes
                // the last segment from both lists and the music manager; when none remain the
                // screen resets and the music button is enabled again.
                if (dialog == null) {
                    initDialog();
                    dialog.setMessage("你确定要删除最后拍摄的视频?");
                    dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            int index = list.size() - 1;
                            if (index >= 0) {
                                String path = list.remove(index);
                                listTime.remove(index);
                                musicManager.deleteVideo(path);
                                if (list.size() == 0) {
                                    resetView();
                                    ll_ms_music.setEnabled(true);
                                    ll_ms_music.setAlpha(1.0f);
                                } else {
                                    tv_ms_camera_num.setVisibility(View.VISIBLE);
                                    tv_ms_camera_num.setText(String.valueOf(list.size()));
                                    // Because listTime holds running totals, the timer jumps back
                                    // to the new last entry. Example: entries 3000 and 7000 become
                                    // 3000 after deleting the second.
                                    tv_ms_camera_time.setText(MSTimeUtils.generateTime(listTime.get(listTime.size() - 1)));
                                    ll_ms_music.setEnabled(false);
                                    ll_ms_music.setAlpha(0.4f);
                                }

                                dialog.dismiss();
                            }

                        }
                    });
                }
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog((Dialog) dialog);
                }
            } else if (v == ll_ms_camera_done) {
                // Message 4 gathers media info for all segments and moves to the edit screen once
                // each is ready.
                mHandler.sendEmptyMessage(4);

            } else if (v == iv_camera_back) {
                isClickKeyDown = true;
                createTipDialog(1);
            } else if (v == rfv_foucs) {
                // Two taps under 300 ms apart form a double tap: the pending single-tap message 1
                // is removed and message 2 flips the camera. Example: tap at 0 posts 1 for 310 ms;
                // a tap at 200 ms cancels it. Both times are zeroed so a third tap cannot pair
                // with the second.
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                if (mCurTime - mLastTime < 300) {
                    mCurTime = 0;
                    mLastTime = 0;
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(2);
                } else if (isShowVideoFx) {
                    isShowVideoFx = false;
                    rv_ms_camera_videofx.setVisibility(View.GONE);
                    ll_ms_camera_shoot_tools.setVisibility(View.VISIBLE);
                    rl_ms_camera_bottom.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.VISIBLE);
                    if (isShowHot) {
                        tv_go_hot.setVisibility(View.VISIBLE);
                        boolean isShowHotHit = isShowHotHit();
                        if (isShowHotHit) {
                            iv_go_hot.setVisibility(View.VISIBLE);
                        } else {
                            iv_go_hot.setVisibility(View.GONE);
                        }
                        tv_go_flash.setVisibility(View.VISIBLE);
                    } else {
                        iv_camera_back.setVisibility(View.VISIBLE);
                    }
                    if (list.size() > 0) {
                        ms_camera_rl.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The 310 ms delay is longer than the 300 ms double-tap window, so a second
                    // tap can still cancel this single-tap action.
                    handler.sendEmptyMessageDelayed(1, 310);
                }
            } else if (v == shoot_no) {
                // Same clearing as submitFaceunity: removes the sticker, hides the face icon and
                // restores the beauty button.
                isShowFaceStatus = false;
                onEffectSelected("none");
                mFaceTrackingStatusImageView.setVisibility(View.INVISIBLE);
                isNoShowOperation = false;
                ll_ms_camera_shoot_beauty.setAlpha(1.0f);
                mFaceunityPagerAdapter.setSelect(-1);
            } else if (v == ll_ms_camera_shoot_beauty) {
                // With a type 4 or 5 sticker the panel stays closed and a tip shows for three
                // seconds.
                if (isNoShowOperation) {
                    iv_operation_tip.setVisibility(View.VISIBLE);
                    ll_ms_camera_shoot_beauty.setAlpha(0.6f);
                    iv_operation_tip.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iv_operation_tip.setVisibility(View.GONE);
                        }
                    }, 3000);

                } else {
                    ll_ms_camera_shoot_beauty.setAlpha(1.0f);
                    // isBeauty tells setGLsv that the next single tap should close the beauty
                    // panel and restore the hidden controls.
                    isBeauty = true;
                    operationController.showOperation(this, ll_ms_camera_operation);
                    operationController.setOperationMeifu(mFaceBeautyALLBlurLevel, mFaceBeautyBlurLevel, mFaceBeautyColorLevel, mFaceBeautyRedLevel);
                    operationController.setOperationMeixing(mFaceShape, mFaceShapeLevel, mFaceBeautyEnlargeEye, mFaceBeautyCheekThin);
                    ll_ms_camera_shoot_beauty.setVisibility(View.GONE);
                    ll_ms_camera_shoot_special_effects.setVisibility(View.GONE);
                    ll_ms_camera_shoot_tools.setVisibility(View.GONE);
                    ms_camera_rl.setVisibility(View.GONE);
                    linearLayout2.setVisibility(View.GONE);
                    ll_ms_camera_time.setVisibility(View.INVISIBLE);
                    ll_ms_camera_material.setVisibility(View.GONE);
                    ccv_new_camera_shot.setVisibility(View.GONE);
                    iv_camera_back.setVisibility(View.GONE);
                    tv_go_hot.setVisibility(View.GONE);
                    iv_go_hot.setVisibility(View.GONE);
                    tv_go_flash.setVisibility(View.GONE);
                    ll_ms_music.setVisibility(View.GONE);
                    film_bubble_tip.setVisibility(View.GONE);
                }


            } else if (v == civ_ms_new_camera_phone_save) {
                // Keeps the photo and returns to preview; clearAnimation reapplies icon rotation
                // for landscape and mRecordStatus returns to idle.
                clearAnimation();
                rl_ms_new_camera_phone.setVisibility(View.GONE);
                rl_ms_camera_bottom.setVisibility(View.VISIBLE);
                handleCameraStartPreview();
                linearLayout2.setVisibility(View.VISIBLE);
                ll_ms_camera_shoot_tools.setVisibility(View.VISIBLE);
                mRecordStatus = 0;

            } else if (v == civ_ms_new_camera_phone_del) {
                // Same return to preview as saving, but first deletes the file named by
                // videoLocalPath.
                delPhone();
                rl_ms_new_camera_phone.setVisibility(View.GONE);
                rl_ms_camera_bottom.setVisibility(View.VISIBLE);
                handleCameraStartPreview();
                linearLayout2.setVisibility(View.VISIBLE);
                ll_ms_camera_shoot_tools.setVisibility(View.VISIBLE);
                mRecordStatus = 0;
                clearAnimation();
            } else if (v == tv_pers_allow) {
                rl_permissions.setVisibility(View.GONE);
                view_permissions_bg.setVisibility(View.GONE);
                // The permission panel is hidden before asking; the result arrives in
                // callBackSuccess or callBackFail with request type 0.
                isPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);

            } else if (v == tv_go_flash) {
                createTipDialog(2);

            } else if (v == tv_go_hot) {
                isClickKeyDown = true;
                createTipDialog(1);


            } else if (v == ll_ms_music) {
                // Blocks the shutter until the picker returns (onResume) or the dialog closes.
                // Tapping here while the bubble shows retires it for good.
                isClickMusic = true;
                if (film_bubble_tip.getVisibility() == View.VISIBLE) {
                    MSSharePreference.getInstance().saveBoolean("isShowMusicHint", false);
                    film_bubble_tip.setVisibility(View.GONE);
                }
                // With no music chosen it opens the picker; otherwise a change-or-close dialog
                // whose callbacks are changeMusic and closeMusic.
                if (TextUtils.isEmpty(bgMusic)) {
                    SelectMusicActivity.startActivity(this, true);
                } else {
                    if (mMusicChageDialog == null) {
                        mMusicChageDialog = new MusicChageDialog(this);
                        mMusicChageDialog.setmIMusicChangeCallBack(this);
                        mMusicChageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isClickMusic = false;
                            }
                        });
                        mMusicChageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isClickMusic = false;
                            }
                        });
                    }
                    if (!TextUtils.isEmpty(bgMusicName)) {
                        mMusicChageDialog.setmMusicName(bgMusicName);
                    }

                    if (!(mMusicChageDialog instanceof Dialog)) {
                        mMusicChageDialog.show();
                    } else {
                        VdsAgent.showDialog((Dialog) mMusicChageDialog);
                    }
                }
            } else if (v == ll_ms_camera_shoot_countdown || v == iv_ms_camera_shoot_countdown) {
                // Cycles the stored countdown 0 to 3 to 7 to 0, updating the icon and briefly
                // showing the new value; removing message 10 first keeps an earlier hide from
                // cutting the new display short.
                if (getCountdownTime() == 0) {
                    setCountDownTime(3);
                    iv_ms_camera_shoot_countdown.setImageResource(R.mipmap.shoot_countdown3);
                    mHandler.removeMessages(10);
                    setCountDownViewTime(3, 10);
                } else if (getCountdownTime() == 3) {
                    setCountDownTime(7);
                    iv_ms_camera_shoot_countdown.setImageResource(R.mipmap.shoot_countdown7);
                    mHandler.removeMessages(10);
                    setCountDownViewTime(7, 10);
                } else if (getCountdownTime() == 7) {
                    setCountDownTime(0);
                    iv_ms_camera_shoot_countdown.setImageResource(R.mipmap.shoot_countdown);
                    mHandler.removeMessages(10);
                    setCountDownSelectGone();

                }
            }
        }
    }

    private void setCountDownTime(int time) {
        SharePreferencesUtil.getInstance().putInt("countdown_time", time);
    }

    /**
     * Leaves at once when no segments exist; otherwise asks for confirmation, since leaving
     * discards the recorded clips from this screen.
     */
    private void createTipDialog(final int type) {
        if (list.size() == 0) {
            startActivity(type);
        } else {
            final CommonDialogNew dialog = new CommonDialogNew(this, "你确定要离开当前的拍摄？", "离开拍摄", true);
            dialog.setLeftMsg("取消");
            dialog.setRightMsg("确定");
            dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                }
            });
            dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    startActivity(type);
                    dialog.dismiss();

                }

            });
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog((Dialog) dialog);
            }
        }
    }

    /**
     * Type 1 finishes this screen and retires the hot icon if it shows. Type 2 opens a screen
     * found by class name through reflection; if that class is absent the exception is printed and
     * nothing opens.
     */
    private void startActivity(int type) {
        if (type == 1) {
            if (iv_go_hot.getVisibility() == View.VISIBLE) {
                MSSharePreference.getInstance().saveBoolean("isShowHotHit", false);
                iv_go_hot.setVisibility(View.GONE);
            }
            finish();
        } else if (type == 2) {
            Intent intent = new Intent();
            try {
                Class<?> clzz = Class.forName("ms.com.main.library.FlickerActivity");
                intent.setClass(this, clzz);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the countdown sound player before the activity goes.
        if (mp != null)
            mp.release();
        super.onDestroy();

        // Retires the music bubble after a session that showed it, unless a hot hint is still
        // pending, and retires the hot hint whenever the hot layout was used.
        if (!isShowHotHit()) {
            if (isShowMusicHint) {
                MSSharePreference.getInstance().saveBoolean("isShowMusicHint", false);
            }
        }
        if (isShowHot) {
            MSSharePreference.getInstance().saveBoolean("isShowHotHit", false);
        }

        musicManager.unRegisterMusicService();
    }

    /**
     * Deletes the file at videoLocalPath and asks the media scanner to rescan the path so the
     * gallery drops it; errors are printed and ignored.
     */
    protected void delPhone() {
        if (!TextUtils.isEmpty(videoLocalPath)) {
            File file = new File(videoLocalPath);
            try {
                if (file.exists())
                    file.delete();
                MSUtils.systemScan(videoLocalPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Start needs hasPermission 1 and isInitComplete, otherwise a toast explains and nothing
     * starts. Stop needs startFlag and more than 2000 ms since start. Example: started at 0, a
     * press at 1.5 s is ignored and a press at 2.5 s stops.
     */
    private void shootVideo() {
        if (mRecordStatus == 0) {
            if (hasPermission != 1) {
                ToastUtils.showShort("请开启拍照权限");
                return;
            }
            if (!isInitComplete.get()) {
                ToastUtils.showShort("正在初始化请稍后");
                return;
            }
            // If the sticker panel had pushed the bottom bar away, it is restored before
            // recording.
            if (isBottom) {
                rl_ms_camera_bottom.setVisibility(View.VISIBLE);
                if (list.size() > 0) {
                    ms_camera_rl.setVisibility(View.VISIBLE);
                }
                isBottom = false;
            }
            startRecording();
            setViewDeafult(false);
            ll_ms_camera_material.setVisibility(View.GONE);
            ll_material_content.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.GONE);
            ll_ms_camera_shoot_tools.setVisibility(View.GONE);
            // Flipped only after startRecording so the idle state stays in place if anything above
            // returns early.
            mRecordStatus ^= 1;
        } else {
            if (System.currentTimeMillis() - currentTime > 2000 && startFlag) {
                pauseRecording();
                setViewDeafult(true);
            }
        }
    }

    /**
     * Single-tap action on the preview. It closes the beauty panel if open; otherwise it closes
     * the sticker panel and filter strip when shown, then calls setScreenClick.
     */
    private void setGLsv() {
        if (isBeauty) {
            isBeauty = false;
            setViewDeafult(true);
            operationController.dismissOperation();
            // With segments, the material entry stays hidden and the timer shows; with none, the
            // material entry returns.
            if (list.size() > 0) {
                ll_ms_camera_material.setVisibility(View.GONE);
                ll_ms_camera_time.setVisibility(View.VISIBLE);
                ms_camera_rl.setVisibility(View.VISIBLE);
            } else {
                ll_ms_camera_material.setVisibility(View.VISIBLE);
            }

            ccv_new_camera_shot.setVisibility(View.VISIBLE);
        } else {
            if (isBottom) {
                rl_ms_camera_bottom.setVisibility(View.VISIBLE);
                if (list.size() > 0) {
                    ms_camera_rl.setVisibility(View.VISIBLE);
                }
                isBottom = false;
                setViewDeafult(true);
                ll_material_content.setVisibility(View.GONE);
                if (list.size() > 0) {
                    ll_ms_camera_material.setVisibility(View.GONE);
                    ll_ms_camera_time.setVisibility(View.VISIBLE);
                } else {
                    ll_ms_camera_material.setVisibility(View.VISIBLE);
                }

            }
            if (rv_ms_camera_videofx.getVisibility() == View.VISIBLE) {
                rv_ms_camera_videofx.setVisibility(View.GONE);
                linearLayout2.setBackgroundColor(Color.TRANSPARENT);
            }
            setScreenClick();
        }
    }

    /**
     * After a flip the flash button shows only for the back camera and the flash state resets to
     * off, since the new camera starts without it.
     */
    private void changeCameraFlip() {
        onCameraChange();
        ll_ms_camera_shoot_ligheoff.setVisibility(isCameraType() == Camera.CameraInfo.CAMERA_FACING_FRONT ? View.GONE : View.VISIBLE);
        isChecked = false;
        iv_camera_ligheoff.setImageResource(isChecked ? R.mipmap.film_flash_open1 : R.mipmap.film_flash_off);
    }

    /**
     * The first item sets VideoFlag. The whole list is serialised to JSON and written to a file,
     * and only that file's path goes in the intent. Music, when set, is added, and this screen
     * finishes.
     */
    private void gotoEditActivity(final ArrayList<MSMediaInfo> mediaSelectedList) {

        Intent intent = MSCreateActivity.startGetIntentMSCreate(this);
        final MSMediaInfo mmtMediaInfo = mediaSelectedList.get(0);
        // Items without width or height get them from Android media before the type is worked out.
        if ((mmtMediaInfo.getHeight() == 0) || (mmtMediaInfo.getWidth() == 0)) {
            MediaControl.setImageParamsByAndroidMedia(mmtMediaInfo);
        }
        intent.putExtra("VideoFlag", ExtraMediaActivity.getVideoType(mmtMediaInfo));
        String mediaSelectedListStr = MSJsonUtils.toJson(mediaSelectedList);
        intent.putExtra("extra_media_selected", FileUtil.getFileFromBytes(mediaSelectedListStr, MsCameraUtils.getSelectPath(), "camreData").getAbsolutePath());
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("isFromCard", isFromCard);
        if (musicManager.isHasBgMusic()) {
            intent.putExtra("bgMusic", musicManager.getBgMusic());
            intent.putExtra("audioID", musicId);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Shows or hides the shooting controls together. The top bar follows isShowHot: without it the
     * back arrow follows value and the entry buttons stay hidden; with it the entry buttons follow
     * value and the back arrow stays hidden.
     */
    protected void setViewDeafult(boolean isShow) {
        int value = isShow ? View.VISIBLE : View.GONE;
        ll_ms_camera_shoot_beauty.setVisibility(value);
        ll_ms_camera_shoot_tools.setVisibility(value);
        linearLayout2.setVisibility(value);
        if (!isShowHot) {
            iv_camera_back.setVisibility(value);
            tv_go_hot.setVisibility(View.GONE);
            tv_go_flash.setVisibility(View.GONE);
            iv_go_hot.setVisibility(View.GONE);
            boolean isShowMusicHint = isShowMusicHint();
            if (isShowMusicHint) {
                film_bubble_tip.setVisibility(value);
            } else {
                film_bubble_tip.setVisibility(View.GONE);
            }
        } else {
            iv_camera_back.setVisibility(View.GONE);
            tv_go_hot.setVisibility(value);
            tv_go_flash.setVisibility(value);
            setHintsShow(value);
        }

        ll_ms_camera_shoot_beauty.setFocusable(true);
        ll_ms_camera_shoot_special_effects.setVisibility(value);
        ll_ms_camera_shoot_special_effects.setFocusable(true);

        ll_ms_music.setVisibility(value);
        ll_ms_camera_shoot_countdown.setVisibility(value);
        ll_ms_camera_shoot_countdown.setFocusable(true);
    }

    /**
     * The hot icon, when due, takes priority; otherwise the music bubble follows value if its flag
     * still holds.
     */
    private void setHintsShow(int value) {
        boolean isShowHotHit = isShowHotHit();
        if (isShowHotHit) {
            iv_go_hot.setVisibility(value);
        } else {
            iv_go_hot.setVisibility(View.GONE);
            boolean isShowMusicHint = isShowMusicHint();
            if (isShowMusicHint) {
                film_bubble_tip.setVisibility(value);
            } else {
                film_bubble_tip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The delete confirmation's cancel button just dismisses; the delete action is attached where
     * the dialog is first built in onClick.
     */
    private void initDialog() {
        dialog = new CommonDialog(this, "", "删除确认", true);
        dialog.setLeftMsg(AppConfig.getInstance().getResString(library.mv.com.mssdklibrary.R.string.cancel));
        dialog.setRightMsg(AppConfig.getInstance().getResString(library.mv.com.mssdklibrary.R.string.delete));
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the sound and cancels the timer (3), done polling (4) and countdown ticks (8, 9),
        // then clears the countdown display so a returning user starts clean.
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
        mHandler.removeMessages(8);
        mHandler.removeMessages(9);
        tv_countdown.setVisibility(View.GONE);
        tv_countdown.setText("");
        tv_countdown_select.setVisibility(View.GONE);
        tv_countdown_select.setText("");
        ccv_new_camera_shot.setCountDownView(false);
        isCountDowning = false;

    }

    /**
     * Main screen timing. 3 is the one-second recording timer, 4 the done polling, 5 the hint
     * countdown, 6 and 7 label timeouts, 8 and 9 countdown ticks, 10 hides the chosen countdown
     * length.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 3:
                    long nowTime = System.currentTimeMillis();
                    // Shows sumTime plus elapsed time. Example: sumTime 5000 and 3200 ms elapsed
                    // shows 8200 ms. The shutter becomes clickable after 2000 ms, matching the
                    // stop rule in shootVideo.
                    long chazhi = nowTime - currentTime;
                    tv_ms_camera_time.setText(MSTimeUtils.generateTime(sumTime + chazhi));
                    tv_ms_camera_time.setVisibility(View.VISIBLE);
                    ll_ms_camera_time.setVisibility(View.VISIBLE);
                    if (chazhi > 2000) {
                        ccv_new_camera_shot.setClickable(true);
                    }
                    mHandler.sendEmptyMessageDelayed(3, 1000);
                    break;
                case 4:
                    // Every segment is submitted to the media scanner first, so the lookups below
                    // can find them.
                    ArrayList<MSMediaInfo> mediaSelectedList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        String filePath = list.get(i);
                        MSUtils.systemScan(filePath);

                    }
                    for (int i = 0; i < list.size(); i++) {
                        String filePath = list.get(i);
                        MSMediaInfo mediaInfo;
                        // Paths ending in .jpg are read as images and everything else as video.
                        if (filePath.endsWith(".jpg")) {
                            mediaInfo = MediaControl.getImgaeMSMediaInfo(MSFUBaseUIActivity.this, filePath);
                        } else {
                            mediaInfo = MediaControl.getMSMediaInfo(MSFUBaseUIActivity.this, filePath);
                        }
                        if (mediaInfo != null) {
                            // A zero duration means the media is not ready yet; the loading dialog
                            // shows and the whole check reruns in 200 ms.
                            if (mediaInfo.getDuration() == 0) {
                                showLoaddingDialog(2);
                                mHandler.removeMessages(4);
                                mHandler.sendEmptyMessageDelayed(4, 200);
                                return;
                            }
                            mediaSelectedList.add(mediaInfo);
                        }
                    }
                    // A null lookup shortens the result list, so the sizes differ and the check
                    // retries in 200 ms; only when every path produced info does it move on.
                    if (mediaSelectedList.size() == list.size()) {
                        dissmissLoaddingDialog(2);
                        mHandler.removeMessages(4);
                        gotoEditActivity(mediaSelectedList);
                    } else {
                        showLoaddingDialog(2);
                        mHandler.removeMessages(4);
                        mHandler.sendEmptyMessageDelayed(4, 200);
                    }
                    break;
                case 5:
                    if (curTime > 0) {
                        curTime--;
                        mHandler.sendEmptyMessageDelayed(5, 1000);
                    } else if (curTime <= 0) {
                        hint_tv.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    ll_new_videofx_name.setVisibility(View.GONE);
                    break;
                case 7:
                    tv_camera_size.setVisibility(View.GONE);
                    break;
                case 8:
                    // Counts down by one per second while above 1; at 1 the countdown ends and
                    // recording starts.
                    if (countDownTime > 1) {
                        setCountDownHandle(8);
                    } else {
                        countDownComplete();
                        shootVideo();
                    }
                    break;
                case 9:
                    // Same as 8 but ends by setting isTakePic.
                    if (countDownTime > 1) {
                        setCountDownHandle(9);
                    } else {
                        countDownComplete();
                        isTakePic = true;
                    }

                    break;
                case 10:
                    setCountDownSelectGone();
                    break;
            }
        }
    };

    /**
     * A fresh player is created for each tick after resetting the old one; any exception is
     * printed so a missing sound does not stop the countdown.
     */
    private void play() {
        try {
            if (mp != null) {
                mp.reset();
            }
            mp = MediaPlayer.create(MSFUBaseUIActivity.this, R.raw.countdown);
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int num = 0;

    /**
     * Set when a leave flow starts, so the mode-switch callback stops changing the music button.
     */
    private boolean isClickKeyDown = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandler = true;
        // Back is consumed in every case: during a countdown it does nothing, otherwise it starts
        // the leave flow, which may ask first. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isCountDowning) {
                isClickKeyDown = true;
                createTipDialog(1);
            }
        } else {
            isHandler = super.onKeyDown(keyCode, event);
        }
        return isHandler;
    }

    private MusicChageDialog mMusicChageDialog;

    private boolean isChecked;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode 1, not requestCode. Missing positions default to -1, and the
        // shown music name updates only when a file name came back.
        switch (resultCode) {
            case 1:
                long startPosition = data.getLongExtra("startPosition", -1);
                long endPosition = data.getLongExtra("endPosition", -1);
                String filePath = data.getStringExtra("filePath");
                String fileName = data.getStringExtra("fileName");
                String audioID = data.getStringExtra("audioID");
                if (!TextUtils.isEmpty(filePath)) {
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setFilePath(filePath);
                    musicInfo.setInPoint(startPosition);
                    musicInfo.setOutPoint(endPosition);
                    if (!TextUtils.isEmpty(fileName)) {
                        bgMusic = filePath;
                        bgMusicName = fileName;
                        setBgMusicView();
                    }
                    musicId = audioID;
                    musicManager.initMusicData(musicInfo, fileName);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void changeMusic() {

        // The change-music choice opens the picker; its result returns through onActivityResult.
        SelectMusicActivity.startActivity(this, true);

    }

    @Override
    public void closeMusic() {
        bgMusic = "";
        bgMusicName = "";
        tv_music_name.setText("选择音乐");
        musicManager.initMusicData(null, null);
    }

    /**
     * Seconds left in the current countdown; setCountDownView sets it and setCountDownHandle
     * lowers it each tick.
     */
    private int countDownTime = 7;

    private void setCountDownHandle(int what) {
        countDownTime--;
        tv_countdown.setText("" + countDownTime);
        play();
        // Removing before re-posting keeps only one pending tick for this message.
        mHandler.removeMessages(what);
        mHandler.sendEmptyMessageDelayed(what, 1000);
    }

    /**
     * Ends the countdown display and unlocks the controls that isCountDowning blocked.
     */
    private void countDownComplete() {
        tv_countdown.setText("");
        tv_countdown.setVisibility(View.GONE);
        isCountDowning = false;
        ccv_new_camera_shot.setCountDownView(false);
    }

    @Override
    public FaceunityController initController() {
        controller = new FaceunityController(this);
        return controller;
    }

    private Map<Integer, Faceunity> map;
    private List<Faceunity> faceunityList;

    /**
     * Keeps the latest result per type in map and rebuilds faceunityList each call. Only type 1 is
     * copied into the list, since min and max are both 1. A blank FaceunityInfo is inserted at the
     * front of that type's entries, so the caller's list object changes.
     */
    public void success(Faceunity result, int type) {
        if (result != null) {
            if (map == null) {
                map = new HashMap<>();
            }
            if (faceunityList == null) {
                faceunityList = new ArrayList<>();
            } else {
                faceunityList.clear();
            }
            map.put(result.getType(), result);
            int max = 1;
            int min = 1;
            for (int i = min; i <= max; i++) {
                Faceunity faceunity = map.get(i);
                if (faceunity != null) {
                    List<FaceunityInfo> list = faceunity.getList();
                    if (list != null) {
                        FaceunityInfo faceunityInfo = new FaceunityInfo();
                        list.add(0, faceunityInfo);
                    }
                    num = Math.max(num, list == null ? 0 : list.size());
                    faceunityList.add(faceunity);
                }
            }
            mFaceunityPagerAdapter.setFaceunity(faceunityList);
            mFaceunityPagerAdapter.setFaceunityMap(map);
            mstv_material_indicator.notifyDataSetChanged();
        }
    }

    public void fail(int type) {
        System.out.print("");
    }

    public abstract void onEffectSelected(String effectName);

    public abstract void onFilterSelected(String effectName);

    public abstract void onFilterLevelSelected(int position, int progress);

    public abstract void onALLBlurLevelSelected(int position);

    public abstract void onBlurLevelSelected(int position);

    public abstract void onColorLevelSelected(int position, int progress);

    public abstract void onRedLevelSelected(int position, int progress);

    public abstract void onCheekThinSelected(int position, int progress);

    public abstract void onEnlargeEyeSelected(int position, int progress);

    public abstract void onFaceShapeSelected(int progress);

    public abstract void onFaceShapeLevelSelected(int position, int progress);

    /**
     * With tracking reported, the icon shows only while a sticker is active (isShowFaceStatus);
     * without tracking it is always hidden.
     */
    public void setFaceTrackingStatusVisible(boolean visible) {
        isShowface = false;
        if (visible) {
            if (isShowFaceStatus) {
                mFaceTrackingStatusImageView.setVisibility(View.VISIBLE);
            } else {
                mFaceTrackingStatusImageView.setVisibility(View.INVISIBLE);
            }
        } else {
            isShowface = true;
            mFaceTrackingStatusImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartFail() {
        // Runs the toast on the UI thread whichever thread reports the start failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort("摄像头启动失败请重试");
            }
        });

    }

    @Override
    public void onStopFail() {

    }

    /**
     * Shows the filter name, applies the filter by id through the subclass, and restarts the
     * two-second timer that hides the name.
     */
    private void setVideoFx(VideoFxInfo videoFx) {
        tv_new_videofx_name.setText(videoFx.getName());
        ll_new_videofx_name.setVisibility(View.VISIBLE);
        onFilterSelected(videoFx.getId());
        mHandler.removeMessages(6);
        mHandler.sendEmptyMessageDelayed(6, 2000);
    }

    @Override
    public void onLeftSliding() {
        // Swipes change filters only while the shooting toolbar is visible, so they do nothing
        // during recording or with a panel open.
        if (ll_ms_camera_shoot_tools.getVisibility() == View.VISIBLE) {
            setVideoFx(adapter.getNextVideoFx());
        }
    }

    @Override
    public void onRightSliding() {
        if (ll_ms_camera_shoot_tools.getVisibility() == View.VISIBLE) {
            setVideoFx(adapter.getLastVideoFx());
        }
    }

    @Override
    public void onUpSliding() {
        if (!isCountDowning) {
            // Vertical swipes switch shutter modes only in states 0 and 1 and never during a
            // countdown.
            if (ccv_new_camera_shot.getState() == 0 || ccv_new_camera_shot.getState() == 1) {
                ccv_new_camera_shot.next();
            }
        }
    }

    @Override
    public void onDownSliding() {
        if (!isCountDowning) {
            if (ccv_new_camera_shot.getState() == 0 || ccv_new_camera_shot.getState() == 1) {
                ccv_new_camera_shot.last();
            }
        }
    }

    protected void showZoom(float scale) {
        if (ll_ms_camera_shoot_tools.getVisibility() == View.VISIBLE) {
            // 4.0f / 4 is 1, so the label is scale / 10 with one decimal. Example: scale 15 shows
            // X1.5. It hides after two seconds.
            tv_camera_size.setText("X" + String.format("%.1f", 4.0f / 4 * scale / 10));
            tv_camera_size.setVisibility(View.VISIBLE);
            mHandler.removeMessages(7);
            mHandler.sendEmptyMessageDelayed(7, 2000);
        }
    }

    protected void saveShot() {
        // Shows the save and delete bar for a photo and hides the bottom bar.
        clearAnimation();
        rl_ms_new_camera_phone.setVisibility(View.VISIBLE);
        rl_ms_camera_bottom.setVisibility(View.GONE);
    }

    /**
     * Turns around the view's centre over 400 ms and keeps the end angle after it finishes.
     */
    public RotateAnimation createAni(int startrotation, int stoprotation) {
        RotateAnimation rotateAnimation = new RotateAnimation(startrotation, stoprotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(400);  //设置动画时间
        rotateAnimation.setFillAfter(true);  //设置保持动画最后的状态
        rotateAnimation.setInterpolator(new LinearInterpolator());  //设置插入器
        return rotateAnimation;
    }

    /**
     * Each icon gets its own rotation instance so they all animate independently. The countdown
     * texts use ObjectAnimator on the rotation property, so their angle stays set rather than only
     * being drawn.
     */
    public void startAnimation(Animation rotationAnimation, int rotation, int startrotation, int stoprotation) {
        resetRotation();
        ll_new_videofx_name.setRotation(-rotation);
        iv_camera_videofx.startAnimation(rotationAnimation);
        iv_ms_camera_shoot_beauty.startAnimation(createAni(startrotation, stoprotation));
        iv_ms_camera_shoot_special_effects.startAnimation(createAni(startrotation, stoprotation));
        iv_ms_camera_shoot_countdown.startAnimation(createAni(startrotation, stoprotation));
        iv_camera_ligheoff.startAnimation(createAni(startrotation, stoprotation));
        iv_camera_overturn.startAnimation(createAni(startrotation, stoprotation));
        civ_ms_new_camera_phone_save.setRotation(0f);
        civ_ms_new_camera_phone_del.setRotation(0f);
        civ_ms_new_camera_phone_save.startAnimation(createAni(startrotation, stoprotation));
        civ_ms_new_camera_phone_del.startAnimation(createAni(startrotation, stoprotation));
        ObjectAnimator.ofFloat(tv_countdown, "rotation", startrotation, stoprotation).setDuration(400).start();
        ObjectAnimator.ofFloat(tv_countdown_select, "rotation", startrotation, stoprotation).setDuration(400).start();


    }

    /**
     * Shares one Animation among all icons and tells the shutter view its degree; the countdown
     * icon and texts are not turned here.
     */
    public void startAnimation(Animation rotationAnimation, int rotation) {

        resetRotation();
        ll_new_videofx_name.setRotation(-rotation);
        iv_camera_videofx.startAnimation(rotationAnimation);
        iv_ms_camera_shoot_beauty.startAnimation(rotationAnimation);
        iv_ms_camera_shoot_special_effects.startAnimation(rotationAnimation);
        iv_camera_ligheoff.startAnimation(rotationAnimation);
        iv_camera_overturn.startAnimation(rotationAnimation);
        civ_ms_new_camera_phone_save.setRotation(0f);
        civ_ms_new_camera_phone_del.setRotation(0f);
        civ_ms_new_camera_phone_save.startAnimation(rotationAnimation);
        civ_ms_new_camera_phone_del.startAnimation(rotationAnimation);
        ccv_new_camera_shot.setDegree(rotation);
    }

    /**
     * Clearing the animations drops their kept end angle, so for 90 and 270 degree orientations
     * the icons get an equivalent static rotation.
     */
    private void clearAnimation() {
        iv_camera_videofx.clearAnimation();
        iv_ms_camera_shoot_beauty.clearAnimation();
        iv_ms_camera_shoot_special_effects.clearAnimation();
        iv_camera_ligheoff.clearAnimation();
        iv_camera_overturn.clearAnimation();
        civ_ms_new_camera_phone_save.clearAnimation();
        civ_ms_new_camera_phone_del.clearAnimation();
        tv_countdown.clearAnimation();
        tv_countdown_select.clearAnimation();
        if (mScreenOrientation == 90) {
            iv_camera_videofx.setRotation(-90f);
            iv_ms_camera_shoot_beauty.setRotation(-90f);
            iv_ms_camera_shoot_special_effects.setRotation(-90f);
            iv_camera_overturn.setRotation(-90f);
            iv_camera_ligheoff.setRotation(-90f);
            civ_ms_new_camera_phone_save.setRotation(-90f);
            civ_ms_new_camera_phone_del.setRotation(-90f);
        }
        if (mScreenOrientation == 270) {
            iv_camera_videofx.setRotation(90f);
            iv_ms_camera_shoot_beauty.setRotation(90f);
            iv_ms_camera_shoot_special_effects.setRotation(90f);
            iv_camera_overturn.setRotation(90f);
            iv_camera_ligheoff.setRotation(90f);
            civ_ms_new_camera_phone_save.setRotation(90f);
            civ_ms_new_camera_phone_del.setRotation(90f);
        }


    }

    private void resetRotation() {
        iv_camera_videofx.setRotation(0f);
        tv_countdown.setRotation(0f);
        iv_ms_camera_shoot_beauty.setRotation(0f);
        iv_ms_camera_shoot_special_effects.setRotation(0f);
        iv_camera_overturn.setRotation(0f);
        iv_camera_ligheoff.setRotation(0f);
        civ_ms_new_camera_phone_save.setRotation(0f);
        civ_ms_new_camera_phone_del.setRotation(0f);
    }

    /**
     * False while a segment records; exposed through isAllowedExecPenddingRunnable for the code
     * that runs pending work.
     */
    private boolean isAllowedExecPenddingRunnable = true;

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return isAllowedExecPenddingRunnable;
    }

    private void startRecording() {
        isAllowedExecPenddingRunnable = false;
        File dir = new File(MsCameraUtils.getVideoPath());
        if (!dir.exists())
            dir.mkdirs();
        startFlag = true;
        // The file name is the current time plus .mp4; a file already at that path is deleted so
        // the encoder starts fresh.
        videoLocalPath = MsCameraUtils.getVideoPath() + DateFormat.getCurrentTime() + ".mp4";
        File file2 = new File(videoLocalPath);
        if (file2.exists()) {
            file2.delete();
        }
        onStartRecording(videoLocalPath);
        currentTime = System.currentTimeMillis();
        // The new segment continues the running total from the last saved segment, or starts from
        // 0 when none exist.
        if (listTime != null && listTime.size() > 0) {
            sumTime = listTime.get(listTime.size() - 1);
        } else {
            sumTime = 0;
        }
        mHandler.removeMessages(3);
        mHandler.sendEmptyMessage(3);

        ll_ms_camera_done.setVisibility(View.GONE);
        ll_ms_camera_del.setVisibility(View.GONE);
        ccv_new_camera_shot.play();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ccv_new_camera_shot.getLayoutParams();
        // Drops the shutter's 16 dp bottom margin while recording; pauseRecording puts it back.
        if (layoutParams.bottomMargin == dp2px_16) {
            layoutParams.bottomMargin = 0;
        }
        ccv_new_camera_shot.setLayoutParams(layoutParams);
        // The shutter stays unclickable until the timer message sees more than 2000 ms, so it
        // cannot be stopped early.
        ccv_new_camera_shot.setClickable(false);
        musicManager.startTakeVideo(videoLocalPath);
    }

    protected void pauseRecording() {
        isAllowedExecPenddingRunnable = true;
        mRecordStatus ^= 1;
        startFlag = false;

        // In photo mode nothing is stopped or saved; only the toolbars are hidden.
        if (isPhone) {
            linearLayout2.setVisibility(View.GONE);
            ll_ms_camera_shoot_tools.setVisibility(View.GONE);
        } else {

            linearLayout2.setVisibility(View.VISIBLE);
            ll_ms_camera_shoot_tools.setVisibility(View.VISIBLE);

            boolean isCanSave = true;
            // Segments of 2000 ms or less are deleted rather than kept; the stop rule in
            // shootVideo normally keeps that from happening.
            if (System.currentTimeMillis() - currentTime <= 2000) {
                isCanSave = false;
            }
            onStopRecording();
            ccv_new_camera_shot.stop();
            String s = tv_ms_camera_time.getText().toString().trim();
            // The saved time is parsed back from the timer text, so it holds the running total at
            // the moment of stopping, at the timer's display resolution.
            long durtime = MSTimeUtils.date2TimeStamp(s);
            musicManager.stopTakeVideo(videoLocalPath, durtime);
            if (isCanSave) {
                list.add(videoLocalPath);
                listTime.add(durtime);
            } else {
                musicManager.deleteVideo(videoLocalPath);
            }

            ccv_new_camera_shot.setClickable(true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ccv_new_camera_shot.getLayoutParams();
            layoutParams.bottomMargin = dp2px_16;
            ccv_new_camera_shot.setLayoutParams(layoutParams);
            final boolean finalIsCanSave = isCanSave;
            // Updates the counter, timer and music button once the lists hold their final
            // contents; after the last segment is removed the screen resets instead.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (finalIsCanSave) {
                        MSUtils.systemScan(videoLocalPath);
                    }
                    if (list.size() > 0) {
                        ll_ms_camera_time.setVisibility(View.VISIBLE);
                        tv_ms_camera_num.setVisibility(View.VISIBLE);
                        tv_ms_camera_num.setText(String.valueOf(list.size()));
                        tv_ms_camera_time.setText(MSTimeUtils.generateTime(listTime.get(listTime.size() - 1)));
                        ms_camera_rl.setVisibility(View.VISIBLE);
                        ll_ms_music.setEnabled(false);
                        ll_ms_music.setAlpha(0.4f);
                    } else {
                        resetView();
                        ll_ms_music.setEnabled(true);
                        ll_ms_music.setAlpha(1.0f);
                    }
                }
            });
            if (list.size() > 0) {
                ll_ms_camera_done.setVisibility(View.VISIBLE);
                ll_ms_camera_del.setVisibility(View.VISIBLE);
            }
            mHandler.removeMessages(3);
        }


    }

    /**
     * Returns the screen to the no-segments state: shooting controls and material entry visible,
     * counters and segment buttons hidden, sticker icon cleared, shutter restored.
     */
    private void resetView() {
        setViewDeafult(true);

        ll_ms_camera_del.setVisibility(View.GONE);
        ll_ms_camera_done.setVisibility(View.GONE);
        ll_ms_camera_material.setVisibility(View.VISIBLE);
        tv_ms_camera_num.setVisibility(View.GONE);
        ll_ms_camera_time.setVisibility(View.INVISIBLE);
        mFaceTrackingStatusImageView.setVisibility(View.INVISIBLE);
        isShowFaceStatus = false;
        ll_material_content.setVisibility(View.GONE);
        ms_camera_rl.setVisibility(View.GONE);
        if (isBottom) {
            rl_ms_camera_bottom.setVisibility(View.VISIBLE);
            isBottom = false;
        }
        ccv_new_camera_shot.restore();
    }

    private boolean isShowVideoFx;

    private boolean isShowface;

    @Override
    public void callBackSuccess(int type) {
        // Either way the guide check runs; only a grant lets shootVideo record.
        hasPermission = 1;
        NewUserLoad();
    }

    @Override
    public void callBackFail(int type) {
        hasPermission = 0;
        NewUserLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isClickMusic = false;
        // Checks only while unknown. A missing permission shows the permission panel and leaves
        // hasPermission at -1 until the user asks via tv_pers_allow.
        if (hasPermission == -1) {
            if (hasPermission()) {
                hasPermission = 1;
                NewUserLoad();
            }
        }
    }

    /**
     * Marks a row for each missing permission group and shows the permission panel when any is
     * missing; returns true only when all four permissions are held.
     */
    private boolean hasPermission() {
        String[] permrssionCamrea = {Manifest.permission.CAMERA};
        String[] permrssionReCord_Audio = {Manifest.permission.RECORD_AUDIO};
        String[] permrssionStorage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean camreaResult = MSUtils.isPermissions(permrssionCamrea);
        boolean recordResult = MSUtils.isPermissions(permrssionReCord_Audio);
        boolean storageResult = MSUtils.isPermissions(permrssionStorage);
        boolean isSusscess = true;
        if (!camreaResult) {
            tv_per_camera.setVisibility(View.VISIBLE);
            isSusscess = false;
        }
        if (!recordResult) {
            tv_per_video.setVisibility(View.VISIBLE);
            isSusscess = false;
        }
        if (!storageResult) {
            tv_per_photo.setVisibility(View.VISIBLE);
            isSusscess = false;
        }

        rl_permissions.setVisibility(isSusscess ? View.GONE : View.VISIBLE);
        view_permissions_bg.setVisibility(isSusscess ? View.GONE : View.VISIBLE);

        return isSusscess;
    }

    private void NewUserLoad() {
        // Shows the guide layout from its stub while the stored flag is false; this class never
        // sets the flag to true.
        isShowGuide = MSSharePreference.getInstance().getBoolean("isShowGuide", false);
        if (!isShowGuide) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_new_camre_guide);
            if (viewStub != null) {
                viewStub.invalidate();
                viewStub.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }


    private MediaPlayer mp;
    private int curTime = 3;

    /**
     * Hooks a subclass implements for the camera: recording start and stop, flash, preview
     * restart, camera type and switching, zoom, photos and tap handling.
     */
    protected abstract void onStopRecording();

    public abstract void onStartRecording(String videoPath);

    protected abstract boolean setFlashlightEnabled(boolean enabled);

    protected abstract void handleCameraStartPreview();

    public abstract int isCameraType();

    public abstract void onCameraChange();

    @Override
    public abstract void handleZoom(float zoom);

    public abstract void photograph(String path);

    protected abstract void setScreenClick();

    @Override
    public abstract void handlerDown();

    protected abstract void takePhone();
}
