/*
 * Shows another user's profile page: name, ID, avatar, membership badges, follow, fan and praise
 * counts, a playable card video and a paged list of that user's published videos. The base-class
 * hooks initParams, initView, initListener and initData set the page up. initData builds one
 * GetUserInfoModel, registers this activity as each of its callbacks, then sends the statistics,
 * user-info and film-list requests, whose replies land in the callback methods below. The
 * collapsing header MyPersionLayout reports its progress through scale, title1 and title2, which
 * drive the card-video controls and the title bar fade. One PlayerManager owns the card video, and
 * pause and play keep its buttons and thumbnail overlay in step with it.
 */
package com.veltatix.user.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.VideoDetailLoadMoreModel;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.list.FollowListActivity;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.wrapper.HeaderAndFooterWrapper;
import com.veltatix.im.SiXinChatActivity;
import com.veltatix.message.follow.FollowActivity;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.user.userinfo.GetFollowStatusResp;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.user.view.MyPublishVideoAdapter;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.user.view.dto.GetUserStatisticsResp;
import com.veltatix.user.view.dto.IGetFilmListCallBack;
import com.veltatix.user.view.dto.IGetUserFollowStateCallBack;
import com.veltatix.user.view.dto.IGetUserInfoCallBack;
import com.veltatix.user.view.dto.IReFreshData;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.MsUtils;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.MyPersionLayout;

import java.util.List;

import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.ui.MSVideoView;

import ms.refreshlibrary.utils.LogUtils;

/**
 * One object receives player events, header-layout events, clicks, model replies and footer load
 * requests; the empty overrides ignore those events.
 */
