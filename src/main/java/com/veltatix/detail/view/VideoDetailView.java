/*
 * Shows one full-page video detail page inside a pager. It inflates the layout, binds a
 * PlayerManager to the video view, seek bar and time labels, and asks VideoDetailController for
 * data, which answers through onSuccess, onFail, praiseSuccess, colloctSuccess and similar
 * callbacks. setViewData turns the returned DTO into labels, icons, sizes and click listeners, and
 * setViewPlay, called with the pager's selected position, starts or pauses playback for this page.
 * A main-looper Handler runs delayed work under message codes 901, 911 and 917, and EventBus
 * events keep counters and follow state in step with other screens. On detach the view reports
 * playback analytics, unregisters from EventBus and destroys the player.
 */
package com.veltatix.detail.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.Interface.IMSViewPager;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.comment.CommentDialog;
import com.veltatix.comment.CommentItem;
import com.veltatix.detail.IDownLoadState;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.VideoDetailController;
import com.veltatix.detail.dto.ActivityDTO;
import com.veltatix.detail.dto.DataStatistiScsDto;
import com.veltatix.detail.dto.FullScreenEvent;
import com.veltatix.detail.dto.GiftInfo;
import com.veltatix.detail.dto.VideoDetailResDTO;
import com.veltatix.event.VideoFullScreenEvent;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.event.RelationshipEvent;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.gifts.GiftDialog;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.home.activity.ParentActivityDetailActvity;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.music.MusicActivity;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.share.ShareSuccessEvent;
import com.veltatix.share.dto.ShareToOther;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.user.phonebind.IGetBindPhone;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.user.tasklist.TaskListModel;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MSUtils;
import com.veltatix.util.MsUtils;
import com.veltatix.util.NumberUtils;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.vitality.VitalityModel;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.AlphaTextView;
import com.veltatix.widget.CommonDialog;
import com.veltatix.widget.CommonDialogNew;
import com.veltatix.widget.MSWebPageActivity;
import com.veltatix.widget.ZoomImageView;
import com.veltatix.widget.ZoomTextView;
import com.ms.app.manager.HomeInvokeManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.enterprisetemplate.db.DBEnterpriseTemplateFileHelper;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.newtemplate.activity.TemplatePreShowListActivity;
import library.mv.com.flicker.newtemplate.db.DBTemplatesFileHelper;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.dsfs.DSFSController;
import library.mv.com.mssdklibrary.ui.MSVideoView;

import media.IjkVideoView;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A LinearLayout whose single child is the inflated page. It is the IView that
 * VideoDetailController calls back, the click listener for nearly every control, and the
 * PlayerManager state listener whose onPlay, onLoading, onComplete and onError callbacks drive the
 * overlay. Construct it with an Activity: initViews casts getContext() to Activity for
 * PlayerManager, and changeFullScreen acts only when the context is a VideoDetailActivity.
 */
public class VideoDetailView extends LinearLayout implements IView, View.OnClickListener, PlayerManager.PlayerStateListener {
    private Context mContext;
    private VideoDetailController controller;
    private PlayerManager playMananger;
    private IMSViewPager mViewPager;
    /**
     * Index of this page in the pager. It is compared with mViewPager.getCurrentItem() and with
     * the position arguments of setViewPlay, setCommentSuccess, setPraiseSuccess and
     * FullScreenEvent, so a wrong value makes this page react to another page's selection. The two
     * AttributeSet constructors leave it at -1 and do not set mViewPager.
     */
    private int mPosition = -1;
    private LinearLayout video_fun_more_ll;
    private LinearLayout video_collect_ll;
    private TextView video_collect_num;
    private LinearLayout video_comment_ll;
    private TextView video_comment_num;
    private LinearLayout video_praise_ll;
    private TextView video_praise_num;
    private TextView video_gift_num;
    private TextView video_share_num;
    private PopupWindow popupWindow;
    private SeekBar video_timeline;
    private TextView video_play_totaltime;
    private ImageView video_usericon;
    private TextView video_username;
    private FollowTextView video_userstate;
    private AlphaImageView video_fun_more;
    private AlphaImageView video_play;
    private VideoLayout video_detail_play_rl;
    private ImageView video_thumbnail;
    private RelativeLayout video_detail_play_view;
    private MSVideoView msvv_live;
    private TextView video_play_time;
    private AlphaImageView video_bottom_pause;
    private ZoomImageView video_comment;
    private AlphaImageView video_full_screen;
    private ZoomImageView video_praise;
    private ZoomImageView video_collect;
    private ZoomImageView video_share;
    private boolean isMove;
    /**
     * 上一次触摸的x座标
     */
    private float previousX;
    /**
     * 上一次触摸的y座标
     */
    private float previousY;
    private RelativeLayout video_root;
    /**
     * Bottom edge of the back button in window coordinates, filled in by getBackPos. Together with
     * video_giftTop it bounds the vertical band in which onTouchEvent lets a touch go to default
     * handling instead of tracking a horizontal swipe.
     */
    int backBottom;

    private LinearLayout video_down_ll;
    private RelativeLayout video_info_rl;
    private RelativeLayout video_btns;
    private AlphaImageView video_back;
    private DataStatistiScsDto statistiScsDto;
    private String touchAssetId;
    private CommonDialog dialog;
    /**
     * True once animator_middle has finished and false again after animator_up finishes. While it
     * is true the overlay has been faded out, and onClick ignores the collect, comment, praise,
     * download, share, gift, menu, back, channel, author, activity, gift-list and music taps.
     */
    private boolean isMiddle;
    private RelativeLayout rl_video_1;
    private AlphaTextView video_des;
    private ZoomTextView video_activity_des;
    private ZoomImageView video_gift;
    private int mScreenWidth;
    /**
     * Current full-screen state. changeFullScreen works from its parameter, not from this field,
     * so every caller sets or flips this field itself right after the call: onClick,
     * isFullScreen() and the FullScreenEvent handler.
     */
    private boolean isFullScreen;
    ImageView slide_vip;
    ImageView slide_edtor;
    private ValueAnimator animator_middle;
    private ValueAnimator animator_up;
    /**
     * Pixel offset the video container travels when moved to the middle, recomputed at the start
     * of each animation as half the view height minus the video view's top minus its height.
     * Example: view height 1920, top 200 and height 600 give 960 - 200 - 600 = 160, so the video
     * slides 160 px down.
     */
    private int distance;
    private RelativeLayout rl_view_video_top;
    private int mScreenHeight;
    private RelativeLayout gift_1;
    private RelativeLayout gift_2;
    private RelativeLayout gift_3;
    private TextView my_gift_total;
    private ImageView gift_total;
    private RelativeLayout gift_rl;
    /**
     * Asset id last reported to the watch-video task; message 911 compares against it so repeated
     * onPlay calls for the same asset do not report it again.
     */
    private String watchedAssetId;
    /**
     * Length in milliseconds of both the move-to-middle and back-to-top animators.
     */
    private int duration = 200;
    private LinearLayout ll_video_gift;
    private LinearLayout ll_network;
    /**
     * Top edge of the gift button in window coordinates, measured in getBackPos; it is the lower
     * limit of the pass-through band that onTouchEvent uses.
     */
    int video_giftTop;
    /**
     * Set by the first onPlay. On the non-Wi-Fi path of setViewPlay a selected page resumes by
     * itself only when this is true, so the first play on that path has to come from the user.
     */
    private boolean isPlayed = false;
    private RelativeLayout video_getmusic_rl;
    private AnimationDrawable videoGetMusic_ani;
    private TextView get_music_tv;
    private LinearLayout video_getmusic_ll;
    private ImageView tmeplate_iv;
    /**
     * DTO last bound by setViewData. setplayerstart and setplayerstartNew load its file URL,
     * setMSViewVisibly and showPersonalPage read it, and setplayerpauseNew returns early while it
     * is null.
     */
    private VideoDetailResDTO result;
    private LinearLayout video_bottom_rl;
    /**
     * Set when the second tap of a double tap is handled; the pending single-tap runnable checks
     * it and does nothing, so a double tap likes the video without also toggling the overlay or
     * moving the video.
     */
    private boolean isDoubleClick;

