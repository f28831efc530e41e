/*
 * Fetches splash screens, ad status and a cached launch video for the start screen, and sends
 * results back through StartController. The launch-video path makes two requests: phase 0 reads
 * the stored version into mVersion, phase 1 compares it with the server's version and may start a
 * download, and the download listener's success() saves the file path and mVersion. One
 * SharedPreferences file, PREFERENCES_FIRST, holds the video path, its version and the
 * first-launch flag. Splash and ad requests both describe the screen as tall (3) or normal (1)
 * using the same aspect-ratio test.
 */
package com.veltatix.start;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.veltatix.app.dto.ADStatusReq;
import com.veltatix.app.dto.ADStatusResp;
import com.veltatix.app.dto.SplashItemN;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.start.dto.LanchVideoResp;
import com.veltatix.start.dto.StartSplashResp;
import com.veltatix.user.UserInfo;
import com.veltatix.util.CollectionUtils;
import com.veltatix.util.MSUtils;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SettingParamsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Of the download callbacks, only success does anything: it stores the local path and the version
 * of the downloaded launch video.
 */
public class StartModel implements DownLoadFile.IDownLoadListener {

    private Context mContext;
    private StartController mController;
    public static final String PREFERENCES_FIRST = "preferences_first";
    public static final String PREFERENCES_FIRST_VIDEO = "preferences_first_video";
    public static final String PREFERENCES_FIRST_VIDEO_VERSION = "preferences_first_video_version";
    public static final String PREFERENCES_FIRST_IN = "preferences_first_in";
    public static final String PREFERENCES_ANONYMOUSUSERID = "preferences_anonymoususerid";
    public static final String ANONYMOUSUSERID = "anonymoususerid";
    /**
     * Version of the launch video being compared or downloaded. The value -1 means no version is
     * known, so any server version above -1 counts as newer.
     */
    private int mVersion = -1;

    public StartModel(Context context, StartController controller) {
        this.mContext = context;
        this.mController = controller;
    }