public class OthersHomePagerActivity extends BaseFragmentActivity implements PlayerManager.PlayerStateListener, IReFreshData, MyPersionLayout.IMyPersionLisenter, View.OnClickListener, IGetUserFollowStateCallBack, IUICallBack<UserInfoResp>, IGetUserInfoCallBack, IGetFilmListCallBack, MSPullToRefresh.IMSFootLoadListener {
    /**
     * Intent extra keys written by startActivity and read back by initParams.
     */
    private static final String USERID = "userId";
    private static final String USERNAME = "userName";
    private static final String USERPHOTO = "userPhoto";
    private TextView user_follow, user_fans, user_praise, user_name, user_id, user_name_top, user_upload_video;
    private LinearLayout user_follow_ll, user_fans_ll, user_praise_ll;
    private CircleImageView headerViewIV;
    private GetUserInfoModel model;
    private RecyclerView mRecyclerView;
    private MyPersionLayout mpl_user_view;
    private TextView sys_setting, goback;
    private ImageView share,user_vip,is_vip;
    MSVideoView msvv_week_chart_live;
    TextView video_play_week_chart_time, video_week_chart_play_totaltime;
    SeekBar video_week_chart_timeline;
    AlphaImageView mine_card_arrow;
    ImageView iv_week_chart_play;
    private ImageView iv_week_chart_thumbnail;
    AlphaImageView video_bottom_week_chart_pause;
    /**
     * Bound to the main looper, so the card resize runnables posted in setUserCard run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mScreenWidth;
    private RelativeLayout user_info_rl, video_bottom_week_chart_rl, title;
    private MSPullToRefresh msPullToRefresh;
    private MSPullToRefresh.ILoadMore flv_foot_load;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    FollowTextView follow_type;
    /**
     * Static handle to the live instance; onCreate finishes any earlier one, so opening a new
     * profile closes the previous page.
     */
    public static Activity mActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("UMActivity==onCreate");
        super.onCreate(savedInstanceState);
        // The earlier instance is finished before this one takes the handle, so profile pages do
        // not stack up.
        if (null != mActivity && mActivity != this) {
            mActivity.finish();
        }
        mActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handle only when it still points here; an older instance finished by a newer
        // one reaches onDestroy later and must not null the newer reference.
        if (mActivity == this) {
            mActivity = null;
        }
        // Releases the card video player created in initView.
        playMananger.onDestroy();
    }

    @Override
    protected android.app.Dialog onCreateDialog(int dialogId, Bundle args) {
        return super.onCreateDialog(dialogId, args);
    }

    /**
     * The name and photo let the header show something before the server reply arrives;
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context such as the application
     * context.
     */
    public static void startActivity(Context context, String userId, String userName, String userPhoto) {
        Intent intent = new Intent(context, OthersHomePagerActivity.class);
        intent.putExtra(USERID, userId);
        intent.putExtra(USERNAME, userName);
        intent.putExtra(USERPHOTO, userPhoto);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Reads back the three values under the keys startActivity used; Bundle.getString gives
        // null for any key that is missing.
        userId = bundle.getString(USERID);
        userName = bundle.getString(USERNAME);
        userPhoto = bundle.getString(USERPHOTO);
    }

    @Override
    public void initView() {
        super.initView();
        user_follow_ll = findViewById(R.id.user_follow_ll);
        user_fans_ll = findViewById(R.id.user_fans_ll);
        user_praise_ll = findViewById(R.id.user_praise_ll);
        user_follow = findViewById(R.id.user_follow);
        user_fans = findViewById(R.id.user_fans);
        user_praise = findViewById(R.id.user_praise);
        user_name = findViewById(R.id.user_name);
        user_id = findViewById(R.id.user_id);
        sys_setting = findViewById(R.id.sys_setting);
        share = findViewById(R.id.share);
        follow_type=findViewById(R.id.follow_type);
        // Posted, so the default label and unselected state are applied once the view is attached;
        // getUserFollow later sets the real relation.
        follow_type.post(new Runnable() {
            @Override
            public void run() {
                follow_type.setText("关注");
                follow_type.setSelected(false);
            }
        });
        goback = findViewById(R.id.goback);
        iv_week_chart_thumbnail = findViewById(R.id.iv_week_chart_thumbnail);
        msvv_week_chart_live = findViewById(R.id.msvv_week_chart_live);
        video_week_chart_timeline = findViewById(R.id.video_week_chart_timeline); // 播放进度
        video_bottom_week_chart_pause = findViewById(R.id.video_bottom_week_chart_pause); // 底部暂停位置
        mine_card_arrow = findViewById(R.id.mine_card_arrow);
        video_play_week_chart_time = findViewById(R.id.video_play_week_chart_time); // 正在播放时间
        video_week_chart_play_totaltime = findViewById(R.id.video_week_chart_play_totaltime); //播放总时长
        mpl_user_view = findViewById(R.id.mpl_user_view);
        iv_week_chart_play = findViewById(R.id.iv_week_chart_play);
        headerViewIV = findViewById(R.id.header_view_iv);
        video_bottom_week_chart_rl = findViewById(R.id.video_bottom_week_chart_rl);
        title = findViewById(R.id.title);
        user_info_rl = findViewById(R.id.user_info_rl);
        user_upload_video = findViewById(R.id.user_upload_video);
        user_name_top = findViewById(R.id.user_name_top);
        user_vip=findViewById(R.id.user_vip);
        is_vip=findViewById(R.id.is_vip);

        // The RecyclerView holds the HeaderAndFooterWrapper rather than mAdapter, so list changes
        // must notify the wrapper, as getUserFilmList does.
        mRecyclerView = findViewById(R.id.result_list);
        msPullToRefresh = findViewById(R.id.refresh_list);
        flv_foot_load = findViewById(R.id.flv_foot_load);
        msPullToRefresh.setFooterView(flv_foot_load);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyPublishVideoAdapter(this);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);

        // The player renders into msvv_week_chart_live and is handed the seek bar and the elapsed
        // and total time labels; this activity listens for its state changes.
        playMananger = new PlayerManager(this, msvv_week_chart_live);
        playMananger.setPlayerStateListener(this);
        playMananger.setSeekBar(video_week_chart_timeline);
        playMananger.setTimeText(video_play_week_chart_time, video_week_chart_play_totaltime);

        mpl_user_view.setIMyPersionLisenter(this);
        mOnScrollListener =
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // canScrollVertically(-1) is false only when the list cannot scroll
                        // further up, meaning its first row is at the top; only then may the
                        // header layout take the gesture and expand.
                        boolean canScrollVertically = recyclerView.canScrollVertically(-1);
                        if (!canScrollVertically) {
                            Log.i("MSPullToRefresh", "滑动到顶部");
                            mpl_user_view.allowSlip();
                            mpl_user_view.setRecycleViewState(true);
                        } else {
                            Log.i("MSPullToRefresh", "普通状态");
                            mpl_user_view.setRecycleViewState(false);
                        }
                    }
                };
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        // Waits for a layout pass that gives the header a height; passes with height 0 return and
        // keep the listener, and the first measured pass removes it, so setMoveTop(false) runs
        // once.
        mpl_user_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mpl_user_view.getMeasuredHeight() <= 0) {
                    return;
                }
                mpl_user_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mpl_user_view.setMoveTop(false);
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        goback.setOnClickListener(this);
        sys_setting.setOnClickListener(this);
        share.setOnClickListener(this);
        user_follow_ll.setOnClickListener(this);
        user_fans_ll.setOnClickListener(this);
        user_praise_ll.setOnClickListener(this);
        user_info_rl.setOnClickListener(this);
        msPullToRefresh.setFootLoadListener(this);
        video_bottom_week_chart_pause.setOnClickListener(this);
        // A row click and a click on a child view tagged with its position both open the detail
        // page for that row.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                clickListener(position);
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter must tag the clicked view with its Integer position for this cast to
                // succeed.
                int position = (Integer) view.getTag();
                clickListener(position);
            }
        });
    }

    private void clickListener(int position) {
        // Hands the detail page the whole loaded list with the clicked item's asset ID, the
        // model's start ID and this user's ID; an empty list opens nothing.
        List<IDetailReq> stringList = VideoDetailLoadMoreModel.changeToString(mAdapter.getDatas());
        if (stringList.size() > 0) {
            VideoDetailActivity.startActivity(OthersHomePagerActivity.this, stringList, stringList.get(position).getAssetId(), 11, model.getmStartId(), userId);
        }
    }

    @Override
    public void onClick(View v) {
        // sys_setting opens a private chat with this user; a viewer who is not logged in is sent
        // to the AKeyToLoginManager login flow instead.
        if (v == sys_setting) {
            if(!UserInfo.getUser().isLogin()){
                AKeyToLoginManager.getInstance().startLogin(this);
                return;
            }
            SiXinChatActivity.startActivity(this,userName,userId,userId,userPhoto);
        } else if (v == share) {
            // The share link is the management HTTPS base URL plus the personal share path and
            // this user's ID, and the user's photo is passed as the share image.
            String mUrl =AppConfig.getInstance().getmanagementUrl_https()+"/sharecenter/public/personal/"+userId;
            ShareView.start(this, ShareContants.White_Theme,true,"快来加入云美摄，让你发现有料的我","云美摄-自在创作，快乐分享！",mUrl,userPhoto);
        } else if (R.id.user_praise_ll == v.getId()) {
            // Clicking the praise count does nothing
        } else if (R.id.user_fans_ll == v.getId()) {
            FollowActivity.startActivity(this, R.string.user_fans,userId);
        } else if (R.id.user_follow_ll == v.getId()) {
            FollowListActivity.startActivity(this, R.string.user_follow,userId);
        } else if (R.id.goback == v.getId()) {
            finish();
        } else if (R.id.video_bottom_week_chart_pause == v.getId()) {
            // The bottom button toggles: it pauses a playing card video and starts it otherwise.
            if(playMananger.isPlaying()){
                pause();
            }else{
                play();
            }
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.others_homepager_headview;
    }

    @Override
    public void initData() {
        super.initData();
        // Cached here because setUserCard sizes the card thumbnail from the screen width.
        mScreenWidth = DisplayMetricsUtils.getScreenWidth(this);
        model = new GetUserInfoModel();
        // Callbacks are registered before the requests they answer; load type 2 is not 3, so
        // getUserFilmList replaces the list with this first reply rather than appending it.
        model.setCallBackRef(this);
        model.setCallBack(this);
        model.setFollowStateCallBack(this);
        model.getOtherStatistics(userId);
        model.getOtherUserInfo(userId);
        model.setListCallBack(this);
        model.getOtherUserFilmList(userId, 2);
        // Base for the info panel's upward shift in scale; at scale1 0.2 the panel moves up 0.2 ×
        // 40dp = 8dp.
        distance = DensityUtils.dp2px(this, 40.0F);
        // Shows the passed-in values at once, with flag 0 and no membership, plus the default
        // card, until the user-info reply replaces them.
        setUserinfo(userId, userName, userPhoto, 0,false,false);
        setUserCard(null);
    }

    private String userId;
    private String userName;
    private String userPhoto;

    /**
     * Returns the user ID, which onSuccessUIThread may have replaced with the server's value.
     */
    public String getUserId_2() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    @Override
    public void getUserStatistics(GetUserStatisticsResp resp, int loadType) {
        // Concatenating with an empty string makes the counts text, so a count such as 0 shows as
        // "0" instead of being read as a resource ID by setText(int).
        user_follow.setText(resp.getFollowCount() + "");
        user_fans.setText(resp.getFansCount() + "");
        user_praise.setText(resp.getPraiseCount() + "");
    }

    @Override
    public void getUserStatisticsFail(String msg, int code, int loadType) {

    }

    @Override
    public void onSuccessUIThread(UserInfoResp result, int loadType) {
        // Overwrites the intent values with the server's, so chat, share, follow and later list
        // requests use them.
        userName = result.userName;
        userPhoto = result.profilePhotoUrl;
        userId = result.userId;
        setUserinfo(result.userId, result.userName, result.profilePhotoUrl, result.userFlag,result.isCommonMember(),result.isCompanyMember());
        setUserCard(result);
    }

    @Override
    public void onFailUIThread(String msg, int code, int loadType) {

    }

    private void setUserinfo(String userId, String userName, String userPhoto, int userFlag, boolean isCommonMember, boolean isCompanyMember) {
        user_name.setText(userName);
        user_name_top.setText(userName);
        user_id.setText("ID：" + userId);
        MSImageLoader.displayCircleImage(userPhoto, headerViewIV);
        // Common membership is checked first, so a user flagged as both gets only the common badge
        // and border color; the outer border color is set before the avatar is selected.
        if(isCommonMember){
            user_vip.setVisibility(View.VISIBLE);
            user_vip.setImageResource(R.mipmap.vip_20190410);
            headerViewIV.setmBorderColor_out_selector(AppConfig.getInstance().getResources().getColor(R.color.c_19bcfc));
            headerViewIV.setSelected(true);
        }else if(isCompanyMember){
            user_vip.setVisibility(View.VISIBLE);
            user_vip.setImageResource(R.mipmap.company_vip_20190410);
            headerViewIV.setmBorderColor_out_selector(AppConfig.getInstance().getResources().getColor(R.color.c_bd8e5a));
            headerViewIV.setSelected(true);
        }else{
            user_vip.setVisibility(View.GONE);
            headerViewIV.setSelected(false);
        }

        // Only a flag of exactly 1 shows the is_vip mark; 0, the value initData passes, hides it.
        if(userFlag==1){
            is_vip.setVisibility(View.VISIBLE);
        }else{
            is_vip.setVisibility(View.GONE);
        }
    }

    private void setUserCard(UserInfoResp result) {
        // A reply with a card video URL shows its thumbnail and plays it; a null result, as passed
        // from initData, or an empty URL falls to the default card picture and video.
        if(result!=null&&!TextUtils.isEmpty(result.business_card_video_url)){
            MSImageLoader.displayRoundImage(result.business_card_video_thumbnail, iv_week_chart_thumbnail,30);
            if (!TextUtils.isEmpty(result.business_card_video_url)) {
                playMananger.setURL(result.business_card_video_url);
            }
            // The resize runs on the main thread after this call returns and reads the captured
            // result's resolving flag.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int resolving_flag = result.resolving_flag;
                    int mWidth=mScreenWidth;
                    int mHeight=mScreenWidth;
                    // Worked example on a 1080 px wide screen: a ratio of 128 or 256 gives 607 ×
                    // 1080, taller than wide; 2 keeps 1080 × 1080; any other value gives 1080 ×
                    // 607, as 1080 × 9 / 16 = 607.5 truncates to 607.
                    int videoRatio = MsUtils.getVideoRatio(resolving_flag);
                    if(videoRatio==128||videoRatio==256){
                        mWidth =(int) (mScreenWidth * 9.0f / 16.0f);
                    }else if(videoRatio!=2){
                        mHeight=(int) (mScreenWidth * 9.0f / 16.0f);
                    }
                    ViewGroup.LayoutParams layoutParams = iv_week_chart_thumbnail.getLayoutParams();
                    layoutParams.width = mWidth;
                    layoutParams.height = mHeight;
                    iv_week_chart_thumbnail.setLayoutParams(layoutParams);
                }
            });
        }else{
            // The default card uses fixed paths under the meishevideo2 base URL and always gets a
            // full-width 16:9 box.
            MSImageLoader.displayImage(AppConfig.getInstance().getmeishevideo2Url()+"/personalcard-pic/personalcard.jpg",iv_week_chart_thumbnail);
            playMananger.setURL(AppConfig.getInstance().getmeishevideo2Url()+"/personalcard-video/personalCard.mp4");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int mWidth=mScreenWidth;
                    int mHeight=(int) (mScreenWidth * 9.0f / 16.0f);

                    ViewGroup.LayoutParams layoutParams = iv_week_chart_thumbnail.getLayoutParams();
                    layoutParams.width = mWidth;
                    layoutParams.height = mHeight;
                    iv_week_chart_thumbnail.setLayoutParams(layoutParams);
                }
            });
        }
    }

    @Override
    public void getUserFollow(GetFollowStatusResp resp, String msg, int code) {
        // Sets the button's current relation, the user it follows or unfollows, and the callback
        // that records the new relation after a toggle; a failed toggle changes nothing here.
        follow_type.setRelation(resp.relationship);
        follow_type.setFollowId(userId,userName);
        follow_type.setCallBack(callBack);
    }

    private IToggleCallBack callBack=new IToggleCallBack() {

        @Override
        public void toggle(ToggleResp resp, String message) {
            follow_type.setRelation(resp.relationship);
        }

        @Override
        public void fail() {

        }
    };


    @Override
    public void getUserFollowFail(String meg, String msg1, int code, int loadType) {

    }

    @Override
    public void getUserFilmList(List<GetUserFilmListRespItem> results, int loadType) {
        // The footer loading state is ended on success and on failure alike, so the footer does
        // not stay loading.
        msPullToRefresh.completeFootLoad();
        // Type 3 comes from onLoadMore and appends the page; any other type, such as 2 from
        // initData, replaces the list.
        if (loadType == 3) {
            mAdapter.addList(results);
        } else {
            mAdapter.refreshList(results);
        }
        // The wrapper is notified because it is the adapter the RecyclerView holds.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    @Override
    public void getUserFilmListFail(String msg, int code, int loadType) {
        msPullToRefresh.completeFootLoad();
    }

    private MyPublishVideoAdapter mAdapter;

    @Override
    public void onLoadMore() {
        // Load type 3 makes getUserFilmList append the reply to the list.
        model.getOtherUserFilmList(userId, 3);
    }

    @Override
    public void refreshData(GetUserFilmListRespItem respItem) {
        // Only the first item whose asset ID matches is updated, copying its public flag and theme
        // type, before the list is redrawn.
        List<GetUserFilmListRespItem> datas = mAdapter.getDatas();
        for (GetUserFilmListRespItem li : datas) {
            if (li.getAssetId().equals(respItem.getAssetId())) {
                li.setPublic(respItem.isPublic());
                li.setThemeType(respItem.getThemeType());
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeData(GetUserFilmListRespItem respItem) {
        // Finds the first item with the same asset ID, removes it from the adapter's own list and
        // passes that list back to refreshList.
        List<GetUserFilmListRespItem> datas = mAdapter.getDatas();
        GetUserFilmListRespItem data = null;
        for (GetUserFilmListRespItem li : mAdapter.getDatas()) {
            if (li.getAssetId().equals(respItem.getAssetId())) {
                data = li;
                break;
            }
        }
        datas.remove(data);
        mAdapter.refreshList(datas);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pixel value of 40dp set in initData; scale multiplies it to lift the info panel.
     */
    private float distance;
    private PlayerManager playMananger;
    /**
     * True when onPause stopped a playing card video, so onResume restarts it.
     */
    private boolean playOnResume;

    @Override
    public void onError() {
        // On a playback error the play icon and thumbnail come back over the video.
        ToastUtils.showShort("播放出错");
        iv_week_chart_play.setVisibility(View.VISIBLE);
        iv_week_chart_thumbnail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onPlay() {
        // Hides the thumbnail only once the player reports it is playing, so a call while not
        // playing leaves it covering the video.
        if (playMananger.isPlaying()) {
            iv_week_chart_thumbnail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void title1() {
        // changeApha(1) gives the title bar alpha 0, white icons and a hidden top name, and the
        // thumbnail is shown again.
        if (iv_week_chart_thumbnail != null) {
            iv_week_chart_thumbnail.setVisibility(View.VISIBLE);
        }
        changeApha(1);
    }

    @Override
    public void title2() {
        // changeApha(0) makes the title bar fully opaque white, with grey icons and the top name
        // visible.
        changeApha(0);
    }

    /**
     * Lets the setup for the fully expanded state in scale run once per entry into it; scale
     * clears it there and sets it again in its last branch.
     */
    private boolean isFrist=true;
    @Override
    public void scale(final float scale) {
        // scale1 is 1 minus the magnitude of the reported value; worked cases: 0 gives 1, 0.15
        // gives 0.85, 0.9 gives 0.1, 0.5 gives 0.5 and 1 gives 0.
        float scale1 = 1 - Math.abs(scale);
        Log.e("scale", scale1 + "");
        // At scale1 1 with isFrist set, the expanded controls and white panel are set up once; a
        // repeat 1 with isFrist cleared falls to the next branch and only shows the bottom bar.
        if (scale1 == 1&&isFrist) {
            isFrist = false;
            initDownState();
            user_info_rl.setBackgroundColor(AppConfig.getInstance().getResources().getColor(R.color.white));
        } else if (scale1 >= 0.8) {
            video_bottom_week_chart_rl.setVisibility(View.VISIBLE);
        }else if (scale1 > 0 && scale1 <= 0.2) {
            user_info_rl.setTranslationY(-distance * scale1);
            user_info_rl.setBackgroundResource(R.drawable.userinfo_round_bg);
            iv_week_chart_play.setVisibility(View.VISIBLE);
            mine_card_arrow.setVisibility(View.VISIBLE);
            video_bottom_week_chart_rl.setVisibility(View.INVISIBLE);
            if (playMananger!=null&&playMananger.isPlaying()) {
                pause();
            }
        } else if (scale1 < 1) {
            if (playMananger!=null&&playMananger.isPlaying()) {
                pause();
            }
            if (scale1 == 0) {
                float dimension = AppConfig.getInstance().getResources().getDimension(R.dimen.dimen_15dpf);
                user_info_rl.setTranslationY(dimension);
            }
            user_info_rl.setBackgroundResource(R.drawable.userinfo_round_bg);
            isFrist = true;
        }
    }

    /**
     * Expanded state: overlays hidden, bottom bar visible, with the play icon because nothing has
     * started yet.
     */
    private void initDownState() {
        iv_week_chart_play.setVisibility(View.GONE);
        mine_card_arrow.setVisibility(View.GONE);
        video_bottom_week_chart_rl.setVisibility(View.VISIBLE);
        video_bottom_week_chart_pause.setBackgroundResource(R.mipmap.player_play_small);
    }

    /**
     * Shows the play icon on the bottom button and puts the thumbnail back over the video.
     */
    private void pause() {
        video_bottom_week_chart_pause.setBackgroundResource(R.mipmap.player_play_small);
        playMananger.pause();
        iv_week_chart_thumbnail.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps to the pause icon and clears the play icon, arrow and thumbnail around starting the
     * player.
     */
    private void play() {
        video_bottom_week_chart_pause.setBackgroundResource(R.drawable.player_pause);
        iv_week_chart_play.setVisibility(View.GONE);
        mine_card_arrow.setVisibility(View.GONE);
        playMananger.start();
        iv_week_chart_thumbnail.setVisibility(View.GONE);
    }

    @Override
    public void changeApha(float scale) {
        // Alpha is (1 - scale) × 255 truncated; at 0.3 that is 0.7 × 255 = 178.5, so 178, and 0.3
        // is not above 0.5, so the grey icons are used.
        title.setBackgroundColor(getResources().getColor(R.color.white));
        title.getBackground().setAlpha((int) ((1 - scale) * 255));
        // The white letter icon is the default, and the else branch swaps in the grey one.
        Drawable drawable = getResources().getDrawable(R.mipmap.mine_letter_white);
        if (scale > 0.5) {
            user_name_top.setVisibility(View.GONE);
            share.setBackgroundResource(R.drawable.mine_share_white);
            goback.setBackgroundResource(R.mipmap.title_back_white);
            sys_setting.setTextColor(getResources().getColor(R.color.white));
        } else {
            user_name_top.setVisibility(View.VISIBLE);
            share.setBackgroundResource(R.drawable.mine_share_grey);
            goback.setBackgroundResource(R.drawable.title_back);
            drawable = getResources().getDrawable(R.mipmap.mine_letter_grey);
            sys_setting.setTextColor(getResources().getColor(R.color.c_1b1b1b));
        }
        // setCompoundDrawables draws a drawable at the bounds it already has, and a drawable from
        // resources starts with empty bounds, so they are set to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sys_setting.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JGStatistical.onPageStart(this, getClass().getCanonicalName());
        // Follow status is queried on every resume, so a follow change made on another screen
        // shows on return.
        model.queryFollowStatus(userId);
        // The card video paused by onPause plays on from where it stopped.
        if (playOnResume) {
            playOnResume = false;
            play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JGStatistical.onPageEnd(this, getClass().getCanonicalName());
        // Playback state is read before pausing, since pausing would change what isPlaying
        // reports.
        playOnResume = playMananger.isPlaying();
        if (playOnResume) {
            pause();
        }
    }

    /**
     * Added in initView; tells the header layout whether the list is at its top.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;

    @Override
    public void isMove(boolean isMove) {

    }

    @Override
    public void scrollTop(boolean istop) {

    }
}
