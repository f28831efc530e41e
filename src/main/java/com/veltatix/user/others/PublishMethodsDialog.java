/*
 * Builds a bottom-anchored action sheet for one of the user's videos, offering download, delete,
 * public/private toggle, set as card, pin to top and apply for hot placement. Most actions are
 * forwarded to a GetUserInfoModel, and setModel registers this dialog as its listener for results.
 * Delete, make-private and hot requests first query the item's apply state. The clickType field
 * records which of the three started that query, and queryApplySuccess or queryApplyFail uses it
 * to pick the follow-up. onClick always dismisses the sheet, so follow-up dialogs are built on the
 * host activity only after activityIsFinish confirms it is still alive.
 */
package com.veltatix.user.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.collect.DelVideoEvent;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.dto.ApplyResp;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.user.view.dto.IApplyToHotStateCallBack;
import com.veltatix.user.view.dto.ICardVideoCallBack;
import com.veltatix.user.view.dto.IDelVideoCallBack;
import com.veltatix.user.view.dto.IPublicVideoCallBack;
import com.veltatix.user.view.dto.IQueryApplyStateCallBack;
import com.veltatix.user.view.dto.IReFreshCardData;
import com.veltatix.user.view.dto.IReFreshData;
import com.veltatix.user.view.dto.IShowBuyMemberCallBack;
import com.veltatix.user.view.dto.QueryApplyStateResp;
import com.veltatix.util.MSUtils;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import library.mv.com.mssdklibrary.publish.HotCountLimitDialog;
import library.mv.com.mssdklibrary.publish.HotTipDialog;
import library.mv.com.mssdklibrary.utils.SingleMediaScanner;

import org.greenrobot.eventbus.EventBus;

public class PublishMethodsDialog extends Dialog implements View.OnClickListener,IPublicVideoCallBack,IDelVideoCallBack ,ICardVideoCallBack ,IQueryApplyStateCallBack ,IApplyToHotStateCallBack {

    private TextView set_to_card;
    private TextView set_to_card1;
    private TextView set_to_secret;
    private TextView cancleButton;
    /**
     * The item every action and callback works on; replacing it through setIntentDTO changes which
     * asset later callbacks refer to.
     */
    private GetUserFilmListRespItem intentDTO;
    private TextView delete_video;
    private TextView download_video;
    private GetUserInfoModel model;
    private IDiaryDelCallBack mIDiaryDelCallBack;
    private RelativeLayout video_top_rl;
    private TextView set_video_top_tv;
    private ImageView try_out_iv;
    private ImageView video_vip_iv;
    private RelativeLayout video_hot_rl;

    public void setmIDiaryDelCallBack(IDiaryDelCallBack mIDiaryDelCallBack) {
        this.mIDiaryDelCallBack = mIDiaryDelCallBack;
    }

    private IReFreshCardData reFreshCardData;

    public void setReFreshCardData(IReFreshCardData reFreshCardData) {
        this.reFreshCardData = reFreshCardData;
    }
    public void setReFreshData(IReFreshData reFreshData) {
        this.reFreshData = reFreshData;
    }

    private IReFreshData reFreshData;

