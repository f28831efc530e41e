/*
 * Hosts a web page in a WebView and connects it to native features in both directions. Pages drive
 * the app in two ways. One is navigating to command URLs, which shouldOverrideUrlLoading matches
 * by substring and turns into payments, shares, logins or screen changes. The other is calling
 * JSInteraction.setParams with a JSON key/value/callback object, which acts only while the current
 * page passes isSupportWeb. Native results go back as javascript: URLs loaded into the same
 * WebView, either directly or through a JSCallBackEvent that the main-thread EventBus subscriber
 * loads. Static actionStart methods gate the launch on the needlogin and canJoinYear markers, and
 * onCreate rewrites the launch URL with appendUserInfo before loading it.
 */
package com.veltatix.widget;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevio.video360.wxapi.WXEntryActivity;
import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.MSGetBarUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.ui.MSBaseTopTitle;
import com.veltatix.baselibrary.core.ui.MSWebView.ZDVideoEnabledWebChromeClient;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.VideoPraiseActivity;
import com.veltatix.event.CreateClickEvent;
import com.veltatix.event.HotClickEvent;
import com.veltatix.event.VideoGenerateEvent;
import com.veltatix.fusion.FusionResourceDTO;
import com.veltatix.fusion.JSInteractionDto;
import com.veltatix.fusion.ShareForCuttingCloudDto;
import com.veltatix.fusion.ShareUtils;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.home.activity.model.ActivityModel;
import com.veltatix.music.MusicMaterialActivity;
import com.veltatix.pay.model.MSWXPayController;
import com.veltatix.personal.UserInfoModel;
import com.veltatix.personal.interfaces.IGetUserAInfoCallBack;
import com.veltatix.share.RefreshJsDataEvent;
import com.veltatix.share.sina.weibo.SinaWeiboShareActivity;
import com.veltatix.share.tencent.qq.QQAuthorizeActivity;
import com.veltatix.share.view.IShareResult;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.GetUserAllInfoResp;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.user.login.invitation.SetWXUserInfoCallBack;
import com.veltatix.user.login.invitation.UserInvitationUtils;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.user.phonebind.BindChangeEvent;
import com.veltatix.user.phonebind.PhoneBindActivity;
import com.veltatix.user.userinfo.ModifyUserInfoActvity;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.vitality.VitalityModel;
import com.veltatix.web.db.DBVideoDownLoadHelper;
import com.veltatix.web.dto.CreatePhysicalGoodOrder;
import com.veltatix.web.dto.GoPageDto;
import com.veltatix.web.dto.VideoParamsDto;
import com.veltatix.web.event.JSCallBackEvent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.newtemplate.activity.TemplatePreShowListActivity;
import library.mv.com.fusionmedia.FusionMediaTransferContacts;
import library.mv.com.fusionmedia.downlaod.FusionDownloadDTO;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.mscamre.MSCamreActivityNew;
import library.mv.com.mssdklibrary.AnimatedstickerActivity;
import library.mv.com.mssdklibrary.AnimatedstickersActivity;
import library.mv.com.mssdklibrary.CaptionstyleNewActivity;
import library.mv.com.mssdklibrary.FontNewActivity;
import library.mv.com.mssdklibrary.Interface.ICheckNetCallback;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.ThemeActivity;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.domain.AnimatedstickersInfo;
import library.mv.com.mssdklibrary.domain.AnimatedstickersResp;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.material.MaterialPosterActivity;
import library.mv.com.mssdklibrary.material.MaterialTemplateActivity;
import library.mv.com.mssdklibrary.utils.SingleMediaScanner;
import library.mv.com.mssdklibrary.widget.TransferNetCheckView;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * H5页面承载Activity.
 */
public class MSWebPageActivity extends BaseAcivity implements MSWXPayController.MSPayCallback, IGetUserAInfoCallBack, View.OnClickListener, SetWXUserInfoCallBack {
    /**
     * Callback for the API 21+ chooser path (onShowFileChooser). It is held until onActivityResult
     * delivers the pick for REQUEST_SELECT_FILE, then cleared so it is answered once.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Request code shared by onShowFileChooser and the API 21+ branch of onActivityResult; the two
     * must agree.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Request code for the legacy openFileChooser overloads. Below API 21, any other request code
     * reaching onActivityResult shows the upload-failed toast.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;

    /** wevview */
    private WebView webView;
    private ProgressBar mProgressBar;
    private TextView tv_title;
    /** wevview 顶部按钮对象*/
    private ImageView backwardImgButton;
    private ImageView forwardImgButton;
    private ImageView refreshImgButton;
    private ImageView closeImgButton;
    private ImageView image_hare;
    private ImageView h5_more;
    private TextView h5_right;
    private RelativeLayout load_error_rl;
    /**
     * webPageUrl holds the launch URL after appendUserInfo has rewritten it. currentUrl is the URL
     * of the last page whose load finished, and the error-screen retry reloads it.
     */
    private String webPageUrl,currentUrl;
    /** 正在显示的页面地址，JS 接口只为本应用的页面执行 */
    private volatile String pageUrl;
    /**
     * Set when the launch URL was consumed by processUrl or opened the camera. The next onResume
     * then finishes the activity, so no page is shown.
     */
    private boolean resumeFinish=false;
    /**
     * True from onPageStarted until a setTitle command clears it. While it is true, onPageFinished
     * copies the document title into tv_title, so a title chosen by the page is not overwritten
     * when that load finishes.
     */
    private boolean isStart;
    /**
     * Single-file chooser callback used by the legacy openFileChooser overloads; onActivityResult
     * answers and clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Current payment controller, with this activity as its callback target. Each order command
     * unregisters the previous controller before possibly replacing it.
     */
    private MSWXPayController mModel;
    private UserInfoModel mUserInfoModel;
    /**
     * Goods type from the last createOrder command. getSuccess turns it into the
     * BuyMemberSuccessEvent type and then resets it to empty.
     */
    private String goodsType="";
    private PopupWindow popupWindow;
    private PopupWindow consultPpopupWindow;
    private TextView exchange_media_tv;
    private TextView join_media_tv;
    private TextView buy_media_tv;
    /**
     * Main-looper handler used to move work started from the JavaScript bridge onto the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView problems_consult_tv;
    private TextView phone_consult_tv;
    /**
     * Share data saved by initShareInfo. shareWebHtml falls back to these when its own parameters
     * are empty, and the share button reads them at click time.
     */
    private String shareContent;
    private String shareContentUrl;
    private String shareImageUrl;
    private String shareTitle;
    /**
     * A value of 1 makes the share button require login. It is set from initShareInfo's needLogin
     * parameter and read when the button is clicked.
     */
    private int needLogin;
    /**
     * Comes from the isShowRmtTips launch extra and is cleared when the guide overlay is
     * dismissed.
     */
    private boolean isShowRmtTips;
    private WebViewTipsView tipsView;
    private RelativeLayout upload_fisrtcome_line_iv;
    private DashedBrokenLineView dashedbrokenlineview;
    private TextView tips;
    private View tips_defultview;
    /**
     * Set by success and cleared by failed. getSuccess sends the purchase analytics event only
     * while it is true.
     */
    private boolean isBuySuccess=false;
    private MSBaseTopTitle title_layout;
    /**
     * Status bar color saved by initState before it changes the window; updateWindowWhite passes
     * it on API 21–22.
     */
    private int barColor;
    /**
     * Created on first use by downloadAllSelect and reused for later downloads.
     */
    private TransferNetCheckView chekNetDialog;

    /**
     * 接口方法 .返回去登录的界面
     *
     * @param context
     * @param webPageUrl
     */
    public static void actionStart(Context context, String webPageUrl ,String channelId) {
        LogUtils.i("actionStart=="+webPageUrl);
        // A URL containing "needlogin" anywhere opens only for a logged-in user. Otherwise
        // showLoginActivity reacts to the parameter's value, and the page is not opened.
        if (!TextUtils.isEmpty(webPageUrl) && webPageUrl.contains("needlogin")) {
            if (UserInfo.getUser().isLogin()) {
              goWebViewWithQualification(context, webPageUrl,channelId);
            }else {
                showLoginActivity(context,webPageUrl);
            }
        }else {
            goWebViewWithQualification(context, webPageUrl,channelId);
        }
    }

    /**
     * Reacts to the needlogin query value: "1" only shows a toast, "2" starts one-key login, and
     * any other or missing value does nothing. The web page is not opened in any of these cases.
     */
    private static void showLoginActivity(Context context,String webPageUrl) {
        LogUtils.i("showLoginActivity=="+webPageUrl);
        if (!TextUtils.isEmpty(webPageUrl)) {
            Uri uri = Uri.parse(webPageUrl);
            String needLogin = uri.getQueryParameter("needlogin");
            if (!TextUtils.isEmpty(needLogin)) {
                if (needLogin.equals("1")) {
                    ToastUtil.showToast("未登录，请登录");
                } else if (needLogin.equals("2")) {
                    AKeyToLoginManager.getInstance().startLogin(context);
                }
            }
        }
    }

    /**
     * URLs carrying the canJoinYear marker go to ActivityModel.getIsCanReview with the channel id
     * instead of being opened here; all others open directly.
     */
    private static void goWebViewWithQualification(Context context, String webPageUrl ,String channelId) {
        LogUtils.i("goWebViewWithQualification=="+webPageUrl);
        if (!TextUtils.isEmpty(webPageUrl) && webPageUrl.contains("canJoinYear")) {
            ActivityModel.getIsCanReview(context,webPageUrl,channelId);
        } else {
            goWebView(context, webPageUrl);
        }
    }

    /**
     * Same gating as the channel variant, except that canJoinYear URLs pass an empty channel id.
     */
    public static void actionStart(Context context, String webPageUrl) {
        LogUtils.i("actionStart11=="+webPageUrl);
        if (!TextUtils.isEmpty(webPageUrl) && webPageUrl.contains("needlogin")) {
            if (UserInfo.getUser().isLogin()) {
                if (!TextUtils.isEmpty(webPageUrl) && webPageUrl.contains("canJoinYear")) {
                    ActivityModel.getIsCanReview(context,webPageUrl,"");
                } else {
                    goWebView(context,webPageUrl);
                }
            }else {
                showLoginActivity(context,webPageUrl);
            }
        }else {
            if (!TextUtils.isEmpty(webPageUrl) && webPageUrl.contains("canJoinYear")) {
                ActivityModel.getIsCanReview(context,webPageUrl,"");
            } else {
                goWebView(context,webPageUrl);
            }
        }
    }

