/*
 * Shows a swipeable pager of videos built from a list of IDetailReq items passed in the launching
 * intent. The static startActivity helpers pack that list, the asset id, the source, the request
 * data and the open mode into intent extras. On launch or on a new intent those extras are read
 * into a load-more controller, whose video list and first position then seed the VideoAdapter and
 * the MSViewPager. Mid-scroll page changes call setViewPlay with false, and a page that stays
 * selected for 500 ms gets setViewPlay with true; reaching the second-to-last page triggers
 * loadMore. A gravity sensor callback flips a full-screen flag and posts one shared
 * FullScreenEvent over EventBus.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.ui.MSViewPager;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.comment.CommentItem;
import com.veltatix.detail.dto.FullScreenEvent;
import com.veltatix.music.MusicActivity;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.Serializable;
import java.util.List;

import library.mv.com.mssdklibrary.SensorListener.MSGravitySensorEventListener;

import org.greenrobot.eventbus.EventBus;

public class VideoDetailActivity_ extends BaseAcivity implements IView, VideoAdapter.IGetViewData, MSGravitySensorEventListener.GravityListener {

    //滑动过程中当前选中的位置
    private int selectedIndex = 0;
    /**
     * Records whether a landscape event was the last one posted, so callBack posts only once per
     * orientation change and not on every sensor reading.
     */
    private boolean isFullScreen;


    private VideoAdapter mPagerAdapter;

    /**
     * A single event object is reused for every post; its rotation and position are overwritten
     * just before each post.
     */
    private FullScreenEvent screenEvent = new FullScreenEvent();
    /**
     * Set to true in onDestroy; isValid returns its inverse.
     */
    private boolean isFinish = false;
    private MSViewPager mViewPager;
    /**
     * Created in initView, started in onResume and stopped in onPause, so readings arrive only
     * while the screen is in the foreground.
     */
    private MSGravitySensorEventListener msGravitySensorEventListener;
    private String assetId;
    /**
     * Source codes stored under VIDEO_FROMWHERE and forwarded through controller.setFromWhere;
     * getIntentData and onNewIntent read -1 when no source was put in the intent.
     */
    public static final int ACTIVITY_HOT = 9;
    public static final int ACTIVITY_LASTEST = 10;
    public static final int CHANNEL_HOT = 7;
    public static final int CHANNEL_LASTEST = 8;
    public static final int HOMEPAGER = 11;
    public static final int SEARCH_MAIN = 12;

    public static final int HOME_HOT = 1;//首页--热门
    public static final int HOME_FOLLOW = 2;//首页--关注
    public static final int HOME_ACTIVITY = 3;//首页--活动
    public static final int HOME_COURSE = 4;//首页--创作者学院
    public static final int HOME_SEARCH = 5;//首页--搜索视频列表
    public static final int HOME_COLLECT = 6;//首页--收藏
    public static final int HOME_MAIN = 13;
    /**
     * Intent extra keys; the launch helpers, getIntentData and onNewIntent must all use the same
     * keys for values to round-trip.
     */
    private static final String VIDEOIDS = "videoIds";
    private static final String ASSETID = "assetId";
    private static final String VIDEO_POSITION = "video_position";
    private static final String VIDEO_FROMWHERE = "video_fromwhere";
    private static final String VIDEO_REQ_ID = "video_req_id";
    private static final String VIDEO_REQ_PARAM = "video_req_param";
    private static final String VIDEO_REQ_OBJECT = "video_req_object";
    private static final String VIDEO_CLICK_COMMENT = "video_click_comment";
    private VideoDetailLoadMoreController controller;

    /**
     * The most recently created instance; onCreate finishes any other instance held here, so at
     * most one detail screen stays open.
     */
    private static Activity mActivity;
    private static final String TYPE_ENTRANCE_OPEN = "type_entrance_open";
    /**
     * Open modes stored under TYPE_ENTRANCE_OPEN; NORMAL is the default when the extra is absent,
     * and it makes showOpenTypeView return without touching the adapter.
     */
    public static final int ENTRANCE_OPEN_TYPE_NORMAL = 0;
    public static final int ENTRANCE_OPEN_TYPE_SHARE = 1;
    public static final int ENTRANCE_OPEN_TYPE_COMMENTS = 2;
    private int openType;
    private CommentItem commentItem;

    /**
     * When true, reaching the first or last page shows a toast; it stays false when the ISTIP
     * extra is absent.
     */
    private boolean isTip;
    private static final String ISTIP = "istip";


    /*
      @param videoIds 视频id集合
      @param i  来源：
        CHANNEL_HOT：频道热门
        CHANNEL_LASTEST：频道最新
        ACTIVITY_HOT：活动热门
        ACTIVITY_LASTEST：活动最新
        HOMEPAGER：首页：
        SEARCH_MAIN：搜索主页：
      @param reqId 点击item的唯一id
      */
    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId,
                                     int i, String reqId) {
        // Sets the source and request id but no open type, so the screen reads back
        // ENTRANCE_OPEN_TYPE_NORMAL.
        Intent intent = new Intent(context, VideoDetailActivity_.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        intent.putExtra(VIDEO_FROMWHERE, i);
        intent.putExtra(VIDEO_REQ_ID, reqId);
        context.startActivity(intent);
    }



    public static void startActivity(Context context, List<IDetailReq> videoIds,
                                     String assetId, CommentItem commentItem) {
        // Opens in comments mode and carries the tapped CommentItem; no source is set, so
        // fromWhere reads back as -1.
        Intent intent = new Intent(context, VideoDetailActivity_.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        intent.putExtra(TYPE_ENTRANCE_OPEN, ENTRANCE_OPEN_TYPE_COMMENTS);
        intent.putExtra(VIDEO_CLICK_COMMENT, commentItem);
        context.startActivity(intent);
    }

    /*
     @param videoIds 视频id集合
     @param fromWhere  来源：
       CHANNEL_HOT：频道热门
       CHANNEL_LASTEST：频道最新
       ACTIVITY_HOT：活动热门
       ACTIVITY_LASTEST：活动最新
       HOMEPAGER：首页：
       SEARCH_MAIN：搜索主页：
     @param openType 打开方式
     */
    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId,
                                     int fromWhere, Serializable id, int openType) {
        Intent intent = new Intent(context, VideoDetailActivity_.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        intent.putExtra(VIDEO_FROMWHERE, fromWhere);
        intent.putExtra(VIDEO_REQ_OBJECT, id);
        intent.putExtra(TYPE_ENTRANCE_OPEN, openType);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId,
                                     int fromWhere, String reqId, String param) {
        // The only helper that returns early on a null context; FLAG_ACTIVITY_NEW_TASK lets it
        // start from a context that is not an Activity.
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, VideoDetailActivity_.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        intent.putExtra(VIDEO_FROMWHERE, fromWhere);
        intent.putExtra(VIDEO_REQ_ID, reqId);
        intent.putExtra(VIDEO_REQ_PARAM, param);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Context context, List<IDetailReq> videoIds, String assetId,  int req) {
        // The context is cast to Activity, so callers must pass one; the caller gets the req code
        // back in onActivityResult, with RESULT_OK from finish.
        Intent intent = new Intent(context, VideoDetailActivity_.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        ((Activity)context).startActivityForResult(intent, req);
    }

    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId, Intent intent) {
        // Reuses the caller's intent, so any extras it already holds, such as the source or open
        // type, are kept while its target is switched to this class.
        intent.setClass(context, VideoDetailActivity_.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        context.startActivity(intent);
    }

    /**
     * @param isTip 滑到第一个或最后一个视频时是否toast提示
     */
    public static void startActivity(Context context, List<IDetailReq> videoIds, String assetId, Intent intent, boolean isTip) {
        intent.setClass(context, VideoDetailActivity_.class);
        intent.putExtra(VIDEOIDS, (Serializable) videoIds);
        intent.putExtra(ASSETID, assetId);
        intent.putExtra(ISTIP, isTip);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous instance is finished before this one is stored, which keeps a single detail
        // screen open across launches.
        if(mActivity != null && mActivity != this) {
            mActivity.finish();
        }
        mActivity = this;
        super.onCreate(savedInstanceState);
        // Keeps the display awake while videos play; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Needs assetId, openType, commentItem and mPagerAdapter to be filled from the intent
        // already; in NORMAL mode nothing happens.
        showOpenTypeView(assetId, openType, commentItem);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Re-reads the same extras that getIntentData reads, rebuilds the adapter's list, and
            // moves the pager to the controller's first position.
            List<IDetailReq> videoIds = (List<IDetailReq>) intent.getSerializableExtra(VIDEOIDS);
            assetId = intent.getStringExtra(ASSETID);
            // Missing extras fall back to -1 for both position and source.
            int position = intent.getIntExtra(VIDEO_POSITION, -1);
            int fromWhere = intent.getIntExtra(VIDEO_FROMWHERE, -1);
            String reqId = intent.getStringExtra(VIDEO_REQ_ID);
            String param = intent.getStringExtra(VIDEO_REQ_PARAM);
            Serializable id = intent.getSerializableExtra(VIDEO_REQ_OBJECT);
            commentItem = (CommentItem) intent.getSerializableExtra(VIDEO_CLICK_COMMENT);
            isTip = intent.getBooleanExtra(ISTIP, false);
            controller.setParam(param);
            controller.setVideoReqId(reqId);
            controller.setFromWhere(fromWhere);
            controller.setCommentItem(commentItem);

            controller.setPosition(position);
            controller.setVideos(videoIds);
            controller.setAssetId(assetId);

            controller.setReqObject(id);
            // The adapter gets the controller's list before the pager is moved, so the new first
            // position refers to the new list.
            mPagerAdapter.setVideoIds(controller.getVideoIds());

            mViewPager.setCurrentItem(controller.getFristPosition());
            mPagerAdapter.setFristPosition(controller.getFristPosition());
            // openType is refreshed only after the pager has moved; showOpenTypeView is not called
            // from this method.
            openType = intent.getIntExtra(TYPE_ENTRANCE_OPEN, ENTRANCE_OPEN_TYPE_NORMAL);
        }
    }

    private void showOpenTypeView(String assetId, int openType, CommentItem commentItem) {
        if (openType == ENTRANCE_OPEN_TYPE_NORMAL) {
            return;
        }
        mPagerAdapter.showOpenTypeView(assetId, openType, commentItem);
    }

    private boolean isShowNewComeGuideView(){
        // Returns true only when the stored flag is absent or still true, and writes false at the
        // same time, so the guide appears once per stored preferences.
        boolean first = MSSharePreference.getInstance().getBoolean("isShowNewComeDetail", true);
        if(first) {
            MSSharePreference.getInstance().saveBoolean("isShowNewComeDetail", false);
        }
        return first;

    }

    @Override
    protected void onDestroy() {
        // Resets the Music_Frist_In preference each time this screen is destroyed.
        SharePreferencesUtil.getInstance().putBoolean("Music_Frist_In", false);
        // From here on isValid returns false.
        isFinish = true;
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clears the static reference only if it still points here, because a newer instance may
        // already have replaced it in its own onCreate.
        if (mActivity == this) {
            mActivity = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private static final String TYPE_DOWNLOAD_TIP = "frist_show_download_tip";

    /**
     * Copies the launch extras into the controller; this must run before the adapter is built,
     * because the adapter reads the controller's video list and first position.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if(intent != null) {
            List<IDetailReq> videoIds = (List<IDetailReq>) intent.getSerializableExtra(VIDEOIDS);
            assetId = intent.getStringExtra(ASSETID);
            int position = intent.getIntExtra(VIDEO_POSITION, -1);
            int fromWhere = intent.getIntExtra(VIDEO_FROMWHERE, -1);
            String reqId = intent.getStringExtra(VIDEO_REQ_ID);
            String param = intent.getStringExtra(VIDEO_REQ_PARAM);
            isTip = intent.getBooleanExtra(ISTIP, false);
            Serializable id = intent.getSerializableExtra(VIDEO_REQ_OBJECT);
            commentItem = (CommentItem) intent.getSerializableExtra(VIDEO_CLICK_COMMENT);
            controller.setReqObject(id);
            controller.setParam(param);
            controller.setVideoReqId(reqId);
            controller.setFromWhere(fromWhere);
            controller.setCommentItem(commentItem);

            controller.setPosition(position);
            controller.setVideos(videoIds);
            controller.setAssetId(assetId);
            // Falls back to ENTRANCE_OPEN_TYPE_NORMAL when the intent has no open type.
            openType = intent.getIntExtra(TYPE_ENTRANCE_OPEN, ENTRANCE_OPEN_TYPE_NORMAL);
        }
    }



    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void initView() {

        // Intent data goes into the controller first, since the adapter and the pager below read
        // its list and first position.
        getIntentData();


        mViewPager = (MSViewPager) findViewById(R.id.detail_view_pager);
        mPagerAdapter = new VideoAdapter(this);
        mPagerAdapter.setGetViewData(this);
        mPagerAdapter.setmVideoIds(controller.getVideoIds());
        mViewPager.setAdapter(mPagerAdapter);
        // The adapter is given the pager so it can work with the pager's pages.
        mPagerAdapter.setViewPager(mViewPager);
        mViewPager.setCurrentItem(controller.getFristPosition());
        mPagerAdapter.setFristPosition(controller.getFristPosition());
        //初始化监听
        final RelativeLayout guide_detail_rl = (RelativeLayout) findViewById(R.id.guide_detail_rl);
        // The listener is only created here; it starts producing callbacks once onResume calls
        // start.
        msGravitySensorEventListener = new MSGravitySensorEventListener(this);
        msGravitySensorEventListener.setGravityListener(this);


        // The guide needs at least two videos, and short-circuit evaluation means
        // isShowNewComeGuideView, which clears its flag, is only asked when the list qualifies.
        if(controller.getVideoIds() != null && controller.getVideoIds().size() > 1 && isShowNewComeGuideView()) {
            ImageView iv_guide = (ImageView) findViewById(R.id.iv_guide);
            iv_guide.setBackgroundResource(R.drawable.left_right_load);
            final AnimationDrawable rocketAnimation = (AnimationDrawable) iv_guide.getBackground();
            guide_detail_rl.setVisibility(View.VISIBLE);
            // Any touch stops the animation and hides the overlay; returning false leaves the
            // touch event unconsumed.
            guide_detail_rl.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    rocketAnimation.stop();
                    guide_detail_rl.setVisibility(View.GONE);
                    return false;
                }
            });
            // Starting the animation through post delays it until the view's message queue runs,
            // so it does not start during view setup.
            iv_guide.post(new Runnable() {
                @Override
                public void run() {
                    rocketAnimation.start();
                }
            });
        }


    }



    @Override
    public void callBack(float x, float y, float z) {
        //平放时不处理
        if(Math.abs(z) > 9) {
            return;
        }
        if(Math.abs(x) > Math.abs(y)) {
            //左右翻转
            if(Math.abs(x) > 6) {
                if(isFullScreen) {
                   return;
                }
                isFullScreen = true;
                // Positive x maps to 90 and negative x to 270; the current page index goes with
                // the event.
                screenEvent.setmRotation((x > 0) ? 90 : 270);
                if(mViewPager != null) {
                    screenEvent.setPosition(mViewPager.getCurrentItem());
                }
                EventBus.getDefault().post(screenEvent);
            }
        } else {
            //上下翻转
            if(Math.abs(y) > 6) {
                if(!isFullScreen) {
                    return;
                }
                isFullScreen = false;
                // Positive y maps to 0 and negative y to 180, the portrait rotations.
                screenEvent.setmRotation((y > 0) ? 0 : 180);

                if(mViewPager != null) {
                    screenEvent.setPosition(mViewPager.getCurrentItem());
                }
                EventBus.getDefault().post(screenEvent);
            }
        }
    }

    @Override
    public void initListener() {
        //滑动监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set to false when dragging starts and to true when settling starts; if idle is
            // reached while it is still false, the drag ended without the page moving.
            private boolean mIsScrolled;

            // The previous positionOffsetPixels value; a larger current value means the drag moves
            // forward.
            private int lastValue = -1;

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // A zero offset means a page is fully settled, so selectedIndex only changes
                // mid-scroll, while lastValue is still updated on every call.
                if (positionOffset != 0) {
                    selectedIndex = position;
                    setIndiactorView(positionOffset, lastValue < positionOffsetPixels);

                }
                lastValue = positionOffsetPixels;
            }

            // Together the two flags form a latch, so setViewPlay fires once each time the offset
            // crosses 0.5 in either direction and not on every scroll frame.
            private boolean isSmallToBig = true;
            private boolean isBigToSmall = false;

            // Example: moving forward from page 2, position is 2; an offset of 0.3 does nothing
            // while isSmallToBig is true, then 0.6 sets isBigToSmall, raises selectedIndex to 3
            // and calls setViewPlay(3, false). Dropping back below 0.5 calls setViewPlay with the
            // index reset to 2.
            private void setIndiactorView(float offset, boolean isForward) {
                if (offset <= 0.5f && !isSmallToBig) {
                    isSmallToBig = true;
                    isBigToSmall = false;
                    mPagerAdapter.setViewPlay(selectedIndex, false);
                } else if (offset > 0.5f && !isBigToSmall) {
                    isBigToSmall = true;
                    isSmallToBig = false;
                    if (isForward) {
                        selectedIndex++;
                    } else {
                        selectedIndex--;
                    }
                    mPagerAdapter.setViewPlay(selectedIndex, false);
                }
            }

            public void onPageSelected(int position) {
                // A debounce: each selection removes the pending message, and since obtain leaves
                // what at 0, removeMessages(0) drops every earlier one, so only a page held for
                // 500 ms is played.
                Message msg = Message.obtain();
                msg.arg1 = position;
                mHandler.removeMessages(0);
                mHandler.sendMessageDelayed(msg, 500);
            }

            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        mIsScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        mIsScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Edge toasts appear only when the caller passed isTip as true.
                        if(!isTip) {
                            return;
                        }
                        if (!mIsScrolled) {
                            if (mViewPager.getCurrentItem() == 0) {
                                ToastUtils.showShort(
                                        "已经是第一个视频");
                            } else if (mViewPager.getCurrentItem() == controller.getVideoIds().size() - 1) {
                                ToastUtils.showShort(
                                        "已经是最后一个视频");
                            }
                        }
                        mIsScrolled = true;
                        break;
                }
            }
        });
    }

    /**
     * Runs on the main looper because setViewPlay touches views; arg1 carries the page index.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mPagerAdapter.setViewPlay(msg.arg1, true);
        }
    };

    @Override
    public BaseController initController() {
        controller = null;

        return controller;
    }

    @Override
    public void getViewData(int currentPos) {
        // The adapter calls this through the IGetViewData hook registered in initView; with 10
        // pages, reaching position 8 calls loadMore.
        if((mPagerAdapter.getCount() - 2) == currentPos){

            controller.loadMore();
        }
    }

    public void OnSuccessLoadMore(List<IDetailReq> videoIds) {
        // The same list goes to the adapter and to the controller, so the adapter count used for
        // loadMore and the controller size used for the last-page toast agree.
        mPagerAdapter.setmVideoIds(videoIds);
        controller.setVideos(videoIds);
        mPagerAdapter.notifyDataSetChanged();
    }


    @Override
    public void finish() {
        // Every finish sets RESULT_OK, so startActivityForResult callers always receive OK.
        setResult(Activity.RESULT_OK);
        // When no activity is running, or this class is the only created activity, the start
        // activity is launched with openApp=true before finishing; it is loaded by name, and a
        // failed lookup is only logged.
        if(PublicActivityLifeCycleCallback.isRunningActivity() == null || (
                PublicActivityLifeCycleCallback.getCreateActivitys().size() == 1
                        && PublicActivityLifeCycleCallback.getCreateActivitys().get(0)
                        .getClass().getName().equals(getClass().getName()))){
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
        // Applied right after finish so the exit uses a fade-in together with the bottom-finish
        // animation.
        overridePendingTransition(android.R.anim.fade_in, R.anim.video_bottom_finish);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back is consumed while the current page is full screen; otherwise the screen
            // finishes and the key still goes to super.
            if(mPagerAdapter.isFullScreen(mViewPager.getCurrentItem())){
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
        super.onResume();

        // Starts playback of the current page on resume; onPause mirrors this with false, and the
        // sensor listener follows the same start and stop pairing.
        mPagerAdapter.setViewPlay(mViewPager.getCurrentItem(), true);
        JGStatistical.onPageStart(this, this.getClass().getCanonicalName());
        msGravitySensorEventListener.start();
    }

    @Override
    protected void onPause() {
        super.onPause();


        mPagerAdapter.setViewPlay(mViewPager.getCurrentItem(), false);
        JGStatistical.onPageEnd(this, this.getClass().getCanonicalName());
        msGravitySensorEventListener.stop();
    }

    /*评论回调,点赞回调*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1044 returns commmentNum, which defaults to 0, and the MusicActivity request
        // returns a praise count; each is applied to the current page.
        if (resultCode == RESULT_OK && requestCode == 1044) {
            int commmentNum = data.getIntExtra("commmentNum", 0);
            mPagerAdapter.setCommentSuccess(commmentNum,mViewPager.getCurrentItem());
        }else if(resultCode == RESULT_OK && requestCode == MusicActivity.req){
            int count = data.getIntExtra(MusicActivity.PRAISE_COUNT, 0);
            mPagerAdapter.setPraiseSuccess(count,mViewPager.getCurrentItem());
        }
    }



    public static void showTipsDialog(Context context) {
        // The dialog keeps appearing until the right button stores false under TYPE_DOWNLOAD_TIP;
        // closing it any other way leaves the flag set to true.
        boolean spacevContent = SharePreferencesUtil.getInstance().getBoolean(TYPE_DOWNLOAD_TIP, true);
        if(spacevContent) {
            // Skips showing when the activity is finishing or destroyed, so no dialog is attached
            // to a dead window.
            if(context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                return;
            }
            final CommonDialogNew tipsDialog = new CommonDialogNew(context, "请在“文件管理”>“视频”中找到" +
                    "下载的视频", "视频存放位置", true);

            tipsDialog.hideLeftBtn();
            tipsDialog.setRightMsg("我知道了");
            tipsDialog.setRightButtonOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharePreferencesUtil.getInstance().putBoolean(TYPE_DOWNLOAD_TIP, false);
                    tipsDialog.dismiss();
                }
            });
            tipsDialog.show();
        }
    }
}