    private Context mContext;
    /**
     * Chains to the theme constructor first, so every view is already found before its label or
     * visibility is set from the item's public and pinned state.
     */
    public PublishMethodsDialog(Context context, GetUserFilmListRespItem intentDTO) {
        this(context, R.style.Share_ThemeWhite);
        mContext = context;
        this.intentDTO = intentDTO;
        if (!intentDTO.isPublic()) {
            set_to_secret.setText("设置为公开");
        }

        if(intentDTO.isTop()){
            set_video_top_tv.setText("取消置顶");
            video_vip_iv.setVisibility(View.GONE);
            try_out_iv.setVisibility(View.GONE);
        } else {
            set_video_top_tv.setText("置顶视频");
            video_vip_iv.setVisibility(View.VISIBLE);
            // The trial badge is hidden when there is no user or user info, or when trial_count is
            // 0 or 1000; a trial_count of 3, for example, shows it.
            if (UserInfo.getUser() == null || UserInfo.getUser().getUserInfo() == null || UserInfo.getUser().getUserInfo().trial_count == 1000 || UserInfo.getUser().getUserInfo().trial_count == 0) {
                try_out_iv.setVisibility(View.GONE);
            } else {
                try_out_iv.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Registers this dialog for five model callbacks (public toggle, delete, card, apply-state
     * query, apply-to-hot), so each later request's result comes back to the methods below.
     */
    public void setModel(GetUserInfoModel model) {
        this.model = model;
        model.setPublicVideo(this);
        model.setDelVideo(this);
        model.setCardCallBack(this);
        model.setQueryApplyStateCallBack(this);
        model.setApplyToHotStateCallBack(this);
    }

    public void setIntentDTO(GetUserFilmListRespItem intentDTO) {
        this.intentDTO = intentDTO;
    }

    /**
     * Inflates the layout, binds the views and routes clicks to onClick; set_to_card1 is found but
     * gets no listener here.
     */
    public PublishMethodsDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(true);
        mContext = context;
        setContentView(R.layout.publish_dialog_story_operate);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, the same sizes the params below set again.
        getWindow().setLayout(-1, -2);
        set_to_card=findViewById(R.id.set_to_card);
        set_to_card1=findViewById(R.id.set_to_card1);
        set_to_secret = findViewById(R.id.set_to_secret);
        cancleButton = findViewById(R.id.cancle);
        delete_video = findViewById(R.id.delete_video);
        download_video = findViewById(R.id.download_video);
        video_top_rl = findViewById(R.id.video_top_rl);
        set_video_top_tv = findViewById(R.id.set_video_top_tv);
        try_out_iv = findViewById(R.id.try_out_iv);
        video_vip_iv = findViewById(R.id.video_vip_iv);
        video_hot_rl = findViewById(R.id.video_hot_rl);
        download_video.setOnClickListener(this);
        delete_video.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        set_to_secret.setOnClickListener(this);
        set_to_card.setOnClickListener(this);
        video_top_rl.setOnClickListener(this);
        video_hot_rl.setOnClickListener(this);
        //修改属性 强制拉伸填充
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Zeroing the decor padding together with bottom gravity lets the sheet span the full
        // screen width at the bottom edge.
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(params);
    }

    /**
     * Creates a SingleMediaScanner for the path only when the file exists; a missing path does
     * nothing.
     */
    public void saveToLocal(String savePath) {
        File file = new File(savePath);
        if (file.exists()) {
            SingleMediaScanner mediaScanner = new SingleMediaScanner(AppConfig.getInstance().getContext(), savePath);//扫描单个文件路径
        }
    }

    // 1: delete, 2: set private, 3: apply to hot
    private int clickType = -1;

    /**
     * Each branch either acts at once or stores clickType and queries apply state, with the result
     * handled in queryApplySuccess. The dismiss at the end runs for every click, including cancel,
     * which has no other effect.
     */
    @Override
    public void onClick(View v) {
        // Downloads the film URL into the camera download folder; start, progress and stop are
        // ignored, and only success and fail give feedback.
        if (v.getId() == R.id.download_video) {
            DownLoadFile.getInstance().downLoadFile(intentDTO.getFilmUrl(),
                    MsCameraUtils.getVoideDownPath(), new DownLoadFile.IDownLoadListener() {
                        @Override
                        public void start(int requestCode) {

                        }

                        @Override
                        public void progress(long current, long total, int requestCode) {

                        }

                        @Override
                        public void stop(int requestCode) {

                        }

                        @Override
                        public void success(FileInfo fileInfo, int requestCode) {
                            saveToLocal(fileInfo.getDownFilePath());
                            String msg = "下载成功";
                            // The brand string is lowercased before substring matching, so any
                            // casing of the two brand names switches to the tips dialog and the
                            // longer message.
                            if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo")
                                    || NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo")) {
                                VideoDetailActivity.showTipsDialog(mContext);
                                msg = "下载成功，请到“文件管理”>“视频”查看";
                            }
                            ToastUtils.showShort(msg);
                        }

                        @Override
                        public void fail(String msg, int requestCode) {
                            ToastUtils.showShort("下载失败");
                        }
                    });
        } else if (v.getId() == R.id.delete_video) {
            // Delete never removes the item directly; the apply-state result decides between the
            // two confirmation texts in showDelDialog.
            clickType = 1;
            if(model != null){
                model.queryApplyState(intentDTO.getAssetId());
            }
        } else if (v.getId() == R.id.cancle) {
        } else if (v.getId() == R.id.set_to_secret) {
            // Making a public item private needs the apply-state check, since an item under hot
            // review cannot be hidden. A private item is made public at once without a query, and
            // clickType keeps whatever value it had.
            boolean publicStatus = intentDTO.isPublic();
            if (publicStatus) {
                clickType = 2;
                if(model != null){
                    model.queryApplyState(intentDTO.getAssetId());
                }
            } else {
                if(model != null){
                    model.togglePublicAsset(intentDTO.getAssetId(),!publicStatus);
                }
            }
        } else if(v.getId() == R.id.set_to_card){
            if(model != null){
                model.changeAssetToCard(intentDTO.getAssetId(),intentDTO.getFilmUrl(),intentDTO.getThumbUrl(),intentDTO);
            }
        } else if(v.getId() == R.id.video_top_rl){
            // trial is sent with the analytics event below and stays false when the item is being
            // unpinned or when the buy-member callback is shown.
            boolean trial = false;
            if (intentDTO.isTop()) {
                if(model != null){
                    model.setVideoTop(intentDTO.getAssetId(), !intentDTO.isTop());
                }
            } else {
                // A missing user info or a trial_count of 0 opens the buy-member prompt instead of
                // pinning; any other count pins the item and records trial as true.
                if (UserInfo.getUser().getUserInfo() == null || UserInfo.getUser().getUserInfo().trial_count == 0) {
                    showDialogCallback.showDialog();
                } else {
                    trial = true;
                    if(model != null){
                        model.setVideoTop(intentDTO.getAssetId(), !intentDTO.isTop());
                    }
                }
                // Logged only when pinning, not when unpinning; the flag tells whether a pin
                // request was actually sent.
                Map<String, Object> map = new HashMap<>();
                map.put(AnalysysConfigUtils.mum0501, trial);
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.mum05, map);
            }
        } else if(v.getId() == R.id.video_hot_rl) {
            // Hot placement is offered only for public items; a private item gets a toast and no
            // query. The analytics event below is logged in both cases.
            if(intentDTO.isPublic()) {
                clickType = 3;
                if(model != null){
                    model.queryApplyState(intentDTO.getAssetId());
                }
            } else {
                ToastUtil.showToast("请先将该作品设置为公开");
            }

            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.mum03);
        }
        dismiss();
    }

    /**
     * Items with sceneFlag 1 are handed to mIDiaryDelCallBack instead of the model; all other
     * items go through delAsset, whose result arrives in delVideoSuccess or delVideoFail.
     */
    public void deleteVideo() {
        if (intentDTO.getSceneFlag() == 1) {
            if(mIDiaryDelCallBack != null) {
                mIDiaryDelCallBack.diaryDel(intentDTO);
            }
            dismiss();
        } else {
            if(model != null) {
                model.delAsset(intentDTO.getAssetId());
            }
        }
    }

    /**
     * Removes the item from the host list when a refresher is set, then posts a DelVideoEvent on
     * the default EventBus. The event carries the item only when isFrom is true.
     */
    @Override
    public void delVideoSuccess(PublicResp publicResp, int count) {
        if (reFreshData != null) {
            reFreshData.removeData(intentDTO);
        }
        DelVideoEvent temp = new DelVideoEvent();
        if (isFrom){
            temp.setDelData(intentDTO);
        }
        EventBus.getDefault().post(temp);
    }

    @Override
    public void delVideoFail(String msg, int requestCode,int code) {
        // Error code 33 gets its own message; any other code shows the generic delete-failed
        // toast.
        if (code == 33) {
            ToastUtils.showShort("该作品为剪辑师展示作品，暂时不可删除");
        } else {
            ToastUtils.showShort("删除失败");
        }
    }

    /**
     * The local public flag is flipped only when reFreshData is set, so without a refresher the
     * item keeps its old flag after a successful toggle.
     */
    @Override
    public void PublicVideoSuccess(PublicResp publicResp, int count) {
        if (reFreshData != null) {
            intentDTO.setPublic(!intentDTO.isPublic());
            reFreshData.refreshData(intentDTO);
        }


    }

    @Override
    public void PublicVideoFail(String msg, int requestCode,int code) {
        ToastUtils.showShort("设置失败");
    }

    /**
     * Read by delVideoSuccess to decide whether the posted event carries the deleted item.
     */
    boolean isFrom;
    public void setIsFromStatusFragment(boolean isFrom) {
    }

    /**
     * Both card results report intentDTO to reFreshCardData, not the card item passed in.
     */
    @Override
    public void CardVideoSuccess(PublicResp publicResp, int count,GetUserFilmListRespItem card) {
        if (reFreshCardData != null) {
            reFreshCardData.refresCardhData(intentDTO);
        }
    }

    @Override
    public void CardVideoFail(String msg, int requestCode,int code) {
        if (reFreshCardData != null) {
            reFreshCardData.refresCardhDataFail(intentDTO);
        }
    }
    IShowBuyMemberCallBack showDialogCallback;
    public void setBuymemberDialogCallBack(IShowBuyMemberCallBack showDialogCallback) {
        this.showDialogCallback = showDialogCallback;
    }

    /**
     * Status 0 takes the branch whose messages say the item is already under hot review. Delete
     * then warns that the application will be dropped, make-private is refused, and a hot request
     * gets an information dialog. Any other status continues the action that set clickType.
     */
    @Override
    public void queryApplySuccess(String assetId, QueryApplyStateResp resp) {
        if(resp.getStatus() == 0){
            if(clickType == 1) {
                showDelDialog("删除视频","您的作品已经提交热门审核，如果删除将自动视为放弃申请。申请上热门次数依旧扣减，确定删除这个视频吗？","确认");
            } else if(clickType == 2) {
                ToastUtil.showToast("该作品已提交热门审核，不可设置为不公开");
            } else if(clickType == 3) {
                showCompleteDialog("该作品已经提交热门审核，无须重复提交申请。我们将通过“我的消息”—云美摄小助手告知您最终的结果，请耐心等待。","温馨提示");
            }
        } else {
            if(clickType == 1) {
                showDelDialog("确定删除视频吗？","","确定");
            } else if(clickType == 2) {
                if(model != null){
                    model.togglePublicAsset(intentDTO.getAssetId(), !intentDTO.isPublic());
                }

            } else if(clickType == 3) {
                // A day_hot_count of 5 or more shows the limit dialog before the
                // remaining-privilege count is looked at; 4 falls through to the checks below.
                if (resp.getDay_hot_count() >= 5 ) {
                    new HotCountLimitDialog(getContext(), true).show();
                } else {
                    int hot_privilege_count = resp.getHot_privilege_count();
                    // With privileges left, for example 2, the tip dialog shows that count. Only
                    // its right button sends applyToHot, whose result arrives in applySuccess or
                    // applyFail.
                    if(hot_privilege_count > 0) {
                        HotTipDialog dialog=new HotTipDialog(getContext(), "您的申请上热门机会还有 " + hot_privilege_count + " 次。请您注意：", true);
                        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                model.applyToHot(assetId);
                            }
                        });
                        dialog.show();
                    } else {
                        // With no privileges left, members get the renew prompt and non-members
                        // get the open-membership prompt.
                        if (UserInfo.getUser().isHasMember()) {
                            showHotGoMemberDialogHistory();
                        } else {
                            showHotGoMemberDialog();
                        }
                    }
                }

            }
        }

    }

    /**
     * Returns the dialog's context unless it is an Activity that is destroyed or finishing, in
     * which case it returns null. Non-activity contexts are returned unchanged. Every follow-up
     * dialog below checks this first, because these run from network callbacks after the sheet is
     * dismissed.
     */
    private Context activityIsFinish() {
        Context context = getContext();
        if(context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            if (fragmentActivity == null || fragmentActivity.isDestroyed() || fragmentActivity.isFinishing()) {
                return null;
            }
        } else if(context instanceof Activity) {
            Activity fragmentActivity = (Activity) context;
            if (fragmentActivity == null || fragmentActivity.isDestroyed() || fragmentActivity.isFinishing()) {
                return null;
            }
        }
        return context;
    }

    /**
     * The confirm button calls deleteVideo, so deletion only starts after this second
     * confirmation; the title and subtitle are passed to CommonDialogNew in the reverse order from
     * showCompleteDialog.
     */
    private void showDelDialog(String cont, String subCont, String buttonOk){
        Context context = activityIsFinish();
        if(context == null) {
            return;
        }
        final CommonDialogNew deleteDialog = new CommonDialogNew(context,subCont,cont,true);
        deleteDialog.setLeftMsg("取消");//设置取消
        deleteDialog.setRightMsg(buttonOk);
        deleteDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        //显示框的确定事件监听
        deleteDialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteVideo();
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * A single-button notice: the left button is hidden and the right one only dismisses.
     */
    private void showCompleteDialog(String cont, String subCont) {
        Context context = activityIsFinish();
        if(context == null) {
            return;
        }
        final CommonDialogNew deleteDialog = new CommonDialogNew(context,cont,subCont,true);
        deleteDialog.hideLeftBtn();
        deleteDialog.setRightMsg("我知道了");
        deleteDialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * Shown after a successful application when notifications are off; its right button opens the
     * app's system settings page through MSUtils before dismissing.
     */
    private void showCompleteToSettingDialog() {
        Context context = activityIsFinish();
        if(context == null) {
            return;
        }
        final CommonDialogNew deleteDialog = new CommonDialogNew(context,"您的作品已经提交审核，我们将在1-5个工作日内，通过“我的消息”—云美摄小助手告知您最终的结果，请您打开推送通知以免错过哦。","申请成功",true);
        deleteDialog.setLeftMsg("暂不需要");
        deleteDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.setRightMsg("去设置");
        deleteDialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MSUtils.getAppDetailSettingIntent(context);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * An empty message is replaced by a fallback chosen by clickType. If clickType is none of 1 to
     * 3, the server message is shown as it is, even when empty.
     */
    @Override
    public void queryApplyFail( String cont, String msg, int requestCode) {
        if(clickType == 1) {
            if(TextUtils.isEmpty(msg)) {
                msg = "删除失败";
            }
        } else if(clickType == 2) {
            if(TextUtils.isEmpty(msg)) {
                msg = "设置失败";
            }
        } else if(clickType == 3) {
            if(TextUtils.isEmpty(msg)) {
                msg = "申请失败";
            }
        }
        ToastUtil.showToast(msg);
    }

    /**
     * Opens the member screen with the PublishMethodsDialog_2 source tag; the prompt itself says
     * the hot chances are used up.
     */
    public void showHotGoMemberDialogHistory() {
        Context context = activityIsFinish();
        if(context == null) {
            return;
        }
        final CommonDialogNew dialog = new CommonDialogNew(context,"您的申请上热门机会已用光，建议您续费会员，重新获取次数","温馨提示",true);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("去续费");
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberUtils.startActivityForUserInfo(context, MemberUtils.PublishMethodsDialog_2);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the VIP screen with the PublishMethodsDialog_1 source tag, for users without
     * membership.
     */
    public void showHotGoMemberDialog() {
        Context context = activityIsFinish();
        if(context == null) {
            return;
        }
        final CommonDialogNew dialog = new CommonDialogNew(context,"申请上热门为会员专属特权，立即开通会员？开通可主动提出申请，通过后作品即可被推送至热门位","温馨提示",true);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("去开通");
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberUtils.startVipActivity(context, MemberUtils.PublishMethodsDialog_1);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void applySuccess( String cont, ApplyResp resp) {
        Context contex = getContext();
        // Whether app notifications are enabled decides between the plain success notice and the
        // variant that links to settings.
        boolean enabled = NotificationManagerCompat.from(contex).areNotificationsEnabled();
        if(enabled) {
            showCompleteDialog("您的作品已经提交审核，我们将在1-5个工作日内，通过“我的消息”—云美摄小助手告知您最终的结果。", "申请成功");
        } else {
            showCompleteToSettingDialog();
        }
    }

    /**
     * Shows the server message, or a generic apply-failed text when it is empty.
     */
    @Override
    public void applyFail( String cont, String msg, int requestCode) {
        if(TextUtils.isEmpty(msg)) {
            msg = "申请失败";
        }
        ToastUtil.showToast(msg);
    }
}
