/*
 * Runs a segmented video-capture screen. A streaming context is created in onCreate, connected to
 * the live window, and put into preview once permissions are granted. Each pair of shot-button
 * taps records one clip, and its path is appended to list. A 2 s minimum, enforced by the shot
 * button, the timer message and the home-key receiver, keeps very short clips out of list. The
 * done button turns every recorded path into media info, writes it as JSON to a file and hands
 * that file's path to MSCreateActivity. Gravity callbacks rotate the controls and may start centre
 * autofocus, touch callbacks drive focus, zoom and exposure, and mHandler hides overlays, ticks
 * the timer and defers camera setup.
 */
package library.mv.com.mssdklibrary;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.CameraPermission;
import com.veltatix.util.DateFormat;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.widget.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.SensorListener.MSGravitySensorEventListener;
import library.mv.com.mssdklibrary.SensorListener.ShakeDetector;
import library.mv.com.mssdklibrary.adapter.MSCameraLocalVideofxAdapter;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.ui.BrightnessView;
import library.mv.com.mssdklibrary.ui.CameraLayout;
import library.mv.com.mssdklibrary.ui.InclinationView;
import library.mv.com.mssdklibrary.ui.MSGridLineView;
import library.mv.com.mssdklibrary.ui.MSNvsLiveWindow;
import library.mv.com.mssdklibrary.ui.RectFoucsView;
import library.mv.com.mssdklibrary.ui.ZoomProgressView;
import library.mv.com.mssdklibrary.utils.SingleMediaScanner;

