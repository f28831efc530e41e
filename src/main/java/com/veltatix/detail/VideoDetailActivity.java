/*
 * Shows a vertically paged list of videos, one full-screen player per page, opened through the
 * static launch helpers that pack the video list, the current asset id and source details into
 * Intent extras. getIntentData, or onNewIntent for a reused instance, hands those extras to
 * VideoDetailLoadMoreController, whose list and first position then seed VideoAdapter and the
 * VerticalViewPager. Page changes and lifecycle callbacks tell the adapter which page to play or
 * pause, the next-to-last page triggers controller.loadMore, and new results come back through
 * OnSuccessLoadMore. A gravity listener posts full-screen events when the phone turns, and a
 * floating activity icon configured in shared preferences can be opened as a web page or closed
 * for good.
 */
package com.veltatix.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.comment.CommentItem;
import com.veltatix.detail.dto.DataStatistiScsDto;
import com.veltatix.detail.dto.FullScreenEvent;
import com.veltatix.event.ActivityIconCloseEvent;
import com.veltatix.event.VideoFullScreenEvent;
import com.veltatix.music.MusicActivity;
import com.veltatix.update.OperateItem;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.MSUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.view.VerticalViewPager;
import com.veltatix.widget.CommonDialogNew;
import com.veltatix.widget.MSWebPageActivity;

import java.io.Serializable;
import java.util.List;

import library.mv.com.mssdklibrary.SensorListener.MSGravitySensorEventListener;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's data callback, the gravity listener and the click listener itself, so
 * the adapter, the sensor listener and the icon views all call back into this one instance.
 */
public class VideoDetailActivity extends BaseAcivity implements IView, VideoAdapter.IGetViewData, MSGravitySensorEventListener.GravityListener, View.OnClickListener {

    /**
     * Intent extra keys shared by the launch helpers, getIntentData and onNewIntent; a key a
     * helper writes must match the one read there, or the reader silently gets its default (for
     * example -1 for position and fromWhere).
     */
    private static final String VIDEOIDS = "videoIds";
    private static final String ASSETID = "assetId";
    private static final String VIDEO_POSITION = "video_position";
    private static final String VIDEO_FROMWHERE = "video_fromwhere";
    private static final String VIDEO_REQ_ID = "video_req_id";
    private static final String VIDEO_REQ_PARAM = "video_req_param"; //请求的参数
    private static final String VIDEO_REQ_OBJECT = "video_req_object"; //请求接口
    private static final String VIDEO_CLICK_COMMENT = "video_click_comment"; //点击的评论
    private static final String ISTIP = "istip"; //提醒点击下翻动
    /**
     * Static reference to the live instance; onCreate finishes any earlier instance through it.
     */
    private static Activity mActivity;
    /**
     * Source codes passed as fromWhere and stored in the controller; in this class only 15, 17 and
     * 18 are tested, in initData, to decide whether statistiScsDto reaches the adapter.
     */
    public static final int HOME_HOT = 1;
    public static final int HOME_FOLLOW = 2;
    public static final int HOME_ACTIVITY = 3;
    public static final int HOME_COURSE = 4;
    public static final int HOME_SEARCH = 5;
    public static final int HOME_COLLECT = 6;
    public static final int CHANNEL_HOT = 7;//频道热门推荐
    public static final int CHANNEL_LASTEST = 8;//频道最新
    public static final int ACTIVITY_HOT = 9;//活动推荐
    public static final int ACTIVITY_LASTEST = 10;//活动最新
    public static final int CHANNEL_RECOMMEND = 15;//频道推荐
    public static final int USER_CHANNEL_TOP = 16;//用户个人频道排序
    public static final int CHANNEL_RANK_LIST = 17;//排行榜
    public static final int CHANNEL_RECOMMEND_NO_LOADMORE = 18;//频道推荐-无加载更多（动态或用户信息视频排序）

    public static final int VLOG_LIST = 14; //Vlog列表

