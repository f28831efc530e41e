/*
 * Shows a bottom-anchored grid of share targets and sends the tapped one to the matching share
 * flow: WeChat (chat, timeline or applet), Weibo, QQ or QQ zone, copy link, save to gallery,
 * in-app share, Douyin or exclusive share. The static start methods pack the share parameters into
 * Intent extras; onCreate reads them back, initView builds the list with getShareAppInfos, and an
 * item tap stores lastShareInfo and calls gotoShare. Image downloads report through a weakly held
 * listener into success/fail(FileInfo...), which then call shareResult. Third-party results arrive
 * through the IShareResult methods, and the isFinishTask/isFinishShare flags they set are reported
 * in onStop.
 */
package com.veltatix.share.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.wxapi.WXEntryActivity;
import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.channel.model.ChannelInfo;
import com.veltatix.share.ExclusiveShareActivity;
import com.veltatix.share.ShareSuccessEvent;
import com.veltatix.share.ShareToOtherActivity;
import com.veltatix.share.dto.ShareToOther;
import com.veltatix.share.model.ExclusiveShareModel;
import com.veltatix.share.model.ExclusiveShareTrialResp;
import com.veltatix.share.sina.weibo.NvSinaWeiboClient;
import com.veltatix.share.sina.weibo.SinaWeiboShareActivity;
import com.veltatix.share.tencent.qq.NvTencentQQClient;
import com.veltatix.share.tencent.qq.QQAuthorizeActivity;
import com.veltatix.share.tencent.wechat.NvTencentWechatClient;
import com.veltatix.share.utils.NvShareUtils;
import com.veltatix.share.utils.ShareViewController;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.BuyEnterpriseMemberActivity;
import com.veltatix.user.account.luckydraw.LuckyDrawController;
import com.veltatix.user.tasklist.TaskListModel;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DialogUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.vitality.VitalityModel;
import com.veltatix.widget.ShareDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.utils.SingleMediaScanner;

import org.greenrobot.eventbus.EventBus;

public class ShareView extends BaseAcivity implements IShareCallBack, View.OnClickListener,IShareResult {
    private static final String TAG = "ShareView";
    private TextView share_cancel_tv;
    private GridView gd_share;
    /**
     * Entries shown in the grid, in display order; the item listener indexes this list by grid
     * position, so it must stay the same list that was handed to the adapter.
     */
    private List<ShareInfo> shareInfos;
    private boolean isSupport;
    private int theme;
    /**
     * Set back to true at the start of getShareAppInfos so that only the first Weibo resolver
     * found produces an entry.
     */
    private boolean isSinaFirst;
    /**
     * Same as isSinaFirst but for QQ; the first QQ resolver also turns on the QQ zone entry.
     */
    private boolean isQQFirst;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImageUrl;
    private String videoUserName;
    private String videoUserId;
    private String videoUserImage;
    private String videoId;
    /**
     * Set by the grid click before gotoShare runs; shareResult and the result callbacks read its
     * target package and scene, so shareResult needs it to be non-null.
     */
    private ShareInfo lastShareInfo;
    private String appName;
    /**
     * True only when a QQ entry was added, which then adds a QQ zone entry just before it.
     */
    private boolean isShowQQzone;
    /**
     * Set to true in getShareAppInfos, so the applet entry is always placed first in the list.
     */
    private boolean isShowApplet;

