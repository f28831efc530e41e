/*
 * Turns an edited video into either a queued upload task or a copy in the public video folder,
 * from a settings panel hosted inside the publishing activity. The HD, watermark-removal and
 * hot-list toggles spend counters that come from a wallet query. These counters start at -1,
 * meaning unknown, and are adjusted locally as the toggles flip. Publishing runs publishVideo,
 * then onSaveDraftCallBack, then generatingVideoNew: it grabs and saves a cover, may copy the file
 * on a worker thread, and ends in beginUpload, which builds the request, stores and queues it, and
 * moves to the personal page. Channel, activity and membership changes arrive as EventBus events
 * while the view is attached. generatingVideo and generateSuccess form a separate compile path:
 * the timeline is compiled to filePath, and the result is checked before it is uploaded or
 * reported as saved.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import library.mv.com.mssdklibrary.PublishVideoActivityNew;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.channel.model.ChannelItemNew;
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
import library.mv.com.mssdklibrary.publish.channel.ChannelsActivity;
import library.mv.com.mssdklibrary.publish.dto.CreateTaskReq;
import library.mv.com.mssdklibrary.publish.dto.UploadDto;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;
import library.mv.com.mssdklibrary.utils.SingleMediaScanner;
import library.mv.com.mssdklibrary.utils.Utils;
import library.mv.com.mssdklibrary.widget.PublishDialog;
import library.mv.com.mssdklibrary.widget.PublishLiveView;
import library.mv.com.mssdklibrary.widget.TransferNetCheckView;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishViewNew extends LinearLayout implements View.OnClickListener, SaveDraftControl.ISaveDraftListener, MSMaterilControl.InstallCompleteLisenter {

    /**
     * Intent extra key under which the currently chosen activity id is passed to the activity
     * picker when the activity row is tapped.
     */
    public static String ACTIVITYID = "ACTIVITYID";
    /**
     * Description input; every text change rewrites the remaining-characters label as 20 minus the
     * current length.
     */
    private EditText content;
    private TextView rmt_yp;
    /**
     * Host activity, obtained in initView by casting the context, so this view can only be
     * inflated inside a PublishVideoActivityNew; any other context makes the cast throw
     * ClassCastException.
     */
    PublishVideoActivityNew publishVideoActivity;
    private TextView remain_num;
    private LinearLayout hd_flag;
    private LinearLayout remove_mark;
    private LinearLayout hot_flag;


    private TextView publishfilm;
    private TextView savelocal;
    private TextView activity;
    private RelativeLayout rl_activity;
    private ImageView spanimage;
    private TextView hd_flag_num;
    private TextView hot_flag_num;
    private TextView remove_mark_num;
    private SaveLocalModel saveModel;
    private TextView tv_channel;
    private RelativeLayout ll_channel;
    /**
     * Width and height of the last cover bitmap passed to saveCoverToFile; sent as strings in the
     * upload DTO, and the width is reused as the target width when checkthumbFilePath extracts a
     * replacement frame.
     */
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Video to publish or copy; set from outside through setLocalPath, and overwritten with a
     * fresh time-named path each time generatingVideo starts a compile.
     */
    public String filePath;
    /**
     * Path of the saved cover image; checkthumbFilePath swaps it for a newly extracted frame when
     * the file on disk is under 15 KB.
     */
    private volatile String thumbFilePath;
    /**
     * Time in milliseconds of the last progress update posted by copyProgress, used to throttle
     * updates to one per 200 ms.
     */
    private long lastProgressTime;
    private TransferNetCheckView chekNetDialog;
    /**
     * A 1/1 ratio passed to every grabImageFromTimeline call that takes a cover frame.
     */
    private NvsRational mNvsRational;
    private PublishDialog uploadDialog;
    private ActivityModel mActivityModel;
    /**
     * The next three fields are stored by setActivity; tempId is sent as the request's templetId
     * even when the names are empty.
     */
    private String activityIds;
    private String activityNames;
    private int tempId;
    /**
     * Set together by setScene; sceneType 0 is required for HD-upload flags, 7 adds the enterprise
     * template id, and any non-zero value puts the cover on a black background.
     */
    private String sceneDate;
    private int sceneType;
    /**
     * True once updateView gets a non-null folder id; it adds team and folder fields to the upload
     * request and starts a cloud-library upload after a local save.
     */
    private boolean isUploadYunPan;
    /**
     * Sent as the request's poster_id; the values "75" and "76" make getActivityInfo look up an
     * activity.
     */
    private String poster_id = "0";
    /**
     * A value of 1 blocks both publishing and saving unless the user is a company member, and it
     * is part of the enterprise-default condition.
     */
    private int poster_type;
    /**
     * Created on the first tap of the settings button; while it is null, the request is public,
     * download is off, the local copy is kept, and deleteFlag is false.
     */
    private PublishSettingDialog publishSettingDialog;
    private String activityId;
    private String channelName;
    private MarkModel markModel;
    /**
     * HD and watermark counters, where -1 means not yet loaded; toggling while a counter is -1
     * asks for login and reloads the wallet instead of toggling.
     */
    private int remainHdCount = -1;
    private int removeMarkCount = -1;
    /**
     * True after the save-local button and false after the publish button; generateSuccess and
     * closeActivity branch on it.
     */
    private boolean saveLocalFlag = false;
    /**
     * Button identifiers that the exchange and watermark dialogs report back through
     * IBtnClickCallBack.btnClick.
     */
    public static String buy_mark = "buy_mark";
    public static String exchange = "exchange";
    /**
     * Set by BuyMemberSuccessEvent and cleared by the next wallet success or failure, so that only
     * the first wallet response after a purchase runs the post-purchase branch.
     */
    private boolean isBuyMember = false;
    private String folderId;
    /**
     * Path of the copy made in the public video folder; beginUpload uploads from it instead of
     * filePath when the local file is kept.
     */
    public String loacalfilePath;
    private String folderName;
    public String fusionfileName;
    /**
     * Starts at 1; copyToLocal sets it to 0 after charging the HD expense, which stops repeat
     * charges and makes a later upload send useHDUpload 0.
     */
    private int useHD = 1;
    /**
     * When true, generatingVideoNew calls beginUpload directly instead of copying the file into
     * the public folder first.
     */
    private boolean isSaved = false;
    /**
     * A value of 1 marks an HD publish: it sets isHDUpload, and it makes non-members need a
     * remaining HD count before saving or publishing.
     */
    private int publishType;
    /**
     * Hot-list counter (-1 means unknown) and the daily hot count from the wallet; a daily count
     * of 5 or more shows the limit dialog instead of the tip.
     */
    private int remainHotCount = -1;
    private int limitHotCount = 0;
    private boolean isBuySMember = false;
    private boolean isBuyCMember = false;


    /**
     * Animated watermark sticker that setMarkPic adds to the timeline; removeAnimatedSticker
     * detaches it before a new one is added or the local compile runs.
     */
    private NvsTimelineAnimatedSticker sticker;

    /**
     * Id reported through complete() after addSticky installs the sticker package; while it is
     * empty, setMarkPic uses the plain watermark instead.
     */
    private String stickyID;
    private PublishLiveView lw_ms_publish_play;
    /**
     * Set the first time the hot tip dialog is shown; after that, selecting hot-list toggles
     * directly without the tip.
     */
    private boolean hotCountTip = false;
    /**
     * Each constructor ends in initView, so the layout and listeners exist whichever way the view
     * is created.
     */
    public PublishViewNew(Context context) {
        super(context);
        initView();
    }

    public PublishViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PublishViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Builds MediaStore video row values for a file, using one timestamp for the taken, modified
     * and added dates; the MIME type is fixed at video/3gp, and the size is read at call time
     * (File.length gives 0 for a missing file).
     */
    public static ContentValues getVideoContentValues(Context context, File videoFile, long time) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/3gp");
        contentValues.put(MediaStore.Video.Media.DATE_TAKEN, Long.valueOf(time));
        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, Long.valueOf(time));
        contentValues.put(MediaStore.Video.Media.DATE_ADDED, Long.valueOf(time));
        contentValues.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
        contentValues.put(MediaStore.Video.Media.SIZE, videoFile.length());
        return contentValues;
    }

    /**
     * Starts a media scan for the path only when the file exists, so that galleries pick up the
     * new video or image.
     */
    public void refreshToLocal(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            new SingleMediaScanner(AppConfig.getInstance().getContext(), filePath);
        }
    }

    /**
     * Inflates the layout, looks up every control, then runs initData before initListener, so the
     * models that the click handlers use already exist when the listeners are attached.
     */
    public void initView() {
        mNvsRational = new NvsRational(1, 1);
        publishVideoActivity = (PublishVideoActivityNew) getContext();
        // The layout is inflated without a parent and then added with explicit MATCH_PARENT
        // parameters, because a null root drops the XML root's own layout parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_publish_new, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        content = (EditText) findViewById(R.id.content);
        rl_activity = (RelativeLayout) findViewById(R.id.rl_activity);
        activity = (TextView) findViewById(R.id.activity);
        rmt_yp = findViewById(R.id.rmt_yp);
        remain_num = findViewById(R.id.remain_num);
        hd_flag = findViewById(R.id.hd_flag_ll);
        remove_mark = findViewById(R.id.remove_mark_ll);
        publishfilm = findViewById(R.id.publishfilm);
        savelocal = findViewById(R.id.savelocal);
        spanimage = findViewById(R.id.spanimage);
        remove_mark_num = findViewById(R.id.remove_mark_num);
        hd_flag_num = findViewById(R.id.hd_flag_num);
        hot_flag = findViewById(R.id.hot_flag_ll);
        hot_flag_num = findViewById(R.id.hot_flag_num);
        ll_channel = (RelativeLayout) findViewById(R.id.ll_channel);
        tv_channel = (TextView) findViewById(R.id.tv_channel);
        publish_prompt_2_rl = (RelativeLayout) findViewById(R.id.publish_prompt_2_rl);
        publish_prompt_1_rl = (RelativeLayout) findViewById(R.id.publish_prompt_1_rl);
        close_publish_prompt_1 = findViewById(R.id.close_publish_prompt_1);
        close_publish_prompt_2 = findViewById(R.id.close_publish_prompt_2);
        publish_setting = (TextView) findViewById(R.id.publish_setting);
        initData();
        initListener();
        // The cloud-library button is shown only when the user has both the member flag and the
        // business flag.
        rmt_yp.setVisibility(UserInfo.getUser().getUserInfo().isRmtMember() && UserInfo.getUser().getUserInfo().isRmtBusiness() ? VISIBLE : GONE);
        // The first guide step is shown once; isShowPublishGuideView flips the stored preference
        // to false on its first call.
        if (isShowPublishGuideView()) {
            currentStep = 1;
            publish_prompt_1_rl.setVisibility(VISIBLE);
        }
    }


    /**
     * Clears the three toggles, creates the save, activity and mark models, and registers the
     * MarkModel callbacks that every later wallet, coin and exchange request reports to.
     */
    public void initData() {
        hd_flag.setSelected(false);
        remove_mark.setSelected(false);
        hot_flag.setSelected(false);
        saveModel = new SaveLocalModel();
        mActivityModel = new ActivityModel();
        markModel = new MarkModel();
        markModel.setQueryMMRemoveWM(new IQueryMMRemoveWM() {
            @Override
            public void success(QueryMMRemoveWM data, int position) {
                // Every callback that ends a request started with showLoaddingDialog(2) dismisses
                // that same loading id first.
                publishVideoActivity.dissmissLoaddingDialog(2);
                // With errNo 0 and enough coins, the watermark toggle flips; without enough coins,
                // a RemoveMarkDialog is opened, and an exception thrown while showing it is only
                // logged.
                if (data.errNo == 0) {
                    if (data.have_enough_coins == 1) {
                        if (!remove_mark.isSelected()) {
                            remove_mark.setSelected(true);
                        } else {
                            remove_mark.setSelected(false);
                        }
                    } else {
                        RemoveMarkDialog mMarkDialog = new RemoveMarkDialog(getContext(), true);
                        try {
                            mMarkDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void fail(String msg, int code, int position) {
                publishVideoActivity.dissmissLoaddingDialog(2);

            }
        });
        markModel.setConsumeMMRemoveWM(new IConsumeMMRemoveWM() {
            @Override
            public void consumeSuccess(PublicResp data, int position) {

            }

            @Override
            public void consumeFail(String msg, int code, int position) {
            }
        });
        markModel.setGetUserWallet(new IGetUserWallet() {
            @Override
            public void getWalletSuccess(GetUserWalletResp data, int position) {
                // A null wallet is ignored; otherwise the HD count and the hot counts are always
                // refreshed from the server values.
                if (data == null) {
                    return;
                }
                remainHdCount = data.getHd_upload_count();
                setHDNum();
                remainHotCount = data.getHot_privilege_count();
                limitHotCount = data.getDay_hot_count();
                setHotNum();
                // Outside a purchase, the watermark count is taken from the wallet. Right after a
                // purchase that was neither type 6/7 nor type 3, HDViewSetData runs once. In both
                // purchase cases the flags are then cleared. For a type-1 purchase the wallet is
                // requested twice, so the first response takes this branch and the second
                // refreshes the watermark count.
                if (!isBuyMember) {
                    removeMarkCount = data.getWatermark_count();
                    setMarkNum();
                } else {
                    if (!isBuySMember && !isBuyCMember) {
                        HDViewSetData();
                    }
                    isBuyMember = false;
                    isBuySMember = false;
                    isBuyCMember = false;
                }

            }

            @Override
            public void getWalletFail(String msg, int code, int position) {
                // Clearing the flags on failure stops a later wallet result from being treated as
                // a purchase follow-up.
                isBuyMember = false;
                isBuySMember = false;
                isBuyCMember = false;
            }
        });

        markModel.setCoinsExchangeCallBack(new ICoinsExchangeCallBack() {
            @Override
            public void onSuccess() {
                publishVideoActivity.dissmissLoaddingDialog(2);
                ToastUtils.showShort("购买成功");
                // Adds one watermark use and reruns markViewSetData; starting from 0, the count
                // becomes 1, then the toggle selects and the count drops back to 0.
                removeMarkCount = removeMarkCount + 1;
                markViewSetData();
            }

            @Override
            public void onFail(String msg, int code) {
                publishVideoActivity.dissmissLoaddingDialog(2);
                ToastUtils.showShort("购买失败");
            }
        });
    }

    /**
     * Shows the hot count in full-width brackets only when it is positive; both 0 and the unknown
     * -1 hide it.
     */
    private void setHotNum() {
        if (remainHotCount > 0) {
            hot_flag_num.setVisibility(VISIBLE);
            hot_flag_num.setText("（" + remainHotCount + "）");
        } else {
            hot_flag_num.setVisibility(GONE);
        }
    }

    /**
     * Company and super members never see a watermark count. For other users every branch sets the
     * label GONE, and the text is updated only while the count is positive.
     */
    private void setMarkNum() {
        if (UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember()) {
            remove_mark_num.setVisibility(GONE);
        } else {
            if (removeMarkCount > 0) {
                remove_mark_num.setVisibility(GONE);
                remove_mark_num.setText(removeMarkCount + "");
            } else {
                remove_mark_num.setVisibility(GONE);
            }
        }
    }

    /**
     * Company and super members never see an HD count; other users see it only when it is
     * positive, so 0 and -1 hide the label.
     */
    private void setHDNum() {
        if (UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember()) {
            hd_flag_num.setVisibility(GONE);
        } else {
            if (remainHdCount > 0) {
                hd_flag_num.setVisibility(VISIBLE);
                hd_flag_num.setText(remainHdCount + "");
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
     * An item with a null id clears the chosen activity and restores the default label; otherwise
     * its id is sent as activity1Id on upload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityItem activityItem) {
        if (activityItem.id == null) {
            activityId = null;
            activity.setText("参加活动");
        } else {
            activityId = activityItem.id;
            activity.setText(activityItem.name);
        }
    }

    /**
     * A channel id of -1 clears the selection; channelId then returns to 0, which is sent as "0"
     * and passed back to the channel picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChannelItemNew cin) {
        if (cin.getId() == -1) {
            channelId = 0;
            channelName = "";
            tv_channel.setText("加入频道");
        } else {
            channelId = cin.getId();
            channelName = cin.getChannel_name();
            tv_channel.setText(channelName);
        }
    }



    /**
     * Type 1 reloads the wallet; types 6/7 set both counters to max_vip and select HD; type 3 sets
     * both counters to max_vip and applies the enterprise defaults. Every type then reloads the
     * wallet, so type 1 asks twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BuyMemberSuccessEvent buyMemberSuccessEvent) {
        isBuyMember = true;
        if (buyMemberSuccessEvent.type == 1) {
            markModel.getUserWallet();
        } else if (buyMemberSuccessEvent.type == 6 || buyMemberSuccessEvent.type == 7) {
            isBuySMember = true;
            // max_vip serves as the count for members so that toggling never reaches zero;
            // setHDNum and setMarkNum hide the number for company and super members.
            removeMarkCount = remainHdCount = max_vip;
            hd_flag.setSelected(true);
        } else if (buyMemberSuccessEvent.type == 3) {
            isBuyCMember = true;
            removeMarkCount = remainHdCount = max_vip;
            showEnterpriseDefaultView();
        }
        markModel.getUserWallet();
        setSaveLocalVisibity();
    }

    /**
     * Large count assigned to both counters after a type 3, 6 or 7 membership purchase.
     */
    public static int max_vip = 10000000;


    /**
     * The wallet is reloaded only for logged-in users, but the enterprise defaults are reapplied
     * either way.
     */
    public void refreshRemain() {
        if (UserInfo.getUser().isLogin()) {
            markModel.getUserWallet();
        }
        showEnterpriseDefaultView();
    }

    /**
     * Returns both counters to unknown, so the next toggle asks for login and reloads the wallet
     * instead of spending a count.
     */
    public void clearRemain() {
        remainHdCount = -1;
        removeMarkCount = -1;
    }


    /**
     * setSaveLocalVisibity currently has an empty body, so the wallet request is the only effect.
     */
    public void loadData() {
        setSaveLocalVisibity();
        markModel.getUserWallet();
    }

    /**
     * Most controls share this view's onClick; HD has its own listener so that the analytics event
     * is recorded before HDViewSetData toggles the state.
     */
    public void initListener() {
        remove_mark.setOnClickListener(this);
        close_publish_prompt_1.setOnClickListener(this);
        close_publish_prompt_2.setOnClickListener(this);
        spanimage.setOnClickListener(this);
        publish_setting.setOnClickListener(this);
        hot_flag.setOnClickListener(this);
        hd_flag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded only when the flag is about to turn on, not when
                // it turns off.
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

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 7 characters typed shows 13.
                int remain = 20 - content.getText().toString().length();
                remain_num.setText(remain + "");
            }
        });
        publishfilm.setOnClickListener(this);
        savelocal.setOnClickListener(this);
        rl_activity.setOnClickListener(this);
        rmt_yp.setOnClickListener(this);
        ll_channel.setOnClickListener(this);
    }


    /**
     * Company and super members, and users with userFlag 1, toggle HD freely. For everyone else
     * the counter gates the toggle: turning it off returns one count; turning it on needs a
     * positive count and spends one (for example, 2 becomes 1 and the label shows "1"); 0 opens
     * the exchange dialog; -1 reloads the wallet after login without toggling.
     */
    private void HDViewSetData() {
        if (hd_flag == null) {
            return;
        }
        if (!UserInfo.getUser().getUserInfo().isCompanyMember() && !UserInfo.getUser().getUserInfo().isSuperMember()) {
            if (UserInfo.getUser().getUserInfo().userFlag == 1) {
                hd_flag.setSelected(!hd_flag.isSelected());
            } else {
                if (hd_flag.isSelected()) {
                    remainHdCount++;
                    hd_flag.setSelected(!hd_flag.isSelected());
                    setHDNum();
                } else if (remainHdCount > 0) {
                    // Here the flag has just turned on from off, so the count drops by one.
                    hd_flag.setSelected(!hd_flag.isSelected());
                    if (!hd_flag.isSelected()) {
                        remainHdCount++;
                    } else {
                        remainHdCount--;
                    }
                    setHDNum();
                } else if (remainHdCount == 0) {
                    showHDDialog();
                } else {
                    if (UserInfo.getUser().checkAndLogin(publishVideoActivity)) {
                        markModel.getUserWallet();
                    }
                }
            }
        } else {
            hd_flag.setSelected(!hd_flag.isSelected());
        }
    }

    /**
     * True only for plain members, excluding company and super members even if their common-member
     * flag is set.
     */
    private boolean isCommonMember() {
        return !UserInfo.getUser().getUserInfo().isCompanyMember() && !UserInfo.getUser().getUserInfo().isSuperMember()
                && UserInfo.getUser().getUserInfo().isCommonMember();
    }

    /**
     * The exchange button spends vitality points through getVitalityValueExpense; on success,
     * remainHdCount rises by one but HD stays unselected until the user taps again.
     * setExchangeCallBack replaces the single callback on markModel that the watermark dialog also
     * sets, so the handler registered last receives the result.
     */
    private void showHDDialog() {
        HDDialog mHdDialog = new HDDialog(getContext(), true);
        mHdDialog.setBtnCallBack(new IBtnClickCallBack() {
            @Override
            public void btnClick(String button, int valueExpense) {
                if (button.equals(exchange)) {
                    publishVideoActivity.showLoaddingDialog(2);
                    markModel.setExchangeCallBack(new IExchangeCallBack() {
                        @Override
                        public void onSuccess() {
                            publishVideoActivity.dissmissLoaddingDialog(2);
                            ToastUtils.showShort("兑换成功");
                            remainHdCount = remainHdCount + 1;
                        }

                        @Override
                        public void onFail(String msg, int code) {
                            publishVideoActivity.dissmissLoaddingDialog(2);
                            ToastUtils.showShort("兑换失败");
                        }
                    });
                    markModel.getVitalityValueExpense(valueExpense);
                }
            }
        });
        mHdDialog.show();
    }
    private TextView publish_setting;

    private RelativeLayout publish_prompt_1_rl;
    private RelativeLayout publish_prompt_2_rl;
    private View close_publish_prompt_1;
    private View close_publish_prompt_2;
    /**
     * 0没有1 步骤1 2步骤2
     */
    private int currentStep = 0;


    /**
     * Synchronized so that two completions cannot build tasks at the same time. It builds a
     * CreateTaskReq from the UI state and the editing singletons, stores and queues an UploadDto,
     * then posts the navigation to the UI thread. A missing video file only shows a toast, and
     * closeActivity runs in both cases.
     */
    private synchronized void beginUpload() {
        Log.e("beginUpload", "beginUpload");
        // Runs first so that an undersized cover is replaced before its path is copied into the
        // DTO.
        checkthumbFilePath();
        File file = new File(filePath);
        if (file.exists()) {
            CreateTaskReq req = new CreateTaskReq();
            req.userId = UserInfo.getUser().getUserId();
            req.userToken = UserInfo.getUser().getUserToken();
            req.desc = content.getText().toString();
            // The duration is in microseconds and truncates to whole seconds, so 12,700,000
            // becomes 12.
            req.duration = (int) (MSMaterilControl.getInstance().getDuration() / 1000000);
            req.publishDate = DateFormat.getCurrentPublshTime();
            // The request is private (0) only when the settings dialog exists and "only own" is
            // on.
            req.publicFlag = publishSettingDialog != null && publishSettingDialog.getSetting_onlyown() ? 0 : 1;
            EditData editData = EditDataManager.getInstance().getEditData();

            // The edited music's file name is used only when single music exists, the music value
            // is non-zero and the name is not empty; otherwise the audio is labelled with the
            // user's name plus a fixed suffix.
            if (editData != null && editData.getSingleMusic() != null && editData.getMusic() != 0f && !TextUtils.isEmpty(editData.getFileName())) {
                req.audioName = editData.getFileName();
            } else {
                req.audioName = UserInfo.getUser().getUserInfo().userName + "的原声";
            }
            if (editData != null) {
                req.audioId = editData.getAudioID();
            }
            req.poster_id = poster_id;
            req.channel1Id = channelId + "";
            req.channelName = channelName;
            if (MSMaterilControl.getInstance().getThemeInfo() != null) {
                req.themeId = MSMaterilControl.getInstance().getThemeInfo().getId();
            }
            req.deviceId = NvDeviceInfoUtils.getAndroidDeviceId();
            req.deviceModel = NvDeviceInfoUtils.getModel();
            new NvDeviceInfoUtils();
            req.appVersion = NvDeviceInfoUtils.getPackageVersionName();
            req.fileLength = file.length();
            req.activity1Id = activityId;
            req.templetId = tempId;
            // Download is allowed (1) only when the settings dialog exists and its download option
            // is on.
            req.canDownload = publishSettingDialog == null || !publishSettingDialog.getSetting_download() ? 0 : 1;

            req.isHDUpload = publishType == 1 ? 1 : 0;
            // hasWatermark is "0" when the watermark setting is on, the same setting that makes
            // setMarkPic strip both the sticker and the watermark.
            req.hasWatermark = SettingParamsUtils.getInstance().getMarkSetting() ? "0" : "1";
            req.applyForHot = hot_flag.isSelected() ? 1 : 0;
            req.sceneType = sceneType;
            // The current time is in microseconds; dividing by 1000 sends it in milliseconds.
            req.seekStart = MSMaterilControl.getInstance().getCurrentTime() / 1000;
            if (!TextUtils.isEmpty(sceneDate)) {
                req.sceneDate = sceneDate;
            }

            UploadDto dto = new UploadDto();
            NvsVideoResolution resolution = MSMaterilControl.getInstance().getNvsVideoResolution();
            if (resolution != null) {
                req.videoHeight = resolution.imageHeight + "";
                req.videoWidth = resolution.imageWidth + "";
            }
            if (sceneType == 7 && editData != null && !TextUtils.isEmpty(editData.getEnterprise_template_id())) {
                req.enterprise_template_id = editData.getEnterprise_template_id();
            }

            // Team and folder fields are added only when a folder was chosen and cloud upload is
            // enabled.
            if (folderId != null && isUploadYunPan) {
                req.team_id = UserInfo.getUser().getUserInfo().rmt_team_id;
                req.file_name = fusionfileName;
                req.folder_name = folderName;
                req.folder_uuid = folderId;
            }
            // The HD upload is requested only for an HD publish that still has useHD 1 and a
            // sceneType of 0.
            req.useHDUpload = publishType == 1 && useHD == 1 && sceneType == 0 ? 1 : 0;
            dto.req = req;
            // The local file is deleted only when the settings dialog exists and its save option
            // is off; a null dialog keeps the file.
            dto.deleteFlag = publishSettingDialog != null && !publishSettingDialog.getSetting_save();
            dto.thumbHeight = thumbHeight + "";
            dto.thumbWidth = thumbWidth + "";
            dto.thumbPath = thumbFilePath;

            // When the file is kept, the copy in the public folder is uploaded if one was made,
            // otherwise filePath.
            if (!dto.deleteFlag) {
                dto.videoPath = TextUtils.isEmpty(loacalfilePath) ? filePath : loacalfilePath;
            } else {
                dto.videoPath = filePath;
            }
            // A single random task id ties together the hidden draft, the database row, the queued
            // task and the navigation extra.
            dto.taskId = UUID.randomUUID().toString();
            // The path goes into the first argument when hasWatermark is "0" and into the second
            // when it is "1"; the other argument is null.
            ShareDouYinManager.saveHideDraftSync(req.hasWatermark.equals("1") ? null : filePath, req.hasWatermark.equals("1") ? filePath : null, dto.taskId);

            // The task is written to the upload database before it is queued.
            UploadDB.getInstance().insertData(dto);

            UploadTaskManager.getManager().addTask(dto);
            String tempTaskId =dto.taskId;

            boolean savelocalflag =  !dto.deleteFlag;
            EnterpriseStatisticalController.userActionStatistic(EnterpriseStatisticalController.USER_ACT_TYPE_PUBLISH_DONE, activityId, "");
            // Navigation runs on the UI thread: the personal page is loaded by class name with
            // NEW_TASK and CLEAR_TOP, then the upload event is posted, this activity finishes and
            // the edit data is cleared. Any exception, including a failed class lookup, is only
            // logged.
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent();
                        Log.e("beginUpload", "MinePageActivity");
                        String actviteId = PublishViewNew.this.publishVideoActivity.getActviteId();
                        // The activity id and description extras are added only when the host
                        // activity reports an id.
                        if (actviteId != null) {
                            intent.putExtra("activityId",actviteId);
                            String activeDesc = PublishViewNew.this.publishVideoActivity.getActviteDesc();
                            intent.putExtra("activityDesc", activeDesc);
                        }
                        intent.setClass(PublishViewNew.this.getContext(),
                            Class.forName("com.veltatix.personal.MinePageActivity"));
                        intent.putExtra("save_loacl", savelocalflag);
                        intent.putExtra("upload_taskId", tempTaskId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PublishViewNew.this.getContext().startActivity(intent);
                        EventBus.getDefault().post(new UploadSuccessEvent());
                        publishVideoActivity.finish();
                        EditDataManager.getInstance().clear();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtils.showLong("视频文件不存在");
        }
        // closeActivity runs at once, before the posted navigation, whether or not the file
        // existed.
        closeActivity();
    }

    /**
     * Creates and shows the copy-progress dialog; its cancel callback does nothing, and the titles
     * are set after show().
     */
    public void showDialog() {
        uploadDialog = new PublishDialog(publishVideoActivity, R.style.public_dialog);
        uploadDialog.setCallback(new PublishDialog.CancelUploadCallback() {
            @Override
            public void cancelUpload() {
            }
        });
        uploadDialog.show();
        uploadDialog.setTitle("准备中为避免失败，请不要切换到桌面或其他app");
        uploadDialog.setDialogTitle("准备中");
        uploadDialog.hideDialog();
    }

    /**
     * Called from the copy loop on a worker thread. It ignores 100, posts at most one update per
     * 200 ms, and scales the percent to 0–1 for the dialog (45 becomes 0.45). Updates are dropped
     * while the dialog is missing or hidden.
     */
    public void copyProgress(final int progerss) {
        if (progerss == 100) {
            return;
        }
        long curTime = System.currentTimeMillis();
        if (curTime - lastProgressTime > 200) {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.setProgress(progerss / 100f);
                    }
                }
            });
            lastProgressTime = curTime;
        }
    }

    /**
     * Writes the bitmap under a bitmap folder in external storage with a random UUID name; the
     * stream is PNG, which ignores the quality value of 90. It returns the path, or null if
     * creating or writing the file throws, and the stream is closed in finally either way.
     */
    public static String saveBmpToFile(Bitmap bitmap) {
        String path = Environment.getExternalStorageDirectory() + "/bitmap/" + UUID.randomUUID() + ".jpg";
        FileOutputStream fos = null;
        try {
            FileUtil.createNewFile(path);
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Records the bitmap size and saves it. If saving fails, it keeps any earlier thumbFilePath,
     * so a null bitmap still succeeds when an earlier cover exists. Success requires that the file
     * exists and is not empty; every failure shows the same retry toast.
     */
    public boolean saveCoverToFile(Bitmap bitmap) {
        if (bitmap != null) {
            thumbHeight = bitmap.getHeight();
            thumbWidth = bitmap.getWidth();
            String file = saveBmpToFile(bitmap);
            if (file != null) {
                thumbFilePath = file;
            }

        }
        if (thumbFilePath != null) {
            File file = new File(thumbFilePath);
            // The cover is media-scanned before its size is checked.
            new SingleMediaScanner(getContext(), thumbFilePath);
            long fileSize = file.length();
            if (!file.exists() || fileSize <= 0) {
                ToastUtils.showShort("保存失败，请重新制作");
                return false;
            }
            return true;
        } else {
            ToastUtils.showShort("保存失败，请重新制作");
        }
        return false;
    }

    /**
     * Records a save or publish analytics event, then rejects videos under one second (800,000 µs
     * gives 0.8) and a missing streaming context. Passing false to onSaveDraftCallBack leaves the
     * stored draft unchanged and goes straight to cover generation; the autosave cache is cleared
     * afterwards.
     */
    private void publishVideo(boolean isSaveLocal) {
        if (isSaveLocal) {
            NvUMStatisticsHelper.UMStatsCountEvent(publishVideoActivity, "Save_Local");
        } else {
            NvUMStatisticsHelper.UMStatsCountEvent(publishVideoActivity, "Publish_Click");
        }
        if (MSMaterilControl.getInstance().getDuration() / 1000000f < 1) {
            ToastUtils.showShort("不允许低于1S的视频");
            return;
        }
        if (MSMaterilControl.getInstance().getM_streamingContext() == null) {
            ToastUtils.showShort("抱歉，当前手机内存不足请重新制作");
            return;
        }
        onSaveDraftCallBack(false, PublishVideoActivityNew.mDraftInfo);
        AutoSaveDrafControl.clearTempCacheDraf();
    }

    /**
     * Grabs the cover at the publish time; if that throws, it retries at the current time with a
     * null check. The result is rescaled with the screen width, given a black background for
     * non-zero scenes and saved. Any failure stops here, before any upload.
     */
    private void generatingVideoNew() {
        long time = MSMaterilControl.getInstance().getPublishCurrentTime();
        Bitmap coverBmp = null;
        try {
            coverBmp = MSMaterilControl.getInstance().getM_streamingContext().grabImageFromTimeline(MSMaterilControl.getInstance().getM_timeline(), time, mNvsRational);
        } catch (Exception e) {
            time = MSMaterilControl.getInstance().getCurrentTime();
            NvsStreamingContext streamingContext = MSMaterilControl.getInstance().getM_streamingContext();
            if (streamingContext != null) {
                coverBmp = streamingContext.grabImageFromTimeline(MSMaterilControl.getInstance().getM_timeline(), time, mNvsRational);
            }
        }
        if (coverBmp == null) {
            ToastUtils.showShort("获取封面失败请重新获取");
            return;
        }
        coverBmp = BitmapUtils.getBitmapByHeight(coverBmp, MSUtils.getWindowsWidth());
        if (coverBmp == null) {
            return;
        }

        if (sceneType != 0) {
            coverBmp = ImageUtils.drawBg4Bitmap(R.color.black, coverBmp);
        }
        if (!saveCoverToFile(coverBmp)) return;

        // When the local file is to be kept (including while the settings dialog is null), the
        // video is copied into the public video folder first, unless isSaved is set; otherwise it
        // uploads directly from filePath.
        if (publishSettingDialog == null || publishSettingDialog.getSetting_save()) {
            if (isSaved) {
                beginUpload();
            } else {
                showDialog();
                ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                    @Override
                    public void run() {
                        String dstPath = MsCameraUtils.getPublishVoidePath() + DateFormat.getCurrentTime() + ".mp4";
                        File desVoideFile = new File(MsCameraUtils.getPublishVoidePath());
                        if (!desVoideFile.exists()) {
                            desVoideFile.mkdirs();
                        }
                        // The copy runs on a pool thread and its result is posted back. On
                        // success, loacalfilePath is set before beginUpload so the DTO points at
                        // the copy; on failure, the upload still goes ahead from filePath.
                        if (copyFile(filePath, dstPath)) {
                            AppMainHandler.postOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshToLocal(dstPath);
                                    if (uploadDialog != null && uploadDialog.isShowing()) {
                                        uploadDialog.dismiss();
                                    }
                                    loacalfilePath = dstPath;
                                    beginUpload();
                                }
                            });
                        } else {
                            AppMainHandler.postOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (uploadDialog != null && uploadDialog.isShowing()) {
                                        uploadDialog.dismiss();
                                    }
                                    beginUpload();
                                }
                            });
                        }
                    }
                });
            }
        } else {
            beginUpload();
        }
    }

    /**
     * Copies through a 1 KB buffer, reporting progress as written bytes times 100 divided by the
     * source size (2048 of 4096 gives 50). When the bytes written reach the size it reports 99,
     * because copyProgress ignores 100. A zero-size source reports nothing.
     */
    public boolean copyFile(String srcPath, String dstPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File outputFile = new File(dstPath);
            // FileOutputStream truncates an existing destination, so a file already at dstPath is
            // overwritten.
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            File inputFile = new File(srcPath);
            long inputFileSize = inputFile.length();
            in = new FileInputStream(inputFile);
            out = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int size;
            long writeTotalSize = 0;
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
                writeTotalSize = writeTotalSize + size;
                if (inputFileSize > 0) {
                    if (writeTotalSize >= inputFileSize) {
                        copyProgress(99);
                    } else {
                        copyProgress((int) (writeTotalSize * 100 / inputFileSize));
                    }
                }
            }
            // The copy counts as successful only if the output exists and is longer than 20 bytes;
            // any exception also returns false.
            if (!outputFile.exists() || outputFile.length() <= 20) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * A draft passed with isSaveDraft true is stored on MSCreateActivity. Cover generation is
     * posted to this view's queue, so it runs after the current click or callback has returned.
     */
    @Override
    public void onSaveDraftCallBack(boolean isSaveDraft, DraftInfo mDraftInfo) {
        if (isSaveDraft && mDraftInfo != null) {
            MSCreateActivity.mDraftInfo = mDraftInfo;
        }
        post(new Runnable() {
            @Override
            public void run() {
                generatingVideoNew();
            }
        });
    }
    /**
     * Selected channel id; 0 means none and is sent as "0".
     */
    private int channelId = 0;
    /**
     * Compile path. It refuses to start while a cancel is still pending and the engine state is
     * neither 0 nor 4. It picks an encoder, sets the compile height and grade, strips or applies
     * the watermark, then compiles the whole timeline to a new time-named file.
     */
    private void generatingVideo(boolean isSaveLocal) {
        LogUtils.i("generatingVideo==saveLocalFlag==" + isSaveLocal);
        if (publishVideoActivity.getCancelFlag()) {
            if (MSMaterilControl.getInstance().getM_streamingContext().getStreamingEngineState() != 0
                    && MSMaterilControl.getInstance().getM_streamingContext().getStreamingEngineState() != 4) {
                ToastUtils.showShort("生成正在取消中，请稍后再试");
                return;
            }
        }

        int encoderType = 0;
        boolean isHardWare = SettingParamsUtils.getInstance().getHardWareSetting();
        // With the hardware setting on, a CRF of 23 is put in the compile configuration and
        // encoderType becomes 1; otherwise encoderType stays 0.
        if (isHardWare) {
            Hashtable<String, Object> mCustomSetting = new Hashtable<String, Object>();
            int mCompileCRF = 23;
            mCustomSetting.put("software encorder crf", mCompileCRF);
            MSMaterilControl.getInstance().getM_streamingContext().setCompileConfigurations(mCustomSetting);
            encoderType = 1;
        }
        isXiaoMi9();
        if (isSaveLocal) {
            Log.e("showProgressLoading", "showProgressLoading");
            try {
                // Sleeps the calling thread for 500 ms before the loading dialog appears.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            showProgressLoading();
            publishVideoActivity.setCancelFlag(false);
            // Flags 1 and 2 compile at grade 3 with HD and grade 2 without; any other flag sets a
            // custom height of 1920 with HD, or 1280 without HD in every membership case.
            int videoFlag = EditDataManager.getInstance().getEditData().getVideoFlag();
            filePath = MsCameraUtils.getPublishVoidePath() + DateFormat.getCurrentTime() + ".mp4";
            // compile resolution grade; 256 uses the custom compile height set here
            int resolution;
            switch (videoFlag) {
                case 1:
                    if (hd_flag.isSelected()) {
                        resolution = 3;
                    } else {
                        resolution = 2;
                    }
                    break;
                case 2:
                    if (hd_flag.isSelected()) {
                        resolution = 3;
                    } else {
                        resolution = 2;
                    }
                    break;
                default:
                    if (hd_flag.isSelected()) {
                        MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1920);
                    } else {
                        if (UserInfo.getUser().getUserInfo().isCommonMember() || UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember()) {
                            MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1280);
                        } else {
                            if (UserInfo.getUser().getUserInfo().userFlag == 1) {
                                MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1280);
                            } else {
                                MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1280);
                            }
                        }
                    }
                    resolution = 256;
                    break;
            }
            // The local save strips both the animated sticker and the plain watermark before
            // compiling.
            removeAnimatedSticker();
            MSMaterilControl.getInstance().deleteWaterMark();


            // Playback is stopped before compileTimeline, and the compile covers the timeline from
            // 0 to its full duration; the argument before the encoder type is 2 when HD is
            // selected and 1 otherwise.
            MSMaterilControl.getInstance().getM_streamingContext().stop();
            MSMaterilControl.getInstance().getM_streamingContext().compileTimeline(MSMaterilControl.getInstance()
                    .getM_timeline(), 0, MSMaterilControl.getInstance().getM_timeline().getDuration(), filePath,
                    resolution, hd_flag.isSelected() ? 2 : 1, encoderType);

        } else {
            // The publish path first takes and saves a cover, with the same fallback and scaling
            // as generatingVideoNew, before it clears the cancel flag and starts compiling.
            long time = MSMaterilControl.getInstance().getPublishCurrentTime();
            Bitmap coverBmp = null;
            try {
                coverBmp = MSMaterilControl.getInstance().getM_streamingContext().grabImageFromTimeline(MSMaterilControl.getInstance().getM_timeline(), time, mNvsRational);
            } catch (Exception e) {
                time = MSMaterilControl.getInstance().getCurrentTime();
                NvsStreamingContext streamingContext = MSMaterilControl.getInstance().getM_streamingContext();
                if (streamingContext != null) {
                    coverBmp = streamingContext.grabImageFromTimeline(MSMaterilControl.getInstance().getM_timeline(), time, mNvsRational);
                }
            }
            if (coverBmp == null) {
                ToastUtils.showShort("获取封面失败请重新获取");
                return;
            }
            coverBmp = BitmapUtils.getBitmapByHeight(coverBmp, MSUtils.getWindowsWidth());
            if (coverBmp == null) {
                return;
            }

            if (sceneType != 0) {
                coverBmp = ImageUtils.drawBg4Bitmap(R.color.black, coverBmp);
            }


            if (!saveCoverToFile(coverBmp)) return;
            publishVideoActivity.setCancelFlag(false);
            showProgressLoading();
            filePath = MsCameraUtils.getPublishVoidePath() + DateFormat.getCurrentTime() + ".mp4";
            EditData editData = EditDataManager.getInstance().getEditData();
            if (editData == null) {
                return;
            }
            // videoHeight is the height given to setMarkPic for sizing the watermark, not the
            // compile height. For flag 1: HD gives 1920 at grade 3; non-members without userFlag 1
            // get a custom height of 576 with videoHeight 1024 at grade 256; everyone else gets
            // 1280 at grade 2. For flag 2: HD gives 1080 at grade 3, otherwise 720 at grade 2.
            int videoHeight = 720;
            int resolution;
            int videoFlag = editData.getVideoFlag();
            switch (videoFlag) {
                case 1:
                    if (hd_flag.isSelected()) {
                        videoHeight = 1920;
                        resolution = 3;
                    } else {
                        if (!UserInfo.getUser().getUserInfo().isCommonMember() && !UserInfo.getUser().getUserInfo().isCompanyMember() && !UserInfo.getUser().getUserInfo().isSuperMember()
                                && UserInfo.getUser().getUserInfo().userFlag != 1) {
                            MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(576);
                            videoHeight = 1024;
                            resolution = 256;
                        } else {
                            videoHeight = 1280;
                            resolution = 2;
                        }
                    }
                    break;
                case 2:
                    if (hd_flag.isSelected()) {
                        videoHeight = 1080;
                        resolution = 3;
                    } else {
                        resolution = 2;
                    }
                    break;
                // For other flags: HD sets a custom height of 1920 with videoHeight 1080; members
                // and userFlag 1 get a custom height of 1280 with the default 720; other users get
                // a custom height of 1024 with videoHeight 576. All of these compile at grade 256.
                default:
                    if (hd_flag.isSelected()) {
                        MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1920);
                        videoHeight = 1080;
                    } else {
                        if (UserInfo.getUser().getUserInfo().isCommonMember() || UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember()) {
                            MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1280);
                        } else {
                            if (UserInfo.getUser().getUserInfo().userFlag == 1) {
                                MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1280);
                            } else {
                                MSMaterilControl.getInstance().getM_streamingContext().setCustomCompileVideoHeight(1024);
                                videoHeight = 576;
                            }
                        }

                    }
                    resolution = 256;
                    break;
            }
            // A true result from setMarkPic stops here without compiling.
            if (setMarkPic(videoFlag, videoHeight)) return;
            MSMaterilControl.getInstance().getM_streamingContext().stop();
            MSMaterilControl.getInstance().getM_streamingContext().compileTimeline(MSMaterilControl.getInstance()
                    .getM_timeline(), 0, MSMaterilControl.getInstance().getM_timeline().getDuration(), filePath,
                    resolution, hd_flag.isSelected() ? 2 : 1, encoderType);
        }
    }

    /**
     * With the watermark setting off, it adds a watermark: the plain one when no sticker id is
     * known, otherwise the animated sticker, scaled by video flag (0.4, 0.3 or 0.2) and positioned
     * near the centre. With the setting on, it removes both. It returns true only when the
     * timeline or its resolution is missing.
     */
    private boolean setMarkPic(int videoFlag, int videoHeight) {
        if (!SettingParamsUtils.getInstance().getMarkSetting()) {
            if (TextUtils.isEmpty(stickyID)) {
                MSMaterilControl.getInstance().deleteWaterMark();
                MSMaterilControl.getInstance().setWaterMark(videoFlag, videoHeight);
            } else {
                removeAnimatedSticker();
                sticker = MSMaterilControl.getInstance().addAnimatedSticker(stickyID, 0, MSMaterilControl.getInstance().getDuration());
                if (null != sticker) {
                    switch (videoFlag) {
                        case 1:
                            sticker.setScale(0.4f);
                            break;
                        case 2:
                            sticker.setScale(0.3f);
                            break;
                        default:
                            sticker.setScale(0.2f);
                    }
                    NvsTimeline nvsTimeline = MSMaterilControl.getInstance().getM_timeline();
                    if (nvsTimeline == null) {
                        return true;
                    }
                    NvsVideoResolution resolution = nvsTimeline.getVideoRes();
                    float timelineWidth = nvsTimeline.getVideoRes().imageWidth;
                    float timelineHeight = nvsTimeline.getVideoRes().imageHeight;
                    if (resolution == null) {
                        MSMaterilControl.getInstance().deleteWaterMark();
                        MSMaterilControl.getInstance().setWaterMark(videoFlag, videoHeight);
                        return true;
                    }
                    // Vertex 0 is taken as left-top, 1 as right-top and 3 as right-bottom. For a
                    // 1080×1920 timeline, an x span of 200 and a 100 difference between the two
                    // top y values: x = 540 − 100 − 15 = 425, and y = 960 − 50 + 40 − 20 = 930.
                    List<PointF> vertices = sticker.getBoundingRectangleVertices();
                    if (vertices != null && vertices.size() == 4) {
                        PointF pointLeftTop = vertices.get(0);
                        PointF pointRightTop = vertices.get(1);
                        PointF pointRightBottom = vertices.get(3);

                        float stickerHeight = pointLeftTop.y - pointRightTop.y;
                        float x = timelineWidth / 2 - (pointRightBottom.x - pointLeftTop.x) / 2 - 15;
                        float y = timelineHeight / 2 - stickerHeight / 2;
                        y += stickerHeight * 2 / 5;
                        y -= 20;
                        PointF pointF = new PointF(x, y);
                        sticker.setTranslation(pointF);
                    } else {
                        MSMaterilControl.getInstance().deleteWaterMark();
                        MSMaterilControl.getInstance().setWaterMark(videoFlag, videoHeight);
                    }
                }
            }
        } else {
            removeAnimatedSticker();
            MSMaterilControl.getInstance().deleteWaterMark();
        }
        return false;
    }

    private boolean isXiaoMi9() {

        return NvDeviceInfoUtils.isXiaoMi9Devices();
    }

    /**
     * Detaches the sticker when a timeline exists and always clears the field, so a later
     * setMarkPic never removes a stale reference twice.
     */
    public void removeAnimatedSticker() {
        if (null != sticker) {
            if (MSMaterilControl.getInstance().getM_timeline() != null) {
                MSMaterilControl.getInstance().getM_timeline().removeAnimatedSticker(sticker);
            }
            sticker = null;
        }
    }

    /**
     * Does nothing for users flagged isforeign. After a publish, it destroys open activities other
     * than the main activity class and this view's class, and a failed class lookup is ignored.
     * After a local save, it only records template use for an enterprise scene 7 that has a
     * template id.
     */
    private void closeActivity() {
        if (!UserInfo.getUser().getUserInfo().isforeign) {
            boolean saveAndPublish = isSaveLocalFlag();
            if (!saveAndPublish) {
                try {
                    PublicActivityLifeCycleCallback.destroyNoActivitys(Class.forName("com.ms.app.activity.MainNewActivity"), PublishViewNew.this.getClass());
                } catch (ClassNotFoundException e) {
                }
            } else {
                EditData editData = EditDataManager.getInstance().getEditData();
                if (sceneType == 7 && editData != null && !TextUtils.isEmpty(editData.getEnterprise_template_id())) {
                    List<String> temp = new ArrayList<>();
                    temp.add(editData.getEnterprise_template_id());
                    EnterpriseStatisticalController.useStatistic(temp, "");
                }
            }
        }
    }

    /**
     * Treats a cover under 15 KB as a bad grab; the KB value is an integer, so 15,359 bytes gives
     * 14 and counts as small. It extracts a frame from the video at the publish time in
     * milliseconds, falling back to frame 0, then replaces and deletes the old file. If the video
     * is missing or no frame can be extracted, the old cover stays.
     */
    private void checkthumbFilePath() {
        if (TextUtils.isEmpty(thumbFilePath)) {
            return;
        }
        File file = new File(thumbFilePath);
        if (file.exists() && file.length()/1024 < 15) {
            File videoFile = new File(filePath);
            if (videoFile.exists()) {
                long time = MSMaterilControl.getInstance().getPublishCurrentTime() / 1000;
                Bitmap bitmap = ImageUtils.getFrameAtTime(filePath, time, thumbWidth);
                if (bitmap == null) {
                    bitmap = ImageUtils.getFrameAtTime(filePath, 0, thumbWidth);
                    if (bitmap == null) {
                        return;
                    }
                }
                String tempPath = saveBmpToFile(bitmap);
                if (tempPath != null) {
                    file.delete();
                    thumbFilePath = tempPath;
                    refreshToLocal(thumbFilePath);
                }
            }
        }
    }

    /**
     * Membership prompt: the right button opens the VIP page without dismissing the dialog, and
     * the left button only dismisses it.
     */
    private void showDialog(String msg) {
        CommonDialogNew dialog = new CommonDialogNew(publishVideoActivity, msg, "开通会员", false);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("确定");
        dialog.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoMemberUtils.startVipActivity(getContext(), GoMemberUtils.PublishView_1);
            }
        });
        dialog.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Uses the same loading id 2 as the wallet and exchange requests, so this call also closes a
     * loading dialog opened by those requests.
     */
    public void hideProgressLoading() {
        publishVideoActivity.dissmissLoaddingDialog(2);
    }


    private void showProgressLoading() {
        publishVideoActivity.showLoaddingDialog(2, "处理素材中");
    }

    /**
     * While the guide is active, any click is consumed: at step 1 (or a tap on the first close
     * view), the second prompt is shown; at step 2 (or a tap on the second close view), both are
     * hidden. The real action runs only once currentStep is 0.
     */
    @Override
    public void onClick(View v) {
        if (v == close_publish_prompt_1 || currentStep == 1) {
            currentStep = 2;
            publish_prompt_1_rl.setVisibility(GONE);
            publish_prompt_2_rl.setVisibility(VISIBLE);
            return;
        } else if (v == close_publish_prompt_2 || currentStep == 2) {
            currentStep = 0;
            publish_prompt_1_rl.setVisibility(GONE);
            publish_prompt_2_rl.setVisibility(GONE);
            return;
        }
        if (v == publishfilm) {
            Map<String, Object> eventMap = new HashMap<String, Object>();
            eventMap.put(AnalysysConfigUtils.page_name, "发布作品页面");
            eventMap.put(AnalysysConfigUtils.btn_name, "发布到社区");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.compound_btn, eventMap);
            // The publish button is disabled and message 0 re-enables it after 2 s; the gate
            // checks below that return early send message 0 at once.
            publishfilm.setClickable(false);
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 2000);
            saveLocalFlag = false;
            if (UserInfo.getUser().checkAndLogin((Activity) getContext())) {
                if (!CacheInterceptor.isNetworkConnected()) {
                    ToastUtils.showShort("哎呀，网络不太好");
                    return;
                }
                // The duration in microseconds divided by 60,000,000 gives minutes, so
                // 1,800,000,000 µs is 30.0 and needs membership.
                if (!UserInfo.getUser().getUserInfo().isCompanyMember() && !UserInfo.getUser().getUserInfo().isSuperMember() && !UserInfo.getUser().getUserInfo().isCommonMember() && MSMaterilControl.getInstance().getDuration() / 60000000f >= 30) {
                    String content = "不限视频时长为会员专享特权，开通会员可无限次使用，立即开通会员？";
                    showDialog(content);
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                if (poster_type == 1) {
                    if (!UserInfo.getUser().getUserInfo().isCompanyMember()) {
                        showEpDialog();
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessage(0);
                        return;
                    }
                }
                // An HD publish of a normal scene by a plain member with no HD count left opens
                // the exchange dialog; the button comes back only after the 2 s delay.
                if (publishType == 1 && sceneType == 0 && isCommonMember() && remainHdCount <= 0) {
                    showHDDialog();
                    return;
                }
                // On Wi-Fi it publishes at once; otherwise a dialog asks for confirmation, and
                // only its right button publishes.
                if (NetStateUtil.hasWifiConnection(getContext())) {
                    publishVideo(false);
                } else {
                    CommonDialog commonDialog = new CommonDialog(getContext(), "当前为非Wi-Fi环境，确定继续发布视频？", "云美摄小贴士", true);
                    commonDialog.setLeftMsg("以后发布");
                    commonDialog.setRightMsg("继续发布");
                    commonDialog.setRightButtonOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonDialog.dismiss();
                            publishVideo(false);
                        }
                    });
                    commonDialog.setLeftButtonOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonDialog.dismiss();
                        }
                    });
                    commonDialog.show();
                }

            }
        } else if (v == rl_activity) {
            Intent intent = new Intent();
            if (activityId != null) {
                intent.putExtra(ACTIVITYID, activityId);
            }
            intent.setClass(getContext(), ActivityActivity.class);
            getContext().startActivity(intent);
        } else if (v == ll_channel) {
            // The channel picker receives the current channelId, which is 0 when none is chosen.
            Intent intent = new Intent();
            intent.putExtra("channelId", channelId);
            intent.setClass(getContext(), ChannelsActivity.class);
            getContext().startActivity(intent);
        } else if (v == rmt_yp) {
            // Returns early when the overdue-tips helper reports true; otherwise it opens the
            // media library picker by class name for request code 101, and a failed lookup is only
            // logged.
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
        } else if (v == savelocal) {
            if (UserInfo.getUser().checkAndLogin((Activity) getContext())) {
                if (poster_type == 1 && !UserInfo.getUser().getUserInfo().isCompanyMember()) {
                    showEpDialog();
                    return;
                }
                saveLocalFlag = true;
                // An HD save is allowed for non-zero scenes, for members, or when an HD count
                // remains; otherwise the HD exchange dialog opens instead.
                if (publishType == 1) {
                    if (sceneType != 0 || UserInfo.getUser().isHasMember() || remainHdCount > 0) {
                        copyToLocal();
                    } else {
                        showHDDialog();
                    }
                } else {
                    copyToLocal();
                }
            }
        } else if (v == remove_mark) {
            if (UserInfo.getUser().checkAndLogin((Activity) getContext())) {
                if (!remove_mark.isSelected()) {
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.mum02);
                }
                markViewSetData();
            }
        } else if (v == hot_flag) {
            if (UserInfo.getUser().checkAndLogin((Activity) getContext())) {
                if (!hot_flag.isSelected()) {
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.mum03);
                }
                hotViewSetData();
            }
        } else if (v == publish_setting) {
            // The settings dialog is created once, with the current hot-list state, and later taps
            // only pass it the new hot-list state before showing it again.
            if (publishSettingDialog == null) {
                publishSettingDialog = new PublishSettingDialog((Activity) getContext(), hot_flag.isSelected());
            } else {
                publishSettingDialog.setListener(hot_flag.isSelected());
            }
            publishSettingDialog.show();
        }
    }

    /**
     * Copies filePath into the public video folder on a pool thread and reports the result on the
     * UI thread. After a successful HD save by a non-member in a normal scene, it charges the HD
     * expense once and sets useHD to 0, so later saves do not charge again.
     */
    private void copyToLocal() {
        showDialog();
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                String dstPath = MsCameraUtils.getPublishVoidePath() + DateFormat.getCurrentTime() + ".mp4";
                File desVoideFile = new File(MsCameraUtils.getPublishVoidePath());
                if (!desVoideFile.exists()) {
                    desVoideFile.mkdirs();
                }
                if (copyFile(filePath, dstPath)) {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (uploadDialog != null && uploadDialog.isShowing()) {
                                uploadDialog.dismiss();
                            }
                            refreshToLocal(dstPath);
                            showSuccessMsg();
                            if (sceneType == 0 && publishType == 1 && useHD == 1 && !UserInfo.getUser().isHasMember()) {
                                markModel.getHDuploadExpense();
                                useHD = 0;
                            }
                            if (sceneType == 0 && sceneType == 8) {
                                isSaved = true;
                            }
                        }
                    });
                } else {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (uploadDialog != null && uploadDialog.isShowing()) {
                                uploadDialog.dismiss();
                            }
                            ToastUtils.showShort("保存失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Records audio statistics for the edit's audio id (null when no edit data exists), and for
     * two device brands matched by name it adds a hint to the toast about where to find the file.
     */
    private void showSuccessMsg() {
        String toastBrief = "保存成功";
        EditData editData = EditDataManager.getInstance().getEditData();
        saveModel.statisticsAudio(editData == null ? null : editData.getAudioID());
        if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo") || NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo")) {
            toastBrief = "保存成功，请到“文件管理”>“视频”查看";
        }
        ToastUtils.showShort(toastBrief);
    }


    /**
     * Company-membership prompt; the right button opens the enterprise VIP page, and both buttons
     * dismiss the dialog.
     */
    public void showEpDialog() {
        CommonDialogNew dialog = new CommonDialogNew(getContext(), "您不是企业会员，当前海报素材不能使用，请前去开通。", "开通企业会员？", true);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("开通");

        dialog.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                GoMemberUtils.startEpVipActivity(getContext(), GoMemberUtils.PublishView_4);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Save-local membership prompt; the right button opens the VIP page and dismisses the dialog.
     */
    public void showMemberDialog() {
        CommonDialogNew dialog = new CommonDialogNew(getContext(), "仅保存到本地为会员专享特权，开通会员可无限次使用，立即开通会员？", "开通会员", true);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("确定");

        dialog.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GoMemberUtils.startVipActivity(getContext(), GoMemberUtils.PublishView_2);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hot-list prompt for users without membership; the right button opens the VIP page.
     */
    public void showHotGoMemberDialog() {
        CommonDialogNew dialog = new CommonDialogNew(getContext(), "申请上热门为会员专属特权，立即开通会员？开通可主动提出申请，通过后作品即可被推送至热门位", "温馨提示", true);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("去开通");
        dialog.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GoMemberUtils.startVipActivity(getContext(), GoMemberUtils.PublishView_3);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A daily hot count of 5 or more shows the limit dialog instead. Otherwise hotCountTip is set
     * as soon as the tip is shown, so even after cancelling, the next selection toggles without
     * the tip; only the right button applies the toggle now.
     */
    public void showHotTiprDialog() {
        if (limitHotCount >= 5) {
            HotCountLimitDialog hotConutLimitDialog = new HotCountLimitDialog(getContext(), true);
            hotConutLimitDialog.show();
        } else {
            hotCountTip = true;
            String tipMsg = "您的申请上热门机会还有 " + remainHotCount + " 次。请您注意：";
            HotTipDialog hotTipDialog = new HotTipDialog(getContext(), tipMsg, true);

            hotTipDialog.setLeftButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hotTipDialog.dismiss();
                }
            });
            hotTipDialog.setRightButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hotTipDialog.dismiss();
                    setHotFlagState();
                }
            });
            hotTipDialog.show();
        }
    }

    /**
     * Flips the hot flag and moves the count the other way: selecting with 3 left gives 2, and
     * deselecting gives one back.
     */
    private void setHotFlagState() {
        hot_flag.setSelected(!hot_flag.isSelected());
        if (!hot_flag.isSelected()) {
            remainHotCount++;
        } else {
            remainHotCount--;
        }
        setHotNum();
    }

    /**
     * Shown to members whose hot count is 0; the right button opens the user-info page.
     */
    public void showHotGoMemberDialogHistory() {
        CommonDialogNew dialog = new CommonDialogNew(getContext(), "您的申请上热门机会已用光，建议您续费会员，重新获取次数", "温馨提示", true);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("去续费");
        dialog.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GoMemberUtils.startActivityForUserInfo(getContext(), GoMemberUtils.PublishView_5);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Follows the same counter rules as HDViewSetData, without the userFlag exemption. A count of
     * 0 opens RemoveMarkDialog: buying spends coins through getCoinsExpense, whose success handler
     * was registered in initData, and exchanging spends vitality through the shared exchange
     * callback. Both handlers add one and rerun this method, which then selects the toggle.
     */
    private void markViewSetData() {
        if (UserInfo.getUser().getUserInfo().isCompanyMember() || UserInfo.getUser().getUserInfo().isSuperMember()) {
            remove_mark.setSelected(!remove_mark.isSelected());
        } else {
            if (remove_mark.isSelected()) {
                removeMarkCount++;
                remove_mark.setSelected(!remove_mark.isSelected());
                setMarkNum();
            } else if (removeMarkCount > 0) {
                remove_mark.setSelected(!remove_mark.isSelected());
                if (!remove_mark.isSelected()) {
                    removeMarkCount++;
                } else {
                    removeMarkCount--;
                }
                setMarkNum();
            } else if (removeMarkCount == 0) {
                final RemoveMarkDialog mMarkDialog = new RemoveMarkDialog(getContext(), true);
                mMarkDialog.setBtnCallBack(new IBtnClickCallBack() {
                    @Override
                    public void btnClick(String button, int valueExpense) {
                        if (button.equals(buy_mark)) {
                            publishVideoActivity.showLoaddingDialog(2);
                            markModel.getCoinsExpense(valueExpense);

                        } else if (button.equals(exchange)) {
                            publishVideoActivity.showLoaddingDialog(2);
                            markModel.setExchangeCallBack(new IExchangeCallBack() {
                                @Override
                                public void onSuccess() {
                                    publishVideoActivity.dissmissLoaddingDialog(2);
                                    ToastUtils.showShort("兑换成功");
                                    removeMarkCount = removeMarkCount + 1;
                                    markViewSetData();
                                }

                                @Override
                                public void onFail(String msg, int code) {
                                    publishVideoActivity.dissmissLoaddingDialog(2);
                                    ToastUtils.showShort("兑换失败");
                                }
                            });
                            markModel.getVitalityValueExpense(valueExpense);
                        }
                    }
                });
                mMarkDialog.show();


            } else {
                if (UserInfo.getUser().checkAndLogin(publishVideoActivity)) {
                    markModel.getUserWallet();
                }
            }
        }
    }

    /**
     * Deselecting gives one count back. Selecting with a count left is refused while the video is
     * set to only own; the first selection goes through the tip dialog. A count of 0 shows the
     * renewal or the membership prompt depending on membership, and -1 reloads the wallet after
     * login.
     */
    private void hotViewSetData() {
        if (hot_flag.isSelected()) {
            remainHotCount++;
            hot_flag.setSelected(!hot_flag.isSelected());
            setHotNum();
        } else if (remainHotCount > 0) {
            if (publishSettingDialog != null && publishSettingDialog.getSetting_onlyown()) {
                ToastUtil.showToast("上热门视频需公开可见");
                return;
            }
            if (hotCountTip) {
                setHotFlagState();
            } else {
                showHotTiprDialog();
            }

        } else if (remainHotCount == 0) {
            if (UserInfo.getUser().isHasMember()) {
                showHotGoMemberDialogHistory();
            } else {
                showHotGoMemberDialog();
            }
        } else {
            if (UserInfo.getUser().checkAndLogin(publishVideoActivity)) {
                markModel.getUserWallet();
            }
        }
    }

    public boolean isSaveLocalFlag() {
        return saveLocalFlag;
    }

    /**
     * True while the settings dialog has never been opened, so by default the generated file is
     * kept locally.
     */
    public boolean isSaveLocalAndUpload() {
        return publishSettingDialog == null ? true : publishSettingDialog.getSetting_save();
    }

    /**
     * Main-looper handler whose message 0 makes the publish button clickable again.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    publishfilm.setClickable(true);
                    break;
            }
        }
    };

    /**
     * Checks the compiled file by reading its duration with MediaPlayer (ms × 1000 gives µs) and
     * comparing it with the timeline duration. For a 10,000,000 µs timeline, 9,400 ms passes (diff
     * 600,000) and 8,900 ms fails (diff 1,100,000). A failed or zero read, or a gap over one
     * second, deletes the file.
     */
    public void generateSuccess() {
        long duration = MSMaterilControl.getInstance().getDuration();
        long durationGenerated = -1L;

        MediaPlayer vMedia = null;
        vMedia = new MediaPlayer();
        try {
            vMedia.setDataSource(filePath);
            vMedia.prepare();
            durationGenerated = 1000L * vMedia.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            durationGenerated = -1L;
        } finally {
            if (vMedia != null) {
                try {
                    vMedia.stop();
                    vMedia.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (durationGenerated == -1L || durationGenerated == 0L || (Math.abs(durationGenerated - duration) > 1000000L)) {
            File tempVideoFile = new File(filePath);
            if (tempVideoFile.exists()) {
                tempVideoFile.delete();
            }
            ToastUtils.showShort("生成视频失败,可能有不支持的素材");
            return;
        }

        File file = new File(filePath);
        long size = file.length();
        // A missing or empty file closes the dialogs and runs closeActivity without uploading.
        if (!file.exists() || size <= 0) {
            ToastUtils.showLong("文件保存失败");
            publishVideoActivity.hideDialog();
            hideProgressLoading();
            closeActivity();
            return;
        }

        refreshToLocal(filePath);

        // After publishing, it shows a saved or generated toast depending on the keep setting,
        // then uploads unless the user is foreign, in which case it shows a failure message that
        // mentions the local copy when the file is kept.
        if (!saveLocalFlag) {
            if (isSaveLocalAndUpload()) {
                String toastBrief = "保存成功";
                if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo")
                        || NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo")) {
                    toastBrief = "保存成功，请到“文件管理”>“视频”查看";
                }
                ToastUtils.showShort(toastBrief);
            } else {
                ToastUtils.showShort("生成成功");
            }
            if (!UserInfo.getUser().getUserInfo().isforeign) {
                beginUpload();
            } else {
                String msg = "发布失败";
                if (isSaveLocalAndUpload()) {
                    msg = "视频发布失败，成功保存到本地";
                    if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo")
                            || NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo")) {
                        msg = "视频发布失败，成功保存到本地，请到“文件管理”>“视频”查看";
                    }
                }
                ToastUtils.showShort(msg);
            }
        } else {
            // After a local save, it records audio statistics, builds a toast that mentions cloud
            // sync when a folder is set and cloud upload is on, adds a file-manager hint and tips
            // dialog for two brands, records analytics, and starts the cloud upload when enabled.
            String saveToast;
            EditData editData = EditDataManager.getInstance().getEditData();
            saveModel.statisticsAudio(editData == null ? null : editData.getAudioID());
            saveToast = "保存成功";
            if (folderId != null) {
                saveToast = "保存成功" + (isUploadYunPan ? "，正在同步到云端素材库" : "");
            }
            if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo")
                    || NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo")) {
                saveToast = folderId == null ? "保存成功，请到“文件管理”>“视频”查看"
                        : "保存成功，请到“文件管理”>“视频”查看。" + (isUploadYunPan ? "正在同步到云端素材库" : "");
                if (isSaveLocalFlag()) {
                    PublishVideoActivityNew.showTipsDialog(publishVideoActivity);
                }
            }
            ToastUtils.showShort(saveToast);
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put(AnalysysConfigUtils.publish001, "保存到本地");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.publish, eventMap);
            if (isUploadYunPan) {
                uploadMediaPan();
            }
        }

    }

    /**
     * The network checker is created once and reused. Its callback builds a cloud upload DTO of
     * type 3 for the chosen folder and team, and uses the probed width, height, duration and
     * format when available. Otherwise it defaults by video flag (1: 1920×1080, 2: 1080×1080,
     * other: 1080×1920), which is overridden by the timeline resolution. The status is 2 with
     * network and 1 without.
     */
    private void uploadMediaPan() {
        if (chekNetDialog == null) {
            chekNetDialog = new TransferNetCheckView(publishVideoActivity);
        }
        chekNetDialog.checkNet(new ICheckNetCallback() {
            @Override
            public void transferMedia(boolean isNetAvailable) {

                FusionUploadDTO dto = FusionUploadDTO.createUploadDTO(filePath, 3, folderName, folderId, UserInfo.getUser().getUserInfo().rmt_team_id);
                if (!TextUtils.isEmpty(fusionfileName)) {
                    dto.setFile_name(fusionfileName);
                }
                MSMediaInfo msMediaInfo = MediaControl.getMSMediaInfo(publishVideoActivity, filePath);
                if (msMediaInfo != null) {
                    dto.setHeight(msMediaInfo.getHeight());
                    dto.setWidth(msMediaInfo.getWidth());
                    dto.setDuration(msMediaInfo.getDuration() / 1000);
                    String format = FormatMediaUtils.setFileType(msMediaInfo);
                    dto.setFormat(format);
                } else {
                    MSMediaInfo msMediaInfoN = new MSMediaInfo();
                    msMediaInfoN.setFilePath(filePath);
                    MediaControl.getDurationInfo(msMediaInfoN);
                    dto.setDuration(msMediaInfoN.getDuration() / 1000);
                    NvsVideoResolution resolution = MSMaterilControl.getInstance().getNvsVideoResolution();
                    int videoFlag = EditDataManager.getInstance().getEditData().getVideoFlag();
                    int videoHeight = 1080;
                    int videoWidth = 1920;
                    switch (videoFlag) {
                        case 1:
                            break;
                        case 2:
                            videoWidth = 1080;
                            break;
                        default:
                            videoWidth = 1080;
                            videoHeight = 1920;
                    }
                    if (resolution != null) {
                        videoHeight = resolution.imageHeight;
                        videoWidth = resolution.imageWidth;
                    }
                    dto.setHeight(videoHeight);
                    dto.setWidth(videoWidth);
                    dto.setFormat("video/mp4");
                }

                dto.setStatus(isNetAvailable ? 2 : 1);
                FusionMediaTransferManager.getmInstance().addUploadTask(dto);

            }
        });

    }

    /**
     * All three values are stored, but the chosen activity and its label change only when both the
     * ids and the names are non-empty and the label view exists.
     */
    public void setActivity(String activityIds, String activityNames, int tempId) {
        this.activityIds = activityIds;
        this.activityNames = activityNames;
        this.tempId = tempId;
        if (!(TextUtils.isEmpty(activityNames) || TextUtils.isEmpty(activityIds)) && activity != null) {
            this.activityId = activityIds;
            activity.setText(this.activityNames);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MMBuyEvent event) {
        boolean isBuySuccess = event.isBuySuccess;
    }

    /**
     * Stores the scene and reapplies the enterprise defaults, since they depend on sceneType.
     */
    public void setScene(String sceneDate, int sceneType) {
        this.sceneDate = sceneDate;
        this.sceneType = sceneType;
        showEnterpriseDefaultView();
    }

    /**
     * For logged-in company members in scene 7, or in scene 2 with poster type 1, it selects both
     * HD and watermark removal; it never deselects and does not touch the counters.
     */
    public void showEnterpriseDefaultView() {
        if (((sceneType == 2 && poster_type == 1) || sceneType == 7)
                && UserInfo.getUser().isLogin()
                && UserInfo.getUser().getUserInfo().isCompanyMember()) {
            hd_flag.setSelected(true);
            remove_mark.setSelected(true);
        }
    }

    /**
     * Same condition as showEnterpriseDefaultView, selecting only HD.
     */
    public void showEnterpriseHDView() {
        if (((sceneType == 2 && poster_type == 1) || sceneType == 7)
                && UserInfo.getUser().isLogin()
                && UserInfo.getUser().getUserInfo().isCompanyMember()) {
            hd_flag.setSelected(true);
        }
    }

    /**
     * Same condition as showEnterpriseDefaultView, selecting only watermark removal.
     */
    public void showEnterpriseMarkView() {
        if (((sceneType == 2 && poster_type == 1) || sceneType == 7)
                && UserInfo.getUser().isLogin()
                && UserInfo.getUser().getUserInfo().isCompanyMember()) {
            remove_mark.setSelected(true);
        }
    }


    /**
     * Stores the poster type and reapplies the enterprise defaults, since they depend on it.
     */
    public void setPosterType(int poster_type) {
        this.poster_type = poster_type;
        showEnterpriseDefaultView();
    }

    public void setPosterId(String poster_id) {
        this.poster_id = poster_id;
    }

    /**
     * For two specific poster ids, or for a theme with one of two fixed ids, it fetches a fixed
     * activity's details and applies them through setActivity unless the activity has ended;
     * failures are ignored.
     */
    public void getActivityInfo() {
        ThemeInfo themeInfo = MSMaterilControl.getInstance().getThemeInfo();
        if (poster_id.equals("75") || poster_id.equals("76") || (themeInfo != null && (themeInfo.getId().equals("ABD3B38D-2308-43BC-8A46-201C913EE023") || themeInfo.getId().equals("BBD3B38D-2308-43BC-8A46-201C913EE023")))) {
            mActivityModel.getActivityDetail("212", new IUICallBack<ActivityDetailResp>() {
                @Override
                public void onSuccessUIThread(ActivityDetailResp data, int position) {
                    if (!DateFormat.isExpired(data.getEndTime())) {
                        setActivity(data.getId(), data.getName(), 0);
                    }
                }

                @Override
                public void onFailUIThread(String msg, int code, int position) {

                }
            });
        }
    }


    /**
     * Installs the animated watermark package and its licence from assets, with this view as the
     * listener; complete() then supplies the id that setMarkPic uses.
     */
    public void addSticky() {
        MSMaterilControl.getInstance().addSticky("assets:/animatedsticker/A6A82354-EDAE-1F6B-CCBF-9162F1FA86DD.animatedsticker", "assets:/animatedsticker/A6A82354-EDAE-1F6B-CCBF-9162F1FA86DD.lic", this);
    }

    @Override
    public void complete(String stickyID) {
        this.stickyID = stickyID;
    }

    public void setLiveWindow(PublishLiveView lw_ms_publish_play) {
        this.lw_ms_publish_play = lw_ms_publish_play;
    }

    /**
     * A null folder id turns cloud upload off and restores the add label; an empty id turns it on
     * with the all-files label; any other id turns it on and shows the folder name.
     */
    public void updateView(String folderId, String folderName, String fileName) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.fusionfileName = fileName;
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
     * Sets the video file that beginUpload, copyToLocal and checkthumbFilePath read.
     */
    public void setLocalPath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Passing 1 allows useHDUpload to be requested; copyToLocal resets it to 0 after charging.
     */
    public void setUseHD(int useHD) {
        this.useHD = useHD;
    }

    /**
     * Passing 1 marks an HD publish, which gates saving and publishing on the HD count for
     * non-members.
     */
    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    /**
     * Reads the stored flag, which defaults to true, and writes false on the first call, so only
     * the first call returns true.
     */
    private boolean isShowPublishGuideView() {
        boolean isFirstView = MSSharePreference.getInstance().getBoolean(PUBLISH_GUIDE_VIEW, true);
        if (isFirstView) {
            MSSharePreference.getInstance().saveBoolean(PUBLISH_GUIDE_VIEW, false);
        }
        return isFirstView;
    }

    public void cancelUpload() {
    }
    /**
     * Preference key that records whether the publish guide has already been shown.
     */
    private static final String PUBLISH_GUIDE_VIEW = "isShowPublishGuideView";

    public void setGuideVisible() {
    }

    private void setSaveLocalVisibity() {
    }
}