public class MSCamreActivity extends BaseAcivity implements NvsStreamingContext.CaptureDeviceCallback, View.OnClickListener,
        ShakeDetector.OnShakeListener, MSGravitySensorEventListener.GravityListener, RectFoucsView.OnViewTouchListener, IMSPermissions {


    private ImageView iv_camera_shan;
    private ImageView iv_camera_back;
    private ImageView iv_ms_camera_shake;
    private ImageView iv_camera_flip;
    private ImageView iv_camera_more;
    private ImageView iv_ms_camera_del;
    private ImageView iv_ms_camera_done;
    private Button iv_ms_camera_shot;
    private TextView tv_ms_camera_time;
    private View tv_ms_camera_material;
    /**
     * Current flash state; flipped on each flash tap and forced to false when changeCamera
     * switches to device index 1.
     */
    private boolean isChecked;
    private int compensation = 3;
    private TextView tv_ms_camera_video;
    private MSNvsLiveWindow m_liveWindow;
    private NvsStreamingContext m_streamingContext;
    /**
     * Device index passed to every startCapturePreview call except the one inside
     * startCapturePreview(); changeCamera toggles it between 0 and 1.
     */
    private int m_currentDeviceIndex = 0;
    /**
     * Set only by initCamera or callBackSuccess once permission is confirmed; startCapturePreview
     * does nothing while it is false.
     */
    private boolean m_permissionGranted;
    /**
     * True while m_currentDeviceIndex is 1; changeCamera reads it to decide which device index to
     * switch to.
     */
    private boolean m_isFaceBack;
    private ShakeDetector mShakeDetector;
    private LinearLayout ll_pop_ms_camera_shake;
    private LinearLayout ll_pop_ms_camera_line;
    private LinearLayout ll_pop_ms_camera_focusing;
    private LinearLayout ll_pop_ms_camera_lean;
    private ImageView iv_pop_ms_camera_line;
    private TextView tv_pop_ms_camera_shake;
    private ImageView iv_pop_ms_camera_lean;
    private TextView tv_pop_ms_camera_lean;
    private TextView tv_pop_ms_camera_line;
    private ImageView iv_pop_ms_camera_focusing;
    private TextView tv_pop_ms_camera_focusing;
    private ImageView iv_pop_ms_camera_shake;
    private PopupWindow popupWindow;
    private View view;
    /**
     * Control orientation in degrees, always 0, 90, 180 or 270, set from gravity readings in
     * callBack; the tilt formula and handleBrightness both branch on it.
     */
    private float mRotation = 0;
    private CameraLayout ll_ms_camera_bottom_pro;
    private LinearLayout ll_ms_camera_zpv;
    private LinearLayout ll_ms_camera_tips;
    private ImageView iv_ms_camera_shoot_beauty;
    private InclinationView ilv_ms_camera;
    private MSGravitySensorEventListener msGravitySensorEventListener;
    private MSGridLineView msglv_line;
    /**
     * Keeps tilt-triggered focus to one request at a time; set in callBack and cleared in
     * onCaptureDeviceAutoFocusComplete.
     */
    private boolean isFoucesing;
    /**
     * Reused for the centre focus point in callBack; allocated once in initData.
     */
    private PointF pointF;
    private RectFoucsView rfv_foucs;
    private ZoomProgressView zpv_ms_camera;
    private BrightnessView bv_ms_create_pro;
    private boolean isPreview = false;
    private String videoPath;
    /**
     * True from a successful startRecording until pauseRecording or onDestroy; while set, rotation
     * updates are frozen and the shot button pauses instead of starting.
     */
    private boolean isRecording;
    /**
     * Start time of the current clip in milliseconds; the timer text, the 2 s minimum on the shot
     * button and the home-key check all measure from it.
     */
    private long currentTime;
    /**
     * Output path of the clip being recorded, built in startRecording and appended to list by
     * pauseRecording.
     */
    private String videoLocalPath;
    private RecyclerView rv_ms_camera_videofx;
    /**
     * mRotation captured when the first clip is stored; the done button derives the VideoFlag
     * extra from it.
     */
    private float firstRotation = 0;
    /**
     * Passed as the last argument of every startCapturePreview call; initView sets it to null.
     */
    private NvsRational mNvsRational;
    /**
     * Ordered paths of recorded clips; its size is shown on the shot button, and delete and the
     * home-key handler both remove from the end.
     */
    private List<String> list;
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 0;
    private String activityId;
    private String activityName;
    private CommonDialog dialog;
    /**
     * Index of the appended beauty effect, so the beauty toggle removes exactly that effect.
     */
    private int beautyCaptureIndex;
    /**
     * Whether beauty is on; changeVideoFx re-appends the beauty effect when it is set, because it
     * clears all capture effects first.
     */
    private boolean isBeauty;
    private LinearLayout linearLayout2;
    private ImageView iv_camera_videofx;


    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_ms_camera;
    }

    /**
     * The streaming context is assigned before super.onCreate, and the gravity listener is created
     * and keeps the screen awake afterwards. Camera setup itself does not run here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 再次创建的时候，需要将实例释放
        NvsContextManager.getInstance().checkRelease();
        // initView and initListener both dereference m_streamingContext, so it is assigned before
        // the base class is created.
        m_streamingContext = NvsStreamingContext.init(getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
        super.onCreate(savedInstanceState);
        // Message 4 runs init after 50 ms on a later handler turn, so the preview is connected
        // outside onCreate.
        mHandler.sendEmptyMessageDelayed(4, 50);
        msGravitySensorEventListener = new MSGravitySensorEventListener(this);
        msGravitySensorEventListener.setGravityListener(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Run from message 4: connects and possibly starts the preview, then creates the clip folder
     * so startRecording can write into it. Finally it applies the built-in "Sage" capture effect
     * as the starting look.
     */
    private void init() {
        initCamera();
        videoPath = MsCameraUtils.getVideoPath();
        File file = new File(videoPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        changeVideoFx("Sage");
    }


    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        if (actualimagecursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            img_path = actualimagecursor.getString(actual_image_column_index);
        }
        return new File(img_path);
    }

    /**
     * Returns silently when there is no capture device or the live window cannot be connected,
     * leaving the preview off. isPermissions covers camera, microphone and storage; when it
     * reports true the preview starts now, otherwise callBackSuccess starts it once the request
     * succeeds.
     */
    private void initCamera() {
        // 当前设备没有拍照设备，直接返回
        if (m_streamingContext.getCaptureDeviceCount() == 0)
            return;

        /**
         * 连接预览视窗
         **/
        boolean bRet = m_streamingContext.connectCapturePreviewWithLiveWindow(m_liveWindow);
        if (!bRet) {
            Log.d("MSCamreActivity","连接预览窗口失败");
            return;
        }

        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (isPermissions(permissions, REQUEST_CAMERA_PERMISSION_CODE, this)) {
            m_permissionGranted = true;
            startCapturePreview();
        }
    }

    /**
     * Looks up every view and, only when MSLocalMaterilManager holds data, fills the horizontal
     * effect list from the SDK's built-in capture effect names. It also resets m_permissionGranted
     * and mNvsRational.
     */
    @Override
    public void initView() {
        m_liveWindow = findViewById(R.id.liveWindow);
        ll_ms_camera_bottom_pro = findViewById(R.id.ll_ms_camera_bottom_pro);
        ll_ms_camera_zpv = findViewById(R.id.ll_ms_camera_zpv);
        linearLayout2 = findViewById(R.id.linearLayout2);
        ll_ms_camera_tips = findViewById(R.id.ll_ms_camera_tips);
        iv_camera_shan = findViewById(R.id.iv_camera_shan);
        iv_camera_back = findViewById(R.id.iv_camera_back);
        iv_ms_camera_shake = findViewById(R.id.iv_ms_camera_shake);
        iv_camera_videofx = findViewById(R.id.iv_camera_videofx);
        iv_camera_flip = findViewById(R.id.iv_camera_flip);
        iv_camera_more = findViewById(R.id.iv_camera_more);
        iv_ms_camera_done = findViewById(R.id.iv_ms_camera_done);
        iv_ms_camera_del = findViewById(R.id.iv_ms_camera_del);
        iv_ms_camera_shot = findViewById(R.id.iv_ms_camera_shot);
        tv_ms_camera_time = findViewById(R.id.tv_ms_camera_time);
        tv_ms_camera_material = findViewById(R.id.tv_ms_camera_material);
        tv_ms_camera_video = findViewById(R.id.tv_ms_camera_video);
        ilv_ms_camera = findViewById(R.id.ilv_ms_camera);
        iv_ms_camera_shoot_beauty = findViewById(R.id.iv_ms_camera_shoot_beauty);
        msglv_line = findViewById(R.id.msglv_line);
        rfv_foucs = findViewById(R.id.rfv_foucs);
        zpv_ms_camera = findViewById(R.id.zpv_ms_camera);
        bv_ms_create_pro = findViewById(R.id.bv_ms_create_pro);
        rv_ms_camera_videofx = findViewById(R.id.rv_ms_camera_videofx);

        if (MSLocalMaterilManager.getInstance().getData() != null) {
            final List<String> videofxNames = m_streamingContext.getAllBuiltinCaptureVideoFxNames();
            // "无" is put at index 0, so adapter positions map straight into videofxNames, and
            // choosing it makes changeVideoFx clear effects without appending a built-in one.
            videofxNames.add(0, "无");
            MSCameraLocalVideofxAdapter videoFxAdapter = new MSCameraLocalVideofxAdapter(this, videofxNames);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rv_ms_camera_videofx.setLayoutManager(linearLayoutManager);
            rv_ms_camera_videofx.setAdapter(videoFxAdapter);
            videoFxAdapter.setOnItemClickListener(new MSCameraLocalVideofxAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    String videofxname = videofxNames.get(position);
                    changeVideoFx(videofxname);
                }
            });
        }

        // The zoom bar spans 0 to 100, the same range handleZoom clamps the context zoom to.
        zpv_ms_camera.setMax(100);
        rfv_foucs.setOnViewTouchListener(this);
        m_permissionGranted = false;
        mNvsRational = null;
    }

    /**
     * Called with a built-in effect name or "无". Example: with isBeauty true and "Sage", the chain
     * becomes beauty then Sage; with "无", only beauty remains; with isBeauty false and "无", the
     * chain is empty.
     */
    private void changeVideoFx(String videofxname) {
        // Every capture effect appended so far is removed, and the beauty effect is appended again
        // when it is on, before the chosen one is added.
        m_streamingContext.removeAllCaptureVideoFx();
        if (isBeauty) {
            NvsCaptureVideoFx beautyFx = m_streamingContext.appendBeautyCaptureVideoFx();
            if (beautyFx != null) {
                beautyFx.setFloatVal("Strength", 0.5);
                beautyFx.setFloatVal("Whitening", 0.5);
                // Updated here so a later beauty toggle removes this new instance rather than an
                // index from before the chain was rebuilt.
                beautyCaptureIndex = beautyFx.getIndex();
            }
        }
        if (!"无".equals(videofxname)) {
            m_streamingContext.appendBuiltinCaptureVideoFx(videofxname);
        }
    }

    /**
     * Restores saved settings: starts the shake detector, shows the lean indicator and draws
     * guidelines when their preferences are on. The detector is created lazily and shared with the
     * popup shake toggle, which creates it too if missing. list is also created here.
     */
    @Override
    public void initData() {
        super.initData();
        pointF = new PointF();
        if (MSSharePreference.getInstance().getBoolean("shake", false)) {
            if (mShakeDetector == null) {
                mShakeDetector = new ShakeDetector(MSCamreActivity.this);
                // 设置监听器
                mShakeDetector.registerOnShakeListener(MSCamreActivity.this);
            }
            mShakeDetector.start();
        }

        if (MSSharePreference.getInstance().getBoolean("shoot_lean", false)) {
            ilv_ms_camera.setVisibility(View.VISIBLE);
        }

        if (MSSharePreference.getInstance().getBoolean("shoot_guideline", false)) {
            msglv_line.setHaveLine(true);
        }

        list = new ArrayList<>();

    }

    /**
     * Stops both sensors and unregisters the home-key receiver that onResume registers, so each
     * registration has one matching unregister.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 这是摇一摇时候加入的监听
        if (mShakeDetector != null) {
            mShakeDetector.stop();
        }
        if (msGravitySensorEventListener != null) {
            msGravitySensorEventListener.stop();
        }

        unregisterReceiver(mHomeKeyReceiver);
    }

    /**
     * The gravity listener starts before super.onResume and the shake detector after it. The
     * preview restarts 200 ms later through CameraPermission, only if the activity is not
     * finishing, isValid holds and the context exists. A new HomeKeyReceiver is registered on each
     * resume and released in onPause.
     */
    @Override
    protected void onResume() {
        if (msGravitySensorEventListener != null) {
            msGravitySensorEventListener.start();
        }
        super.onResume();
        if (mShakeDetector != null) {
            mShakeDetector.start();
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraPermission.checkCameraPermission(MSCamreActivity.this, new CameraPermission.OnCameraPermissionListener() {
                    @Override
                    public void onGrantResult(boolean granted) {
                        if (!isFinishing() && isValid() && m_streamingContext != null) {
                            // Uses the current device index, so the camera chosen by changeCamera
                            // is kept across a pause and resume.
                            isPreview = m_streamingContext.startCapturePreview(m_currentDeviceIndex, 3, 4, mNvsRational);
                        }

                    }
                });
            }
        }, 200);

        mHomeKeyReceiver = new HomeKeyReceiver();
        registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * 注册home键监听
     */
    private BroadcastReceiver mHomeKeyReceiver = null;

    /**
     * Reacts to the close-system-dialogs broadcast whose reason extra is "homekey". A clip being
     * recorded is paused, which appends it to list; if it ran 2000 ms or less it is removed again.
     * Example: a 1500 ms clip is dropped, and if it was the only one the activity finishes.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    if (isRecording) {
                        // Measured before pauseRecording so the length reflects the moment the key
                        // was pressed.
                        boolean quickRecording = System.currentTimeMillis() - currentTime <= 2000;
                        try {
                            pauseRecording();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (quickRecording) {
                            list.remove(list.size() - 1);
                            // 小于2秒暂停, 删除刚刚产生的片段
                            ll_ms_camera_tips.setVisibility(View.GONE);
                            if (list.size() == 0) {
                                finish();
                            } else {
                                iv_ms_camera_shot.setText(String.valueOf(list.size()));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Results go to the base class and also to CameraPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * All clickable controls share onClick, and the context reports device events such as
     * autofocus completion back to this activity. The live window receives the same context.
     */
    @Override
    public void initListener() {
        m_streamingContext.setCaptureDeviceCallback(this);
        iv_camera_videofx.setOnClickListener(this);
        iv_camera_flip.setOnClickListener(this);
        iv_camera_shan.setOnClickListener(this);
        iv_camera_more.setOnClickListener(this);
        iv_ms_camera_shot.setOnClickListener(this);
        iv_ms_camera_done.setOnClickListener(this);
        iv_ms_camera_del.setOnClickListener(this);
        iv_ms_camera_shoot_beauty.setOnClickListener(this);
        tv_ms_camera_material.setOnClickListener(this);
        iv_camera_back.setOnClickListener(this);

        m_liveWindow.setStreamingContext(m_streamingContext);
    }

    /**
     * Returns true without starting when permission has not been granted or the engine state is
     * already 1, and false only when the SDK refuses to start. Unlike the other preview calls it
     * always uses device 0 and its own flag arguments, and it sets isPreview on success.
     */
    private boolean startCapturePreview() {

        // 引擎当前不在采集预览状态时，才开启预览
        if (!m_permissionGranted || getCurrentEngineState() == 1) {
            return true;
        }

        // 开启采集预览
        boolean bRet = m_streamingContext.startCapturePreview(
                0,
                2,
                0, mNvsRational);

        if (!bRet) {
            Log.e("MSCamreActivity", "Failed to start capture preview!");
            return false;
        }

        isPreview = true;
        return true;
    }

    private int getCurrentEngineState() {
        return m_streamingContext.getStreamingEngineState();
    }

    /**
     * Stops an active recording and clears isRecording, then removes every pending handler
     * message, ending the message 3 timer loop and the delayed overlay hides. Capture effects are
     * removed, the camera permission helper is cleared and the shake listener is detached before
     * the base class is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (isRecording) {
            isRecording = false;
            m_streamingContext.stopRecording();
        }
        mHandler.removeCallbacksAndMessages(null);
        m_streamingContext.removeAllCaptureVideoFx();
        CameraPermission.clearCameraPermission();

        // 这是摇一摇时候加入的监听
        if (mShakeDetector != null) {
            mShakeDetector.stop();
            mShakeDetector.unregisterOnShakeListener(this);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Besides finishing, stops the streaming context held by MSMaterilControl when one is present.
     */
    @Override
    public void finish() {
        super.finish();
        if (MSMaterilControl.getInstance().getM_streamingContext() != null)
            MSMaterilControl.getInstance().getM_streamingContext().stop();
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int i) {

    }

    /**
     * Called by the SDK when autofocus ends: cancels it, notifies the focus view and clears
     * isFoucesing so the next tilt may trigger focus again.
     */
    @Override
    public void onCaptureDeviceAutoFocusComplete(int i, boolean b) {
        m_streamingContext.cancelAutoFocus();
        rfv_foucs.completeFouces();
        isFoucesing = false;
    }

    @Override
    public void onCaptureDevicePreviewStarted(int i) {
    }

    @Override
    public void onCaptureDeviceError(int i, int i1) {

    }

    @Override
    public void onCaptureDeviceCapsReady(int i) {

    }

    @Override
    public void onCaptureDeviceStopped(int i) {

    }

    @Override
    public void onCaptureRecordingError(int i) {

    }

    @Override
    public void onCaptureRecordingFinished(int i) {
    }


    /**
     * activityId and activityName default to empty strings and are forwarded unchanged to
     * MediaActivity or MSCreateActivity.
     */
    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        activityId = params.getString("activityId", "");
        activityName = params.getString("activityName", "");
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
     * Dispatches clicks from the top bar, the bottom recording controls and the popup rows. Each
     * popup toggle reads its saved boolean, stores the inverse, updates its row icon and colour,
     * and dismisses the popup.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_camera_flip) {
            changeCamera();
        } else if (v.getId() == R.id.iv_camera_shan) {
            // 切换闪光灯
            isChecked = !isChecked;
            m_streamingContext.toggleFlash(isChecked);
        } else if (v.getId() == R.id.iv_camera_more) {
            showPopupWindow(v);
        } else if (v.getId() == R.id.ll_pop_ms_camera_shake) {
            // The saved value is inverted first; the detector is created if initData did not
            // create it, then started or stopped to match the new value.
            boolean bool = !MSSharePreference.getInstance().getBoolean("shake", false);
            if (mShakeDetector == null) {
                mShakeDetector = new ShakeDetector(this);
                mShakeDetector.registerOnShakeListener(this);
            }
            try {
                if (bool) {
                    mShakeDetector.start();
                } else {
                    mShakeDetector.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MSSharePreference.getInstance().saveBoolean("shake", bool);
            iv_pop_ms_camera_shake.setImageResource(bool ? R.mipmap.shoot_shake_on : R.mipmap.shoot_shake_off);
            tv_pop_ms_camera_shake.setTextColor(bool ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));
            popupWindow.dismiss();
        } else if (v.getId() == R.id.ll_pop_ms_camera_line) {
            boolean bool = !MSSharePreference.getInstance().getBoolean("shoot_guideline", false);
            msglv_line.setHaveLine(bool);
            MSSharePreference.getInstance().saveBoolean("shoot_guideline", bool);
            iv_pop_ms_camera_line.setImageResource(bool ? R.mipmap.shoot_guideline_on : R.mipmap.shoot_guideline_off);
            tv_pop_ms_camera_line.setTextColor(bool ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));
            popupWindow.dismiss();
        } else if (v.getId() == R.id.iv_ms_camera_shot) {
            // A tap within 2000 ms of currentTime is ignored, so every clip stopped by this button
            // runs longer than 2 s. Example: a tap 1800 ms in does nothing, a tap at 2500 ms
            // pauses and stores the clip.
            if (!isRecording) {
                iv_ms_camera_shoot_beauty.setVisibility(View.GONE);
                startRecording();
            } else {
                if ((System.currentTimeMillis() - currentTime) <= 2000) {
                    return;
                }
                try {
                    pauseRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.iv_ms_camera_shoot_beauty) {
            // Turning beauty off removes the effect at beautyCaptureIndex; turning it on appends a
            // new one with strength and whitening of 0.5. Both branches restart the preview on the
            // current device, and isBeauty flips afterwards in either case.
            if (isBeauty) {
                iv_ms_camera_shoot_beauty.setImageResource(R.mipmap.shoot_beauty_off);
                m_streamingContext.removeCaptureVideoFx(beautyCaptureIndex);
                m_streamingContext.startCapturePreview(m_currentDeviceIndex, 3, 4, mNvsRational);
            } else {
                NvsCaptureVideoFx captureVideoFx = m_streamingContext.appendBeautyCaptureVideoFx();
                if (captureVideoFx != null) {
                    captureVideoFx.setFloatVal("Strength", 0.5);
                    captureVideoFx.setFloatVal("Whitening", 0.5);
                    iv_ms_camera_shoot_beauty.setImageResource(R.mipmap.shoot_beauty_on);
                    beautyCaptureIndex = captureVideoFx.getIndex();
                }
                m_streamingContext.startCapturePreview(m_currentDeviceIndex, 3, 4, mNvsRational);
            }
            isBeauty = !isBeauty;
        } else if (v == ll_pop_ms_camera_lean) {
            boolean bool = !MSSharePreference.getInstance().getBoolean("shoot_lean", false);
            ilv_ms_camera.setVisibility(bool ? View.VISIBLE : View.INVISIBLE);
            MSSharePreference.getInstance().saveBoolean("shoot_lean", bool);
            iv_pop_ms_camera_lean.setImageResource(bool ? R.mipmap.shoot_lean_on : R.mipmap.shoot_lean_off);
            tv_pop_ms_camera_lean.setTextColor(bool ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));
            popupWindow.dismiss();
        } else if (v == ll_pop_ms_camera_focusing) {
            // Only the preference changes here; callBack reads it on every gravity update to
            // decide whether tilting starts centre focus.
            boolean bool = !MSSharePreference.getInstance().getBoolean("shoot_focusing", false);
            MSSharePreference.getInstance().saveBoolean("shoot_focusing", bool);
            iv_pop_ms_camera_focusing.setImageResource(bool ? R.mipmap.shoot_focusing_on : R.mipmap.shoot_focusing_off);
            tv_pop_ms_camera_focusing.setTextColor(bool ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));
            popupWindow.dismiss();
        } else if (v == iv_camera_back) {
            // Clears MSLocalMaterilManager after finishing, as onBackPressed does before its
            // default handling.
            finish();
            MSLocalMaterilManager.getInstance().clear();
        } else if (v == iv_camera_videofx) {
            // The container is always made visible while the list toggles; its background is
            // transparent when the list is hidden and tinted when shown.
            linearLayout2.setVisibility(View.VISIBLE);
            if (rv_ms_camera_videofx.getVisibility() == View.VISIBLE) {
                rv_ms_camera_videofx.setVisibility(View.GONE);
                linearLayout2.setBackgroundColor(0);
            } else {
                rv_ms_camera_videofx.setVisibility(View.VISIBLE);
                linearLayout2.setBackgroundColor(getResources().getColor(R.color.c_33000000));
            }
        } else if (v == tv_ms_camera_material) {
            Intent intent = new Intent(this, MediaActivity.class);
            intent.putExtra("activityId", activityId);
            intent.putExtra("activityName", activityName);
            startActivity(intent);
            finish();
        } else if (v == iv_ms_camera_done) {
            // Every path in list is turned into MSMediaInfo, skipping paths that yield null. If
            // none succeed, a wait message is shown and nothing is sent, so the user can tap
            // again.
            Intent intent = MSCreateActivity.startGetIntentMSCreate(this);
            List<MSMediaInfo> infos = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                MSMediaInfo mediaInfo = MediaControl.getMSMediaInfo(this, list.get(i));
                if (mediaInfo != null) {
                    infos.add(mediaInfo);
                }
            }
            if (infos.size() <= 0) {
                ToastUtils.showShort("正在处理数据中，请稍候");
                return;
            }
            // VideoFlag is 4 when the first clip was taken at rotation 0 or 180, and 1 for 90 or
            // 270.
            intent.putExtra("VideoFlag", firstRotation == 0 || firstRotation == 180 ? 4 : 1);
            // The media list is written as JSON to a file named "camreData" under
            // MsCameraUtils.getSelectPath(); only that file's absolute path travels in the intent.
            intent.putExtra("extra_media_selected",
                    FileUtil.getFileFromBytes(MSJsonUtils.toJson(infos), MsCameraUtils.getSelectPath(), "camreData").getAbsolutePath());
            intent.putExtra("activityId", activityId);
            intent.putExtra("activityName", activityName);
            startActivity(intent);
            finish();
        } else if (v == iv_ms_camera_del) {
            // The dialog and its listener are built once; the listener reads list at click time,
            // so it removes whichever clip is last then. When the final clip goes, delete and done
            // hide and the material entry reappears, so delete is hidden while list is empty.
            if (dialog == null) {
                initDialog();
                dialog.setMessage("你确定要删除最后拍摄的视频?");
                dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.remove(list.size() - 1);
                        if (list.size() == 0) {
                            iv_ms_camera_del.setVisibility(View.GONE);
                            iv_ms_camera_done.setVisibility(View.GONE);
                            tv_ms_camera_material.setVisibility(View.VISIBLE);
                            iv_ms_camera_shot.setText("");
                        } else {
                            iv_ms_camera_shot.setText(String.valueOf(list.size()));
                        }
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * Clears shared material state before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        MSLocalMaterilManager.getInstance().clear();
        super.onBackPressed();

    }

    /**
     * Stops the clip and the timer loop, appends videoLocalPath to list and hands the file to
     * SingleMediaScanner. firstRotation is taken only while list is still empty, so it reflects
     * the first clip. The shot button then shows the clip count, for example 3 after the third
     * clip.
     */
    private void pauseRecording() {
        isRecording = false;
        m_streamingContext.stopRecording();
        mHandler.removeMessages(3);

        if (list.size() == 0) {
            firstRotation = mRotation;
        }
        list.add(videoLocalPath);
        new SingleMediaScanner(AppConfig.getInstance().getContext(), videoLocalPath);
        iv_ms_camera_shot.setBackgroundResource(R.mipmap.shoot_shoot);
        iv_ms_camera_shot.setText(String.valueOf(list.size()));
        iv_ms_camera_done.setVisibility(View.VISIBLE);
        iv_ms_camera_del.setVisibility(View.VISIBLE);
        tv_ms_camera_time.setVisibility(View.GONE);
        iv_ms_camera_shoot_beauty.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the delete confirmation; the left button only dismisses, and the caller attaches the
     * right button's action.
     */
    private void initDialog() {
        dialog = new CommonDialog(this, "", "删除确认", true);
        dialog.setLeftMsg(AppConfig.getInstance().getResString(R.string.cancel));
        dialog.setRightMsg(AppConfig.getInstance().getResString(R.string.delete));
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 切换前后置
     */
    private void changeCamera() {
        // The engine is stopped before the preview restarts on the other device index. Switching
        // to index 1 hides the flash button and turns the flash off; switching back to 0 shows the
        // button again but leaves isChecked false.
        m_streamingContext.stop();
        if (m_isFaceBack) {
            m_currentDeviceIndex = 0;
            m_streamingContext.startCapturePreview(m_currentDeviceIndex, 3, 4, mNvsRational);
            m_isFaceBack = false;
            iv_camera_shan.setVisibility(View.VISIBLE);

        } else {
            m_currentDeviceIndex = 1;
            m_streamingContext.startCapturePreview(m_currentDeviceIndex, 3, 4, mNvsRational);
            m_isFaceBack = true;
            iv_camera_shan.setVisibility(View.GONE);
            // 关闭闪光灯
            isChecked = false;
            m_streamingContext.toggleFlash(isChecked);
        }
    }

    /**
     * Inflates and wires the settings popup on first use only, and initPop syncs its icons with
     * the saved preferences at that time; later toggles update the cached views directly. The
     * popup is focusable, dismisses on outside touch and opens below the anchor shifted 10 dp
     * left.
     */
    private void showPopupWindow(View anchor) {
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.pop_ms_camera_setting, null);
            ll_pop_ms_camera_shake = view.findViewById(R.id.ll_pop_ms_camera_shake);
            ll_pop_ms_camera_line = view.findViewById(R.id.ll_pop_ms_camera_line);
            ll_pop_ms_camera_focusing = view.findViewById(R.id.ll_pop_ms_camera_focusing);
            ll_pop_ms_camera_lean = view.findViewById(R.id.ll_pop_ms_camera_lean);
            iv_pop_ms_camera_shake = view.findViewById(R.id.iv_pop_ms_camera_shake);
            tv_pop_ms_camera_shake = view.findViewById(R.id.tv_pop_ms_camera_shake);
            iv_pop_ms_camera_lean = view.findViewById(R.id.iv_pop_ms_camera_lean);
            tv_pop_ms_camera_lean = view.findViewById(R.id.tv_pop_ms_camera_lean);
            iv_pop_ms_camera_line = view.findViewById(R.id.iv_pop_ms_camera_line);
            tv_pop_ms_camera_line = view.findViewById(R.id.tv_pop_ms_camera_line);
            iv_pop_ms_camera_focusing = view.findViewById(R.id.iv_pop_ms_camera_focusing);
            tv_pop_ms_camera_focusing = view.findViewById(R.id.tv_pop_ms_camera_focusing);
            ll_pop_ms_camera_shake.setOnClickListener(this);
            ll_pop_ms_camera_line.setOnClickListener(this);
            ll_pop_ms_camera_focusing.setOnClickListener(this);
            ll_pop_ms_camera_lean.setOnClickListener(this);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 90));
            initPop();
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager2 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        popupWindow.showAsDropDown(anchor, -DensityUtils.dp2px(this, 10), 0);
    }

    /**
     * Each row shows its on icon and colour c_39ddf2 when its preference is true, otherwise the
     * off icon and white; all four preferences default to false.
     */
    private void initPop() {
        boolean bool = MSSharePreference.getInstance().getBoolean("shake", false);
        iv_pop_ms_camera_shake.setImageResource(bool ? R.mipmap.shoot_shake_on : R.mipmap.shoot_shake_off);
        tv_pop_ms_camera_shake.setTextColor(bool ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));
        boolean lease = MSSharePreference.getInstance().getBoolean("shoot_lean", false);
        iv_pop_ms_camera_lean.setImageResource(lease ? R.mipmap.shoot_lean_on : R.mipmap.shoot_lean_off);
        tv_pop_ms_camera_lean.setTextColor(lease ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));
        boolean guideLine = MSSharePreference.getInstance().getBoolean("shoot_guideline", false);
        iv_pop_ms_camera_line.setImageResource(guideLine ? R.mipmap.shoot_guideline_on : R.mipmap.shoot_guideline_off);
        tv_pop_ms_camera_line.setTextColor(guideLine ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));
        boolean focusing = MSSharePreference.getInstance().getBoolean("shoot_focusing", false);
        iv_pop_ms_camera_focusing.setImageResource(focusing ? R.mipmap.shoot_focusing_on : R.mipmap.shoot_focusing_off);
        tv_pop_ms_camera_focusing.setTextColor(focusing ? getResources().getColor(R.color.c_39ddf2) : getResources().getColor(R.color.white));
    }

    /**
     * Shows the shake indicator and schedules message 2 to hide it after 1000 ms. Removing the
     * pending message first restarts the delay, so repeated shakes keep the icon visible until 1 s
     * after the last one.
     */
    @Override
    public void onShake() {
        iv_ms_camera_shake.setVisibility(View.VISIBLE);
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * Handles each gravity reading: updates the lean indicator, may start centre autofocus and,
     * when not recording, picks a new control rotation.
     */
    @Override
    public void callBack(float x, float y, float z) {
        Log.i("zjd", "x:" + x + " y:" + y + " z:" + z);
        float inclination = -1;
        if (mRotation == 0 || mRotation == 180) {
            // Tilt uses the axis across the screen for the current rotation, divided by 8.
            // Example: rotation 0 and x = 4 give 0.5, which exceeds 0.2 and starts focus when
            // focusing is enabled and none is in progress.
            inclination = x / 8;
        } else {
            inclination = y / 8;
        }
        if (MSSharePreference.getInstance().getBoolean("shoot_lean", false)) {
            ilv_ms_camera.setInclination(inclination);
        }

        boolean focusing = MSSharePreference.getInstance().getBoolean("shoot_focusing", false);
        if (!isFoucesing && focusing) {
            if (Math.abs(inclination) > 0.2) {
                isFoucesing = true;
                pointF.set(rfv_foucs.getWidth() / 2, rfv_foucs.getHeight() / 2);
                rfv_foucs.setFoucsPoint(pointF);
            }
        }

        // Rotation is frozen while recording, so a clip keeps one orientation and firstRotation
        // matches how the first clip was shot.
        if (isRecording)
            return;

        // A z reading above 9 in magnitude leaves the rotation unchanged.
        if (Math.abs(z) > 9)
            return;
        // The dominant axis must exceed 6 to change rotation; weaker readings keep the previous
        // value. Example: x = 7, y = 2 gives 90; x = -7 gives 270; y = -8, x = 1 gives 180.
        if (Math.abs(x) > Math.abs(y) && Math.abs(x) > 6) {
            mRotation = x > 0 ? 90 : 270;
        } else if (Math.abs(y) > 6) {
            mRotation = y > 0 ? 0 : 180;
        }
        iv_ms_camera_shot.setRotation(mRotation);
        iv_camera_videofx.setRotation(mRotation);
        iv_camera_flip.setRotation(mRotation);
        iv_camera_shan.setRotation(mRotation);
        iv_camera_more.setRotation(mRotation);
        rfv_foucs.setRotation(mRotation);
        iv_ms_camera_shoot_beauty.setRotation(mRotation);
        ll_ms_camera_bottom_pro.setRotation(mRotation);
        // Popup rows exist only after showPopupWindow has inflated them, hence the null check.
        if (popupWindow != null) {
            ll_pop_ms_camera_shake.setRotation(mRotation);
            ll_pop_ms_camera_line.setRotation(mRotation);
            ll_pop_ms_camera_focusing.setRotation(mRotation);
            ll_pop_ms_camera_lean.setRotation(mRotation);
        }

    }

    /**
     * Focus touches from RectFoucsView are passed straight to the live window.
     */
    @Override
    public void handleFocus(float x, float y) {
        m_liveWindow.handleFocus(x, y);
    }

    /**
     * Adds the gesture value to the context's current zoom and clamps it; the compound +=
     * truncates the sum to an int. Example: zoom 50 and value 7.6 give 57; 97 plus 8 gives 105,
     * stored as 99; negative results become 0. The zoom bar hides 1 s after the last gesture via
     * message 0.
     */
    @Override
    public void handleZoom(float value) {
        int zoomProgress;
        // If the current zoom cannot be read, the gesture is ignored and neither the live window
        // nor the zoom changes.
        try {
            zoomProgress = m_streamingContext.getZoom();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        m_liveWindow.handleZoom(value);
        zoomProgress += value;
        if (zoomProgress > 100) {
            zoomProgress = 99;
        }
        if (zoomProgress < 0) {
            zoomProgress = 0;
        }
        m_streamingContext.setZoom(zoomProgress);
        zpv_ms_camera.setCurrentPosition(zoomProgress);
        ll_ms_camera_zpv.setVisibility(View.VISIBLE);
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Ignored while the zoom bar is visible, so one gesture does not drive both bars. Progress
     * runs from 0 to 24, and its direction depends on rotation: 0 and 270 add the value, 90 and
     * 180 subtract it.
     */
    @Override
    public void handleBrightness(float value) {
        if (ll_ms_camera_zpv.getVisibility() == View.VISIBLE) {
            return;
        }
        bv_ms_create_pro.setVisibility(View.VISIBLE);
        int currentProgress = bv_ms_create_pro.getCurrentPosition();
        if (mRotation == 0 || mRotation == 270) {
            currentProgress += value;
        } else if (mRotation == 90 || mRotation == 180) {
            currentProgress -= value;
        }
        if (currentProgress < 0) {
            currentProgress = 0;
        }
        if (currentProgress > 24) {
            currentProgress = 24;
        }

        // Exposure is (12 - progress) / 4 in integer division: 0 gives 3, 12 gives 0, 24 gives -3,
        // 5 gives 7 / 4 = 1, and 13 gives -1 / 4 = 0 because division truncates toward zero. The
        // four branches are identical, so exposure changes only when mRotation is one of the four
        // angles.
        if (mRotation == 0) {
            m_streamingContext.setExposureCompensation((-currentProgress + 12) / 4);
            bv_ms_create_pro.setCurrentPosition(currentProgress);
        } else if (mRotation == 90) {
            m_streamingContext.setExposureCompensation((-currentProgress + 12) / 4);
            bv_ms_create_pro.setCurrentPosition(currentProgress);
        } else if (mRotation == 180) {
            m_streamingContext.setExposureCompensation((-currentProgress + 12) / 4);
            bv_ms_create_pro.setCurrentPosition(currentProgress);
        } else if (mRotation == 270) {
            m_streamingContext.setExposureCompensation((-currentProgress + 12) / 4);
            bv_ms_create_pro.setCurrentPosition(currentProgress);
        }
        // The brightness bar hides 1 s after the last change through message 1.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 1000);

    }

    /**
     * Message codes: 0 hides the zoom bar, 1 the brightness bar, 2 the shake icon, 3 updates the
     * recording timer and 4 runs init. Messages 0 to 2 are delayed hides that callers reset by
     * removing the pending one before sending again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    ll_ms_camera_zpv.setVisibility(View.GONE);
                    break;
                case 1:
                    bv_ms_create_pro.setVisibility(View.GONE);
                    break;
                case 2:
                    iv_ms_camera_shake.setVisibility(View.INVISIBLE);
                    break;
                // Message 3 reposts itself every 1000 ms until pauseRecording or onDestroy removes
                // it. After 2000 ms the tip hides and the shot button changes, matching the point
                // from which a tap will pause the clip.
                case 3:
                    long time = System.currentTimeMillis() - currentTime;
                    tv_ms_camera_time.setText(MSTimeUtils.generateTime(time));
                    tv_ms_camera_time.setVisibility(View.VISIBLE);
                    if (time > 2000) {
                        ll_ms_camera_tips.setVisibility(View.GONE);
                        iv_ms_camera_shot.setBackgroundResource(R.mipmap.shoot_shooting);
                    }
                    mHandler.sendEmptyMessageDelayed(3, 1000);
                    break;
                case 4:
                    init();
                    break;
            }
        }
    };

    /**
     * The clip name comes from DateFormat.getCurrentTime(), and any file already at that path is
     * deleted first. On failure a toast is shown and no state changes, so the button stays ready
     * to start. On success isRecording is set, the timer loop begins and the done, delete and
     * material controls hide until the clip is paused.
     */
    private void startRecording() {
        currentTime = System.currentTimeMillis();
        videoLocalPath = videoPath + DateFormat.getCurrentTime() + ".mp4";
        File file = new File(videoLocalPath);
        if (file.exists()) {
            file.delete();
        }
        boolean startRecording = m_streamingContext.startRecording(videoLocalPath);
        if (!startRecording) {
            ToastUtils.showShort("录制失败请重试");
            return;
        }
        // Taken again after startRecording returns, so the 2 s checks count from when recording
        // actually began.
        currentTime = System.currentTimeMillis();
        iv_ms_camera_shot.setBackgroundResource(R.mipmap.shoot_shooting_grey);
        isRecording = true;
        mHandler.sendEmptyMessage(3);
        ll_ms_camera_tips.setVisibility(View.VISIBLE);
        tv_ms_camera_video.setVisibility(View.GONE);
        tv_ms_camera_material.setVisibility(View.GONE);
        iv_ms_camera_done.setVisibility(View.GONE);
        iv_ms_camera_del.setVisibility(View.GONE);
        iv_ms_camera_shot.setText("");
    }

    /**
     * Marks permission as granted and starts the preview that initCamera could not start yet.
     */
    @Override
    public void callBackSuccess(int requestCode) {
        m_permissionGranted = true;
        startCapturePreview();
    }

    /**
     * Without the requested permissions the screen shows a toast and closes.
     */
    @Override
    public void callBackFail(int requestCode) {
        ToastUtils.showShort("请开启拍照权限");
        finish();
    }
}
