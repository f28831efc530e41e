/*
 * Renders one feed card for a video item: author header, thumbnail sized by the layout mode,
 * channel and activity tags, description, and like, comment and share controls. bindData stores
 * the IHotItemViewDTO and fills every child view from it, and the click handlers read that same
 * stored item to open profiles, detail pages, share sheets or activity and channel pages, or to
 * praise in place. While attached, the view listens on the default EventBus and patches the stored
 * item and its widgets when follow, praise or comment events arrive. The nested download listener
 * posts music progress and result events, which drive the loading dialog and the jump to the
 * camera screen.
 */
package com.ms.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.channel.model.ChannelInfo;
import com.veltatix.channel.model.IHotItemViewDTO;
import com.veltatix.comment.CommentEvent;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.dto.ActivityDTO;
import com.veltatix.follow.FollowDrawableTextView;
import com.veltatix.follow.event.RelationshipEvent;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.home.activity.ParentActivityDetailActvity;
import com.veltatix.music.view.MusicLoadingDialog;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.search.model.HomeMoreDetial;
import com.veltatix.search.model.HomeRecommendMoreDTO;
import com.veltatix.share.dto.ShareToOther;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MsUtils;
import com.veltatix.util.NumberUtils;
import com.veltatix.widget.MSWebPageActivity;
import com.ms.app.dto.HomeRecommendItem;
import com.ms.app.event.VideoPraiseEvent;
import com.ms.app.manager.HomeInvokeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import library.mv.com.mscamre.MSCamreActivityNew;
import library.mv.com.mssdklibrary.dsfs.DSFSController;
import library.mv.com.mssdklibrary.music.MusicController;
import library.mv.com.mssdklibrary.music.db.DBMusicHelper;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.dto.MusicLoadingEvent;
import library.mv.com.mssdklibrary.music.dto.MusicRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Can be built in code with a pageType and optional layoutType, or inflated from XML, which leaves
 * pageType at 0 and layoutType at Layout_Defalut_Type; callers configure the listener, position,
 * callback and channel visibility before calling bindData.
 */
public class ActiveItemView extends RelativeLayout implements View.OnClickListener {


    private View itemView;

    //头部
    private ImageView user_photo;
    private TextView user_name;
    private TextView tv_time;
    private FollowDrawableTextView is_follow;

    //内容
    private ImageView thumbnail_iv;
    private ImageView thumbnail_iv_bg;
    private ImageView thumbnail_iv_gif;
    private ImageView play_iv;
    private TextView channel_first_tv;
    private TextView activity_tv;
    private TextView description_tv;
    private Context mContext;
    /**
     * The last bound item; the event handlers and click handlers dereference it, so they expect
     * bindData to have run first.
     */
    private IHotItemViewDTO item;
    private TextView video_duration_tv;
    /**
     * Screen width in pixels, captured once in initView; every thumbnail height is derived from
     * it.
     */
    private int thumbnailWidth;

    //底部
    private ImageView like_count_iv;
    private TextView like_count_tv;
    private ImageView home_comments_iv;
    private TextView home_comments_tv;
    private ImageView home_share_iv;
    private ImageView slide_edtor;
    private ImageView slide_vip1;
    private LinearLayout home_share_rl;
    private LinearLayout channel_content_ll;
    private View view_last_line;
    /**
     * When set, taps that would open the detail page are handed to this listener with position
     * instead.
     */
    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IHotItemViewDTO> onItemClickListener;
    /**
     * Adapter position passed back through onItemClickListener; it has no other use here.
     */
    private int position;
    /**
     * Read by updateChannelView, so setChannelViewShow must be called before bindData to take
     * effect.
     */
    private boolean isChannelShow = true; //是否显示频道信息
    private RelativeLayout rl_play;
    private MusicLoadingDialog mMusicLoadingDialog;
    private boolean isPermission;
    /**
     * Chooses per-screen behavior: 21 shows the publish time, hides follow and praises in place;
     * 15 adds the first channel to shares and analytics; 22 only changes the analytics page name.
     */
    private int pageType;