    private boolean isPad(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masks out the screen size class; 3 and above is Configuration.SCREENLAYOUT_SIZE_LARGE or
        // XLARGE, which counts as a pad.
        return ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 0x00000003);
    }

    /**
     * Returns true for tall phone screens only. Pads and devices before Lollipop always return
     * false, as does a missing WindowManager.
     */
    private boolean isFullScreen(Context context) {
        if (isPad(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        } else {
            Display d = wm.getDefaultDisplay();
            Point point = new Point();
            d.getRealSize(point);
            float max = point.x;
            float min = point.y;
            int width = point.x;
            int height = point.y;
            // The sides are swapped so that max is the long side in either orientation. For
            // example, 1080x2160 gives 2160/1080 = 2.0 and counts as full screen, while 1080x1920
            // gives 1.78 and does not.
            if (width < height) {
                min = width;
                max = height;
            }
            return max / min >= 1.97f;
        }
    }

    public void getSplash(final int requestCode) {
        final Map<String, String> param = new HashMap<>();
        param.put("splashType", "2");
        param.put("deviceType", isFullScreen(mContext) ? "3" : "1");
        param.put("command", "getSplash");
        MSHttpClient.getHttp("/splash/", param, StartSplashResp.class, new IUICallBack<StartSplashResp>() {
            @Override
            public void onSuccessUIThread(StartSplashResp startSplashResp, int requestCode) {
                // A reply counts as success only when errNo is 0 and the list is non-empty. Any
                // other reply is reported as a failure with errNo -2 and the server's errString.
                if (startSplashResp.errNo == 0 && startSplashResp.splashList != null && startSplashResp.splashList.size() > 0) {
                    mController.onSuccessUIThread(startSplashResp.splashList, requestCode);
                } else {
                    mController.onFailUIThread(startSplashResp.errString, requestCode, -2);
                }
            }

            @Override
            public void onFailUIThread(String errString, int requestCode, int errNo) {
                mController.onFailUIThread(errString, requestCode, errNo);
            }
        }, requestCode, requestCode);
    }



    /**
     * Runs in two phases. Code 0 records the stored video's version in mVersion and then issues
     * code 1, which decides whether to download. If code 0 finds no launch video, the cached file
     * is deleted and the stored path is cleared.
     */
    public void getSecondVideo(final int requestCode) {
        Map<String, String> parser = new HashMap<>();
        parser.put("command", "getLaunchVideo");
        MSHttpClient.getHttp("/launchvideo/", parser, LanchVideoResp.class, new IUICallBack<LanchVideoResp>() {
            @Override
            public void onSuccessUIThread(LanchVideoResp lanchVideoResp, int type) {
                if (type == 0) {
                    if (lanchVideoResp.getLaunchVideoInfo() != null) {
                        // The stored version defaults to -1 when none was saved, so a first
                        // download always counts as newer.
                        mVersion = mContext.getSharedPreferences(PREFERENCES_FIRST, Context.MODE_PRIVATE).getInt(PREFERENCES_FIRST_VIDEO_VERSION, -1);
                    }
                    // Phase 1 is issued even when no launch video exists. In that case it finds no
                    // info and does nothing.
                    getSecondVideo(1);
                    if (lanchVideoResp.getLaunchVideoInfo() == null) {
                        // The file is deleted only when a path is stored and the downloader
                        // reports having it. The stored path is cleared in both cases, but the
                        // stored version stays.
                        if (!TextUtils.isEmpty(getSecondVideoUrl()) && DownLoadFile.getInstance().isHaveFile(getSecondVideoUrl())) {
                            File file = new File(getSecondVideoUrl());
                            if (file.exists())
                                file.delete();

                        }
                        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCES_FIRST, Context.MODE_PRIVATE).edit();
                        editor.putString(PREFERENCES_FIRST_VIDEO, "");
                        editor.commit();
                    }
                } else if (1 == type) {
                    if (lanchVideoResp.errNo == 0 && lanchVideoResp.getLaunchVideoInfo() != null) {
                        // Any one of these conditions starts a download; success() then stores the
                        // new path and version.
                        if (lanchVideoResp.getLaunchVideoInfo().getVersion() > mVersion ||
                                TextUtils.isEmpty(getSecondVideoUrl()) || !DownLoadFile.getInstance().isHaveFile(lanchVideoResp.getLaunchVideoInfo().getFileUrl())) {
                            // mVersion is set before the download starts so that success() saves
                            // the new version. For example, with 3 stored and 4 on the server, 4 >
                            // 3 starts the download and success() writes 4.
                            mVersion = lanchVideoResp.getLaunchVideoInfo().getVersion();
                            DownLoadFile.getInstance().downLoadFile(lanchVideoResp.getLaunchVideoInfo().getFileUrl(), StartModel.this);
                        }
                    }

                }
            }

            @Override
            public void onFailUIThread(String errorMessage, int type, int errorNum) {
                // A failure in phase 0 still goes on to phase 1. A failure in phase 1 is reported
                // to the controller with request code 1.
                if (type == 0) {
                    getSecondVideo(1);
                } else {
                    mController.onFailUIThread(errorMessage, type, errorNum);
                }
            }
        }, requestCode, requestCode);
    }



    @Override
    public void start(int requestCode) {

    }

    @Override
    public void progress(long downFileLength, long totalFileLength, int requestCode) {

    }

    @Override
    public void stop(int requestCode) {

    }

    @Override
    public void success(FileInfo fileInfo, int requestCode) {
        // Path and version are written together, so the version always belongs to the file just
        // stored. mVersion holds whatever the last phase 1 set.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCES_FIRST, Context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCES_FIRST_VIDEO, fileInfo.getDownFilePath());
        editor.putInt(PREFERENCES_FIRST_VIDEO_VERSION, mVersion);
        editor.commit();
    }

    @Override
    public void fail(String errString, int requestCode) {

    }

    /**
     * Returns true only the first time it is called for this preferences file, because it writes
     * false at once. A second call returns false, so call it only where first launch is decided.
     */
    public boolean getIsFirst() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_FIRST,
                Context.MODE_PRIVATE);
        boolean bool = preferences.getBoolean(PREFERENCES_FIRST_IN, true);
        if (bool) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PREFERENCES_FIRST_IN, false);
            editor.commit();
        }
        return bool;
    }

    /**
     * Returns the empty string when no launch video path is stored.
     */
    public String getSecondVideoUrl() {
        return mContext.getSharedPreferences(PREFERENCES_FIRST, Context.MODE_PRIVATE)
                .getString(PREFERENCES_FIRST_VIDEO, "");
    }

    public void statisticalSplash(String commond, int splashId) {
        Map<String, String> parser =new HashMap<>();
        parser.put("command", commond);
        // Logged-in users are identified by userId with an empty GUID, and anonymous users by the
        // anonymous id with an empty userId. The reply is ignored either way.
        if (UserInfo.getUser().isLogin()) {
            parser.put("userId", UserInfo.getUser().getUserId());
            parser.put("GUID", "");
        } else {
            parser.put("userId", "");
            parser.put("GUID", MSUtils.getAnonymousUserId());
        }
        parser.put("platform", "1");
        parser.put("splashId", String.valueOf(splashId));
        MSHttpClient.getHttp("/splash/", parser, PublicResp.class, new IUICallBack<PublicResp>() {
            @Override
            public void onSuccessUIThread(PublicResp publicResp, int i) {

            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {

            }
        });
    }

    public void getAdStatus() {
        ADStatusReq req = new ADStatusReq();
        req.setTypes("flashscreen,splashscreen,followlist,hotlist,mypage");
        req.setEdition(NvDeviceInfoUtils.getPackageVersionName());
        req.setMarket(NvDeviceInfoUtils.getMarket());
        req.setDevice_type(isFullScreen(mContext) ? 3 : 1);
        req.setSplash_type(2);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v3/marketadvertise/status", req, ADStatusResp.class,
                new IUICallBack<ADStatusResp>() {
            @Override
            public void onSuccessUIThread(ADStatusResp adStatusResp, int requestCode) {
                List<com.veltatix.app.dto.SplashItemN> splashes = new ArrayList<SplashItemN>();
                // An error code, missing data or an ad flag of 0 turns ads off. The controller
                // then receives a null list with type -1, the same as a request failure.
                if (adStatusResp.error != 0 || adStatusResp.data == null || adStatusResp.data.getAd() == 0) {
                    SettingParamsUtils.getInstance().putBoolean("displayAD", false);
                    if (mController != null) {
                        mController.adStatus(null, -1);
                    }
                } else {
                    // The server's splashes are copied into a new list, which stays empty if the
                    // server sent none, so the view never receives null here.
                    if (!CollectionUtils.isEmpty(adStatusResp.data.getSplashes())) {
                        splashes.addAll(adStatusResp.data.getSplashes());
                    }
                    SettingParamsUtils.getInstance().putBoolean("displayAD", true);
                    mController.adStatus(splashes, adStatusResp.data.getType());
                }
            }

            @Override
            public void onFailUIThread(String s, int i, int i1) {
                SettingParamsUtils.getInstance().putBoolean("displayAD", false);
                if (mController != null) {
                    mController.adStatus(null, -1);
                }
            }
        });
    }
}