    public static final int SEARCH_MAIN = 12; //搜索主界面
    public static final int HOME_MAIN = 13; //title选择主界面(直接跳到选中项)

    public static final int HOME_EDITOR = 19; //编辑推荐
    public static final int HOME_HOT_NEW = 20; //最热
    public static final int HOME_HOT_FOLLOW = 21; //关注
    public static final int HOME_HOT_LAST = 22;

    private static final String TYPE_ENTRANCE_OPEN = "type_entrance_open";
    /**
     * Entry types read from TYPE_ENTRANCE_OPEN; 0 is also the default when the extra is missing,
     * and it makes showOpenTypeView return without calling the adapter.
     */
    public static final int ENTRANCE_OPEN_TYPE_NORMAL = 0;
    public static final int ENTRANCE_OPEN_TYPE_SHARE = 1;
    public static final int ENTRANCE_OPEN_TYPE_COMMENTS = 2;
    private CommentItem commentItem;//点击的评论
    private int openType;//进入详情页的入口类型


    private OperateItem main_video_susp_box;
    private RelativeLayout activity_icon_rl;
    private ImageView activity_icon_iv;//活动动态icon
    private ImageButton activity_icon_close;//活动动态icon关闭

    /**
     * Page index tracked by the page-change listener while a swipe is in progress.
     */
    private int selectedIndex = 0;
    private VerticalViewPager mViewPager;
    private VideoDetailLoadMoreController controller;
    private String assetId;
    private MSGravitySensorEventListener msGravitySensorEventListener;
    /**
     * Set at the start of onDestroy; isValid reports its inverse.
     */
    private boolean isFinish = false;
    /**
     * Orientation last reported by callBack; it keeps the same full-screen event from being posted
     * on every sensor reading.
     */
    private boolean isFullScreen;
    private VideoAdapter mPagerAdapter;
    /**
     * One event object reused for every post; its rotation and position are overwritten before
     * each post.
     */
    private FullScreenEvent screenEvent = new FullScreenEvent();
    /**
     * Defaults to true whenever the extra is absent; finish reads it to decide whether to open the
     * start screen.
     */
    private boolean isStartApp = true;
    private boolean isTip;//是否是提醒过来
    private DataStatistiScsDto statistiScsDto;
    /**
     * Bound to the main looper, so the scroll-unlock runnables posted by reSetViewPagerScrollable
     * run on the UI thread; a message's arg1 is taken as the page index to play.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.i("VideoDetailActivity====handleMessage==" + msg);
            mPagerAdapter.setViewPlay(msg.arg1, true);
        }
    };

    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId,
                                     int fromWhere, String requestId) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        intent.putExtra(VIDEO_FROMWHERE, fromWhere);
        intent.putExtra(VIDEO_REQ_ID, requestId);
        context.startActivity(intent);

    }

    /**
     * 进入视频页面（评论触发）
     */
    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId, CommentItem commentItem) {
        // Comment entry: sets the open type to comments and passes the tapped comment, but no
        // fromWhere, so the controller receives -1.
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        intent.putExtra(TYPE_ENTRANCE_OPEN, ENTRANCE_OPEN_TYPE_COMMENTS);
        intent.putExtra(VIDEO_CLICK_COMMENT, commentItem);
        context.startActivity(intent);
    }

    /**
     * openType 0,可以自由滑动切换视频，1、视频分享、2评论
     */
    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId,
                                     int fromWhere, Serializable requestObject, int openType) {
        // Only this overload passes a request object; openType 0 opens normally, 1 and 2 make
        // showOpenTypeView hand the asset to the adapter.
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        intent.putExtra(VIDEO_FROMWHERE, fromWhere);
        intent.putExtra(VIDEO_REQ_OBJECT, requestObject);
        intent.putExtra(TYPE_ENTRANCE_OPEN, openType);
        context.startActivity(intent);
    }


    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId,
                                     int fromWhere, String requestId, String param) {
        // A null context returns without launching anything.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        intent.putExtra(VIDEO_FROMWHERE, fromWhere);
        intent.putExtra(VIDEO_REQ_ID, requestId);
        intent.putExtra(VIDEO_REQ_PARAM, param);
        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an Activity, such
        // as an application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从应用程序外
        context.startActivity(intent);
    }

    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId,
                                     int fromWhere, String requestId, String param, DataStatistiScsDto statistiScsDto) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        intent.putExtra(VIDEO_FROMWHERE, fromWhere);
        intent.putExtra(VIDEO_REQ_ID, requestId);
        intent.putExtra(VIDEO_REQ_PARAM, param);
        // The statistics extra uses a literal key, which must match the literal read in
        // getIntentData and onNewIntent.
        intent.putExtra("DataStatistiScsDto", statistiScsDto);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从应用程序外
        context.startActivity(intent);
    }


    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException;
     * finish sets RESULT_OK for the caller.
     */
    public static void startActivityForResult(Context context, List<IDetailReq> videoIds, String assetId, int requestCode) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Reuses the caller's Intent, so any extras it already holds are kept; setClass only retargets
     * it at this activity.
     */
    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId, Intent intent) {
        intent.setClass(context, VideoDetailActivity.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        context.startActivity(intent);
    }

    /**
     * Passing false keeps finish from opening the start screen when this is the app's last
     * activity.
     */
    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId, boolean isStartApp) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        intent.putExtra("isStartApp", isStartApp);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId,
                                     int fromWhere, DataStatistiScsDto statistiScsDto) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        intent.putExtra(VIDEO_FROMWHERE, fromWhere);
        intent.putExtra("DataStatistiScsDto", statistiScsDto);
        context.startActivity(intent);
    }


    /**
     * isTip turns on the first/last video toasts in the page listener's idle state.
     */
    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId, Intent intent, boolean isTip, int fromWhere) {
        intent.setClass(context, VideoDetailActivity.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        intent.putExtra(ISTIP, isTip);
        intent.putExtra(VIDEO_FROMWHERE, fromWhere);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("VideoDetailActivity==onCreate");
        // The identity check stops a recreated instance from finishing itself when the static
        // field still points at it.
        if (mActivity != null && mActivity != this) {
            mActivity.finish();
        }
        mActivity = this;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Uses mPagerAdapter, assetId and openType, so it needs initView to have already built the
        // adapter and read the extras.
        showOpenTypeView(assetId, openType, commentItem);
        EventBus.getDefault().register(this);
        SharePreferencesUtil.getInstance().putString("Music_Frist_In_Show", "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.i("VideoDetailActivity==onNewIntent");
        super.onNewIntent(intent);
        if (intent != null) {
            List<IDetailReq> videoIds = (List<IDetailReq>) intent.getSerializableExtra(VIDEOIDS);
            assetId = intent.getStringExtra(ASSETID);
            int position = intent.getIntExtra(VIDEO_POSITION, -1);
            int fromWhere = intent.getIntExtra(VIDEO_FROMWHERE, -1);
            isStartApp = intent.getBooleanExtra("isStartApp", true);
            String requestId = intent.getStringExtra(VIDEO_REQ_ID);
            String param = intent.getStringExtra(VIDEO_REQ_PARAM);
            Serializable requestObject = intent.getSerializableExtra(VIDEO_REQ_OBJECT);
            commentItem = (CommentItem) intent.getSerializableExtra(VIDEO_CLICK_COMMENT);
            statistiScsDto = (DataStatistiScsDto) intent.getSerializableExtra("DataStatistiScsDto");
            isTip = intent.getBooleanExtra(ISTIP, false);
            // The controller is updated first because the adapter and pager below read the video
            // list and first position back from it.
            controller.setParam(param);
            controller.setVideoReqId(requestId);
            controller.setFromWhere(fromWhere);
            controller.setCommentItem(commentItem);
            controller.setPosition(position);
            controller.setVideos(videoIds);
            controller.setAssetId(assetId);
            controller.setReqObject(requestObject);
            controller.setStatistiScsDto(statistiScsDto);
            mPagerAdapter.setVideoIds(controller.getVideoIds());
            // The pager moves to the first position before the adapter is told it, matching the
            // order used in initView.
            mViewPager.setCurrentItem(controller.getFristPosition());
            mPagerAdapter.setFristPosition(controller.getFristPosition());
            openType = intent.getIntExtra(TYPE_ENTRANCE_OPEN, ENTRANCE_OPEN_TYPE_NORMAL);
        }

    }

    /**
     * 展示打开方式
     *
     * @param assetId
     * @param openType
     */
    private void showOpenTypeView(String assetId, int openType, CommentItem commentItem) {
        LogUtils.i("VideoDetailActivity====showOpenTypeView====openType==" + openType);
        if (openType == ENTRANCE_OPEN_TYPE_NORMAL) {
            return;
        }
        mPagerAdapter.showOpenTypeView(assetId, openType, commentItem);
    }


    /**
     * 判断是否第一次进入，是第一次打开显示手势引导页
     * 只有当视频mVideoIds 数量大于 1 的时候才判断并显示提醒翻页面，小于 1 则不显示
     *
     * @return
     */
    private boolean isShowNewComeGuideView() {
        LogUtils.i("VideoDetailActivity==isShowNewComeGuideView");
        boolean IS_SHOW_GUIDE = MSSharePreference.getInstance().getBoolean("isShowNewComeDetail2", true);
        if (IS_SHOW_GUIDE) {//第一次打开显示 tip
            MSSharePreference.getInstance().saveBoolean("isShowNewComeDetail2", false);
        }
        return IS_SHOW_GUIDE;
    }

    @Override
    protected void onDestroy() {
        SharePreferencesUtil.getInstance().putBoolean("Music_Frist_In", false);
        isFinish = true;
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().unregister(this);
        // Only clears the static field if it still points here, so destroying an older instance
        // late does not wipe a newer instance's reference.
        if (mActivity == this) {
            mActivity = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Copies the launch extras into the controller without touching the adapter; initView calls it
     * first so the controller already holds the list and first position when the adapter is
     * created.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        LogUtils.i("VideoDetailActivity==getIntentData==intent==" + intent);
        if (intent != null) {
            List<IDetailReq> videoIds = (List<IDetailReq>) intent.getSerializableExtra(VIDEOIDS);
            assetId = intent.getStringExtra(ASSETID);
            int position = intent.getIntExtra(VIDEO_POSITION, -1);
            int fromWhere = intent.getIntExtra(VIDEO_FROMWHERE, -1);
            isStartApp = intent.getBooleanExtra("isStartApp", true);
            String requestId = intent.getStringExtra(VIDEO_REQ_ID);
            String param = intent.getStringExtra(VIDEO_REQ_PARAM);
            isTip = intent.getBooleanExtra(ISTIP, false);
            Serializable requestObject = intent.getSerializableExtra(VIDEO_REQ_OBJECT);
            commentItem = (CommentItem) intent.getSerializableExtra(VIDEO_CLICK_COMMENT);
            statistiScsDto = (DataStatistiScsDto) intent.getSerializableExtra("DataStatistiScsDto");
            controller.setReqObject(requestObject);
            controller.setParam(param);
            controller.setVideoReqId(requestId);
            controller.setFromWhere(fromWhere);
            controller.setCommentItem(commentItem);
            controller.setPosition(position);
            controller.setVideos(videoIds);
            controller.setAssetId(assetId);
            controller.setStatistiScsDto(statistiScsDto);
            openType = intent.getIntExtra(TYPE_ENTRANCE_OPEN, ENTRANCE_OPEN_TYPE_NORMAL);
        }
    }


    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void initView() {
        LogUtils.i("VideoDetailActivity==initView");
        getIntentData();
        mViewPager = findViewById(R.id.detail_view_pager);
        reSetViewPagerScrollable();
        activity_icon_rl = findViewById(R.id.activity_icon_rl);
        activity_icon_iv = findViewById(R.id.activity_icon_iv);
        activity_icon_close = findViewById(R.id.activity_icon_close);
        mPagerAdapter = new VideoAdapter(this);
        mPagerAdapter.setGetViewData(this);
        mPagerAdapter.setmVideoIds(controller.getVideoIds());
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.setViewPager(mViewPager);
        mViewPager.setCurrentItem(controller.getFristPosition());
        mPagerAdapter.setFristPosition(controller.getFristPosition());
        // Keeps three pages on each side of the current one alive, so nearby players are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        msGravitySensorEventListener = new MSGravitySensorEventListener(VideoDetailActivity.this);
        msGravitySensorEventListener.setGravityListener(VideoDetailActivity.this);
        // The guide check runs only for more than one video, so a single-video visit does not use
        // up the first-time flag; a null list skips it too.
        if (controller.getVideoIds() != null && controller.getVideoIds().size() > 1) {
            if (isShowNewComeGuideView()) {
                showFirstGuideView();
            }
        }
    }

    // 翻页后短时间内禁止再次滑动
    private void reSetViewPagerScrollable() {
        mViewPager.setScroll(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("VideoAdapter==11==setViewPlay==position==");
                mViewPager.setScroll(true);
            }
        }, 600);
    }


    /**
     * Inflates the swipe guide from its ViewStub and plays its frame animation until the first
     * touch.
     */
    private void showFirstGuideView() {
        LogUtils.i("VideoDetailActivity==showFirstGuideView");
        ViewStub guideStub = (ViewStub) findViewById(R.id.guide_detail_vs);
        guideStub.inflate();
        final RelativeLayout guideLayout = findViewById(R.id.guide_detail_rl);
        final ImageView guideIv = findViewById(R.id.iv_guide);
        guideIv.setBackgroundResource(R.drawable.detail_up_down_load);
        final AnimationDrawable rocketAnimation = (AnimationDrawable) guideIv.getBackground();
        guideLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                rocketAnimation.stop();
                guideStub.setVisibility(View.GONE);
                // Returning false leaves the touch unconsumed, so it still reaches other listeners
                // after the guide is hidden.
                return false;
            }
        });
        // Starting the animation is posted so it runs after the image view has been laid out
        // rather than during setup.
        guideIv.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("VideoDetailActivity==guideView");
                rocketAnimation.start();
            }
        });
    }

    /**
     * 根据重力感应判断横竖屏，状态变化时发送全屏事件
     */
    @Override
    public void callBack(float x, float y, float z) {
        // A large z reading means the phone lies close to flat, so the reading is ignored and the
        // current state stays.
        if (Math.abs(z) > 9) {
            return;
        }
        float absX = Math.abs(x);
        float absY = Math.abs(y);
        float movementAmplitude = 6;
        float movementVerticalAmplitude = 6;
        // Readings that pass neither threshold, such as x=5, y=4, change nothing, which keeps
        // small tilts from flipping the state back and forth.
        if (absX > absY && Math.abs(x) > movementAmplitude) {//被定义为横向
            if (isFullScreen) {
                return;
            }
            isFullScreen = true;
            screenEvent.setmRotation(x > 0 ? 90 : 270);
            if (mViewPager != null) {
                screenEvent.setPosition(mViewPager.getCurrentItem());
            }
            EventBus.getDefault().post(screenEvent);
        } else if (Math.abs(y) > movementVerticalAmplitude) {//被定义为竖向
            if (!isFullScreen) {
                return;
            }
            isFullScreen = false;
            screenEvent.setmRotation(y > 0 ? 0 : 180);
            if (mViewPager != null) {
                screenEvent.setPosition(mViewPager.getCurrentItem());
            }
            EventBus.getDefault().post(screenEvent);
        }
    }


    /**
     * Listener state: lastValue holds the previous pixel offset to tell scroll direction, starting
     * at -1 so the first reading counts as forward; the two flags record which half of the swipe
     * was reached last.
     */
    private int lastValue = -1;
    private boolean isSmallToBig = true;
    private boolean isBigToSmall = false;

    @Override
    public void initListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean mIsScrolled;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero offset means the page sits exactly in place, so direction and index are
                // not updated then.
                if (positionOffset != 0) {
                    selectedIndex = position;
                    setIndiactorView(positionOffset, lastValue < positionOffsetPixels);
                }
                lastValue = positionOffsetPixels;
            }

            // Moves the index one step when the offset first passes 0.5: from position 3 going
            // forward at 0.6 it becomes 4; the flags stop this from repeating until the offset
            // drops back to 0.5 or below.
            private void setIndiactorView(float positionOffset, boolean isForward) {
                if (positionOffset <= 0.5f) {
                    if (isSmallToBig == false) {
                        isSmallToBig = true;
                        isBigToSmall = false;
                    }
                } else {
                    if (isBigToSmall == false) {
                        isBigToSmall = true;
                        isSmallToBig = false;
                        selectedIndex = isForward ? ++selectedIndex : --selectedIndex;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.e("VideoDetailActivity====onPageSelected==position==" + position);
                reSetViewPagerScrollable();
                mPagerAdapter.setViewPlay(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Without isTip the method returns before mIsScrolled is updated, which is
                        // harmless because nothing else reads it.
                        if (!isTip) {
                            return;
                        }
                        if (!mIsScrolled) {
                            if ((mViewPager.getCurrentItem()) == 0) {
                                ToastUtils.showShort("已经是第一个视频");
                            } else if ((mViewPager.getCurrentItem()) == (controller.getVideoIds().size() - 1)) {
                                ToastUtils.showShort("已经是最后一个视频");
                            }
                        }
                        mIsScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        mIsScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        mIsScrolled = true;
                        break;
                }
            }
        });
        activity_icon_iv.setOnClickListener(VideoDetailActivity.this);
        activity_icon_close.setOnClickListener(VideoDetailActivity.this);
    }

    @Override
    public BaseController initController() {
        controller = new VideoDetailLoadMoreController(this);
        return controller;
    }

    @Override
    public void getViewData(int position) {
        if (mPagerAdapter.getCount() - 2 == position) {
            controller.loadMore();
        }
    }

    /**
     * Load-more result: the adapter and controller both get the new list, and notifyDataSetChanged
     * makes the pager reread the page count.
     */
    public void OnSuccessLoadMore(List<IDetailReq> videoIds) {
        mPagerAdapter.setmVideoIds(videoIds);
        controller.setVideos(videoIds);
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        if (isStartApp && ((PublicActivityLifeCycleCallback.isRunningActivity() == null)
                || ((PublicActivityLifeCycleCallback.getCreateActivitys().size() == 1
                && PublicActivityLifeCycleCallback.getCreateActivitys().get(0).getClass().getName().equals(getClass().getName()))))) {
            Intent intent = new Intent();
            try {
                // The start screen class is looked up by name; if it cannot be found the error is
                // printed and the screen still closes.
                intent.setClass(VideoDetailActivity.this, Class.forName("com.veltatix.start.StartActivityNew"));
                intent.putExtra("openApp", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        super.finish();
        // The exit animation is set right after super.finish so it applies to this close.
        overridePendingTransition(android.R.anim.fade_in, R.anim.video_bottom_finish);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPagerAdapter.isFullScreen(mViewPager.getCurrentItem())) {
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isValid() {
        return !isFinish;
    }

    @Override
    protected void onResume() {
        LogUtils.i("onResume==");
        super.onResume();
        mPagerAdapter.setViewPlay(mViewPager.getCurrentItem(), true);
        msGravitySensorEventListener.start();

        JGStatistical.onPageStart(this, getClass().getCanonicalName());
        MSUtils.notificationDialog(this);
        AnalysysConfigUtils.browse_page("视频播放页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("onPause==");
        mPagerAdapter.setViewPlay(mViewPager.getCurrentItem(), false);
        JGStatistical.onPageEnd(this, getClass().getCanonicalName());
        msGravitySensorEventListener.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1044) {
            int commentNum = data.getIntExtra("commmentNum", 0);
            mPagerAdapter.setCommentSuccess(commentNum, mViewPager.getCurrentItem());
        } else if (resultCode == RESULT_OK && requestCode == MusicActivity.req) {
            int praiseCount = data.getIntExtra(MusicActivity.PRAISE_COUNT, 0);
            mPagerAdapter.setPraiseSuccess(praiseCount, mViewPager.getCurrentItem());
        }
    }


    /**
     * One-time download tip: the flag is cleared only in the right button's handler, so a tip
     * closed any other way shows again next time.
     */
    public static void showTipsDialog(Context context) {
        if (SharePreferencesUtil.getInstance().getBoolean("frist_show_download_tip", true)) {
            if (context instanceof Activity) {
                // A finishing or destroyed Activity gets no dialog; a non-Activity context skips
                // this check.
                if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                    return;
                }
            }
            final CommonDialogNew tipsDialog = new CommonDialogNew(context, "请在“文件管理”>“视频”中找到下载的视频", "视频存放位置", true);
            tipsDialog.hideLeftBtn();
            tipsDialog.setRightMsg("我知道了");
            tipsDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePreferencesUtil.getInstance().putBoolean("frist_show_download_tip", false);
                    tipsDialog.dismiss();
                }
            });
            tipsDialog.show();
        }
    }

    @Override
    public void initData() {
        super.initData();
        boolean visilbe = SharePreferencesUtil.getInstance().getBoolean("main_video_susp_box", true);
        if (visilbe) {
            String dto = SharePreferencesUtil.getInstance().getString("main_video_susp_box_dto", "");
            // An empty stored item shows no icon. statistiScsDto is still handed to the
            // adapter below.
            if (!TextUtils.isEmpty(dto)) {
                main_video_susp_box = MSJsonUtils.getData(dto, OperateItem.class);
            }
            if (main_video_susp_box != null) {
                activity_icon_rl.setVisibility(View.VISIBLE);
                MSImageLoader.displayImage(main_video_susp_box.getImg_url(), activity_icon_iv, R.drawable.err_ea_round_bg_f2, 0);
            }
        }
        // Only channel recommend (15), recommend without load-more (18) and rank list (17) entries
        // pass statistiScsDto on, and only when one was sent.
        if (controller.getMfromWhere() == CHANNEL_RECOMMEND || controller.getMfromWhere() == CHANNEL_RECOMMEND_NO_LOADMORE || controller.getMfromWhere() == CHANNEL_RANK_LIST) {
            if (statistiScsDto != null) {
                mPagerAdapter.setStatistiScsDto(statistiScsDto);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_icon_close://活动动态icon关闭
                SharePreferencesUtil.getInstance().putBoolean("main_video_susp_box", false);
                activity_icon_rl.setVisibility(View.GONE);
                // Tells any EventBus subscribers that the icon was closed.
                EventBus.getDefault().post(new ActivityIconCloseEvent());

                break;
            case R.id.activity_icon_iv://跳转h5页面
                // Opens the web page only when an item was loaded and its link is not empty.
                if (main_video_susp_box != null && !TextUtils.isEmpty(main_video_susp_box.getLink_url())) {
                    MSWebPageActivity.actionStart(this, main_video_susp_box.getLink_url());
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoFullScreenEvent event) {
        boolean visilbe = SharePreferencesUtil.getInstance().getBoolean("main_video_susp_box", true);
        //活动icon已关闭则不处理
        if (!visilbe) {
            return;
        }
        if (event.isFullScreen()) {//全屏时隐藏活动icon
            activity_icon_rl.setVisibility(View.GONE);

        } else {
            activity_icon_rl.setVisibility(View.VISIBLE);
        }
    }
}
