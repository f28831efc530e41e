/*
 * Renders one feed entry as a card: the author header with follow button and member badges, a
 * thumbnail sized from the screen width, up to three channel tags, a description, like and comment
 * counts, and a label button. A host calls bindData to fill the card, and clicks on its child
 * views then open profiles, video detail, comments, sharing, channels, or fetch the entry's audio
 * so the camera screen can open with it as background music. While attached to a window the view
 * listens on the default EventBus, so follow, like, comment and music-download events update the
 * card in place. DownLoadListenerNew runs the audio download with no reference to the view; it
 * reports progress and the outcome through the same bus, and the view reacts to those events.
 * bindData must run before any click or event arrives, since those paths read the bound item.
 */
package com.ms.app.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.channel.model.ChannelInfo;
import com.veltatix.channel.model.IChannelItemViewDTO;
import com.veltatix.comment.CommentEvent;
import com.veltatix.comment.CommentView;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.follow.FollowDrawableTextView;
import com.veltatix.follow.event.RelationshipEvent;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.home.activity.ActivityConstantsManager;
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
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MsUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.ms.app.dto.HomeRecommendItem;
import com.ms.app.event.VideoPraiseEvent;
import com.ms.app.manager.HomeInvokeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * Acts as its own click listener, so every registered child view is handled by the single onClick
 * below, which compares the clicked view against each field.
 */
public class HomeActiveItemView extends RelativeLayout implements View.OnClickListener {
    /**
     * A layoutType of -1 always gives a 16:9 thumbnail, while 1 picks square or 16:9 from the
     * bound item's asset flag.
     */
    public static final int Layout_Defalut_Type = -1;
    public static final int Layout_Auto_Type = 1;
    private View itemView;

    private Context mContext;

    private ImageView user_photo;

    private TextView user_name;

    private TextView user_id;

    private FollowDrawableTextView is_follow;

    private ImageView thumbnail_iv;

    private ImageView thumbnail_iv_gif;

    private ImageView play_iv;

    private TextView channel_first_tv;

    private TextView channel_second_tv;

    private TextView channel_third_tv;

    private TextView description_tv;

    private ImageView like_count_iv;

    private TextView like_count_tv;

    private TextView home_comments_tv;


    private ImageView home_comments_iv;

    private TextView use_music_tv;

    private ImageView home_share_iv;

    private ActivityConstantsManager.ActivePorxy activePorxy;

    /**
     * Screen width minus 30dp. For example, a 1080px screen at density 3 gives 1080 - 90 = 990px,
     * and the default height is then 990 * 9 / 16 = 556px after integer division.
     */
    private int thumbnailWidth;

    /**
     * The bound entry. It is null until bindData runs, and onClick and the event handlers read it
     * without checking.
     */
    private IChannelItemViewDTO item;

    /**
     * Created lazily on the first music download and then reused. onDetachedFromWindow dismisses
     * it if it is still showing.
     */
    private MusicLoadingDialog mMusicLoadingDialog;

    /**
     * Set from the return value of isPermissions and also written by the permission callbacks.
     * getMusic only goes ahead when it is true right after the request.
     */
    private boolean isPermission;


    private ImageView slide_edtor;

    private ImageView slide_vip1;

    private View view_last_line;

    /**
     * Passed through to the DSFSController.actionUploadPage calls and to ShareView.start. The XML
     * constructors leave it at 0.
     */
    private int pageType;

    /**
     * Handed to the follow button inside updateRelationView, so a callback set after binding
     * applies only from the next bindData or RelationshipEvent.
     */
    private IToggleCallBack callBack;

    private RelativeLayout rl_play;