    //布局的判断类型
    public static final int Layout_Defalut_Type = -1;//默认比例
    public static final int Layout_Auto_Type = 1;//自适应布局


    /**
     * Defaults to 16:9; only Layout_Auto_Type lets the item's asset flag pick the thumbnail ratio.
     */
    private int layoutType = Layout_Defalut_Type;


    private void initView(Context context) {

        this.mContext = context;

        // Inflates with this as the parent, so the layout's views become children of this
        // RelativeLayout and all later lookups search that tree.
        itemView = View.inflate(context, R.layout.active_item_main, this);

        //头部
        user_photo = itemView.findViewById(R.id.user_photo);
        user_name = itemView.findViewById(R.id.user_name);
        tv_time = itemView.findViewById(R.id.tv_time);
        is_follow = itemView.findViewById(R.id.is_follow);


        thumbnail_iv = itemView.findViewById(R.id.thumbnail_iv);
        thumbnail_iv_bg = itemView.findViewById(R.id.thumbnail_iv_bg);
        thumbnail_iv_gif = itemView.findViewById(R.id.thumbnail_iv_gif);
        play_iv = itemView.findViewById(R.id.play_iv);
        // thumbnailWidth must be set before setThumbnailLayout, which uses it for both width and
        // height.
        thumbnailWidth = DisplayMetricsUtils.getScreenWidth(mContext);
        // Runs before any item exists, so the auto layout falls into its null-item 16:9 branch
        // here.
        setThumbnailLayout(context);
        channel_first_tv = itemView.findViewById(R.id.channel_first_tv);
        activity_tv = itemView.findViewById(R.id.activity_tv);
        description_tv = itemView.findViewById(R.id.description_tv);

        //底部

        like_count_iv = itemView.findViewById(R.id.like_count_iv);
        like_count_tv = itemView.findViewById(R.id.like_count_tv);
        like_count_iv = itemView.findViewById(R.id.like_count_iv);
        home_comments_iv = itemView.findViewById(R.id.home_comments_iv);
        home_comments_tv = itemView.findViewById(R.id.home_comments_tv);
        home_share_rl = itemView.findViewById(R.id.home_share_rl);
        home_share_iv = itemView.findViewById(R.id.home_share_iv);
        slide_edtor = itemView.findViewById(R.id.slide_edtor);
        slide_vip1 = itemView.findViewById(R.id.slide_vip1);
        view_last_line = itemView.findViewById(R.id.view_last_line);
        rl_play = itemView.findViewById(R.id.rl_play);
        video_duration_tv = itemView.findViewById(R.id.video_duration_tv);
        channel_content_ll = itemView.findViewById(R.id.channel_content_ll);
        // Each listener points to onClick, which tells the views apart by reference; the follow
        // view and play container get no listener here.
        user_photo.setOnClickListener(this);
        user_name.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        thumbnail_iv.setOnClickListener(this);
        thumbnail_iv_bg.setOnClickListener(this);
        thumbnail_iv_gif.setOnClickListener(this);
        description_tv.setOnClickListener(this);
        like_count_tv.setOnClickListener(this);
        like_count_iv.setOnClickListener(this);
        home_comments_iv.setOnClickListener(this);
        home_comments_tv.setOnClickListener(this);
        home_share_rl.setOnClickListener(this);
        channel_first_tv.setOnClickListener(this);
        activity_tv.setOnClickListener(this);

    }


    /**
     * Used by the list code; layoutType stays at the 16:9 default.
     */
    public ActiveItemView(Context context, int pageType) {
        super(context);
        this.pageType = pageType;
        initView(context);
    }

    /**
     * layoutType is stored before initView so the first thumbnail sizing already sees it.
     */
    public ActiveItemView(Context context, int layoutType, int pageType) {
        super(context);
        this.layoutType = layoutType;
        this.pageType = pageType;
        initView(context);
    }


    public ActiveItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ActiveItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public RelativeLayout getRl_play() {
        return rl_play;
    }

    public int getRl_play_Height() {
        // Returns 0 until the container has been laid out.
        return rl_play.getHeight();
    }