    /**
     * Follow-button callback registered in setUserState. It acts only when the toggled user id
     * equals the author's: the new relationship is stored on the DTO, and for relationship 1 the
     * button shows the done image, then after 500 ms hides while user_name_rl shrinks by 28 dp to
     * close the gap. Example: a 300 px row at density 3 animates from 300 to 300 - 84 = 216 px.
     * fail() leaves the button as it was.
     */
    private IToggleCallBack callBack = new IToggleCallBack() {
        @Override
        public void toggle(ToggleResp toggleResp, String data) {
            VideoDetailResDTO result = controller.getmResult();
            if (result == null) return;
            if (result.getUserId().equals(data)) {
                result.setfollow(toggleResp.relationship);
                controller.setResult(result);
                if (toggleResp.relationship == 1) {
                    video_userstate.setBackgroundResource(R.mipmap.pay_add_complete);
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            video_userstate.setVisibility(View.GONE);
                            changeViewWidthAnimatorStart(user_name_rl, user_name_rl.getWidth(), user_name_rl.getWidth() - DensityUtils.dp2px(mContext, 28));
                        }
                    }, 500);
                }
            }
        }

        @Override
        public void fail() {
        }
    };
    private CommonDialogNew buyMemberDialog;
    /**
     * Pager position of the page opened first. onSuccess and onFail call setViewPlay(mPosition,
     * true) only when it equals mPosition, so only that page plays or shows its load error as soon
     * as data arrives; other pages wait for the pager to select them.
     */
    private int mFristPosition = -1;
    private TextView videoPlaySpeedTV;
    /**
     * Time of the first tap on the video area in milliseconds, or 0 when no tap is pending; the
     * single-tap runnable resets it after 200 ms.
     */
    private long firstClickTime = 0;
    private long secondClickTime = 0;
    /**
     * Playback speed chosen in setVideoPlaySpeed; it takes the values 1.0, 1.5 and 2.0 and is
     * shown on videoPlaySpeedTV.
     */
    private float currentPalySpeed = 1.0f;
    private RelativeLayout user_name_rl;
    /**
     * True while a like request is outstanding; praiseSuccess and praiseFail clear it. clickPraise
     * only replays the animation while it is set, so fast repeated taps or double taps send a
     * single request.
     */
    private boolean isClickPraiseing = false;
    /**
     * Seconds played as implied by the last seek-bar progress, formatted with two decimals by the
     * seek listener. It stays null until progress is first reported, and it is sent in the play01
     * event and the duration upload on detach.
     */
    private String play_duration;
    /**
     * Seek-bar progress as a fraction with two decimals, e.g. progress 37 becomes "0.37"; sent
     * with the duration upload on detach.
     */
    private String duration_percentage;
    /**
     * Set to true in onComplete and sent as play0104 on detach.
     */
    boolean isPlayeComplete = false;
    /**
     * Set by setplayerpause and by setViewPlay when another page is selected; play0103 sends its
     * negation on detach.
     */
    boolean isPlayePaused = false;

    /**
     * Reports this page as usable to any IView caller; no condition is checked.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * 是否已安排视频分享动画
     */
    private boolean isVideoShare = false;

    /**
     * Delayed UI work on the main looper. 901 hides the bottom bar (posted 3 s after onPlay in
     * full screen, cancelled by removeMsg), 911 records the watch-video task, and 917 starts the
     * share-button animation (posted 10 s after a play, cancelled by removeAnMsg). The asset id is
     * read before the switch and is used by 911.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String cuurentAssetID = controller.getAssetId();
            LogUtils.i("VideoDetailView====handleMessage==" + msg + "==assetId==" + cuurentAssetID);
            switch (msg.what) {
                case 901:
                    video_bottom_rl.setVisibility(GONE);
                    break;
                case 911:
                    // Clears other pending 911 messages, since onPlay posts one per play and a
                    // quick run of plays could otherwise queue several reports.
                    handler.removeMessages(911);
                    // Reports only for a non-empty id that differs from watchedAssetId; with id
                    // "A" already recorded, a later 911 for "A" does nothing.
                    if (!TextUtils.isEmpty(cuurentAssetID) && !cuurentAssetID.equals(watchedAssetId)) {
                        watchedAssetId = cuurentAssetID;
                        VitalityModel.finishTaskV3(TaskListModel.watch_video, cuurentAssetID);
                    }
                    break;
                case 917:
                    // 分享动画
                    startAnim(video_share);
                    // Removing queued 917 messages keeps the animation from starting again if more
                    // than one was posted.
                    handler.removeMessages(917);
                    break;
            }
        }
    };

    /**
     * Constructor used by the pager: stores the Activity, pager and page index, then builds the
     * views before the controller, because initController attaches swipe and tap callbacks to
     * views that initViews creates.
     */
    public VideoDetailView(Activity context, IMSViewPager mViewPager, int position) {
        super(context);
        LogUtils.i("VideoDetailView====position==" + position);
        mContext = context;
        this.mViewPager = mViewPager;
        mPosition = position;
        initViews();
        initController();
    }

    /**
     * Layout-inflation constructor. It leaves mViewPager unset and mPosition at -1, while
     * startGetMusicTV, onError and showOpenTypeView read the pager, so those paths expect the
     * pager constructor.
     */
    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
        initController();
    }

    public VideoDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
        initController();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //注册接收的事件总线
        EventBus.getDefault().register(this);
    }

    /**
     * Builds both animators together. execAnimaitonUp and execAnimaitonMiddle call it lazily when
     * their animator is null, so after the first call neither is rebuilt. Each animator runs from
     * 0 to 1 over duration ms and feeds its progress to an update listener.
     */
    private void initAnim() {
        /**
         * 视频移到中间
         */
        animator_middle = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator_middle.setDuration(duration);
        animator_middle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // At progress p the container is pushed down by distance * p and the overlay alpha
                // is 1 - p; with distance 160 and p 0.5 the video sits 80 px down and the overlay
                // is half transparent.
                float percent = (float) valueAnimator.getAnimatedValue();
                video_detail_play_view.setTranslationY(distance * (percent));
                setMSAlpha(percent, false);
            }
        });

        animator_middle.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Measured at start rather than at build time, because setVideoParams and
                // full-screen changes alter the video's size and position between runs.
                int viewHeight = getHeight();
                int playTop = msvv_live.getTop();
                distance = viewHeight / 2 - playTop - msvv_live.getHeight();
                // While isRunning is set, the single-tap runnable ignores taps and setplayerstart
                // does not start the music drawable.
                isRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isMiddle = true;
                isRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        /**
         * 视频回到顶部
         */
        animator_up = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator_up.setDuration(duration);
        animator_up.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Passing -p with isUP true makes setMSAlpha use p, so the overlay fades in from 0
                // to 1 while the translation goes from distance back to 0; at p 0.25 with distance
                // 160 the video is 120 px down and alpha is 0.25.
                float percent = (float) valueAnimator.getAnimatedValue();
                setMSAlpha(-percent, true);
                video_detail_play_view.setTranslationY(distance - (distance * (percent)));
            }
        });

        animator_up.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                int viewHeight = getHeight();
                int playTop = msvv_live.getTop();
                distance = viewHeight / 2 - playTop - msvv_live.getHeight();
                isRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isMiddle = false;
                isRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Applies one alpha to the whole overlay. For isUP the caller passes a negated progress and it
     * is negated back; otherwise alpha is 1 minus progress. Example: progress 0.25 gives alpha
     * 0.25 going up and 0.75 going to the middle.
     */
    private void setMSAlpha(float percent, boolean isUP) {
        float val = isUP ? -percent : 1 - percent;
        rl_video_1.setAlpha(val);
        video_des.setAlpha(val);
        video_btns.setAlpha(val);
        rl_view_video_top.setAlpha(val);
        gift_rl.setAlpha(val);
        video_getmusic_ll.setAlpha(val);
        tmeplate_iv.setAlpha(val);
        user_name_rl.setAlpha(val);
    }

    /**
     * Starts the detail request for the item's asset; the reply arrives through onSuccess or
     * onFail. The DSFS context is taken from the item only when the stored VideoDetailFromWhere
     * preference is 1 and the item is a HotVideoItem.
     */
    public void getViewData(IDetailReq item) {
        LogUtils.i("getViewData==" + item);
        controller.getVideoDetail(item.getAssetId());

        int play_from_fullscreen = SharePreferencesUtil.getInstance().getInt("VideoDetailFromWhere", 0);
        if (play_from_fullscreen == 1 && (item instanceof HotVideoItem)) {
            HotVideoItem hotVideoItem = (HotVideoItem) item;
            LogUtils.i("getViewData==item==" + hotVideoItem);
            controller.setDsfsContext(hotVideoItem.context);
        }

    }

    /**
     * Inflates the page, looks up its views, adds the page as this layout's only child, and wires
     * PlayerManager to msvv_live, the seek bar and the two time labels. It also reads the touch
     * slop that onTouchEvent uses, so it has to run before any touch arrives.
     */
    private void initViews() {
        mScreenWidth = DisplayMetricsUtils.getScreenWidth(mContext);
        mScreenHeight = DisplayMetricsUtils.getScreenHeight(mContext);
        View decorView = LayoutInflater.from(mContext).inflate(R.layout.view_video_detail, null);
        video_detail_play_rl = (VideoLayout) decorView.findViewById(R.id.video_detail_play_rl);
        msvv_live = decorView.findViewById(R.id.msvv_live);
        msvv_live.setRender(2);
        video_root = decorView.findViewById(R.id.video_root);
        video_info_rl = decorView.findViewById(R.id.video_info_rl);
        rl_video_1 = decorView.findViewById(R.id.rl_video_1);
        video_btns = decorView.findViewById(R.id.video_btns);
        rl_view_video_top = decorView.findViewById(R.id.rl_view_video_top);
        user_name_rl = decorView.findViewById(R.id.user_name_rl);

        video_back = decorView.findViewById(R.id.video_back);
        video_back.setOnClickListener(this);
        video_usericon = (ImageView) decorView.findViewById(R.id.video_usericon);
        video_username = (TextView) decorView.findViewById(R.id.video_username);
        video_userstate = (FollowTextView) decorView.findViewById(R.id.video_userstate);
        video_fun_more = (AlphaImageView) decorView.findViewById(R.id.video_fun_more);
        video_play = (AlphaImageView) decorView.findViewById(R.id.video_play);
        video_thumbnail = (ImageView) decorView.findViewById(R.id.video_thumbnail);
        slide_vip = decorView.findViewById(R.id.slide_vip);
        slide_edtor = decorView.findViewById(R.id.slide_edtor);
        video_activity_des = (ZoomTextView) decorView.findViewById(R.id.video_activity_des);
        video_des = (AlphaTextView) decorView.findViewById(R.id.video_des);
        video_des.setChangeColor(R.color.white_text, R.color.c_99ffffff);

        video_comment = (ZoomImageView) decorView.findViewById(R.id.video_comment);
        video_comment_ll = decorView.findViewById(R.id.video_comment_ll);
        video_comment_num = (TextView) decorView.findViewById(R.id.video_comment_num);

        video_praise = (ZoomImageView) decorView.findViewById(R.id.video_praise);
        video_praise_ll = decorView.findViewById(R.id.video_praise_ll);
        video_praise_num = decorView.findViewById(R.id.video_praise_num);

        video_collect = (ZoomImageView) decorView.findViewById(R.id.video_collect);
        video_collect_ll = decorView.findViewById(R.id.video_collect_ll);
        video_collect_num = (TextView) decorView.findViewById(R.id.video_collect_num);

        video_share = (ZoomImageView) decorView.findViewById(R.id.video_share);
        video_share_num = (TextView) decorView.findViewById(R.id.video_share_num);
        video_fun_more_ll = decorView.findViewById(R.id.video_fun_more_ll);

        video_gift = (ZoomImageView) decorView.findViewById(R.id.video_gift);
        video_gift_num = (TextView) decorView.findViewById(R.id.video_gift_num);
        ll_video_gift = decorView.findViewById(R.id.ll_video_gift);

        video_getmusic_rl = (RelativeLayout) decorView.findViewById(R.id.video_getmusic_rl);
        video_getmusic_ll = decorView.findViewById(R.id.video_getmusic_ll);

        tmeplate_iv = (ImageView) decorView.findViewById(R.id.tmeplate_iv);
        tmeplate_iv.setOnClickListener(this);
        // The layout has to give video_getmusic_rl an AnimationDrawable background, otherwise this
        // cast throws ClassCastException. The drawable is started and stopped together with
        // playback.
        videoGetMusic_ani = (AnimationDrawable) video_getmusic_rl.getBackground();
        get_music_tv = (TextView) decorView.findViewById(R.id.get_music_tv);
        video_timeline = (SeekBar) decorView.findViewById(R.id.video_timeline);
        video_bottom_pause = (AlphaImageView) decorView.findViewById(R.id.video_bottom_pause);
        video_play_totaltime = (TextView) decorView.findViewById(R.id.video_play_totaltime);
        video_play_time = (TextView) decorView.findViewById(R.id.video_play_time);
        video_detail_play_view = (RelativeLayout) decorView.findViewById(R.id.video_detail_play_view);

        video_full_screen = (AlphaImageView) decorView.findViewById(R.id.video_full_screen);

        gift_1 = (RelativeLayout) decorView.findViewById(R.id.gift_1);
        gift_2 = (RelativeLayout) decorView.findViewById(R.id.gift_2);
        gift_3 = (RelativeLayout) decorView.findViewById(R.id.gift_3);
        my_gift_total = (TextView) decorView.findViewById(R.id.my_gift_total);
        gift_total = (ImageView) decorView.findViewById(R.id.gift_total);
        gift_rl = decorView.findViewById(R.id.gift_rl);
        ll_network = decorView.findViewById(R.id.ll_network);
        video_bottom_rl = decorView.findViewById(R.id.video_bottom_rl);

        my_gift_total.setOnClickListener(this);
        ll_network.setOnClickListener(this);

        videoPlaySpeedTV = decorView.findViewById(R.id.video_play_speed_tv);
        // Caps the author name at 30 percent of the screen width, e.g. 324 px on a 1080 px wide
        // screen.
        video_username.setMaxWidth((int) (DisplayMetricsUtils.getScreenWidth(mContext) * 0.3));

        this.addView(decorView);
        // PlayerManager takes the hosting Activity, so this cast throws ClassCastException when
        // the view's context is not an Activity.
        playMananger = new PlayerManager(((Activity) getContext()), msvv_live);
        playMananger.setPlayerStateListener(this);
        playMananger.setSeekBar(video_timeline);
        playMananger.setSeekListener(new PlayerManager.SeekProgressChange() {
            @Override
            public void onProgressChanged(int progress, int max) {
                // Treats progress as a percentage and does not use max, so the math assumes a 0 to
                // 100 seek bar. Example: progress 25 on an 80000 ms video gives
                // duration_percentage "0.25" and play_duration 80 * 0.25 = "20.00" seconds.
                DecimalFormat df = new DecimalFormat("#0.00");
                float duration_percen = progress / 100f;
                // 长度百分比
                duration_percentage = df.format(duration_percen);
                DecimalFormat df1 = new DecimalFormat("#0.00");
                float play_duration_seek = playMananger.getDuration() * 1.f / 1000 * duration_percen;
                play_duration = df1.format(play_duration_seek);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.i("VideoDetailView====onStopTrackingTouch==seekBar==" + seekBar);
                // Releasing the thumb resumes playback when it was paused, so a seek from the
                // paused state also starts the video.
                if (!playMananger.isPlaying()) {
                    playMananger.start();
                }
            }
        });
        playMananger.setTimeText(video_play_time, video_play_totaltime);
        // Counts one "Play" statistic per constructed page, whether or not the video is played.
        NvUMStatisticsHelper.UMStatsCountEvent(mContext, "Play");

        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    /**
     * Creates the controller bound to this view and installs gesture callbacks on both the play
     * layout and the video view: a left gesture opens the author page and a right gesture finishes
     * the activity, both doing nothing in full screen. A single tap on the video view is forwarded
     * as a click on video_detail_play_view, so it goes through the same double-tap logic in
     * onClick.
     */
    @Override
    public BaseController initController() {
        controller = new VideoDetailController(this);

        video_detail_play_rl.setTouchLeftRightCallback(new IjkVideoView.LeftAndRightCallback() {
            @Override
            public void toLeft() {
                LogUtils.i("VideoDetailView====toLeft==");
                showPersonalPage();
            }

            @Override
            public void toRight() {
                LogUtils.i("VideoDetailView====toRight==");
                finishActivity();
            }
        });

        msvv_live.setTouchLeftRightCallback(new IjkVideoView.LeftAndRightCallback() {
            @Override
            public void toLeft() {
                showPersonalPage();
            }

            @Override
            public void toRight() {
                finishActivity();
            }
        });
        msvv_live.setTouchCallback(new IjkVideoView.UpAndDownCallback() {
            @Override
            public void up() {
            }

            @Override
            public void down() {
            }

            @Override
            public void click() {
                video_detail_play_view.performClick();
            }
        });

        return controller;
    }

    public void setStatistiScsDto(DataStatistiScsDto statistiScsDto) {
        this.statistiScsDto = statistiScsDto;
    }

    /**
     * Controller callback for a loaded detail: clears the failure flag, stores and binds the DTO,
     * and starts the pick-up-music label loop. Only the first-opened page starts playing here.
     * When statistiScsDto was supplied, a view_video analytics event is also sent with the asset,
     * author and source-page fields.
     */
    public void onSuccess(VideoDetailResDTO result) {
        controller.setDataFail(false);
        controller.setResult(result);
        setViewData(result);
        startGetMusicTV();
        if (mFristPosition == mPosition) {
            setViewPlay(mPosition, true);
        }

        if (statistiScsDto != null) {
            Map<String, Object> map = new HashMap<>();
            map.put(AnalysysConfigUtils.video_id, controller.getAssetId());
            map.put(AnalysysConfigUtils.play0101, result.getDesc());
            final String cmGenreName = "";
            map.put(AnalysysConfigUtils.video_topic, cmGenreName); // 视频频道名称
            map.put(AnalysysConfigUtils.id, result.getUserId()); // 发布人 id
            map.put(AnalysysConfigUtils.nickname, result.getUserName()); // 发布人 昵称
            map.put(AnalysysConfigUtils.model_name, statistiScsDto.getModel_name());
            map.put(AnalysysConfigUtils.page_name, statistiScsDto.getPage_name());
            map.put(AnalysysConfigUtils.channel_name_source, statistiScsDto.getChannel_name_source());
            map.put(AnalysysConfigUtils.category_name_source, statistiScsDto.getCategory_name_source());
            map.put(AnalysysConfigUtils.page_source, statistiScsDto.getPage_source());

            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.view_video, map);
        }
    }

    /**
     * Two runnables that post each other on get_music_tv every 5 s, alternating the label between
     * the formatted download count and a fixed word; the loop runs until stopGetMusicTV removes
     * both.
     */
    Runnable getMusicChangedCountRunnalbe;
    Runnable countChangedGetMusicRunnalbe;

    /**
     * Starts the label loop for the current page when the audio has been downloaded at least 20
     * times. Existing runnables are reused and their pending posts removed first, so a second call
     * restarts the cycle instead of running two chains. Example: with a count of 25 the label
     * switches to the count after 5 s and back to the word after 10 s. It reads mViewPager, so it
     * needs the pager constructor.
     */
    private void startGetMusicTV() {
        LogUtils.i("startGetMusicTV====");
        if (controller.getmResult() == null) return;
        if (mViewPager.getCurrentItem() != mPosition) return;
        // 少于20次不显示次数
        if (controller.getmResult().getAudio_download_count() < 20) {
            return;
        }
        if (getMusicChangedCountRunnalbe == null) {
            getMusicChangedCountRunnalbe = new Runnable() {
                @Override
                public void run() {
                    get_music_tv.setText(NumberUtils.getStringFromNumW(controller.getmResult().getAudio_download_count()) + "次");
                    get_music_tv.postDelayed(countChangedGetMusicRunnalbe, 5000);
                }
            };
        } else {
            get_music_tv.removeCallbacks(getMusicChangedCountRunnalbe);
        }

        if (countChangedGetMusicRunnalbe == null) {
            countChangedGetMusicRunnalbe = new Runnable() {
                @Override
                public void run() {
                    get_music_tv.setText("拾音");
                    get_music_tv.postDelayed(getMusicChangedCountRunnalbe, 5000);
                }
            };
        } else {
            get_music_tv.removeCallbacks(countChangedGetMusicRunnalbe);
        }

        get_music_tv.postDelayed(getMusicChangedCountRunnalbe, 5000);
    }


    /**
     * Removes both pending runnables; the label keeps whatever text it showed last.
     */
    private void stopGetMusicTV() {
        if (getMusicChangedCountRunnalbe != null) {
            get_music_tv.removeCallbacks(getMusicChangedCountRunnalbe);
        }
        if (countChangedGetMusicRunnalbe != null) {
            get_music_tv.removeCallbacks(countChangedGetMusicRunnalbe);
        }
    }

    /**
     * Gift-sent event from GiftDialog, applied only to this asset. The gift label changes only
     * when the receiver id matches the author, compared without case, while updateListUI posts the
     * DTO's counts either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftDialog.SendGiftEvent event) {
        if (event.videoId == null || controller.getmResult() == null) {
            return;
        }
        if (event.videoId.equals(controller.getAssetId())) {
            if (TextUtils.isEmpty(controller.getmResult().getUserId())) return;

            if (event.receiverId.equalsIgnoreCase(controller.getmResult().getUserId())) {
                setGiftCount("" + event.count);
            }

            updateListUI();
        }
    }

    /**
     * Binds the DTO to the page: container size, labels, badges, counters and click listeners. The
     * listeners are attached only here, so controls stay inert until the first successful load.
     * When setplayerstartNew did not set a URL itself it left isStart true; the URL is set here,
     * the player is paused again when isPaused is set, and isStart is cleared so a later rebind
     * does not reload it.
     */
    public void setViewData(VideoDetailResDTO result) {
        this.result = result;
        // Schedules measurement of the swipe band after the new content has been laid out.
        getBackPos();
        video_play_totaltime.setText(MSTimeUtils.generateTimeNew(result.getDuration()));
        slide_edtor.setVisibility(result.isEditor() ? View.VISIBLE : View.GONE);
        // 判断是否模板视频
        if (result.getPoster_id() != 0) {
            // A non-zero poster id marks a video made from a template, and the template button
            // replaces the pick-up-music row; otherwise the row shows only when audio_status is 1.
            video_getmusic_ll.setVisibility(View.GONE);
            tmeplate_iv.setVisibility(View.VISIBLE);
        } else {
            // 是否可以拾音
            video_getmusic_ll.setVisibility(result.getAudio_status() == 1 ? View.VISIBLE : View.GONE);
        }

        // 是否是会员
        if (result.isHybridEPMember()) {
            // Badge priority is enterprise, then super member, then member; the badge is hidden
            // when none of the three flags is set.
            slide_vip.setImageResource(R.mipmap.company_vip_20190410);
        } else if (result.isHybridSupermember()) {
            slide_vip.setImageResource(R.mipmap.super_vip_20190410);
        } else if (result.isHybridMember()) {
            slide_vip.setImageResource(R.mipmap.vip_20190410);
        }
        boolean is_Vip = result.isHybridMember()
                || result.isHybridSupermember()
                || result.isHybridEPMember();
        slide_vip.setVisibility(is_Vip ? VISIBLE : GONE);

        //设置用户头像名称
        MSImageLoader.displayCircleImage(result.getUserPhotoUrl(), video_usericon, R.mipmap.slide_signin, R.mipmap.slide_signin);
        video_username.setText(result.getUserName());


        setUserState(result);
        // 设置视频比例
        int ratio = setVideoParams(result);
        // The ratio that setVideoParams used for the container is also handed to the player.
        if (playMananger != null) {
            playMananger.setAspectRatio(ratio);

            if (isStart) {
                LogUtils.v("setViewData.setURL(result.getFileUrl())==" + result.getFileUrl());
                playMananger.setURL(result.getFileUrl());
                if (isPaused) {
                    playMananger.pause();
                }
                isStart = false;
            }
        }

        //设置大视频背景图
        MSImageLoader.displayImage(result.getThumbnailFileUrl(), video_thumbnail, R.color.c_1b1b1b, R.color.c_1b1b1b);
        //设置活动描述
        if (result.getActivities() != null && result.getActivities().size() > 0) {
            video_activity_des.setText("#" + result.getActivities().get(0).getName() + "#");
            video_activity_des.setVisibility(View.VISIBLE);
        } else {
            video_activity_des.setVisibility(View.GONE);
        }
        String videoDesc = result.getDesc();
        // Cleared first so a present description does not keep a listener from an earlier bind; it
        // is set again only for the channel fallback, because onClick's video_des branch reads the
        // first channel.
        video_des.setOnClickListener(null);
        if (TextUtils.isEmpty(videoDesc)) {
            if (result.getListCh() != null && result.getListCh().size() > 0) {
                // Example: an empty description with first channel "Travel" shows "[Travel]" and
                // opens that channel when tapped.
                videoDesc = "[" + result.getListCh().get(0).getName() + "]";
                video_des.setOnClickListener(this);
            }
        }
        video_des.setText(videoDesc);

        setComment(result.getCommentNum());
        setPriase(result);
        setCollect(result);
        setShareCount(result.getShare_count());
        setGiftCount(result.getGiftCount());

        video_usericon.setOnClickListener(this);
        video_username.setOnClickListener(this);
        video_fun_more.setOnClickListener(this);
        video_play.setOnClickListener(this);
        video_activity_des.setOnClickListener(this);
        video_bottom_pause.setOnClickListener(this);
        video_comment.setOnClickListener(this);
        video_comment_ll.setOnClickListener(this);
        video_praise.setOnClickListener(this);
        video_praise_ll.setOnClickListener(this);
        video_collect.setOnClickListener(this);
        video_collect_ll.setOnClickListener(this);
        video_share.setOnClickListener(this);
        video_fun_more_ll.setOnClickListener(this);
        video_gift.setOnClickListener(this);
        ll_video_gift.setOnClickListener(this);
        video_getmusic_rl.setOnClickListener(this);
        videoPlaySpeedTV.setOnClickListener(this);
    }

    /**
     * Shows the gift count or the placeholder word; a non-numeric value counts as 0, and 0 or less
     * shows the placeholder.
     */
    private void setGiftCount(String num) {
        if (!NumberUtils.isNumeric(num)) {
            num = "0";
        }
        if (Integer.parseInt(num) > 0) {
            video_gift_num.setText(NumberUtils.getStringFromNumW(Integer.parseInt(num)));
        } else {
            video_gift_num.setText("打赏");
        }
    }

    /**
     * A positive share count is shown formatted; 0 or less shows the placeholder word.
     */
    private void setShareCount(int num) {
        if (num > 0) {
            video_share_num.setText(NumberUtils.getStringFromNumW(num));
        } else {
            video_share_num.setText("分享");
        }
    }

    /**
     * Fills up to three gift slots from the gift list when the gift count is positive. Entries
     * after the third are ignored, and nothing is hidden or cleared when the count is 0 or the
     * list is shorter.
     */
    private void refreshGift(VideoDetailResDTO result) {
        String giftCount = result.getGiftCount();
        if (!NumberUtils.isNumeric(giftCount)) {
            giftCount = "0";
        }
        if (Integer.parseInt(giftCount) > 0) {
            gift_rl.setVisibility(VISIBLE);
            gift_total.setVisibility(GONE);
            my_gift_total.setVisibility(VISIBLE);
            my_gift_total.setText(result.getGiftCount());
            for (int i = 0; i < result.getGiftList().size(); i++) {
                if (i == 0) {
                    gift_1.setVisibility(VISIBLE);
                    setGiftView(gift_1, result.getGiftList().get(i));
                } else if (i == 1) {
                    gift_2.setVisibility(VISIBLE);
                    setGiftView(gift_2, result.getGiftList().get(i));
                } else if (i == 2) {
                    gift_3.setVisibility(VISIBLE);
                    setGiftView(gift_3, result.getGiftList().get(i));
                }
            }
        }
    }

    /**
     * Looks up the image and name children inside one gift slot and shows the gift image and the
     * sender's name.
     */
    private void setGiftView(RelativeLayout giftParent, GiftInfo info) {
        ImageView image = (ImageView) giftParent.findViewById(R.id.image);
        TextView name = (TextView) giftParent.findViewById(R.id.name);
        MSImageLoader.displayImage(info.getGiftImageUrl(), image);
        name.setText(info.getSendUserName());
    }

    /**
     * MIUI 下补充导航栏高度
     */
    public static int getMiSupplementHeight(Context context) {
        // Returns the navigation-bar height that callers add to the reported screen height, or 0.
        // It applies only when the device check in NvDeviceInfoUtils passes and either the API
        // level is below 17 or the force_fsg_nav_bar global setting is non-zero; the API test
        // comes first so Settings.Global, added in API 17, is not read on older systems.
        int result = 0;
        if (NvDeviceInfoUtils.isMiui()) {
            if ((Build.VERSION.SDK_INT < 17) ||
                    (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0)) {
                Resources mResources = context.getResources();
                int resourceId = mResources.getIdentifier("navigation_bar_height", "dimen", "android");
                //获取导航栏高度值
                if (resourceId > 0) {
                    result = mResources.getDimensionPixelSize(resourceId);
                }
            }
        }
        return result;
    }

    /**
     * 根据视频比例居中显示
     *
     * @param result
     */
    private int setVideoParams(VideoDetailResDTO result) {
        int ratio = MsUtils.getVideoRatio(result.getFlag());
        if (ratio == MsUtils.VideoRatio_9_16) {
            int width = DisplayMetricsUtils.getScreenWidth(mContext);
            int height = DisplayMetricsUtils.getScreenHeight(mContext);
            // Example: a 1080 x 1800 screen would need 1920 px for a full-width 9:16 video, which
            // is too tall, so with a 72 px status bar and no supplement the width becomes (1800 -
            // 72) * 9 / 16 = 972 and the height 972 * 16 / 9 = 1728.
            if (width * 16 / 9 > height) {
                width = ((height + getMiSupplementHeight(mContext)) - MSUtils.getStatusHeight(mContext)) * 9 / 16;
            }
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParam.width = width;
            layoutParam.height = (int) (width * 16.f / 9);
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            video_detail_play_view.setLayoutParams(layoutParam);
            video_root.setBackgroundDrawable(null);
            video_full_screen.setVisibility(View.GONE);
            video_detail_play_view.setOnClickListener(this);
        } else if (ratio == MsUtils.VideoRatio_1_1) {
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Square video: a full-width square placed 64 dp below the top.
            layoutParam.width = layoutParam.height = mScreenWidth;
            layoutParam.topMargin = DensityUtils.dp2px(mContext, 64);
            video_detail_play_view.setLayoutParams(layoutParam);
            video_root.setBackgroundResource(R.color.c_51b1b1b);
            video_info_rl.setBackgroundDrawable(null);
            video_full_screen.setVisibility(View.GONE);
            video_full_screen.setOnClickListener(null);
            video_detail_play_view.setOnClickListener(this);
        } else if (ratio == MsUtils.VideoRatio_3_4) {
            int width = DisplayMetricsUtils.getScreenWidth(mContext);
            int height = DisplayMetricsUtils.getScreenHeight(mContext);
            // Same fit for 3:4: on 1080 x 1400 the full-width height 1440 is too tall, so with a
            // 72 px status bar the width becomes (1400 - 72) * 3 / 4 = 996 and the height 1328.
            if (width * 4 / 3 > height) {
                width = ((height + getMiSupplementHeight(mContext)) - MSUtils.getStatusHeight(mContext)) * 3 / 4;
            }
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParam.width = width;
            layoutParam.height = (int) (width * 4.f / 3);
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            video_detail_play_view.setLayoutParams(layoutParam);
            video_root.setBackgroundDrawable(null);
            video_full_screen.setVisibility(View.GONE);
            video_detail_play_view.setOnClickListener(this);
        } else if (ratio == MsUtils.VideoRatio_4_3) {
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParam.width = mScreenWidth;
            layoutParam.height = (int) (mScreenWidth * 3.f / 4);
            layoutParam.topMargin = DensityUtils.dp2px(mContext, 120);
            video_detail_play_view.setLayoutParams(layoutParam);
            video_root.setBackgroundResource(R.color.c_51b1b1b);
            video_info_rl.setBackgroundDrawable(null);
            video_full_screen.setVisibility(View.VISIBLE);
            video_full_screen.setOnClickListener(this);
            video_detail_play_view.setOnClickListener(this);
        } else {
            // Fallback for other ratio codes: a 16:9 box, e.g. 1080 x 607 because 1080 * 9 / 16 =
            // 607.5 is truncated, placed 120 dp below the top.
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParam.width = mScreenWidth;
            layoutParam.height = (int) (mScreenWidth * 9.f / 16);
            layoutParam.topMargin = DensityUtils.dp2px(mContext, 120);
            video_detail_play_view.setLayoutParams(layoutParam);
            video_root.setBackgroundResource(R.color.c_51b1b1b);
            video_info_rl.setBackgroundDrawable(null);
            video_full_screen.setVisibility(View.VISIBLE);
            video_full_screen.setOnClickListener(this);
            video_detail_play_view.setOnClickListener(this);
        }
        return ratio;
    }

    /**
     * Shows the collect count or the placeholder word. The icon is switched to the collected image
     * when collected; the uncollected image is not set here.
     */
    private void setCollect(VideoDetailResDTO result) {
        int num = result.getCollected_users_count();
        if (num > 0) {
            video_collect_num.setText(NumberUtils.getStringFromNumW(num));
        } else {
            video_collect_num.setText("收藏");
        }
        boolean res = result.isCollected();
        if (res) {
            video_collect.setBackgroundResource(R.mipmap.details_collect_on);
        }
    }

    /**
     * Refreshes the like count and, when liked, the liked icon; the unliked icon is not set here.
     */
    private void setPriase(VideoDetailResDTO result) {
        setPraiseCount(result.getPraiseNum());
        boolean res = result.isPraised();
        if (res) {
            video_praise.setBackgroundResource(R.mipmap.details_like_on);
        }
    }

    /**
     * A count of 0 or below shows the placeholder word instead of a number.
     */
    private void setPraiseCount(int praiseCount) {
        if (praiseCount > 0) {
            video_praise_num.setText(NumberUtils.getStringFromNumW(praiseCount));
        } else {
            video_praise_num.setText("点赞");
        }
    }

    private void setComment(int num) {
        if (num > 0) {
            video_comment_num.setText(NumberUtils.getStringFromNumW(num));
        } else {
            video_comment_num.setText("评论");
        }
    }

    /**
     * Shows the follow button only on another user's video whose relationship is 0; the tag,
     * follow id and callBack let FollowTextView send the toggle and report back. On the viewer's
     * own video the button is hidden.
     */
    private void setUserState(VideoDetailResDTO result) {
        if (!result.getUserId().equals(UserInfo.getUser().getUserId())) {
            video_userstate.setTag(result);
            video_userstate.setFollowId(result.getUserId(), result.getUserName());
            video_userstate.setCallBack(callBack);
            if (result.getRelationship() == 0) {
                video_userstate.setVisibility(View.VISIBLE);
            } else {
                video_userstate.setVisibility(View.GONE);
            }
        } else {
            video_userstate.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    /**
     * Routes clicks by view id. Collect, comment, share and gift require login through gotoLogin;
     * comment, share and gift also check for a bound phone, and with no phone, or when the lookup
     * fails, the bind dialog is offered and the action goes ahead only when showBindDialog returns
     * false. The comment button opens the comment dialog through openShare.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.video_collect || view.getId() == R.id.video_collect_ll) {
            if (isMiddle) return;
            //进入登录
            if (gotoLogin()) return;
            clickCollect();
        } else if (view.getId() == R.id.video_comment || view.getId() == R.id.video_comment_ll) {
            if (isMiddle) return;
            //进入登录
            if (gotoLogin()) return;
            PhoneBindUtils.getInstance().getBindPhone(new IGetBindPhone() {
                @Override
                public void onSuccess(String phone) {
                    if (TextUtils.isEmpty(phone)) {
                        if (!PhoneBindUtils.getInstance().showBindDialog(mContext)) {
                            openShare();
                        }
                    } else {
                        openShare();
                    }
                }

                @Override
                public void onFail() {
                    if (!PhoneBindUtils.getInstance().showBindDialog(mContext)) {
                        openShare();
                    }

                }
            });

        } else if (view.getId() == R.id.video_praise || view.getId() == R.id.video_praise_ll) {
            if (isMiddle) return;
            clickPraise();
        } else if (view.getId() == R.id.video_down_ll) {
            if (isMiddle) return;
            // The menu is closed before the download dialog opens. The "download" DSFS action is
            // uploaded as soon as the dialog is shown, before the download itself succeeds or
            // fails.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            DownLoadDialog dialog = new DownLoadDialog(mContext,
                    controller.getmResult().getFileUrl(),
                    new IDownLoadState() {
                        @Override
                        public void success() {
                            VideoDetailActivity.showTipsDialog(mContext);
                        }

                        @Override
                        public void fail() {

                        }
                    });
            dialog.show();
            DSFSController.getInstance().actionUpload(controller.getAssetId(), "download", controller.getDsfsContext());
        } else if (view.getId() == R.id.video_share) {
            if (isMiddle) return;
            //进入登录
            if (gotoLogin()) return;
            PhoneBindUtils.getInstance().getBindPhone(new IGetBindPhone() {
                @Override
                public void onSuccess(String phone) {
                    if (TextUtils.isEmpty(phone)) {
                        if (!PhoneBindUtils.getInstance().showBindDialog(mContext)) {
                            showShareDialog();
                        }
                    } else {
                        showShareDialog();
                    }
                }

                @Override
                public void onFail() {
                    if (!PhoneBindUtils.getInstance().showBindDialog(mContext)) {
                        showShareDialog();
                    }

                }
            });
        } else if (view.getId() == R.id.video_gift || view.getId() == R.id.ll_video_gift) {
            if (isMiddle) return;
            //进入登录
            if (gotoLogin()) return;
            PhoneBindUtils.getInstance().getBindPhone(new IGetBindPhone() {
                @Override
                public void onSuccess(String phone) {
                    if (TextUtils.isEmpty(phone)) {
                        if (!PhoneBindUtils.getInstance().showBindDialog(mContext)) {
                            showGiftDialog(view);
                        }
                    } else {
                        showGiftDialog(view);
                    }
                }

                @Override
                public void onFail() {
                    if (!PhoneBindUtils.getInstance().showBindDialog(mContext)) {
                        showGiftDialog(view);
                    }

                }
            });

        } else if (view.getId() == R.id.video_fun_more || view.getId() == R.id.video_fun_more_ll) {
            if (isMiddle) return;
            // A second tap on the menu button closes the popup instead of showing it again; the
            // popup is built once and reused.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            }
            if (popupWindow == null) {
                initPopWindow();
            }
            if (popupWindow != null) {
                // The download row shows when the bit with value 8 is set in the flag or the video
                // is the viewer's own, and is hidden while no data is bound. Example: flag 9 has
                // that bit set, so every viewer sees the row; flag 1 shows it to the author alone.
                if (result != null) {
                    // 允许下载或本人的视频才显示下载
                    if ((result.getFlag() & 8) == 8) {
                        video_down_ll.setVisibility(View.VISIBLE);
                    } else if (!result.getUserId().equals(UserInfo.getUser().getUserId())) {
                        video_down_ll.setVisibility(View.GONE);
                    } else {
                        video_down_ll.setVisibility(View.VISIBLE);
                    }
                } else {
                    video_down_ll.setVisibility(View.GONE);
                }
                popupWindow.showAtLocation(video_root, Gravity.BOTTOM, 0, 0);
            }
        } else if (view.getId() == R.id.video_report_cancel) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (view.getId() == R.id.video_report_ll) {
            // The report confirmation dialog is built on first use and reused afterwards.
            if (dialog == null) {
                initDialog();
            }
            dialog.show();
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (view.getId() == R.id.video_back) {
            if (isMiddle) return;
            // isFullScreen() leaves full screen as a side effect, so in full screen the back
            // button first returns to portrait and a second tap finishes the activity.
            if (!isFullScreen()) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        } else if (view.getId() == R.id.video_des) {
            if (isMiddle) return;
            // Reached only when setViewData attached this listener for the channel fallback, which
            // needs a non-empty channel list, so get(0) has an element here.
            ActivityDTO activityDTO = controller.getmResult().getListCh().get(0);
            if (activityDTO != null) {
                HomeInvokeManager.startChannelActivity(mContext, activityDTO.getId(), activityDTO.getName());
            }
        } else if (view.getId() == R.id.video_bottom_pause) {
            // The bottom button toggles between pause and start; starting also hides the thumbnail
            // and shows the video view.
            if (playMananger.isPlaying()) {
                setplayerpause();
            } else {
                setplayerstart();
                video_thumbnail.setVisibility(View.GONE);
                msvv_live.setVisibility(VISIBLE);
            }
        } else if (view.getId() == R.id.video_play) {
            setplayerstart();
            video_thumbnail.setVisibility(View.GONE);
            msvv_live.setVisibility(VISIBLE);
        } else if ((view.getId() == R.id.video_detail_play_view) || view.getId() == R.id.video_thumbnail) {
            // Double-tap check: a second tap within 200 ms of the first likes the video, clears
            // the first-tap time and marks the pending single-tap runnable to do nothing. Example:
            // taps at 1000 ms and 1150 ms differ by 150, so the video is liked.
            if (firstClickTime > 0) {
                secondClickTime = System.currentTimeMillis();
                if (secondClickTime - firstClickTime < 200) {
                    //双击事件
                    clickPraise();
                    firstClickTime = 0;
                    isDoubleClick = true;
                    return;
                }
            }
            firstClickTime = System.currentTimeMillis();
            isDoubleClick = false;
            // The single-tap action waits 200 ms so that a double tap can cancel it. Taps during a
            // move animation are ignored; for 9:16, 1:1 and 3:4 videos a single tap shows or hides
            // the overlay and back button, while other ratios move the video between the top and
            // the middle.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstClickTime = 0;
                    if (isDoubleClick) {
                        return;
                    }
                    if (isRunning) {
                        return;
                    }
                    int ratio = MsUtils.getVideoRatio(controller.getmResult().getFlag());

                    // 9:16、1:1、3:4 视频单击时切换信息的显示
                    if (ratio == MsUtils.VideoRatio_9_16
                            || ratio == MsUtils.VideoRatio_1_1
                            || ratio == MsUtils.VideoRatio_3_4) {
                        // 单击回调
                        if (user_name_rl.getVisibility() == VISIBLE) {
                            video_back.setVisibility(GONE);
                            setMSViewVisibly(false);
                        } else {
                            video_back.setVisibility(VISIBLE);
                            setMSViewVisibly(true);
                        }
                        return;
                    }
                    if (isMiddle) {
                        execAnimaitonUp();
                    } else {
                        execAnimaitonMiddle();
                    }
                }
            }, 200);

        } else if (view.getId() == R.id.video_usericon || view.getId() == R.id.video_username) {
            if (isMiddle) return;
            if (controller.getmResult().getUserId().equals(UserInfo.getUser().getUserId())) {
                MinePageActivity.startActivity(mContext, controller.getmResult().getUserName(), controller
                        .getmResult().getUserId(), controller.getmResult().getUserPhotoUrl(), controller.getmResult()
                        .isEditor(), controller.getmResult().is_member(), controller.getmResult()
                        .is_company_member());
            } else {
                PersonalPageActivity.startActivity(mContext, controller.getmResult().getUserName(), controller
                                .getmResult().getUserId(), controller.getmResult().getUserPhotoUrl(),
                        controller.getmResult().isEditor(), controller.getmResult().is_member(),
                        controller.getmResult().is_company_member());
            }
        } else if (R.id.video_activity_des == view.getId()) {
            if (isMiddle) return;
            ActivityDTO activityDTO = controller.getmResult().getActivities().get(0);
            if (activityDTO != null) {
                if (activityDTO.getCategory() == 0) {
                    if (TextUtils.isEmpty(activityDTO.getUrl())) {
                        CommonActivityDetailActvity.startActivity(mContext, activityDTO.getId(), "", "", activityDTO.getName());
                    } else {
                        MSWebPageActivity.actionStart(mContext, activityDTO.getUrl());
                    }
                } else {
                    ParentActivityDetailActvity.startActivity(mContext, activityDTO.getId(), "", "", activityDTO.getName(), "", activityDTO.getEndTime());
                }
            }
        } else if (view.getId() == R.id.video_full_screen) {
            // The new state is passed first and stored after, because changeFullScreen works from
            // its argument.
            changeFullScreen(!isFullScreen, -1);
            isFullScreen = !isFullScreen;
        } else if (view.getId() == R.id.my_gift_total) {
            if (isMiddle) return;
            // The gift list opens only when the viewer is the video's author.
            if (UserInfo.getUser().getUserId().equals(result.getUserId())) {
                GiftListActivity.startActivity(mContext, controller.getAssetId(), controller.getmResult()
                        .getGiftCount());
            }
        } else if (view.getId() == R.id.video_getmusic_rl) {
            if (isMiddle) return;
            MusicActivity.startActivity(mContext,
                    controller.getDsfsContext(),
                    controller.getAssetId(),
                    controller.getmResult().getThumbnailFileUrl(),
                    controller.getmResult().getName(),
                    controller.getmResult().getUserId(),
                    controller.getmResult().isPraised());
        } else if (view.getId() == R.id.video_play_speed_tv) {
            setVideoPlaySpeed();
        } else if (view.getId() == R.id.ll_network) {
            // Retry after a no-network error: the bar is hidden and the detail request is sent
            // again, answered through onSuccess or onFail.
            ll_network.setVisibility(INVISIBLE);
            controller.getVideoDetail(controller.getAssetId());
        } else if (view.getId() == R.id.tmeplate_iv) {
            NewTemplateDTO newTemplateDTO;
            // Template lookup order: the local template store first, then the enterprise store
            // converted to a NewTemplateDTO, and when neither has the poster id, the template
            // preview list. The btn_click analytics event is sent afterwards in each case.
            newTemplateDTO = DBTemplatesFileHelper.getInstance().isHaveMaterialByID(result.getPoster_id() + "");
            if (newTemplateDTO != null) {
                MediaActivity.staticNewTemplateActivity(mContext, result.getPoster_id(), null, null, getRatio(newTemplateDTO), newTemplateDTO, newTemplateDTO.getTemplate_video_second(), false);
            } else {
                EnterpriseTemplateDTO enterpriseTemplateDTO = DBEnterpriseTemplateFileHelper.getInstance().isHaveMaterialByID(result.getPoster_id() + "");
                if (enterpriseTemplateDTO != null) {
                    NewTemplateDTO dto = changeToNewTemplate(enterpriseTemplateDTO);
                    MediaActivity.staticNewTemplateActivity(mContext, result.getPoster_id(), null, null, getRatio(dto), dto, dto.getTemplate_video_second(), false);
                } else {
                    TemplatePreShowListActivity.startTemplatePreShowActivity(mContext, result.getPoster_id(), 7);
                }
            }

            //模板跳转剪辑的上报
            Map<String, Object> map = new HashMap<>();
            map.put(AnalysysConfigUtils.btn_name, "剪同款");
            map.put(AnalysysConfigUtils.page_name, "视频播放页面");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
        }
    }

    private NewTemplateDTO changeToNewTemplate(EnterpriseTemplateDTO enterpriseTemplateDTO) {
        // Copies an enterprise template into the NewTemplateDTO shape that MediaActivity takes and
        // marks it with type 1. The aspect-ratio and version strings go through Integer.parseInt,
        // which throws NumberFormatException for a null or non-numeric value.
        NewTemplateDTO dto = new NewTemplateDTO();
        dto.setAuthor(enterpriseTemplateDTO.getAuthor());
        dto.setId(enterpriseTemplateDTO.getId());
        dto.setName(enterpriseTemplateDTO.getName());
        dto.setFile_size(enterpriseTemplateDTO.getPackage_size());
        dto.setZip_url(enterpriseTemplateDTO.getPackage_url());
        dto.setZip_md5(enterpriseTemplateDTO.getPackage_md5());
        dto.setImg_url(enterpriseTemplateDTO.getCover_url());
        dto.setSupported_aspect_ratio(Integer.parseInt(enterpriseTemplateDTO.getSupported_aspect_ratio()));
        dto.setTemplate_describe(enterpriseTemplateDTO.getDesc());
        dto.setTemplate_material_number(enterpriseTemplateDTO.getTemplate_material_number());
        dto.setTemplate_material_type(enterpriseTemplateDTO.getTemplate_material_type());
        dto.setTemplate_video_second(enterpriseTemplateDTO.getTemplate_video_second());
        dto.setVersion(Integer.parseInt(enterpriseTemplateDTO.getVersion()));
        dto.setType(1);
        dto.setMp4_url(enterpriseTemplateDTO.getDemo_video_url());
        dto.setTemplate_img_url(enterpriseTemplateDTO.getDemo_video_thumbnail_url());
        dto.setIsdel(enterpriseTemplateDTO.getIsdel());
        dto.setLocalUrl(enterpriseTemplateDTO.getLocalUrl());
        return dto;
    }

    private int getRatio(NewTemplateDTO newTemplateDTO) {
        // Picks the first supported ratio bit in the order 4, 2, 1 and falls back to 4. Example: 3
        // gives 2, 5 gives 4, and 0 gives 4.
        int supportedRatio = newTemplateDTO.getSupportedRatio();
        if ((supportedRatio & 4) != 0) {
            return 4;
        }
        if ((supportedRatio & 2) != 0) {
            return 2;
        }
        if ((supportedRatio & 1) != 0) {
            return 1;
        }
        return 4;
    }

    private void openShare() {
        // Uploads the comment DSFS action and opens the comment dialog with the current comment
        // count.
        DSFSController.getInstance().actionUpload(controller.getAssetId(), "commment", controller.getDsfsContext());
        CommentDialog.startForResult(mContext, controller.getAssetId(), controller.getmResult().getCommentNum());
    }

    /**
     * 速度调节
     */
    private void setVideoPlaySpeed() {
        //进入登录
        if (gotoLogin()) return;
        // Members cycle 1.0, 1.5, 2.0 and back to 1.0 without limit. Other users drop from 2.0 to
        // 1.0 freely, but each step up from 1.0 or 1.5 uses one trial from the video_speed_count
        // preference, which starts at 5. With no trial left the member prompt appears and playback
        // pauses through setViewPlay(mPosition, false); its cancel button resumes with
        // setViewPlay(mPosition, true). Example: with 5 trials, a tap at 1.0 switches to 1.5 and
        // stores 4.
        if (UserInfo.getUser().isLogin()) {
            if (UserInfo.getUser().isHasMember()) {
                //判断当前播放速度，播放速度有三个档，1.0x，1.5x，2.0x
                if (currentPalySpeed == 1.0f) {
                    currentPalySpeed = 1.5f;
                } else if (currentPalySpeed == 1.5) {
                    currentPalySpeed = 2.0f;
                } else {
                    currentPalySpeed = 1.0f;
                }
                //更新界面，显示档位
                videoPlaySpeedTV.setText(currentPalySpeed == 1f ? "倍速" : currentPalySpeed + "倍");
                //设置速度
                playMananger.setSpeed(currentPalySpeed);
                ToastUtil.showToast("已切换到" + currentPalySpeed + "倍速播放");
            } else {
                if (currentPalySpeed == 2.0f) {
                    currentPalySpeed = 1.0f;
                    videoPlaySpeedTV.setText(currentPalySpeed == 1f ? "倍速" : currentPalySpeed + "倍");
                    playMananger.setSpeed(currentPalySpeed);
                    ToastUtil.showToast("已切换到" + currentPalySpeed + "倍速播放");
                    return;
                } else if (currentPalySpeed == 1.0f) {
                    // 当前为1.0倍速，使用免费体验次数
                    int trySpeedCount = getTrySpeedCount();
                    if (trySpeedCount > 0) {
                        currentPalySpeed = 1.5f;
                        videoPlaySpeedTV.setText(currentPalySpeed == 1f ? "倍速" : currentPalySpeed + "倍");
                        playMananger.setSpeed(currentPalySpeed);
                        // The pre-decrement runs before the toast is built, so the message and the
                        // stored value both show the trials left.
                        ToastUtil.showToast("已切换到" + currentPalySpeed + "倍速播放，剩余" + (--trySpeedCount) + "次");
                        putTrySpeedCount(trySpeedCount);
                        return;
                    }
                } else if (currentPalySpeed == 1.5f) {
                    // 当前为1.5倍速，使用免费体验次数
                    int trySpeedCount = getTrySpeedCount();
                    if (trySpeedCount > 0) {
                        currentPalySpeed = 2.0f;
                        videoPlaySpeedTV.setText(currentPalySpeed == 1f ? "倍速" : currentPalySpeed + "倍");
                        playMananger.setSpeed(currentPalySpeed);
                        ToastUtil.showToast("已切换到" + currentPalySpeed + "倍速播放，剩余" + (--trySpeedCount) + "次");
                        putTrySpeedCount(trySpeedCount);
                        return;
                    }
                }
                // The prompt and its button listeners are created once and reused for later
                // prompts.
                if (buyMemberDialog == null) {
                    //提示开通会员
                    buyMemberDialog = new CommonDialogNew(getContext(), "倍速播放为会员专享特权，开通会员可无限次使用，立即开通会员？", "提示", true);
                    buyMemberDialog.setLeftMsg("取消");
                    buyMemberDialog.setLeftButtonOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buyMemberDialog.dismiss();
                            setViewPlay(mPosition, true);
                        }
                    });
                    buyMemberDialog.setRightMsg("开通会员");
                    buyMemberDialog.setRightButtonOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buyMemberDialog.dismiss();
                            MemberUtils.startVipActivity(getContext(), MemberUtils.VideoDetailView);
                        }
                    });
                }
                buyMemberDialog.show();
                buyMemberDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(AnalysysConfigUtils.mum0601, false);
                        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.mum06, map);
                    }
                });
                setViewPlay(mPosition, false);
            }
        }
    }

    /**
     * 收藏
     */
    private void clickCollect() {
        // Sends a collect request only when the video is not yet collected, answered through
        // colloctSuccess or colloctFail. For a collected video the tap only replays the collect
        // animation, so this control does not uncollect. The phone check here only shows a
        // reminder toast and does not hold back the request.
        if (!controller.getmResult().isCollected()) {
            DSFSController.getInstance().actionUpload(controller.getAssetId(), "collect", controller.getDsfsContext());
            controller.collectVideo();
            PhoneBindUtils.getInstance().getBindPhone(new IGetBindPhone() {
                @Override
                public void onSuccess(String phone) {
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showShort("为了您账号和作品的安全性，请绑定手机号码");
                    }
                }

                @Override
                public void onFail() {
                }
            });
        } else {
            showCollectAn();
        }
    }

    /**
     * Uploads the "like" DSFS action, opens the gift dialog with the numeric gift count
     * (non-numeric counts as 0) and the current gift list, and disables the tapped view until a
     * runnable posted to the UI thread enables it again, blocking a second tap in the meantime.
     */
    private void showGiftDialog(View view) {
        DSFSController.getInstance().actionUpload(controller.getAssetId(), "like", controller.getDsfsContext());
        view.setClickable(false);
        GiftDialog.startAcivity((Activity) getContext(), controller.getAssetId(), controller.getmResult().getUserId(),
                Integer.parseInt(!NumberUtils.isNumeric
                        (controller.getmResult().getGiftCount()) ? "0" : controller.getmResult()
                        .getGiftCount()), controller.getmResult().getGiftList());
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        });
    }

    private void showShareDialog() {
        DSFSController.getInstance().actionUpload(controller.getAssetId(), "share", controller.getDsfsContext());
        String vodeoDesc = controller.getmResult().getDesc();
        // An empty description, or one that starts with "#", is replaced by a fixed share text;
        // desc_empty below is still taken from the original description.
        if (TextUtils.isEmpty(vodeoDesc)) {
            vodeoDesc = "云美摄升级视频体验，高清创作有料你就来";
        } else {
            if (!TextUtils.isEmpty(vodeoDesc) && vodeoDesc.startsWith("#")) {
                vodeoDesc = "云美摄升级视频体验，高清创作有料你就来";
            }
        }
        // modelState is true when the viewer is the author; it and desc_empty are both passed to
        // ShareView.
        Boolean modelState = controller.getmResult().getUserId().equals(UserInfo.getUser().getUserId());
        boolean desc_empty = TextUtils.isEmpty(controller.getmResult().getDesc());
        ShareView.start(mContext, ShareContants.Black_Theme, true, vodeoDesc,
                "云美摄-自在创作，快乐分享！", controller.getmResult().getPublishUrl(),
                controller.getmResult().getThumbnailFileUrl(), true,
                controller.getmResult().getName(), controller.getmResult().getPhoto(),
                controller.getmResult().getUserId(), ShareToOther.VIDEO,
                controller.getAssetId(), modelState, vodeoDesc, desc_empty, 2, controller.getmResult().getFileUrl());
    }

    /**
     * Requires login. While a request is pending or the video is already liked it only replays the
     * like animation, so this path does not unlike. Otherwise it uploads the like action, marks
     * the request pending and asks the controller, which answers through praiseSuccess or
     * praiseFail.
     */
    private void clickPraise() {
        //进入登录
        if (gotoLogin()) return;
        if (isClickPraiseing || controller.getmResult().isPraised()) {
            showPraiseAn();
        } else {
            DSFSController.getInstance().actionUpload(controller.getAssetId(), "like", controller.getDsfsContext());
            isClickPraiseing = true;
            controller.praiseOption(controller.getAssetId(), controller.getmResult().isPraised());
        }
    }

    private void showCollectAn() {
        // Sets the collected image and fades it in from 0.1 to full alpha over 420 ms; fillAfter
        // keeps the end state once the animation stops.
        video_collect.setBackgroundResource(R.color.transparent);
        video_collect.setBackgroundResource(R.mipmap.details_collect_on);
        Animation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(420);
        animation.setFillAfter(true);
        video_collect.startAnimation(animation);
    }

    private void showPraiseAn() {
        // Same fade as showCollectAn, applied to the like button with the liked image.
        video_praise.setBackgroundResource(R.color.transparent);
        video_praise.setBackgroundResource(R.mipmap.details_like_on);
        Animation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(420);
        animation.setFillAfter(true);
        video_praise.startAnimation(animation);
    }

    @NonNull
    private void initDialog() {
        // The confirm button sends the report for this asset and closes the dialog; the other
        // button only closes it.
        dialog = new CommonDialog(mContext, AppConfig.getInstance().getResString(R.string
                .video_report_confirm), AppConfig.getInstance().getResString(R.string.video_report_title), true);
        dialog.setRightMsg(AppConfig.getInstance().getResString(R.string.video_report_title));
        dialog.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.reportVideo(controller.getAssetId());
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true after starting the login flow for a logged-out user, telling the caller to
     * stop, and false when the user is already logged in.
     */
    private boolean gotoLogin() {
        if (!(UserInfo.getUser().isLogin())) {
            AKeyToLoginManager.getInstance().startLogin(getContext());
            return true;
        }
        return false;
    }

    private void getBackPos() {
        // Waits 100 ms so the layout has run after binding before positions are read; both values
        // are window coordinates that onTouchEvent compares with getRawY.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] loaction = new int[2];
                video_back.getLocationInWindow(loaction);
                backBottom = loaction[1] + video_back.getHeight();

                video_gift.getLocationInWindow(loaction);
                video_giftTop = loaction[1];
            }
        }, 100);
    }

    /**
     * 最小误差
     */
    private int TouchSlop;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down touch between the back button's bottom and the gift button's top goes to default
        // handling; elsewhere the start point is recorded and the event consumed, so the matching
        // up event returns here. On up, a horizontal move longer than the touch slop decides: to
        // the left finishes the activity, to the right opens the author page. Example: slop 24,
        // down at x 500 and up at x 450 moves 50 left, so the activity finishes.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
            if (event.getRawY() > backBottom && event.getRawY() < video_giftTop) {
                return super.onTouchEvent(event);
            } else {
                previousY = event.getY();
                previousX = event.getX();
                return true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float curX = event.getX();

            int dx = (int) (curX - previousX);

            if (previousX - curX > TouchSlop) {
                Log.e("finishActivity", "onTouchEvent");
                finishActivity();
                return true;
            }
            if (dx > TouchSlop) {
                showPersonalPage();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Finishes the hosting activity unless the page is in full screen.
     */
    private void finishActivity() {
        if (!isFullScreen) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }

    private void showPersonalPage() {
        LogUtils.i("VideoDetailView====showPersonalPage==");
        // Does nothing in full screen or before data is bound. For the viewer's own video the own
        // page opens with the logged-in user's data; otherwise the author's personal page opens.
        if (!isFullScreen && result != null) {
            if (result.getUserId().equals(UserInfo.getUser().getUserId())) {
                MinePageActivity.startActivity(mContext, UserInfo.getUser().getUserInfo().userName,
                        UserInfo.getUser().getUserId(), UserInfo.getUser().getUserInfo().profilePhotoUrl,
                        UserInfo.getUser().getUserInfo().isCommonMember(), UserInfo.getUser().getUserInfo()
                                .isCompanyMember(), UserInfo.getUser().getUserInfo().is_editor());
            } else {
                PersonalPageActivity.startActivity(mContext, result.getUserId(), result.getUserName(),
                        result.getUserPhotoUrl());
            }
        }
    }

    /**
     * True from the start to the end of a move animation; read by the single-tap runnable and by
     * setplayerstart.
     */
    private boolean isRunning;

    /**
     * 视频从中间回到顶部
     */
    private void execAnimaitonUp() {

        // Moves the video back up and fades the overlay in; initAnim runs on first use.
        LogUtils.i("VideoDetailView====execAnimaitonUp==");
        if (animator_up == null) {
            initAnim();
        }

        animator_up.start();


    }

    /**
     * 视频从顶部移到中间
     */
    private void execAnimaitonMiddle() {
        // Moves the video down to the middle and fades the overlay out; isMiddle is set when it
        // ends.
        LogUtils.i("VideoDetailView====execAnimaitonMiddle==");

        if (animator_middle == null) {
            initAnim();
        }

        animator_middle.start();
    }

    /**
     * Switches this page in or out of full screen and posts a VideoFullScreenEvent with the new
     * state; nothing happens unless the context is a VideoDetailActivity. rotation picks the
     * landscape direction when entering, 270 meaning reverse landscape, and is not used when
     * leaving.
     */
    public void changeFullScreen(boolean isFullScreen, float rotation) {
        LogUtils.i("VideoDetailView====changeFullScreen==isFullScreen==" + isFullScreen + "==mRotation==" + rotation);
        if (mContext instanceof VideoDetailActivity) {
            VideoFullScreenEvent event = new VideoFullScreenEvent();
            if (!isFullScreen) {
                event.setFullScreen(false);

                //当前横屏则进行横转竖操作，否则不进行操作
                if (mContext != null && ((VideoDetailActivity) mContext).getRequestedOrientation() != ActivityInfo
                        .SCREEN_ORIENTATION_PORTRAIT) {
                    (((VideoDetailActivity) mContext)).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                (((VideoDetailActivity) mContext)).getWindow().clearFlags(WindowManager.LayoutParams
                        .FLAG_FULLSCREEN);
                // Leaving full screen re-runs setVideoParams to restore the normal layout and
                // ratio, restores the regular tap handler, shows the overlay and bottom bar, and
                // calls setScroll(true) on the pager.
                int ratio = setVideoParams(controller.getmResult());
                playMananger.setAspectRatio(ratio);

                video_detail_play_view.setOnClickListener(this);
                video_full_screen.setBackgroundResource(R.mipmap.player_enlarge);
                setMSViewVisibly(true);
                removeMsg();
                mViewPager.setScroll(true);
            } else {
                // Entering full screen hides the overlay, keeps the back button visible, and first
                // returns the video to the top if it was in the middle.
                event.setFullScreen(true);
                setMSViewVisibly(false);
                video_back.setVisibility(VISIBLE);
                video_full_screen.setBackgroundResource(R.mipmap.player_shrink);
                if (isMiddle) {
                    execAnimaitonUp();
                }
                // Width and height are swapped in the layout params for landscape. Example: width
                // 1080 needs height 1920; on an 1800 px tall screen with no supplement the height
                // becomes 1800 and the width 1800 * 9 / 16 = 1012, so the container is 1800 wide
                // and 1012 high.
                int width = DisplayMetricsUtils.getScreenWidth(mContext);
                int height = width * 16 / 9;
                if (height > DisplayMetricsUtils.getScreenHeight(mContext)) {
                    height = DisplayMetricsUtils.getScreenHeight(mContext);
                    height = height + getMiSupplementHeight(mContext);
                    width = height * 9 / 16;
                }
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParam.width = height;
                layoutParam.height = width;
                layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                video_detail_play_view.setLayoutParams(layoutParam);
                // In full screen a tap toggles play and pause directly instead of going through
                // the double-tap logic.
                video_detail_play_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (playMananger.isPlaying()) {
                            setplayerpause();
                        } else {
                            setplayerstart();
                        }
                    }
                });

                playMananger.setScaleType("fitXY");
                if (rotation != 270) {
                    if (mContext != null && ((VideoDetailActivity) mContext).getRequestedOrientation() !=
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        (((VideoDetailActivity) mContext)).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    if (mContext != null && ((VideoDetailActivity) mContext).getRequestedOrientation() !=
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        (((VideoDetailActivity) mContext)).setRequestedOrientation(ActivityInfo
                                .SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
                (((VideoDetailActivity) mContext)).getWindow().setFlags(WindowManager.LayoutParams
                        .FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // setScroll(false) is reversed by setScroll(true) when full screen is left.
                mViewPager.setScroll(false);
            }
            EventBus.getDefault().post(event);
        }

    }

//----------------------------------------------------播放器模块

    private boolean isPaused;

    /**
     * Starts playback for a user tap. The URL is loaded from the bound DTO when the player has
     * none yet, and start() is skipped while isPaused, which setViewPlay sets when the page was
     * told to pause. The music drawable starts unless a move animation is running, and touchAsset
     * is reported when touchAssetId has not been recorded yet.
     */
    private void setplayerstart() {
        video_bottom_pause.setBackgroundResource(R.mipmap.details_player_pause);
        video_play.setVisibility(View.GONE);

        if (playMananger.isURLEmpty() && result != null) {
            LogUtils.v("setplayerstart.setURL(result.getFileUrl())==" + result.getFileUrl());
            playMananger.setURL(result.getFileUrl());
            isStart = false;
        }
        LogUtils.v("setplayerstart==isPaused==" + isPaused);
        if (!isPaused) {
            playMananger.start();
        }
        LogUtils.v("setplayerstart==isRunning==" + isRunning);
        if (!isRunning) {
            videoGetMusic_ani.start();
        }

        String assetID = controller.getAssetId();
        if (TextUtils.isEmpty(touchAssetId) || (TextUtils.isEmpty(assetID) && !assetID.equals(touchAssetId))) {
            controller.touchAsset(controller.getAssetId(), 4, statistiScsDto);
            touchAssetId = assetID;
        }

    }

    /**
     * Starts playback when the pager selects this page. If it sets the URL it clears isStart;
     * otherwise isStart stays true so setViewData loads the URL when data arrives. It starts or
     * pauses according to isPaused. After 1 s it retries with setplayerstart unless onLoading or
     * onPlay has set fadeBack; fadeBack is only ever set to true in this class, so once one of
     * those callbacks has arrived, later retries do nothing.
     */
    private void setplayerstartNew() {
        video_bottom_pause.setBackgroundResource(R.mipmap.details_player_pause);
        video_play.setVisibility(View.GONE);
        if (playMananger.isURLEmpty() && result != null) {
            playMananger.setURL(result.getFileUrl());
            isStart = false;
        } else {
            isStart = true;
        }
        if (!isPaused) {
            playMananger.start();
        } else {
            playMananger.pause();
        }
        if (!videoGetMusic_ani.isRunning()) {
            videoGetMusic_ani.start();
        }
        // 一秒后仍未收到播放回调则重新开始播放
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!fadeBack) {
                    setplayerstart();
                }
            }
        }, 1000);
    }

    /**
     * Set by setplayerstartNew when it did not set the URL itself; setViewData then loads the URL
     * and clears the flag.
     */
    private boolean isStart;

    /**
     * Controller callback after a collect request succeeds: plays the animation, flips the
     * collected flag, adds one to the collect count, redraws the counter and posts the new counts
     * for list screens.
     */
    public void colloctSuccess() {
        LogUtils.i("VideoDetailView====colloctSuccess==");
        showCollectAn();
        controller.getmResult().setCollected(!controller.getmResult().isCollected());
        VideoDetailResDTO result = controller.getmResult();
        result.setCollected_users_count(result.getCollected_users_count() + 1);
        setCollect(result);
        controller.setResult(result);
        updateListUI();
    }

    /**
     * 更新动态界面显示数据
     */
    private void updateListUI() {
        // Posts an UpDateMyVideoUIEvent with this asset's current collect, comment, gift and like
        // counts so subscribers elsewhere can update their rows; a non-numeric gift count is sent
        // as 0.
        LogUtils.i("VideoDetailView====updateListUI==");
        UpDateMyVideoUIEvent event = new UpDateMyVideoUIEvent();
        event.assetId = controller.getAssetId();
        event.collectNum = controller.getmResult().getCollected_users_count();
        event.commentNum = controller.getmResult().getCommentNum();
        event.giftNum = Integer.parseInt(!NumberUtils
                .isNumeric
                        (controller.getmResult().getGiftCount()) ? "0" : controller.getmResult()
                .getGiftCount());
        event.praiseNum = controller.getmResult().getPraiseNum();
        EventBus.getDefault().post(event);
    }


    public void colloctFail(String errString) {
        LogUtils.i("VideoDetailView====errString==");
        ToastUtils.showLong(errString);
    }

    /**
     * Builds the bottom menu popup. video_down_ll exists only after this runs, which is why the
     * menu branch of onClick calls it before touching that view. The popup is focusable and
     * outside-touchable, so a touch outside closes it.
     */
    private void initPopWindow() {
        LogUtils.i("VideoDetailView====initPopWindow==");
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_report, null, false);
        video_down_ll = (LinearLayout) inflate.findViewById(R.id.video_down_ll);
        LinearLayout rfl = (LinearLayout) inflate.findViewById(R.id.video_report_ll);
        TextView cancel = (TextView) inflate.findViewById(R.id.video_report_cancel);

        video_down_ll.setOnClickListener(this);
        rfl.setOnClickListener(this);
        cancel.setOnClickListener(this);

        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * Controller callback after a like request. A response code of 2 means not liked; a negative
     * praiseNum means no count came back, so the local count goes up by one. Example: local 41
     * with praiseNum -1 becomes 42, while praiseNum 57 is used as is. The liked icon and animation
     * are shown and the pending flag is cleared.
     */
    public void praiseSuccess(int resPriaseNum, String smsNtf, int praiseNum) {
        LogUtils.i("VideoDetailView====praiseSuccess==");
        VideoDetailResDTO detailResDTO = controller.getmResult();
        controller.setResult(detailResDTO);
        boolean priased = resPriaseNum != 2;
        int praiseNumTemp = detailResDTO.getPraiseNum() + 1;
        detailResDTO.setPraiseNum(praiseNum < 0 ? praiseNumTemp : praiseNum);
        detailResDTO.setPraised(priased);
        setPriase(detailResDTO);

        video_praise.setBackgroundResource(R.mipmap.details_like_on);
        showPraiseAn();
        updateListUI();
        isClickPraiseing = false;
    }

    /**
     * Restores the unliked icon, shows the error and clears the pending flag so the user can try
     * again.
     */
    public void praiseFail(int priasePrease, String errString) {
        LogUtils.i("VideoDetailView====praiseFail==");
        video_praise.setBackgroundResource(R.mipmap.details_like);
        ToastUtil.showToast(mContext, errString);
        isClickPraiseing = false;
    }

    //----------------------------------------------------播放回调模块
    @Override
    public void onComplete() {
        // Playback reached the end: the play button and thumbnail come back, the bottom bar is
        // shown again, the share animation is stopped and reset, the music drawable stops, and the
        // completion flag for detach analytics is set.
        LogUtils.i("VideoDetailView====onComplete==");
        isPlayeComplete = true;
        video_play.setVisibility(View.VISIBLE);
        video_thumbnail.setVisibility(View.VISIBLE);
        removeMsg();
        removeAnMsg();
        video_bottom_pause.setBackgroundResource(R.mipmap.player_play_small);
        if (videoGetMusic_ani.isRunning()) {
            videoGetMusic_ani.stop();
        }
    }

    @Override
    public void onError() {
        // The error toast appears only for the page the pager is showing, with one message on a
        // WIFI network and another otherwise; the play button is shown again on either page.
        LogUtils.i("VideoDetailView====onError==");
        if (mViewPager.getCurrentItem() == mPosition) {
            new NvDeviceInfoUtils();
            if (NvDeviceInfoUtils.getActiveNetworkType().equals("WIFI")) {
                ToastUtils.showShort("播放失败");
            } else {
                ToastUtils.showShort("加载失败");
            }
        }
        video_play.setVisibility(View.VISIBLE);

        removeMsg();
        removeAnMsg();
        video_bottom_pause.setBackgroundResource(R.mipmap.player_play_small);
    }

    @Override
    public void onLoading() {
        // Marks that a player callback arrived, which stops the one-second retry in
        // setplayerstartNew.
        LogUtils.i("VideoDetailView====onLoading==");
        fadeBack = true;
    }

    @Override
    public void onPlay() {
        // The thumbnail is hidden and the video view shown when the thumbnail is still visible or
        // the player is playing. In full screen the bottom bar hides after 3 s; the share
        // animation is scheduled 10 s out once until removeAnMsg clears isVideoShare; and the
        // watch-video task is queued 3 s after each play.
        fadeBack = true;
        if (video_thumbnail.getVisibility() != View.GONE || playMananger.isPlaying()) {
            video_play.setVisibility(View.GONE);
            video_thumbnail.setVisibility(View.GONE);
            msvv_live.setVisibility(VISIBLE);
            video_bottom_pause.setBackgroundResource(R.mipmap.details_player_pause);
        }
        isPlayed = true;
        if (!videoGetMusic_ani.isRunning()) {
            videoGetMusic_ani.start();
        }
        if (isFullScreen) {
            handler.sendEmptyMessageDelayed(901, 3000);
        }
        if (!isVideoShare) {
            isVideoShare = true;
            handler.sendEmptyMessageDelayed(917, 10000);
        }
        // 观看视频记录
        handler.sendEmptyMessageDelayed(911, 3000);
    }

    /**
     * Becomes true on the first onLoading or onPlay and stays true; checked by the retry in
     * setplayerstartNew.
     */
    boolean fadeBack = false;

    //----------------------------------------------------activity 生命周期

    @Override
    protected void onDetachedFromWindow() {
        // While data is bound, sends the play01 event: the source label comes from the
        // VideoDetailFromWhere preference (1, 2, 15 or 18, 19, anything else), together with
        // whether playback was paused, whether it completed and the seek-derived play duration. It
        // then uploads the duration action, unregisters from EventBus, closes the member prompt
        // and destroys the player.
        LogUtils.i("VideoDetailView====onDetachedFromWindow==");
        super.onDetachedFromWindow();
        Map<String, Object> map = new HashMap<>();
        if (controller.getmResult() != null) {
            map.put(AnalysysConfigUtils.play0101, controller.getmResult().getDesc());
            map.put(AnalysysConfigUtils.ID, controller.getmResult().getUserId());
            int play_from_fullscreen = SharePreferencesUtil.getInstance().getInt("VideoDetailFromWhere", 0);
            if (play_from_fullscreen == 1) {
                map.put(AnalysysConfigUtils.play0102, "热门");
            } else if (play_from_fullscreen == 2) {
                map.put(AnalysysConfigUtils.play0102, "关注");
            } else if (play_from_fullscreen == 15 || play_from_fullscreen == 18) {
                map.put(AnalysysConfigUtils.play0102, "频道");
            } else if (play_from_fullscreen == 19) {
                map.put(AnalysysConfigUtils.play0102, "i剪辑师");
            } else {
                map.put(AnalysysConfigUtils.play0102, "其他");
            }
            map.put(AnalysysConfigUtils.play0103, !isPlayePaused);
            map.put(AnalysysConfigUtils.play0104, isPlayeComplete);
            map.put(AnalysysConfigUtils.play0105, play_duration);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.play01, map);
        }

        DSFSController.getInstance().actionUploadDuration(controller.getAssetId(), "duration",
                play_duration, duration_percentage, controller.getDsfsContext());
        EventBus.getDefault().unregister(this);
        if (buyMemberDialog != null && buyMemberDialog.isShowing()) {
            buyMemberDialog.dismiss();
        }
        playMananger.onDestroy();
        video_getmusic_rl.clearAnimation();
    }

    /**
     * Not a plain getter: in full screen it leaves full screen, flips the field and returns true;
     * otherwise it returns false. The back button uses it so the first press in full screen only
     * exits full screen.
     */
    public boolean isFullScreen() {
        if (isFullScreen) {
            changeFullScreen(!isFullScreen, -1);
            isFullScreen = !isFullScreen;
            return true;
        }
        return false;
    }

    //----------------------------------------------------播放器模块
    public void setViewPalyOut(final int position, final boolean isCheck) {
        // Public alias that forwards to setViewPlay.
        setViewPlay(position, isCheck);
    }

    /**
     * Called with the pager's selected position. isPaused becomes !isCheck first, so later start
     * calls respect it. For this page, a failed load asked to play shows its error: the no-network
     * message reveals the retry bar, others become a toast, with generic text when none was
     * stored. Otherwise playback starts at once when the Wi-Fi setting is on and the network is
     * WIFI; on other networks it resumes only if this page has played before. A different position
     * pauses this page and stops its music label loop.
     */
    public void setViewPlay(final int position, final boolean isCheck) {
        LogUtils.v("VideoDetailView====setViewPlay==position==" + position + "==mPosition==" + mPosition + "==isPlay==" + isCheck + "==isPaused==" + isPaused);
        isPaused = !isCheck;
        if (mPosition == position) {
            // 获取失败
            if (isCheck && controller.getDataFail()) {
                String toastMsg = controller.getErrorMsg();
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = "获取失败";
                }
                if ("无网络".equals(toastMsg)) {
                    ll_network.setVisibility(VISIBLE);
                } else {
                    ToastUtil.showToastNew(mContext, toastMsg);
                }
                return;
            }
            boolean getWifiSetting = SettingParamsUtils.getInstance().getWifiSetting();
            new NvDeviceInfoUtils();
            LogUtils.i("setplayerstartNew====getWifiSetting==" + getWifiSetting + "==getActiveNetworkType==" +
                    NvDeviceInfoUtils.getActiveNetworkType() + "==playMananger==" + playMananger);
            ll_network.setVisibility(GONE);
            if (SettingParamsUtils.getInstance().getWifiSetting() && NvDeviceInfoUtils.getActiveNetworkType().equals
                    ("WIFI") && playMananger != null) {
                if (isCheck) {
                    LogUtils.i("setplayerstartNew====");
                    setplayerstartNew();
                    String assetID = controller.getAssetId();
                    if (TextUtils.isEmpty(touchAssetId) || (TextUtils.isEmpty(assetID) && !assetID.equals
                            (touchAssetId))) {
                        DSFSController.getInstance().actionUpload(controller.getAssetId(), "detailPageShow",
                                controller.getDsfsContext());
                        controller.touchAsset(controller.getAssetId(), 4, statistiScsDto);
                        touchAssetId = assetID;
                    }
                } else {
                    LogUtils.i("setplayerstartNew22====");
                    setplayerpauseNew();
                }
            } else {
                LogUtils.i("setplayerstartNew33====");
                if (playMananger != null) {
                    if (isCheck) {
                        // On first display over a non-WIFI network nothing starts here; the user
                        // starts playback with the play button.
                        if (isPlayed) {
                            setplayerstartNew();
                        }

                        String assetID = controller.getAssetId();
                        if (TextUtils.isEmpty(touchAssetId) || (TextUtils.isEmpty(assetID) && !assetID.equals
                                (touchAssetId))) {
                            DSFSController.getInstance().actionUpload(controller.getAssetId(), "detailPageShow",
                                    controller.getDsfsContext());
                        }
                    } else {
                        LogUtils.i("setplayerstartNew44====");
                        setplayerpauseNew();
                    }

                }

            }
            startGetMusicTV();
        } else {
            LogUtils.i("setplayerstartNew55======playMananger==" + playMananger + "==playMananger==" + playMananger);
            stopGetMusicTV();
            if (playMananger != null) {
                isPlayePaused = true;
                setplayerpauseNew();
            }
        }
    }

    /**
     * User pause: records the paused flag for analytics, shows the bottom bar, stops the share
     * animation, pauses a playing player and its music drawable, and shows the play button.
     */
    private void setplayerpause() {
        LogUtils.i("VideoDetailView====setplayerpause==");
        isPlayePaused = true;
        removeMsg();
        removeAnMsg();
        video_bottom_pause.setBackgroundResource(R.mipmap.player_play_small);
        if (playMananger.isPlaying()) {
            playMananger.pause();
            if (videoGetMusic_ani.isRunning()) {
                videoGetMusic_ani.stop();
            }
        }

        video_play.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the bottom bar and drops any pending 901 message that would hide it.
     */
    private void removeMsg() {
        LogUtils.i("VideoDetailView====removeMsg==");
        video_bottom_rl.setVisibility(VISIBLE);
        handler.removeMessages(901);
    }


    /**
     * Ends the looping share animation if one exists, resets isVideoShare so the next onPlay
     * schedules it again, restores the plain share icon and drops any pending 917 message.
     */
    private void removeAnMsg() {
        if (animatorSet != null) {
            animatorSet.end();
        }
        isVideoShare = false;
        video_share.setBackgroundResource(R.mipmap.details_share);
        handler.removeMessages(917);
    }

    /**
     * Pauses when the pager moves away, and does nothing before data is bound. The video view is
     * hidden and the thumbnail shown; a playing or loading player is paused with onPauseNew and
     * its current position saved on the DTO with setCurrentTime.
     */
    private void setplayerpauseNew() {
        LogUtils.i("VideoDetailView====setplayerpauseNew====isPlaying()==" + playMananger.isPlaying() + "==isRunning()==" + videoGetMusic_ani.isRunning() + "==isLoadding()==" + playMananger.isLoadding()
                + "==result==" + result);
        if (result == null) return;
        msvv_live.setVisibility(INVISIBLE);
        removeMsg();
        removeAnMsg();
        video_bottom_pause.setBackgroundResource(R.mipmap.player_play_small);
        if (playMananger.isPlaying() || playMananger.isLoadding()) {
            playMananger.onPauseNew();
            if (videoGetMusic_ani.isRunning()) {
                videoGetMusic_ani.stop();
            }
            result.setCurrentTime(playMananger.getCurrentPosition());
        }

        video_play.setVisibility(View.VISIBLE);
        video_thumbnail.setVisibility(View.VISIBLE);
    }

    /**
     * Applies a new comment count when the position matches this page, updating the bound DTO, the
     * controller's DTO, the label and the list screens.
     */
    public void setCommentSuccess(int realNum, int position) {
        LogUtils.i("VideoDetailView====setCommentSuccess==num==" + realNum + "==position==" + position);
        if (mPosition == position) {
            result.setCommentNum(realNum);
            controller.getmResult().setCommentNum(realNum);
            setComment(realNum);
            updateListUI();
        }

    }

    /**
     * Same as setCommentSuccess for the like count, and it also switches to the liked icon.
     */
    public void setPraiseSuccess(int realNum, int position) {
        LogUtils.i("VideoDetailView====setPraiseSuccess==num==" + realNum + "==position==" + position);
        if (mPosition == position) {
            result.setPraiseNum(realNum);
            controller.getmResult().setPraiseNum(realNum);
            setPraiseCount(realNum);
            video_praise.setBackgroundResource(R.mipmap.details_like_on);
            updateListUI();
        }
    }

    /**
     * The looping pulse built at the end of startAnim; removeAnMsg ends it. It stays null until
     * the first share animation finishes its grow step.
     */
    private AnimatorSet animatorSet;

    /**
     * Shows or hides the overlay as a group. The template button follows the flag only for
     * template videos, and the music row only when audio_status is 1, otherwise staying hidden.
     * Showing reapplies the like icon. It reads result, so data has to be bound first.
     */
    private void setMSViewVisibly(boolean visibly) {
        LogUtils.i("VideoDetailView====setMSViewVisibly==isUp==" + visibly);
        int visible = visibly ? VISIBLE : GONE;
        rl_video_1.setVisibility(visible);
        video_des.setVisibility(visible);
        video_btns.setVisibility(visible);
        video_share.setVisibility(visible);
        if (result.getPoster_id() != 0) {
            video_getmusic_ll.setVisibility(GONE);
            tmeplate_iv.setVisibility(visible);
        } else {
            if (controller.getmResult().getAudio_status() == 1) {
                video_getmusic_ll.setVisibility(visible);
            } else {
                video_getmusic_ll.setVisibility(GONE);
            }
        }

        user_name_rl.setVisibility(visible);
        video_fun_more.setVisibility(visible);

        if (visibly) {
            setPriase(result);
        }

    }


    /**
     * Rotation event for this page. 9:16, 1:1 and 3:4 videos are excluded. 90 or 270 degrees
     * enters full screen, 270 in reverse landscape, and 0 or 180 leaves it; the isFullScreen
     * checks keep repeated events from running the switch again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FullScreenEvent event) {
        LogUtils.i("VideoDetailView====FullScreenEvent==" + event);
        if (mPosition != event.getPosition()) {
            return;
        }
        if (controller == null) {
            return;
        }
        VideoDetailResDTO result = controller.getmResult();
        if (result == null) return;
        int ratio = MsUtils.getVideoRatio(result.getFlag());
        // 9:16、1:1、3:4 视频不随旋转切换全屏
        if (ratio == MsUtils.VideoRatio_9_16
                || ratio == MsUtils.VideoRatio_1_1
                || ratio == MsUtils.VideoRatio_3_4) {
            return;
        }

        float mRotation = event.getmRotation();

        if (mRotation == 270.0f
                || mRotation == 90.0f) {
            if (isFullScreen) return;
            changeFullScreen(true, mRotation);
            isFullScreen = true;
        } else if (mRotation == 0f
                || mRotation == 180.0f) {
            if (!isFullScreen) return;
            changeFullScreen(false, -1);
            isFullScreen = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InterestedUserItem interestedUserItem) {
        LogUtils.i("VideoDetailView==onEvent==InterestedUserItem==" + interestedUserItem);
        // Keeps the follow button in step when another screen changes the relationship with this
        // video's author.
        VideoDetailResDTO result = controller.getmResult();
        if (result == null) return;
        if (interestedUserItem.getUser_id().equals(result.getUserId())) {
            result.setRelationship(interestedUserItem.getRelationship());
            setUserState(result);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent loginSuccessEvent) {
        LogUtils.i("VideoDetailView==onEvent==LoginSuccessEvent==" + loginSuccessEvent);
        // After login, hides the follow button when the newly logged-in user is the author.
        String userId = UserInfo.getUser().getUserId();
        if (userId != null && controller.getmResult() != null && userId.equals(controller.getmResult().getUserId())) {
            video_userstate.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareSuccessEvent shareSuccessEvent) {
        LogUtils.i("VideoDetailView==onEvent==ShareSuccessEvent==" + shareSuccessEvent);
        // Adds one to the share count locally when a share of this asset succeeds; it expects the
        // DTO to be loaded.
        if (!shareSuccessEvent.getVideoId().equals(controller.getAssetId())) return;
        VideoDetailResDTO result = controller.getmResult();
        int shareCount = result.getShare_count() + 1;
        result.setShare_count(shareCount);
        setShareCount(shareCount);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RelationshipEvent event) {
        // Same handling as callBack, for relationship changes reported through EventBus by other
        // screens.
        LogUtils.i("VideoDetailView==onEvent==RelationshipEvent==" + event);
        VideoDetailResDTO result = controller.getmResult();
        if (result == null) return;
        if (result.getUserId().equals(event.getUser_id())) {
            result.setfollow(event.getRelationship());
            controller.setResult(result);
            if (event.getRelationship() == 1) {
                video_userstate.setBackgroundResource(R.mipmap.pay_add_complete);
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        video_userstate.setVisibility(View.GONE);
                        changeViewWidthAnimatorStart(user_name_rl, user_name_rl.getWidth(), user_name_rl.getWidth() -
                                DensityUtils.dp2px(mContext, 28));
                    }
                }, 500);
            }
        }
    }

    public void onFail(String errorMsg, int fromType, int errorNo) {
        LogUtils.i("VideoDetailView====errorMsg==" + errorMsg + "onFail==errorNo==" + errorNo);
        // Controller callback for a failed detail load. Code 14 stores a deleted-video message,
        // 1000 keeps the server message, and -1 or a no-network message stores the no-network text
        // that setViewPlay turns into the retry bar; other codes leave the stored message
        // unchanged. The first-opened page then shows the error at once through setViewPlay.
        controller.setDataFail(true);
        // 视频已删除   网络错误
        if (14 == errorNo) {
            controller.setErrorMsg("该视频已删除");
        } else if (1000 == errorNo) {
            controller.setErrorMsg(errorMsg);
        } else if (-1 == errorNo || (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("无网络"))) {
            controller.setErrorMsg("无网络");
        }
        if (mFristPosition == mPosition) {
            setViewPlay(mPosition, true);
        }
    }

    /**
     * Sets which pager position plays or shows its error as soon as data arrives; see
     * mFristPosition.
     */
    public void setFristPosition(int mFristPosition) {
        this.mFristPosition = mFristPosition;
    }

    public void showOpenTypeView(String assetId, final int openType, final CommentItem item) {
        // Opens sharing (openType 1) or comments (openType 2) for this asset after 100 ms, if the
        // page is still the current one. A given comment item opens its dialog directly; otherwise
        // a click on the comment button goes through the login and phone checks. Other types and
        // other assets are ignored.
        LogUtils.i("VideoDetailView==showOpenTypeView==assetId==" + assetId + "==openType==" + openType);
        if (controller.getAssetId().equals(assetId)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mViewPager.getCurrentItem() != mPosition) return;
                    if (openType == 1) {
                        video_share.performClick();
                    } else if (openType == 2) {
                        if (item != null) {
                            CommentDialog.startForResult(mContext, assetId, 0, item);
                        } else {
                            video_comment_ll.performClick();
                        }
                    }
                }
            }, 100);
        }
    }

    public void dismissDialog() {
    }

    // 获取剩余的倍速体验次数，默认5次
    private int getTrySpeedCount() {
        return SharePreferencesUtil.getInstance().getInt("video_speed_count", 5);
    }

    private void putTrySpeedCount(int count) {
        SharePreferencesUtil.getInstance().putInt("video_speed_count", count);
    }

    /**
     * Animates a view's layout width from start to end over 300 ms by writing each value into its
     * LayoutParams; a null view or a negative width skips the animation.
     */
    public static void changeViewWidthAnimatorStart(View view, int viwStartWidth, int viewEndWidht) {
        //设置动画过渡效果
        if (view != null && viwStartWidth >= 0 && viewEndWidht >= 0) {
            ValueAnimator animator = ValueAnimator.ofInt(viwStartWidth, viewEndWidht);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = (Integer) valueAnimator.getAnimatedValue();
                    view.setLayoutParams(layoutParams);
                }
            });
            animator.setDuration(300);
            animator.start();
        }
    }

    private void startAnim(final View view) {
        LogUtils.i("VideoDetailView==startAnim==");
        // Plays the share-button hint while the VIDEO_SHARE_AN_ENABLE preference allows it. Up to
        // 10 distinct asset ids are stored; once 10 are stored the preference is switched off,
        // though the current run still plays. Example: the tenth new asset is added, the flag is
        // cleared, and the animation runs one last time.
        if (SharePreferencesUtil.getInstance().getBoolean("VIDEO_SHARE_AN_ENABLE", true)) {
            List<String> list = SharePreferencesUtil.getInstance().getList("VIDEO_SHARE_AN_COUNT", String.class);
            if (list.size() < 10 && !list.contains(controller.getAssetId())) {
                list.add(controller.getAssetId());
                SharePreferencesUtil.getInstance().putList("VIDEO_SHARE_AN_COUNT", list);
            }
            if (list.size() >= 10) {
                SharePreferencesUtil.getInstance().putBoolean("VIDEO_SHARE_AN_ENABLE", false);
            }
            //第一步先缩小
            ScaleAnimation shrink = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation
                            .RELATIVE_TO_SELF, 0.5f); // 图片缩放值
            // Step one shrinks the view to nothing in 300 ms around its centre; when it ends the
            // icon turns to the highlighted image and step two grows it back in 300 ms.
            shrink.setDuration(300);
            shrink.setFillAfter(true);
            shrink.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    video_share.setBackgroundResource(R.mipmap.details_share_green);
                    //第二步再放大
                    ScaleAnimation grow = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                            .RELATIVE_TO_SELF, 0.5f); // 图片缩放值
                    grow.setDuration(300);
                    grow.setFillAfter(true);
                    grow.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // After growing, an endless pulse scales X and Y together through 1,
                            // 1.05 and 0.9 on a decelerating curve; it is kept in animatorSet so
                            // removeAnMsg can end it.
                            animatorSet = new AnimatorSet();
                            //为动画添加效果1，缩放
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1f, 1.05f
                                    , 0.9f});
                            animator1.setRepeatCount(ValueAnimator.INFINITE);
                            //为动画添加效果2，缩放
                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1f, 1.05f
                                    , 0.9f});
                            animator2.setRepeatCount(ValueAnimator.INFINITE);

                            // The set's duration is applied to each child, so every pulse cycle
                            // takes 1200 ms.
                            animatorSet.setDuration(1200);
                            animatorSet.setInterpolator(new DecelerateInterpolator());
                            animatorSet.play(animator1).with(animator2); //两动画同时开始
                            animatorSet.start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    view.startAnimation(grow);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(shrink);
        }
    }
}
