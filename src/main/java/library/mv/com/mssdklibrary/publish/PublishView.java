/*
 * Publish panel that collects post options, compiles the edited timeline into an MP4, and then
 * either keeps the file locally or queues it for upload. A publish or save-local click runs
 * publishVideo. For a non-zero scene type it calls onSaveDraftCallBack directly; otherwise it
 * saves or updates a draft with this view as listener. onSaveDraftCallBack posts generatingVideo,
 * which grabs a cover, picks the compile size and watermark, and starts compileTimeline.
 * generateSuccess then checks the output duration and either reports a local save, optionally
 * syncing to a cloud folder, or calls beginUpload. Remaining HD, watermark-removal and hot-list
 * counts come from MarkModel's wallet callback and are adjusted locally as toggles change.
 */
package library.mv.com.mssdklibrary.publish;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.BitmapUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.Interceptor.CacheInterceptor;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.user.BuyMemberSuccessEvent;
import com.veltatix.user.UploadSuccessEvent;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DateFormat;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialog;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import library.mv.com.douyin.ShareDouYinManager;
import library.mv.com.flicker.enterprisetemplate.controller.EnterpriseStatisticalController;
import library.mv.com.fusionmedia.FormatMediaUtils;
import library.mv.com.fusionmedia.FusionUploadDTO;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.mssdklibrary.Interface.ICheckNetCallback;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.PublishVideoActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.ChannelAdapter;
import library.mv.com.mssdklibrary.channel.model.ChannelItemNew;
import library.mv.com.mssdklibrary.channel.model.ChannelRespNew;
import library.mv.com.mssdklibrary.channel.model.HotChannelModelNew;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.controler.SaveDraftControl;
import library.mv.com.mssdklibrary.controler.autosavedraf.AutoSaveDrafControl;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.mark.GetUserWalletResp;
import library.mv.com.mssdklibrary.mark.MMBuyEvent;
import library.mv.com.mssdklibrary.mark.MarkModel;
import library.mv.com.mssdklibrary.mark.QueryMMRemoveWM;
import library.mv.com.mssdklibrary.mark.interfaces.ICoinsExchangeCallBack;
import library.mv.com.mssdklibrary.mark.interfaces.IConsumeMMRemoveWM;
import library.mv.com.mssdklibrary.mark.interfaces.IExchangeCallBack;
import library.mv.com.mssdklibrary.mark.interfaces.IGetUserWallet;
import library.mv.com.mssdklibrary.mark.interfaces.IQueryMMRemoveWM;
import library.mv.com.mssdklibrary.publish.activity.ActivityActivity;
import library.mv.com.mssdklibrary.publish.activity.dto.ActivityDetailResp;
import library.mv.com.mssdklibrary.publish.activity.dto.ActivityItem;
import library.mv.com.mssdklibrary.publish.activity.dto.ActivityModel;
import library.mv.com.mssdklibrary.publish.dto.CreateTaskReq;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;
import library.mv.com.mssdklibrary.utils.RecyclerFxSpace;
import library.mv.com.mssdklibrary.utils.SingleMediaScanner;
import library.mv.com.mssdklibrary.utils.Utils;
import library.mv.com.mssdklibrary.widget.PublishLiveView;
import library.mv.com.mssdklibrary.widget.TransferNetCheckView;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：publish view
 */
public class PublishView extends LinearLayout implements View.OnClickListener, SaveDraftControl.ISaveDraftListener, MSMaterilControl.InstallCompleteLisenter {

    /**
     * Description input. Its TextWatcher writes 20 minus the current length into remain_num, and
     * beginUpload sends the full text as the request description.
     */
    private EditText content;
    private TextView activity;
    private TextView rmt_yp;
    private TextView remain_num;
    private RecyclerView channels;
    private TextView onlyown;
    private CheckBox allowdownload;
    private LinearLayout hd_flag;
    private LinearLayout remove_mark;
    private LinearLayout hot_flag;
    private TextView publishfilm;
    private TextView savelocal;
    private CheckBox savelocalflag;
    private ImageView spanimage;
    private TextView remove_mark_num;
    private TextView hd_flag_num;
    private TextView hot_flag_num;
    /**
     * Remaining HD uploads. -1 means the wallet has not been loaded (or clearRemain reset it),
     * which sends HDViewSetData to its login-and-fetch branch. After some membership purchases it
     * holds max_vip.
     */
    private int remainHdCount = -1;
    /**
     * Remaining watermark removals, with the same -1 convention as remainHdCount. markViewSetData
     * reads it, and the wallet callback overwrites it only when the fetch was not triggered by a
     * purchase.
     */
    private int removeMarkCount = -1;
    /**
     * Used only after a successful local save, to report the audio id through statisticsAudio.
     */
    private SaveLocalModel saveModel;
    private HotChannelModelNew channelModel;
    private ChannelAdapter channelAdapter;
    /**
     * Receives the channel list from HotChannelModelNew and puts it into channelAdapter. The
     * selected channels later become up to three channel ids in beginUpload.
     */
    private IUICallBack<ChannelRespNew> channelRespIUICallBack;
    /**
     * Created lazily by the first uploadMediaPan call and reused by later calls.
     */
    private TransferNetCheckView chekNetDialog;
    /**
     * Cloud folder target set by updateView: null means no cloud folder, an empty string means the
     * root ("全部文件"), and anything else is a named folder.
     */
    private String folderId;
    private String folderName;

    /**
     * Intent extra key that carries the currently chosen activity id into ActivityActivity.
     */
    public static String ACTIVITYID = "ACTIVITYID";
    /**
     * Single activity id sent as activity1Id. It is set by an ActivityItem event or by
     * setActivity, and cleared when the event carries a null id.
     */
    private String activityId;
    private String activityIds;
    private String activityNames;

    /**
     * Read by publishVideo (any non-zero value skips draft saving), beginUpload and closeActivity
     * (7 adds the enterprise template id), generateSuccess (2 selects the analytics label) and the
     * enterprise preselection checks.
     */
    private int sceneType;//场景类型 0草稿 2视频海报 7企业模板
    /**
     * Button messages compared in the dialog callbacks of markViewSetData and HDViewSetData to
     * choose between a coin purchase and an exchange.
     */
    public static String buy_mark = "buy_mark";
    public static String exchange = "exchange";
    /**
     * Output path of the compiled MP4. generatingVideo reassigns it on every run from the publish
     * folder plus the current time; generateSuccess, beginUpload, checkthumbFilePath and
     * uploadMediaPan all read it.
     */
    public String filePath;
    /**
     * Animated-sticker watermark added by setMarkPic. removeAnimatedSticker takes it off the
     * timeline before a new one is added and before a local save compiles.
     */
    private NvsTimelineAnimatedSticker sticker;
    /**
     * Cover image path. saveCoverToFile writes it on the UI path, and checkthumbFilePath may
     * replace it with a regenerated frame just before upload.
     */
    private volatile String thumbFilePath;
    private int thumbWidth, thumbHeight;
    /**
     * Fixed 1:1 value passed as the rational argument of every grabImageFromTimeline call.
     */
    private NvsRational mNvsRational;
    private String sceneDate;
    private MarkModel markModel;
    /**
     * True only after a save-local click. It picks the branch in generatingVideo (via
     * onSaveDraftCallBack) and in generateSuccess, and it changes what closeActivity does.
     */
    private boolean saveLocalFlag = false;
    /**
     * Purchase flags set by the BuyMemberSuccessEvent handler. The next wallet success or failure
     * consumes them and resets them to false.
     */
    private boolean isBuyMember = false;
    private PublishLiveView lw_ms_publish_play;
    /**
     * Id delivered through complete() after addSticky installs the sticker package. While it is
     * empty, setMarkPic falls back to the static watermark.
     */
    private String stickyID;
    private ActivityModel mActivityModel;

    /**
     * Sent with each upload request. getActivityInfo also compares it with two fixed values.
     */
    private String poster_id = "0";
    /**
     * Publish requires a company membership when this is 1 and any membership when it is 3;
     * save-local checks only the value 1. Together with sceneType it drives the enterprise HD and
     * watermark preselection.
     */
    private int poster_type; //模板类型

    /**
     * Remaining hot-list applications from the wallet. It is adjusted by one on each hot toggle,
     * and a negative value triggers a wallet fetch.
     */
    private int remainHotCount = -1;
    private int limitHotCount = 0;
    private boolean isBuySMember = false;
    private boolean isBuyCMember = false;
    /**
     * Once the tip dialog has been shown, later hot toggles go straight to setHotFlagState without
     * asking again.
     */
    private boolean hotCountTip = false; //是否已经上过提示

    // 视频上传参数专用
    private int tempId;
    /**
     * Optional display name for the cloud copy, set by updateView and used both in the upload
     * request and in the cloud transfer DTO.
     */
    public String fusionfileName;
    /**
     * Sentinel count assigned to removeMarkCount and remainHdCount after certain membership
     * purchases, so the local counters never block a toggle.
     */
    public static int max_vip = 10000000;
    /**
     * Obtained by casting getContext() in initView, so the view can only be constructed inside a
     * PublishVideoActivity; any other context throws ClassCastException.
     */
    PublishVideoActivity publishVideoActivity;

    /**
     * Debounce for the publish button: message 0 makes it clickable again. onClick disables the
     * button and sends the message after 2000 ms, or immediately when a membership dialog stops
     * the publish.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                publishfilm.setClickable(true);
            }
        }
    };

    /**
     * Each of the three constructors runs initView after super, so all field initializers,
     * including the ones declared further down, have already run.
     */
    public PublishView(Context context) {
        super(context);
        initView();
    }