    public ImageView getThumbnail_iv() {
        return thumbnail_iv;
    }

    public ImageView getThumbnail_iv_gif() {
        return thumbnail_iv_gif;
    }

    public ImageView getPlay_iv() {
        return play_iv;
    }

    public IHotItemViewDTO getItem() {
        return item;
    }

    public TextView getUser_name() {
        return user_name;
    }


    /**
     * 设置图片和视频的布局属性
     *
     * @param context
     */
    private void setThumbnailLayout(Context context) {
        // Reuses the existing params when the layout supplied them, so rules from XML are kept and
        // only the ones below are added.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbnail_iv.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(BELOW, R.id.title_rl);
        layoutParams.setMargins(0, DensityUtils.dp2px(context, 12), 0, 0);

        layoutParams.width = thumbnailWidth;
        thumbnail_iv_bg.setVisibility(View.GONE);
        if (layoutType == Layout_Defalut_Type) {
            layoutParams.height = thumbnailWidth * 9 / 16;
        } else if (layoutType == Layout_Auto_Type) {
            if (item == null) {
                layoutParams.height = thumbnailWidth * 9 / 16;
                thumbnail_iv.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // The ratio code comes from the item's asset flag; codes with no case below fall
                // back to a stretched 16:9 frame.
                int videoRatio = MsUtils.getVideoRatio(item.getAsset_flag());
                switch (videoRatio) {
                    case 2://1比1的比例
                        layoutParams.height = thumbnailWidth;
                        thumbnail_iv.setScaleType(ImageView.ScaleType.FIT_XY);

                        break;
                    case 128:
                    case 256://按375*428的比例显示
                        layoutParams.height = thumbnailWidth * 428 / 375;
                        // For the tall and 16:9 codes the image is fitted inside the frame over a
                        // blurred copy, rather than stretched with FIT_XY.
                        setImage();

                        break;
                    case 512://16比9的比例
                        layoutParams.height = thumbnailWidth * 9 / 16;
                        setImage();

                        break;
                    default:
                        layoutParams.height = thumbnailWidth * 9 / 16;
                        thumbnail_iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                }
            }
        }
        // The same params object goes to all three image views so they stack exactly.
        thumbnail_iv.setLayoutParams(layoutParams);
        thumbnail_iv_bg.setLayoutParams(layoutParams);
        thumbnail_iv_gif.setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscriptions exist only while attached; registering here and unregistering on detach
        // keeps them paired, as EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        if (this.item != null) {
            // Re-applies the stored item, so changes made to it while the view was detached show
            // up when it returns.
            bindData(this.item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // The dialog belongs to this view's context, so it is closed once the view leaves the
        // window.
        if (mMusicLoadingDialog != null && mMusicLoadingDialog.isShowing()) {
            mMusicLoadingDialog.dismiss();
        }
    }

    /**
     * Fills every widget from the item and keeps it for later clicks and events. Relayout comes
     * first because the auto ratio depends on the new item's asset flag.
     */
    public void bindData(IHotItemViewDTO item) {
        this.item = item;
        setThumbnailLayout(getContext());
        user_name.setText(item.getUser_name());
        // Time is shown and follow is hidden only for pageType 21; every other page shows the
        // follow control and hides the time.
        if (pageType == 21) {
            tv_time.setVisibility(View.VISIBLE);
            String time = DateFormat.showTime(DateFormat.getDateFormDetailTime(item.getPublish_date()));
            tv_time.setText(MSTextUtils.emptyIfNull(time));
        } else {
            tv_time.setVisibility(View.GONE);
        }

        if (pageType == 21) {
            is_follow.setVisibility(View.GONE);
        } else {
            is_follow.setVisibility(View.VISIBLE);
            updateRelationView(item);
        }


        // The placeholder doubles as the error image, so a missing avatar still shows a round
        // background.
        MSImageLoader.displayCircleImage(item.getProfile_photo_url(), user_photo, R.drawable.circle_edeeef_bg, R.drawable.circle_edeeef_bg);
        MSImageLoader.displayImage(item.getThumb_file_url(), thumbnail_iv, R.color.black, R.color.black);

        updateChannelView(item);
        String videoDescription = item.getDesc();
        if (TextUtils.isEmpty(videoDescription)) {
            description_tv.setVisibility(GONE);
        } else {
            description_tv.setVisibility(VISIBLE);
            description_tv.setText(videoDescription);

        }

        updateCommentView(item);
        updatePariseView(item);

        int videoDuration = item.getDuration();
        // A zero duration hides the badge, as with image-only items.
        if (videoDuration == 0) {
            video_duration_tv.setVisibility(GONE);
        } else {
            video_duration_tv.setVisibility(VISIBLE);
            video_duration_tv.setText(MSTimeUtils.generateTimeNew(videoDuration));
        }

        slide_edtor.setVisibility(item.is_edtor() ? VISIBLE : GONE);

        // Only one badge is shown, checked in priority order: company member, then super member,
        // then plain member.
        if (item.is_company_member()) {
            slide_vip1.setVisibility(VISIBLE);
            slide_vip1.setImageResource(R.mipmap.company_vip_20190410);
        } else if (item.is_super_member()) {
            slide_vip1.setVisibility(VISIBLE);
            slide_vip1.setImageResource(R.mipmap.super_vip_20190410);
        } else if (item.is_member()) {
            slide_vip1.setVisibility(VISIBLE);
            slide_vip1.setImageResource(R.mipmap.vip_20190410);
        } else {
            slide_vip1.setVisibility(GONE);
        }
    }

    private void setUserNameLayout() {
        // Posted so it runs after layout, when the line count and ellipsis data exist. The tag
        // check skips the work if the view was rebound to another asset since posting.
        post(new Runnable() {
            @Override
            public void run() {
                String asset_id = (String) user_name.getTag();

                if (item != null && item.getAsset_id() != null && item.getAsset_id().equals(asset_id)) {
                    int lineCount = user_name.getLineCount();
                    // Right padding is 0dp or 3dp depending on the ellipsis count of the last
                    // line.
                    if (lineCount >= 1 && user_name.getLayout().getEllipsisCount(lineCount - 1) >= 0) {
                        user_name.setPadding(0, 0, DensityUtils.dp2px(getContext(), 0), 0);
                    } else {
                        user_name.setPadding(0, 0, DensityUtils.dp2px(getContext(), 3), 0);
                    }
                }
            }
        });
    }


    /**
     * 更新点赞
     *
     * @param item
     */
    private void updatePariseView(IHotItemViewDTO item) {
        //更新点赞
        if (item.getPraise_count() > 0) {
            like_count_tv.setText(NumberUtils.getStringFromNumW(item.getPraise_count()));
        } else {
            like_count_tv.setText("点赞");
        }
        // The icon follows isHas_praised alone, regardless of the count.
        if (item.isHas_praised()) {
            like_count_iv.setImageResource(R.mipmap.home_like_selected_icon);
        } else {
            like_count_iv.setImageResource(R.mipmap.home_like_icon);
        }
    }

    /**
     * 显示评论数量
     *
     * @param item
     */
    private void updateCommentView(IHotItemViewDTO item) {
        // Same rule as likes: a positive count is formatted, otherwise the placeholder "评论" is
        // shown.
        if (item.getComment_count() > 0) {
            home_comments_tv.setText(NumberUtils.getStringFromNumW(item.getComment_count()));
        } else {
            home_comments_tv.setText("评论");
        }
    }


    /**
     * Shows at most the first channel and the activity, and stores each DTO as the view's tag for
     * onClick to read back. The whole row is hidden when channel display is off or the item has
     * neither.
     */
    private void updateChannelView(IHotItemViewDTO item) {
        if (!isChannelShow) {
            channel_content_ll.setVisibility(GONE);
            channel_first_tv.setVisibility(GONE);
            activity_tv.setVisibility(GONE);
            return;
        }

        List<ChannelInfo> ch_list = item.getCh_list();
        ActivityDTO activityDto = item.getActivityDto();

        if ((ch_list != null && ch_list.size() != 0) || activityDto != null) {
            channel_content_ll.setVisibility(VISIBLE);

            if (ch_list != null && ch_list.size() > 0) {
                channel_first_tv.setVisibility(VISIBLE);
                ChannelInfo channelInfo = ch_list.get(0);
                // A null channel name renders as empty brackets "[]".
                String channelName = channelInfo.getName() != null ? channelInfo.getName() : "";
                channel_first_tv.setText("[" + channelName + "]");
                channel_first_tv.setTag(ch_list.get(0));
            } else {
                channel_first_tv.setVisibility(GONE);
            }

            if (activityDto != null) {
                activity_tv.setVisibility(View.VISIBLE);
                activity_tv.setText("#" + activityDto.getName() + "#");
                activity_tv.setTag(activityDto);
            } else {
                activity_tv.setVisibility(GONE);
            }


        } else {
            channel_content_ll.setVisibility(GONE);
            channel_first_tv.setVisibility(GONE);
            activity_tv.setVisibility(View.GONE);
        }
    }


    /**
     * Handed to the follow view on each relation update, so it must be set before bindData or a
     * relation event to reach the button.
     */
    private IToggleCallBack callBack;

    public void setCallBack(IToggleCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The follow button is hidden for the current user's own items; a null current user id never
     * matches, so the button shows. Any non-zero relationship disables the button and labels it as
     * followed; zero enables it.
     */
    private void updateRelationView(IHotItemViewDTO item) {
        if (UserInfo.getUser().getUserId() != null && UserInfo.getUser().getUserId().equals(item.getUser_id())) {
            is_follow.setVisibility(View.GONE);
        } else {
            is_follow.setVisibility(View.VISIBLE);
            int relationship = item.getRelationship();
            is_follow.setRelation(relationship);
            if (relationship != 0) {
                is_follow.setEnabled(false);
                is_follow.setText("已关注");
            } else {
                is_follow.setEnabled(true);
                is_follow.setText("关注");
            }
            is_follow.setFollowId(item.getUser_id(), item.getUser_name());
            is_follow.setCallBack(callBack);
        }
    }


    /**
     * Reuses one dialog per view and resets its progress to 0 on reuse. It cannot be cancelled by
     * back or outside taps, so it closes only on a MusicRefreshEvent or on detach.
     */
    private void createMusicDialog() {
        if (mMusicLoadingDialog == null) {
            mMusicLoadingDialog = new MusicLoadingDialog(mContext);
            mMusicLoadingDialog.setCancelable(false);
            mMusicLoadingDialog.setCanceledOnTouchOutside(false);
        } else {
            mMusicLoadingDialog.setProgress(0);
        }
        mMusicLoadingDialog.show();
    }

    /**
     * Applies a follow change made elsewhere to this card when the event's user id matches the
     * item's author.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RelationshipEvent event) {
        // Calls equals on the event's user id, so that id must be non-null.
        if (event.getUser_id().equals(item.getUser_id())) {
            item.setRelationship(event.getRelationship());
            updateRelationView(item);
        }
    }

    /**
     * A praise for this asset marks it praised and adds exactly one to the count; the event
     * carries no new total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoPraiseEvent event) {
        if (event.getVideoId().equals(item.getAsset_id())) {
            item.setHas_praised(true);
            item.setPraise_count(item.getPraise_count() + 1);
            updatePariseView(item);
        }
    }

    /**
     * Forwards download percentage to the dialog; without a dialog the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicLoadingEvent event) {
        MusicItem loadingItem = event.getItem();
        if (loadingItem.getAudio_id().equals(loadingItem.getAudio_id())) {
            if (mMusicLoadingDialog != null) {
                mMusicLoadingDialog.setProgress(event.getPre());
            }
        }
    }

    /**
     * Ends the music load: closes the dialog and, on success, opens the camera with the local file
     * and logs the action. Only a dialog that is still showing triggers this, so a card that never
     * opened the dialog does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicRefreshEvent event) {
        MusicItem refreshItem = event.getItem();
        if (refreshItem.getAudio_id().equals(refreshItem.getAudio_id())) {
            //音乐加载完成
            if (mMusicLoadingDialog != null && mMusicLoadingDialog.isShowing()) {
                mMusicLoadingDialog.dismiss();
                if (event.isSuccess()) {
                    goCameraActivity(refreshItem.getMusicLocalUrl(), refreshItem.getAudio_loacl_name(), refreshItem.getAudio_id());
                    DSFSController.getInstance().actionUploadPage(pageType, refreshItem.getAudio_id(), "like", "");
                } else {
                    ToastUtils.showShort("拾音失败，请稍后再试");
                }
            }
        }
    }


    /**
     * Unlike praise, the comment event carries the new total, which replaces the stored count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentEvent event) {
        if (event.getAssetId().equals(item.getAsset_id())) {
            item.setComment_count(event.getCommentCount());
            updateCommentView(item);
        }
    }

    /**
     * Dispatches by view reference; tv_time opens the author page like the avatar and name but
     * logs no analytics.
     */
    @Override
    public void onClick(View v) {
        if (v == user_photo || v == user_name || v == tv_time) {
            if (v == user_photo) {
                clickBtn("用户头像");
            } else if (v == user_name) {
                clickBtn("用户昵称");
            }
            // Compares the author id against the current user id to choose the own-profile screen
            // or another user's profile.
            if (item.getUser_id().equals(UserInfo.getUser().getUserId())) {
                //我  我的个人页面
                MinePageActivity.startActivity(getContext(), item.getUser_name(), item.getUser_id(), item.getProfile_photo_url(), item.isEditor(), item.is_member(), item.is_company_member());
                return;
            }

            PersonalPageActivity.startActivity(getContext(), item.getUser_name(), item.getUser_id(), item.getProfile_photo_url(), item.is_edtor(), item.is_member(), item.is_company_member());

        } else if (v == thumbnail_iv || v == thumbnail_iv_bg || v == description_tv || v == thumbnail_iv_gif) {

            goVideoDetailsActivity(0);

        } else if (v == like_count_iv || v == like_count_tv) {
            clickBtn("点赞");
            // Only pageType 21 praises in place, and only for a logged-in user and an item not yet
            // praised; elsewhere the like area opens the detail page.
            if (pageType == 21) {
                if (!UserInfo.getUser().isLogin()) {
                    AKeyToLoginManager.getInstance().startLogin(mContext);
                    return;
                }

                if (item != null && !item.isHas_praised()) {
                    HomeInvokeManager.pariseVideo(item, item.getAsset_id());
                }
            } else {
                goVideoDetailsActivity(0);
            }


        } else if (v == home_comments_iv || v == home_comments_tv) {
            clickBtn("评论");
            goVideoDetailsActivity(0);

        } else if (v == home_share_rl) {
            // Sharing requires login; a logged-out tap starts login and stops.
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(mContext);
                return;
            }
            String desc = item.getDesc();
            String shareValue = "";
            // An empty description or one starting with "#" is replaced by a fixed slogan, so
            // topic-only text is never the share title.
            if (TextUtils.isEmpty(desc) || !TextUtils.isEmpty(desc) && desc.startsWith("#")) {
                shareValue = "云美摄升级视频体验，高清创作有料你就来";
            } else {
                shareValue = desc;
            }
            // pageType 15 passes the first channel, or null, to the share sheet; other pages pass
            // no channel and also upload a share action.
            if (pageType == 15) {
                ChannelInfo channelInfo = item.getCh_list() != null && item.getCh_list().size() > 0 ? item.getCh_list().get(0) : null;
                ShareView.start(getContext(), ShareContants.White_Theme, true, shareValue, "云美摄-自在创作，快乐分享！", item.getPublishUrl(), item.getThumb_file_url(), true, item.getUser_name(), item.getProfile_photo_url(), item.getUser_id(), ShareToOther.VIDEO, item.getAsset_id(), false, shareValue, true, pageType, item.getFilmUrl(), channelInfo);
            } else {
                ShareView.start(getContext(), ShareContants.White_Theme, true, shareValue, "云美摄-自在创作，快乐分享！", item.getPublishUrl(), item.getThumb_file_url(), true, item.getUser_name(), item.getProfile_photo_url(), item.getUser_id(), ShareToOther.VIDEO, item.getAsset_id(), false, shareValue, true, pageType, item.getFilmUrl());
                DSFSController.getInstance().actionUploadPage(pageType, item.getAsset_id(), "share", "");
            }
        } else if (v == activity_tv) {
            clickBtn("活动链接");
            //活动频道
            ActivityDTO activityDTO = (ActivityDTO) (v.getTag());

            // The tag was set by updateChannelView; category 0 opens a web page when a URL is
            // present, else the native detail. Other categories open the parent detail with the
            // end time.
            if (activityDTO != null) {
                if (activityDTO.getCategory() == 0) {
                    //普通活动
                    if (TextUtils.isEmpty(activityDTO.getUrl())) {
                        CommonActivityDetailActvity.startActivity(mContext, activityDTO.getId(), "", "", activityDTO.getName());
                    } else {
                        MSWebPageActivity.actionStart(mContext, activityDTO.getUrl());
                    }
                } else {
                    //大赛
                    ParentActivityDetailActvity.startActivity(mContext, activityDTO.getId(), "", "", activityDTO.getName(), "", activityDTO.getEndTime());
                }
            }
        } else if (v == channel_first_tv) {
            clickBtn("频道链接");

            // The tag was set by updateChannelView; the id is turned into a string by
            // concatenating with "".
            ChannelInfo channelInfo = (ChannelInfo) (v.getTag());
            HomeInvokeManager.startChannelActivity(getContext(), channelInfo.getId() + "", channelInfo.getName());
        }
    }


    // 首页按钮点击埋点
    private void clickBtn(String btnName) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(AnalysysConfigUtils.btn_name, btnName);
        String pageName = "热门页面";
        if (pageType == 21) {
            pageName = "关注页面";
        } else if (pageType == 22) {
            pageName = "最新页面";
        } else if (pageType == 15) {
            pageName = item.getCh_list() != null && item.getCh_list().size() > 0 ? item.getCh_list().get(0).getName() : "频道";
        }
        properties.put(AnalysysConfigUtils.page_name, pageName);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.newhome_button_click, properties);
    }

    /**
     * 跳转到详情播放界面
     */
    private void goVideoDetailsActivity(int tab) {
        // An external listener takes over the detail navigation completely; the local intent below
        // is then never built.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, item);
            return;
        }

        List<IDetailReq> assetIds = new ArrayList<>();
        // Each related asset id becomes a HomeMoreDetial request so the detail screen can page
        // through them; an empty or null list passes an empty list.
        if (item.getAsset_ids() != null && item.getAsset_ids().size() > 0) {
            for (String id : item.getAsset_ids()) {
                HomeMoreDetial moreAssDto = new HomeMoreDetial();
                moreAssDto.setAssetId(id);
                assetIds.add(moreAssDto);
            }
        }

        // 分页传参
        HomeRecommendMoreDTO pageParamsDto = new HomeRecommendMoreDTO();
        pageParamsDto.setChannel_id(item.getChannel_id());
        pageParamsDto.setSorts(item.getSorts());
        pageParamsDto.setCh_ids(HomeRecommendItem.getCh_ids(item.getCh_list()));

        VideoDetailActivity.startActivity(mContext, assetIds, item.getAssetId(), 13, pageParamsDto, tab);
    }

    public void setChannelViewShow(boolean visibility) {
        this.isChannelShow = visibility;
    }

    /**
     * Opens the camera with the downloaded music preselected through three intent extras.
     */
    private void goCameraActivity(String soundUrl, String soundTitle, String soundId) {
        Intent intent = new Intent(mContext, MSCamreActivityNew.class);
        intent.putExtra("background_music_url", soundUrl);
        intent.putExtra("background_music_name", soundTitle);
        intent.putExtra("background_music_id", soundId);
        mContext.startActivity(intent);
    }

    public void setOnItemClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IHotItemViewDTO> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * Fits the thumbnail inside the frame and fills the space behind it with a blurred,
     * center-cropped, color-filtered copy of the same image. It reads item, so it is only reached
     * once an item is bound.
     */
    private void setImage() {
        thumbnail_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbnail_iv_bg.setVisibility(VISIBLE);
        MSImageLoader.displayTransformImage(item.getThumb_file_url(), thumbnail_iv_bg, R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg, 0, 0, 0, new BlurTransformation(AppConfig.getInstance().getContext(), 30), new CenterCrop(AppConfig.getInstance().getContext()), new ColorFilterTransformation(AppConfig.getInstance().getContext(), 0x4D1B1B1B));
    }


    /**
     * Static, so it holds no reference to a view; it reports only through EventBus, and every
     * attached ActiveItemView receives the events it posts.
     */
    static class DownLoadListenerNew implements DownLoadFile.IDownLoadListenerBg {
        DownLoadState downLoadState;
        MusicController controller;
        MusicItem item;

        public DownLoadListenerNew(MusicItem item, MusicController controller, DownLoadState downLoadState) {
            this.downLoadState = downLoadState;
            this.controller = controller;
            this.item = item;
        }

        /**
         * Stores the local path, marks data and state successful, and saves name, path and time to
         * the database before posting, so listeners see a complete item.
         */
        @Override
        public void success(FileInfo file, int downLoadID) {
            String defaultFileDir = file.getDownFilePath();
            item.setMusicLocalUrl(defaultFileDir);
            item.setMusicDataState(MusicItem.SUCCESS);
            item.setMusicState(MusicItem.SUCCESS);
            String name = file.getFileName();
            // Drops the last four characters of the file name, e.g. "song.mp3" becomes "song".
            item.setAudio_loacl_name(name.substring(0, name.length() - 4));
            item.setDownLoadDate(System.currentTimeMillis());
            DBMusicHelper.getInstance().updateMusic(item.getAudio_id(), item.getMusicLocalUrl(), System.currentTimeMillis(), item.getMusicState(), item.getAudio_loacl_name());
            MusicRefreshEvent finishEvent = new MusicRefreshEvent();
            finishEvent.setSuccess(true);
            finishEvent.setItem(item);
            EventBus.getDefault().post(finishEvent);
            // Only the success path notifies the controller; both failure paths just post a failed
            // event.
            controller.downloadComplete(item);
        }

        @Override
        public void fail(String msg, int downLoadID) {
            item.setMusicState(MusicItem.FAILED);
            // The failed state constant is also written into the download date field.
            item.setDownLoadDate(MusicItem.FAILED);

            DBMusicHelper.getInstance().updateState(item.getAudio_id(), item.getMusicState());
            MusicRefreshEvent finishEvent = new MusicRefreshEvent();
            finishEvent.setSuccess(false);
            finishEvent.setItem(item);
            EventBus.getDefault().post(finishEvent);
        }

        @Override
        public void progress(long progress, long total, int downLoadID) {
            MusicLoadingEvent event = new MusicLoadingEvent();
            event.setItem(item);
            // Integer percentage computed before dividing; for example progress 512 of total 2048
            // gives 51200 / 2048 = 25. An unknown or zero total reports 0.
            event.setPre(total > 0 ? (int) (progress * 100 / total) : 0);
            EventBus.getDefault().post(event);
        }

        @Override
        public void fail(FileInfo file, String msg, int downLoadID) {
            item.setMusicState(MusicItem.FAILED);
            item.setDownLoadDate(MusicItem.FAILED);
            DBMusicHelper.getInstance().updateState(item.getAudio_id(), item.getMusicState());
            // This failure variant also deletes the partial cache file when one is given and
            // exists.
            if (file != null) {
                File del = new File(file.getCacheFilePath());
                if (del.exists()) {
                    del.delete();
                }
            }

            MusicRefreshEvent finishEvent = new MusicRefreshEvent();
            finishEvent.setSuccess(false);
            finishEvent.setItem(item);
            EventBus.getDefault().post(finishEvent);
        }


        @Override
        public void stop(int downLoadID) {

        }

        @Override
        public void start(int downLoadID) {

        }
    }
}