    /**
     * Starts the sheet with a pageType, which turns on the analytics event in gotoShare when it is
     * above zero; FLAG_ACTIVITY_NEW_TASK allows a non-Activity context to be passed.
     */
    public static void start(Context mContext,int theme,boolean isSupport,String shareTitle,
                                     String shareContent,String shareUrl,String shareImageUrl,int pageType){
        Intent intent = new Intent(mContext,ShareView.class);
        intent.putExtra("share_theme",theme);
        intent.putExtra("copy_support",isSupport);
        intent.putExtra("shareTitle",shareTitle);
        intent.putExtra("shareContent",shareContent);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("shareImageUrl",shareImageUrl);
        intent.putExtra("pageType",pageType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    /**
     * Variant without pageType, so onCreate falls back to -1 and gotoShare sends no analytics
     * event.
     */
    public static void start(Context mContext,int theme,boolean isSupport,String shareTitle,
                             String shareContent,String shareUrl,String shareImageUrl){
        Intent intent = new Intent(mContext,ShareView.class);
        intent.putExtra("share_theme",theme);
        intent.putExtra("copy_support",isSupport);
        intent.putExtra("shareTitle",shareTitle);
        intent.putExtra("shareContent",shareContent);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("shareImageUrl",shareImageUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Also passes activity_name, which gotoShare reports as the active title in the analytics
     * event.
     */
    public static void startPageType(Context mContext,int theme,boolean isSupport,String activity_name
                                    ,String shareTitle, String shareContent, String shareUrl, String shareImageUrl, int pageType){

        Intent intent = new Intent(mContext, ShareView.class);
        intent.putExtra("share_theme",theme);
        intent.putExtra("copy_support",isSupport);
        intent.putExtra("shareTitle",shareTitle);
        intent.putExtra("shareContent",shareContent);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("shareImageUrl",shareImageUrl);
        intent.putExtra("pageType",pageType);
        intent.putExtra("activity_name",activity_name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Fixes pageType to 31, which gotoShare reports as a user share; isUserPage switches the Weibo
     * text to the user-page wording.
     */
    public static void startUserPage(Context mContext,int theme,boolean isSupport,String shareTitle,
                                     String shareContent,String shareUrl,String shareImageUrl,boolean isUserPage){
        Intent intent = new Intent(mContext,ShareView.class);
        intent.putExtra("share_theme",theme);
        intent.putExtra("copy_support",isSupport);
        intent.putExtra("shareTitle",shareTitle);
        intent.putExtra("shareContent",shareContent);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("shareImageUrl",shareImageUrl);
        intent.putExtra("isUserPage",isUserPage);
        intent.putExtra("pageType",31);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /**
     * Only delegates to the superclass.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Video share: isSupportInternal adds the in-app entry, showExclusive adds the exclusive entry
     * (and Douyin when installed), and videoId is needed for Douyin and for share-count reporting
     * in onStop. No pageType is passed, so analytics stay off.
     */
    public static void start(Context mContext,int theme,boolean isSupport,String shareTitle,
                             String shareContent,String shareUrl,String videoCommonImagePath, boolean isSupportInternal,
                             String videoUserName,String videoUserImage,String videoUserId,int sharePage,String videoId, boolean showExclusive){
        Intent intent = new Intent(mContext, ShareView.class);
        intent.putExtra("share_theme",theme);
        intent.putExtra("copy_support",isSupport);
        intent.putExtra("shareTitle",shareTitle);
        intent.putExtra("shareContent",shareContent);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("shareImageUrl",videoCommonImagePath);
        intent.putExtra("videoUserId", videoUserId);
        intent.putExtra("videoUserName", videoUserName);
        intent.putExtra("videoUserImage", videoUserImage);
        intent.putExtra("Support_Internal", isSupportInternal);
        intent.putExtra("sharePage", sharePage);
        intent.putExtra("videoId", videoId);
        intent.putExtra("showExclusive", showExclusive);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /**
     * Same as the video variant plus analytics and channel data; a null channelInfo leaves
     * channelId and channelName unset, so the applet URL built in shareResult then carries
     * channelId=0 and nochannelindex=0.
     */
    public static void start(Context mContext,int theme,boolean isSupport,String shareTitle,
                             String shareContent,String shareUrl,String videoCommonImagePath, boolean isSupportInternal,
                             String videoUserName,String videoUserImage,String videoUserId,int sharePage,String videoId,
                             boolean showExclusive, String videoDesc, boolean isEmptyDesc, int pageType, String videoUrl, ChannelInfo channelInfo){
        Intent intent = new Intent(mContext, ShareView.class);
        intent.putExtra("share_theme",theme);
        intent.putExtra("copy_support",isSupport);
        intent.putExtra("shareTitle",shareTitle);
        intent.putExtra("shareContent",shareContent);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("shareImageUrl",videoCommonImagePath);
        intent.putExtra("videoUserId", videoUserId);
        intent.putExtra("videoUserName", videoUserName);
        intent.putExtra("videoUserImage", videoUserImage);
        intent.putExtra("Support_Internal", isSupportInternal);
        intent.putExtra("sharePage", sharePage);
        intent.putExtra("videoId", videoId);
        intent.putExtra("showExclusive", showExclusive);
        intent.putExtra("videoDesc", videoDesc);
        intent.putExtra("isEmptyDesc", isEmptyDesc);
        intent.putExtra("pageType", pageType);
        if (channelInfo != null){
            intent.putExtra("channelId", channelInfo.getId());
            intent.putExtra("channelName", channelInfo.getName());
        }
        intent.putExtra("videoUrl", videoUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Video variant with analytics but no channel, so the applet URL always uses channelId=0 and
     * nochannelindex=0.
     */
    public static void start(Context mContext,int theme,boolean isSupport,String shareTitle,
                             String shareContent,String shareUrl,String videoCommonImagePath, boolean isSupportInternal,
                             String videoUserName,String videoUserImage,String videoUserId,int sharePage,String videoId,
                             boolean showExclusive, String videoDesc, boolean isEmptyDesc, int pageType, String videoUrl){
        Intent intent = new Intent(mContext, ShareView.class);
        intent.putExtra("share_theme",theme);
        intent.putExtra("copy_support",isSupport);
        intent.putExtra("shareTitle",shareTitle);
        intent.putExtra("shareContent",shareContent);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("shareImageUrl",videoCommonImagePath);
        intent.putExtra("videoUserId", videoUserId);
        intent.putExtra("videoUserName", videoUserName);
        intent.putExtra("videoUserImage", videoUserImage);
        intent.putExtra("Support_Internal", isSupportInternal);
        intent.putExtra("sharePage", sharePage);
        intent.putExtra("videoId", videoId);
        intent.putExtra("showExclusive", showExclusive);
        intent.putExtra("videoDesc", videoDesc);
        intent.putExtra("isEmptyDesc", isEmptyDesc);
        intent.putExtra("pageType", pageType);
        intent.putExtra("videoUrl", videoUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * isShareImage skips the resize suffix in onCreate, sends QQ through the image download, and
     * moves task crediting to the success callback.
     */
    public static void start(Context mContext,int theme,boolean isSupport,String shareTitle,
                             String shareContent,String shareUrl,String shareImageUrl, boolean isShareImage){
        Intent intent = new Intent(mContext,ShareView.class);
        intent.putExtra("share_theme",theme);
        intent.putExtra("copy_support",isSupport);
        intent.putExtra("shareTitle",shareTitle);
        intent.putExtra("shareContent",shareContent);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("shareImageUrl",shareImageUrl);
        intent.putExtra("isShareImage",isShareImage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * isShareYearImage marks the shared image as the year summary; it keeps the image URL
     * unchanged and adds a download entry when no local path is given.
     */
    public static void startYear(Context mContext,int theme,boolean isSupport,String shareTitle,
                                 String shareContent,String shareUrl,String shareImageUrl, boolean isShareYearImage){
        Intent intent = new Intent(mContext,ShareView.class);
        intent.putExtra("share_theme",theme);
        intent.putExtra("copy_support",isSupport);
        intent.putExtra("shareTitle",shareTitle);
        intent.putExtra("shareContent",shareContent);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("shareImageUrl",shareImageUrl);
        intent.putExtra("isShareYearImage",isShareYearImage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * A non-null localImagePath makes WeChat, Weibo and QQ share straight from that file, and
     * makes the download entry save it without fetching anything.
     */
    public static void startYear(Context mContext,int theme,boolean isSupport,String shareTitle,
                                 String shareContent,String shareUrl,String shareImageUrl, boolean isShareYearImage
    ,String localImagePath,String activityId,int fromWhere){
        Intent intent = new Intent(mContext,ShareView.class);
        intent.putExtra("share_theme",theme);
        intent.putExtra("copy_support",isSupport);
        intent.putExtra("shareTitle",shareTitle);
        intent.putExtra("shareContent",shareContent);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("shareImageUrl",shareImageUrl);
        intent.putExtra("isShareYearImage",isShareYearImage);
        intent.putExtra("localImagePath",localImagePath);
        intent.putExtra("activityId",activityId);
        intent.putExtra("fromWhere",fromWhere);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * onlyWx limits the grid to WeChat entries in two columns and closes the sheet after a
     * successful share.
     */
    public static void start(Context mContext,int theme,boolean isSupport,String shareTitle,
                             String shareContent,String shareUrl,String shareImageUrl, boolean isShareImage,
                             boolean onlyWx){
        Intent intent = new Intent(mContext,ShareView.class);
        intent.putExtra("share_theme",theme);
        intent.putExtra("copy_support",isSupport);
        intent.putExtra("shareTitle",shareTitle);
        intent.putExtra("shareContent",shareContent);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("shareImageUrl",shareImageUrl);
        intent.putExtra("isShareImage",isShareImage);
        intent.putExtra("onlyWx",onlyWx);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * shareImageId is a drawable resource; when it is not -1, WeChat and Weibo skip the download
     * and share that resource. A fromWhere of TYPE_LUCKYDRAW makes the result callbacks add a
     * lucky-draw chance.
     */
    public static void startLocalImage(Context mContext,int theme,boolean isSupport,String shareTitle,
                             String shareContent,String shareUrl,int shareImageId,String shareImageUrl,int fromWhere){
        Intent intent = new Intent(mContext,ShareView.class);
        intent.putExtra("share_theme",theme);
        intent.putExtra("copy_support",isSupport);
        intent.putExtra("shareTitle",shareTitle);
        intent.putExtra("shareContent",shareContent);
        intent.putExtra("shareUrl",shareUrl);
        intent.putExtra("shareImageId",shareImageId);
        intent.putExtra("shareImageUrl",shareImageUrl);
        intent.putExtra("fromWhere",fromWhere);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * True only while the download entry's fetch is pending; success/fail read it to choose
     * between saving to the gallery and continuing a share, and then reset it.
     */
    private boolean isDownLoad = false;

    /**
     * 是否是仅仅分享到微信
     */
    private boolean onlyWx;

    private int sharePage;

    /**
     * -1 means no drawable resource was passed.
     */
    private int shareImageId = -1;

    /**
     * Compared with TYPE_LUCKYDRAW in the result callbacks; -1 when not passed.
     */
    private int fromWhere = -1;

    /**
     * 图片分享
     */
    private boolean isShareImage;
    private boolean isSupportInternal;
    private TextView share_title_tv;

    /**
     * 是否是年度总结图片
     */
    private boolean isShareYearImage;

    /**
     * Value of fromWhere that makes success, and WeChat fail or cancel, call
     * LuckyDrawController.addNumberByShare.
     */
    public static int TYPE_LUCKYDRAW = 1;
    public static int TYPE_TALK_NIAN = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, and setTheme before
        // super.onCreate, so all extras are read and the theme is chosen first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        theme = getIntent().getIntExtra("share_theme", ShareContants.White_Theme);
        sharePage = getIntent().getIntExtra("sharePage", 0);
        isSupport = getIntent().getBooleanExtra("copy_support",false);
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareContent = getIntent().getStringExtra("shareContent");
        shareUrl = getIntent().getStringExtra("shareUrl");
        shareImageId = getIntent().getIntExtra("shareImageId",-1);
        fromWhere = getIntent().getIntExtra("fromWhere",-1);
        shareImageUrl = getIntent().getStringExtra("shareImageUrl");
        activityName = getIntent().getStringExtra("activity_name");
        isShareImage = getIntent().getBooleanExtra("isShareImage",false);
        isShareYearImage = getIntent().getBooleanExtra("isShareYearImage",false);
        // Network images for link shares are forced to a 600-pixel-wide JPEG; for example
        // "a.jpg?imageView2/2/w/200" is cut to "a.jpg" and becomes
        // "a.jpg?imageView2/2/format/jpg/w/600". Image and year-image shares keep the URL
        // unchanged.
        if (!isShareImage && !isShareYearImage && !TextUtils.isEmpty(shareImageUrl)){
            if (shareImageUrl.contains("?imageView2/2")){
                shareImageUrl = shareImageUrl.substring(0, shareImageUrl.indexOf("?imageView2/2"));
            }
            shareImageUrl = shareImageUrl + "?imageView2/2/format/jpg/w/600";
        }
        isSupportInternal = getIntent().getBooleanExtra("Support_Internal", false);
        videoUserImage = getIntent().getStringExtra("videoUserImage");
        videoUserName = getIntent().getStringExtra("videoUserName");
        videoUserId = getIntent().getStringExtra("videoUserId");
        videoId = getIntent().getStringExtra("videoId");
        onlyWx = getIntent().getBooleanExtra("onlyWx",false);
        isShowExclusive = getIntent().getBooleanExtra("showExclusive", false);
        videoDesc = getIntent().getStringExtra("videoDesc");
        isEmptyDesc = getIntent().getBooleanExtra("isEmptyDesc", false);
        pageType = getIntent().getIntExtra("pageType", -1);
        channelId = getIntent().getStringExtra("channelId");
        channelName = getIntent().getStringExtra("channelName");
        isUserPage = getIntent().getBooleanExtra("isUserPage",false);
        localImagePath = getIntent().getStringExtra("localImagePath");
        activityId = getIntent().getStringExtra("activityId");
        // Starts as the caller's local file and is replaced by the downloaded file path once a
        // download finishes; the WeChat and QQ clients receive it.
        shareImageLocalUrl = localImagePath;
        appName = getString(R.string.app_name);
        videoUrl = getIntent().getStringExtra("videoUrl");
        // The two older theme ids are mapped to their newer equivalents; any other id is applied
        // as passed.
        if(theme == ShareContants.White_Theme){
            theme = ShareContants.White_Theme_New;
        }else if(theme == ShareContants.Black_Theme){
            theme = ShareContants.Black_Theme_New;
        }
        setTheme(theme);
        super.onCreate(savedInstanceState);
    }

    private boolean isShowExclusive;
    private String videoDesc;
    private boolean isEmptyDesc;
    private String shareImageLocalUrl;
    private String localImagePath;
    private int shareCount;
    private String videoUrl;
    private String activityName;
    private String channelId;
    private String channelName;
    private int pageType = -1;

    @Override
    public void initView() {
        gd_share = findViewById(R.id.gd_share);
        share_title_tv = findViewById(R.id.share_title_tv);
        // Four 60dp cells leave five equal gaps; at 1080px wide and density 3 each cell is 180px,
        // so the gap is (1080 - 720) / 5 = 72px, used as the side margins and the spacing between
        // columns.
        int screenWidth = DisplayMetricsUtils.getScreenWidth(this);
        int defaultSpace = DensityUtils.dp2px(this, 60);
        int space = (screenWidth - defaultSpace * 4) / 5;
        gd_share.setHorizontalSpacing(space);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gd_share.getLayoutParams();
        // With onlyWx the grid is 150dp wide, centred, two columns and without margins, which fits
        // the two WeChat entries.
        if(onlyWx){
            layoutParams.setMargins(0,0,0,0);
            layoutParams.width = DensityUtils.dp2px(this,150);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            gd_share.setNumColumns(2);
            share_title_tv.setText(getString(R.string.share_title_x));
        }else {
            layoutParams.setMargins(space,0,space,0);
            gd_share.setNumColumns(4);
            share_title_tv.setText(getString(R.string.share_title));
        }
        gd_share.setLayoutParams(layoutParams);
        share_cancel_tv = findViewById(R.id.share_cancel_tv);
        shareInfos = getShareAppInfos();
        // The list always holds at least the applet entry, so in practice the adapter is always
        // set.
        if(shareInfos != null && shareInfos.size() > 0){
            ShareViewAdapter shareViewAdapter = new ShareViewAdapter(this, shareInfos);
            gd_share.setAdapter(shareViewAdapter);
        }
        // Pins the window to the bottom at full width and content height, and removes decor
        // padding so the sheet reaches the screen edges.
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
    }

    @Override
    public void initListener() {
        super.initListener();
        share_cancel_tv.setOnClickListener(this);
        gd_share.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped entry before gotoShare, since shareResult and the result
                // callbacks read it later.
                lastShareInfo = shareInfos.get(position);
                gotoShare();
            }
        });
        // Registers this activity as the result receiver of the three SDK result activities;
        // onDestroy clears them again.
        WXEntryActivity.setiShareResult(this);
        QQAuthorizeActivity.setiShareResult(this);
        SinaWeiboShareActivity.setiShareResult(this);
        // The listener holds this activity only weakly and passes results to
        // success/fail(FileInfo, int).
        downListener = new ShareViewDownLoadListener(this);
    }

    private DownLoadFile.IDownLoadListener downListener;

    /**
     * Set when a share starts or succeeds, and read and reset in onStop, so the reports go out
     * after the user has left for the target app.
     */
    boolean isFinishTask = false;
    boolean isFinishShare = false;

    @Override
    protected void onResume() {
        // The trial count is fetched again on every resume so the exclusive entry sees the current
        // value; the loading dialog left open by a share is dismissed on return.
        super.onResume();
        ExclusiveShareModel.getTrialShareCount(trialRespIUICallBack);
        dissmissLoaddingDialog(2);
    }

    IUICallBack<ExclusiveShareTrialResp> trialRespIUICallBack = new IUICallBack<ExclusiveShareTrialResp>() {
        @Override
        public void onSuccessUIThread(ExclusiveShareTrialResp data, int taskCode) {
            // Only shareCount changes; on failure the previous value stays, which starts at 0 and
            // therefore leads the exclusive entry to the membership dialog.
            shareCount = data.data.getTrial_times();
        }

        @Override
        public void onFailUIThread(String errMsg, int errCode, int taskCode) {

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each flag is cleared after it is reported so a later stop does not report the same share
        // again.
        if (isFinishTask){
            VitalityModel.finishTaskV3(TaskListModel.share, videoId);
            isFinishTask = false;
        }
        // The asset share count and ShareSuccessEvent need a videoId; without one the flag stays
        // set.
        if (isFinishShare && !TextUtils.isEmpty(videoId)){
            VitalityModel.addAssetShareCount(videoId);
            ShareSuccessEvent event = new ShareSuccessEvent();
            event.setVideoId(videoId);
            EventBus.getDefault().post(event);
            isFinishShare = false;
        }
    }

    private boolean isUserPage;
    private String activityId;

    private void gotoShare(){
        String shareToAppName = lastShareInfo.getShareToAppName();
        // Analytics are sent only for pageType > 0; the if-chain below turns the page type into
        // page and model labels, defaulting to video details and video share.
        if (pageType > 0){
            // Every choice except copy link counts as a video share and calls createGif with the
            // videoId.
            boolean isVideoShare = !shareToAppName.equals(getString(R.string.copy_link));
            Map<String,Object> eventMap = new HashMap<String, Object>();
            eventMap.put(AnalysysConfigUtils.share_way, shareToAppName);
            eventMap.put(AnalysysConfigUtils.video_title, shareTitle);
            eventMap.put(AnalysysConfigUtils.active_title, activityName);
            eventMap.put(AnalysysConfigUtils.user_id, UserInfo.getUser().getUserId());
            eventMap.put(AnalysysConfigUtils.nickname, UserInfo.getUser().getUserInfo().userName);
            String modelName =  "智能模板使用页面";
            String pageName =  "";
            String shareType =  "视频分享";
            String templateName =  "";
            if(pageType == 1){
                // 关注人最热
                pageName =  "热门";
                modelName =  "关注";
            }else if(pageType == 13){
                // 首页-热门
                pageName =  "首页";
                modelName =  "每日推荐";
            }else if(pageType == 12){
                // 搜索
                pageName =  "搜索";
                modelName =  "搜索结果";
            }else if(pageType == 8){
                // 频道最新
                pageName =  "频道";
                modelName =  "频道最新";
            }else if(pageType == 7){
                // 频道最热
                pageName =  "频道";
                modelName =  "频道最热";
            }else if(pageType == 21){
                // 活动
                pageName =  "视频详情";
                modelName =  "视频详情";
                shareType =  "活动分享";
            }else if(pageType == 31){
                // 用户
                pageName =  "视频详情";
                modelName =  "视频详情";
                shareType =  "用户分享";
            }else if(pageType == 22){
                // 视频详情最新
                pageName =  "最新页面";
                modelName =  "视频详情";
            }else if(pageType == 21){
                // 视频详情最热
                pageName =  "关注页面";
                modelName =  "视频详情";
            }else if(pageType == 15){
                // 视频详情频道
                String channelPage = "频道";
                if (!TextUtils.isEmpty(channelName)) {
                    channelPage = channelName;
                }
                pageName = channelPage;
                modelName =  "视频详情";
            }else if(pageType == 14){
                // VLOG
                pageName =  "VLOG";
                modelName =  "VLOG";
            }else if(pageType == 41){
                // 模板使用页面
                templateName = shareTitle;
                pageName =  "智能模板使用页面";
                modelName =  "智能模板使用页面";
            }else {
                pageName =  "视频详情";
                modelName =  "视频详情";
            }
            eventMap.put(AnalysysConfigUtils.model_name, modelName);
            eventMap.put(AnalysysConfigUtils.page_name, pageName);
            eventMap.put(AnalysysConfigUtils.share_type, shareType);
            eventMap.put(AnalysysConfigUtils.template_name, templateName);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Share01, eventMap);
            AnalysysConfigUtils.pageCollect(AnalysysConfigUtils.Share01);
            if (isVideoShare){
                ShareViewController.createGif(videoId);
            }
        }
        // 判断分享到qq还是微信
        if(shareToAppName.equals("com.tencent.mm") || shareToAppName.equals("com.sina.weibo")){
            // A caller-supplied local file is shared at once, with no loading dialog or download.
            if (localImagePath != null) {
                shareResult(localImagePath);
            } else {
                showLoaddingDialog(2,"");
                // Album, image and WeChat-only shares do not set the report flags here; plain
                // image shares are credited in success() instead.
                if(isShareYearImage || isShareImage || onlyWx){
                    // 分享影集到微信
                }else {
                    isFinishTask = true;
                    isFinishShare = true;
                }
                // A drawable resource skips the download; shareResult then gets an empty path and
                // falls back to that resource.
                if(shareImageId != -1){
                    shareResult("");
                }else {
                    downLoadImage(shareImageUrl,downListener);
                }
            }
        }else if(shareToAppName.equals("com.tencent.mobileqq")){
            if (localImagePath != null) {
                shareResult(localImagePath);
            } else{
                showLoaddingDialog(2,"");
                NvTencentQQClient nvTencentQQClient = new NvTencentQQClient(this);
                // Image shares go through the download so QQ gets a local file; link shares go
                // straight to the client with the image URL. The ternary below equals isShareImage
                // || isShareYearImage.
                if(isShareImage || isShareYearImage) {
                    downLoadImage(shareImageUrl,downListener);
                }else {
                    isFinishTask = true;
                    isFinishShare = true;
                    nvTencentQQClient.Share(shareTitle, shareContent, shareUrl, shareImageUrl,appName,lastShareInfo.getScene(),isShareImage ? isShareImage : isShareYearImage,shareImageLocalUrl);
                }
            }
        }else if(shareToAppName.equals(getString(R.string.copy_link))){
            onClickCopy(shareUrl);
            ToastUtil.showToast(this, "复制成功");
        }else if(shareToAppName.equals(getString(R.string.share_download))){
            // A local file is only added to the gallery; otherwise the file is fetched with
            // isDownLoad set so that success saves it instead of sharing it. This calls the
            // downloader directly rather than downLoadImage.
            if (localImagePath != null) {
                saveToLocal(localImagePath);
                ToastUtil.showToast("保存成功");
            } else {
                showLoaddingDialog(2);
                isDownLoad = true;
                DownLoadFile.getInstance().downLoadFile(shareImageUrl,downListener);
            }
        } else if(shareToAppName.equals(getString(R.string.share_internal))){
            // 内部分享
            ShareToOther shareToOther = new ShareToOther(videoUserImage, videoUserName, videoUserId, shareImageUrl, shareUrl, shareContent, shareTitle, sharePage, videoId);
            // The sheet finishes right away; the isFinishShare flag set here is reported in onStop
            // as the sheet closes.
            ShareToOtherActivity.start(this, shareToOther);
            isFinishShare = true;
            finish();
        } else if(shareToAppName.equals(getString(R.string.share_douyin))){
            DouYinShareActivity.startDouYinActivity(this, lastShareInfo, videoId, videoUrl);
            isFinishShare = true;
        } else if(shareToAppName.equals(getString(R.string.share_exclusive))){
            // Company members open exclusive share directly; others get a trial dialog while
            // shareCount is non-zero, or a membership purchase dialog when it is 0. Only
            // confirming the trial sets isFinishShare.
            if (UserInfo.getUser().getUserInfo().isCompanyMember()){
                Intent intent = new Intent(this, ExclusiveShareActivity.class);
                intent.putExtra("videoUserName", videoUserName);
                intent.putExtra("videoId", videoId);
                intent.putExtra("videoDesc", videoDesc);
                intent.putExtra("shareImageUrl", shareImageUrl);
                intent.putExtra("isEmptyDesc", isEmptyDesc);
                startActivity(intent);
            }else if (shareCount != 0){
                DialogUtils.showDialog(this,
                        getString(R.string.share_dialog_trial_title),
                        getString(R.string.share_dialog_trial_content),
                        getString(R.string.share_dialog_trial_btn_text),
                        new ShareDialog.OnDialogClickListener() {
                            @Override
                            public void confirm() {
                                Intent intent = new Intent(ShareView.this, ExclusiveShareActivity.class);
                                intent.putExtra("videoUserName", videoUserName);
                                intent.putExtra("videoId", videoId);
                                intent.putExtra("videoDesc", videoDesc);
                                intent.putExtra("shareImageUrl", shareImageUrl);
                                intent.putExtra("isEmptyDesc", isEmptyDesc);
                                startActivity(intent);
                                isFinishShare = true;
                            }

                            @Override
                            public void cancel() {

                            }
                        });
            }else {
                DialogUtils.showDialog(this,
                        getString(R.string.share_dialog_member_title),
                        getString(R.string.share_dialog_member_content),
                        getString(R.string.share_dialog_member_btn_text),
                        new ShareDialog.OnDialogClickListener() {
                            @Override
                            public void confirm() {
                                BuyEnterpriseMemberActivity.startActivity(ShareView.this);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
            }
        }
    }

    private void downLoadImage(String url,DownLoadFile.IDownLoadListener listener){
        // A cached file is shared at once and the dialog is closed; otherwise the result arrives
        // later through the listener into success/fail(FileInfo, int).
        if(DownLoadFile.getInstance().isHaveFile(url)){
            dissmissLoaddingDialog(2);
            shareImageLocalUrl = DownLoadFile.getInstance().getFileDownPath(url);
            shareResult(DownLoadFile.getInstance().getFileDownPath(url));
        }else{
            DownLoadFile.getInstance().downLoadFile(url,listener);
        }
    }

    private void shareResult(String filePath){
        // WeChat needs both a bitmap and its byte array; when the file is missing or cannot be
        // decoded, the passed drawable resource or the launcher icon is used, and the share stops
        // with a toast only if that also fails.
        if(lastShareInfo.getShareToAppName().equals("com.tencent.mm")){
            NvTencentWechatClient wechatClient = new NvTencentWechatClient(this);
            byte[] datas = new byte[0];
            Bitmap localBitmap = null;
            try {
                if(!TextUtils.isEmpty(filePath)) {
                    localBitmap = NvShareUtils.decodeFile(filePath);
                    if(localBitmap != null){
                        datas = NvTencentWechatClient.bmpToByteArray(localBitmap, true, true);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (localBitmap == null) {
                //使用普通分享的图标
                if(shareImageId != -1) {
                    localBitmap = BitmapFactory.decodeResource(this.getResources(), shareImageId);
                    if (localBitmap == null) {
                        ToastUtil.showToast(this, "图片下载失败,请检查网络后重试");
                        return;
                    }
                }else {
                    localBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
                    if (localBitmap == null) {
                        ToastUtil.showToast(this, "图片下载失败！请检查网络后重试");
                        return;
                    }
                }
                datas = NvTencentWechatClient.bmpToByteArray(localBitmap, true, true);
            }
            String tempShareUrl = shareUrl;
            // Applet shares add the asset and channel to the URL; with videoId 42, channelId 7 and
            // a channel name other than the popular label this gives
            // "?asset_id=42&channelId=7&nochannelindex=1", while an empty channelId gives
            // channelId=0 and nochannelindex=0.
            if(lastShareInfo.getScene() == ShareContants.applet_scene){
                tempShareUrl = shareUrl + "?asset_id=" + videoId +"&channelId="+(TextUtils.isEmpty(channelId) ? 0 : channelId)
                        +"&nochannelindex="+(TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelName) || "热门".equals(channelName) ? 0 : 1);
            }
            wechatClient.Share(shareTitle, shareContent, tempShareUrl,lastShareInfo.getScene(),datas,isShareImage ? isShareImage : isShareYearImage,localBitmap,shareImageLocalUrl);
        }else if(lastShareInfo.getShareToAppName().equals("com.sina.weibo")){
            final NvSinaWeiboClient sinaWeiboClient = new NvSinaWeiboClient(this);
            final NvTencentWechatClient wechatClient = new NvTencentWechatClient(this);
            byte[] datas = new byte[0];
            Bitmap bitmap = null;
            try {
                Bitmap localBitmap = NvShareUtils.decodeFile(filePath);
                if(localBitmap != null){
                    datas = NvTencentWechatClient.bmpToByteArray(localBitmap, true, false);
                    bitmap = localBitmap;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Authorize is called before the share; when no bitmap can be made from the file or
            // the drawable resource, nothing is shared and no message is shown.
            sinaWeiboClient.Authorize();
            if(bitmap == null && shareImageId != -1){
                bitmap = BitmapFactory.decodeResource(this.getResources(), shareImageId);
                if(bitmap != null){
                    datas = NvTencentWechatClient.bmpToByteArray(bitmap, true, false);
                }
            }
            if(bitmap != null){
                // The default text is the title plus the play marker and URL; the user page has
                // its own wording, image shares send no text, and the year image text is checked
                // last, so it wins over both.
                String weiboContent = shareTitle + "---点击播放>>" + shareUrl;
                if(isUserPage){
                    weiboContent = shareTitle + "\n" + "快来加入云美摄，让你发现有料的我--点击播放>>" + shareUrl;
                }
                if(isShareImage){
                    weiboContent = "";
                }
                if(isShareYearImage){
                    weiboContent = "嘿！没想到2018年我在云美摄制作了这么多好玩视频，扫描二维码观看我最火爆视频！";
                }
                sinaWeiboClient.Share(weiboContent, bitmap.getWidth(), bitmap.getHeight(), datas,bitmap);
            }
        }else if(lastShareInfo.getShareToAppName().equals("com.tencent.mobileqq")){
            // Reached after a QQ image download; shareImageLocalUrl was just set by success or
            // downLoadImage, so the client gets the local file.
            NvTencentQQClient nvTencentQQClient = new NvTencentQQClient(this);
            nvTencentQQClient.Share(shareTitle, shareContent, shareUrl, shareImageUrl,appName,lastShareInfo.getScene(),isShareImage ? isShareImage : isShareYearImage,shareImageLocalUrl);
        }
    }

    /**
     * 复制到剪贴板
     */
    public void onClickCopy(String text) {
        //获取剪贴板管理器：
        ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clip with the plain text.
        clipBoard.setText(text);
    }


    @Override
    public boolean checkIsSupportShare() {
        // False only before initView has built the list, since the applet entry is always added.
        return shareInfos != null && shareInfos.size() > 0;
    }

    @Override
    public void isSupportCopy(boolean isSupport) {
        // Only stores the flag; the copy-link entry is decided when getShareAppInfos runs in
        // initView, so a later call does not change the grid.
        this.isSupport = isSupport;
    }

    /**
     * Lists every activity that accepts an image ACTION_SEND, one ResolveInfo per activity, so one
     * app can appear several times, as WeChat does with its chat and timeline screens.
     */
    private List<ResolveInfo> getLocalShareApps(Context mContext){
        List<ResolveInfo> activitys = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        PackageManager pm = mContext.getPackageManager();
        activitys = pm.queryIntentActivities(intent, 0);
        return activitys;
    }

    private List<ShareInfo> getShareAppInfos(){
        // The first-match flags are reset so each rebuild starts fresh; the applet entry is always
        // turned on.
        isQQFirst = true;
        isSinaFirst = true;
        isShowApplet = true;

        isShowQQzone = false;
        List<ShareInfo> localShareInfos = new ArrayList<>();
        List<ResolveInfo> localShareApps = getLocalShareApps(this);
        boolean hasDouYin = false;
        if(localShareApps != null && localShareApps.size() > 0){
            // 未单独设置场景的条目沿用上一个条目的场景
            int sceneZone = 0;
            for(ResolveInfo resolveInfo : localShareApps){
                String packageName = resolveInfo.activityInfo.packageName;
                String aName = null;
                int resId = 0;
                // Unmatched resolvers also pass on their scene, so Weibo takes the scene of the
                // resolver listed just before it; after WeChat's timeline activity that is
                // wxf_scene.
                int scene = sceneZone;
                int id = 0;
                int position = 0;
                if(packageName.equals("com.sina.weibo")){
                    if(onlyWx){
                        // 仅仅显示微信
                    }else {
                        if (isSinaFirst) {
                            isSinaFirst = false;
                            aName = getString(R.string.share_wb);
                            resId = R.attr.share_wb_icon;
                            scene = sceneZone;
                            id = 5;
                            position = 5;
                        }
                    }
                }else if(packageName.equals("com.tencent.mobileqq")){
                    if(onlyWx){
                        // 仅仅显示微信
                    }else {
                        if (isQQFirst) {
                            isShowQQzone = true;
                            isQQFirst = false;
                            aName = getString(R.string.share_qq);
                            resId = R.attr.share_qq_icon;
                            scene = ShareContants.qq_scene;
                            id = 4;
                            position = 4;
                        }
                    }
                }else if(packageName.equals("com.tencent.mm")){
                    // Only the chat and timeline WeChat activities become entries; other WeChat
                    // resolvers are skipped.
                    if(resolveInfo.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI")){
                        aName = getString(R.string.share_wx);
                        resId = R.attr.share_wx_icon;
                        scene = ShareContants.wx_scene;
                        id = 2;
                        position = 1;
                    }else if(resolveInfo.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")){
                        aName = getString(R.string.share_friend);
                        resId = R.attr.share_wxquan_icon;
                        scene = ShareContants.wxf_scene;
                        id = 1;
                        position = 2;
                    }
                }else if(packageName.equals("com.ss.android.ugc.aweme")){
                    // Douyin is only noted here; its entry is added later, and only together with
                    // the exclusive entry.
                    hasDouYin = true;
                }
                if(!TextUtils.isEmpty(aName)){
                    // Entries are added only when a label was set, and never for this app's own
                    // package.
                    if(!packageName.equalsIgnoreCase(getPackageName())) {
                        Log.d(TAG, "pName:" + packageName + " aName:" + aName + " resId:" + resId);
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setPackageName(aName);
                        shareInfo.setScene(scene);
                        shareInfo.setShareIcon(resId);
                        shareInfo.setShareToAppName(packageName);
                        shareInfo.setId(id);
                        shareInfo.setPosition(position);
                        localShareInfos.add(shareInfo);
                    }
                }
                sceneZone = scene;
            }
        }
        // Orders by position: WeChat chat 1, timeline 2, QQ 4, Weibo 5. The fixed entries below
        // are added after the sort.
        Collections.sort(localShareInfos, new Comparator<ShareInfo>() {

           @Override
           public int compare(ShareInfo shareInfo, ShareInfo t1) {
               return shareInfo.getPosition() > t1.getPosition() ? 1 : -1;
           }
       });
        // The download entry appears only for year images without a local file.
        if(isShareYearImage &&TextUtils.isEmpty(localImagePath)){
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setPackageName(getString(R.string.share_download));
            shareInfo.setShareIcon(R.attr.share_download_icon);
            shareInfo.setShareToAppName(getString(R.string.share_download));
            localShareInfos.add(shareInfo);
        }
        if(isSupportInternal){
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setPackageName(getString(R.string.share_internal));
            shareInfo.setShareIcon(R.attr.share_wight_ms);
            shareInfo.setShareToAppName(getString(R.string.share_internal));
            localShareInfos.add(shareInfo);
        }
        if(isShowExclusive){
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setPackageName(getString(R.string.share_exclusive));
            shareInfo.setShareIcon(R.attr.share_exclusive_icon);
            shareInfo.setShareToAppName(getString(R.string.share_exclusive));
            localShareInfos.add(shareInfo);
            // Douyin needs both the installed app and a videoId, since DouYinShareActivity
            // receives that id and the video URL.
            if (hasDouYin && !TextUtils.isEmpty(videoId)){
                ShareInfo shareInfo_dy = new ShareInfo();
                shareInfo_dy.setPackageName(getString(R.string.share_douyin));
                shareInfo_dy.setShareIcon(R.attr.share_douyin_icon);
                shareInfo_dy.setShareToAppName(getString(R.string.share_douyin));
                localShareInfos.add(shareInfo_dy);
            }
        }
        if(isSupport){
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setPackageName(getString(R.string.copy_link));
            shareInfo.setShareIcon(R.attr.share_link_icon);
            shareInfo.setShareToAppName(getString(R.string.copy_link));
            localShareInfos.add(shareInfo);
        }

        // The QQ zone entry is inserted at the QQ entry's index so it sits just before QQ and
        // reuses the QQ package, with the qzone scene.
        if(isShowQQzone){
            int qqZone = 0;
            for(int i = 0; i < localShareInfos.size(); i++){
                ShareInfo info = localShareInfos.get(i);
                if(info.getPackageName() != null && info.getPackageName().equals(getString(R.string.share_qq))){
                    qqZone = i;
                    break;
                }
            }
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setPackageName(getString(R.string.share_qqzone));
            shareInfo.setShareIcon(R.attr.share_qqzone_icon);
            shareInfo.setScene(ShareContants.qzone_scene);
            shareInfo.setShareToAppName("com.tencent.mobileqq");
            localShareInfos.add(qqZone, shareInfo);
        }

        // The applet entry goes to index 0 and targets the WeChat package, so gotoShare treats it
        // as WeChat and shareResult adds the applet URL parameters; it appears even with onlyWx.
        if(isShowApplet){
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setPackageName(getString(R.string.share_applet));
            shareInfo.setShareIcon(R.attr.share_applet_icon);
            shareInfo.setScene(ShareContants.applet_scene);
            shareInfo.setShareToAppName("com.tencent.mm");
            localShareInfos.add(0, shareInfo);
        }
        return localShareInfos;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.view_share;
    }

    @Override
    public void onClick(View v) {
        if(R.id.share_cancel_tv == v.getId()){
            finish();
        }
    }

    public void saveToLocal(String fileUrl){
        // 把文件插入到系统图库
        File file = new File(fileUrl);
        // A path that does not exist is ignored; an existing file is passed to the media scanner.
        if (file.exists()) {
            new SingleMediaScanner(AppConfig.getInstance().getContext(), fileUrl);
        }
    }

    /**
     * Called by the download listener; the path is stored for the QQ and WeChat clients, then
     * either shared or saved according to isDownLoad.
     */
    public void success(FileInfo info, int index) {
        dissmissLoaddingDialog(2);
        shareImageLocalUrl = info.getDownFilePath();
        if(!isDownLoad){
            shareResult(info.getDownFilePath());
        }else {
            saveToLocal(info.getDownFilePath());
            ToastUtil.showToast("保存成功");
        }
        isDownLoad = false;

    }

    /**
     * A failed share download still continues with an empty path, so WeChat falls back to the
     * drawable or icon; a failed save only shows a toast.
     */
    public void fail(String error, int index) {
        dissmissLoaddingDialog(2);
        if (!isDownLoad) {
            shareResult("");
        } else {
            ToastUtil.showToast("报告单生成失败");
        }
        isDownLoad = false;
    }

    @Override
    public void success() {
        // Plain image shares are credited here, not in gotoShare; WeChat-only shares are never
        // credited and close the sheet instead.
        if (isShareImage){
            // 分享图片完成任务
            if (!onlyWx){
                isFinishTask = true;
                isFinishShare = true;
            }
        }
        if (onlyWx){
            // 分享影集完成任务后关闭页面
            finish();
        }
        // WeChat successes show no toast here.
        if(lastShareInfo != null && !lastShareInfo.getShareToAppName().equals("com.tencent.mm")){
            ToastUtil.showToast(this, "分享成功");
        }
        if (fromWhere == TYPE_LUCKYDRAW) {
            LuckyDrawController.addNumberByShare();
        }
    }

    @Override
    public void fail() {
        ToastUtil.showToast(this, "分享失败");
        if (fromWhere == TYPE_LUCKYDRAW){
            if (lastShareInfo==null){
                return;
            }
            // In lucky-draw mode a failed WeChat share still adds a chance; other targets do not.
            if(lastShareInfo.getShareToAppName().equals("com.tencent.mm")){
                LuckyDrawController.addNumberByShare();
            }
        }
    }

    @Override
    public void cancel() {
        ToastUtil.showToast(this, "分享取消");
        if (fromWhere == TYPE_LUCKYDRAW){
            if (lastShareInfo==null){
                return;
            }
            // As in fail(), a cancelled WeChat share still adds a lucky-draw chance in lucky-draw
            // mode.
            if(lastShareInfo.getShareToAppName().equals("com.tencent.mm")){
                LuckyDrawController.addNumberByShare();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static receivers so the SDK activities no longer call this finished instance.
        WXEntryActivity.setiShareResult(null);
        QQAuthorizeActivity.setiShareResult(null);
        SinaWeiboShareActivity.setiShareResult(null);
    }

    /**
     * Holds the activity through a WeakReference so a pending download does not keep it alive;
     * results that arrive after it is collected are dropped.
     */
    private static class ShareViewDownLoadListener implements DownLoadFile.IDownLoadListener{
        private WeakReference<ShareView> wfShareActivity;
        ShareViewDownLoadListener(ShareView activity){
            wfShareActivity = new WeakReference<>(activity);
        }
        @Override
        public void start(int index) {

        }

        @Override
        public void stop(int index) {

        }

        @Override
        public void progress(long total, long current, int index) {

        }

        @Override
        public void success(FileInfo info, int index) {
            ShareView activity = wfShareActivity.get();
            if(activity != null){
                activity.success(info,index);
            }
        }

        @Override
        public void fail(String error, int index) {
            ShareView activity = wfShareActivity.get();
            if(activity != null){
                activity.fail(error,index);
            }
        }
    }
}