    public PublishView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PublishView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /***
     * 构建视频文件的 ContentValues
     */
    public static ContentValues getVideoContentValues(Context context, File videoFile, long time) {
        // Fills MediaStore columns for a video file. One timestamp is used for date taken,
        // modified and added, the MIME type is always video/3gp, and the size is read from the
        // file when this is called.
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", videoFile.getName());
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, videoFile.getName());
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/3gp");
        contentValues.put(MediaStore.Video.Media.DATE_TAKEN, time);
        contentValues.put("date_modified", time);
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, time);
        contentValues.put(MediaStore.MediaColumns.DATA, videoFile.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.SIZE, videoFile.length());
        return contentValues;
    }

    /**
     * Missing files are ignored. For an existing file a SingleMediaScanner is constructed with the
     * application context; the instance is not kept.
     */
    public void refreshToLocal(String filePath) {
        File myFile = new File(filePath);
        if (!myFile.exists())//file does not exist
            return;
        new SingleMediaScanner(AppConfig.getInstance().getContext(),
                filePath);
    }

    /**
     * The views must be looked up before initData and initListener run, because the callbacks and
     * listeners registered there dereference them.
     */
    public void initView() {
        mNvsRational = new NvsRational(1, 1);
        // This cast is what ties the view to PublishVideoActivity; the loading dialogs, cancel
        // flag and finish() calls all go through this reference.
        publishVideoActivity = (PublishVideoActivity) getContext();
        // Inflates without a parent and then adds the result with MATCH_PARENT in both directions,
        // so the layout fills this LinearLayout.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_publish, null),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content = findViewById(R.id.content);
        activity = findViewById(R.id.activity);
        rmt_yp = findViewById(R.id.rmt_yp);
        remain_num = findViewById(R.id.remain_num);
        channels = findViewById(R.id.channels);
        onlyown = findViewById(R.id.onlyown);
        allowdownload = findViewById(R.id.allowdownload);
        hd_flag = findViewById(R.id.hd_flag_ll);
        remove_mark = findViewById(R.id.remove_mark_ll);
        publishfilm = findViewById(R.id.publishfilm);
        savelocal = findViewById(R.id.savelocal);
        spanimage = findViewById(R.id.spanimage);
        savelocalflag = findViewById(R.id.savelocalflag);
        remove_mark_num = findViewById(R.id.remove_mark_num);
        hd_flag_num = findViewById(R.id.hd_flag_num);
        channelAdapter = new ChannelAdapter(getContext());
        channels.setAdapter(channelAdapter);

        // Horizontal channel strip with a 12 dp gap between items and an 18 dp offset before the
        // first item.
        LinearLayoutManager managerNew = new LinearLayoutManager(getContext());
        managerNew.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerFxSpace spaceDecorationNew = new RecyclerFxSpace(DensityUtils.dp2px(publishVideoActivity, 12), android.R.color.transparent, false);
        spaceDecorationNew.setFirstLeftOffset(true);
        spaceDecorationNew.setFirstOffset(DensityUtils.dp2px(publishVideoActivity, 18));
        channels.addItemDecoration(spaceDecorationNew);
        channels.setLayoutManager(managerNew);
        hot_flag = findViewById(R.id.hot_flag_ll);
        hot_flag_num = findViewById(R.id.hot_flag_num);
        initData();
        initListener();
        // The cloud-folder entry appears only when the user info reports both flags true;
        // otherwise its click handler can never be reached.
        rmt_yp.setVisibility(UserInfo.getUser().getUserInfo().isRmtMember() && UserInfo.getUser().getUserInfo().isRmtBusiness() ? VISIBLE : GONE);
    }

    /**
     * Starts with all three toggles unselected, then creates the channel, activity and mark models
     * and attaches their callbacks. Counts stay -1 until loadData or refreshRemain fetches the
     * wallet.
     */
    public void initData() {
        hd_flag.setSelected(false);
        remove_mark.setSelected(false);
        hot_flag.setSelected(false);
        saveModel = new SaveLocalModel();
        channelModel = new HotChannelModelNew();
        mActivityModel = new ActivityModel();
        channelRespIUICallBack = new IUICallBack<ChannelRespNew>() {
            @Override
            public void onSuccessUIThread(ChannelRespNew crn, int flag) {
                // A null response, null data or null list leaves the adapter's current items
                // unchanged.
                if (crn != null && crn.data != null && crn.data.getList() != null) {
                    channelAdapter.setItems(crn.data.getList());
                }
            }

            @Override
            public void onFailUIThread(String errorCode, int flag, int errorNo) {
                // Only failures reported with flag 3 show a toast; every other failure is ignored
                // silently.
                if (flag == 3) {
                    ToastUtils.showShort("获取频道列表失败");
                }

            }
        };
        channelModel.setCallBackRef(channelRespIUICallBack);
        markModel = new MarkModel();
        markModel.setQueryMMRemoveWM(new IQueryMMRemoveWM() {
            @Override
            public void success(QueryMMRemoveWM queryMMRemoveWM, int flag) {
                publishVideoActivity.dissmissLoaddingDialog(2);
                // Responses with a non-zero errNo only close the loading dialog. With enough coins
                // the watermark toggle flips; otherwise a purchase dialog opens, and errors thrown
                // by show are printed and swallowed.
                if (queryMMRemoveWM.errNo == 0) {
                    int have_enough_coins = queryMMRemoveWM.have_enough_coins;
                    if (have_enough_coins == 1) {
                        if (remove_mark.isSelected()) {
                            remove_mark.setSelected(false);
                        } else {
                            remove_mark.setSelected(true);
                        }
                    } else {
                        RemoveMarkDialog hdDialog = new RemoveMarkDialog(getContext(), true);
                        try {
                            hdDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void fail(String errMsg, int flag, int errorNo) {
                publishVideoActivity.dissmissLoaddingDialog(2);
            }
        });
        markModel.setConsumeMMRemoveWM(new IConsumeMMRemoveWM() {
            @Override
            public void consumeSuccess(PublicResp publicResp, int flag) {

            }

            @Override
            public void consumeFail(String errMsg, int flag, int errorNo) {

            }
        });

        // The wallet callback is the only place where the server counts replace the local ones.
        // The HD and hot counts are always overwritten, and the watermark count is overwritten
        // only when no purchase is pending.
        markModel.setGetUserWallet(new IGetUserWallet() {
            @Override
            public void getWalletSuccess(GetUserWalletResp getUserWalletResp, int flag) {
                if (getUserWalletResp == null) {
                    return;
                }
                // The HD count is overwritten even right after a type 6 or 7 purchase, so the
                // max_vip set by the event survives only in removeMarkCount.
                remainHdCount = getUserWalletResp.getHd_upload_count();
                setHDNum();
                remainHotCount = getUserWalletResp.getHot_privilege_count(); // 申请热门剩余
                limitHotCount = getUserWalletResp.getDay_hot_count();
                setHotNum();
                // After a purchase that was neither S nor C, HDViewSetData runs once so the HD
                // toggle reacts to the fresh count. All three flags are then cleared so later
                // fetches behave normally.
                if (isBuyMember) {
                    if (isBuySMember) {
                       //do nothing
                    } else if (isBuyCMember) {
                        //do nothing
                    } else {
                        HDViewSetData();
                    }
                    isBuyMember = false;
                    isBuySMember = false;
                    isBuyCMember = false;
                } else {
                    removeMarkCount = getUserWalletResp.getWatermark_count();
                    setMarkNum();
                }
            }

            // On failure the purchase flags are cleared, so a pending purchase never leaks into a
            // later successful fetch.
            @Override
            public void getWalletFail(String errMsg, int flag, int errorNo) {
                isBuyMember = false;
                isBuySMember = false;
                isBuyCMember = false;
            }
        });

        // Coin purchase of a watermark removal. Example: with removeMarkCount 0 and the toggle
        // off, success raises the count to 1, and markViewSetData then selects the toggle and
        // lowers it back to 0.
        markModel.setCoinsExchangeCallBack(new ICoinsExchangeCallBack() {
            @Override
            public void onSuccess() {
                publishVideoActivity.dissmissLoaddingDialog(2);
                ToastUtils.showShort("购买成功");
                removeMarkCount++;
                markViewSetData();
            }

            @Override
            public void onFail(String errMsg, int flag) {
                publishVideoActivity.dissmissLoaddingDialog(2);

                ToastUtils.showShort("购买失败");
            }
        });
    }

    /**
     * The hot counter is shown only for a positive count; 0 and -1 hide it.
     */
    private void setHotNum() {
        if (remainHotCount > 0) {
            hot_flag_num.setVisibility(VISIBLE);
            hot_flag_num.setText("" + remainHotCount);
        } else {
            hot_flag_num.setVisibility(GONE);
        }
    }

    /**
     * Company and super members never see a counter. For everyone else the text follows
     * removeMarkCount whenever it is positive.
     */
    private void setMarkNum() {
        if (UserInfo.getUser().getUserInfo().isCompanyMember()||UserInfo.getUser().getUserInfo().isSuperMember()) {
            remove_mark_num.setVisibility(GONE);
        } else {
            if (removeMarkCount > 0) {
                remove_mark_num.setVisibility(GONE);
                remove_mark_num.setText("" + removeMarkCount);
            } else {
                remove_mark_num.setVisibility(GONE);
            }
        }
    }

    /**
     * The HD counter is visible only for non-members with a positive count. Example: remainHdCount
     * 3 shows "3", while 0 or -1 hides it.
     */
    private void setHDNum() {
        if (UserInfo.getUser().getUserInfo().isCompanyMember()||UserInfo.getUser().getUserInfo().isSuperMember()) {
            hd_flag_num.setVisibility(GONE);
        } else {
            if (remainHdCount > 0) {
                hd_flag_num.setVisibility(VISIBLE);
                hd_flag_num.setText("" + remainHdCount);
            } else {
                hd_flag_num.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    /**
     * An event with a null id clears the selection and restores the "添加活动" label; otherwise the
     * event's id and name become the chosen activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityItem activityItem) {
        if (activityItem.id == null) {
            this.activityId = null;
            this.activity.setText("添加活动");
        } else {
            this.activityId = activityItem.id;
            this.activity.setText(activityItem.name);
        }
    }

    /**
     * Marks a purchase pending before fetching the wallet. Type 1 fetches right away. Types 6 and
     * 7 set both counts to max_vip and select HD, while type 3 sets both counts and applies the
     * enterprise defaults. Every type then fetches the wallet again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyMemberSuccessEvent event) {
        isBuyMember = true;
        if (event.type == 1) {
            markModel.getUserWallet();
        } else if (event.type == 6 || event.type == 7) {
            isBuySMember = true;
            removeMarkCount = remainHdCount = max_vip;
            hd_flag.setSelected(true);
        } else if (event.type == 3) {
            isBuyCMember = true;
            removeMarkCount = remainHdCount = max_vip;
            showEnterpriseDefaultView();
        }
        markModel.getUserWallet();
        setSaveLocalVisibity();
    }

    /**
     * Always makes the save-local button visible, with no membership check; membership is checked
     * on click instead.
     */
    private void setSaveLocalVisibity() {
        savelocal.setVisibility(VISIBLE);
    }

    /**
     * The wallet is fetched only for a logged-in user. The enterprise preselection is reapplied in
     * every case.
     */
    public void refreshRemain() {
        if (UserInfo.getUser().isLogin()) {
            markModel.getUserWallet();
        }
        showEnterpriseDefaultView();
    }

    /**
     * Resetting to -1 means the next HD or watermark toggle goes to the login-and-fetch branch
     * instead of trusting stale counts.
     */
    public void clearRemain(){
        remainHdCount = -1;
        removeMarkCount = -1;
    }

    /**
     * Starts the channel request with argument 0 and the wallet request. Both answer through the
     * callbacks set in initData.
     */
    public void loadData() {
        channelModel.getChannelNew(0);
        setSaveLocalVisibity();
        markModel.getUserWallet();
    }

    /**
     * The HD toggle records its analytics event only when it is being switched on, then defers to
     * HDViewSetData. The other clickable views share onClick.
     */
    public void initListener() {
        remove_mark.setOnClickListener(this);
        hot_flag.setOnClickListener(this);
        hd_flag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hd_flag.isSelected()) {
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.mum01);
                }
                HDViewSetData();

            }
        });
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Shows how many characters of the 20-character budget are left. Example: 8 typed
            // characters display "12".
            @Override
            public void afterTextChanged(Editable editable) {
                int length = content.getText().toString().length();
                int left = 20 - length;
                remain_num.setText("" + left);
            }
        });
        publishfilm.setOnClickListener(this);
        savelocal.setOnClickListener(this);
        activity.setOnClickListener(this);
        rmt_yp.setOnClickListener(this);
        onlyown.setOnClickListener(this);
    }

    /**
     * Decides the HD toggle from membership and the local count. Members and users with userFlag 1
     * toggle freely. Otherwise a selected toggle returns its credit, a positive count spends one,
     * 0 opens the exchange dialog, and a negative count means the wallet is not loaded yet.
     */
    private void HDViewSetData() {
        if (hd_flag == null) {
            return;
        }
        if (UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember()) {
            hd_flag.setSelected(!hd_flag.isSelected());
            return;
        }
        if (UserInfo.getUser().getUserInfo().userFlag == 1) {
            hd_flag.setSelected(!hd_flag.isSelected());
            return;
        }
        // Deselecting returns the credit. Example: count 0 with HD on becomes count 1 with HD off.
        if (hd_flag.isSelected()) {
            remainHdCount++;
            hd_flag.setSelected(!hd_flag.isSelected());
            setHDNum();
        } else if (remainHdCount > 0) {
            // This branch is reached only while the toggle is off, so the flip always selects it
            // and spends one credit: a count of 2 becomes 1.
            hd_flag.setSelected(!hd_flag.isSelected());
            if (hd_flag.isSelected()) {
                remainHdCount--;
            } else {
                remainHdCount++;
            }
            setHDNum();
        } else if (remainHdCount == 0) {
            // A successful exchange adds one credit and calls this method again, which then takes
            // the positive-count branch and turns HD on.
            HDDialog hdDialog = new HDDialog(getContext(), true);
            hdDialog.setBtnCallBack(new IBtnClickCallBack() {
                @Override
                public void btnClick(String msg, int coins) {
                    if (msg.equals(exchange)) {
                        publishVideoActivity.showLoaddingDialog(2);
                        markModel.setExchangeCallBack(new IExchangeCallBack() {
                            // 增值服务兑换
                            @Override
                            public void onSuccess() {
                                publishVideoActivity.dissmissLoaddingDialog(2);
                                ToastUtils.showShort("兑换成功");
                                remainHdCount++;
                                HDViewSetData();
                            }

                            @Override
                            public void onFail(String errMsg, int flag) {
                                publishVideoActivity.dissmissLoaddingDialog(2);
                                ToastUtils.showShort("兑换失败");
                            }
                        });
                        markModel.getVitalityValueExpense(coins);
                    }
                }
            });
            hdDialog.show();
        } else {
            // A negative count means the counts were never loaded or were cleared. After login a
            // wallet fetch refreshes them, and the user must tap again.
            if (UserInfo.getUser().checkAndLogin(publishVideoActivity)) {
                markModel.getUserWallet();
            }
        }

    }

    /**
     * 合成并上传 begin upload
     */
    private synchronized void beginUpload() {
        // Synchronized, so two uploads cannot build requests at the same time. It refreshes a
        // too-small cover first, builds the request from the current UI state, stores the task in
        // UploadDB before handing it to UploadTaskManager, and then posts navigation to the
        // profile page.
        checkthumbFilePath();
        File file = new File(filePath);
        if (file.exists()) {
            CreateTaskReq req = new CreateTaskReq();
            req.userId = UserInfo.getUser().getUserId();
            req.userToken = UserInfo.getUser().getUserToken();
            req.desc = content.getText().toString();
            // The duration is in microseconds and is truncated to whole seconds: 12,500,000
            // becomes 12.
            req.duration = (int) (MSMaterilControl.getInstance().getDuration() / 1000000);
            req.publishDate = DateFormat.getCurrentPublshTime();
            // Sends 0 when "only me" is selected and 1 otherwise.
            req.publicFlag = onlyown.isSelected() ? 0 : 1;
            EditData editData = EditDataManager.getInstance().getEditData();
            // A named music track is used only when edit data, single music, a non-zero music
            // value and a file name are all present. Otherwise the audio is labelled with the
            // user's name plus "的原声".
            if (editData != null && editData.getSingleMusic() != null && editData.getMusic() != 0 && !TextUtils.isEmpty(editData.getFileName())) {
                req.audioName = editData.getFileName();
            } else {
                req.audioName = UserInfo.getUser().getUserInfo().userName + "的原声";
            }
            if (editData != null) {
                req.audioId = editData.getAudioID();
            }
            req.poster_id = poster_id;
            // toArray with a three-slot array leaves unused slots null. Example: two selected
            // channels give [a, b, null], so channel3Id stays unset. More than three selections
            // yield a longer array, and only the first three ids are sent.
            List<ChannelItemNew> lis = new ArrayList<>(channelAdapter.getSelectItems());
            ChannelItemNew[] channelItems = lis.toArray(new ChannelItemNew[3]);
            if (channelItems != null) {
                if (channelItems.length > 0 && channelItems[0] != null) {
                    req.channel1Id = channelItems[0].getId() + "";
                }
                if (channelItems.length > 1 && channelItems[1] != null) {
                    req.channel2Id = channelItems[1].getId() + "";
                }
                if (channelItems.length > 2 && channelItems[2] != null) {
                    req.channel3Id = channelItems[2].getId() + "";
                }
            }
            if (MSMaterilControl.getInstance().getThemeInfo() != null) {
                req.themeId = MSMaterilControl.getInstance().getThemeInfo().getId();
            }
            req.deviceId = NvDeviceInfoUtils.getAndroidDeviceId();
            req.deviceModel = NvDeviceInfoUtils.getModel();
            NvDeviceInfoUtils nvDeviceInfoUtils = new NvDeviceInfoUtils();
            req.appVersion = nvDeviceInfoUtils.getPackageVersionName();
            req.fileLength = file.length();
            req.activity1Id = activityId;
            req.templetId = tempId;
            req.canDownload = allowdownload.isChecked() ? 1 : 0;
            req.isHDUpload = hd_flag.isSelected() ? 1 : 0;
            // The watermark setting on means no watermark, so "0" is sent; otherwise "1". The same
            // string later decides which argument of saveHideDraftSync receives the file.
            req.hasWatermark = SettingParamsUtils.getInstance().getMarkSetting() ? "0" : "1";
            req.applyForHot = hot_flag.isSelected() ? 1 : 0;
            req.sceneType = sceneType;
            // The current playback time is divided by 1000, turning microseconds into
            // milliseconds.
            req.seekStart = MSMaterilControl.getInstance().getCurrentTime() / 1000;
            if (!TextUtils.isEmpty(sceneDate)) {
                req.sceneDate = sceneDate;
            }
            UploadDto uploadDto = new UploadDto();
            NvsVideoResolution resolution = MSMaterilControl.getInstance().getNvsVideoResolution();
            if (resolution != null) {
                req.videoHeight = resolution.imageHeight + "";
                req.videoWidth = resolution.imageWidth + "";
            }
            if (sceneType == 7 && editData != null && !TextUtils.isEmpty(editData.getEnterprise_template_id())) {
                req.enterprise_template_id = editData.getEnterprise_template_id();
            }
            // Cloud-folder fields are attached only when a folder was picked and cloud upload is
            // on. An empty folderId still counts here, as the root folder.
            if (folderId != null && isUploadYunPan) {
                req.team_id = UserInfo.getUser().getUserInfo().rmt_team_id;
                req.file_name = fusionfileName;
                req.folder_name = folderName;
                req.folder_uuid = folderId;
            }
            req.useHDUpload = 1;
            uploadDto.req = req;
            // The local file is marked for deletion unless "keep a local copy" is checked.
            uploadDto.deleteFlag = savelocalflag.isChecked() ? false : true;
            uploadDto.thumbHeight = thumbHeight + "";
            uploadDto.thumbWidth = thumbWidth + "";
            uploadDto.thumbPath = thumbFilePath;
            uploadDto.videoPath = filePath;
            // One random task id links the hidden draft, the database row, the queued task and the
            // intent extra that is sent to the profile page.
            uploadDto.taskId = UUID.randomUUID().toString();
            // The file path goes into exactly one of the two arguments: the first when a watermark
            // is present, the second when it is not.
            ShareDouYinManager.saveHideDraftSync(req.hasWatermark.equals("1") ? null : filePath, req.hasWatermark.equals("1") ? filePath : null, uploadDto.taskId);
            UploadDB.getInstance().insertData(uploadDto);
            UploadTaskManager.getManager().addTask(uploadDto);
            String tempTaskId = uploadDto.taskId;
            // Navigation is posted to the UI thread. The profile activity is resolved by class
            // name, and any exception, including a missing class, is silently ignored, in which
            // case no navigation, event or finish happens.
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent();
                        String activityId = publishVideoActivity.getActviteId();
                        if (activityId != null) {
                            intent.putExtra("activityId", activityId);
                            intent.putExtra("activityDesc", publishVideoActivity.getActviteDesc());
                        }
                        intent.setClass(getContext(), Class.forName("com.veltatix.personal.MinePageActivity"));
                        intent.putExtra("save_loacl", savelocalflag.isChecked());
                        intent.putExtra("upload_taskId", tempTaskId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(intent);
                        EventBus.getDefault().post(new UploadSuccessEvent());
                        publishVideoActivity.finish();
                        EditDataManager.getInstance().clear();
                    } catch (Exception e) {
                    }
                }
            });

        } else {
            ToastUtils.showLong("视频文件不存在");
        }
        // Runs in every case, even when the video file is missing, and before the posted
        // navigation executes.
        closeActivity();
    }

    /**
     * 将bitmap存储成文件
     *
     * @return 文件路径
     */
    public static String saveBmpToFile(Bitmap bmp) {
        // Writes into a "bitmap" folder under external storage with a random UUID name. Encoding
        // is PNG, for which Bitmap ignores the quality value, and the result returns null on any
        // exception. The stream is closed in every path.
        FileOutputStream bufferedOutputStream = null;
        StringBuffer buf = new StringBuffer(Environment.getExternalStorageDirectory() + "");
        buf.append("/bitmap/");
        buf.append(UUID.randomUUID());
        buf.append(".jpg");
        String fileName = buf.toString();
        try {
            FileUtil.createNewFile(fileName);
            bufferedOutputStream = new FileOutputStream(fileName);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, bufferedOutputStream);
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The cover size is recorded before saving. If saving fails, thumbFilePath keeps its previous
     * value, and that older file is what gets checked. Success requires an existing file larger
     * than zero bytes.
     */
    public boolean saveCoverToFile(Bitmap bitmap) {
        if (bitmap != null) {
            thumbHeight = bitmap.getHeight();
            thumbWidth = bitmap.getWidth();
            String filePath = saveBmpToFile(bitmap);
            if (filePath != null) {
                thumbFilePath = filePath;
            }
        }
        if (thumbFilePath != null) {
            File file = new File(thumbFilePath);
            new SingleMediaScanner(getContext(), thumbFilePath);
            long fileSize = file.length();
            if (file.exists() && fileSize > 0) {
                return true;
            } else {
                ToastUtils.showShort("保存失败，请重新制作");
                return false;
            }
        } else {
            ToastUtils.showShort("保存失败，请重新制作");
            return false;
        }
    }

    /**
     * Rejects timelines shorter than 1 second and a missing streaming context before any draft
     * work. Example: a duration of 800,000 µs is 0.8 s and is refused.
     */
    private void publishVideo(boolean isSave) {
        if (isSave) {
            NvUMStatisticsHelper.UMStatsCountEvent(publishVideoActivity, "Save_Local");
        } else {
            NvUMStatisticsHelper.UMStatsCountEvent(publishVideoActivity, "Publish_Click");
        }
        float duration = MSMaterilControl.getInstance().getDuration() / 1000000.0f;
        if (duration < 1.0f){
            ToastUtils.showShort("不允许低于1S的视频");
            return;
        }
        if (null == MSMaterilControl.getInstance().getM_streamingContext()) {
            ToastUtils.showShort("抱歉，当前手机内存不足请重新制作");
            return;
        }
        SaveDraftControl mSaveDraftControl = new SaveDraftControl();
        // Non-draft scenes skip saving entirely and continue with the draft already held by
        // PublishVideoActivity, passing save=false so MSCreateActivity is not updated.
        if (sceneType != 0) {
            onSaveDraftCallBack(false, PublishVideoActivity.mDraftInfo);
            return;
        }
        // Updates the existing draft when one is open, otherwise creates a new one. Either way
        // this view receives onSaveDraftCallBack, and the temporary auto-save cache is cleared
        // right after.
        if (PublishVideoActivity.mDraftInfo != null) {
            mSaveDraftControl.updateDraft(PublishVideoActivity.mDraftInfo, this);
        } else {
            mSaveDraftControl.saveDraft(this);
        }
        AutoSaveDrafControl.clearTempCacheDraf();
    }

    @Override
    public void onClick(View v) {
        // Publish path: records analytics, locks the button, and then requires login, a network
        // connection and the membership rules before compiling. The non-Wi-Fi case asks for
        // confirmation first.
        if (v == publishfilm) {
            Map<String, Object> pathMap = new HashMap<>();
            pathMap.put(AnalysysConfigUtils.page_name, "发布作品页面");
            pathMap.put(AnalysysConfigUtils.btn_name, "发布到社区");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.compound_btn, pathMap);

            // The button stays locked for 2 seconds so repeated taps cannot start a second
            // publish. Any earlier pending unlock is dropped first.
            publishfilm.setClickable(false);
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0,2000);
            saveLocalFlag = false;
            if (UserInfo.getUser().checkAndLogin((Activity) getContext())) {
                if (CacheInterceptor.isNetworkConnected()) {
                    //如果不是开通会员,视频大于30分钟，弹出会员弹窗
                    if (!(UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember() || UserInfo.getUser().getUserInfo().isCommonMember()) &&
                            MSMaterilControl.getInstance().getDuration() / 60000000f >= 30) {
                        // 60,000,000 µs is one minute. Example: a 1,800,000,000 µs timeline is
                        // exactly 30 minutes and is blocked for non-members.
                        showDialog("不限视频时长为会员专享特权，开通会员可无限次使用，立即开通会员？");
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessage(0);
                        return;
                    }
                    // A poster type of 1 requires a company membership and type 3 requires any
                    // membership. When either check fails, a dialog opens and the button is
                    // unlocked immediately.
                    if (poster_type == 1) {
                        if (!UserInfo.getUser().getUserInfo().isCompanyMember()) {
                            showEpDialog();
                            mHandler.removeMessages(0);
                            mHandler.sendEmptyMessage(0);
                            return;
                        }
                    }
                    if (poster_type == 3) {
                        if (!UserInfo.getUser().isHasMember()) {
                            showVipPosterDialog();
                            mHandler.removeMessages(0);
                            mHandler.sendEmptyMessage(0);
                            return;
                        }
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put(AnalysysConfigUtils.page_name, "发布页面");
                    map.put(AnalysysConfigUtils.btn_name, "发布到社区");
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
                    // On Wi-Fi, publishing starts at once. On other networks it continues only
                    // through the dialog's right button; the left button just closes the dialog.
                    if (NetStateUtil.hasWifiConnection(getContext())) {
                        publishVideo(false);
                    } else {//当前网络为非wifi环境
                        CommonDialog commonDialog = new CommonDialog(getContext(), "当前为非Wi-Fi环境，确定继续发布视频？", "云美摄小贴士", true);
                        commonDialog.setLeftMsg("以后发布");
                        commonDialog.setRightMsg("继续发布");
                        commonDialog.setRightButtonOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialog.dismiss();
                                publishVideo(false);
                            }
                        });
                        commonDialog.setLeftButtonOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialog.dismiss();
                            }
                        });
                        commonDialog.show();
                    }
                } else {
                    ToastUtils.showShort("请联网发布视频");
                }
            }
            return;
        } else if (v == activity) {
            // Passes the current activity id so the picker can show the existing choice. The
            // picker answers later with an ActivityItem event.
            Intent intent = new Intent();
            if (activityId != null) {
                intent.putExtra(ACTIVITYID, activityId);
            }
            intent.setClass(getContext(), ActivityActivity.class);
            getContext().startActivity(intent);
            return;
        } else if (v == rmt_yp) {
            // Stops early when Utils reports that the media service has expired. Otherwise it
            // opens the cloud picker by class name for result code 101 with isUpload set, and a
            // missing class is only printed.
            if (Utils.showMediaOverdueTips(publishVideoActivity)) {
                return;
            }
            Intent intent = new Intent();
            try {
                intent.setClass(getContext(), Class.forName("com.ms.app.fusionmedia.activity.FusionMediaMainActivity"));
                intent.putExtra("isUpload", true);
                ((Activity) getContext()).startActivityForResult(intent, 101);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return;
        } else if (v == savelocal) {
            // Saving locally needs login and any membership, and a type 1 poster also needs a
            // company membership. No network check happens on this path.
            if (UserInfo.getUser().checkAndLogin((Activity) getContext())) {
                if (!(UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember() || UserInfo.getUser().getUserInfo().isCommonMember())) {
                    showMemberDialog();
                    return;
                }
                if (poster_type == 1) {
                    if (!UserInfo.getUser().getUserInfo().isCompanyMember()) {
                        showEpDialog();
                        return;
                    }
                }
                saveLocalFlag = true;
                publishVideo(true);
            }
        } else if (v == remove_mark) {// remove mark
            if (UserInfo.getUser().checkAndLogin((Activity) getContext())) {
                if (!remove_mark.isSelected()) {
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.mum02);
                }
                markViewSetData();
            }
        } else if (v == hot_flag) {    // 热门
            if (UserInfo.getUser().checkAndLogin((Activity) getContext())) {
                if (!hot_flag.isSelected()) {
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.mum03);
                }
                hotViewSetData();
            }
        } else if (v == onlyown) {
            if (UserInfo.getUser().checkAndLogin((Activity) getContext())) {
                if (hot_flag.isSelected()) {//申请热门状态不能设置为自己可见
                    ToastUtil.showToast("申请热门的作品需要公开显示");
                    return;
                }
                // Visibility toggles only after login, and only while no hot-list application is
                // selected.
                onlyown.setSelected(!onlyown.isSelected());
            }
        }
    }

    /**
     * Applies only when the user info says the user is not foreign. Without save-local it asks
     * PublicActivityLifeCycleCallback to close activities, passing the main activity class and
     * this class. With save-local in scene 7 it reports the enterprise template as used instead.
     */
    private void closeActivity() {
        if (!UserInfo.getUser().getUserInfo().isforeign) {
            if (!isSaveLocalFlag()) {
                try {
                    PublicActivityLifeCycleCallback.destroyNoActivitys(Class.forName("com.ms.app.activity.MainNewActivity"), this.getClass());
                } catch (ClassNotFoundException e) {

                }
            } else {
                EditData editData = EditDataManager.getInstance().getEditData();
                if (sceneType == 7 && editData != null && !TextUtils.isEmpty(editData.getEnterprise_template_id())) {
                    List<String> mTemplateIdsNeed = new ArrayList<>();
                    mTemplateIdsNeed.add(editData.getEnterprise_template_id());
                    EnterpriseStatisticalController.useStatistic(mTemplateIdsNeed, "");
                }
            }
        }
    }

    /**
     * Replaces a cover smaller than 15 KB with a frame taken from the compiled file. Sizes are
     * truncated to KB, so 15,359 bytes counts as 14 and is regenerated. If the frame at publish
     * time fails, frame 0 is tried; if both fail, the old cover stays.
     */
    private void checkthumbFilePath() {
        if (TextUtils.isEmpty(thumbFilePath)) {
            return;
        }
        File thumbFile = new File(thumbFilePath);
        if (thumbFile.exists()) {
            long fileSize = thumbFile.length() / 1024;
            if (fileSize < 15 && new File(filePath).exists()) {
                long time = MSMaterilControl.getInstance().getPublishCurrentTime() / 1000;
                Bitmap bm = ImageUtils.getFrameAtTime(filePath, time, thumbWidth);
                if (bm == null) {
                    bm = ImageUtils.getFrameAtTime(filePath, 0, thumbWidth);
                }
                if (bm == null) {
                    return;
                }
                // The old cover is deleted only after the new bitmap is saved successfully, so a
                // failed save keeps a usable file.
                String filePath = saveBmpToFile(bm);
                if (filePath != null) {
                    thumbFile.delete();
                    thumbFilePath = filePath;
                    refreshToLocal(thumbFilePath);
                }
            }
        }

    }

    /**
     * The right button opens the membership page but does not dismiss the dialog; only the left
     * button closes it.
     */
    private void showDialog(String hint) {

        CommonDialogNew cd = new CommonDialogNew(publishVideoActivity, hint, "开通会员", false);
        cd.setLeftMsg("取消");
        cd.setRightMsg("确定");
        cd.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoMemberUtils.startVipActivity(getContext(), GoMemberUtils.PublishView_1);
            }
        });
        cd.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cd.dismiss();
            }
        });
        cd.show();
    }

    public void hideProgressLoading() {
        publishVideoActivity.dissmissLoaddingDialog(2);
    }

    private void showProgressLoading() {
        publishVideoActivity.showLoaddingDialog(2, "处理素材中");
    }

    private void generatingVideo(boolean isSave) {
        // When the cancel flag is set, generation continues only once the engine state is 0 or 4.
        // Any other state shows a "still cancelling" toast and stops.
        if (publishVideoActivity.getCancelFlag()) {
            LogUtils.i("generatingVideo44==cancelFlag==" + isSave);
            int engineState = MSMaterilControl.getInstance().getM_streamingContext().getStreamingEngineState();
            // 引擎处于 0 或 4 状态时才允许重新生成
            if (engineState != 0 && engineState != 4) {
                ToastUtils.showShort("生成正在取消中，请稍后再试");
                return;
            }
        }
        // With the hardware setting on, the compile flag becomes 1 and a custom configuration sets
        // "software encorder crf" to 23. With it off, the flag stays 0 and no configuration is
        // set.
        boolean isOpenHardWard = SettingParamsUtils.getInstance().getHardWareSetting();
        int aCompileConfigurations = 0;
        if (isOpenHardWard) {
            aCompileConfigurations = 1;
            Hashtable<String, Object> customConfigurations = new Hashtable<>();
            customConfigurations.put("software encorder crf", 23);
            MSMaterilControl.getInstance().getM_streamingContext().setCompileConfigurations(customConfigurations);
        }
        isXiaoMi9();
        // Save-local branch: no cover is grabbed and no watermark is kept. The 500 ms sleep blocks
        // the calling thread, which is the UI thread when this runs from onSaveDraftCallBack's
        // post.
        if (isSave) {
            Log.e("showProgressLoading", "showProgressLoading");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            showProgressLoading();
            publishVideoActivity.setCancelFlag(false);
            int videoFlag = EditDataManager.getInstance().getEditData().getVideoFlag();
            // Every run writes to a new file named after the current time, so a repeated save
            // never overwrites an earlier output.
            filePath = MsCameraUtils.getPublishVoidePath() + DateFormat.getCurrentTime() + ".mp4";
            int compileCode;
            if (videoFlag == 1) {
                if (hd_flag.isSelected()) {
                    compileCode = 3;
                } else {
                    compileCode = 2;
                }
            } else if (videoFlag == 2) {
                if (hd_flag.isSelected()) {
                    compileCode = 3;
                } else {
                    compileCode = 2;
                }
            } else {
                if (hd_flag.isSelected()) {
                    MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1920);
                } else if (UserInfo.getUser().getUserInfo().isCommonMember() || UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember()) {
                    MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1280);//720P
                } else {
                    if (UserInfo.getUser().getUserInfo().userFlag == 1) {
                        MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1280);
                    } else {
                        MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1280);
                    }
                }
                // 256: 使用上面设置的自定义高度
                compileCode = 256;
            }
            // The sticker and watermark are removed before compiling, so the saved copy carries
            // neither of them.
            removeAnimatedSticker();
            MSMaterilControl.getInstance().deleteWaterMark();
            // Stops playback before compiling, then compiles the whole timeline from 0 to its
            // duration. The flag chosen from the HD toggle is 2 when HD is on and 1 when it is
            // off.
            MSMaterilControl.getInstance().getM_streamingContext().stop();
            MSMaterilControl.getInstance().getM_streamingContext().compileTimeline(MSMaterilControl.getInstance().getM_timeline(), 0, MSMaterilControl.getInstance().getM_timeline().getDuration(), filePath,
                    compileCode, hd_flag.isSelected() ? 2 : 1, aCompileConfigurations);
        } else {
            // Publish branch: the cover is grabbed at the publish time position. If grabbing
            // throws, it is retried at the current playback time, provided the streaming context
            // still exists.
            long currentTime = MSMaterilControl.getInstance().getPublishCurrentTime();
            Bitmap pm = null;
            try {
                pm = MSMaterilControl.getInstance().getM_streamingContext().grabImageFromTimeline(MSMaterilControl.getInstance().getM_timeline(), currentTime, mNvsRational);
            } catch (Exception e) {    //取帧失败时改用当前播放位置重试
                long time = MSMaterilControl.getInstance().getCurrentTime();
                NvsStreamingContext streamingContext = MSMaterilControl.getInstance().getM_streamingContext();
                if (streamingContext != null) {
                    pm = streamingContext.grabImageFromTimeline(MSMaterilControl.getInstance().getM_timeline(), time, mNvsRational);
                }
            }
            // A missing cover, a failed resize or a failed save each stop here, before the loading
            // dialog is shown and before the cancel flag is reset.
            if (pm == null) {
                ToastUtils.showShort("获取封面失败请重新获取");
                return;
            } else {
                pm = BitmapUtils.getBitmapByHeight(pm, MSUtils.getWindowsWidth());
                if (pm == null) {
                    return;
                }
                // Scenes other than drafts get their cover drawn onto a black background before it
                // is saved.
                if (sceneType != 0) {
                    pm = ImageUtils.drawBg4Bitmap(R.color.black, pm);
                }
                boolean flag = saveCoverToFile(pm);
                if (!flag) {
                    return;
                }
            }
            // The cancel flag is cleared only once a cover exists. A fresh output path is then
            // chosen, and generation stops silently when there is no edit data.
            publishVideoActivity.setCancelFlag(false);
            showProgressLoading();
            filePath = MsCameraUtils.getPublishVoidePath() + DateFormat.getCurrentTime() + ".mp4";
            EditData editData = EditDataManager.getInstance().getEditData();
            if (editData == null) {
                return;
            }
            int videoFlag = editData.getVideoFlag();
            int compileCode;
            // videoHeight sizes the watermark in setMarkPic and is tracked separately from the
            // compile height. Example: landscape with HD on uses compile code 3 and watermark
            // height 1920. Landscape without any membership and without userFlag 1 compiles at
            // custom height 576 and uses watermark height 1024.
            int videoHeight = 720;
            if (videoFlag == 1) {// 横版
                if (hd_flag.isSelected()) {
                    compileCode = 3;
                    videoHeight = 1920;
                } else if (!(UserInfo.getUser().getUserInfo().isCommonMember() || UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember())
                        && UserInfo.getUser().getUserInfo().userFlag != 1) {
                    MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(576);
                    compileCode = 256;
                    videoHeight = 1024;
                } else {
                    compileCode = 2;
                    videoHeight = 1280;
                }
            } else if (videoFlag == 2) {
                if (hd_flag.isSelected()) {
                    compileCode = 3;
                    videoHeight = 1080;
                } else {
                    compileCode = 2;
                }
            } else {
                if (hd_flag.isSelected()) {
                    MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1920);
                    videoHeight = 1080;
                } else if (UserInfo.getUser().getUserInfo().isCommonMember() || UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember()) {
                    MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1280);//720P
                } else {
                    if (UserInfo.getUser().getUserInfo().userFlag == 1) {
                        MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1280);
                    } else {
                        MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1024);
                        videoHeight = 576;
                    }
                }
                compileCode = 256;
            }
            // setMarkPic returns true only when the timeline or its resolution is missing.
            // Compiling is skipped in that case.
            if (setMarkPic(videoFlag, videoHeight)) {
                return;
            }
            MSMaterilControl.getInstance().getM_streamingContext().stop();
            MSMaterilControl.getInstance().getM_streamingContext().compileTimeline(MSMaterilControl.getInstance().getM_timeline(), 0, MSMaterilControl.getInstance().getM_timeline().getDuration(), filePath,
                    compileCode, hd_flag.isSelected() ? 2 : 1, aCompileConfigurations);
        }
    }

    private boolean setMarkPic(int videoFlag, int videoHeight) {
        // With the watermark setting on, both the sticker and the static watermark are removed and
        // compiling continues without either.
        if (SettingParamsUtils.getInstance().getMarkSetting()) {
            removeAnimatedSticker();
            MSMaterilControl.getInstance().deleteWaterMark();
            return false;
        }
        // Without an installed sticker id, the static watermark is rebuilt for the current
        // orientation and size. Deleting it first prevents a duplicate.
        if (TextUtils.isEmpty(stickyID)) {
            MSMaterilControl.getInstance().deleteWaterMark();
            MSMaterilControl.getInstance().setWaterMark(videoFlag, videoHeight);
        } else {
            removeAnimatedSticker();
            //添加动态贴纸
            sticker = MSMaterilControl.getInstance().addAnimatedSticker(stickyID, 0, MSMaterilControl.getInstance().getDuration());
            // The sticker covers the whole timeline. It is scaled by orientation flag: 0.4 for 1,
            // 0.3 for 2 and 0.2 for anything else.
            if (null != sticker) {

                if (videoFlag == 1) {
                    sticker.setScale(0.4f);     //缩放比例
                } else {
                    if (videoFlag == 2) {
                        sticker.setScale(0.3f);
                    } else {
                        sticker.setScale(0.2f);
                    }
                }
                NvsTimeline timeline = MSMaterilControl.getInstance().getM_timeline();
                if (timeline == null) {
                    return true;
                }
                NvsVideoResolution videoResolution = timeline.getVideoRes();
                float timelineWidth = timeline.getVideoRes().imageWidth;
                float timelineHeight = timeline.getVideoRes().imageHeight;
                // A missing resolution rebuilds the static watermark as well and returns true,
                // which makes generatingVideo skip compiling.
                if (videoResolution == null) {
                    MSMaterilControl.getInstance().deleteWaterMark();
                    MSMaterilControl.getInstance().setWaterMark(videoFlag, videoHeight);
                    return true;
                }
                List<PointF> pointFList = sticker.getBoundingRectangleVertices();
                float stickWidth = 0;
                float stickHeight = 0;
                // Without exactly four vertices the sticker cannot be measured. The static
                // watermark is rebuilt and the method returns false, so compiling still goes
                // ahead.
                if (pointFList == null || pointFList.size() != 4) {
                    MSMaterilControl.getInstance().deleteWaterMark();
                    MSMaterilControl.getInstance().setWaterMark(videoFlag, videoHeight);
                    return false;
                }
                PointF pointF0 = pointFList.get(0);
                PointF pointF1 = pointFList.get(1);
                PointF pointF3 = pointFList.get(3);
                // Height is taken from vertices 0 and 1 and width from vertices 0 and 3 of the
                // sticker's bounding rectangle.
                stickHeight = pointF0.y - pointF1.y;
                stickWidth = pointF3.x - pointF0.x;
                int paddingLeft = 15;//距离左边距离
                int paddingBottom = 20;//距离底部距离
                // Example for a 1080x1920 timeline and a 200x100 sticker: x = 540 - 100 - 15 = 425
                // and y = 960 - 50 + 40 - 20 = 930.
                float x = timelineWidth / 2.0f - stickWidth / 2.0f - paddingLeft;
                float y = timelineHeight / 2.0f - stickHeight / 2.0f + stickHeight * 2 / 5 - paddingBottom;
                //重定位
                sticker.setTranslation(new PointF(x, y));
            }
        }
        return false;
    }

    /**
     * 判断是否是小米9
     */
    private boolean isXiaoMi9() {
        return NvDeviceInfoUtils.isXiaoMi9Devices();
    }

    /**
     * 移除动态贴纸
     */
    public void removeAnimatedSticker() {
        // The field is cleared even when there is no timeline to remove the sticker from, so a
        // later call never removes it twice.
        if (sticker != null) {
            if (MSMaterilControl.getInstance().getM_timeline() != null) {
                MSMaterilControl.getInstance().getM_timeline().removeAnimatedSticker(sticker);
            }
            sticker = null;
        }
    }

    /**
     * True only in save-local mode, set by the save-local button and cleared by publish.
     */
    public boolean isSaveLocalFlag() {
        return saveLocalFlag;
    }

    /**
     * Reports the "keep a local copy" checkbox that applies while publishing. It is independent of
     * save-local mode.
     */
    public boolean isSaveLocalAndUpload() {
        return savelocalflag.isChecked();
    }

    public void generateSuccess() {
        // Compares the timeline duration in microseconds with MediaPlayer's milliseconds times
        // 1000. The player is released in every path, and a file it cannot open leaves -1.
        long duration = MSMaterilControl.getInstance().getDuration();
        MediaPlayer player = new MediaPlayer();
        long mediaPlayerDuration = -1;
        try {
            player.setDataSource(filePath);    //指定文件路径
            player.prepare();                    //让MediaPlayer进入到准备状态
            mediaPlayerDuration = player.getDuration() * 1000L;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fails on -1, 0, or a gap above 1 s. Example: a timeline of 15,000,000 µs against 14,200
        // ms gives a gap of 800,000 and passes, while 13,900 ms gives 1,100,000 and the file is
        // deleted.
        if (mediaPlayerDuration == -1 || mediaPlayerDuration == 0 || Math.abs(mediaPlayerDuration - duration) > 1 * 1000000) {//校验失败，不进行上传
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            ToastUtils.showShort("生成视频失败,可能有不支持的素材");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Scene 2 is reported as the video-poster source; every other scene uses the
        // smart-template label.
        String sceneName = sceneType == 2 ? "视频海报" : "智能模板";
        map.put(AnalysysConfigUtils.path_source, sceneName);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.video_compound_done, map);
        int lastSceneType = sceneType;
        File file = new File(filePath);
        // An existing, non-empty file is handed to the media scanner before either branch, so it
        // appears in the gallery whether it is saved or uploaded.
        if (file.exists() && file.length() > 0) {
            refreshToLocal(filePath);
            // Save-local branch: reports the audio id and shows a success toast. For two device
            // brands matched by name, the toast also points to the file manager and a tips dialog
            // opens. The file then starts a cloud sync when a cloud folder is enabled.
            if (saveLocalFlag) {
                EditData editData = EditDataManager.getInstance().getEditData();
                saveModel.statisticsAudio(editData == null ? null : editData.getAudioID());
                String tips = "保存成功";
                if (folderId != null) {
                    tips = "保存成功" + (isUploadYunPan ? "，正在同步到云端素材库" : "");
                }
                if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo") || NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo")) {
                    tips = folderId != null ? "保存成功，请到“文件管理”>“视频”查看。" + (isUploadYunPan ? "正在同步到云端素材库" : "") : "保存成功，请到“文件管理”>“视频”查看";
                    if (isSaveLocalFlag()) {
                        PublishVideoActivity.showTipsDialog(publishVideoActivity);
                    }
                }
                ToastUtils.showShort(tips);
                Map<String, Object> map1 = new HashMap<>();
                map1.put(AnalysysConfigUtils.publish001, "保存到本地");
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.publish, map1);
                if (isUploadYunPan) {
                    uploadMediaPan();
                }
            } else {
                String tip = "生成成功";
                // Publish branch: the toast reads "生成成功" unless a local copy is kept, and only
                // users whose info says they are not foreign go on to beginUpload.
                if (isSaveLocalAndUpload()) {
                    tip = "保存成功";
                    if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo") || NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo")) {
                        tip = "保存成功，请到“文件管理”>“视频”查看";
                    }
                }
                ToastUtils.showShort(tip);
                if (!UserInfo.getUser().getUserInfo().isforeign) {//国内环境走国内上传
                    beginUpload();
                } else {
                    // For foreign users nothing is uploaded. The toast reports a publish failure,
                    // with a note about the local copy when the checkbox is checked.
                    tip = "发布失败";
                    String mStrTip = "视频发布失败";
                    if (isSaveLocalAndUpload()) {
                        tip = "成功保存到本地";
                        if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo") || NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo")) {
                            tip = "成功保存到本地，请到“文件管理”>“视频”查看";
                        }
                        tip = mStrTip + "，" + tip;
                    }
                    ToastUtils.showShort(tip);
                }
            }
        } else {
            // An empty or missing output closes the loading dialogs and runs closeActivity without
            // uploading anything.
            ToastUtils.showLong("文件保存失败");
            publishVideoActivity.hideDialog();
            hideProgressLoading();
            closeActivity();
        }
    }

    private void uploadMediaPan() {
        // The network check decides whether and how the transfer starts. transferMedia receives a
        // flag that maps to status 2 when true and 1 when false.
        if (chekNetDialog == null) {
            chekNetDialog = new TransferNetCheckView(publishVideoActivity);
        }
        chekNetDialog.checkNet(new ICheckNetCallback() {
            @Override
            public void transferMedia(boolean isContinied) {
                // The DTO is created with type 3, the folder and the team id. fusionfileName
                // overrides the file name only when it is non-empty.
                FusionUploadDTO dto = FusionUploadDTO.createUploadDTO(filePath, 3, folderName, folderId, UserInfo.getUser().getUserInfo().rmt_team_id);
                if (!TextUtils.isEmpty(fusionfileName)) {
                    dto.setFile_name(fusionfileName);
                }
                // When media info is available, its size, duration in milliseconds and format are
                // used directly.
                MSMediaInfo msMediaInfo = MediaControl.getMSMediaInfo(publishVideoActivity, filePath);
                if (msMediaInfo != null) {
                    dto.setHeight(msMediaInfo.getHeight());
                    dto.setWidth(msMediaInfo.getWidth());
                    dto.setDuration(msMediaInfo.getDuration() / 1000);
                    dto.setFormat(FormatMediaUtils.setFileType(msMediaInfo));
                } else {
                    // Fallback when media info cannot be read: duration comes from MediaControl,
                    // and the size defaults by orientation flag. Flags 0 and 3 give 1080x1920, 1
                    // gives 1920x1080 and 2 gives 1080x1080. A known timeline resolution overrides
                    // these defaults, and the format is fixed to video/mp4.
                    MSMediaInfo info = new MSMediaInfo();
                    info.setFilePath(filePath);
                    MediaControl.getDurationInfo(info);
                    dto.setDuration(info.getDuration() / 1000);
                    NvsVideoResolution resolution = MSMaterilControl.getInstance().getNvsVideoResolution();
                    int videoFlag = EditDataManager.getInstance().getEditData().getVideoFlag();
                    int width = 1080;
                    int height = 1920;
                    switch (videoFlag) {
                        case 0:
                        case 3:
                            height = 1920;
                            width = 1080;
                            break;
                        case 1:
                            height = 1080;
                            width = 1920;
                            break;
                        case 2:
                            height = 1080;
                            width = 1080;
                            break;

                    }
                    if (resolution != null) {
                        height = resolution.imageHeight;
                        width = resolution.imageWidth;
                    }
                    dto.setHeight(height);
                    dto.setWidth(width);
                    dto.setFormat("video/mp4");
                }
                dto.setStatus(isContinied ? 2 : 1);
                FusionMediaTransferManager.getmInstance().addUploadTask(dto);
            }
        });
    }

    @Override
    public void onSaveDraftCallBack(boolean save, DraftInfo mDraftInfo) {
        // Only a successful save that returns a draft is shared with MSCreateActivity. The direct
        // call for non-draft scenes passes false and shares nothing.
        if (save && mDraftInfo != null) {
            MSCreateActivity.mDraftInfo = mDraftInfo;
        }
        // generatingVideo is posted to the view's message queue, so it runs after the draft
        // callback returns. saveLocalFlag is read at run time, not when posting.
        post(new Runnable() {
            @Override
            public void run() {
                generatingVideo(saveLocalFlag);//true 保存到本地  false 截取封面后生成并发布
            }
        });
    }

    /**设置活动相关数据
     * @param activityIds
     * @param activityNames
     */
    public void setActivity(String activityIds, String activityNames, int tempId) {
        // tempId is stored in every case. The label and activityId change only when both the ids
        // and the names are non-empty and the TextView exists.
        this.activityIds = activityIds;
        this.activityNames = activityNames;
        this.tempId = tempId;
        if (!TextUtils.isEmpty(this.activityNames) && !TextUtils.isEmpty(this.activityIds)) {

            if (activity != null) {
                activityId = this.activityIds;
                activity.setText(this.activityNames);
            }

        }
    }

    public void cancelUpload() {
    }

    public void setGuideVisible() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MMBuyEvent buyEvent) {
        boolean isBuySuccess = buyEvent.isBuySuccess;
    }

    /**
     * The scene is set before the enterprise preselection is reapplied, because that check reads
     * sceneType.
     */
    public void setScene(String sceneDate, int sceneType) {
        this.sceneDate = sceneDate;
        this.sceneType = sceneType;
        showEnterpriseDefaultView();
    }

    public void showEpDialog() {
        // Shown when a type 1 poster is used without a company membership. The right button opens
        // the enterprise membership page.
        CommonDialogNew commonDialogNew = new CommonDialogNew(getContext(), "您不是企业会员，当前海报素材不能使用，请前去开通。", "开通企业会员？", true);
        commonDialogNew.setLeftMsg("取消");
        commonDialogNew.setRightMsg("开通");
        commonDialogNew.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoMemberUtils.startEpVipActivity(getContext(), GoMemberUtils.PublishView_4);
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.show();
    }

    public void showVipPosterDialog() {
        // Both buttons close the dialog and record the same button-click analytics with the choice
        // that was made. Only the right button opens the membership page.
        CommonDialogNew commonDialogNew = new CommonDialogNew(getContext(), "视频中使用的是VIP视频海报，请开通会员后生成视频", "", true);
        commonDialogNew.setLeftMsg("暂不开通");
        commonDialogNew.setRightMsg("开通会员");
        commonDialogNew.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogNew.dismiss();
                Map<String, Object> map = new HashMap<>();
                map.put(AnalysysConfigUtils.page_name, "发布页面");
                map.put(AnalysysConfigUtils.pop_up02, "暂不开通");
                map.put(AnalysysConfigUtils.btn_name, "发布到社区");
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
            }
        });
        commonDialogNew.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoMemberUtils.startVipActivity(getContext(), GoMemberUtils.PublishView_4);
                commonDialogNew.dismiss();
                Map<String, Object> map = new HashMap<>();
                map.put(AnalysysConfigUtils.page_name, "发布页面");
                map.put(AnalysysConfigUtils.pop_up02, "开通会员");
                map.put(AnalysysConfigUtils.btn_name, "发布到社区");
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
            }
        });
        commonDialogNew.show();
    }

    /**
     * 显示会员弹窗
     */
    public void showMemberDialog() {
        // Shown when a non-member taps save-local. The right button opens the membership page and
        // closes the dialog.
        CommonDialogNew commonDialogNew = new CommonDialogNew(getContext(), "仅保存到本地为会员专享特权，开通会员可无限次使用，立即开通会员？", "开通会员", true);
        commonDialogNew.setLeftMsg("取消");
        commonDialogNew.setRightMsg("确定");
        commonDialogNew.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoMemberUtils.startVipActivity(getContext(), GoMemberUtils.PublishView_2);
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.show();
    }

    public void showEnterpriseDefaultView() {
        // Applies to scene 2 with poster type 1, or to scene 7. Logged-in company members get HD
        // and watermark removal preselected without spending any local counts.
        if ((sceneType == 2 && poster_type == 1) || sceneType == 7) {
            if (UserInfo.getUser().isLogin() && UserInfo.getUser().getUserInfo().isCompanyMember()) {
                hd_flag.setSelected(true);
                remove_mark.setSelected(true);
            }
        }
    }

    public void showEnterpriseHDView() {
        // Same condition as showEnterpriseDefaultView, but it preselects only HD.
        if ((sceneType == 2 && poster_type == 1) || sceneType == 7) {
            if (UserInfo.getUser().isLogin() && UserInfo.getUser().getUserInfo().isCompanyMember()) {
                hd_flag.setSelected(true);
            }
        }
    }

    public void showEnterpriseMarkView() {
        // Same condition as showEnterpriseDefaultView, but it preselects only watermark removal.
        if ((sceneType == 2 && poster_type == 1) || sceneType == 7) {
            if (UserInfo.getUser().isLogin() && UserInfo.getUser().getUserInfo().isCompanyMember()) {
                remove_mark.setSelected(true);
            }
        }
    }

    public void setPosterType(int type) {
        // The poster type is stored before the enterprise check runs, because that check reads
        // poster_type.
        poster_type = type;
        showEnterpriseDefaultView();
    }

    public void setPosterId(String poster_id) {
        // Stored as given and sent with the upload request. getActivityInfo compares it with
        // string equals, so a null value would throw there.
        this.poster_id = poster_id;
    }

    public void showHotGoMemberDialog() {
        CommonDialogNew commonDialogNew = new CommonDialogNew(getContext(), "申请上热门为会员专属特权，立即开通会员？开通可主动提出申请，通过后作品即可被推送至热门位", "温馨提示", true);
        commonDialogNew.setLeftMsg("取消");
        commonDialogNew.setRightMsg("去开通");
        commonDialogNew.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoMemberUtils.startVipActivity(getContext(), GoMemberUtils.PublishView_3);
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.show();
    }

    public void showHotTiprDialog() {
        // A daily limit of 5 or more opens the limit dialog and leaves hotCountTip unset, so the
        // tip will show again next time.
        if (limitHotCount >= 5) {
            HotCountLimitDialog dialog = new HotCountLimitDialog(getContext(), 1, true);
            dialog.show();
            return;
        }
        // The tip counts as shown as soon as it opens, even if the user cancels. Only the right
        // button actually toggles the hot flag.
        hotCountTip = true;
        HotTipDialog commonDialogNew = new HotTipDialog(getContext(), "您的申请上热门机会还有 " + remainHotCount + " 次。请您注意：", true);
        commonDialogNew.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogNew.dismiss();
                setHotFlagState();
            }
        });
        commonDialogNew.show();
    }

    private void setHotFlagState() {
        // Flips the hot toggle and moves one credit: selecting spends it and deselecting returns
        // it. Example: 3 becomes 2 when turned on.
        hot_flag.setSelected(!hot_flag.isSelected());
        if (!hot_flag.isSelected()) {
            remainHotCount++;
        } else {
            remainHotCount--;
        }
        setHotNum();
    }

    public void showHotGoMemberDialogHistory() {
        CommonDialogNew commonDialogNew = new CommonDialogNew(getContext(), "您的申请上热门机会已用光，建议您续费会员，重新获取次数", "温馨提示", true);
        commonDialogNew.setLeftMsg("取消");
        commonDialogNew.setRightMsg("去续费");
        commonDialogNew.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoMemberUtils.startActivityForUserInfo(getContext(), GoMemberUtils.PublishView_5);
                commonDialogNew.dismiss();
            }
        });
        commonDialogNew.show();
    }

    private void markViewSetData() {
        // Company and super members toggle watermark removal freely, without counts. Users with
        // userFlag 1 get no such exemption here, unlike in HDViewSetData.
        if (UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember()) {
            remove_mark.setSelected(!remove_mark.isSelected());
            return;
        }
        // Deselecting returns the credit. Example: count 0 with removal on becomes count 1 with
        // removal off.
        if (remove_mark.isSelected()) {
            removeMarkCount++;
            remove_mark.setSelected(!remove_mark.isSelected());
            setMarkNum();
        } else if (removeMarkCount > 0) {
            // This branch runs only while the toggle is off, so the flip selects it and spends one
            // credit.
            remove_mark.setSelected(!remove_mark.isSelected());
            if (remove_mark.isSelected()) {
                removeMarkCount--;
            } else {
                removeMarkCount++;
            }
            setMarkNum();
        } else if (removeMarkCount == 0) {
            // The purchase button spends coins, answered by the coin callback set in initData. The
            // exchange button installs a fresh exchange callback and then spends vitality value.
            RemoveMarkDialog hdDialog = new RemoveMarkDialog(getContext(), true);
            hdDialog.setBtnCallBack(new IBtnClickCallBack() {
                @Override
                public void btnClick(String msg, int coins) {
                    if (msg.equals(buy_mark)) {
                        publishVideoActivity.showLoaddingDialog(2);
                        markModel.getCoinsExpense(coins);
                    } else if (msg.equals(exchange)) {
                        // A successful exchange adds a credit and calls this method again, which
                        // then selects removal through the positive-count branch.
                        publishVideoActivity.showLoaddingDialog(2);
                        markModel.setExchangeCallBack(new IExchangeCallBack() {
                            @Override
                            public void onSuccess() {
                                publishVideoActivity.dissmissLoaddingDialog(2);
                                ToastUtils.showShort("兑换成功");
                                removeMarkCount++;
                                markViewSetData();
                            }

                            @Override
                            public void onFail(String errMsg, int flag) {
                                publishVideoActivity.dissmissLoaddingDialog(2);
                                ToastUtils.showShort("兑换失败");
                            }
                        });
                        markModel.getVitalityValueExpense(coins);
                    }
                }
            });
            hdDialog.show();
        } else {
            // A negative count means the wallet was never loaded or was cleared. After login it is
            // fetched, and the user must tap again.
            if (UserInfo.getUser().checkAndLogin(publishVideoActivity)) {
                markModel.getUserWallet();
            }
        }
    }

    private void hotViewSetData() {
        // Deselecting returns the credit and never shows a dialog.
        if (hot_flag.isSelected()) {
            remainHotCount++;
            hot_flag.setSelected(!hot_flag.isSelected());
            setHotNum();
        } else if (remainHotCount > 0) {
            // Hot-list applications need a public post, so the "only me" choice must be cleared
            // before selecting.
            if (onlyown.isSelected()) {//申请热门状态不能设置为自己可见
                ToastUtil.showToast("请先取消选择仅自己可见");
                return;
            }
            if (hotCountTip) {
                setHotFlagState();
            } else {
                showHotTiprDialog();
            }

        } else if (remainHotCount == 0) {
            // With no applications left, members are offered a renewal and non-members a new
            // membership.
            if (UserInfo.getUser().isHasMember()) {
                showHotGoMemberDialogHistory();
            } else {
                showHotGoMemberDialog();
            }
        } else {
            // A negative count triggers a login check and a wallet fetch instead of toggling.
            if (UserInfo.getUser().checkAndLogin(publishVideoActivity)) {
                markModel.getUserWallet();
            }
        }
    }

    /**
     * get activity info
     */
    public void getActivityInfo() {
        ThemeInfo themeInfo = MSMaterilControl.getInstance().getThemeInfo();
        // Only two specific poster ids or two specific theme ids trigger the lookup of the fixed
        // activity "212".
        if (poster_id.equals("75") || poster_id.equals("76") || (themeInfo != null && (themeInfo.getId().equals("ABD3B38D-2308-43BC-8A46-201C913EE023") || themeInfo.getId().equals("BBD3B38D-2308-43BC-8A46-201C913EE023")))) {
            mActivityModel.getActivityDetail("212", new IUICallBack<ActivityDetailResp>() {
                @Override
                public void onSuccessUIThread(ActivityDetailResp resp, int flag) {
                    String endTime = resp.getEndTime();
                    // An expired activity is ignored. Otherwise it is applied through setActivity
                    // with tempId 0, which overwrites any template id set earlier.
                    if (DateFormat.isExpired(endTime)) return;
                    setActivity(resp.getId(), resp.getName(), 0);
                }

                @Override
                public void onFailUIThread(String errorCode, int flag, int errorNo) {

                }
            });
        }
    }

    public void addSticky() {
        // Both the sticker package and its license are loaded from bundled assets. Installation
        // reports back through complete(), which stores the sticker id.
        String packageName = "assets:/animatedsticker/A6A82354-EDAE-1F6B-CCBF-9162F1FA86DD.animatedsticker";
        String licensePath = "assets:/animatedsticker/A6A82354-EDAE-1F6B-CCBF-9162F1FA86DD.lic";
        MSMaterilControl.getInstance().addSticky(packageName, licensePath, this);
    }

    @Override
    public void complete(String stickyID) {
        // Until this runs, stickyID stays empty and setMarkPic uses the static watermark.
        this.stickyID = stickyID;
    }

    public void setLiveWindow(PublishLiveView liveWindow) {
        // Only stored; nothing in this view reads it.
        lw_ms_publish_play = liveWindow;
    }

    public void updateView(String folderId, String folderName, String fusionfileName) {
        // All three values are stored first. The cloud flag and label then depend on folderId:
        // null turns cloud upload off, an empty string selects the root, and any other value shows
        // the folder name.
        this.folderId = folderId;
        this.folderName = folderName;
        this.fusionfileName = fusionfileName;
        if (folderId == null) {
            rmt_yp.setText("添加到云端");
            isUploadYunPan = false;
        } else if (folderId.equals("")) {
            isUploadYunPan = true;
            rmt_yp.setText("全部文件");
        } else {
            isUploadYunPan = true;
            rmt_yp.setText(folderName);
        }
    }

    /**
     * Declared after the methods but still initialized to false before initView runs, because
     * field initializers execute right after super() returns.
     */
    private boolean isUploadYunPan = false; // 是否上传到云盘，默认不上传   true:上传
}