    /**
     * Variant that carries the isShowRmtTips flag into the page. It skips the canJoinYear check,
     * so such URLs open directly.
     */
    public static void actionStart(Context context, String webPageUrl,boolean isShowRmtTips) {
        LogUtils.i("actionStart=="+webPageUrl+"=="+"isShowRmtTips=="+isShowRmtTips);
        if (!TextUtils.isEmpty(webPageUrl) && webPageUrl.contains("needlogin")) {
            if (UserInfo.getUser().isLogin()) {
                goWebView(context, webPageUrl,isShowRmtTips);
            }else {
                showLoginActivity(context,webPageUrl);
            }
        }else {
            goWebView(context, webPageUrl,isShowRmtTips);
        }
    }

    private static void goWebView(Context context, String webPageUrl) {
        LogUtils.i("goWebView=="+webPageUrl);
        Intent intent = new Intent(context, MSWebPageActivity.class);
        intent.putExtra("webPageUrl", webPageUrl);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as the application
        // context, which Android requires for startActivity from outside an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void goWebView(Context context, String webPageUrl,boolean isShowRmtTips) {
        LogUtils.i("goWebView=="+webPageUrl+"=="+"isShowRmtTips=="+isShowRmtTips);
        Intent intent = new Intent(context, MSWebPageActivity.class);
        intent.putExtra("webPageUrl", webPageUrl);
        intent.putExtra("isShowRmtTips", isShowRmtTips);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void goWebViewForJD(Context context, String webPageUrl,boolean isFirstLoadJD) {
        LogUtils.i("goWebView=="+webPageUrl+"=="+"isFirstLoadJD=="+isFirstLoadJD);
        Intent intent = new Intent(context, MSWebPageActivity.class);
        // Like goWebView, but also puts the isFirstLoadJD extra on the intent.
        intent.putExtra("isFirstLoadJD", isFirstLoadJD);
        intent.putExtra("webPageUrl", webPageUrl);
        // 添加Activity成为一个新的WEB页.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 接口方法
     *
     * @param context
     * @param webPageUrl
     * @param requestCode
     */
    public static void actionStartForResult(Context context, String webPageUrl, int requestCode) {
        LogUtils.i("goWebView=="+webPageUrl+"=="+"req=="+requestCode);
        // Same needlogin gating as actionStart, but the page is opened for a result. finish always
        // sets RESULT_OK, so the caller receives OK however the page is closed.
        if (!TextUtils.isEmpty(webPageUrl) && webPageUrl.contains("needlogin")) {
            if (UserInfo.getUser().isLogin()) {
                goWebViewForResult(context,webPageUrl,requestCode);
            }else {
                showLoginActivity(context,webPageUrl);
            }
        }else {
            goWebViewForResult(context,webPageUrl,requestCode);
        }
    }

    /**
     * Casts the context to Activity, so the caller must pass an Activity. No NEW_TASK flag is
     * added, since a result request started in a new task would not return its result normally.
     */
    private static void goWebViewForResult(Context context,String webPageUrl,int requestCode) {
        LogUtils.i("goWebView11=="+webPageUrl+"=="+"req=="+requestCode);
        Intent intent = new Intent(context, MSWebPageActivity.class);
        intent.putExtra("webPageUrl", webPageUrl);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.public_webpage_activity;
    }

    @Override
    public void initView() {
        super.initView();
        title_layout = (MSBaseTopTitle) findViewById(R.id.title_layout);
        webView = (WebView) findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.webProgress);
        tv_title = (TextView) findViewById(R.id.tv_title);
        load_error_rl = (RelativeLayout) findViewById(R.id.load_error_rl);
        // JavaScript must be enabled both for the page scripts and for the JSInteraction bridge
        // registered at the end of this method.
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//避免缓存
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);//WebView中使用Flash插件
        // Mixed-content mode exists only from API 21, hence the version guard. It is set through
        // the platform WebSettings constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setDomStorageEnabled(true);//html5: webview 支持本地存储
        settings.setSupportMultipleWindows(true);//支持多窗口
        settings.setAllowFileAccess(true);//启用或禁用在WebView中访问文件数据
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//避免缓存
        settings.setJavaScriptCanOpenWindowsAutomatically(true);    //支持js打开新窗口
        settings.setMediaPlaybackRequiresUserGesture(false);    //多媒体自动播放
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        webView.setNetworkAvailable(true);
        WebView.setWebContentsDebuggingEnabled(true);
        webView.setWebChromeClient(new VideoEnabledWebChromeClient());
        // Handles command URLs from the page. Branches are tried in order and the first substring
        // match wins. For example, a URL containing both "command=share" and "type=image" takes
        // the image-share branch even if it also names shareWebHtml. Every command branch returns
        // true, keeping the WebView on the current page; only URLs matching no command reach the
        // final else.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The intent scheme and the other video scheme prefix are swallowed with no
                // action, because the method returns true below.
                if (url.startsWith("intent") || url.startsWith("youku")) {//视频
                } else if (url.startsWith("veltatix-appbuy")) {
                    MemberUtils.startVipActivity(MSWebPageActivity.this, MemberUtils.MSWebPageActivity_1);
                } else if (url.contains("command=share")&&url.contains("type=image")) {
                    // The image comes from the imageurl query parameter; if the parameter is
                    // missing, null is passed on to ShareView.
                    String shareUrl = Uri.parse(url).getQueryParameter("imageurl");
                    ShareView.start(MSWebPageActivity.this, ShareContants.Black_Theme, false, "",
                            "", "", shareUrl,true);
                } else if (url.contains("command=setTitle")) {
                    String webTitle = Uri.parse(url).getQueryParameter("webTitle");
                    if (!TextUtils.isEmpty(webTitle)) {
                        // Clearing isStart stops onPageFinished from replacing this title with the
                        // document title. An empty webTitle leaves both the title and the flag
                        // untouched.
                        isStart=false;
                        tv_title.setText(webTitle);
                    }
                } else if (url.contains("command=shareImageHappyNewYear")) {
                    String shareUrl = Uri.parse(url).getQueryParameter("imageurl");
                    ShareView.startYear(MSWebPageActivity.this, ShareContants.White_Theme, false, "",
                            "", "", shareUrl,true);
                } else if (url.contains("command=meishebuymember")) {
                    MemberUtils.startActivityForUserInfo(MSWebPageActivity.this, MemberUtils.MSWebPageActivity_1);
                } else if (url.contains("clickShareLuckyDraw")) {
                    ShareView.startLocalImage(MSWebPageActivity.this, ShareContants.White_Theme, false,
                            "哈哈哈，没想到真的能中奖！", "每人一次抽奖机会，登录领取",
                            "https://m.videoapp.example/activityWeb/activity4/share.html", R.mipmap.wx_cover
                            , "http://media.videoapp.example/wx_cover.png", ShareView.TYPE_LUCKYDRAW);
                } else if (url.contains("clickTalk") || url.contains("clickYear")) {
                    Uri uri = Uri.parse(url);
                    String activityId = uri.getQueryParameter("activityId");
                    String activityName = uri.getQueryParameter("activityName");
                    // Both activityId and activityName must be present; otherwise the command is
                    // ignored.
                    if (!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(activityName)) {
                        CommonActivityDetailActvity.startActivity(MSWebPageActivity.this, activityId, "", "", activityName);
                    }
                } else if (url.contains("command=openWechat")) {
                    MSUtils.gotoWX(MSWebPageActivity.this);
                } else if (url.contains("command=enterLogin")) {
                    AKeyToLoginManager.getInstance().startLogin(MSWebPageActivity.this);
                }else if(url.contains("command=createOrder")){
                    Uri uri = Uri.parse(url);
                    String goodsId = uri.getQueryParameter("goodsId");
                    String payType = uri.getQueryParameter("payType");//payway
                    String cyclePayStatus = uri.getQueryParameter("cyclePayStatus ");
                    String couponId = uri.getQueryParameter("couponId");
                    String payMethod = uri.getQueryParameter("payMethod");
                    String couponCode = uri.getQueryParameter("couponCode");
                    goodsType = uri.getQueryParameter("goodsType");
                    // The previous controller is unregistered even when the new parameters turn
                    // out incomplete. In that case no controller is created and mModel still
                    // refers to the unregistered one.
                    if(mModel!=null){
                        mModel.unregister();
                    }
                    // goodsId, payType and payMethod are required. payMethod feeds setPayMode and
                    // payType feeds setPayType; a non-numeric value throws NumberFormatException
                    // from this callback. Example: goodsId=g1&payType=1&payMethod=2 pays goods g1
                    // with mode 2 and type 1.
                    if(!TextUtils.isEmpty(goodsId)&&!TextUtils.isEmpty(payType)&&!TextUtils.isEmpty(payMethod)){
                        mModel = new MSWXPayController();
                        mModel.setPayCallback(MSWebPageActivity.this);
                        mModel.setGoodsId(goodsId);
                        mModel.setPayMode(Integer.parseInt(payMethod));
                        mModel.setPayType(Integer.parseInt(payType));
                        //可选
                        if(!TextUtils.isEmpty(couponId)){
                                Integer cId =  Integer.parseInt(couponId);
                                mModel.setCouponId(cId);
                        }
                        if(!TextUtils.isEmpty(couponCode)){
                            mModel.setCouponCode(couponCode);
                        }
                        if(!TextUtils.isEmpty(cyclePayStatus)){
                            Integer cpS =  Integer.parseInt(cyclePayStatus);
                            mModel.setCyclePayStatus(cpS);
                        }
                        // The outcome arrives later through success or failed on this activity.
                        mModel.startPay();
                    }
                }else if(url.contains("command=dailyTaskAction")) {
                    Uri uri = Uri.parse(url);
                    String actionType = uri.getQueryParameter("actionType");
                    // Action types 1–4 close this page, destroy every activity except the main one
                    // and post HotClickEvent. Type 5 does the same but posts CreateClickEvent with
                    // index 4. Type 6 closes the page and opens profile editing, type 7 calls
                    // gotoHxMiniGame, and any other value is ignored.
                    if ("1".equals(actionType) || "2".equals(actionType) || "3".equals(actionType) || "4".equals(actionType)) {
                        MSWebPageActivity.this.finish();
                        try {
                            // The main activity class is resolved by name at runtime. If it can't
                            // be found, the exception is swallowed and the event is still posted.
                            PublicActivityLifeCycleCallback.destroyNoActivitys(Class.forName("com.ms.app.activity.MainNewActivity"), MSWebPageActivity.this.getClass());//销毁非mainActivity的activity
                        } catch (ClassNotFoundException e) {
                        }
                        HotClickEvent event = new HotClickEvent();
                        EventBus.getDefault().post(event);
                    } else if ("5".equals(actionType)) {//去创作
                        MSWebPageActivity.this.finish();
                        try {
                            PublicActivityLifeCycleCallback.destroyNoActivitys(Class.forName("com.ms.app.activity.MainNewActivity"), MSWebPageActivity.this.getClass());//销毁非mainActivity的activity
                        } catch (ClassNotFoundException e) {
                        }
                        CreateClickEvent event = new CreateClickEvent();
                        event.setIndex(4);
                        EventBus.getDefault().post(event);
                    }else if("6".equals(actionType)){//完善个人资料
                        MSWebPageActivity.this.finish();
                        // startActivity still works after finish, because the activity object
                        // stays usable until it is destroyed.
                        ModifyUserInfoActvity.startActivity(MSWebPageActivity.this);
                    }else if("7".equals(actionType)){
                        gotoHxMiniGame();
                    }
                }else if (url.contains("command=signComplete")) {
                }else if(url.contains("command=createTeam")){/*创建团队跳转，回传数据*/
                    // Marks the cached user as a team manager locally before opening the team
                    // screen, so code reading UserInfo sees the change immediately.
                    UserInfoResp userInfo = UserInfo.getUser().getUserInfo();
                    userInfo.rmt_ismanage=1;
                    UserInfo.getUser().updateUserInfo(userInfo);
                    Intent intent = new Intent();
                    try {
                        // The team screen is loaded by class name. If the class is missing, the
                        // stack trace is printed and the page still finishes.
                        intent.setClass(MSWebPageActivity.this, Class.forName("ms.com.main.library.mine.team.MyTeamActivity"));
                        MSWebPageActivity.this.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    MSWebPageActivity.this.finish();
                }else if(url.contains("command=setHeaderOption")){//右上角按钮
                    Uri uri = Uri.parse(url);
                    String option = uri.getQueryParameter("option");
                    // "menu" shows the more button and hides the consult button; "consult" does
                    // the reverse; any other option leaves both as they are. The final else below
                    // hides both again on the next ordinary navigation.
                    if("menu".equals(option)){/*打开本地的更多Popwindow*/
                        h5_more.setVisibility(View.VISIBLE);
                        h5_right.setVisibility(View.GONE);
                    }else if("consult".equals(option)){/*咨询客服*/
                        h5_more.setVisibility(View.GONE);
                        h5_right.setVisibility(View.VISIBLE);
                    }
                }else if(url.contains("command=createMediaMemberOrder")){
                    Uri uri = Uri.parse(url);
                    String goods_id = uri.getQueryParameter("goods_id");
                    String pay_mode = uri.getQueryParameter("pay_mode");//1代表微信，2支付宝
                    if(mModel!=null){
                        mModel.unregister();
                    }
                    // Both goods_id and pay_mode are required. The analytics event records
                    // pay_mode 2 under one payment label and any other number under the other.
                    if(!TextUtils.isEmpty(goods_id)&&!TextUtils.isEmpty(pay_mode)){
                        mModel = new MSWXPayController();
                        mModel.setPayCallback(MSWebPageActivity.this);
                        mModel.setGoodsId(goods_id);
                        mModel.setPayType(Integer.parseInt(pay_mode));
                        mModel.setMediaGoods(true);
                        mModel.startPayMediaMember();
                        Map<String, Object> map = new HashMap<>();
                        map.put(AnalysysConfigUtils.Payway, Integer.parseInt(pay_mode) == 2 ? "支付宝" : "微信");
                        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.pay03, map);
                    }
                }else if(url.contains("command=bindPhone")){
                    PhoneBindActivity.startActivityNew(MSWebPageActivity.this,3);
                }else if(url.contains("command=queryWechatUserInfo")){//获取微信用户信息
                    // The tx_auth flag is saved and this activity is registered as the info
                    // callback before the auth request is sent; the user data later reaches the
                    // page through wxUserInfo.
                    SharePreferencesUtil.getInstance().putBoolean("tx_auth",true);
                    UserInvitationUtils.setInfoCallBack(MSWebPageActivity.this);
                    MSWebPageActivity.this.getAuthInfo();
                }else if(url.contains("command=shareWebHtml")){
                    Uri uri = Uri.parse(url);
                    String url1 = uri.getQueryParameter("url");
                    String imgUrl = uri.getQueryParameter("imgUrl");
                    String title = uri.getQueryParameter("title");
                    String desc = uri.getQueryParameter("desc");
                    // Each empty parameter falls back to the value saved by the last
                    // initShareInfo. For example, a URL with only title=T shares T together with
                    // the saved link, image and description.
                    String shareUrl = TextUtils.isEmpty(url1) ? shareContentUrl : url1;
                    imgUrl = TextUtils.isEmpty(imgUrl) ? shareImageUrl : imgUrl;
                    title = TextUtils.isEmpty(title) ? shareTitle : title;
                    desc = TextUtils.isEmpty(desc) ? shareContent : desc;
                    // A user who is not logged in gets one-key login instead of the share sheet.
                    if (!UserInfo.getUser().isLogin()) {
                        AKeyToLoginManager.getInstance().startLogin(MSWebPageActivity.this);
                    }else{
                        ShareView.startPageType(MSWebPageActivity.this, ShareContants.White_Theme, false, "", title, desc, shareUrl, imgUrl, 21);
                    }
                }else if(url.contains("command=initShareInfo")){
                    Uri uri = Uri.parse(url);
                    // All four share fields are overwritten, with null for any missing parameter,
                    // so a later shareWebHtml has nothing to fall back on for those values.
                    shareContentUrl = uri.getQueryParameter("url");
                    shareImageUrl = uri.getQueryParameter("imgUrl");
                    shareTitle = uri.getQueryParameter("title");
                    shareContent = uri.getQueryParameter("desc");
                    String n = uri.getQueryParameter("needLogin");
                    String c = uri.getQueryParameter("needCopyLinkUrl");//拷贝链接 Integer类型(0不需要，1需要复制链接)
                    // needLogin keeps its previous value when the parameter is absent; a
                    // non-numeric value throws NumberFormatException.
                    if(!TextUtils.isEmpty(n)){
                        needLogin = Integer.parseInt(n);
                    }
                    boolean isNeedCopyLinkUrl = false;
                    if(!TextUtils.isEmpty(c)){
                        int copNum = Integer.parseInt(c);
                        isNeedCopyLinkUrl = copNum==1;
                    }
                    // The share button appears only when all four values are non-empty. Otherwise
                    // its visibility and its existing listener are left as they were.
                    if(!TextUtils.isEmpty(shareContent)&&!TextUtils.isEmpty(shareTitle)&&!TextUtils.isEmpty(shareContentUrl)&&!TextUtils.isEmpty(shareImageUrl)){
                        image_hare.setVisibility(View.VISIBLE);
                        // The copy-link choice is fixed when the listener is created. needLogin
                        // and the four share fields are read from the activity when the button is
                        // clicked.
                        boolean finalIsNeedCopyLinkUrl = isNeedCopyLinkUrl;
                        image_hare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(needLogin==1&&!UserInfo.getUser().isLogin()){/*登录*/
                                    AKeyToLoginManager.getInstance().startLogin(MSWebPageActivity.this);
                                }else{
                                    ShareView.startPageType(MSWebPageActivity.this, ShareContants.White_Theme, finalIsNeedCopyLinkUrl, "", shareTitle, shareContent, shareContentUrl, shareImageUrl, 21);
                                }
                            }
                        });
                    }
                }else if(url.contains("command=downloadMediaFile")){
                    Uri uri = Uri.parse(url);
                    String u = uri.getQueryParameter("url");
                    // getImage checks storage permissions before downloading and reports the
                    // outcome to the page's VELTATIX_DOWNLOADSTATUS.
                    MSWebPageActivity.this.getImage(u);
                }
                else {
                    // Header buttons are hidden before every ordinary navigation, so each new page
                    // must send setHeaderOption or initShareInfo again to bring them back.
                    h5_right.setVisibility(View.GONE);
                    h5_more.setVisibility(View.GONE);
                    image_hare.setVisibility(View.GONE);
                    // User data is appended before processUrl inspects the URL.
                    url = MSWebPageActivity.this.appendUserInfo(url);
                    if (MSWebPageActivity.this.processUrl(url)) {
                        return true;
                    }
                    // URLs containing either of the two fixed site-root query prefixes fall
                    // through to the return true below and are not loaded.
                    if (!url.contains("http://video-app.example/?") && !url.contains("http://videoapp.example/?")) {
                        // 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("onPageFinished","");
                // currentUrl is only recorded here, so the error-screen retry reloads the last
                // page that finished loading.
                currentUrl = url;
                mProgressBar.setVisibility(View.GONE);
                // isStart is false when the page has set its own title through the setTitle
                // command.
                if (isStart) {
                    tv_title.setText(view.getTitle());
                }
            }

            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // pageUrl is written at each page start and read by JSInteraction.setParams to
                // decide whether a bridge call is honoured. It is volatile so that read sees the
                // latest write.
                pageUrl = url;
                mProgressBar.setVisibility(View.VISIBLE);
                isStart=true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // The WebView is hidden behind the error layout; tapping that layout reloads
                // currentUrl and swaps the two views back.
                webView.setVisibility(View.GONE);
                load_error_rl.setVisibility(View.VISIBLE);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });
        // 左右按钮的绑定
        backwardImgButton = (ImageView) findViewById(R.id.backward);
        forwardImgButton = (ImageView) findViewById(R.id.forward);
        refreshImgButton = (ImageView) findViewById(R.id.refresh);
        closeImgButton = (ImageView) findViewById(R.id.close);
        image_hare = (ImageView) findViewById(R.id.image_hare);
        h5_more = (ImageView) findViewById(R.id.h5_more);
        h5_right = (TextView) findViewById(R.id.h5_right);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The scrollbar setting is applied only when an extension object is returned.
        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        // Both popups are built once here; onClick only shows or dismisses them.
        initPopWindow();
        initConsultPopWindow();

        tipsView = (WebViewTipsView) findViewById(R.id.megre_guide_tv);
        tips_defultview = findViewById(R.id.tips_defultview);
        upload_fisrtcome_line_iv = (RelativeLayout) findViewById(R.id.upload_fisrtcome_line_iv);
        dashedbrokenlineview = (DashedBrokenLineView) findViewById(R.id.dashedbrokenlineview);
        tips = (TextView) findViewById(R.id.tips);
        // Registered under the name JSInteraction, so page scripts call JSInteraction.setParams
        // with a JSON string.
        webView.addJavascriptInterface(new JSInteraction(), "JSInteraction");
    }

    /**
     * Fetches the sticker categories and opens the one whose id equals categoryIndex. With no
     * match it logs and opens the general sticker list; with a null list nothing opens; a request
     * failure is only logged. categoryIndex must be numeric, because Integer.valueOf throws
     * otherwise.
     */
    private void startAnimatedStickerActivity(String categoryIndex) {
        // try to go to category
        Map<String, String> params = new HashMap<>();
        params.put("type", "4");
        params.put("userId", UserInfo.getUser().getUserId());
        String apiUrl = "/materialinfonew/?lang=zh_CN" + "&type=4&command=listCategory&custom=0";
        final int category = Integer.valueOf(categoryIndex);
        MSHttpClient.getHttp(apiUrl, params, AnimatedstickersResp.class, new IUICallBack<AnimatedstickersResp>() {
            @Override
            public void onSuccessUIThread(AnimatedstickersResp animatedstickersResp, int id) {
                if (animatedstickersResp.getList() != null) {
                    for (AnimatedstickersInfo animatedstickers : animatedstickersResp.getList()) {
                        if (animatedstickers.getId() == category) {
                            AnimatedstickerActivity.startAnimatedstickerActivity(MSWebPageActivity.this, category, animatedstickers.getName(), animatedstickers.getThumbnail2Url(), animatedstickers.getDesc());
                            return;
                        }
                    }
                    LogUtils.i("Bad category: " + category);
                    startActivity(new Intent(MSWebPageActivity.this, AnimatedstickersActivity.class));
                }
            }

            @Override
            public void onFailUIThread(String errorMessage, int errorCode, int id) {
                LogUtils.e(errorMessage + "(" + errorCode + "):" + id);
            }
        });
    }

    /**
     * Posted to the main-thread handler because this is reached from the JavaScript bridge.
     */
    private void startCreateActivity(final VideoParamsDto videoParamsDto) {
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                MSMediaInfo mediaInfo = MediaControl.getMSMediaInfo(MSWebPageActivity.this, videoParamsDto.getVideoLocalUrl());
                // When MediaControl can't describe the file, a minimal entry is built: file type
                // 1, the path, the size from File.length (0 if the file is absent) and a duration
                // filled in by getDurationInfo.
                if (mediaInfo == null) {
                    mediaInfo = new MSMediaInfo();
                    mediaInfo.setFileType(1);
                    mediaInfo.setFilePath(videoParamsDto.getVideoLocalUrl());
                    mediaInfo.setFileSize(new File(videoParamsDto.getVideoLocalUrl()).length());
                    MediaControl.getDurationInfo(mediaInfo);
                }
                try {
                    Intent intent = MSCreateActivity.startGetIntentMSCreate(MSWebPageActivity.this);
                    ArrayList<MSMediaInfo> medias = new ArrayList<>();
                    medias.add(mediaInfo);
                    // The selection list is written as JSON to a file, and only that file's path
                    // goes into the intent; the single item also travels directly as msMediaInfo.
                    // Any exception here, including while writing that file, is printed and no
                    // screen opens.
                    intent.putExtra("extra_media_selected", FileUtil.getFileFromBytes(MSJsonUtils.toJson(medias), MsCameraUtils.getSelectPath(), "selectData").getAbsolutePath());
                    intent.putExtra("activityId", videoParamsDto.getActivityId());
                    intent.putExtra("activityName", videoParamsDto.getActivityName());
                    intent.putExtra("activityDesc", videoParamsDto.getContent());
                    intent.putExtra("msMediaInfo", mediaInfo);
                    intent.putExtra("activityTheme", 1);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * One net-check view is reused. Its callback reports whether the device is on Wi-Fi, and the
     * download tasks are built only at that point.
     */
    protected void downloadAllSelect(final List<FusionResourceDTO> selectedMSInfos) {
        if(chekNetDialog==null) {
            chekNetDialog = new TransferNetCheckView(MSWebPageActivity.this);
        }
        chekNetDialog.checkState(new ICheckNetCallback() {
            @Override
            public void transferMedia(boolean isWifiWorkingState) {


                List<FusionDownloadDTO> data = new ArrayList<>();
                // startTime is incremented per item, so the tasks get distinct, increasing start
                // times in list order. For example, three items starting at t get t, t+1 and t+2.
                long startTime = System.currentTimeMillis();
                for (FusionResourceDTO info : selectedMSInfos) {
                    FusionDownloadDTO mediaInfo = new FusionDownloadDTO();
                    mediaInfo.setFile_size(info.getSize());
                    mediaInfo.setDuration(info.getDuration());
                    mediaInfo.setFile_author(info.getUser_name());
                    mediaInfo.setFile_md5(info.getMd5());
                    mediaInfo.setCover_url(info.getCover_url());
                    mediaInfo.setFile_net_url(info.getUrl());
                    mediaInfo.setFile_name(info.getName());
                    mediaInfo.setFile_type(info.getType());
                    mediaInfo.setFormat(info.getFormat());
                    boolean isMov = mediaInfo.getFile_name().endsWith("mov");
                    mediaInfo.setFusionMediaId(FusionMediaTransferManager.getmInstance().getFusionMediaId());
                    mediaInfo.setUserId(UserInfo.getUser().getUserId());
                    mediaInfo.setHeight(info.getHeight());
                    mediaInfo.setWidth(info.getWidth());
                    // The resource's uuid serves as both the upload directory id and the task id.
                    mediaInfo.setUpload_net_dir_id(info.getUuid());
                    mediaInfo.setTaskId(info.getUuid());
                    mediaInfo.setUpload_task_start_time(startTime++);
                    // On Wi-Fi the tasks wait to start; otherwise they are added in the paused
                    // state.
                    if (isWifiWorkingState) {
                        mediaInfo.setStatus(FusionMediaTransferContacts.DownloadStates.WAITING);
                    } else {
                        mediaInfo.setStatus(FusionMediaTransferContacts.DownloadStates.PAUSED);
                    }
                    data.add(mediaInfo);
                }
                FusionMediaTransferManager.getmInstance().addDownloadTask(data);
                ToastUtil.showToast("已加入下载列表");
            }
        });
    }

    /**
     * Sends an authorisation request with the snsapi_userinfo scope. The response is not handled
     * in this method; queryWechatUserInfo registers the info callback beforehand.
     */
    private void getAuthInfo() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }



    /**
     * Shows the first-run guide overlay, but only while isFisrtMergeShow returns true, which it
     * does just once because it flips the stored flag. The status bar is dimmed while the overlay
     * is visible. The OK button restores the bar and opens the media member purchase; a tap
     * elsewhere on the overlay only restores the bar and hides the overlay.
     */
    private void showTipsView(){
        if(isFisrtMergeShow()){
            updateWindowColors(R.color.c_b3000000);
            tipsView.setVisibility(View.VISIBLE);
            findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateWindowWhite();
                    tipsView.setVisibility(View.GONE);
                    isShowRmtTips=false;
                    MemberUtils.startBuyMediaMember(MSWebPageActivity.this, MemberUtils.MSWebPageActivity_2);
                }
            });
            tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateWindowWhite();
                    tipsView.setVisibility(View.GONE);
                    isShowRmtTips=false;
                }
            });
            RelativeLayout.LayoutParams tipsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The hint text is centered horizontally with its top 82dp above mid-screen. For
            // example, on a 2340px-tall, density-3 screen it starts at 1170 − 246 = 924px.
            tipsLayoutParams.setMargins(0,DisplayMetricsUtils.getScreenHeight(MSWebPageActivity.this)/2- DensityUtils.dp2px(MSWebPageActivity.this,82),0,0);
            tipsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);//居中显示
            tips.setLayoutParams(tipsLayoutParams);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // bei scales the highlighted target by the physical screen size relative to 5.0. A
            // size of 6 gives 1.2, so the 104×64dp target and its 12dp right margin all grow by
            // 20%.
            double bei = DisplayMetricsUtils.getPhysicsScreenSize(MSWebPageActivity.this)/5.0;
            layoutParams.setMargins(0,DensityUtils.dp2px(MSWebPageActivity.this,44),(int)(DensityUtils.dp2px(MSWebPageActivity.this,12)*bei),0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//居右
            layoutParams.width = (int) (DensityUtils.dp2px(MSWebPageActivity.this,104)*bei);
            layoutParams.height = (int) (DensityUtils.dp2px(MSWebPageActivity.this,64)*bei);
            tips_defultview.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The connector line starts below the target, at 44dp plus 65dp scaled by bei, and is
            // aligned against the hint text.
            layoutParams3.setMargins(0,DensityUtils.dp2px(MSWebPageActivity.this,44)+(int)(DensityUtils.dp2px(MSWebPageActivity.this,65)*bei),0,DensityUtils.dp2px(MSWebPageActivity.this,10));
            layoutParams3.addRule(RelativeLayout.RIGHT_OF, R.id.tips);
            layoutParams3.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tips);
            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//居右
            upload_fisrtcome_line_iv.setLayoutParams(layoutParams3);

            // After every layout pass of the target, the highlight circle is recomputed. The
            // recompute is posted so it reads the final position, and it runs only while the
            // overlay is visible.
            tips_defultview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                    tips_defultview.post(new Runnable() {
                        @Override
                        public void run() {
                            if(tipsView.getVisibility()==View.VISIBLE){
                                showTipsView(tipsView);
                            }
                        }
                    });
                }
            });
            // First placement of the circle, also posted so the target has been laid out by then.
            tips_defultview.post(new Runnable() {
                @Override
                public void run() {
                    showTipsView(tipsView);
                }
            });
        }else{
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the overlay the target's rectangle in window coordinates, shifted up by the status
     * bar height. For example, a target at window y 300 with a 72px status bar yields top 228.
     */
    private void showTipsView(WebViewTipsView tipsView) {
        int[] houseCoord = new int[2];
        tips_defultview.getLocationInWindow(houseCoord);
        int status_height = com.veltatix.util.MSUtils.getStatusHeight(MSWebPageActivity.this);
        int left = houseCoord[0];
        int top = houseCoord[1]-status_height;
        int right = left+tips_defultview.getWidth();
        int bottom = top+tips_defultview.getHeight();
        tipsView.setCircleLocation(new int[]{left,top,right,bottom});
    }

    /**
     * Reads the stored flag and writes false when it was true, so only the first call ever returns
     * true.
     */
    private boolean isFisrtMergeShow() {
        boolean isFisrt = MSSharePreference.getInstance().getBoolean("isShowWebViewNewGuide",true);
        if(isFisrt){
            MSSharePreference.getInstance().saveBoolean("isShowWebViewNewGuide",false);
        }
        return isFisrt;
    }

    @Override
    public void initData() {
        super.initData();
        // The user-info model reports to getSuccess, which runs after a successful payment.
        mUserInfoModel = new UserInfoModel();
        mUserInfoModel.setmIGetUserAInfoCallBack(this);
    }


    @Override
    public void onClick(View view) {
        // The more and consult buttons toggle their popups; each popup entry starts its action and
        // then closes its popup.
        if(view==h5_more){//右上角更多按钮
            if(popupWindow!=null&&popupWindow.isShowing()){
                popupWindow.dismiss();
            }else{
                if(popupWindow!=null){
                    // The x offset is (screen width − 147dp − 10dp) / 2 and y is the title bar
                    // height plus the status bar height, so the popup sits directly under the
                    // title bar. For example, a 1080px-wide, density-3 screen gives (1080 − 441 −
                    // 30) / 2 = 304.
                    int width = DensityUtils.dp2px(MSWebPageActivity.this, 147);
                    int right = DensityUtils.dp2px(MSWebPageActivity.this, 10);
                    int RidusRound = DensityUtils.dp2px(MSWebPageActivity.this, 15);
                    // The window is dimmed to 0.6 while a popup shows, and each popup's dismiss
                    // listener restores it to 1.
                    setBackgroundAlpha(0.6f);
                    popupWindow.showAtLocation(h5_more, Gravity.TOP, (DisplayMetricsUtils.getScreenWidth(MSWebPageActivity.this)-width-right)/2, title_layout.getHeight() + MSGetBarUtils.getStatusHeight());
                }
            }
        }else if(view==h5_right){//右上角咨询按钮
            if(consultPpopupWindow!=null&& consultPpopupWindow.isShowing()){
                consultPpopupWindow.dismiss();
            }else{
                if(consultPpopupWindow!=null){
                    int width = DensityUtils.dp2px(MSWebPageActivity.this, 147);
                    int right = DensityUtils.dp2px(MSWebPageActivity.this, 10);
                    int RidusRound = DensityUtils.dp2px(MSWebPageActivity.this, 15);
                    setBackgroundAlpha(0.6f);
                    consultPpopupWindow.showAtLocation(h5_right, Gravity.TOP, (DisplayMetricsUtils.getScreenWidth(MSWebPageActivity.this)-width-right)/2, title_layout.getHeight() + MSGetBarUtils.getStatusHeight());
                }
            }
        }else if(view== exchange_media_tv){
            MemberUtils.startConversion(MSWebPageActivity.this);
            if(popupWindow!=null&&popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }else if(view== join_media_tv){
            MemberUtils.startAddTeam(MSWebPageActivity.this);
            if(popupWindow!=null&&popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }else if(view== buy_media_tv){
            MemberUtils.startBuyMediaMember(MSWebPageActivity.this, MemberUtils.MSWebPageActivity_3);
            if(popupWindow!=null&&popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }else if(view== problems_consult_tv){
            MemberUtils.startQuestionList(MSWebPageActivity.this);
            if(consultPpopupWindow!=null&& consultPpopupWindow.isShowing()){
                consultPpopupWindow.dismiss();
            }
        }else if(view== phone_consult_tv){
            // Devices reporting no phone radio get a dialog showing the number. Others get the
            // dialer with the number filled in, which does not place a call by itself.
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
                showPhoneDialog();
            }else{
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "000-00000000"));
                startActivity(intent);
            }
            if(consultPpopupWindow!=null&& consultPpopupWindow.isShowing()){
                consultPpopupWindow.dismiss();
            }
        }
    }


    /**
     * Only the right button is kept, labelled as cancel, and it just closes the dialog.
     */
    private void showPhoneDialog() {
        final CommonDialogNew dialog = new CommonDialogNew(MSWebPageActivity.this,"000-00000000","客服电话",true);
        dialog.hideLeftBtn();
        dialog.setRightMsg("取消");
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void wxUserInfo(String nickName, String headimgurl, String openID, boolean isUnBinding) {
        if (webView != null) {
            // The arguments are nickName, headimgurl and openID, each passed through
            // MSJsonUtils.toJson, followed by isUnBinding as a bare true or false, in that order.
            String content = MSJsonUtils.toJson(nickName) + "," + MSJsonUtils.toJson(headimgurl) + "," + MSJsonUtils.toJson(openID) + "," + isUnBinding;
            // javascript: 地址执行前会做 URL 解码，% 需转义
            webView.loadUrl("javascript:GET_WXUSERINFO_VELTATIX(" + content.replace("%", "%25") + ")");
        }
    }

    /**
     * Back walks the page history first and leaves the activity only when there is no history
     * left.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void initListener() {
        super.initListener();
        // Unlike the forward button, the backward button closes the page when there is no history.
        backwardImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MSWebPageActivity.this.webView.canGoBack()) {
                    MSWebPageActivity.this.webView.goBack();
                }else{
                    finish();
                }
            }
        });
        forwardImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MSWebPageActivity.this.webView.canGoForward()) {
                    MSWebPageActivity.this.webView.goForward();
                }
            }
        });
        refreshImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload applies only when a launch URL was given; the scroll reset returns the
                // view to the top.
                if (!TextUtils.isEmpty(webPageUrl) && MSWebPageActivity.this.webView != null) {
                    MSWebPageActivity.this.webView.reload();
                    MSWebPageActivity.this.webView.scrollTo(0, 0);
                }
            }
        });
        closeImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Retry reloads currentUrl and swaps the error layout back for the WebView.
        load_error_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl(currentUrl);
                load_error_rl.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
        h5_more.setOnClickListener(this);
        h5_right.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any page loads, so events meant for the page are delivered from the
        // start; onDestroy unregisters.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        webPageUrl = intent.getStringExtra("webPageUrl");
        isShowRmtTips = intent.getBooleanExtra("isShowRmtTips",false);
        // webView is non-null here only if the views were set up during super.onCreate; otherwise
        // nothing is loaded.
        if (!TextUtils.isEmpty(webPageUrl) && webView != null) {
            // A purchase-scheme launch URL opens the VIP screen and finishes without loading
            // anything.
            if (webPageUrl.startsWith("veltatix-appbuy")) {
                MemberUtils.startVipActivity(this, MemberUtils.MSWebPageActivity_1);
                finish();
            } else {
                webPageUrl = appendUserInfo(webPageUrl);
                // processUrl consumes openBrowser and camera URLs itself; resumeFinish then closes
                // this activity at the next onResume.
                if (processUrl(webPageUrl)) {
                    resumeFinish=true;
                } else {
                    webView.loadUrl(webPageUrl);
                }
            }

            // These checks run on the rewritten URL. The shareImage mode adds a long-press
            // download of imageurl and a share button.
            if (webPageUrl.contains("command=shareImage")) {
                image_hare.setVisibility(View.VISIBLE);
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        String shareUrl = Uri.parse(webPageUrl).getQueryParameter("imageurl");
                        downLoadImage(shareUrl);
                        return true;
                    }
                });
                image_hare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String shareUrl = Uri.parse(webPageUrl).getQueryParameter("imageurl");

                        ShareView.start(MSWebPageActivity.this, ShareContants.White_Theme, false, "",
                                "", "", shareUrl,true,true);
                    }
                });
            } else if(webPageUrl.contains("command=shareLuckyDraw")){
                image_hare.setVisibility(View.VISIBLE);
                image_hare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareView.startLocalImage(MSWebPageActivity.this, ShareContants.White_Theme, false,
                                "哈哈哈，没想到真的能中奖！", "每人一次抽奖机会，登录领取",
                                "https://m.videoapp.example/activityWeb/activity4/share.html", R.mipmap.wx_cover
                                , "http://media.videoapp.example/wx_cover.png", ShareView.TYPE_LUCKYDRAW);
                    }
                });
            }else{
                // Any other URL hides the share button and removes the long-press handler.
                image_hare.setVisibility(View.GONE);
                webView.setOnLongClickListener(null);
            }
        }
    }

    /**
     * 通知媒体库扫描已下载的文件
     */
    public void saveToLocal(String downFilePath) {
        File file = new File(downFilePath);
        // A path that does not exist is ignored.
        if(file.exists()) {
            new SingleMediaScanner(AppConfig.getInstance().getContext(), downFilePath);
        }
    }

    public void getImage(final String shareUrl) {
        // An empty URL returns silently, and the page gets no status.
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // When isPermissions returns true the download starts at once. Otherwise the listener
        // either downloads or reports status 0 to the page.
        if (isPermissions(PERMISSIONS, 0, new IMSPermissions() {
            @Override
            public void callBackSuccess(int method) {
                downLoadImage(shareUrl);
            }

            @Override
            public void callBackFail(int method) {
                webView.loadUrl("javascript:VELTATIX_DOWNLOADSTATUS(0)");
            }
        })) {
            downLoadImage(shareUrl);
        }
    }

    private void downLoadImage(String shareUrl) {
        // Repeat downloads are allowed, so the same URL can be fetched again. The page learns the
        // outcome through VELTATIX_DOWNLOADSTATUS: 1 after the file is saved and scanned, 0 on
        // failure.
        DownLoadState downLoadState = new DownLoadState();
        downLoadState.setRepeatDownLoad(true);
        DownLoadFile.getInstance().downLoadFile(shareUrl, new DownLoadFile.IDownLoadListener() {
            @Override
            public void success(FileInfo fileInfo, int downId) {
                saveToLocal(fileInfo.getDownFilePath());
                webView.loadUrl("javascript:VELTATIX_DOWNLOADSTATUS(1)");
            }

            @Override
            public void fail(String errorMsg, int downId) {
                webView.loadUrl("javascript:VELTATIX_DOWNLOADSTATUS(0)");
            }

            @Override
            public void progress(long countLength, long downLength, int downId) {

            }

            @Override
            public void stop(int downId) {

            }

            @Override
            public void start(int downId) {

            }

        }, downLoadState, 0);
    }

    private boolean processUrl(String url) {
        // Returns true when it consumed the URL, false when the caller should load it. openBrowser
        // hands the whole URL to an outside app through ACTION_VIEW. gotoVeltatixCamera opens the
        // camera and sets resumeFinish. openBrowser is checked first, so a URL containing both
        // markers only opens the browser.
        if (url.contains("openBrowser")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
            return true;
        }
        if(url.contains("gotoVeltatixCamera")){
            Intent intent = new Intent();
            intent.setClass(this, MSCamreActivityNew.class);
            startActivity(intent);
            resumeFinish=true;
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JGStatistical.onPageStart(this, this.getClass().getCanonicalName());
        // Finishes at the first onResume after resumeFinish was set.
        if(resumeFinish){
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JGStatistical.onPageEnd(this, this.getClass().getCanonicalName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released before EventBus unregistration; the subscribers guard only
        // against a null webView.
        if(webView!=null){
            webView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * True when the URL starts with the configured baseurl and has the same host and port, or when
     * its host ends with either listed domain suffix. Because && binds tighter than ||, the suffix
     * tests stand alone. A URL without a host yields ".null", which matches no suffix.
     */
    private boolean isSupportWeb(String webPageUrl) {
        String baseUrl = AppConfig.getInstance().getString("baseurl");
        Uri uri = Uri.parse(webPageUrl);
        String host = "." + uri.getHost();// 前加点，子域名与域名本身一并比对
        return webPageUrl.startsWith(baseUrl) && host.equals("." + Uri.parse(baseUrl).getHost()) && uri.getPort() == Uri.parse(baseUrl).getPort()
                || host.endsWith(".videoapp.example") || host.endsWith(".video-app.example");
    }


    private String appendUserInfo(String webPageUrl) {
        StringBuilder allWebpageUrl = new StringBuilder();
        // Three exclusive branches build the URL. Supported pages containing loginInfo get the
        // login state, user id, token and appFlag=1. URLs on one fixed server get an empty userId
        // parameter filled in. Everything else is copied unchanged.
        if (isSupportWeb(webPageUrl) && webPageUrl.contains("loginInfo")) {
            allWebpageUrl.append(webPageUrl);
            // Example: …/p?loginInfo=1 for logged-in user 7 with token t becomes
            // …/p?loginInfo=1&islogin=1&userId=7&token=t&appFlag=1.
            if (webPageUrl.contains("?")) {
                allWebpageUrl.append("&");
            } else {
                allWebpageUrl.append("?");
            }
            if (UserInfo.getUser().isLogin()) {
                allWebpageUrl.append("islogin=");
                allWebpageUrl.append("1");
            } else {
                allWebpageUrl.append("islogin=");
                allWebpageUrl.append("0");
            }
            allWebpageUrl.append("&userId=");
            allWebpageUrl.append(UserInfo.getUser().getUserId());
            allWebpageUrl.append("&token=");
            allWebpageUrl.append(UserInfo.getUser().getUserToken());
            allWebpageUrl.append("&appFlag=1");
        }else if(webPageUrl.startsWith("http://203.0.113.10")){
            // String.replace changes every occurrence, so ?userId=&x=1 becomes ?userId=7&x=1. The
            // three forms are tried in order, so ?userId= takes precedence over the bare ?userId.
            if(webPageUrl.contains("?userId=")){
                webPageUrl = webPageUrl.replace("?userId=","?userId="+UserInfo.getUser().getUserId());
            }else if(webPageUrl.contains("?userId")){
                webPageUrl = webPageUrl.replace("?userId","?userId="+UserInfo.getUser().getUserId());
            }else if(webPageUrl.contains("&userId")){
                webPageUrl = webPageUrl.replace("&userId","&userId="+UserInfo.getUser().getUserId());
            }
            allWebpageUrl.append(webPageUrl);
        } else {
            allWebpageUrl.append(webPageUrl);
        }
        // This page bypasses the builder entirely. The result is the input plus ?userId=<id>, and
        // the version and channel parameters below are not added.
        if (webPageUrl.startsWith("http://203.0.113.10:8083/app/luckdraw/draw.html")) {
            webPageUrl = webPageUrl + "?userId=" + UserInfo.getUser().getUserId();
            return webPageUrl;
        }
        // These tests look at webPageUrl, not the built string, and always append with '&'.
        if (webPageUrl.contains("needVersion")) {
            allWebpageUrl.append("&v=");
            allWebpageUrl.append(NvDeviceInfoUtils.getPackageVersionName());
        }
        if (webPageUrl.contains("taskForAppNew")) {
            allWebpageUrl.append("&channel=");
            allWebpageUrl.append(NvDeviceInfoUtils.getMarket());
        }

        return allWebpageUrl.toString();
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every close, including the back and close buttons, so
        // actionStartForResult callers cannot tell these apart.
        setResult(Activity.RESULT_OK);
        // When no activity is running, or this activity is the only one created, the start screen
        // is launched with openApp=true before this page closes.
        if (PublicActivityLifeCycleCallback.isRunningActivity() == null || (PublicActivityLifeCycleCallback.getCreateActivitys().size() == 1 && PublicActivityLifeCycleCallback.getCreateActivitys().get(0).getClass().getName().equals(getClass().getName()))) {
            Intent intent = new Intent();
            try {
                intent.setClass(this, Class.forName("com.veltatix.start.StartActivityNew"));
                intent.putExtra("openApp", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The API 21+ path answers uploadMessage with the parsed pick, which is null when
            // cancelled. The older path answers mUploadMessage with the data Uri, or with null
            // when the pick failed or was cancelled. Each callback is cleared after use.
            if(requestCode==REQUEST_SELECT_FILE){
                if (uploadMessage == null)
                    return;
                // 将选择的图片路径，赋值给uploadMessage
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        }else{
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage)
                    return;
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                // Below API 21, any other request code lands here and shows the failure toast,
                // including results from unrelated requests.
                Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshJsDataEvent event) {
        if (webView != null) {
            // Asks the page to reload its data through its VeltaTixReload function.
            webView.loadUrl("javascript:VeltaTixReload()");
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindChangeEvent event) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        refreshUserInfo();
    }

    private void refreshUserInfo(){
        if (webView != null) {
            // Builds two double-quoted string arguments: user id 7 and token abc give
            // APPHREF("7","abc"). Both the bind-change event and the login event use this.
            String userInfo = "\"" + UserInfo.getUser().getUserId() + "\",\"" + UserInfo.getUser().getUserToken() + "\"";
            webView.loadUrl("javascript:APPHREF(" + userInfo + ")");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // Logout and app exit both call the page's OFFLINE function.
        if (webView != null) {
            webView.loadUrl("javascript:OFFLINE()");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
        if (webView != null) {
            webView.loadUrl("javascript:OFFLINE()");
        }
    }

    @Override
    public void success() {
        // Tells the page about the payment, then fetches all user info; getSuccess follows.
        isBuySuccess = true;
        if (webView != null) {
            webView.loadUrl("javascript:PAYSUCCESS()");
        }
        if(mUserInfoModel != null){
            mUserInfoModel.getUserAllInfo();
        }
    }

    @Override
    public void failed(String errorMessage) {
        isBuySuccess = false;
        if (webView != null) {
            int payType = 2;
            // Cancellation or a missing payment app gives payType 1, and any other failure gives
            // 2. For example, failed("取消支付") loads PAYFAIL("取消支付",1). The message is placed
            // between double quotes as received.
            if(!TextUtils.isEmpty(errorMessage)&&("取消支付".equals(errorMessage)||errorMessage.contains("请先安装"))){//请先安装
                payType = 1;
            }
            String payInfo = "\"" + errorMessage + "\","  + payType;
            webView.loadUrl("javascript:PAYFAIL(" + payInfo + ")");
        }
    }


    @Override
    public void paying(boolean paying) {

    }


    @Override
    public void getSuccess(GetUserAllInfoResp getAllInfoResp) {
        // The cached user is updated before BuyMemberSuccessEvent is posted, so subscribers read
        // the new state.
        UserInfo.getUser().updateUserInfo(getAllInfoResp);
        BuyMemberSuccessEvent messageEvent = new BuyMemberSuccessEvent();
        // The event type comes from goodsType, which is then cleared, so a later purchase without
        // a goodsType leaves the type unset.
        if(!TextUtils.isEmpty(goodsType)){
            messageEvent.type = Integer.parseInt(goodsType);
        }
        EventBus.getDefault().post(messageEvent);
        goodsType="";
        if(isBuySuccess){
            Map<String, Object> map1 = new HashMap<>();
            map1.put(AnalysysConfigUtils.MM, getAllInfoResp.getCoins_count());
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.pay04, map1);
        }
    }

    @Override
    public void getInfoFail(String errorMessage, int errorCode, int type) {

    }
    /**
     * Handles progress, titles and file choosers. The chooser methods store their callback in the
     * activity fields that onActivityResult answers.
     */
    class VideoEnabledWebChromeClient extends ZDVideoEnabledWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Base handling is skipped on API 21 exactly. The progress bar is updated on every
            // version and hidden at 100.
            if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.LOLLIPOP) {
                super.onProgressChanged(view, newProgress);
            }
            mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
            Log.e("onProgressChanged",""+newProgress);
        }

        /**
         * The legacy chooser overloads differ only in the chooser title. Each accepts images only
         * and uses FILECHOOSER_RESULTCODE.
         */
        protected void openFileChooser(ValueCallback<Uri> uploadMsg){
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            MSWebPageActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            MSWebPageActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            MSWebPageActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
            // A still-pending callback is answered with null before being replaced, so the earlier
            // request is closed out rather than left open.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;
            // The intent comes from the page's file-input settings. If no app can handle it, the
            // callback is dropped and false is returned.
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                uploadMessage = null;
                Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // Document titles are shown here only when the launch URL fails isSupportWeb.
            // Supported pages get their title from onPageFinished or from the setTitle command.
            if (!isSupportWeb(webPageUrl)) {
                tv_title.setText(s);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoGenerateEvent event) {
        if (this.webView != null) {
            // Passes the project id as a quoted string and 1 or 0 for success: a successful
            // project p9 gives VELTATIX_MESSAGENOTIFICATION("p9",1).
            int generateState = event.isSuccess ? 1 : 0;
            String params = "\"" + event.getProjectId() + "\"," + generateState;
            this.webView.loadUrl("javascript:VELTATIX_MESSAGENOTIFICATION(" + params + ")");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JSCallBackEvent event) {
        // Loads the ready-made javascript: string built by JSInteraction. Every open instance of
        // this activity is registered on the default bus, so each one runs the string.
        if (this.webView != null) {
            this.webView.loadUrl(event.getJsStr());
        }
    }


    /**
     * A focusable popup 147dp wide. The empty background drawable together with outside-touchable
     * lets a tap outside dismiss it, and dismissal restores full window alpha.
     */
    private void initPopWindow() {
        View contentView= LayoutInflater.from(MSWebPageActivity.this).inflate(R.layout.view_media_title, null, false);
        exchange_media_tv = (TextView) contentView.findViewById(R.id.exchange_media_tv);
        join_media_tv = (TextView) contentView.findViewById(R.id.join_media_tv);
        buy_media_tv = (TextView) contentView.findViewById(R.id.buy_media_tv);

        buy_media_tv.setOnClickListener(this);
        join_media_tv.setOnClickListener(this);
        exchange_media_tv.setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, DensityUtils.dp2px(MSWebPageActivity.this, 147), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Same setup for the consult popup and its two entries.
     */
    private void initConsultPopWindow() {
        View contentView= LayoutInflater.from(MSWebPageActivity.this).inflate(R.layout.view_consult_title, null, false);
        problems_consult_tv = (TextView) contentView.findViewById(R.id.problems_consult_tv);
        phone_consult_tv = (TextView) contentView.findViewById(R.id.phone_consult_tv);

        problems_consult_tv.setOnClickListener(this);
        phone_consult_tv.setOnClickListener(this);
        consultPpopupWindow = new PopupWindow(contentView, DensityUtils.dp2px(MSWebPageActivity.this, 147), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        consultPpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        consultPpopupWindow.setOutsideTouchable(true);
        consultPpopupWindow.setTouchable(true);
        consultPpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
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
        // The alpha applies to the whole window, so 0.6 dims the page beneath a popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);

    }

    /**
     * Bridge object that page scripts call with one JSON string holding key, value and callback.
     * Replies go through JSCallBackEvent so that loadUrl runs in the main-thread subscriber;
     * screen changes are started directly from here.
     */
    final class JSInteraction {
        @JavascriptInterface
        public void setParams(String children) {
            // A call is dropped when the JSON is empty, when no page has started yet, or when the
            // current page fails isSupportWeb.
            if(TextUtils.isEmpty(children) || pageUrl == null || !isSupportWeb(pageUrl)){
                return;
            }
            // value is itself a JSON string that each key parses into its own type. Most keys
            // return silently when value is empty or cannot be parsed.
            JSInteractionDto interactionDto = MSJsonUtils.getData(children,JSInteractionDto.class);
            if(interactionDto==null){
                return;
            }
            if(TextUtils.isEmpty(interactionDto.getKey())){
                return;
            }
            if("downloadFilesForCuttingCloud".equals(interactionDto.getKey())){
                String resultStr = interactionDto.getValue();
                if(TextUtils.isEmpty(resultStr)){
                    return;
                }
                // value is a JSON array of resources, queued for download after the network check.
                List<FusionResourceDTO> list = MSJsonUtils.getArrayData(resultStr, FusionResourceDTO.class);
                downloadAllSelect(list);
            }else if("shareForCuttingCloud".equals(interactionDto.getKey())){
                String resultStr = interactionDto.getValue();
                if(TextUtils.isEmpty(resultStr)){
                    return;
                }
                ShareForCuttingCloudDto shareDto = MSJsonUtils.getData(resultStr,ShareForCuttingCloudDto.class);
                if(shareDto==null){
                    return;
                }
                // One result object is set on all three share handlers, so whichever handler
                // completes reports through ShareResult.
                IShareResult iShareResult = new ShareResult(shareDto);
                WXEntryActivity.setiShareResult(iShareResult);
                QQAuthorizeActivity.setiShareResult(iShareResult);
                SinaWeiboShareActivity.setiShareResult(iShareResult);
                ShareUtils.getInstance(MSWebPageActivity.this).goShare(shareDto);
            }else if("CLOSEWEBVIEW".equals(interactionDto.getKey())){
                // Lets the page close itself.
                finish();
            }else if("PLAYVIDEO".equals(interactionDto.getKey())){
                String resultStr = interactionDto.getValue();
                if(TextUtils.isEmpty(resultStr)){
                    return;
                }
                VideoParamsDto videoParamsDto = MSJsonUtils.getData(resultStr,VideoParamsDto.class);
                if(videoParamsDto==null){
                    return;
                }
                List<IDetailReq> videoParamsDtoList = new ArrayList<>();
                videoParamsDtoList.add(videoParamsDto);
                // Opens the detail screen with a one-item list positioned at this video.
                VideoDetailActivity.startActivity(MSWebPageActivity.this,videoParamsDtoList,videoParamsDto.getId());
            }else if("SEARCHDOWNLOADSTATUS".equals(interactionDto.getKey())){
                String resultStr = interactionDto.getValue();
                if(TextUtils.isEmpty(resultStr)){
                    return;
                }
                VideoParamsDto videoParamsDto = MSJsonUtils.getData(resultStr,VideoParamsDto.class);
                if(videoParamsDto==null){
                    return;
                }
                // Replies 1 when the video is not in the download table and 2 when it is. Without
                // a callback name there is no reply.
                VideoParamsDto videoParams = DBVideoDownLoadHelper.getInstance().isHaveVideoByID(videoParamsDto.getId());
                if(videoParams==null){
                    if(interactionDto.getCallback()!=null){
                        JSCallBackEvent jsCallBackEvent = new JSCallBackEvent();
                        jsCallBackEvent.setJsStr("javascript:"+interactionDto.getCallback()+"(1)");
                        EventBus.getDefault().post(jsCallBackEvent);
                    }
                }else{
                    if(interactionDto.getCallback()!=null) {
                        JSCallBackEvent jsCallBackEvent = new JSCallBackEvent();
                        jsCallBackEvent.setJsStr("javascript:" + interactionDto.getCallback() + "(2)");
                        EventBus.getDefault().post(jsCallBackEvent);
                    }
                }
            }else if("DOENLOADVIDEONEW".equals(interactionDto.getKey())){
                String resultStr = interactionDto.getValue();
                if(TextUtils.isEmpty(resultStr)){
                    return;
                }
                VideoParamsDto videoParamsDto = MSJsonUtils.getData(resultStr,VideoParamsDto.class);
                if(videoParamsDto==null){
                    return;
                }
                // Starts the download and then inserts the table row; the listener later updates
                // that row by id. On success it scans the file, stores the path with state SUCCESS
                // and replies ("1", id); on failure it stores FAILED and replies ("2", id). For
                // example, id 15 succeeding gives callback("1",15).
                DownLoadFile.getInstance().downLoadFile(videoParamsDto.getUrl(), new DownLoadFile.IDownLoadListener() {
                    @Override
                    public void success(FileInfo fileInfo, int downId) {
                        saveToLocal(fileInfo.getDownFilePath());
                        videoParamsDto.setVideoLocalUrl(fileInfo.getDownFilePath());
                        DBVideoDownLoadHelper.getInstance().updateVideo(videoParamsDto.getId(), fileInfo.getDownFilePath(), DBVideoDownLoadHelper.SUCCESS);
                        if(interactionDto.getCallback()!=null){
                            int begin = 1;
                            String jsStr = "\""+begin+"\""+","+videoParamsDto.getId();
                            JSCallBackEvent jsCallBackEvent = new JSCallBackEvent();
                            jsCallBackEvent.setJsStr("javascript:"+interactionDto.getCallback()+"("+jsStr+")");
                            EventBus.getDefault().post(jsCallBackEvent);
                        }
                    }

                    @Override
                    public void fail(String errorMsg, int downId) {
                        DBVideoDownLoadHelper.getInstance().updateState(videoParamsDto.getId(), DBVideoDownLoadHelper.FAILED);
                        if(interactionDto.getCallback()!=null){
                            int value = 2;
                            String jsStr = "\""+value+"\""+","+videoParamsDto.getId();
                            JSCallBackEvent jsCallBackEvent = new JSCallBackEvent();
                            jsCallBackEvent.setJsStr("javascript:"+interactionDto.getCallback()+"("+jsStr+")");
                            EventBus.getDefault().post(jsCallBackEvent);
                        }
                    }

                    @Override
                    public void progress(long countLength, long downLength, int downId) {

                    }

                    @Override
                    public void stop(int downId) {

                    }

                    @Override
                    public void start(int downId) {

                    }

                });
                DBVideoDownLoadHelper.getInstance().insertMaterial(videoParamsDto);
            }else if("JOINACTIVITY".equals(interactionDto.getKey())){
                String resultStr = interactionDto.getValue();
                if(TextUtils.isEmpty(resultStr)){
                    return;
                }
                VideoParamsDto videoParamsDto = MSJsonUtils.getData(resultStr,VideoParamsDto.class);
                if(videoParamsDto==null){
                    return;
                }
                // page 2 opens the media picker; page 3 opens the template preview and returns
                // early without the extras below; any other value opens the camera.
                int ratio = videoParamsDto.getSupportedAspectRatio();
                int page = videoParamsDto.getPage();
                Intent intent = new Intent();
                if(page ==2){
                    intent.setClass(MSWebPageActivity.this, MediaActivity.class);
                }else if(page ==3){
                    TemplatePreShowListActivity.startTemplatePreShowActivity(MSWebPageActivity.this,videoParamsDto.getTemplateId(),videoParamsDto.getId(),videoParamsDto.getName());
                    return;
                }else{
                    intent.setClass(MSWebPageActivity.this, MSCamreActivityNew.class);
                }
                intent.putExtra("activityId",videoParamsDto.getId());
                intent.putExtra("activityName",videoParamsDto.getName());
                intent.putExtra("supportedAspectRatio",ratio);
                intent.putExtra("activityThemeId",videoParamsDto.getThemeId());
                MSWebPageActivity.this.startActivity(intent);
            }else  if("ENTEREDIT".equals(interactionDto.getKey())){
                String resultStr = interactionDto.getValue();
                if(TextUtils.isEmpty(resultStr)){
                    return;
                }
                VideoParamsDto videoParamsDto = MSJsonUtils.getData(resultStr,VideoParamsDto.class);
                if(videoParamsDto==null){
                    return;
                }
                VideoParamsDto videoParams = DBVideoDownLoadHelper.getInstance().isHaveVideoByID(videoParamsDto.getId());
                // Editing opens only when the table holds a local copy, and the stored local path
                // replaces whatever path the page sent.
                if(videoParams!=null) {
                    videoParamsDto.setVideoLocalUrl(videoParams.getVideoLocalUrl());
                    startCreateActivity(videoParamsDto);
                }
            }else  if("createPhysicalGoodOrder".equals(interactionDto.getKey())){
                String resultStr = interactionDto.getValue();
                if(TextUtils.isEmpty(resultStr)){
                    return;
                }
                CreatePhysicalGoodOrder  createPhysicalGoodOrder = MSJsonUtils.getData(resultStr,CreatePhysicalGoodOrder.class);
                if(createPhysicalGoodOrder==null){
                    return;
                }
                // Pays an order the page already created, using its order code and pay type. The
                // previous controller is unregistered first.
                if(mModel!=null){
                    mModel.unregister();
                }
                mModel = new MSWXPayController();
                mModel.setPayCallback(MSWebPageActivity.this);
                mModel.setPayType(createPhysicalGoodOrder.getPayType());
                mModel.payScoreOrder(createPhysicalGoodOrder.getOrderCode());
            }else if("GETNETWORKESTATUS".equals(interactionDto.getKey())){
                // Replies 1 on Wi-Fi and 2 on any other connection. With no network type or no
                // connection there is no reply at all, so netCode 0 is never sent.
                if(interactionDto.getCallback()!=null){
                    JSCallBackEvent jsCallBackEvent = new JSCallBackEvent();
                    int netCode = 0;
                    if(TextUtils.isEmpty(NvDeviceInfoUtils.getActiveNetworkType())){
                        return;
                    }
                    if(!NetStateUtil.hasNetWorkConnection(MSWebPageActivity.this)){
                        return;
                    }
                    netCode = NetStateUtil.hasWifiConnection(MSWebPageActivity.this)?1:2;
                    jsCallBackEvent.setJsStr("javascript:"+interactionDto.getCallback()+"("+netCode+")");
                    EventBus.getDefault().post(jsCallBackEvent);
                }
            }else  if("ENTERNATIVEPAGE".equals(interactionDto.getKey())){
                String resultStr = interactionDto.getValue();
                if(TextUtils.isEmpty(resultStr)){
                    return;
                }
              GoPageDto goPageDto = MSJsonUtils.getData(resultStr,GoPageDto.class);
                if(goPageDto==null){
                    return;
                }
                // Only FAVORPAGE is handled; other targets are ignored.
                if("FAVORPAGE".equals(goPageDto.getUrl())){//点赞页面
                    VideoPraiseActivity.startActivity(MSWebPageActivity.this,goPageDto.getParams().getId());
                }
            }else  if("GWNE_TEMPLATE".equals(interactionDto.getKey())){
                // Each GWNE_ key closes this page first and then opens its target. Starting an
                // activity after finish still works while this object is alive.
                MSWebPageActivity.this.finish();
                String resultStr = interactionDto.getValue();
                if(!TextUtils.isEmpty(resultStr)){
                     VideoParamsDto videoParamsDto = MSJsonUtils.getData(resultStr,VideoParamsDto.class);
                        if(videoParamsDto!=null){
                            // A positive templateId opens that template's preview; otherwise the
                            // template list opens.
                            if( videoParamsDto.getTemplateId()>0){
                                TemplatePreShowListActivity.startTemplatePreShowActivity(MSWebPageActivity.this,videoParamsDto.getTemplateId(),0);
                                return;
                            }
                    }
                }
                MaterialTemplateActivity.startActivity(MSWebPageActivity.this,"","");
            }else  if("GWNE_POSTER".equals(interactionDto.getKey())){
                MSWebPageActivity.this.finish();
                MaterialPosterActivity.startActivity(MSWebPageActivity.this,"","");
            }else  if("GWNE_THEME".equals(interactionDto.getKey())){
                MSWebPageActivity.this.finish();
                String resultStr = interactionDto.getValue();
                if(!TextUtils.isEmpty(resultStr)){
                    VideoParamsDto videoParamsDto = MSJsonUtils.getData(resultStr,VideoParamsDto.class);
                    if(videoParamsDto!=null){
                        // Uses the theme id, activity id and activity name from value. Without a
                        // parseable value, the plain theme screen opens.
                        ThemeActivity.startActivity(MSWebPageActivity.this,videoParamsDto.getThemeId(),videoParamsDto.getActivityId(),videoParamsDto.getActivityName());
                        return;
                    }
                }
                ThemeActivity.startActivity(MSWebPageActivity.this);
            }else  if("GWNE_CAPTIONSTYLE".equals(interactionDto.getKey())){
                MSWebPageActivity.this.finish();
                MSWebPageActivity.this.startActivity(new Intent(MSWebPageActivity.this, CaptionstyleNewActivity.class));
            }else  if("GWNE_CAPTIONFONT".equals(interactionDto.getKey())){
                MSWebPageActivity.this.finish();
                MSWebPageActivity.this.startActivity(new Intent(MSWebPageActivity.this, FontNewActivity.class));
            }else  if("GWNE_MUSIC".equals(interactionDto.getKey())){
                MSWebPageActivity.this.finish();
                MSWebPageActivity.this.startActivity(new Intent(MSWebPageActivity.this, MusicMaterialActivity.class));
            }else  if("GWNE_STICKERCCATEGORY".equals(interactionDto.getKey())){
                MSWebPageActivity.this.finish();
                String resultStr = interactionDto.getValue();
                if(!TextUtils.isEmpty(resultStr)){
                    VideoParamsDto videoParamsDto = MSJsonUtils.getData(resultStr,VideoParamsDto.class);
                    if(videoParamsDto!=null){
                        // categoryId must be numeric for startAnimatedStickerActivity.
                        MSWebPageActivity.this.startAnimatedStickerActivity(videoParamsDto.getCategoryId());
                        return;
                    }
                }
                MSWebPageActivity.this.startActivity(new Intent(MSWebPageActivity.this, AnimatedstickersActivity.class));
            }else  if("GWNE_TOCOMMUNITY".equals(interactionDto.getKey())){
                MSWebPageActivity.this.finish();
                try {
                    PublicActivityLifeCycleCallback.destroyNoActivitys(Class.forName("com.ms.app.activity.MainNewActivity"), MSWebPageActivity.this.getClass());//销毁非mainActivity的activity
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                HotClickEvent event = new HotClickEvent();
                EventBus.getDefault().post(event);
            }else  if ("GWNE_TOCREATIONPAGE".equals(interactionDto.getKey())) {
                MSWebPageActivity.this.finish();
                try {
                    PublicActivityLifeCycleCallback.destroyNoActivitys(Class.forName("com.ms.app.activity.MainNewActivity"), MSWebPageActivity.this.getClass());//销毁非mainActivity的activity
                } catch (ClassNotFoundException e) {
                }
                CreateClickEvent event = new CreateClickEvent();
                event.setIndex(4);
                EventBus.getDefault().post(event);
            }else  if ("GWNE_TOUSERINFORMATION".equals(interactionDto.getKey())) {
                MSWebPageActivity.this.finish();
                ModifyUserInfoActvity.startActivity(MSWebPageActivity.this);
            }else  if("GWNE_TOACTIVITYDETAIL".equals(interactionDto.getKey())){
                MSWebPageActivity.this.finish();
                String resultStr = interactionDto.getValue();
                if(!TextUtils.isEmpty(resultStr)){
                    VideoParamsDto videoParamsDto = MSJsonUtils.getData(resultStr,VideoParamsDto.class);
                    // With an activity id, the detail screen opens. Otherwise the stack is cleared
                    // back to the main screen and HotClickEvent is posted with the channel name
                    // 活动.
                    if(videoParamsDto!=null && !TextUtils.isEmpty(videoParamsDto.getActivityId())){
                        CommonActivityDetailActvity.startActivity(MSWebPageActivity.this,videoParamsDto.getActivityId(),"","",videoParamsDto.getActivityName());
                        return;
                    }
                }
                try {
                    PublicActivityLifeCycleCallback.destroyNoActivitys(Class.forName("com.ms.app.activity.MainNewActivity"), MSWebPageActivity.this.getClass());//销毁非mainActivity的activity
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                HotClickEvent hotClickEvent = new HotClickEvent();
                hotClickEvent.setChannelName("活动");
                EventBus.getDefault().post(hotClickEvent);
            }else  if("GWNE_CONTINUOUSONLINE".equals(interactionDto.getKey())){
                Date currentTime = new Date();
                // Measures the time since AppConfig.onlineStartTime and does nothing if it was
                // never set. With a callback, the page gets the raw milliseconds. Without one,
                // under 10 minutes shows a minutes-and-seconds toast, and 10 minutes or more
                // completes the online task.
                if(AppConfig.onlineStartTime !=null){
                    long  duration = currentTime.getTime()-AppConfig.onlineStartTime.getTime();
                    if(interactionDto.getCallback()!=null){
                        JSCallBackEvent jsCallBackEvent = new JSCallBackEvent();
                        jsCallBackEvent.setJsStr("javascript:"+interactionDto.getCallback()+"("+duration+")");
                        EventBus.getDefault().post(jsCallBackEvent);
                    }else{
                        if(duration<10*60*1000){/*未满足条件*/
                            String showTime = "";
                            // Example: 125000 ms gives 2 minutes and a remainder of 5000 ms, so
                            // the toast reads 您已连续在线2分钟5秒. 45000 ms gives 0 minutes and shows only
                            // the 45 seconds.
                            long time = duration/(1000*60);
                            if(time>0){
                                showTime = "您已连续在线"+time+"分钟";
                            }else{
                                showTime = "您已连续在线";
                            }

                            time = duration-time*60*1000;
                            showTime +=(time/1000)+"秒";
                            ToastUtil.showToast(showTime);
                        }else{/*完成任务*/
                            VitalityModel.finishOnlineTask();
                        }
                    }
                }
            }else  if("GWNE_CHANNELDETAIL".equals(interactionDto.getKey())){
                MSWebPageActivity.this.finish();
                try {
                    PublicActivityLifeCycleCallback.destroyNoActivitys(Class.forName("com.ms.app.activity.MainNewActivity"), MSWebPageActivity.this.getClass());//销毁非mainActivity的activity
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // The channel name defaults to 频道. A parsed value may override the channel id and
                // the name, each only when non-empty.
                HotClickEvent hotClickEvent = new HotClickEvent();
                hotClickEvent.setChannelName("频道");
                String resultStr = interactionDto.getValue();
                if(!TextUtils.isEmpty(resultStr)){
                    VideoParamsDto videoParamsDto = MSJsonUtils.getData(resultStr,VideoParamsDto.class);
                    if(videoParamsDto!=null){
                        if(!TextUtils.isEmpty(videoParamsDto.getChannelId())){
                            hotClickEvent.setChannelId(videoParamsDto.getChannelId());
                        }
                        if(!TextUtils.isEmpty(videoParamsDto.getChannelName())){
                            hotClickEvent.setChannelName(videoParamsDto.getChannelName());
                        }
                    }
                }
                EventBus.getDefault().post(hotClickEvent);
            }
        }
    }


    private void gotoHxMiniGame() {

    }

    /**
     * Shows a toast with the outcome of a share started by shareForCuttingCloud; success stays
     * silent for share types 1 and 2.
     */
    class ShareResult implements IShareResult{
        private ShareForCuttingCloudDto shareDto;
        public ShareResult(ShareForCuttingCloudDto shareDto) {
            this.shareDto = shareDto;
        }

        @Override
        public void success() {
            if(shareDto.getType()!=1&&shareDto.getType()!=2){
                ToastUtil.showToast(MSWebPageActivity.this,"分享成功");
            }
        }

        @Override
        public void fail() {
            ToastUtil.showToast(MSWebPageActivity.this,"分享失败");
        }

        @Override
        public void cancel() {
            ToastUtil.showToast(MSWebPageActivity.this,"分享取消");
        }

    }

    /**
     * On API 21+, the original status bar color is saved first, then the bar is made transparent
     * with the layout drawn beneath it. Dark status icons are requested only from API 23, where
     * that flag exists. API 19–20 fall back to translucent status and navigation bars.
     */
    @Override
    protected void initState() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            barColor = getWindow().getStatusBarColor();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // 状态栏使用深色文字图标
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent-status flag added above is cleared here so the transparent color set
            // next takes effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//取消状态栏透明
            window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    /**
     * On API 21–22, which get no dark status icons from initState, the saved bar color is passed;
     * otherwise the white color resource is used.
     */
    public void updateWindowWhite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            updateWindowColors(barColor);
        } else {
            updateWindowColors(R.color.white);
        }
    }

    /**
     * Takes a color resource id and applies it to both the status and navigation bars on API 21+.
     * Any exception is printed and the bars stay as they were.
     */
    public void updateWindowColors(int indexColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(indexColor));
                window.setNavigationBarColor(getResources().getColor(indexColor));
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
}