    public void setCallBack(IToggleCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * layoutType keeps its field initializer of -1 here, so this constructor always uses 16:9
     * thumbnails.
     */
    public HomeActiveItemView(Context context, int pageType) {
        super(context);
        this.pageType = pageType;
        initView(context);

    }

    /**
     * Field initializers run right after super() and before the rest of this body. The assignment
     * therefore overrides the -1 default, and it is already in place when initView calls
     * setThumbnailLayout.
     */
    public HomeActiveItemView(Context context, int type, int pageType) {
        super(context);
        this.layoutType = type;
        this.pageType = pageType;
        initView(context);
    }

    /**
     * Inflation from XML leaves pageType at 0 and layoutType at -1.
     */
    public HomeActiveItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeActiveItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view itself, finds every child, sizes the thumbnail, and
     * registers this view as click listener. Every constructor calls it exactly once.
     */
    private void initView(Context context) {
        mContext = context;
        itemView = inflate(context, R.layout.home_active_item_main, this);
        user_photo = itemView.findViewById(R.id.user_photo);
        user_name = itemView.findViewById(R.id.user_name);
        user_id = itemView.findViewById(R.id.user_id);
        is_follow = itemView.findViewById(R.id.is_follow);
        thumbnail_iv = itemView.findViewById(R.id.thumbnail_iv);
        thumbnail_iv_gif = itemView.findViewById(R.id.thumbnail_iv_gif);
        play_iv = itemView.findViewById(R.id.play_iv);
        thumbnailWidth = DisplayMetricsUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 30);
        // No item is bound yet, so in auto mode the height falls back to 16:9 here. bindData calls
        // this method again once the item is known.
        setThumbnailLayout(context);
        channel_first_tv = itemView.findViewById(R.id.channel_first_tv);
        channel_second_tv = itemView.findViewById(R.id.channel_second_tv);
        channel_third_tv = itemView.findViewById(R.id.channel_third_tv);
        description_tv = itemView.findViewById(R.id.description_tv);
        like_count_iv = itemView.findViewById(R.id.like_count_iv);
        like_count_tv = itemView.findViewById(R.id.like_count_tv);
        like_count_iv = itemView.findViewById(R.id.like_count_iv);
        home_comments_iv = itemView.findViewById(R.id.home_comments_iv);
        home_comments_tv = itemView.findViewById(R.id.home_comments_tv);
        home_share_iv = itemView.findViewById(R.id.home_share_iv);
        use_music_tv = itemView.findViewById(R.id.use_music_tv);
        slide_edtor = itemView.findViewById(R.id.slide_edtor);
        slide_vip1 = itemView.findViewById(R.id.slide_vip1);
        view_last_line = itemView.findViewById(R.id.view_last_line);
        rl_play = itemView.findViewById(R.id.rl_play);

        // Only the views registered below reach onClick; the like count text and the play icon are
        // not registered.
        user_photo.setOnClickListener(this);
        user_name.setOnClickListener(this);
        user_id.setOnClickListener(this);
        thumbnail_iv.setOnClickListener(this);
        thumbnail_iv_gif.setOnClickListener(this);
        description_tv.setOnClickListener(this);
        like_count_iv.setOnClickListener(this);
        home_comments_iv.setOnClickListener(this);
        home_comments_tv.setOnClickListener(this);
        home_share_iv.setOnClickListener(this);
        use_music_tv.setOnClickListener(this);
        channel_first_tv.setOnClickListener(this);
        channel_second_tv.setOnClickListener(this);
        channel_third_tv.setOnClickListener(this);

    }

    /**
     * Exposes the play container so the owner can work with it directly. Its height reads as 0
     * until the first layout pass has run.
     */
    public RelativeLayout getRl_play() {
        return rl_play;
    }

