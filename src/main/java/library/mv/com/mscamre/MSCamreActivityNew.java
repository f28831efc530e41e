/*
 * Runs a full-screen camera on an NvsStreamingContext. It previews one of two capture devices,
 * records video as a list of segments, and takes a photo by recording a very short clip and
 * pulling one frame out of it. The engine is created in onCreate and wired to the live window by a
 * deferred init posted to mHandler. The preview starts only once camera, microphone and storage
 * permissions are all held, and finish tears the engine down. Filters and beauty come from two
 * bottom dialogs and from sideways swipes; filters that are not on the device are fetched through
 * NewDownloadManager and installed through MSMaterilControl. Two handlers drive the timing:
 * mHandler runs the recording clock, the countdowns and the hand-off of all kept segments to
 * MSCreateActivity, while handler runs the follow-ups for focus, brightness and camera switching.
 */
package library.mv.com.mscamre;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.MediaScannerUtil;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.baselibrary.core.ui.Interface.IDownView;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.CameraPermission;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import library.mv.com.mscamre.view.BeautyView;
import library.mv.com.mscamre.view.CommonDialogPermission;
import library.mv.com.mscamre.view.FRectFoucsView;
import library.mv.com.mscamre.view.FilterView;
import library.mv.com.mscamre.view.FxDownLoadingDialog;
import library.mv.com.mscamre.view.RecordButton;
import library.mv.com.mscamre.view.ScrollLayout;
import library.mv.com.mssdklibrary.ExtraMediaActivity;
import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.SelectMusicActivity;
import library.mv.com.mssdklibrary.SensorListener.MSGravitySensorEventListener;
import library.mv.com.mssdklibrary.SensorListener.ShakeDetector;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.MaterialControl;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.controler.StickyPagerController;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.ui.BrightnessView;
import library.mv.com.mssdklibrary.ui.InclinationView;
import library.mv.com.mssdklibrary.ui.MSGridLineView;
import library.mv.com.mssdklibrary.ui.MSNvsLiveWindow;
import library.mv.com.mssdklibrary.utils.Utils;
import library.mv.com.newactivie.newyear.controller.NewDownloadManager;
import library.mv.com.newactivie.newyear.interfaces.IDownLoadDTO;
import library.mv.com.newactivie.newyear.interfaces.INewDownLoadListener;

/**
 * The activity is itself the engine's capture-device, recording-duration and recording-started
 * callback. setStreamingCallback registers or clears all three together, so an added engine
 * callback has to be handled there as well. The remaining interfaces connect it to the focus
 * view's touch, swipe and zoom events, the sensors, the permission helper, the filter list request
 * and the filter downloads.
 */
public class MSCamreActivityNew extends BaseAcivity implements IMusicChangeCallBack, NvsStreamingContext.CaptureDeviceCallback, NvsStreamingContext.CaptureRecordingDurationCallback, View.OnClickListener, ShakeDetector.OnShakeListener, MSGravitySensorEventListener.GravityListener, FRectFoucsView.OnViewTouchListener, FRectFoucsView.OnViewTouchListenerN, IMSPermissions, FRectFoucsView.OnViewZoomListener, NvsStreamingContext.CaptureRecordingStartedCallback, IMaterialView<ThemeResp>, INewDownLoadListener {

    private static final String TAG = "MSCamreActivity";

    /**
     * Request code for the combined camera, microphone and storage request made by the allow
     * button. onRequestPermissionsResult passes the result on to CameraPermission.
     */
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 0;

    private MSNvsLiveWindow m_liveWindow;

    private ImageView iv_ms_camera_shake;


    /**
     * Keys of the launch bundle. initParams reads the URL, name and id keys into bgMusic,
     * bgMusicName and musicId; the in-point and out-point keys are not read in this class.
     */
    public static final String BACKGROUND_MUSIC_URL="background_music_url";
    public static final String BACKGROUND_MUSIC_NAME="background_music_name";
    public static final String BACKGROUND_MUSIC_INPOINENT = "background_music_inpoint";
    public static final String BACKGROUND_MUSIC_OUTPOINENT = "ground_music_outpoint";
    public static final String BACKGROUND_MUSIC_ID = "background_music_id";

    /**
     * Record button. Its state 0 means video mode and 1 means photo mode, and that state decides
     * which path a tap takes.
     */
    protected RecordButton ccv_new_camera_shot;
    private ImageView iv_photo;

    private RelativeLayout ll_ms_camera_done, rl_ms_new_camera_phone;
    private RelativeLayout rl_ms_camera_bottom;

    private LinearLayout ll_ms_camera_del;
    private ImageView iv_camera_back;
    private ImageView iv_ms_camera_shoot_beauty;
    private ImageView iv_ms_camera_shoot_special_effects;
    protected ImageView iv_camera_overturn;
    private ImageView iv_camera_ligheoff;
    private LinearLayout ll_ms_camera_shoot_beauty;
    private LinearLayout ll_ms_camera_shoot_videofx;
    private LinearLayout ll_ms_camera_shoot_special_effects;
    private LinearLayout ll_ms_camera_time;
    private LinearLayout ll_new_videofx_name;
    private LinearLayout ll_ms_camera_material, ll_ms_camera_shoot_overturn;
    private ImageView iv_camera_videofx;
    private LinearLayout ll_ms_camera_shoot_countdown;
    private ImageView iv_ms_camera_shoot_countdown;
    private TextView tv_countdown_select;
    private TextView tv_ms_camera_time;
    private TextView tv_new_videofx_name;
    // 放大倍数
    private TextView tv_camera_size;
    private TextView tv_ms_camera_num;
    private LinearLayout ll_ms_camera_num, ll_ms_camera_operation, ll_ms_camera_shoot_tools;
    private CircleImageView civ_ms_new_camera_phone_save;
    private ImageView civ_ms_new_camera_phone_del;
    private LinearLayout ms_camera_rl;
    private FRectFoucsView rfv_foucs;

    private NvsStreamingContext m_streamingContext;
    private boolean m_isFaceBack;
    private boolean m_permissionGranted;
    private int m_currentDeviceIndex = 0;

    private float mRotation = 0;
    private LinearLayout ll_ms_camera_shoot_more;
    private ImageView iv_pop_ms_camera_shake;
    private TextView tv_pop_ms_camera_lean;
    private ImageView iv_pop_ms_camera_lean;

    private TextView tv_pop_ms_camera_line;
    private ImageView iv_pop_ms_camera_line;
    private ImageView iv_pop_ms_camera_focusing;
    private InclinationView ilv_ms_camera;
    private MSGridLineView msglv_line;
    private boolean isPreview = false;
    /**
     * File paths of the video segments kept so far, in recording order. Whether it is empty
     * decides between the empty layout (resetView) and the multi-segment layout with the done and
     * delete buttons.
     */
    private ArrayList<String> list;
    /**
     * Runs parallel to list: for each kept segment it holds the clock reading at the moment that
     * segment stopped. The clock carries on from the previous entry, so the values are cumulative
     * and the last one is the total length. For segments of 3 s and 5 s it holds the 3 s and 8 s
     * readings.
     */
    private ArrayList<Long> listTime;
    private CommonDialogNew dialog;
    private PopupWindow popupWindow;
    private TextView tv_per_camera, tv_per_video, tv_per_photo;
    private TextView tv_pers_allow;
    private TextView tv_pop_ms_camera_focusing, tv_pop_ms_camera_shake;
    private View view_permissions_bg;
    private RelativeLayout rl_permissions;
    /**
     * -1 before any check, 0 after callBackFail reports a refusal, 1 once every permission is
     * held. Shooting and taking a photo both require 1.
     */
    protected int hasPermission = -1;
    private View view;
    private TextView tv_music_name;
    private MusicTakeManager musicManager;
    private LinearLayout ll_ms_music;
    protected int mCurrentCameraType = 1;
    private TextView tv_countdown;
    /**
     * Passed unchanged to MediaActivity. Nothing in this class changes it from -1.
     */
    private int supportedAspectRatio = -1;
    private String activityId;
    private String activityName;
    private String activityThemeId;
    private boolean isFromCard;
    private boolean isChecked;
    private boolean isNoShowOperation;
    /**
     * 0 while idle and 1 while a video segment records. shootVideo sets it to 1 after a successful
     * start. The finish and error callbacks set it back to 0, and so do the photo save and delete
     * buttons, so a tap on the record button alternates between starting and stopping.
     */
    protected int mRecordStatus;
    protected int mScreenOrientation;
    private int dp2px_16;
    protected volatile AtomicBoolean isInitComplete = new AtomicBoolean(false);
    private boolean isCountDowning = false;
    private boolean isShowMusicHint = false;
    private int curTime = 3;
    /**
     * Set by a swipe so that the download-success callback moves the filter list's selection with
     * setSelectedFXMove instead of setSelectedFX. It is cleared after every download result.
     */
    private boolean isLeftOrRightSliding = false;
    /**
     * Device rotation captured when the first segment of a project is kept.
     */
    private float firstRotation = 0;
    /**
     * True when the latest shot started in photo mode. The recording callbacks then skip all
     * segment bookkeeping, because the clip exists only to supply one frame.
     */
    private boolean isPhone = false;

    private ScrollLayout mScrollLayout;
    public static final String SHOW_BACK_ICON = "isShowHot";

    private MSGravitySensorEventListener msGravitySensorEventListener;

    /**
     * True from the start of a photo clip until the photo is saved or deleted. It gates the
     * duration check that stops the clip, and it makes onDestroy delete a clip that was left
     * behind.
     */
    protected boolean isTakePic;

    /**
     * Player for the countdown tick. play builds a new one for every tick, and onDestroy releases
     * the last one.
     */
    private MediaPlayer mp;
    private LinearLayout ll_ms_camera_shoot_ligheoff;
    private LinearLayout ll_pop_ms_camera_shake;
    private LinearLayout ll_pop_ms_camera_line;
    private LinearLayout ll_pop_ms_camera_focusing;
    private LinearLayout ll_pop_ms_camera_lean;
    private AlertDialog mFilterDialog;
    private AlertDialog mBeautyDialog;
    private FilterView mFilterView;
    private BeautyView mBeautyView;
    /**
     * The packaged filter most recently appended by installFx. The intensity slider acts on this
     * object.
     */
    private NvsCaptureVideoFx mCurCaptureVideoFx;
    /**
     * Beauty effect that is appended once permissions are granted. The beauty sliders write into
     * it, and it stays null until then.
     */
    private NvsCaptureVideoFx mBeautyFx;
    /**
     * Filters already on the device, taken from the downloaded-material database and from the
     * bundled local set. initFilterList rebuilds it, and success(ThemeResp, int) places it ahead
     * of the online entries.
     */
    private ArrayList<ThemeInfo> mFilterDataArrayListLoacl;
    private MaterialControl<IMaterialView, ThemeResp> control;
    private MusicChageDialog mMusicChageDialog;
    private BrightnessView bv_ms_create_pro;
    private RelativeLayout mPictureLayout;

    private ImageView mPictureImage;
    private ImageView mPictureImage2;


    /**
     * True from the recording request until the finish callback, the error callback or a refused
     * start. While it is set, clicks, sideways swipes and rotation updates are ignored.
     */
    private boolean isRecording;

    /**
     * Timestamp-named .mp4 path of the clip being recorded, used for both video segments and photo
     * clips.
     */
    protected String videoLocalPath;
    private String videoPath;

    /**
     * Aspect ratio passed to startCapturePreview. It is left null here.
     */
    private NvsRational mNvsRational;

    private boolean m_supportAutoFocus;

    /**
     * Reused point that callBack fills with the centre of the focus view to focus there on tilt.
     */
    private PointF pointF;
    /**
     * Set when tilt triggers a focus, and cleared when autofocus completes. It keeps a single tilt
     * from requesting repeated focus cycles.
     */
    private boolean isFoucesing;
    /**
     * Lowest exposure compensation of the current device. mMaxExpose holds the span (maximum minus
     * minimum), not the maximum. The brightness bar therefore maps percent p to min + span * p:
     * with a minimum of -4 and a maximum of 4 the span is 8, and p = 0.5 gives 0.
     */
    private int mMinExpose;
    private int mMaxExpose;

    private ImageView film_bubble_tip;
    /**
     * A fresh receiver is created and registered in every onResume and unregistered in onPause, so
     * the two calls must stay paired.
     */
    private BroadcastReceiver mHomeKeyReceiver;

    private int beautyCaptureIndex;
    protected boolean isShowGuide;

    /**
     * Frame taken from the photo clip. The save button writes this bitmap to the clip directory.
     */
    private Bitmap mPictureBitmap;


    /**
     * Only the photo path reacts here; video segments are timed by mHandler message 3. The engine
     * reports the duration of the clip as it grows. The first report above 40000 stops the
     * recording and uses that same duration as the timestamp of the frame to show. A photo is
     * therefore a very short recording plus one extracted frame.
     */
    @Override
    public void onCaptureRecordingDuration(int captureDeviceIndex, long duration) {

        if (!isTakePic) {
            return;
        }

        if (duration > 40000) {
            pauseRecording();
            takePhotos(duration);
        }
    }

    /**
     * Pulls the frame at the given timestamp from the just-recorded clip, scaled to the screen height, and
     * shows it. It returns silently if there is no engine, no clip path, no retriever or no frame,
     * and in that case the picture layout is not shown.
     */
    private void takePhotos(long timestamp) {
        if (null == m_streamingContext) {
            return;
        }

        if (null == videoLocalPath) {
            return;
        }

        NvsVideoFrameRetriever videoFrameRetriever = m_streamingContext.createVideoFrameRetriever(videoLocalPath);
        if (null == videoFrameRetriever) {
            return;
        }

        // The retriever is asked for a frame scaled to the screen height. The screen sizes are
        // logged next to the frame size for comparison.
        mPictureBitmap = videoFrameRetriever.getFrameAtTimeWithCustomVideoFrameHeight(timestamp, DisplayMetricsUtils.getScreenHeight(this));
        Log.e("===>", "screen: " + DisplayMetricsUtils.getScreenWidth(this) + " " + DisplayMetricsUtils.getScreenHeight(this));
        if (null == mPictureBitmap) {
            return;
        }

        Log.e("===>", "picture: " + mPictureBitmap.getWidth() + " " + mPictureBitmap.getHeight());
        if (null != mPictureBitmap) {
            // A frame that is wider than tall goes to mPictureImage2. A portrait frame goes to
            // mPictureImage, which initView gave the same 9:16 box as the live window, so it lines
            // up with the preview.
            if (mPictureBitmap.getWidth() > mPictureBitmap.getHeight()) {
                mPictureImage.setVisibility(View.GONE);
                mPictureImage2.setVisibility(View.VISIBLE);
                mPictureImage2.setImageBitmap(mPictureBitmap);
            } else {
                mPictureImage.setVisibility(View.VISIBLE);
                mPictureImage2.setVisibility(View.GONE);
                mPictureImage.setImageBitmap(mPictureBitmap);
            }

            // The overlay slides in, and when the slide ends saveShot switches the bottom bar to
            // the photo's save and delete buttons.
            showPictureLayout(true);
        }


    }

