/*
 * A horizontal share panel that lists the share targets installed on the device plus in-app
 * actions, and sends a tapped entry to the matching share client, the clipboard, a download, or
 * another activity. bindData stores the share payload and builds the entry list through
 * getShareAppInfos. A click stores the entry in lastShareInfo and calls gotoShare, which either
 * shares at once or first fetches the image through DownLoadFile; the download callbacks return
 * through ShareViewDownLoadListener into success or fail, then into shareResult. The host must
 * call bindData before any click and forward its lifecycle: onResume refreshes the trial count,
 * onStop reports a pending share task, and onDestroy detaches the static result hooks.
 */
package com.veltatix.share.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltevio.video360.wxapi.WXEntryActivity;
import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.CommonProgressDialog;
import com.veltatix.share.ExclusiveShareActivity;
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
import com.veltatix.util.DialogUtils;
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

/**
 * The view is its own share controller, share-result receiver and lifecycle receiver, so the host
 * and the external share activities decide when those interface methods fire.
 */
public class NewShareView extends LinearLayout implements IShareCallBack,
        View.OnClickListener,
        IShareResult,
        IActivityCallback {
    private RecyclerView mRecyclerview;
    private NewShareAdapter adapter;
    /**
     * Holds the entries in display order; the click handler indexes it by adapter position, so it
     * must stay the same list the adapter was last refreshed with.
     */
    private List<ShareInfo> shareInfos;
    /**
     * Set only by bindData; gotoShare calls activity.getString on every click, so bindData must
     * run before the first tap.
     */
    private Activity activity;
    //绑数据的要改动的一些变量
    private int shareImageId = -1;
    private String videoUserName;
    private String videoUserImage;
    private String videoUserId;
    private int theme;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImageUrl;
    /**
     * isSupport adds the copy-link entry and isSupportInternal adds the in-app contacts entry when
     * getShareAppInfos builds the list.
     */
    private boolean isSupport, isSupportInternal;
    //分享来源页面和模块,默认-1
    private int fromWhere = -1;
    /**
     * When above zero, gotoShare sends an analytics event and, for every target except copy link,
     * asks ShareViewController to create a GIF for videoId.
     */
    private int pageType = -1;
    //分享的页面
    private int sharePage;
    private ShareInfo lastShareInfo;
    private String videoId, videoUrl;
    private boolean isEmptyDesc;
    private String videoDesc;
    private boolean isShowExclusive;
    private boolean isUserPage;
    /**
     * getShareAppInfos resets both flags to true, so each rebuild keeps only the first resolved
     * activity of each of these packages.
     */
    private boolean isQQFirst,isSinaFirst;
    //是否显示QQ空间
    private boolean isShowQQzone;
    /**
     * getShareAppInfos resets this to false. It gates the applet entry, which is inserted right
     * after the share_wx entry.
     */
    private boolean isShowApplet;
    /**
     * The share result callbacks compare this with fromWhere; a match lets a share add a
     * lucky-draw chance.
     */
    public static int TYPE_LUCKYDRAW = 1;
    public static int TYPE_TALK_NIAN = 2;
    /**
     * Read from R.string.app_name in bindData and passed to the QQ client as the source label.
     */
    private String appName;
    /**
     * 分享的图片
     */
    private String shareImageLocalUrl;
    /**
     * When either flag is set, shares are image shares: the clients get a true image flag, the
     * Weibo text changes, the QQ path downloads first, and gotoShare does not flag the share task.
     */
    private boolean isShareImage;
    private boolean isShareYearImage;
    // 是否只分享微信
    private boolean onlyWx;


    /**
     * Optional hook, called with the tapped entry before gotoShare runs.
     */
    public void setShareClickListener(IShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    private IShareClickListener shareClickListener;

    /**
     * Each constructor calls initView, so the RecyclerView, adapter and click listener exist
     * before bindData attaches data.
     */
    public NewShareView(Context context) {
        super(context);
        initView();
    }

    public NewShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * @param activity          用于显示dialog
     */
    public void bindData(Activity activity, int theme, boolean isSupportCopy, String title, String content, String url, String imageUrl, boolean isSupportInternal, String company, String userImage,String userId, int sharePage, String videoId, boolean isShowExclusive, String videoDesc, boolean isEmptyDesc, int pageType, String videoUrl ) {
        // Copies every argument into fields, then rebuilds the entry list. Call it again to change
        // the payload, because getShareAppInfos reads these fields.
        this.activity = activity;
        this.theme = theme;
        this.sharePage = sharePage;
        this.isSupport = isSupportCopy;
        this.shareTitle = title;
        this.shareContent = content;
        this.shareUrl = url;
        this.shareImageUrl = imageUrl;
        if(!isShareImage && !isShareYearImage && !TextUtils.isEmpty(imageUrl) ){
            String tempUrl = imageUrl;
            if(imageUrl.contains("?imageView2/2")){
                tempUrl = imageUrl.substring(0,imageUrl.indexOf("?imageView2/2"));
            }
            tempUrl += "?imageView2/2/format/jpg/w/" + 600;
        }
        this.isSupportInternal = isSupportInternal;
        this.videoUserImage = userImage;
        this.videoUserName = company;
        this.videoUserId = userId;
        this.videoId = videoId;
        this.isShowExclusive = isShowExclusive;
        this.videoDesc = videoDesc;
        this.isEmptyDesc = isEmptyDesc;
        this.pageType = pageType;
        // shareImageLocalUrl starts as localImagePath. downLoadImage and success later overwrite
        // it with the downloaded file path.
        this.shareImageLocalUrl = localImagePath;
        this.appName = activity.getString(R.string.app_name);
        this.videoUrl = videoUrl;
        // With an empty result, the adapter and RecyclerView are left as they were, and
        // checkIsSupportShare then returns false.
        shareInfos = getShareAppInfos();
        if(shareInfos!= null && shareInfos.size() > 0){
            adapter.refreshList(shareInfos);
            mRecyclerview.setAdapter(adapter);
        }
    }

    public void initView(){
        // Inflates view_new_share into this layout (attach is true). The adapter is created here
        // but is only set on the list by bindData.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_new_share, this, true);
        mRecyclerview = contentView.findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        adapter = new NewShareAdapter(getContext());
        initListener();
    }

    /**
     * Wires the click flow and registers this view as the result receiver of the three external
     * share activities through static setters; onDestroy sets them back to null.
     */
    public void initListener() {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object itemData) {
                // lastShareInfo stays set until the next click. shareResult reads it; the success,
                // fail and cancel callbacks may arrive before any click and skip it while null.
                lastShareInfo = shareInfos.get(position);
                if(shareClickListener !=null ){
                    shareClickListener.clickShare(lastShareInfo);
                }
                // Runs after the optional listener, so the listener sees the entry before any
                // share or navigation starts.
                gotoShare();
            }
        });
        WXEntryActivity.setiShareResult(this);
        QQAuthorizeActivity.setiShareResult(this);
        SinaWeiboShareActivity.setiShareResult(this);
        // The weak wrapper stops a pending download from keeping this view reachable.
        downListener = new ShareViewDownLoadListener(this);
    }

    /**
     * If the image is already cached, it hides the loading dialog, records the cached path and
     * shares at once. Otherwise the download runs and the result arrives later through success or
     * fail.
     */
    private void downLoadImage(String shareImageUrl, DownLoadFile.IDownLoadListener downListener) {
        if(DownLoadFile.getInstance().isHaveFile(shareImageUrl)){
            dissmissLoaddingDialog();
            shareImageLocalUrl =DownLoadFile.getInstance().getFileDownPath(shareImageUrl);
            shareResult(DownLoadFile.getInstance().getFileDownPath(shareImageUrl));
        }else {
            DownLoadFile.getInstance().downLoadFile(shareImageUrl,downListener);
        }
    }


    /**
     * Chooses the client by lastShareInfo's target package, so it needs a clicked entry.
     * fileDownPath may be empty, which the com.tencent.mm branch treats as no downloaded image.
     */
    private void shareResult(String fileDownPath) {
        if (lastShareInfo.getShareToAppName().equals("com.tencent.mm")) {
            NvTencentWechatClient nvTencentWechatClient = new NvTencentWechatClient(activity);
            Bitmap thumbBitmap = null;
            // The empty array means the share call still gets a non-null payload if every decode
            // fails.
            byte[] thumbData = new byte[0];
            try {
                if (!TextUtils.isEmpty(fileDownPath)) {
                    thumbBitmap = NvShareUtils.decodeFile(fileDownPath);
                    if (thumbBitmap != null) {
                        thumbData = NvTencentWechatClient.bmpToByteArray(thumbBitmap, true, true);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Thumbnail fallback order: the downloaded file, then the shareImageId drawable, then
            // the launcher icon. If the chosen resource does not decode, a toast is shown and
            // nothing is shared.
            if (thumbBitmap == null) {
                if (shareImageId != -1) {
                    thumbBitmap = BitmapFactory.decodeResource(getResources(), shareImageId);
                    if (thumbBitmap == null) {
                        ToastUtil.showToast(activity, "图片下载失败,请检查网络后重试");
                        return;
                    }
                    thumbData = NvTencentWechatClient.bmpToByteArray(thumbBitmap, true, true);
                } else {
                    thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    if (thumbBitmap == null) {
                        ToastUtil.showToast(activity, "图片下载失败！请检查网络后重试");
                        return;
                    }
                    thumbData = NvTencentWechatClient.bmpToByteArray(thumbBitmap, true, true);
                }
            }

            String mUrl = shareUrl;
            // Applet entries add the video to the link. For example, shareUrl "S" and videoId "42"
            // give "S?asset_id=42&channelId=0&nochannelindex=0".
            if (lastShareInfo.getScene() == ShareContants.applet_scene ) {
                //视频详情页的分享
               mUrl = shareUrl +"?"+"asset_id=" + videoId + "&channelId=0&nochannelindex=0";
            }
            // The image flag is true when either image mode is set; the local image path is passed
            // along for that case.
            nvTencentWechatClient.Share(shareTitle, shareContent, mUrl, lastShareInfo.getScene(), thumbData, (isShareImage || isShareYearImage), thumbBitmap,shareImageLocalUrl);

        } else if (lastShareInfo.getShareToAppName().equals("com.sina.weibo")) {
            // This branch uses only the downloaded file or the shareImageId drawable. It has no
            // launcher-icon fallback, so with no bitmap nothing is sent and no toast appears.
            NvSinaWeiboClient nvSinaWeiboClient = new NvSinaWeiboClient(activity);
            NvTencentWechatClient nvTencentWechatClient = new NvTencentWechatClient(activity);
            Bitmap thumbBitmap = null;
            byte[] thumbData = new byte[0];
            try {
                thumbBitmap = NvShareUtils.decodeFile(fileDownPath);
                if (thumbBitmap != null) {
                    thumbData = NvTencentWechatClient.bmpToByteArray(thumbBitmap, true, false);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Authorize runs before the fallback decode and before Share, whether or not a
            // thumbnail is found later.
            nvSinaWeiboClient.Authorize();
            if (thumbBitmap == null && shareImageId != -1) {
                thumbBitmap = BitmapFactory.decodeResource(getResources(), shareImageId);
                if (thumbBitmap != null) {
                    thumbData = NvTencentWechatClient.bmpToByteArray(thumbBitmap, true, false);
                }
            }
            if (thumbBitmap != null) {
                // The text is the title, a play marker and shareUrl. User pages add an invitation
                // line, plain image shares send empty text, and the year image replaces the text
                // with a fixed message.
                String content = shareTitle+"---点击播放>>"+shareUrl;
                if(isUserPage){
                    content = shareTitle+"\n快来加入云美摄，让你发现有料的我--点击播放>>"+shareUrl;
                }
                    if(isShareImage){
                        content = "";
                    }
                    nvSinaWeiboClient.Share(isShareYearImage?"嘿！没想到2018年我在云美摄制作了这么多好玩视频，扫描二维码观看我最火爆视频！":content, thumbBitmap.getWidth(), thumbBitmap.getHeight(), thumbData, thumbBitmap);

            }
        } else if (lastShareInfo.getShareToAppName().equals("com.tencent.mobileqq")) {
            // The QQ branch ignores fileDownPath and passes the remote shareImageUrl together with
            // shareImageLocalUrl, which the download callback may have set.
            NvTencentQQClient qqClient = new NvTencentQQClient(activity);
            qqClient.Share(shareTitle,
                    shareContent,
                    shareUrl, shareImageUrl,
                    appName,
                    lastShareInfo.getScene(),
                    (isShareImage || isShareYearImage),shareImageLocalUrl);

        }
    }

    /**
     * 复制
     */
    public void onClickCopy(String text) {
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(text); //复制
    }

    @Override
    public boolean checkIsSupportShare() {
        return shareInfos!= null && shareInfos.size() > 0;
    }

    @Override
    public void isSupportCopy(boolean isSupport) {
        this.isSupport = isSupport;
    }

    @Override
    public void onClick(View view) {

    }

    private List<ResolveInfo> getLocalShareApps(Context activity) {
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        mApps = activity.getPackageManager().queryIntentActivities(intent, 0);
        return mApps;
    }
    /**
     * True only while the share_download entry's download is running. success and fail read it to
     * choose between saving and sharing, then reset it.
     */
    private boolean isDownLoad = false;
    /**
     * When non-null, shares and the download entry use this file directly and skip downloading,
     * and getShareAppInfos omits the download entry.
     */
    private String localImagePath;
    /**
     * 分享应用
     */
    private void gotoShare() {
        // In-app entries store their localized label as the target name, so the branches below
        // compare against getString results and package names alike.
        String shareToAppName = lastShareInfo.getShareToAppName();
        if (pageType > 0){
            boolean isNotCopyLink = !shareToAppName.equals(activity.getString(R.string.copy_link));
            Map<String, Object> videoParams = new HashMap<>();
            videoParams.put(AnalysysConfigUtils.share_way, shareToAppName);
            videoParams.put(AnalysysConfigUtils.video_title, shareTitle);
            videoParams.put(AnalysysConfigUtils.user_id, UserInfo.getUser().getUserId());
            // The event payload dereferences UserInfo.getUser() and its user info, and uses fixed
            // module and page names.
            videoParams.put(AnalysysConfigUtils.nickname, UserInfo.getUser().getUserInfo().userName);
            videoParams.put(AnalysysConfigUtils.share_type, "视频分享");
            videoParams.put(AnalysysConfigUtils.model_name, "个人主页");
            videoParams.put(AnalysysConfigUtils.page_name, "个人主页");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Share01, videoParams);
            AnalysysConfigUtils.pageCollect(AnalysysConfigUtils.Share01);
            if(isNotCopyLink){
                ShareViewController.createGif(videoId);
            }
        }
        // com.tencent.mm and com.sina.weibo share one path: use the local file if present;
        // otherwise show the loading dialog and either decode shareImageId or download
        // shareImageUrl.
        if (shareToAppName.equals("com.tencent.mm") || shareToAppName.equals("com.sina.weibo")) {
            if(localImagePath != null){
                shareResult(localImagePath);
            }else {
                showLoaddingDialog();
                // The share task is flagged only for plain link shares when the panel is not
                // limited to WeChat; onStop reports it later.
                if(!isShareYearImage && !isShareImage){
                    if(!onlyWx){
                        isFinishTask = true;
                    }
                }
                if(shareImageId != -1){
                    // The empty path makes shareResult fall back to the drawable. The loading
                    // dialog stays up on this path until onResume or onDestroy dismisses it.
                    shareResult("");
                }else {
                    downLoadImage(shareImageUrl, downListener);
                }
            }
        }else if(shareToAppName.equals("com.tencent.mobileqq")){
            if(localImagePath != null){
                shareResult(localImagePath);
            }else {
                showLoaddingDialog();
                NvTencentQQClient qqClient = new NvTencentQQClient(activity);
                // A plain link share goes straight to the client with the remote image URL and
                // flags the task. Image shares download first, so success sets shareImageLocalUrl
                // before shareResult reaches the QQ branch.
                if(!isShareImage && !isShareYearImage){
                    isFinishTask = true;
                    qqClient.Share(shareTitle,
                            shareContent,
                            shareUrl, shareImageUrl,
                            appName,
                            lastShareInfo.getScene(),
                            (isShareImage || isShareYearImage),shareImageLocalUrl);
                }else {
                    downLoadImage(shareImageUrl, downListener);
                }
            }
        }else if(shareToAppName.equals(activity.getString(R.string.copy_link))){
            onClickCopy(shareUrl);
            ToastUtil.showToast(activity, "复制成功");
        } else if (shareToAppName.equals(activity.getString(R.string.share_internal))) {
            ShareToOther shareToOther = new ShareToOther(videoUserImage, videoUserName, videoUserId, shareImageUrl, shareUrl, shareContent, shareTitle, sharePage, videoId);
            ShareToOtherActivity.start(activity, shareToOther);
        }else if(shareToAppName.equals(activity.getString(R.string.share_exclusive))){
            // Company members open the exclusive share screen directly. Others see the trial
            // dialog while shareCount is non-zero, or the membership purchase dialog when it is 0.
            // Before onResume's request returns, the count is still 0, so non-members see the
            // purchase dialog.
            if (UserInfo.getUser().getUserInfo().isCompanyMember()) {
                Intent intent = new Intent(activity, ExclusiveShareActivity.class);
                intent.putExtra("videoUserName", videoUserName);
                intent.putExtra("videoId", videoId);
                intent.putExtra("videoDesc", videoDesc);
                intent.putExtra("shareImageUrl", shareImageUrl);
                intent.putExtra("isEmptyDesc", isEmptyDesc);
                activity.startActivity(intent);
            }else {
                if(shareCount != 0){
                    DialogUtils.showDialog(activity, activity.getString(R.string.share_dialog_trial_title), activity.getString(R.string.share_dialog_trial_content), activity.getString(R.string.share_dialog_trial_btn_text), new ShareDialog.OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            Intent intent = new Intent(activity, ExclusiveShareActivity.class);
                            intent.putExtra("videoUserName", videoUserName);
                            intent.putExtra("videoId", videoId);
                            intent.putExtra("videoDesc", videoDesc);
                            intent.putExtra("shareImageUrl", shareImageUrl);
                            intent.putExtra("isEmptyDesc", isEmptyDesc);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }else {
                    //跳转到企业会员购买页
                    DialogUtils.showDialog(activity, activity.getString(R.string.share_dialog_member_title), activity.getString(R.string.share_dialog_member_content), activity.getString(R.string.share_dialog_member_btn_text), new ShareDialog.OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            BuyEnterpriseMemberActivity.startActivity(activity);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            }
        }else if(shareToAppName.equals(activity.getString(R.string.share_download))){
            // With no local file, isDownLoad is set before the download starts so that success
            // saves the file instead of sharing it.
            if(localImagePath != null){
                saveToLocal(localImagePath);
                ToastUtil.showToast("保存成功");
            }else {
                showLoaddingDialog();
                isDownLoad = true;
                DownLoadFile.getInstance().downLoadFile(shareImageUrl,downListener);
            }
        } else if(shareToAppName.equals(activity.getString(R.string.share_douyin))){
            //分享到抖音
            DouYinShareActivity.startDouYinActivity(activity, lastShareInfo, videoId, videoUrl);
        }
    }


    /**
     * Builds the entries from the resolved share activities, sorts them by position, then appends
     * and inserts the in-app entries. Example with all three apps installed and copy plus internal
     * enabled: the sort gives [wx(1), friend(2), qq(4), wb(5)], the appends give [..., internal,
     * copy], and Qzone is inserted at qq's index 2, giving [wx, friend, qzone, qq, wb, internal,
     * copy].
     */
    private List<ShareInfo> getShareAppInfos() {
        isQQFirst = true;
        isSinaFirst = true;
        isShowApplet = false;
        isShowQQzone = false;
        boolean isShowBtmeWeibo = false;
        List<ShareInfo> tempDatas = new ArrayList<>();
        List<ResolveInfo> resolveInfoList = getLocalShareApps(activity);
        // scene 在循环间保留,微博沿用前一个应用的值
        int scene = 0;
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                String icon = null;
                String packageName = resolveInfo.activityInfo.packageName;
                int shareIcon = 0;
                int id = 0;
                int position = 0;
                // Skipped when only WeChat is allowed; otherwise only the first Weibo activity
                // becomes an entry.
                if (packageName.equals("com.sina.weibo")) {
                    if(onlyWx){
                        continue;
                    }
                    if(isSinaFirst){
                        icon = activity.getString(R.string.share_wb);
                        shareIcon = R.mipmap.share_wb_icon_new;
                        id = 5;
                        position = 5;
                        isSinaFirst = false;
                    }else {
                        continue;
                    }
                } else if (packageName.equals("com.tencent.mobileqq")) {
                    if(onlyWx){
                        continue;
                    }
                    if(isQQFirst){
                        // A QQ entry is what enables the Qzone entry inserted near the end of this
                        // method.
                        isShowQQzone = true;
                        scene = ShareContants.qq_scene;
                        icon = activity.getString(R.string.share_qq);
                        shareIcon = R.mipmap.share_qq_icon_new;
                        id = 4;
                        position = 4;
                        isQQFirst = false;
                    }else {
                        continue;
                    }
                } else if (packageName.equals("com.tencent.mm")) {
                    // Only these two com.tencent.mm activities become entries, as the chat entry
                    // (position 1) and the timeline entry (position 2). Every other activity of
                    // that package is skipped.
                    if (resolveInfo.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
                        icon = activity.getString(R.string.share_wx);
                        shareIcon = R.mipmap.share_wx_icon_new;
                        id = 2;
                        scene = ShareContants.wx_scene;
                        position = 1;

                    } else if (resolveInfo.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                        icon = activity.getString(R.string.share_friend);
                        shareIcon = R.mipmap.share_friend_icon_new;
                        scene = ShareContants.wxf_scene;
                        id = 1;
                        position = 2;
                    } else {
                        continue;
                    }
                } else if(packageName.equals("com.ss.android.ugc.aweme")){
                    // The aweme package only records its presence; its entry is added later, and
                    // only together with the exclusive entry and a non-empty videoId.
                    isShowBtmeWeibo = true;
                    continue;

                }

                // Packages that matched no branch above keep a null label and are dropped here, as
                // is this app's own package.
                if (!TextUtils.isEmpty(icon)) {
                    if (packageName.equalsIgnoreCase(activity.getPackageName())) {
                        continue;
                    }
                    ShareInfo tempInfo = new ShareInfo();
                    tempInfo.setPackageName(icon);
                    tempInfo.setScene(scene);
                    tempInfo.setShareIcon(shareIcon);
                    tempInfo.setShareToAppName(packageName);
                    tempInfo.setId(id);
                    tempInfo.setPosition(position);
                    tempDatas.add(tempInfo);
                }
            }
        }


        Collections.sort(tempDatas, new Comparator<ShareInfo>() {
            @Override
            public int compare(ShareInfo o1, ShareInfo o2) {
                // Sorts by position in ascending order. Entries appended after this sort keep
                // their insertion order.
                return o1.getPosition() > o2.getPosition() ? 1 : -1;
            }
        });

        //下载图片
        if(isShareYearImage && TextUtils.isEmpty(localImagePath)){
            ShareInfo tempInfo = new ShareInfo();
            tempInfo.setPackageName(activity.getString(R.string.share_download));
            tempInfo.setShareIcon(R.mipmap.share_download_black);
            tempInfo.setShareToAppName(activity.getString(R.string.share_download));
            tempDatas.add(tempInfo);
        }


        //站内联系人
        if (isSupportInternal) {
            ShareInfo tempInfo = new ShareInfo();
            tempInfo.setPackageName(activity.getString(R.string.share_internal));
            tempInfo.setShareIcon(R.mipmap.share_wight_ms_new);
            tempInfo.setShareToAppName(activity.getString(R.string.share_internal));
            tempDatas.add(tempInfo);
        }
        //企业专属
        if (isShowExclusive){
            ShareInfo tempInfo = new ShareInfo();
            tempInfo.setPackageName(activity.getString(R.string.share_exclusive));
            tempInfo.setShareIcon(R.mipmap.share_exclusive_icon_new);
            tempInfo.setShareToAppName(activity.getString(R.string.share_exclusive));
            tempDatas.add(tempInfo);

            if(isShowBtmeWeibo && !TextUtils.isEmpty(videoId)){
                //抖音
                ShareInfo douYinShareInfo = new ShareInfo();
                douYinShareInfo.setPackageName(activity.getString(R.string.share_douyin));
                douYinShareInfo.setShareIcon(R.mipmap.share_douyin_icon_new);
                douYinShareInfo.setShareToAppName(activity.getString(R.string.share_douyin));
                tempDatas.add(douYinShareInfo);
            }

        }

        //复制链接
        if (isSupport) {
            ShareInfo tempInfo = new ShareInfo();
            tempInfo.setPackageName(activity.getString(R.string.copy_link));
            tempInfo.setShareIcon(R.mipmap.share_web_icon_new);
            tempInfo.setShareToAppName(activity.getString(R.string.copy_link));
            tempDatas.add(tempInfo);
        }
        //qq空间
        if (isShowQQzone){
            int positionQQ =0;
            // If no entry's label matches share_qq, positionQQ stays 0 and Qzone goes to the
            // front. Its target is com.tencent.mobileqq, so gotoShare routes it through the QQ
            // path with qzone_scene.
            for (int i = 0; i < tempDatas.size(); i++) {
                ShareInfo tempInfo = tempDatas.get(i);
                if (tempInfo.getPackageName() != null && tempInfo.getPackageName().equals(activity.getString(R.string.share_qq))){
                    positionQQ = i;
                    break;
                }
            }
            ShareInfo tempInfo = new ShareInfo();
            tempInfo.setPackageName(activity.getString(R.string.share_qqzone));
            tempInfo.setShareIcon(R.mipmap.share_qqzone_icon_new);
            tempInfo.setScene(ShareContants.qzone_scene);
            tempInfo.setShareToAppName("com.tencent.mobileqq");
            tempDatas.add(positionQQ, tempInfo);
        }
        //小程序
        if (isShowApplet){
            int positiontemp =0;
            // The applet entry goes right after the share_wx entry, or first if none is found. Its
            // target is com.tencent.mm, so shareResult applies the applet URL rewrite.
            for (int i = 0; i < tempDatas.size(); i++) {
                ShareInfo tempInfo = tempDatas.get(i);
                if (tempInfo.getPackageName() != null && tempInfo.getPackageName().equals(activity.getString(R.string.share_wx))){
                    positiontemp = i+1;
                    break;
                }
            }
            ShareInfo tempInfo = new ShareInfo();
            tempInfo.setPackageName(activity.getString(R.string.share_applet));
            tempInfo.setShareIcon(R.mipmap.share_wx_applet);
            tempInfo.setScene(ShareContants.applet_scene);
            tempInfo.setShareToAppName("com.tencent.mm");
            tempDatas.add(positiontemp, tempInfo);
        }
        return tempDatas;
    }

    /**
     *分享遇到的下载图片
     */
    private DownLoadFile.IDownLoadListener downListener;

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }
    /**
     * Remaining exclusive-share trial count, used by gotoShare. It is 0 until the first successful
     * response, and a failed request leaves the old value.
     */
    private int shareCount;
    IUICallBack<ExclusiveShareTrialResp> trialRespIUICallBack = new IUICallBack<ExclusiveShareTrialResp>() {
        @Override
        public void onSuccessUIThread(ExclusiveShareTrialResp data, int category) {
            shareCount = data.data.getTrial_times();
        }

        @Override
        public void onFailUIThread(String error, int category, int warningCode) {

        }
    };

    @Override
    public void onResume() {
        ExclusiveShareModel.getTrialShareCount(trialRespIUICallBack);
        dissmissLoaddingDialog();
    }
    /**
     * Set by gotoShare or success when a share should count toward the task list. onStop reports
     * it once for videoId and clears it, so it is not reported twice.
     */
    boolean isFinishTask = false;
    @Override
    public void onStop() {
        if(isFinishTask){
            VitalityModel.finishTaskV3(TaskListModel.share, videoId);
            isFinishTask = false;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        WXEntryActivity.setiShareResult(null);
        QQAuthorizeActivity.setiShareResult(null);
        SinaWeiboShareActivity.setiShareResult(null);
        dissmissLoaddingDialog();
    }


    /**
     * Created on the first showLoaddingDialog with the bound activity and reused after that;
     * dismissing it is a no-op when it is absent or hidden.
     */
    CommonProgressDialog progressDialog;
    public void dissmissLoaddingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showLoaddingDialog() {
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(activity);
        }
        progressDialog.show();
    }

    /**
     * Creates a SingleMediaScanner only for a file that exists; a missing file does nothing, and
     * callers show the saved toast either way.
     */
    public void saveToLocal(String path) {
        File file = new File(path);
        if (file.exists()) {
            SingleMediaScanner mediaScanner = new SingleMediaScanner(AppConfig.getInstance().getContext(), path);
        }
    }

    /**
     * Reached through the weak download listener. It records the downloaded path, then shares it
     * or saves it depending on isDownLoad, and always resets that flag.
     */
    public void success(FileInfo fileInfo, int taskId) {
        dissmissLoaddingDialog();
        shareImageLocalUrl = fileInfo.getDownFilePath();
        if(!isDownLoad){
            shareResult(fileInfo.getDownFilePath());
        }else {
            saveToLocal(fileInfo.getDownFilePath());
            ToastUtil.showToast("保存成功");
        }
        isDownLoad = false;
    }

    /**
     * On the share path, the empty string lets shareResult try its fallbacks; on the download
     * path, only a failure toast is shown.
     */
    public void fail(String error, int taskId) {
        dissmissLoaddingDialog();
        if(!isDownLoad){
            shareResult("");
        }else {
            ToastUtil.showToast("报告单生成失败");
        }
        isDownLoad = false;
    }
    @Override
    public void success() {
        if(isShareImage){
            if(!onlyWx){
                isFinishTask = true;
            }
        }


        if(lastShareInfo != null && !lastShareInfo.getShareToAppName().equals("com.tencent.mm")){
            ToastUtil.showToast(activity, "分享成功");
        }
        // Under the lucky-draw source, a successful share adds a draw chance.
        if (fromWhere == TYPE_LUCKYDRAW) {
            //分享增加抽奖的机会
            LuckyDrawController.addNumberByShare();
        }
    }

    @Override
    public void fail() {
        ToastUtil.showToast(activity, "分享失败");
        if (fromWhere == TYPE_LUCKYDRAW) {
            if (lastShareInfo != null && lastShareInfo.getShareToAppName().equals("com.tencent.mm")) {
                LuckyDrawController.addNumberByShare();
            }
        }
    }

    @Override
    public void cancel() {
        ToastUtil.showToast(activity, "分享取消");
        if (fromWhere == TYPE_LUCKYDRAW) {
            if (lastShareInfo != null && lastShareInfo.getShareToAppName().equals("com.tencent.mm")) {
                LuckyDrawController.addNumberByShare();
            }
        }
    }

    /**
     * Forwards download results to the view only while it is still reachable, and otherwise drops
     * them. Progress, start and stop events are ignored.
     */
    private static class ShareViewDownLoadListener implements DownLoadFile.IDownLoadListener{
        private WeakReference<NewShareView> wfShareActivity;

        ShareViewDownLoadListener(NewShareView shareActivity) {
            wfShareActivity = new WeakReference<>(shareActivity);
        }

        @Override
        public void success(FileInfo fileInfo, int taskId) {
            NewShareView shareActivity = wfShareActivity.get();
            if(shareActivity != null){
                shareActivity.success(fileInfo,taskId);
            }
        }

        @Override
        public void fail(String error, int taskId) {
            NewShareView shareActivity = wfShareActivity.get();
            if(shareActivity != null){
                shareActivity.fail(error,taskId);
            }
        }

        @Override
        public void progress(long downloadSize, long fileSize, int taskId) {

        }

        @Override
        public void start(int taskId) {

        }

        @Override
        public void stop(int taskId) {

        }
    }
}