    /**
     * Returns the measured height, which is 0 before layout.
     */
    public int getRl_play_Height() {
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

    public IChannelItemViewDTO getItem() {
        return item;
    }

    public TextView getUser_name() {
        return user_name;
    }

    /**
     * Reuses the thumbnail's existing params when present, centres the thumbnail below the title
     * row with a 12dp top margin, and sets the width to thumbnailWidth. The height follows
     * layoutType: in auto mode, asset-flag ratios of 2, 128 or 256 give height equal to width (990
     * x 990), and every other ratio, or no bound item, gives 990 x 556.
     */
    private void setThumbnailLayout(Context context) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) thumbnail_iv.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title_rl);
        layoutParams.setMargins(0, DensityUtils.dp2px(context, 12), 0, 0);
        layoutParams.width = thumbnailWidth;
        if (layoutType == Layout_Defalut_Type) {
            layoutParams.height = thumbnailWidth * 9 / 16;
        } else if (layoutType == Layout_Auto_Type) {
            if (item != null) {
                // Maps the item's asset flag to a ratio code that the branch below tests against.
                int ratio = MsUtils.getVideoRatio(item.getAsset_flag());
                // these ratios get a square thumbnail, all others 16:9
                if (ratio == 2 || ratio == 128 || ratio == 256) {
                    layoutParams.height = thumbnailWidth;
                } else {
                    layoutParams.height = thumbnailWidth * 9 / 16;
                }
            } else {
                layoutParams.height = thumbnailWidth * 9 / 16;
            }
        }
        // Both image views receive the same LayoutParams instance, so the static and animated
        // thumbnails always share one size and position.
        thumbnail_iv.setLayoutParams(layoutParams);
        thumbnail_iv_gif.setLayoutParams(layoutParams);
    }

    /**
     * Registration here pairs with unregistration on detach. Re-binding the current item refreshes
     * any state that changed through events missed while the view was detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        if (item != null) {
            bindData(item);
        }
    }

    /**
     * Dismissing a showing dialog here stops it from outliving the view's window. Once
     * unregistered, the download events no longer reach this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (mMusicLoadingDialog != null && mMusicLoadingDialog.isShowing()) {
            mMusicLoadingDialog.dismiss();
        }
    }

    /**
     * Stores the item and resolves the activity proxy first, because setThumbnailLayout reads item
     * and updateChannelView and the label logic read activePorxy. The steps after that only
     * refresh child views from the item.
     */
    public void bindData(IChannelItemViewDTO item) {
        this.item = item;
        // A non-null proxy switches the label button and the first channel tag to the activity's
        // text and actions.
        activePorxy = ActivityConstantsManager.getNewYearActive(item.getActivity_id(), item.getActivity_name());
        setThumbnailLayout(getContext());
        user_name.setText(item.getUser_name());
        user_id.setText("云美摄ID：" + item.getUser_id());
        updateRelationView(item);
        MSImageLoader.displayCircleImage(item.getProfile_photo_url(), user_photo, R.mipmap.slide_signin, R.mipmap.slide_signin);
        MSImageLoader.displayRoundImage(item.getThumb_file_url(), thumbnail_iv, DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        updateChannelView(item);
        description_tv.setText(item.getDesc());
        like_count_tv.setText("" + item.getPraise_count());
        home_comments_tv.setText("" + item.getComment_count());
        updatePariseView(item);

        // The label shows the activity text when an activity proxy exists, otherwise the item's
        // label, and it is hidden when the label is empty or null.
        if (activePorxy != null) {
            use_music_tv.setText(activePorxy.getLabelString());
            use_music_tv.setVisibility(VISIBLE);
        } else {
            if (TextUtils.isEmpty(item.getLabel())) {
                use_music_tv.setVisibility(GONE);
            } else {
                use_music_tv.setVisibility(VISIBLE);
                use_music_tv.setText(item.getLabel());
            }
        }

        slide_edtor.setVisibility(item.is_edtor() ? VISIBLE : GONE);
        // Only one badge is shown, checked in this order: company member, then super member, then
        // member. With none of them the badge is hidden.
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

        view_last_line.setVisibility(item.isShowLastLine() ? VISIBLE : GONE);
    }

    private void setUserNameLayout() {
        post(new Runnable() {
            @Override
            public void run() {
                String tag = (String) user_name.getTag();
                if (item == null || item.getAsset_id() == null || !item.getAsset_id().equals(tag)) {
                    return;
                }
                int lineCount = user_name.getLineCount();

                if (lineCount >= 1 && user_name.getLayout().getEllipsisCount(lineCount - 1) >= 0) {
                    user_name.setPadding(0, 0, DensityUtils.dp2px(getContext(), 0), 0);
                } else {
                    user_name.setPadding(0, 0, DensityUtils.dp2px(getContext(), 3), 0);
                }
            }
        });
    }

    /**
     * Updates the count text and picks the filled or outline like icon from the praised flag. The
     * VideoPraiseEvent handler calls it after changing the item.
     */
    private void updatePariseView(IChannelItemViewDTO item) {
        like_count_tv.setText("" + item.getPraise_count());
        if (item.isHas_praised()) {
            like_count_iv.setImageResource(R.mipmap.home_like_selected_icon);
        } else {
            like_count_iv.setImageResource(R.mipmap.home_like_icon);
        }
    }

    private void updateCommentView(IChannelItemViewDTO item) {
        home_comments_tv.setText("" + item.getComment_count());
    }

    /**
     * Checks in this order: hidden entirely when channels are switched off; only the first tag,
     * reading "#" plus the activity name, when an activity name exists; otherwise one tag per
     * channel for up to three channels, with any further channels ignored. Each visible tag stores
     * its ChannelInfo as its tag for onClick to read.
     */
    private void updateChannelView(IChannelItemViewDTO item) {
        if (!isChannelShow) {
            channel_first_tv.setVisibility(GONE);
            channel_second_tv.setVisibility(GONE);
            channel_third_tv.setVisibility(GONE);
            return;
        }
        if (activePorxy != null && !TextUtils.isEmpty(activePorxy.getActivityName())) {
            channel_first_tv.setVisibility(VISIBLE);
            channel_first_tv.setText("#" + activePorxy.getActivityName());
            channel_second_tv.setVisibility(GONE);
            channel_third_tv.setVisibility(GONE);
            return;
        }
        List<ChannelInfo> list = item.getCh_list();
        if (list == null || list.size() == 0) {
            channel_first_tv.setVisibility(GONE);
            channel_second_tv.setVisibility(GONE);
            channel_third_tv.setVisibility(GONE);
        } else if (list.size() == 1) {
            channel_first_tv.setVisibility(VISIBLE);
            // A null channel name renders as "[]" rather than throwing.
            channel_first_tv.setText("[" + (list.get(0).getName() != null ? list.get(0).getName() : "") + "]");
            channel_first_tv.setTag(list.get(0));
            channel_second_tv.setVisibility(GONE);
            channel_third_tv.setVisibility(GONE);
        } else if (list.size() == 2) {
            channel_first_tv.setVisibility(VISIBLE);
            channel_first_tv.setText("[" + (list.get(0).getName() != null ? list.get(0).getName() : "") + "]");
            channel_first_tv.setTag(list.get(0));
            channel_second_tv.setVisibility(VISIBLE);
            channel_second_tv.setText("[" + (list.get(1).getName() != null ? list.get(1).getName() : "") + "]");
            channel_second_tv.setTag(list.get(1));
            channel_third_tv.setVisibility(GONE);
        } else {
            channel_first_tv.setVisibility(VISIBLE);
            channel_first_tv.setText("[" + (list.get(0).getName() != null ? list.get(0).getName() : "") + "]");
            channel_first_tv.setTag(list.get(0));
            channel_second_tv.setVisibility(VISIBLE);
            channel_second_tv.setText("[" + (list.get(1).getName() != null ? list.get(1).getName() : "") + "]");
            channel_second_tv.setTag(list.get(1));
            channel_third_tv.setVisibility(VISIBLE);
            channel_third_tv.setText("[" + (list.get(2).getName() != null ? list.get(2).getName() : "") + "]");
            channel_third_tv.setTag(list.get(2));
        }
    }

    /**
     * 刷新用户关系
     */
    private void updateRelationView(IChannelItemViewDTO item) {
        // Hides the follow button on the viewer's own entries. A relationship of 0 gives an
        // enabled follow button with an add icon, and any other value gives a disabled followed
        // state with no icon.
        if (UserInfo.getUser().getUserId() != null && UserInfo.getUser().getUserId().equals(item.getUser_id())) {
            is_follow.setVisibility(GONE);
        } else {
            is_follow.setVisibility(VISIBLE);
            int Relation = item.getRelationship();
            is_follow.setRelation(Relation);
            if (Relation == 0) {
                Drawable drawable =
                        AppConfig.getInstance().getResources().getDrawable(R.mipmap.follow_add);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                is_follow.setEnabled(true);
                is_follow.setText("关注");
                is_follow.setCompoundDrawables(drawable, null, null, null);
            } else {
                is_follow.setEnabled(false);
                is_follow.setText("已关注");
                is_follow.setCompoundDrawables(null, null, null, null);
            }
            // Tells the follow button whose account a tap acts on; the button itself performs the
            // follow.
            is_follow.setFollowId(item.getUser_id(), item.getUser_name());
            is_follow.setCallBack(callBack);
        }
    }

    /**
     * The first call builds a dialog that cannot be cancelled by back or outside taps. Later calls
     * reset the existing dialog's progress to 0 before showing it again.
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
     * Matches on author id, so every bound card by the same author takes the new relationship, not
     * only the card that was tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RelationshipEvent event) {
        if (event.getUser_id().equals(item.getUser_id())) {
            item.setRelationship(event.getRelationship());
            updateRelationView(item);
        }
    }

    /**
     * Applies the like locally: the item is marked praised and its count rises by exactly one, for
     * example 41 to 42, without re-reading the count from the server.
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
     * Matches because getMusic uses the item's asset id as the audio id. Progress only shows on a
     * view that has already created its dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicLoadingEvent event) {
        MusicItem item = event.getItem();
        if (item.getAudio_id().equals(this.item.getAsset_id())) {
            if (mMusicLoadingDialog != null) {
                mMusicLoadingDialog.setProgress(event.getPre());
            }
        }
    }

    /**
     * Acts only while this view's dialog is showing, so only a card that started or resumed the
     * download opens the camera. Other cards bound to the same asset ignore the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicRefreshEvent event) {
        MusicItem item = event.getItem();
        if (item.getAudio_id().equals(this.item.getAsset_id())) {
            if (mMusicLoadingDialog != null && mMusicLoadingDialog.isShowing()) {
                mMusicLoadingDialog.dismiss();
                if (event.isSuccess()) {
                    goCameraActivity(item.getMusicLocalUrl(), item.getAudio_loacl_name(),
                            item.getAudio_id());
                    // Reports the completed music pick under the "like" action for this page type.
                    DSFSController.getInstance().actionUploadPage(pageType, item.getAudio_id(), "like", "");
                } else {
                    ToastUtils.showShort("拾音失败，请稍后再试");
                }
            }
        }
    }

    /**
     * Replaces the comment count with the event's value instead of incrementing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentEvent event) {
        if (event.getAssetId().equals(item.getAsset_id())) {
            item.setComment_count(event.getCommentCount());
            updateCommentView(item);
        }
    }


    @Override
    public void onClick(View v) {

        if (v == user_photo || v == user_name || v == user_id) {
            // The viewer's own entries open their own profile page; everyone else's open the
            // public profile page.
            if (item.getUser_id().equals(UserInfo.getUser().getUserId())) {
                MinePageActivity.startActivity(getContext(), item.getUser_name(), item.getUser_id(), item.getProfile_photo_url(), item.isEditor(), item.is_member(), item.is_company_member());
            } else {
                PersonalPageActivity.startActivity(getContext(), item.getUser_name(), item.getUser_id(), item.getProfile_photo_url(), item.is_edtor(), item.is_member(), item.is_company_member());
            }

        } else if (v == thumbnail_iv || v == description_tv || v == thumbnail_iv_gif) {
            // Passes type 0 through to the detail screen, or hands the click to the external
            // listener when one is set.
            goVideoDetailsActivity(0);
            // A position of -1 skips analytics. Otherwise the description and a 1-based position
            // are logged; for example, list position 4 is recorded as 5.
            if (item.getPosition() != -1) {
                Map<String, Object> map = new HashMap<>();
                map.put(AnalysysConfigUtils.Main1001, item.getDesc());
                map.put(AnalysysConfigUtils.Main1002, item.getPosition() + 1);
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Main10, map);
            }


        } else if (v == like_count_iv) {
            // Like, comment and share each require login and start the one-key login flow
            // otherwise; the label and channel taps do not.
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(mContext);
                return;
            }
            // Already-liked entries are ignored, so repeated taps send at most one like request
            // from this card.
            if (item != null && !item.isHas_praised()) {
                HomeInvokeManager.pariseVideo(item,item.getAsset_id());
                DSFSController.getInstance().actionUploadPage(pageType, item.getAsset_id(), "like", "");
            }

        } else if (v == home_comments_iv || v == home_comments_tv) {
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(mContext);
                return;
            }
            CommentView.start(mContext, item.getAsset_id(), item.getUser_id(), item.getUser_name());
            DSFSController.getInstance().actionUploadPage(pageType, item.getAsset_id(), "comment", "");
        } else if (v == home_share_iv) {
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(mContext);
                return;
            }
            String title = item.getDesc();
            // An empty description, or one starting with "#", is replaced by a fixed title before
            // sharing.
            if (TextUtils.isEmpty(title) || (!TextUtils.isEmpty(title) && title.startsWith("#"))) {
                title = "云美摄升级视频体验，高清创作有料你就来";
            }
            ShareView.start(getContext(), ShareContants.White_Theme, true, title,
                    "云美摄-自在创作，快乐分享！", item.getPublishUrl(), item.getThumb_file_url(), true,
                    item.getUser_name(), item.getProfile_photo_url(), item.getUser_id(),
                    ShareToOther.VIDEO, item.getAsset_id(), false, title,
                    true,pageType,item.getFilmUrl());
            DSFSController.getInstance().actionUploadPage(pageType, item.getAsset_id(), "share", "");
        } else if (v == use_music_tv) {
            // With an activity proxy the label opens that activity's material picker instead of
            // downloading audio.
            if (activePorxy != null) {
                activePorxy.startNewYearSselectMaterialActivity(getContext());
            } else {
                getMusic();
            }
        } else if (v == channel_first_tv || v == channel_second_tv || v == channel_third_tv) {
            if (activePorxy != null) {
                activePorxy.startActivity(getContext());
            } else {
                // The tag was stored by updateChannelView, so a tap resolves to the channel shown
                // on that exact tag.
                ChannelInfo channelInfo = (ChannelInfo) v.getTag();
                HomeInvokeManager.startChannelActivity(getContext(), channelInfo.getId() + "", channelInfo.getName());
            }
        }
    }

    /**
     * Asks for storage permission, then looks up a local record keyed by the item's asset id. With
     * no record it requires a network, creates a record marked Downloading and unfinished, starts
     * a background download and shows the dialog. A record already marked SUCCESS opens the camera
     * at once. Any other state also requires a network; a record still Downloading whose URL is in
     * the active download map just shows the dialog again, and anything else restarts the
     * download. The request code comes from Integer.parseInt on the audio id, which throws
     * NumberFormatException for a non-numeric id.
     */
    private void getMusic() {
        isPermission = ((BaseFragmentActivity) mContext).isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0, new IMSPermissions() {
            @Override
            public void callBackSuccess(int requestCode) {
                isPermission = true;
            }

            @Override
            public void callBackFail(int requestCode) {
                isPermission = false;
            }
        });

        if (isPermission) {
            MusicItem musicItem = DBMusicHelper.getInstance().isHaveMusicByID(item.getAsset_id());
            if (musicItem == null) {
                if (!NetStateUtil.hasNetWorkConnection(mContext)) {
                    ToastUtil.showToast("哎呀，网络不太好");
                    return;
                }
                musicItem = new MusicItem();
                musicItem.setAudio_id(item.getAsset_id());
                musicItem.setAudio_name(item.getAudio_name());
                musicItem.setFile_url(item.getAudio_file_url());
                musicItem.setMusicState(MusicItem.Downloading);
                musicItem.setFile_size(item.getFile_size());
                musicItem.setDuration(item.getDuration());
                musicItem.setThumb_file_url(item.getThumb_file_url());
                musicItem.setMusicDataState(MusicItem.UNFINISHED);
                // The record is stored before the download starts, so a later tap finds it in the
                // Downloading state instead of creating a duplicate.
                DBMusicHelper.getInstance().insertMaterial(musicItem);
                DownLoadState downLoadState = new DownLoadState();
                DownLoadListenerNew downLoadListener = new DownLoadListenerNew(musicItem, new MusicController(), downLoadState);
                DownLoadFile.getInstance().downLoadFileBg(musicItem.getFile_url(), musicItem.getAudio_name() + ".mp3", MusicItem.DownLoadPath, downLoadListener, downLoadState, Integer.parseInt(musicItem.getAudio_id()));
                createMusicDialog();
            } else {
                int musicState = musicItem.getMusicState();
                if (MusicItem.SUCCESS == musicState) {
                    goCameraActivity(musicItem.getMusicLocalUrl(), musicItem.getAudio_loacl_name(),
                            musicItem.getAudio_id());
                } else {
                    if (!NetStateUtil.hasNetWorkConnection(mContext)) {
                        ToastUtil.showToast("哎呀，网络不太好");
                        return;
                    }
                    // Stops a second tap from starting a parallel download of a file that is still
                    // in progress.
                    if (MusicItem.Downloading == musicState && DownLoadFile.downLoadMap.containsKey(musicItem.getFile_url())) {
                        createMusicDialog();
                        return;
                    }
                    musicItem.setMusicState(MusicItem.Downloading);
                    DBMusicHelper.getInstance().updateState(musicItem.getAudio_id(), MusicItem.Downloading);
                    DownLoadState downLoadState = new DownLoadState();
                    DownLoadListenerNew downLoadListener = new DownLoadListenerNew(musicItem, new MusicController(), downLoadState);
                    DownLoadFile.getInstance().downLoadFileBg(musicItem.getFile_url(), item.getAudio_name() + ".mp3", MusicItem.DownLoadPath, downLoadListener, downLoadState, Integer.parseInt(musicItem.getAudio_id()));
                    createMusicDialog();
                }
            }
        }

    }

    /**
     * Static and free of any view reference, so a download that outlives the card holds no view.
     * All results go out as EventBus events that any attached card can match.
     */
    static class DownLoadListenerNew implements DownLoadFile.IDownLoadListenerBg {

        DownLoadState downLoadState;
        MusicItem item;
        MusicController controller;

        public DownLoadListenerNew(MusicItem item, MusicController controller, DownLoadState downLoadState) {
            this.downLoadState = downLoadState;
            this.controller = controller;
            this.item = item;
        }

        @Override
        public void start(int requestCode) {

        }

        @Override
        public void stop(int requestCode) {

        }

        /**
         * Marks the item FAILED both in memory and in the database, then posts a failed refresh so
         * a waiting card closes its dialog and shows an error toast.
         */
        @Override
        public void fail(String object, int requestCode) {
            item.setMusicState(MusicItem.FAILED);
            item.setDownLoadDate(MusicItem.FAILED);
            DBMusicHelper.getInstance().updateState(item.getAudio_id(), item.getMusicState());
            MusicRefreshEvent musicRefreshEvent = new MusicRefreshEvent();
            musicRefreshEvent.setSuccess(false);
            musicRefreshEvent.setItem(item);
            EventBus.getDefault().post(musicRefreshEvent);

        }

        /**
         * Stores the downloaded path and marks the item SUCCESS. The local name is the file name
         * minus its last four characters, so "1234.mp3" becomes "1234". The database is updated
         * before the success event goes out, so a card reacting to the event sees the saved
         * record, and the controller is notified last.
         */
        @Override
        public void success(FileInfo fileInfo, int requestCode) {
            String path = fileInfo.getDownFilePath();
            item.setMusicLocalUrl(path);
            item.setMusicDataState(MusicItem.SUCCESS);
            item.setMusicState(MusicItem.SUCCESS);
            item.setAudio_loacl_name(fileInfo.getFileName().substring(0, fileInfo.getFileName().length() - 4));
            item.setDownLoadDate(System.currentTimeMillis());
            DBMusicHelper.getInstance().updateMusic(item.getAudio_id(), item.getMusicLocalUrl(), System.currentTimeMillis(), item.getMusicState(), item.getAudio_loacl_name());
            MusicRefreshEvent musicRefreshEvent = new MusicRefreshEvent();
            musicRefreshEvent.setSuccess(true);
            musicRefreshEvent.setItem(item);
            EventBus.getDefault().post(musicRefreshEvent);
            controller.downloadComplete(item);
        }

        /**
         * Sends the progress as a whole percentage. For example, 2,500,000 of 5,000,000 bytes
         * gives 50. The multiplication happens in long, so large files do not overflow, and a
         * total of 0 reports 0 instead of dividing by zero.
         */
        @Override
        public void progress(long currentSize, long totalSize, int requestCode) {
            MusicLoadingEvent loadingEvent = new MusicLoadingEvent();
            loadingEvent.setItem(item);
            int pre = 0;
            if (totalSize > 0) {
                pre = (int) (currentSize * 100 / totalSize);
            }
            loadingEvent.setPre(pre);
            EventBus.getDefault().post(loadingEvent);
        }

        /**
         * Same as the other failure path, but also deletes the partial cache file when file info
         * is given, so a retry does not reuse it.
         */
        @Override
        public void fail(FileInfo fileInfo, String object, int requestCode) {
            item.setMusicState(MusicItem.FAILED);
            item.setDownLoadDate(MusicItem.FAILED);
            DBMusicHelper.getInstance().updateState(item.getAudio_id(), item.getMusicState());
            if (fileInfo != null) {
                File tempFile = new File(fileInfo.getCacheFilePath());
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
            MusicRefreshEvent musicRefreshEvent = new MusicRefreshEvent();
            musicRefreshEvent.setSuccess(false);
            musicRefreshEvent.setItem(item);
            EventBus.getDefault().post(musicRefreshEvent);
        }

    }

    /**
     * An external item listener, when set, takes the click with the stored position. Otherwise the
     * item's related asset ids become the detail request list, and the channel id, sort order and
     * channel ids are packed into the paging DTO. The detail screen opens at the item's asset with
     * source code 13 and the given type.
     */
    private void goVideoDetailsActivity(int type) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, item);
        } else {
            List<IDetailReq> list = new ArrayList<>();
            if (item.getAsset_ids() != null && item.getAsset_ids().size() > 0) {
                for (String string : item.getAsset_ids()) {
                    HomeMoreDetial homeMoreDetial = new HomeMoreDetial();
                    homeMoreDetial.setAssetId(string);
                    list.add(homeMoreDetial);
                }
            }
            HomeRecommendMoreDTO homeMoreDTO = new HomeRecommendMoreDTO();
            homeMoreDTO.setChannel_id(item.getChannel_id());
            homeMoreDTO.setSorts(item.getSorts());
            homeMoreDTO.setCh_ids(HomeRecommendItem.getCh_ids(item.getCh_list()));
            VideoDetailActivity.startActivity(mContext, list, item.getAssetId(), 13, homeMoreDTO, type);
        }
    }

    /**
     * Takes effect at the next bindData, because updateChannelView only runs from there.
     */
    public void setChannelViewShow(boolean b) {
        isChannelShow = b;
    }

    private boolean isChannelShow = true;

    /**
     * Opens the camera screen with the downloaded file's path, name and id as background-music
     * extras.
     */
    private void goCameraActivity(String url, String localName, String id) {
        Intent intent = new Intent(mContext, MSCamreActivityNew.class);
        intent.putExtra("background_music_url", url);
        intent.putExtra("background_music_name", localName);
        intent.putExtra("background_music_id", id);
        mContext.startActivity(intent);
    }

    /**
     * Used only when handing clicks to the external item listener.
     */
    private int position;

    public void setOnItemClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IChannelItemViewDTO> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IChannelItemViewDTO> onItemClickListener;
    private int layoutType = -1;
}