    /**
     * Replaces the shooting bar with the save and delete buttons for a taken photo. It runs at the
     * end of the overlay's slide-in animation.
     */
    protected void saveShot() {
        clearAnimation();
        rl_ms_new_camera_phone.setVisibility(View.VISIBLE);
        rl_ms_camera_bottom.setVisibility(View.GONE);
    }

    /**
     * Slides the photo overlay up from one own-height below (show) or down out of view (hide) over
     * 200 ms. Visibility, clickability and the back button change only in onAnimationEnd. The
     * overlay therefore starts taking touches only after it has fully arrived, and keeps them
     * until it has fully left.
     */
    private void showPictureLayout(final boolean isShow) {
        TranslateAnimation ta;
        if (isShow) {
            mPictureLayout.setVisibility(View.INVISIBLE);
            ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPictureLayout.clearAnimation();
                    mPictureLayout.setVisibility(View.VISIBLE);
                    // Back stays hidden while a photo waits for save or delete; the hide branch
                    // shows it again right away.
                    iv_camera_back.setVisibility(View.GONE);
                    mPictureLayout.setClickable(true);
                    mPictureLayout.setFocusable(true);

                    saveShot();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            iv_camera_back.setVisibility(View.VISIBLE);
            ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPictureLayout.clearAnimation();
                    mPictureLayout.setVisibility(View.GONE);
                    mPictureLayout.setClickable(false);
                    mPictureLayout.setFocusable(false);


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        ta.setDuration(200);
        // fillAfter holds the final translation until onAnimationEnd clears the animation.
        ta.setFillAfter(true);
        mPictureLayout.setAnimation(ta);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_ms_camera_n;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NvsContextManager.getInstance().checkRelease();
        m_streamingContext = NvsStreamingContext.init(getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
        // init runs through mHandler message 11 about 50 ms later, outside onCreate. This way
        // initCamera connects to m_liveWindow after view setup has assigned it.
        mHandler.sendEmptyMessageDelayed(11,50);
        super.onCreate(savedInstanceState);
        msGravitySensorEventListener = new MSGravitySensorEventListener(this);
        msGravitySensorEventListener.setGravityListener(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        musicManager = new MusicTakeManager(this);
        musicManager.registerMusicService();
        // Background music passed in the launch bundle is loaded before any recording, so the
        // first segment can already play it.
        if (!TextUtils.isEmpty(bgMusic)) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setFilePath(bgMusic);
            musicManager.initMusicData(musicInfo, bgMusicName);
        }

        // control's request for the online filter list answers in success(ThemeResp, int). Both
        // dialogs are built once here and reused for every opening.
        control = new MaterialControl<>(this);
        initFilterDialog();
        initBeautyDialog();
    }

    /**
     * Connects the engine to the preview, makes sure the clip directory exists, and hands the
     * engine to MSMaterilControl, which installFx later uses to install filter packages.
     */
    private void init() {


        //初始化摄像
        initCamera();
        videoPath = MsCameraUtils.getVideoPath();
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            videoFile.mkdirs();
        }
        MSMaterilControl.getInstance().init(m_streamingContext);
    }

    /**
     * Resolves a content Uri to a File by querying its DATA column and reading the first row. When
     * the query returns no cursor, the Uri's own path is used instead. The cursor comes from
     * managedQuery, so the activity manages its lifecycle.
     */
    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            img_path = cursor.getString(actual_image_column_index);
        }
        return new File(img_path);
    }

    /**
     * Each early return leaves the preview unstarted: there is no engine, the device reports no
     * capture device, or the live window fails to connect. The callbacks are registered before
     * those checks.
     */
    private void initCamera() {

        if (null == m_streamingContext) {
            return;
        }

        setStreamingCallback(false);

        if (m_streamingContext.getCaptureDeviceCount() == 0) {
            return;
        }

        if (!m_streamingContext.connectCapturePreviewWithLiveWindow(m_liveWindow)) {
            Log.d(TAG, "连接预览窗口失败");
            return;
        }

        // hasPermission also shows the permission panel for anything missing. The preview is
        // started with a forced restart only when all three permission groups are held; otherwise
        // onResume or callBackSuccess starts it later.
        if (hasPermission()) {
            m_permissionGranted = true;
            initFilterList();
            startCapturePreview(true);
        }

    }

    @Override
    public void initView() {
        m_liveWindow = (MSNvsLiveWindow) findViewById(R.id.liveWindow);
        iv_ms_camera_shake = (ImageView) findViewById(R.id.iv_ms_camera_shake);
        tv_ms_camera_time = (TextView) findViewById(R.id.tv_ms_camera_time);
        ilv_ms_camera = (InclinationView) findViewById(R.id.ilv_ms_camera);
        msglv_line = (MSGridLineView) findViewById(R.id.msglv_line);
        rfv_foucs = (FRectFoucsView) findViewById(R.id.rfv_foucs);
        rfv_foucs.setOnViewTouchListener(this);
        m_permissionGranted = false;
        mNvsRational = null;  // 设置预览的宽高比

        // The live window becomes a 9:16 portrait box. The variable named width holds the box
        // height, 16/9 of the screen width, and height holds the box width. If that is taller than
        // the screen, the box is fitted to the screen height instead. A 1080x1920 screen gives
        // 1080x1920; on 1080x1800, 1920 exceeds 1800, so the box becomes 1012x1800 (9 * 1800 / 16
        // rounded down).
        int width = 16 * DisplayMetricsUtils.getScreenWidth(this) / 9;
        int height = DisplayMetricsUtils.getScreenWidth(this);
        if (width > DisplayMetricsUtils.getScreenHeight(this)) {
            width = DisplayMetricsUtils.getScreenHeight(this);
            height = 9 * width / 16;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, width);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        m_liveWindow.setLayoutParams(params);

        ccv_new_camera_shot = (RecordButton) findViewById(R.id.ccv_new_camera_shot);
        // Of the button's events only marginY is used. It moves the clock row by the reported
        // offset.
        ccv_new_camera_shot.setOnRecordStateChangedListener(new RecordButton.OnRecordStateChangedListener() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecordStop() {
            }

            @Override
            public void onZoom(float percentage) {
            }

            @Override
            public void marginY(float y) {
                ll_ms_camera_time.setTranslationY(y);
            }
        });
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        ll_ms_camera_done = (RelativeLayout) findViewById(R.id.ll_ms_camera_done);
        rl_ms_new_camera_phone = (RelativeLayout) findViewById(R.id.rl_ms_new_camera_phone);
        rl_ms_camera_bottom = (RelativeLayout) findViewById(R.id.rl_ms_camera_bottom);
        ll_ms_camera_del = (LinearLayout) findViewById(R.id.ll_ms_camera_del);
        iv_camera_videofx = (ImageView) findViewById(R.id.iv_camera_videofx);
        iv_camera_back = (ImageView) findViewById(R.id.iv_camera_back);
        iv_ms_camera_shoot_special_effects = (ImageView) findViewById(R.id.iv_ms_camera_shoot_special_effects);
        ll_ms_camera_shoot_beauty = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_beauty);
        ll_ms_camera_shoot_videofx = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_videofx);

        ll_ms_camera_time = (LinearLayout) findViewById(R.id.ll_ms_camera_time);
        ll_new_videofx_name = (LinearLayout) findViewById(R.id.ll_new_videofx_name);
        ll_ms_camera_shoot_special_effects = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_special_effects);
        tv_ms_camera_time = (TextView) findViewById(R.id.tv_ms_camera_time);
        tv_new_videofx_name = (TextView) findViewById(R.id.tv_new_videofx_name);
        tv_camera_size = (TextView) findViewById(R.id.tv_camera_size);
        tv_ms_camera_num = (TextView) findViewById(R.id.tv_ms_camera_num);
        ll_ms_camera_num = (LinearLayout) findViewById(R.id.ll_ms_camera_num);
        ll_ms_camera_operation = (LinearLayout) findViewById(R.id.ll_ms_camera_operation);
        ll_ms_camera_shoot_tools = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_tools);
        civ_ms_new_camera_phone_save = (CircleImageView) findViewById(R.id.civ_ms_new_camera_phone_save);
        civ_ms_new_camera_phone_del = (ImageView) findViewById(R.id.civ_ms_new_camera_phone_del);
        ms_camera_rl = (LinearLayout) findViewById(R.id.ms_camera_rl);
        ll_ms_camera_material = (LinearLayout) findViewById(R.id.ll_ms_camera_material);
        iv_ms_camera_shoot_beauty = (ImageView) findViewById(R.id.iv_ms_camera_shoot_beauty);
        ll_ms_camera_shoot_overturn = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_overturn);
        iv_camera_overturn = (ImageView) findViewById(R.id.iv_camera_overturn);
        ll_ms_camera_shoot_ligheoff = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_ligheoff);
        ll_ms_camera_shoot_more = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_more);
        iv_camera_ligheoff = (ImageView) findViewById(R.id.iv_camera_ligheoff);
        list = new ArrayList<>();
        listTime = new ArrayList<>();
        rl_permissions = (RelativeLayout) findViewById(R.id.ll_permissions);
        tv_per_camera = (TextView) findViewById(R.id.tv_per_camera);
        tv_per_video = (TextView) findViewById(R.id.tv_per_video);
        tv_per_photo = (TextView) findViewById(R.id.tv_per_photo);
        tv_pers_allow = (TextView) findViewById(R.id.tv_pers_allow);
        view_permissions_bg = findViewById(R.id.view_permissions_bg);
        ll_ms_music = (LinearLayout) findViewById(R.id.ll_ms_music);
        tv_music_name = (TextView) findViewById(R.id.tv_music_name);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        tv_countdown_select = (TextView) findViewById(R.id.tv_countdown_select);
        ll_ms_camera_shoot_countdown = (LinearLayout) findViewById(R.id.ll_ms_camera_shoot_countdown);
        iv_ms_camera_shoot_countdown = (ImageView) findViewById(R.id.iv_ms_camera_shoot_countdown);
        // Shows the icon for the stored countdown choice. Only 0, 3 and 7 are handled, which
        // matches the cycle in onClick.
        if (getCountdownTime() == 0) {
            iv_ms_camera_shoot_countdown.setImageResource(R.mipmap.shoot_countdown);
        } else if (getCountdownTime() == 3) {
            iv_ms_camera_shoot_countdown.setImageResource(R.mipmap.shoot_countdown3);
        } else if (getCountdownTime() == 7) {
            iv_ms_camera_shoot_countdown.setImageResource(R.mipmap.shoot_countdown7);
        }
        film_bubble_tip = (ImageView) findViewById(R.id.film_bubble_tip);

        mPictureLayout = (RelativeLayout) findViewById(R.id.picture_layout);
        mPictureImage = (ImageView) findViewById(R.id.picture_image);
        mPictureImage2 = (ImageView) findViewById(R.id.picture_image2);

        // The portrait photo view shares the live window's box, so a captured portrait frame sits
        // exactly over the preview.
        mPictureImage.setLayoutParams(params);

        bv_ms_create_pro = (BrightnessView) findViewById(R.id.bv_ms_create_pro);

        mScrollLayout = (ScrollLayout) findViewById(R.id.sl_layout);

        view = findViewById(R.id.view);
    }

    /**
     * Shows a filter name for 2 s. A pending message 6 is removed first, so each call restarts the
     * timer and an older timer cannot hide a new name early.
     */
    private void setVideoFx(String name) {
        tv_new_videofx_name.setText(name);
        ll_new_videofx_name.setVisibility(View.VISIBLE);
        mHandler.removeMessages(6);
        mHandler.sendEmptyMessageDelayed(6, 2000);
    }

    /**
     * Replaces the active filter with filterFx. All removable filters are cleared first; then an
     * empty id shows the none label, and any other id is installed. The download-success path
     * calls it. A null argument changes nothing, not even mThemeInfo.
     */
    private void changeVideoFx(final ThemeInfo filterFx) {

        if (null == filterFx) {
            return;
        }

        mThemeInfo = filterFx;
        String itemId = mThemeInfo.getId();

        removeAllFilterFx();
        if (TextUtils.isEmpty(itemId)) {

            setVideoFx("无");

        } else {
            installFx(0, filterFx);
        }

    }

    @Override
    public void initData() {
        super.initData();
        pointF = new PointF();
        // Overlay settings chosen in the popup in earlier sessions are applied again: the lean
        // indicator and the guideline grid.
        if (MSSharePreference.getInstance().getBoolean("shoot_lean", false)) {
            ilv_ms_camera.setVisibility(View.VISIBLE);
        }

        if (MSSharePreference.getInstance().getBoolean("shoot_guideline", false)) {
            msglv_line.setHaveLine(true);
        }

        list = new ArrayList<>();
        iv_camera_back.setVisibility(View.VISIBLE);
        // The hint state is kept in a field so that onDestroy can tell whether the bubble was
        // actually offered in this session.
        isShowMusicHint = isShowMusicHint();
        film_bubble_tip.setVisibility(isShowMusicHint ? View.VISIBLE : View.GONE);

        setBgMusicView();

    }

    /**
     * Reads the music-hint flag, which defaults to true. The bubble keeps appearing until false is
     * stored, either by a tap on the music button or by onDestroy after a session that had
     * permissions.
     */
    private boolean isShowMusicHint() {
        boolean isShowHint = MSSharePreference.getInstance().getBoolean("isShowMusicHint", true);
        if (isShowHint) {
            MSSharePreference.getInstance().saveBoolean("isShowMusicHint", true);
        }
        return isShowHint;
    }

    /**
     * 设置 bgMusic
     */
    private void setBgMusicView() {

        // A label needs both a path and a name; without either, the default label stays.
        if (TextUtils.isEmpty(bgMusic) || TextUtils.isEmpty(bgMusicName))
            return;

        tv_music_name.setText(bgMusicName);

        // Caps the music label at half the screen width minus 74 dp. On a 1080 px wide screen at 3
        // px per dp that is 540 - 222 = 318 px.
        int maxLength = (DisplayMetricsUtils.getScreenWidth(this) / 2) - DensityUtils.dp2px(this, 74f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_ms_music.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = maxLength;
            ll_ms_music.setLayoutParams(layoutParams);
        }

        // The headphone advice toast appears once ever: the flag is stored as false right after
        // the first showing.
        boolean isShowBgMusicHint = MSSharePreference.getInstance().getBoolean("isShowBgMusicHint", true);
        if (isShowBgMusicHint) {
            ToastUtil.showToast("拍摄时将播放音乐，配合耳机使用\n效果更佳哦", 16);
            MSSharePreference.getInstance().saveBoolean("isShowBgMusicHint", false);
        }
    }

    /**
     * Undoes what onResume set up (the sensor listener and the home-key receiver) and cancels
     * pending timer work. Removing message 3 stops the recording clock, 4 cancels a pending
     * hand-off to the editor, and 8 and 9 cancel a running countdown. The countdown views and the
     * record button are reset, so coming back never resumes a half-finished countdown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (msGravitySensorEventListener != null) {
            msGravitySensorEventListener.stop();
        }

        unregisterReceiver(mHomeKeyReceiver);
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
        mScrollLayout.setCountDownView(false);
        rfv_foucs.setCountDownView(false);
        ccv_new_camera_shot.reset();
        isCountDowning = false;
    }

    /**
     * Checks the camera permission alone, without touching the permission panel.
     */
    private boolean isHavePermissionCamrea() {
        String[] camera = {Manifest.permission.CAMERA};
        if (MSUtils.isPermissions(camera)) {
            return true;
        }
        return false;
    }

    /**
     * Checks camera, microphone and storage, where storage needs both read and write. As a side
     * effect it shows one label per missing group, and the panel plus its backdrop whenever
     * anything is missing. It returns true only when nothing is missing, so each call also
     * refreshes the panel.
     */
    private boolean hasPermission() {

        String[] camera = {Manifest.permission.CAMERA};
        String[] record = {Manifest.permission.RECORD_AUDIO};
        String[] photo = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        boolean isOpenRemind = false;

        if (!MSUtils.isPermissions(camera)) {
            tv_per_camera.setVisibility(View.VISIBLE);
            isOpenRemind = true;
        } else {
            tv_per_camera.setVisibility(View.GONE);
        }

        if (!MSUtils.isPermissions(record)) {
            tv_per_video.setVisibility(View.VISIBLE);
            isOpenRemind = true;
        } else {
            tv_per_video.setVisibility(View.GONE);
        }

        if (!MSUtils.isPermissions(photo)) {
            tv_per_photo.setVisibility(View.VISIBLE);
            isOpenRemind = true;
        } else {
            tv_per_photo.setVisibility(View.GONE);
        }

        rl_permissions.setVisibility(isOpenRemind ? View.VISIBLE : View.GONE);
        view_permissions_bg.setVisibility(isOpenRemind ? View.VISIBLE : View.GONE);
        return !isOpenRemind;
    }


    /**
     * The sensor listener starts before super.onResume. The home-key receiver registered here is
     * matched by the unregister in onPause.
     */
    @Override
    protected void onResume() {

        if (msGravitySensorEventListener != null) {
            msGravitySensorEventListener.start();
        }
        super.onResume();

        mHomeKeyReceiver = new HomeKeyReceiver();
        registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Clears the guard set by a tap on the music button. Without this, the record button would
        // stay inert after returning from the music picker.
        isClickMusic = false;
        // Once permission is known to be granted, the preview simply resumes. Otherwise the check
        // runs again, so permissions granted in the system settings while the app was away are
        // picked up here. The first time the check passes, the beauty effect is appended with the
        // current slider values.
        if (hasPermission == 1) {
            statPreview();
        } else {
            if (hasPermission()) {
                hasPermission = 1;
                if (null != m_streamingContext) {

                    mBeautyFx = m_streamingContext.appendBeautyCaptureVideoFx();
                    if (null != mBeautyFx) {
                        mBeautyFx.setFloatVal("Default Intensity", 0.);
                        mBeautyFx.setFloatVal("Strength", mFaceBeautyStrength);
                        mBeautyFx.setFloatVal("Whitening", mFaceBeautyWhitening);
                        mBeautyFx.setFloatVal("Reddening", mFaceBeautyRedLevel);
                    }
                }
                statPreview();
            }
        }
    }

    /**
     * Filters are listed again only when the engine is not already previewing. The preview starts
     * without a forced restart, so a resume during a running preview leaves it untouched. The
     * first-use guide is checked on every call.
     */
    private void statPreview() {
        m_permissionGranted = true;
        if (getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
            initFilterList();
        }
        startCapturePreview(false);
        NewUserLoad();
    }

    /**
     * Plays one countdown tick, building a new player from the raw resource after resetting the
     * previous one. A failure only prints a stack trace, so a sound problem never stops the
     * countdown.
     */
    private void play() {
        try {
            if (mp != null) {
                mp.reset();
            }
            mp = MediaPlayer.create(this, R.raw.countdown);
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Registers this activity for all three engine callbacks, or clears them when release is true.
     * finish calls it with true after stopping the engine, so no callback reaches a finishing
     * activity.
     */
    private void setStreamingCallback(boolean release) {

        if (null == m_streamingContext) {
            return;
        }

        m_streamingContext.setCaptureDeviceCallback(release ? null : this);
        m_streamingContext.setCaptureRecordingDurationCallback(release ? null : this);

        m_streamingContext.setCaptureRecordingStartedCallback(release ? null : this);
    }

    @Override
    public void initListener() {
        m_liveWindow.setStreamingContext(m_streamingContext);
        ll_ms_camera_shoot_overturn.setOnClickListener(this);
        civ_ms_new_camera_phone_save.setOnClickListener(this);
        civ_ms_new_camera_phone_del.setOnClickListener(this);
        ll_ms_camera_shoot_ligheoff.setOnClickListener(this);
        ll_ms_camera_shoot_more.setOnClickListener(this);
        iv_camera_videofx.setOnClickListener(this);
        ll_ms_camera_shoot_beauty.setOnClickListener(this);

        iv_ms_camera_shoot_special_effects.setOnClickListener(this);
        ll_ms_camera_shoot_special_effects.setOnClickListener(this);
        ll_ms_camera_material.setOnClickListener(this);
        ll_ms_camera_del.setOnClickListener(this);
        ll_ms_camera_done.setOnClickListener(this);
        iv_camera_back.setOnClickListener(this);
        rfv_foucs.setOnClickListener(this);
        tv_pers_allow.setOnClickListener(this);
        view_permissions_bg.setOnClickListener(this);
        ll_ms_music.setOnClickListener(this);
        ll_ms_camera_shoot_countdown.setOnClickListener(this);
        iv_ms_camera_shoot_countdown.setOnClickListener(this);
        // A tap is checked in this order. It is ignored while the music flow is open. A tap during
        // a countdown cancels the countdown. A tap while recording stops the segment. Otherwise
        // state 0 (video) or 1 (photo) shoots at once or after a 3 or 7 s countdown; the countdown
        // ends with mHandler message 8 for video and 9 for photo. A stored countdown value other
        // than 0, 3 or 7 makes the tap do nothing.
        ccv_new_camera_shot.setIOnClickListener(new RecordButton.IOnClickListener() {
            @Override
            public void onClick(int state) {

                if (isClickMusic) {
                    return;
                }

                // Cancelling removes both countdown messages, so the pending shot never starts,
                // and it releases the views that setCountDownView locked.
                if (isCountDowning) {
                    mHandler.removeMessages(8);
                    mHandler.removeMessages(9);
                    tv_countdown.setText("");
                    tv_countdown.setVisibility(View.GONE);
                    ccv_new_camera_shot.setCountDownView(false);
                    mScrollLayout.setCountDownView(false);
                    rfv_foucs.setCountDownView(false);
                    isCountDowning = false;
                    return;
                }

                if (mRecordStatus != 0) {
                    shootVideo();
                    return;
                }

                if (state == 0) {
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
                } else if (state == 1) {
                    isPhone = true;
                    if (getCountdownTime() == 0) {
                        // isTakePic has to be set before the recording starts so that
                        // onCaptureRecordingDuration reacts to this clip.
                        isTakePic = true;
                        takePhoto();
                    } else if (getCountdownTime() == 3) {
                        setCountDownSelectGone();
                        setCountDownView(3, 9);
                    } else if (getCountdownTime() == 7) {
                        setCountDownSelectGone();
                        setCountDownView(7, 9);
                    }
                }

            }
        });

        bv_ms_create_pro.setProgressListener(new BrightnessView.ProgressListener() {
            @Override
            public void onCurrentProgress(float percent) {
                if (null == m_streamingContext) {
                    return;
                }

                // Devices without exposure compensation are held at 0 whatever the bar shows. For
                // the others the percent is mapped across the stored span; see mMinExpose.
                if (mCapability.supportExposureCompensation) {
                    m_streamingContext.setExposureCompensation((int) (mMinExpose + (mMaxExpose * percent)));
                } else {
                    m_streamingContext.setExposureCompensation(0);
                }
            }
        });

        // Mode switch from the scroll layout. It is ignored once leaving has been requested. Photo
        // mode (1) hides the music button and its hint; video mode (0) shows the music button, and
        // the hint only if it is still due.
        mScrollLayout.setIChangeCamera(new ScrollLayout.IChangeCamera() {
            @Override
            public void changeCamera(int camera) {
                if (isClickKeyDown) {
                    return;
                }

                ccv_new_camera_shot.setState(camera);
                if (camera == 1) {
                    ll_ms_music.setVisibility(View.GONE);
                    film_bubble_tip.setVisibility(View.GONE);
                } else if (camera == 0) {
                    ll_ms_music.setVisibility(View.VISIBLE);
                    boolean isShow = isShowMusicHint();
                    film_bubble_tip.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            }
        });

    }

    private void setCountDownSelectGone() {
        tv_countdown_select.setText("");
        tv_countdown_select.setVisibility(View.GONE);
    }

    /**
     * Briefly shows the newly chosen countdown length; message 10 hides it again after 1 s.
     */
    private void setCountDownViewTime(int time, int timeId) {
        tv_countdown_select.setText("" + time);
        tv_countdown_select.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(timeId, 1000);
    }

    /**
     * Starts a countdown of time seconds that ends in message timeId. Each tick runs one second
     * later in mHandler. Above 1 it decrements and plays the sound again; at 1 it ends and the
     * shot starts. For 3 the screen shows 3, 2, 1, and the shot begins about 3 s after the tap.
     * The record button, focus view and scroll layout are all switched into countdown mode, and
     * every cancel path switches them back.
     */
    private void setCountDownView(int time, int timeId) {

        isCountDowning = true;
        countDownTime = time;
        tv_countdown.setText("" + time);
        tv_countdown.setVisibility(View.VISIBLE);
        play();
        mHandler.sendEmptyMessageDelayed(timeId, 1000);
        ccv_new_camera_shot.setCountDownView(true);
        rfv_foucs.setCountDownView(true);
        mScrollLayout.setCountDownView(true);
    }

    /**
     * Stored countdown length in seconds, 0 if none was ever chosen. It persists across sessions.
     */
    private int getCountdownTime() {
        return SharePreferencesUtil.getInstance().getInt("countdown_time", 0);
    }

    /**
     * Restores the bottom area after the filter or beauty dialog closes (handler message 1). With
     * segments recorded, the material and mode controls stay hidden and the clock shows; with
     * none, the controls for an empty project return.
     */
    private void setGLsv() {

        rl_ms_camera_bottom.setVisibility(View.VISIBLE);
        if (list.size() > 0) {
            ms_camera_rl.setVisibility(View.VISIBLE);
        }
        setViewDeafult(true);
        if (list.size() > 0) {
            ll_ms_camera_material.setVisibility(View.GONE);
            ll_ms_camera_time.setVisibility(View.VISIBLE);
            mScrollLayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            ll_ms_camera_material.setVisibility(View.VISIBLE);
            mScrollLayout.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Ends the photo state and removes the temporary clip, then runs a media scan on its path so
     * the media store reflects the removal. An empty path means there is nothing to delete.
     */
    protected void delPhone() {
        isTakePic = false;
        if (TextUtils.isEmpty(videoLocalPath)) {
            return;
        }

        File file = new File(videoLocalPath);
        try {
            if (file.exists()) {
                file.delete();
            }
            MSUtils.systemScan(videoLocalPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a recording to a new timestamp-named .mp4 that serves only as the source of one
     * frame. It leaves mRecordStatus, list and the clock alone, and onCaptureRecordingDuration
     * stops it.
     */
    private void takePhoto() {
        if (hasPermission != 1) {
            ToastUtils.showShort("请开启拍照权限");
            return;
        }

        File filePath = new File(MsCameraUtils.getVideoPath());
        // The clip name comes from the current time plus .mp4, inside the shared clip directory
        // that init also creates.
        videoLocalPath = MsCameraUtils.getVideoPath() + DateFormat.getCurrentTime() + ".mp4";
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        m_streamingContext.startRecording(videoLocalPath);
    }

    /**
     * Toggles video segment recording. When idle, it checks permission, starts a segment, and only
     * if the start took effect hides the tools and marks recording. When recording, a tap within 2
     * s of the start is ignored. Every segment stopped from here is therefore over the 2 s that
     * pauseRecording requires for keeping it.
     */
    private void shootVideo() {

        if (mRecordStatus == 0) {

            if (hasPermission != 1) {
                ToastUtils.showShort("请开启拍照权限");
                return;
            }

            rl_ms_camera_bottom.setVisibility(View.VISIBLE);
            if (list.size() > 0) {
                ms_camera_rl.setVisibility(View.VISIBLE);
            }
            startRecording();
            if (!isRecording) {
                return;
            }
            setViewDeafult(false);

            ll_ms_camera_material.setVisibility(View.GONE);
            ll_ms_camera_shoot_tools.setVisibility(View.GONE);

            mScrollLayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            // This branch runs only when the value is 0, so the XOR sets it to 1.
            mRecordStatus ^= 1;
        } else {

            if (System.currentTimeMillis() - currentTime <= 2 * 1000) {
                return;
            }

            if (startFlag) {
                pauseRecording();
                setViewDeafult(true);
            }
        }
    }

    /**
     * Hands the collected media to MSCreateActivity and closes this screen. The list is serialised
     * to JSON in a file under the select path, and only that file's path travels in the intent.
     * The video type and any missing size come from the first entry, so the list must not be
     * empty. The background music and its id are added only when the music manager holds music.
     */
    private void gotoEditActivity(ArrayList<MSMediaInfo> list) {

        Intent intent = MSCreateActivity.startGetIntentMSCreate(this);
        MSMediaInfo msMediaInfo = list.get(0);
        if (msMediaInfo.getHeight() == 0 || msMediaInfo.getWidth() == 0) {
            MediaControl.setImageParamsByAndroidMedia(msMediaInfo);
        }
        int mediaType = ExtraMediaActivity.getVideoType(msMediaInfo);
        intent.putExtra("VideoFlag", mediaType);
        intent.putExtra("extra_media_selected", FileUtil.getFileFromBytes(MSJsonUtils.toJson(list), MsCameraUtils.getSelectPath(), "camreData").getAbsolutePath());

        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("activityThemeId", activityThemeId);
        intent.putExtra("isFromCard", isFromCard);

        if (musicManager.isHasBgMusic()) {
            intent.putExtra("bgMusic", musicManager.getBgMusic());
            intent.putExtra("audioID", musicId);
        }

        startActivity(intent);
        finish();
    }

    /**
     * true shows the shooting tools, and false hides them for recording. When shown, the music
     * button returns only in video mode (button state 0). When hidden, music and its hint are
     * hidden in either mode.
     */
    protected void setViewDeafult(boolean isDefaule) {
        int isShow = isDefaule ? View.VISIBLE : View.GONE;

        ll_ms_camera_shoot_beauty.setVisibility(isShow);
        ll_ms_camera_shoot_tools.setVisibility(isShow);
        iv_camera_back.setVisibility(isShow);

        ll_ms_camera_shoot_beauty.setFocusable(true);

        if (isDefaule) {
            if (ccv_new_camera_shot.getState() == 0) {
                ll_ms_music.setVisibility(isShow);
                boolean isShowHint = isShowMusicHint();
                film_bubble_tip.setVisibility(isShowHint ? View.VISIBLE : View.GONE);
            }

        } else {
            ll_ms_music.setVisibility(isShow);
            film_bubble_tip.setVisibility(isShow);
        }

        ll_ms_camera_shoot_countdown.setVisibility(isShow);
        ll_ms_camera_shoot_countdown.setFocusable(true);
    }

    /**
     * Applies the given visibility to the music hint, but only while the hint is still due;
     * otherwise it stays hidden.
     */
    private void setHintsShow(int hintsShow) {

        boolean isShowMusicHint = isShowMusicHint();
        if (isShowMusicHint) {
            film_bubble_tip.setVisibility(hintsShow);
        } else {
            film_bubble_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true without doing anything when permissions are not granted yet, or when the
     * preview is already running and no restart is forced. A forced call restarts even a running
     * preview. Returns false when the engine refuses or throws.
     */
    private boolean startCapturePreview(final boolean bForceRestart) {

        try {
            if (!m_permissionGranted || !bForceRestart && getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
                return true;
            }

            // Resolution grade 3 is used unless one of the two NvDeviceInfoUtils device checks
            // matches, which lowers it to 2.
            int videoResolutionGrade = 3;
            if (NvDeviceInfoUtils.isOppo() || NvDeviceInfoUtils.isVivo()) {
                videoResolutionGrade = 2;
            }

            //开始采集预览
            if (!m_streamingContext.startCapturePreview(m_currentDeviceIndex,
                    videoResolutionGrade,
                    44,
                    mNvsRational)) {
                Log.e(TAG, "Failed to start capture preview!");
                return false;
            }
            isPreview = true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private int getCurrentEngineState() {
        return m_streamingContext.getStreamingEngineState();
    }

    /**
     * A photo that was never saved still has its clip, which is deleted here.
     */
    @Override
    protected void onDestroy() {
        CameraPermission.clearCameraPermission();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (null != mp) {
            mp.release();
        }
        if (isTakePic) {
            delPhone();
        }

        super.onDestroy();
        // After a session that had permissions, a music hint that was offered counts as seen and
        // will not appear again.
        if (isShowMusicHint && hasPermission == 1) {
            MSSharePreference.getInstance().saveBoolean("isShowMusicHint", false);
        }

        musicManager.unRegisterMusicService();
        if (null != mMusicLoadingDialog && mMusicLoadingDialog.isShowing()) {
            mMusicLoadingDialog.dismiss();
        }

        // Drops every pending mHandler message so that no delayed clock tick, hand-off or finish
        // runs on a destroyed activity.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Engine teardown happens here rather than in onDestroy. If getCurrentEngineState returns 2,
     * pauseRecording runs first. Then every capture effect is removed, the engine is stopped, the
     * callbacks are detached and the field is set to null. Code that may run after this has to
     * check m_streamingContext for null.
     */
    @Override
    public void finish() {
        super.finish();
        if (m_streamingContext != null) {
            if (getCurrentEngineState() == 2) {
                pauseRecording();
            }
            m_streamingContext.removeAllCaptureVideoFx();
            m_streamingContext.stop();
            setStreamingCallback(true);
            m_streamingContext = null;
        }


    }

    /**
     * Capabilities of the device that last reported. changeCamera reads it before the new device's
     * report arrives, and onCaptureDeviceCapsReady replaces it.
     */
    private NvsStreamingContext.CaptureDeviceCapability mCapability = null;

    @Override
    public void onCaptureDevicePreviewResolutionReady(int deviceIndex) {
    }

    /**
     * Reports for a device other than the selected one are ignored.
     */
    @Override
    public void onCaptureDeviceCapsReady(int deviceIndex) {
        if (deviceIndex != m_currentDeviceIndex)
            return;

        updateSettingsWithCapability(deviceIndex);
    }

    /**
     * Shows the flash button only when the device has a flash, and records autofocus support for
     * handleFocus. It stores the exposure minimum and span for the brightness bar, and resets
     * exposure to 0 so a newly reported device starts at neutral exposure.
     */
    private void updateSettingsWithCapability(int deviceIndex) {

        mCapability = m_streamingContext.getCaptureDeviceCapability(deviceIndex);

        if (null == mCapability) return;

        ll_ms_camera_shoot_ligheoff.setVisibility(mCapability.supportFlash ? View.VISIBLE : View.GONE);
        m_supportAutoFocus = mCapability.supportAutoFocus;
        if (mCapability.supportExposureCompensation) {
            mMinExpose = mCapability.minExposureCompensation;
            mMaxExpose = mCapability.maxExposureCompensation - mMinExpose;
        }
        m_streamingContext.setExposureCompensation(0);
    }

    private boolean mIsSwitchingCamera;

    @Override
    public void onCaptureDevicePreviewStarted(int i) {
        mIsSwitchingCamera = false;
    }

    /**
     * Ends a focus cycle. Focus is cancelled, the focus frame finishes, and the brightness bar
     * hides 500 ms later via handler message 4, not mHandler's hand-off message 4. isFoucesing is
     * cleared so tilt can start a focus again.
     */
    @Override
    public void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded) {
        m_streamingContext.cancelAutoFocus();
        rfv_foucs.completeFouces();
        handler.sendEmptyMessageDelayed(4, 500);
        isFoucesing = false;
    }

    @Override
    public void onCaptureDeviceStopped(int i) {
    }

    @Override
    public void onCaptureDeviceError(int captureDeviceIndex, int errorCode) {
    }

    /**
     * Runs after every stop, for photo clips and video segments alike. A photo clip only hides the
     * tools and leaves the clip for the overlay. A video segment is kept (path into list, clock
     * reading into listTime) when pauseRecording judged it over 2 s; otherwise its file is
     * deleted. The counter, clock and music button then reflect the new list.
     */
    @Override
    public void onCaptureRecordingFinished(int i) {
        rfv_foucs.setStartRecording(false);
        mScrollLayout.setStartRecording(false);
        isRecording = false;
        isAllowedExecPenddingRunnable = true;
        mRecordStatus = 0;
        startFlag = false;
        if (isPhone) {
            ll_ms_camera_shoot_tools.setVisibility(View.GONE);
            return;
        }
        ll_ms_camera_shoot_tools.setVisibility(View.VISIBLE);
        if (finalIsCanSave) {

            if (list.size() == 0) {
                // Only the first kept segment sets firstRotation.
                firstRotation = mRotation;
            }

            list.add(videoLocalPath);
            listTime.add(lastdurTime);
        } else {
            // A segment of 2 s or less is never added to list, so it cannot reach the editor.
            musicManager.deleteVideo(videoLocalPath);
        }
        ccv_new_camera_shot.setClickable(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalIsCanSave) {
                    MSUtils.systemScan(videoLocalPath);
                }

                if (list.size() > 0) {
                    ll_ms_camera_time.setVisibility(View.VISIBLE);
                    ll_ms_camera_num.setVisibility(View.VISIBLE);
                    tv_ms_camera_num.setVisibility(View.VISIBLE);
                    tv_ms_camera_num.setText(String.valueOf(list.size()) + "段");
                    tv_ms_camera_time.setText(MSTimeUtils.generateTime(listTime.get(listTime.size() - 1)));
                    ms_camera_rl.setVisibility(View.VISIBLE);

                    // Music is locked (disabled and dimmed to 0.4) while any segment exists, so
                    // every segment uses the same music. It unlocks only when the list is empty
                    // again.
                    ll_ms_music.setVisibility(View.VISIBLE);
                    ll_ms_music.setEnabled(false);
                    ll_ms_music.setAlpha(0.4f);

                } else {
                    resetView();
                    ccv_new_camera_shot.reset();

                    ll_ms_music.setEnabled(true);
                    ll_ms_music.setAlpha(1f);
                }
            }
        });
        if (list.size() > 0) {
            ll_ms_camera_done.setVisibility(View.VISIBLE);
            ll_ms_camera_del.setVisibility(View.VISIBLE);
        }

        // Cleared so that a later stop, such as a photo clip, cannot reuse this segment's keep
        // decision.
        finalIsCanSave = false;
    }

    /**
     * Works like onCaptureRecordingFinished, but the clip is never kept. Music taking stops with a
     * duration of 0 and the file is deleted, then the UI is redrawn from the unchanged list.
     */
    @Override
    public void onCaptureRecordingError(int i) {
        ToastUtil.showToast("RecordingError:please check you memory");
        rfv_foucs.setStartRecording(false);
        mScrollLayout.setStartRecording(false);
        ccv_new_camera_shot.stop();
        mHandler.removeMessages(3);
        isRecording = false;
        isAllowedExecPenddingRunnable = true;
        mRecordStatus = 0;
        startFlag = false;

        if (isPhone) {
            ll_ms_camera_shoot_tools.setVisibility(View.GONE);
            return;
        }
        ll_ms_camera_shoot_tools.setVisibility(View.VISIBLE);
        musicManager.stopTakeVideo(videoLocalPath, 0);
        musicManager.deleteVideo(videoLocalPath);
        ccv_new_camera_shot.setClickable(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalIsCanSave) {
                    MSUtils.systemScan(videoLocalPath);
                }
                if (list.size() > 0) {
                    ll_ms_camera_time.setVisibility(View.VISIBLE);
                    ll_ms_camera_num.setVisibility(View.VISIBLE);
                    tv_ms_camera_num.setVisibility(View.VISIBLE);
                    tv_ms_camera_num.setText(String.valueOf(list.size()) + "段");
                    tv_ms_camera_time.setText(MSTimeUtils.generateTime(listTime.get(listTime.size() - 1)));
                    ms_camera_rl.setVisibility(View.VISIBLE);
                    ll_ms_music.setVisibility(View.VISIBLE);
                    ll_ms_music.setEnabled(false);
                    ll_ms_music.setAlpha(0.4f);
                } else {
                    resetView();
                    ll_ms_music.setEnabled(true);
                    ll_ms_music.setAlpha(1f);
                }
            }
        });
        if (list.size() > 0) {
            ll_ms_camera_done.setVisibility(View.VISIBLE);
            ll_ms_camera_del.setVisibility(View.VISIBLE);
        }

        finalIsCanSave = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Beauty levels in the range 0 to 1, starting at 0.5. They are stored even before mBeautyFx
     * exists, so they apply when it is appended; resetBeauty restores these starting values.
     */
    protected float mFaceBeautyStrength = 0.5f;
    protected float mFaceBeautyWhitening = 0.5f;
    protected float mFaceBeautyRedLevel = 0.5f;
    protected int mFaceShape = 3;
    protected float mFaceShapeLevel = 0.5f;
    /**
     * True while the filter dialog is open, false again after closeCaptureDialogView.
     */
    private boolean isShowVideoFx;

    /**
     * Every button of the screen lands here. Nothing responds during a countdown or a recording,
     * so a segment can only be stopped through the record button.
     */
    @Override
    public void onClick(View v) {
        if (isCountDowning || isRecording) {
            return;
        }

        if (v.getId() == R.id.ll_ms_camera_shoot_overturn) {
            changeCamera();
        } else if (v.getId() == R.id.ll_ms_camera_shoot_ligheoff) {
            if (null == m_streamingContext) {
                return;
            }
            // Flash state is tracked locally in isChecked. changeCamera forces it off when
            // switching to device 1.
            isChecked = !isChecked;
            m_streamingContext.toggleFlash(isChecked);
            iv_camera_ligheoff.setImageResource(isChecked ? R.mipmap.film_flash_open1 : R.mipmap.film_flash_off);
        } else if (v.getId() == R.id.ll_ms_camera_shoot_more) {
            showPopupWindow(v);
        } else if (v.getId() == R.id.ll_pop_ms_camera_shake) {
            // Each of the four settings rows flips its stored preference, updates its icon and
            // text colour, and closes the popup. initData, callBack and initPop read these
            // preferences later.
            boolean isShake = !MSSharePreference.getInstance().getBoolean("shake", false);
            MSSharePreference.getInstance().saveBoolean("shake", isShake);
            iv_pop_ms_camera_shake.setImageResource(isShake ? R.mipmap.shoot_shake_on : R.mipmap.shoot_shake_off);
            tv_pop_ms_camera_shake.setTextColor(isShake ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));
            popupWindow.dismiss();
        } else if (v.getId() == R.id.ll_pop_ms_camera_line) {
            boolean isGuideline = !MSSharePreference.getInstance().getBoolean("shoot_guideline", false);
            msglv_line.setHaveLine(isGuideline);
            MSSharePreference.getInstance().saveBoolean("shoot_guideline", isGuideline);
            iv_pop_ms_camera_line.setImageResource(isGuideline ? R.mipmap.shoot_guideline_on : R.mipmap.shoot_guideline_off);
            tv_pop_ms_camera_line.setTextColor(isGuideline ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));
            popupWindow.dismiss();
        } else if (v == ll_pop_ms_camera_lean) {
            boolean isLean = !MSSharePreference.getInstance().getBoolean("shoot_lean", false);
            ilv_ms_camera.setVisibility(isLean ? View.VISIBLE : View.INVISIBLE);
            MSSharePreference.getInstance().saveBoolean("shoot_lean", isLean);
            iv_pop_ms_camera_lean.setImageResource(isLean ? R.mipmap.shoot_lean_on : R.mipmap.shoot_lean_off);
            tv_pop_ms_camera_lean.setTextColor(isLean ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));
            popupWindow.dismiss();
        } else if (v == ll_pop_ms_camera_focusing) {
            boolean isFocusing = !MSSharePreference.getInstance().getBoolean("shoot_focusing", false);
            MSSharePreference.getInstance().saveBoolean("shoot_focusing", isFocusing);
            iv_pop_ms_camera_focusing.setImageResource(isFocusing ? R.mipmap.shoot_focusing_on : R.mipmap.shoot_focusing_off);
            tv_pop_ms_camera_focusing.setTextColor(isFocusing ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));
            popupWindow.dismiss();
        } else if (v == iv_camera_videofx) {
            // Opening the filter dialog hides the surrounding controls. Closing it runs
            // closeCaptureDialogView and then setGLsv to bring them back.
            showCaptureDialogView(mFilterDialog, mFilterView);
            ll_ms_camera_shoot_tools.setVisibility(View.GONE);
            rl_ms_camera_bottom.setVisibility(View.GONE);
            ms_camera_rl.setVisibility(View.GONE);
            iv_camera_back.setVisibility(View.GONE);
            ll_ms_music.setVisibility(View.GONE);
            film_bubble_tip.setVisibility(View.GONE);
            isShowVideoFx = true;
        } else if (v == ll_ms_camera_material) {
            if (isRecording) {
                return;
            }

            // Opens the media picker with the same activity extras, then leaves this screen
            // through createTipDialog, which asks first only when segments exist.
            NvUMStatisticsHelper.UMEditEntranceEvent(MSCamreActivityNew.this, 3);
            Intent intent = new Intent(this, MediaActivity.class);
            intent.putExtra("activityId", activityId);
            intent.putExtra("activityName", activityName);
            intent.putExtra("activityThemeId", activityThemeId);
            intent.putExtra("supportedAspectRatio", supportedAspectRatio);
            intent.putExtra("isFromCard", isFromCard);
            startActivity(intent);
            // Once leaving is requested, mode changes from the scroll layout are ignored.
            isClickKeyDown = true;
            createTipDialog(1);
        } else if (v == ll_ms_camera_del) {
            // The delete dialog is built once, on the first tap, and its confirm action is
            // attached at that point.
            if (dialog == null) {
                initDialog();
                dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the last segment, its clock entry and its file. With segments
                        // left, the clock shows the previous cumulative entry (8 s back to 3 s in
                        // the listTime example). With none left, the empty layout returns and
                        // music unlocks.
                        int size = list.size() - 1;
                        if (size < 0) {
                            return;
                        }
                        String remove = list.remove(size);
                        listTime.remove(size);
                        musicManager.deleteVideo(remove);

                        if (list.size() == 0) {
                            resetView();
                            ll_ms_music.setEnabled(true);
                            ll_ms_music.setAlpha(1f);
                        } else {
                            ll_ms_camera_num.setVisibility(View.VISIBLE);
                            tv_ms_camera_num.setVisibility(View.VISIBLE);
                            tv_ms_camera_num.setText(String.valueOf(list.size()) + "段");
                            tv_ms_camera_time.setText(MSTimeUtils.generateTime(listTime.get(listTime.size() - 1)));
                            ll_ms_music.setEnabled(false);
                            ll_ms_music.setAlpha(0.4f);

                        }

                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
        } else if (v == ll_ms_camera_done) {
            // Starts the hand-off to the editor through mHandler message 4, which waits until the
            // media store knows every segment.
            mHandler.sendEmptyMessage(4);
        } else if (v == iv_camera_back) {
            isClickKeyDown = true;
            createTipDialog(1);
        } else if (v == rfv_foucs) {
            // Two taps on the focus view within 300 ms count as a double tap. The timestamps are
            // cleared so a third tap starts over. Focus ends at once, a pending handler message 1
            // is dropped, and handler message 2 switches the camera.
            mLastTime = mCurTime;
            mCurTime = System.currentTimeMillis();

            if (mCurTime - mLastTime < 300) {
                mLastTime = 0;
                mCurTime = 0;

                rfv_foucs.completeFoucesImmediately();
                bv_ms_create_pro.setVisibility(View.GONE);
                handler.removeMessages(1);
                handler.sendEmptyMessage(2);
                return;
            }
        } else if (v == ll_ms_camera_shoot_beauty) {

            // The beauty panel takes over the lower screen, so the record button, the mode layout
            // and every other control are hidden until the dialog closes.
            ll_ms_camera_shoot_beauty.setAlpha(1f);
            showCaptureDialogView(mBeautyDialog, mBeautyView);
            ll_ms_camera_shoot_beauty.setVisibility(View.GONE);
            ll_ms_camera_shoot_tools.setVisibility(View.GONE);
            rl_ms_camera_bottom.setVisibility(View.GONE);
            ms_camera_rl.setVisibility(View.GONE);

            ll_ms_camera_time.setVisibility(View.INVISIBLE);
            ll_ms_camera_material.setVisibility(View.GONE);
            mScrollLayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            ccv_new_camera_shot.setVisibility(View.GONE);

            iv_camera_back.setVisibility(View.GONE);
            ll_ms_music.setVisibility(View.GONE);
            film_bubble_tip.setVisibility(View.GONE);

        } else if (v == civ_ms_new_camera_phone_save) {
            clearAnimation();
            // The frame is saved as an image in the clip directory and scanned. Then the temporary
            // clip is deleted and the screen returns to shooting.
            MSUtils.systemScan(ImageUtils.saveBitmapFile(mPictureBitmap, MsCameraUtils.getVideoPath()));

            delPhone();
            rl_ms_new_camera_phone.setVisibility(View.GONE);
            rl_ms_camera_bottom.setVisibility(View.VISIBLE);
            ll_ms_camera_shoot_tools.setVisibility(View.VISIBLE);
            mRecordStatus = 0;
            showPictureLayout(false);
        } else if (v == civ_ms_new_camera_phone_del) {
            // Discards the photo: the clip is deleted, the overlay slides out, and the shooting
            // bar returns.
            delPhone();
            rl_ms_new_camera_phone.setVisibility(View.GONE);
            rl_ms_camera_bottom.setVisibility(View.VISIBLE);
            ll_ms_camera_shoot_tools.setVisibility(View.VISIBLE);
            mRecordStatus = 0;
            clearAnimation();

            showPictureLayout(false);
        } else if (v == tv_pers_allow) {
            // Requests all four permissions at once; the outcome arrives in callBackSuccess or
            // callBackFail.
            isPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION_CODE, this);
        } else if (v == ll_ms_music) {
            // isClickMusic keeps the record button inert until the dialog closes or onResume
            // clears it. This tap retires the hint for good. Without music the picker opens; with
            // music the change-or-close dialog opens, built once and reused.
            isClickMusic = true;
            if (film_bubble_tip.getVisibility() == View.VISIBLE) {
                MSSharePreference.getInstance().saveBoolean("isShowMusicHint", false);
                film_bubble_tip.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(bgMusic)) {
                SelectMusicActivity.startActivity(this, true);
            } else {
                if (mMusicChageDialog == null) {
                    mMusicChageDialog = new MusicChageDialog(this);
                    mMusicChageDialog.setmIMusicChangeCallBack(this);
                    mMusicChageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            isClickMusic = false;
                        }
                    });
                    mMusicChageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            isClickMusic = false;
                        }
                    });
                }

                if (!TextUtils.isEmpty(bgMusicName)) {
                    mMusicChageDialog.setmMusicName(bgMusicName);
                }
                mMusicChageDialog.show();
            }
        } else if (v == ll_ms_camera_shoot_countdown ||
                v == iv_ms_camera_shoot_countdown) {

            // Cycles the stored countdown 0, 3, 7, 0, showing the new length for 1 s. A stored
            // value outside those three makes this tap do nothing.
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

    private void setCountDownTime(int time) {
        SharePreferencesUtil.getInstance().putInt("countdown_time", time);
    }

    /**
     * Leaves at once when no segment exists. Otherwise it asks for confirmation, and only the
     * confirm button leaves.
     */
    private void createTipDialog(final int isIn) {
        if (list.size() == 0) {
            startActivity(isIn);
            return;
        }

        final CommonDialogNew dialog = new CommonDialogNew(this, "你确定要离开当前的拍摄？", "离开拍摄", true);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("确定");
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(isIn);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 1 finishes this screen through mHandler message 12; any earlier pending 12 is removed so the
     * finish runs once. 2 starts a screen looked up by class name at run time. If that class is
     * absent, the stack trace is printed and nothing opens.
     */
    private void startActivity(int isIn) {
        if (isIn == 1) {
            mHandler.removeMessages(12);
            mHandler.sendEmptyMessage(12);
        } else if (isIn == 2) {
            Intent intent = new Intent();
            try {
                intent.setClass(MSCamreActivityNew.this, Class.forName("ms.com.main.library.FlickerActivity"));
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        MSLocalMaterilManager.getInstance().clear();
        super.onBackPressed();
    }

    /**
     * Keep decision that pauseRecording makes for the segment being stopped: true when it ran for
     * more than 2 s. onCaptureRecordingFinished reads it, then resets it.
     */
    private boolean finalIsCanSave = false;

    /**
     * Stops the current recording and prepares the keep decision for the finish callback. The
     * segment length is judged from currentTime. The total is read back from the clock label, so
     * listTime receives the value the user saw. The clock tick (message 3) stops. Any throwable is
     * printed and swallowed, leaving the state as far as it got.
     */
    private void pauseRecording() {

        try {
            if (m_streamingContext == null) {
                return;
            }

            m_streamingContext.stopRecording();

            boolean isCanSave = System.currentTimeMillis() - currentTime > 2 * 1000;
            ccv_new_camera_shot.stop();
            // The label shows sumTime plus the current segment, so this reading is cumulative over
            // all segments, not the length of this one.
            long durTime = MSTimeUtils.date2TimeStamp(tv_ms_camera_time.getText().toString().trim());

            musicManager.stopTakeVideo(videoLocalPath, durTime);
            finalIsCanSave = isCanSave;
            if (finalIsCanSave) {
                lastdurTime = durTime;
            }
            mHandler.removeMessages(3);

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Layout for an empty project: default tools, material and mode controls, no delete, done,
     * counter or clock, and a restored record button.
     */
    private void resetView() {
        setViewDeafult(true);
        ll_ms_camera_del.setVisibility(View.GONE);
        ll_ms_camera_done.setVisibility(View.GONE);
        ll_ms_camera_material.setVisibility(View.VISIBLE);
        mScrollLayout.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        ll_ms_camera_num.setVisibility(View.GONE);
        tv_ms_camera_num.setVisibility(View.GONE);
        ll_ms_camera_time.setVisibility(View.INVISIBLE);
        ms_camera_rl.setVisibility(View.GONE);
        rl_ms_camera_bottom.setVisibility(View.VISIBLE);
        ccv_new_camera_shot.restore();
    }

    /**
     * Builds the dialog that deletes the last segment. Only the cancel button is set here; the
     * caller attaches the confirm action.
     */
    private void initDialog() {
        dialog = new CommonDialogNew(this, "", "确定删除最后拍摄的视频?", true);
        dialog.setLeftMsg(AppConfig.getInstance().getResString(R.string.cancel));
        dialog.setRightMsg("确定");
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Switches between capture devices 0 and 1: it stops the engine and starts the preview on the
     * other index. Moving to device 1 also turns the flash off. The flash button's visibility uses
     * the last known capability, or shows the button only for device 0 when no capability has
     * arrived yet. onCaptureDeviceCapsReady corrects it once the new device reports.
     */
    private void changeCamera() {
        if (m_streamingContext != null) {
            m_streamingContext.stop();
        }

        if (m_isFaceBack) {
            m_currentDeviceIndex = 0;
            m_isFaceBack = false;
        } else {
            m_currentDeviceIndex = 1;
            m_isFaceBack = true;

            isChecked = false;
            if (m_streamingContext != null) {
                m_streamingContext.toggleFlash(isChecked);
                iv_camera_ligheoff.setImageResource(isChecked ? R.mipmap.film_flash_open1 : R.mipmap.film_flash_off);
            }
        }

        if (null != mCapability) {
            ll_ms_camera_shoot_ligheoff.setVisibility(mCapability.supportFlash ? View.VISIBLE : View.GONE);
        } else {
            ll_ms_camera_shoot_ligheoff.setVisibility(!m_isFaceBack ? View.VISIBLE : View.GONE);
        }

        startCapturePreview(false);
    }

    /**
     * The settings popup is built on first use, full width and 90 dp tall. initPop sets its four
     * rows from the stored preferences only once; after that the toggles in onClick keep them in
     * step. It opens below the anchor, shifted 10 dp to the left.
     */
    private void showPopupWindow(View v) {

        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.pop_ms_camera_setting, null);
            ll_pop_ms_camera_shake = (LinearLayout) view.findViewById(R.id.ll_pop_ms_camera_shake);
            ll_pop_ms_camera_line = (LinearLayout) view.findViewById(R.id.ll_pop_ms_camera_line);
            ll_pop_ms_camera_focusing = (LinearLayout) view.findViewById(R.id.ll_pop_ms_camera_focusing);
            ll_pop_ms_camera_lean = (LinearLayout) view.findViewById(R.id.ll_pop_ms_camera_lean);
            iv_pop_ms_camera_shake = (ImageView) view.findViewById(R.id.iv_pop_ms_camera_shake);
            tv_pop_ms_camera_shake = (TextView) view.findViewById(R.id.tv_pop_ms_camera_shake);

            iv_pop_ms_camera_lean = (ImageView) view.findViewById(R.id.iv_pop_ms_camera_lean);
            tv_pop_ms_camera_lean = (TextView) view.findViewById(R.id.tv_pop_ms_camera_lean);

            iv_pop_ms_camera_line = (ImageView) view.findViewById(R.id.iv_pop_ms_camera_line);
            tv_pop_ms_camera_line = (TextView) view.findViewById(R.id.tv_pop_ms_camera_line);
            iv_pop_ms_camera_focusing = (ImageView) view.findViewById(R.id.iv_pop_ms_camera_focusing);
            tv_pop_ms_camera_focusing = (TextView) view.findViewById(R.id.tv_pop_ms_camera_focusing);
            ll_pop_ms_camera_shake.setOnClickListener(this);
            ll_pop_ms_camera_line.setOnClickListener(this);
            ll_pop_ms_camera_focusing.setOnClickListener(this);
            ll_pop_ms_camera_lean.setOnClickListener(this);
            // Built only on first use; its rows stay null until then, which is why callBack checks
            // popupWindow before rotating them.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 90f));
            initPop();
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int dp2px = DensityUtils.dp2px(this, 10f);
        popupWindow.showAsDropDown(v, -dp2px, 0);

    }

    private void initPop() {
        boolean isShake = MSSharePreference.getInstance().getBoolean("shake", false);
        iv_pop_ms_camera_shake.setImageResource(isShake ? R.mipmap.shoot_shake_on : R.mipmap.shoot_shake_off);
        tv_pop_ms_camera_shake.setTextColor(isShake ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));

        boolean isLean = MSSharePreference.getInstance().getBoolean("shoot_lean", false);
        iv_pop_ms_camera_lean.setImageResource(isLean ? R.mipmap.shoot_lean_on : R.mipmap.shoot_lean_off);
        tv_pop_ms_camera_lean.setTextColor(isLean ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));

        boolean isGuideline = MSSharePreference.getInstance().getBoolean("shoot_guideline", false);
        iv_pop_ms_camera_line.setImageResource(isGuideline ? R.mipmap.shoot_guideline_on : R.mipmap.shoot_guideline_off);
        tv_pop_ms_camera_line.setTextColor(isGuideline ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));

        boolean isFocusing = MSSharePreference.getInstance().getBoolean("shoot_focusing", false);
        iv_pop_ms_camera_focusing.setImageResource(isFocusing ? R.mipmap.shoot_focusing_on : R.mipmap.shoot_focusing_off);
        tv_pop_ms_camera_focusing.setTextColor(isFocusing ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));
    }

    @Override
    public void onShake() {
        iv_ms_camera_shake.setVisibility(View.VISIBLE);
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * Gravity readings drive three things. Tilt is the axis across the screen divided by 8: x in
     * portrait, y when mRotation is 90 or 270, so a portrait x of 4 gives 0.5. With focusing
     * enabled and no focus running, a tilt above 0.2 focuses the centre. Then, unless recording or
     * the phone lies flat, the dominant axis above 6 picks the rotation: x = 8, y = 2 gives 90; x
     * = 2, y = 3 leaves it unchanged.
     */
    @Override
    public void callBack(float x, float y, float z) {
        Log.i("sensor", "x:" + x + " y:" + y + " z:" + z);
        float incli = 0;
        if (mRotation != 0 && mRotation != 180) {
            incli = y / 8;
        } else {
            incli = x / 8;
        }
        if (MSSharePreference.getInstance().getBoolean("shoot_lean", false)) {
            ilv_ms_camera.setInclination(incli);
        }
        boolean isFocusing = MSSharePreference.getInstance().getBoolean("shoot_focusing", false);
        if (!isFoucesing && isFocusing && Math.abs(incli) > 0.2) {
            isFoucesing = true;
            pointF.set(rfv_foucs.getWidth() / 2, rfv_foucs.getHeight() / 2);
            rfv_foucs.setFoucsPoint(pointF);
        }
        if (isRecording) return;
        // A z reading above 9 means the phone lies nearly flat, where x and y say nothing reliable
        // about orientation.
        if (Math.abs(z) > 9) return;
        float rotation = mRotation;
        if (Math.abs(x) > Math.abs(y) && Math.abs(x) > 6) {
            mRotation = x > 0 ? 90f : 270f;
        } else if (Math.abs(y) > 6) {
            mRotation = y > 0 ? 0 : 180f;
        }

        // The focus frame, toolbar items, filter name, countdown labels and popup rows all take
        // the same rotation.
        rfv_foucs.setRotation(mRotation);

        ll_ms_camera_shoot_overturn.setRotation(mRotation);
        ll_ms_camera_shoot_videofx.setRotation(mRotation);


        ll_ms_camera_shoot_beauty.setRotation(mRotation);
        ll_ms_camera_shoot_countdown.setRotation(mRotation);
        ll_ms_camera_shoot_ligheoff.setRotation(mRotation);
        ll_ms_camera_shoot_more.setRotation(mRotation);

        ll_new_videofx_name.setRotation(mRotation);


        tv_countdown.setRotation(mRotation);
        tv_countdown_select.setRotation(mRotation);

        if (popupWindow != null) {
            ll_pop_ms_camera_shake.setRotation(mRotation);
            ll_pop_ms_camera_line.setRotation(mRotation);
            ll_pop_ms_camera_focusing.setRotation(mRotation);
            ll_pop_ms_camera_lean.setRotation(mRotation);
        }

    }

    /**
     * Shows the brightness bar with every focus tap. Devices with autofocus focus through the live
     * window and finish in onCaptureDeviceAutoFocusComplete. Devices without it hide the bar and
     * end the focus frame after 1 s through handler message 5.
     */
    @Override
    public void handleFocus(float x, float y) {
        bv_ms_create_pro.setVisibility(View.VISIBLE);
        if (m_supportAutoFocus) {
            m_liveWindow.handleFocus(x, y);
        } else {
            handler.sendEmptyMessageDelayed(5, 1000);
        }
    }

    @Override
    public void handleBrightness(float percent) {
    }

    @Override
    public void handlerDown() {
    }

    /**
     * Adds the pinch delta to the engine's zoom and clamps the result. The compound assignment
     * truncates, so 40 + 2.7 gives 42. Values above 100 snap to 99 (95 + 10 = 105 becomes 99),
     * exactly 100 stays, and values below 0 become 0. If reading the zoom throws, nothing changes.
     */
    @Override
    public void handleZoom(float vaule) {
        int curZoomValue;
        try {
            curZoomValue = m_streamingContext.getZoom();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        m_liveWindow.handleZoom(vaule);
        curZoomValue += vaule;
        int nextZoomValue = curZoomValue;
        if (nextZoomValue > 100) {
            nextZoomValue = 99;
        }
        if (nextZoomValue < 0) {
            nextZoomValue = 0;
        }
        m_streamingContext.setZoom(nextZoomValue);
        showZoom(nextZoomValue);
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * One countdown tick: decrement, show the number, play the sound, and post the same message
     * again one second later.
     */
    private void setCountDownHandle(int timeId) {
        countDownTime--;
        tv_countdown.setText("" + countDownTime);
        play();
        mHandler.removeMessages(timeId);
        mHandler.sendEmptyMessageDelayed(timeId, 1000);
    }

    private void countDownComplete() {
        tv_countdown.setText("");
        tv_countdown.setVisibility(View.GONE);
        isCountDowning = false;
        ccv_new_camera_shot.setCountDownView(false);
        rfv_foucs.setCountDownView(false);
        mScrollLayout.setCountDownView(false);
    }

    /**
     * Timestamps of the last two taps on the focus view, used to detect a double tap within 300
     * ms.
     */
    long mLastTime = 0;
    long mCurTime = 0;

    /**
     * Second handler with its own message numbers, separate from mHandler. 1 restores the bottom
     * area, 2 switches camera only while the tools show, 4 hides the brightness bar, and 5 ends a
     * focus on devices without autofocus. The same number means different things on the two
     * handlers, so a message has to go to the right one.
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
                    if (ll_ms_camera_shoot_tools.getVisibility() != View.VISIBLE) return;
                    changeCamera();
                    break;
                case 3:
                    break;
                case 4:
                    bv_ms_create_pro.setVisibility(View.GONE);
                    break;
                case 5:
                    bv_ms_create_pro.setVisibility(View.GONE);
                    rfv_foucs.completeFoucesImmediately();
                    break;
            }
        }
    };

    /**
     * Starts a video segment into a new timestamp-named .mp4. If the engine refuses, it shows a
     * toast and undoes the recording flags, which shootVideo checks. On success, sumTime becomes
     * the last listTime entry (0 for the first segment), clock tick 3 starts, done and delete
     * hide, and the record button animates. The button stays unclickable until tick 3 sees 2 s
     * pass. Music taking starts for the same path.
     */
    private void startRecording() {
        finalIsCanSave = false;
        try {
            currentTime = System.currentTimeMillis();
            isRecording = true;
            // Pending runnables are held back while recording; see isAllowedExecPenddingRunnable.
            isAllowedExecPenddingRunnable = false;
            File filePath = new File(MsCameraUtils.getVideoPath());
            videoLocalPath = MsCameraUtils.getVideoPath() + DateFormat.getCurrentTime() + ".mp4";

            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            // Options handed to the engine's startRecording: gopsize 15 and bitrate 10000000.
            Hashtable<String, Object> recordingOptions = new Hashtable<>();
            recordingOptions.put("gopsize", 15);
            recordingOptions.put("bitrate", 10000000);


            if (m_streamingContext != null) {

                if (!m_streamingContext.startRecording(videoLocalPath, 0, recordingOptions)) {
                    ToastUtils.showShort("录制失败请重试");
                    isRecording = false;
                    isAllowedExecPenddingRunnable = true;
                    return;
                }
            }

            rfv_foucs.setStartRecording(true);
            mScrollLayout.setStartRecording(true);

            currentTime = System.currentTimeMillis();
            isRecording = true;
            startFlag = true;
            File fshoot = new File(videoLocalPath);
            if (fshoot.exists()) {
                fshoot.delete();
            }


            currentTime = System.currentTimeMillis();
            // With no kept segment the clock starts from 0; otherwise it continues from the last
            // cumulative reading.
            if (listTime == null || listTime.size() <= 0) {
                sumTime = 0;
            } else {
                sumTime = listTime.get(listTime.size() - 1);
            }

            mHandler.removeMessages(3);
            mHandler.sendEmptyMessage(3);
            ll_ms_camera_done.setVisibility(View.GONE);
            ll_ms_camera_del.setVisibility(View.GONE);

            ccv_new_camera_shot.play();
            ccv_new_camera_shot.setClickable(false);
            musicManager.startTakeVideo(videoLocalPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clock base: the total of the earlier segments. Message 3 shows sumTime plus the time since
     * currentTime.
     */
    private long sumTime;
    /**
     * Cumulative clock reading of the last stopped segment that was kept; the finish callback
     * appends it to listTime.
     */
    private long lastdurTime;
    /**
     * Start time of the current segment in milliseconds. The 2 s rules in shootVideo,
     * pauseRecording and the clock tick all measure from it.
     */
    private long currentTime;
    protected boolean startFlag = false;

    /**
     * Set once leaving has been requested; mode changes from the scroll layout are then ignored.
     */
    private boolean isClickKeyDown;

    /**
     * Seconds left in a running countdown, set by setCountDownView and decremented by each tick.
     */
    private int countDownTime = 7;

    /**
     * Cell of a filter tapped in the list while not yet downloaded. A non-null value marks the
     * download as started from the list rather than by a swipe, and selects which progress display
     * is updated.
     */
    private IDownView mIDownView;
    /**
     * The filter currently chosen. Download callbacks compare their id against it to decide
     * whether to apply a finished download.
     */
    private ThemeInfo mThemeInfo;
    /**
     * Entries shown in the filter view. A tap at position p maps to entry p - 1.
     */
    private ArrayList<ThemeInfo> mFilterDataArrayList = new ArrayList<>();
    private ArrayList<ThemeInfo> mFilterDataArrayListAdapter = new ArrayList<>();
    private boolean isClickMusic;

    /**
     * Grant path. It starts the preview, records that permission is held, appends the beauty
     * effect if none exists yet, hides the panel, and checks the first-use guide.
     */
    @Override
    public void callBackSuccess(int code) {
        m_permissionGranted = true;
        initFilterList();
        startCapturePreview(false);
        hasPermission = 1;
        if (null == mBeautyFx && null != m_streamingContext) {
            mBeautyFx = m_streamingContext.appendBeautyCaptureVideoFx();
            if (null != mBeautyFx) {
                mBeautyFx.setFloatVal("Default Intensity", 0.);
                mBeautyFx.setFloatVal("Strength", mFaceBeautyStrength);
                mBeautyFx.setFloatVal("Whitening", mFaceBeautyWhitening);
                mBeautyFx.setFloatVal("Reddening", mFaceBeautyRedLevel);
            }
        }
        rl_permissions.setVisibility(View.GONE);
        view_permissions_bg.setVisibility(View.GONE);
        NewUserLoad();
    }

    /**
     * Refusal path. It records the refusal and explains it in a dialog whose right button opens
     * the app's settings. When the dialog closes, hasPermission runs to refresh the panel.
     */
    @Override
    public void callBackFail(int code) {
        hasPermission = 0;
        final CommonDialogPermission commonDialog = new CommonDialogPermission(this, "云美摄需要获取你的存储、相机和麦克风权限来拍摄视频，请在设置应用权限中开启。", "请开启存储/相机/麦克风权限", true);
        commonDialog.setLeftMsg("我知道了");
        commonDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setRightMsg("开启权限");
        commonDialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
                Utils.getAppDetailSettingIntent(MSCamreActivityNew.this);
            }
        });
        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hasPermission();
            }
        });
        commonDialog.show();
    }

    /**
     * Stops a running segment when the system closes dialogs because of home, recent apps or
     * assist, and only while the engine reports state 2. The stop goes through pauseRecording, so
     * the 2 s keep rule still applies.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ((TextUtils.equals(reason, "homekey")
                        || TextUtils.equals(reason, "recentapps"))
                        || TextUtils.equals(reason, "assist")) {

                    if (isRecording) {
                        long currentTemp = System.currentTimeMillis() - currentTime;
                        int isLess2sof = currentTemp < 2 * 1000 ? -1 : (currentTemp == 2 * 1000 ? 0 : 1);

                        try {
                            if (getCurrentEngineState() == 2) {
                                pauseRecording();
                                setViewDeafult(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    /**
     * Shows the first-use guide by inflating its ViewStub while the isShowGuide flag is false. A
     * ViewStub made visible inflates and replaces itself, so the null check covers calls after the
     * guide is already up.
     */
    private void NewUserLoad() {
        isShowGuide = MSSharePreference.getInstance().getBoolean("isShowGuide", false);
        if (!isShowGuide) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_new_camre_guide);
            if (viewStub != null) {
                viewStub.invalidate();
                viewStub.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Missing extras default to empty strings, and isFromCard to false; all of them are forwarded
     * to the next screens.
     */
    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
        activityThemeId = bundle.getString("activityThemeId", "");
        isFromCard = bundle.getBoolean("isFromCard", false);

        bgMusic = bundle.getString(BACKGROUND_MUSIC_URL, "");
        bgMusicName = bundle.getString(BACKGROUND_MUSIC_NAME, "");
        musicId = bundle.getString(BACKGROUND_MUSIC_ID, "");
    }

    /**
     * A left swipe moves to the next filter in the filter view. It is ignored during a countdown,
     * during a recording, or while the tools are hidden. An empty id clears the filters; a
     * downloaded filter installs at once; otherwise the filter downloads with the progress dialog,
     * and the success callback applies it.
     */
    @Override
    public void onLeftSliding() {
        if (isCountDowning) {
            return;
        }
        if (isRecording) {
            return;
        }

        isLeftOrRightSliding = true;
        if (ll_ms_camera_shoot_tools.getVisibility() != View.VISIBLE) return;
        ThemeInfo nextVideoFx = mFilterView.getNextVideoFx();
        if (null == nextVideoFx) {
            return;
        }

        if (TextUtils.isEmpty(nextVideoFx.getId())) {

            removeAllFilterFx();
            setVideoFx("无");

            return;
        }

        mThemeInfo = nextVideoFx;
        if (nextVideoFx.getHave() != null && nextVideoFx.getHave()) {
            removeAllFilterFx();
            installFx(0, nextVideoFx);
        } else {
            downLoadFx(true, nextVideoFx);
        }


    }

    /**
     * Mirror of onLeftSliding that steps to the previous filter through getLastVideoFx.
     */
    @Override
    public void onRightSliding() {
        if (isCountDowning) {
            return;
        }
        if (isRecording) {
            return;
        }

        isLeftOrRightSliding = true;
        if (ll_ms_camera_shoot_tools.getVisibility() != View.VISIBLE) return;
        ThemeInfo lastVideoFx = mFilterView.getLastVideoFx();
        if (null == lastVideoFx) {
            return;
        }

        if (TextUtils.isEmpty(lastVideoFx.getId())) {

            removeAllFilterFx();
            setVideoFx("无");

            return;
        }

        mThemeInfo = lastVideoFx;
        if (lastVideoFx.getHave() != null && lastVideoFx.getHave()) {
            removeAllFilterFx();
            installFx(0, lastVideoFx);
        } else {
            downLoadFx(true, lastVideoFx);
        }

    }

    /**
     * Vertical swipes have no effect in either case.
     */
    @Override
    public void onUpSliding() {
        if (isCountDowning) {
            return;
        }
        if (!isRecording) {
            return;
        }
    }

    @Override
    public void onDownSliding() {
        if (isCountDowning) {
            return;
        }
        if (!isRecording) {
            return;
        }
    }


    /**
     * Shows the zoom as X followed by a tenth of the value with one decimal: 42 shows X4.2, and 99
     * shows X9.9. mHandler message 7 hides it after 2 s. Nothing appears while the tools are
     * hidden.
     */
    protected void showZoom(float zoom) {
        if (ll_ms_camera_shoot_tools.getVisibility() != View.VISIBLE)
            return;

        tv_camera_size.setText("X" + String.format("%.1f", zoom * 1.0f / 10));
        tv_camera_size.setVisibility(View.VISIBLE);

        mHandler.removeMessages(7);
        mHandler.sendEmptyMessageDelayed(7, 2000);
    }

    /**
     * Builds a 400 ms linear rotation about the view's centre that keeps its end angle.
     */
    public RotateAnimation createAni(float fromDegrees, float toDegrees) {
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(400);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    /**
     * Main sequencing handler, switching after the default dispatch. 2 hides the shake icon, 3 is
     * the clock tick, 4 is the hand-off to the editor, 5 counts curTime down, 6 hides the filter
     * name, 7 hides the zoom, 8 and 9 are the video and photo countdown ticks, 10 hides the
     * countdown choice, 11 is the deferred init, 12 finishes, and 101 is the hand-off fallback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 2:
                    iv_ms_camera_shake.setVisibility(View.INVISIBLE);
                    break;

                case 3:

                    // Clock tick. It shows the total as sumTime plus the time since currentTime
                    // and posts itself again every second until removed. The record button becomes
                    // clickable once the segment passes 2 s, which matches the minimum that
                    // shootVideo enforces.
                    long cur = System.currentTimeMillis() - currentTime;
                    String time = MSTimeUtils.generateTime(sumTime + cur);
                    tv_ms_camera_time.setText(time);
                    tv_ms_camera_time.setVisibility(View.VISIBLE);
                    ll_ms_camera_time.setVisibility(View.VISIBLE);

                    if (cur > 2000) {
                        ccv_new_camera_shot.setClickable(true);
                    }
                    mHandler.sendEmptyMessageDelayed(3, 1000);
                    break;

                case 4: {

                    ArrayList<MSMediaInfo> selectMediaInfoList2 = new ArrayList<>();

                    // Hand-off, step one: each segment is pushed to the media store. When one
                    // NvDeviceInfoUtils check matches, the file is scanned with a MIME type taken
                    // from its extension; otherwise MSUtils.systemScan is used.
                    if (NvDeviceInfoUtils.isOppo()) {
                        for (int i = 0; i < list.size(); i++) {
                            String filePath = list.get(i);
                            if (filePath.endsWith(".mp4")) {
                                MediaScannerUtil.scanFile(filePath, "video/mp4");
                            } else if (filePath.endsWith(".jpg")) {
                                MediaScannerUtil.scanFile(filePath, "image/jpg");
                            }
                        }
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            MSUtils.systemScan(list.get(i));
                        }
                    }

                    // Step two looks up each segment, treating .jpg as an image. A found entry
                    // with duration 0 means the store is not done with it: the loading dialog
                    // shows and the pass runs again in 200 ms.
                    for (int i = 0; i < list.size(); i++) {

                        String filePath = list.get(i);
                        MSMediaInfo msComMediaInfo = null;
                        if (filePath.endsWith(".jpg")) {
                            msComMediaInfo = MediaControl.getImgaeMSMediaInfo(MSCamreActivityNew.this, filePath);
                        } else {
                            msComMediaInfo = MediaControl.getMSMediaInfo(MSCamreActivityNew.this, filePath);
                        }

                        if (msComMediaInfo != null) {
                            if (msComMediaInfo.getDuration() == 0) {
                                showLoaddingDialog(2);
                                mHandler.removeMessages(4);
                                mHandler.sendEmptyMessageDelayed(4, 200);
                                return;
                            }
                            selectMediaInfoList2.add(msComMediaInfo);
                        }

                    }


                    // If every segment resolves, the editor opens. Otherwise the pass repeats
                    // every 200 ms, and message 101 is posted as a fallback 5 s after the
                    // incomplete pass.
                    if (selectMediaInfoList2.size() == list.size()) {
                        dissmissLoaddingDialog(2);
                        mHandler.removeMessages(4);
                        mHandler.removeMessages(101);
                        gotoEditActivity(selectMediaInfoList2);
                    } else {
                        showLoaddingDialog(2);
                        mHandler.removeMessages(4);
                        mHandler.sendEmptyMessageDelayed(4, 200);
                        mHandler.sendEmptyMessageDelayed(101, 5000);
                    }

                }
                break;
                case 5:
                    if (curTime > 0) {
                        curTime--;
                        mHandler.sendEmptyMessageDelayed(5, 1000);
                    }
                    break;
                case 6:
                    ll_new_videofx_name.setVisibility(View.GONE);
                    break;
                case 7:
                    tv_camera_size.setVisibility(View.GONE);
                    break;
                // Video countdown tick: above 1 it counts down; at 1 it ends the countdown and
                // starts recording.
                case 8:

                    if (countDownTime > 1) {
                        setCountDownHandle(8);
                    } else {
                        countDownComplete();
                        shootVideo();
                    }
                    break;

                // Photo countdown tick: the same steps, ending in a photo clip instead of a
                // segment.
                case 9:

                    if (countDownTime > 1) {
                        setCountDownHandle(9);
                    } else {
                        countDownComplete();
                        isTakePic = true;
                        takePhoto();
                    }
                    break;

                case 10:
                    setCountDownSelectGone();
                    break;

                case 11:
                    init();
                    break;
                case 12:
                    finish();
                    break;

                // Fallback after 5 s of failed lookups; it stops the retries. When one
                // NvDeviceInfoUtils check matches, entries are built straight from files that
                // exist and are non-empty, with size, modification time in seconds and a duration
                // from MediaControl, and the editor opens if every file made it. In every other
                // case a toast reports that syncing the video failed.
                case 101: {
                    mHandler.removeMessages(4);
                    if (NvDeviceInfoUtils.isOppo()) {
                        ArrayList<MSMediaInfo> selectMediaInfoList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            String filePath = list.get(i);
                            File file = new File(filePath);
                            // A missing or empty file is left out, which makes the counts differ
                            // and leads to the failure toast.
                            if (file.exists() && file.length() > 0) {
                                MSMediaInfo msComMediaInfo = new MSMediaInfo();
                                msComMediaInfo.setFilePath(file.getAbsolutePath());
                                msComMediaInfo.setFileName(file.getName());
                                msComMediaInfo.setFileType(1);
                                msComMediaInfo.setFileTime(file.lastModified() / 1000);
                                msComMediaInfo.setFileSize(file.length());
                                msComMediaInfo.setMime_type("video/quicktime");
                                msComMediaInfo.setFileTimeStr(MSTimeUtils.changeTimeStr(msComMediaInfo.getFileTime()));
                                MediaControl.getDurationInfo(msComMediaInfo);
                                selectMediaInfoList.add(msComMediaInfo);
                            }
                        }

                        if (selectMediaInfoList.size() == list.size()) {
                            dissmissLoaddingDialog(2);
                            mHandler.removeMessages(4);
                            mHandler.removeMessages(101);
                            gotoEditActivity(selectMediaInfoList);
                        } else {
                            ToastUtil.showToast("同步视频失败");
                        }

                        dissmissLoaddingDialog(2);

                    } else {
                        ToastUtil.showToast("同步视频失败");
                        dissmissLoaddingDialog(2);
                    }
                }
                break;
            }
        }
    };

    /**
     * Stops the icon animations. For mScreenOrientation 90 the icons rotate to -90, and for 270 to
     * 90; any other value leaves their rotation as it is.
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

    /**
     * Puts the toolbar icons, the countdown label and the photo buttons back at rotation 0.
     */
    private void resetRotation() {
        iv_camera_videofx.setRotation(0);
        tv_countdown.setRotation(0);
        iv_ms_camera_shoot_beauty.setRotation(0);
        iv_ms_camera_shoot_special_effects.setRotation(0);
        iv_camera_overturn.setRotation(0);
        iv_camera_ligheoff.setRotation(0);

        civ_ms_new_camera_phone_save.setRotation(0);
        civ_ms_new_camera_phone_del.setRotation(0);
    }

    /**
     * Back never closes the screen directly. It is consumed and, unless a countdown runs, goes
     * through createTipDialog; during a countdown it does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!isCountDowning) {
                isClickKeyDown = true;
                createTipDialog(1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries a chosen track with in and out points, which default to -1 when
        // absent. The music manager always receives the new track. The label and bgMusic change
        // only when a file name comes with it, while musicId is replaced even when absent.
        if (resultCode == 1) {
            long inpotiant = data.getLongExtra("startPosition", -1);
            long outpotiant = data.getLongExtra("endPosition", -1);
            String filePath = data.getStringExtra("filePath");
            String fileName = data.getStringExtra("fileName");
            String intentMusicID = data.getStringExtra("audioID");
            if (!TextUtils.isEmpty(filePath)) {
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.setFilePath(filePath);
                musicInfo.setInPoint(inpotiant);
                musicInfo.setOutPoint(outpotiant);

                if (!TextUtils.isEmpty(fileName)) {
                    bgMusic = filePath;
                    bgMusicName = fileName;
                    setBgMusicView();
                }
                musicId = intentMusicID;
                musicManager.initMusicData(musicInfo, fileName);
            }

        }
    }

    private String bgMusic;
    private String bgMusicName;
    private String musicId;
    @Override
    public void changeMusic() {
        SelectMusicActivity.startActivity(this, true);
    }

    /**
     * Removes the background music: the fields are cleared, the label returns to its default, and
     * the manager is loaded with nothing.
     */
    @Override
    public void closeMusic() {
        bgMusic = "";
        bgMusicName = "";
        tv_music_name.setText("音乐");
        musicManager.initMusicData(null, null);

    }

    /**
     * False while a recording runs and true again when it ends, fails or is refused; it is
     * reported through isAllowedExecPenddingRunnable.
     */
    private boolean isAllowedExecPenddingRunnable = true;

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return isAllowedExecPenddingRunnable;
    }


    /**
     * Slides the bottom bar down and shows the dialog as a full-width panel at the bottom of the
     * screen.
     */
    private void showCaptureDialogView(AlertDialog dialog, View showView) {
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        ta.setDuration(200);
        ta.setFillAfter(false);
        rl_ms_camera_bottom.startAnimation(ta);

        dialog.show();
        // setContentView comes after show because an AlertDialog installs its own layout the first
        // time it is shown, which would replace a view set earlier.
        dialog.setContentView(showView);
        dialog.setCanceledOnTouchOutside(true);// 外部点击取消
        // 设置窗口的大小和位置
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dim flag is set with an amount of 0, and the background is transparent, so the
        // preview stays fully visible behind the panel.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        lp.dimAmount = 0f;
        dialogWindow.setAttributes(lp);

        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(MSCamreActivityNew.this, R.color.transparent));
        dialog.getWindow().setWindowAnimations(R.style.dialogStyle);
    }

    /**
     * Dismisses the dialog, slides the bottom bar back over 300 ms and restores the shared
     * controls. 310 ms later, just after the animation, handler message 1 runs setGLsv for the
     * parts that depend on the list.
     */
    private void closeCaptureDialogView(AlertDialog dialog) {
        dialog.dismiss();
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        ta.setDuration(300);
        ta.setFillAfter(false);
        rl_ms_camera_bottom.setAnimation(ta);
        isShowVideoFx = false;
        ll_ms_camera_shoot_tools.setVisibility(View.VISIBLE);
        iv_camera_back.setVisibility(View.VISIBLE);
        ccv_new_camera_shot.setVisibility(View.VISIBLE);
        if (list.size() > 0) {
            ms_camera_rl.setVisibility(View.VISIBLE);
        }
        handler.sendEmptyMessageDelayed(1, 310);
    }


    /**
     * Builds the local filter list from downloaded materials of category 2 and the bundled video
     * effects, and marks every entry as downloaded. It then requests online filters of type 2; the
     * result arrives in success(ThemeResp, int), which merges the two lists.
     */
    private void initFilterList() {
        mFilterDataArrayListLoacl = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(2);  // 滤镜
        List<ThemeInfo> themeInfoList = StickyPagerController.changeLocalToTheme(MSLocalMaterilManager.getInstance().getData().getVideofxs());
        mFilterDataArrayListLoacl.addAll(themeInfoList);


        for (ThemeInfo itemInfo : mFilterDataArrayListLoacl) {
            itemInfo.setHave(true);
        }

        control.getMaterial("2", ThemeResp.class, 0);

    }

    private void initFilterDialog() {
        mFilterDialog = new AlertDialog.Builder(MSCamreActivityNew.this).create();
        mFilterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCaptureDialogView(mFilterDialog);
            }
        });

        mFilterView = new FilterView(MSCamreActivityNew.this);
        mFilterView.setIntensityLayoutVisible(View.INVISIBLE);
        mFilterView.setFilterListener(new FilterView.OnFilterListener() {
            @Override
            public void onItmeClick(View v, int pos, IDownView downView) {

                // Positions are one ahead of mFilterDataArrayList. -1 is the none entry, position
                // 1 maps to entry 0, and position 0 maps to -1, which does nothing.
                if (pos == -1) {
                    removeAllFilterFx();
                    mFilterView.setIntensityLayoutVisible(View.INVISIBLE);
                    setVideoFx("无");
                    return;
                }

                int index = pos - 1;
                int dataSize = mFilterDataArrayList.size();
                if (index >= 0 && index < dataSize) {
                    ThemeInfo itemInfo = mFilterDataArrayList.get(index);

                    if (itemInfo == null)
                        return;

                    mThemeInfo = itemInfo;
                    mIDownView = downView;

                    // A downloaded filter applies at once with the intensity slider at 100.
                    // Otherwise the cell goes to state 3 and the download starts without the
                    // dialog; progress reaches that cell through mIDownView.
                    if (itemInfo.getHave() != null && itemInfo.getHave()) {
                        removeAllFilterFx();
                        mFilterView.setIntensitySeekBarMaxValue(100);
                        mFilterView.setIntensitySeekBarProgress(100);
                        mFilterView.setIntensityLayoutVisible(View.VISIBLE);
                        installFx(index, itemInfo);
                    } else { //  没下载

                        mFilterView.setIntensityLayoutVisible(View.INVISIBLE);
                        itemInfo.setState(3);
                        mIDownView.setState(3);
                        mFilterView.notifyDataSetChanged();
                        downLoadFx(false, itemInfo);
                    }
                }
            }

            @Override
            public void onIntensity(float intensity) {
                if (null != mCurCaptureVideoFx) {
                    // The slider's 0 to 100 becomes 0 to 1, so 75 sets an intensity of 0.75.
                    mCurCaptureVideoFx.setFilterIntensity(intensity / 100);
                }
            }
        });
    }

    /**
     * Installs a filter package asynchronously and appends it as a capture effect when the install
     * reports the same package id. Completions for other ids are ignored. The effect starts at
     * full intensity, and its name is shown on the UI thread. index is not used, and an empty id
     * does nothing.
     */
    private void installFx(int index, final ThemeInfo filterItem) {
        final String filterPackageId = filterItem.getId();
        final String themeLic = filterItem.getLicenseFilePath();
        final String filePath = filterItem.getFilePath();
        if (!TextUtils.isEmpty(filterPackageId)) {
            MSMaterilControl.getInstance().installVideofx(filePath, themeLic, new MSMaterilControl.InstallMSCompleteLisenter() {
                @Override
                public void complete(String packageId, MSMediaInfo msMediaInfo) {
                    if (packageId.equals(filterPackageId)) {

                        if (null == m_streamingContext) {
                            return;
                        }

                        mCurCaptureVideoFx = m_streamingContext.appendPackagedCaptureVideoFx(filterPackageId);
                        if (mCurCaptureVideoFx != null) {
                            mCurCaptureVideoFx.setFilterIntensity(1.0f);
                            MSCamreActivityNew.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setVideoFx(filterItem.getName());
                                }
                            });
                        }
                    }
                }
            }, null, null);
        }

    }

    /**
     * Removes every capture effect except those whose built-in name is Beauty, Face Effect or AR
     * Scene, and those with no built-in name. Indices are collected first and removed from last to
     * first, because a removal shifts the later indices: for indices 1 and 3, 3 goes first so that
     * 1 still points at the right effect.
     */
    private void removeAllFilterFx() {
        List<Integer> temp = new ArrayList<>();

        if (null == m_streamingContext) {
            return;
        }

        int fxCount = m_streamingContext.getCaptureVideoFxCount();
        for (int i = 0; i < fxCount; i++) {
            NvsCaptureVideoFx videoFx = m_streamingContext.getCaptureVideoFxByIndex(i);
            if (null == videoFx) {
                continue;
            }

            String name = videoFx.getBuiltinCaptureVideoFxName();
            if (null == name) {
                continue;
            }

            if ("Beauty".equals(name)
                    || "Face Effect".equals(name)
                    || "AR Scene".equals(name)) {
                continue;
            }

            temp.add(i);
            Log.e("===>", "fx name: " + name);

        }

        if (temp.isEmpty()) {
            return;
        }

        for (int i = temp.size() - 1; i >= 0; i--) {
            m_streamingContext.removeCaptureVideoFx(temp.get(i));
        }

    }

    private FxDownLoadingDialog mMusicLoadingDialog;

    /**
     * Without a network connection it shows a toast, drops the item from the download manager and
     * returns. The dialog is shown only for swipe-started downloads; list-started ones report
     * progress in their cell.
     */
    private void downLoadFx(boolean isShowDialog, ThemeInfo themeInfo) {
        if (!NetStateUtil.hasNetWorkConnection(AppConfig.getInstance().getContext())) {  // 判断网络
            ToastUtils.showShort("请检查网络...");
            NewDownloadManager.getInstance().remove(themeInfo);
            return;
        }

        if (isShowDialog) {
            createDownLoadDialog();
        }

        NewDownloadManager.getInstance().startLoadTmeplate(themeInfo, this);

    }

    /**
     * The dialog is created once and cannot be cancelled. On reuse its progress is reset to 0
     * before it shows.
     */
    private void createDownLoadDialog() {
        if (mMusicLoadingDialog == null) {
            mMusicLoadingDialog = new FxDownLoadingDialog(this);
            mMusicLoadingDialog.setCancelable(false);
            mMusicLoadingDialog.setCanceledOnTouchOutside(false);
        } else {
            mMusicLoadingDialog.setProgress(0);
        }

        mMusicLoadingDialog.show();
    }

    /**
     * errNo -2 shows the server's message and leaves the list unchanged. Otherwise the list is
     * rebuilt with the local filters first. For errNo 0 the online filters follow, without the
     * ones setDataStatus matched in the local manager or the database, which are the same sources
     * the local list comes from. Any other errNo shows the local filters only.
     */
    @Override
    public void success(ThemeResp themeResp, int type) {
        if (null != themeResp) {
            if (themeResp.errNo == -2) {
                ToastUtils.showLong(themeResp.errString);
            } else {
                mFilterDataArrayList.clear();
                mFilterDataArrayList.addAll(mFilterDataArrayListLoacl);
                if (themeResp.errNo == 0) {
                    List<ThemeInfo> onlineList = themeResp.getList();

                    // Online items are tagged with type 2 before they are matched against the
                    // device.
                    for (ThemeInfo themeInfo : onlineList) {
                        themeInfo.setType(2);
                    }

                    List<ThemeInfo> data = setDataStatus(onlineList);
                    if (null != data && data.size() > 0) {
                        onlineList.removeAll(data);
                    }

                    if (null != onlineList) {
                        mFilterDataArrayList.addAll(onlineList);
                    }

                }

                mFilterView.setFilterArrayList(mFilterDataArrayList);
                // Every rebuild of the list resets the selection to none.
                mFilterView.setSelectedPos(-1);  // 滤镜默认选择无
            }
        }
    }

    @Override
    public void fail(String msg, int type) {

    }

    /**
     * 初始化美颜工具
     */
    private void initBeautyDialog() {
        // Builds the beauty dialog once; cancelling it restores the screen like the filter dialog.
        mBeautyDialog = new AlertDialog.Builder(MSCamreActivityNew.this).create();
        mBeautyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCaptureDialogView(mBeautyDialog);
            }
        });

        mBeautyView = new BeautyView(MSCamreActivityNew.this);
        mBeautyView.setmOnBeautyListener(new BeautyView.OnBeautyListener() {
            @Override
            public void onSetStrength(float strength) {
                // Slider values 0 to 100 become 0 to 1, so 80 gives 0.8. Each value is stored even
                // when mBeautyFx is null, so it applies once the effect is appended.
                mFaceBeautyStrength = strength * 1.0f / 100;
                if (null != mBeautyFx) {
                    mBeautyFx.setFloatVal("Default Intensity", 0.);
                    mBeautyFx.setFloatVal("Strength", mFaceBeautyStrength);
                }
            }

            @Override
            public void onWhitening(float whitening) {

                mFaceBeautyWhitening = whitening * 1.0f / 100;
                if (null != mBeautyFx) {
                    mBeautyFx.setFloatVal("Default Intensity", 0.);
                    mBeautyFx.setFloatVal("Whitening", mFaceBeautyWhitening);
                }
            }

            @Override
            public void onReddening(float reddening) {
                mFaceBeautyRedLevel = reddening * 1.0f / 100;

                if (null != mBeautyFx) {
                    mBeautyFx.setFloatVal("Default Intensity", 0.);
                    mBeautyFx.setFloatVal("Reddening", mFaceBeautyRedLevel);
                }
            }

            @Override
            public void resetBeauty() {
                if (null != mBeautyFx) {

                    // A reset restores 0.5 for all three levels, but only when the effect exists;
                    // otherwise the stored levels stay as they are.
                    mFaceBeautyStrength = 0.5f;
                    mFaceBeautyWhitening = 0.5f;
                    mFaceBeautyRedLevel = 0.5f;

                    mBeautyFx.setFloatVal("Default Intensity", 0.);
                    mBeautyFx.setFloatVal("Strength", mFaceBeautyStrength);
                    mBeautyFx.setFloatVal("Whitening", mFaceBeautyWhitening);
                    mBeautyFx.setFloatVal("Reddening", mFaceBeautyRedLevel);

                }
            }

            @Override
            public void setSharpening(boolean isSharpen) {
                if (null != mBeautyFx) {
                    mBeautyFx.setBooleanVal("Default Sharpen Enabled", isSharpen);
                }
            }
        });
    }

    /**
     * 设置下载状态
     */
    public List<ThemeInfo> setDataStatus(List<ThemeInfo> items) {

        // Fills in file and license paths for online items already on the device and returns each
        // such item once. An item is matched in the local material manager, which also marks it
        // local and sets its category and aspect ratio, and then in the database, whose paths win
        // when both match. Null and custom items are skipped, and a null list returns null.
        List<ThemeInfo> cacheList = new ArrayList<>();
        if (items == null)
            return null;

        for (ThemeInfo item : items) {

            if (item == null || item.isCustom()) {
                continue;
            }

            String filePath = MSLocalMaterilManager.getInstance().getLocalPath(item.getId());
            if (!TextUtils.isEmpty(filePath)) {
                String licFile = MSLocalMaterilManager.getInstance().getLicenseFileUrl(item.getId());
                item.setFilePath(filePath);
                item.setCategory(item.getCategory());
                item.setLicenseFilePath(licFile);
                item.setCategory(MSLocalMaterilManager.getInstance().getCategory(item.getId()));
                item.setSupportedAspectRatio(MSLocalMaterilManager.getInstance().getSupportedAspectRatio(item.getId()));

                item.setHave(true);
                item.setLocal(true);
                if (!cacheList.contains(item)) {
                    cacheList.add(item);
                }
            }

            ThemeInfo itemInfo = DBMaterialFileHelper.getInstance().isHaveMaterialByID(item.getId());
            if (itemInfo != null) {
                item.setFilePath(itemInfo.getFilePath());
                item.setLicenseFilePath(itemInfo.getLicenseFilePath());
                item.setCategory(item.getCategory());
                item.setSupportedAspectRatio(item.getSupportedAspectRatio());
                item.setHave(true);
                if (!cacheList.contains(item)) {
                    cacheList.add(item);
                }
            }
        }

        return cacheList;

    }

    @Override
    public void success(IDownLoadDTO mInfo, FileInfo fileInfo, int num) {

        // Only the filter currently chosen is applied. It is selected in the view (with the move
        // variant after a swipe), a list-started download marks its cell done, and changeVideoFx
        // applies it. For a swipe-started download the dialog is dismissed and the filter applied
        // once more. Any other finished download only marks its own item done with state 2.
        if (null != mInfo && null != mThemeInfo && mInfo.getUniqueId().equals(mThemeInfo.getId())) {

            if (isLeftOrRightSliding) {
                mFilterView.setSelectedFXMove(mThemeInfo.getId());
            } else {
                mFilterView.setSelectedFX(mThemeInfo.getId());
            }
            if (null != mIDownView) {

                mThemeInfo.setState(2);
                mFilterView.setFXState(mThemeInfo);
                mIDownView = null;
            }

            changeVideoFx(mThemeInfo);
            if (null != mMusicLoadingDialog && mMusicLoadingDialog.isShowing()) {
                mMusicLoadingDialog.dismiss();
                changeVideoFx(mThemeInfo);
            }
        } else {
            ((ThemeInfo) mInfo).setState(2);
            mFilterView.setFXState(mInfo);
        }

        isLeftOrRightSliding = false;
    }

    @Override
    public void fail(IDownLoadDTO mInfo, String msg, int num) {

        // For the chosen filter, the cell returns to state 0 and a toast appears, twice when the
        // dialog was showing, and the dialog closes. mThemeInfo then falls back to the view's
        // current selection, so later callbacks compare against that. For any other filter, only
        // its state returns to 0.
        if (null != mInfo && null != mThemeInfo && mInfo.getUniqueId().equals(mThemeInfo.getId())) {
            if (null != mIDownView) {
                mThemeInfo.setState(0);
                mFilterView.setFXState(mThemeInfo);
                mIDownView = null;
            }

            toastMsg(msg);

            if (null != mMusicLoadingDialog && mMusicLoadingDialog.isShowing()) {
                toastMsg(msg);
                mMusicLoadingDialog.dismiss();
            }
            mThemeInfo = mFilterView.getSelectFx();
        } else {
            ((ThemeInfo) mInfo).setState(0);
            mFilterView.setFXState(mInfo);
        }

        isLeftOrRightSliding = false;

    }

    /**
     * An empty message becomes a generic download-failed text, and the no-network message is
     * replaced by a friendlier one.
     */
    private void toastMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "下载失败";
        } else if ("无网络".equals(msg)) {
            msg = "哎呀，网络不太好～";
        }
        ToastUtil.showToast(msg, 14);
    }

    @Override
    public void progress(IDownLoadDTO mInfo, long current, long length, int num) {
        // Progress is shown in two halves: the package first, then the license. For the dialog,
        // current over length becomes a percentage, which is halved, with 50 added once the
        // package path is set: 30 of 60 shows 25 during the package and 75 during the license. The
        // cell receives current halved, plus 50 in the license phase, with length passed
        // unchanged.
        if (null != mInfo && null != mThemeInfo && mInfo.getUniqueId().equals(mThemeInfo.getId())) {
            if (null != mIDownView) {
                ThemeInfo info = (ThemeInfo) mInfo;
                if (TextUtils.isEmpty(info.getFilePath())) {
                    mIDownView.progress(current/2, length);
                } else if (!TextUtils.isEmpty(info.getFilePath()) && TextUtils.isEmpty(info.getLicenseFilePath())) {
                    mIDownView.progress(current/2 + 50, length);
                }
            } else if (null != mMusicLoadingDialog && mMusicLoadingDialog.isShowing()) {
                int progress = 0;

                // A length of 0 leaves the percentage at 0 instead of dividing by zero.
                if (length > 0) {
                    progress = (int) (current * 100 / length);
                }

                ThemeInfo info = (ThemeInfo) mInfo;
                if (TextUtils.isEmpty(info.getFilePath())) {
                    mMusicLoadingDialog.setProgress(progress/2);
                } else if (!TextUtils.isEmpty(info.getFilePath()) && TextUtils.isEmpty(info.getLicenseFilePath())) {
                    // second half of the download: license file after the package
                    mMusicLoadingDialog.setProgress(progress/2 + 50);
                }

            }
        }
    }

    /**
     * Recording start needs no action here; the screen reacts when startRecording returns.
     */
    @Override
    public void onCaptureRecordingStarted(int i) {
    }
}
