/*
 * Builds a channel panel with two sections: a horizontal strip of recommended users and a two-slot
 * video ranking. The caller's success and failure callbacks show or hide each section.
 * setUserSuccess fills the adapter and keeps the list, so a tapped user can open
 * ChannelUserActivity with all users serialized as JSON. setRankSuccess stores the rank list and
 * loads both thumbnails, and taps on the ranking open either the rank list screen or the video
 * detail screen. channelName is shared by both sections and holds the value from whichever success
 * callback ran last.
 */
package ms.com.main.library.mine.main.channel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.dto.DataStatistiScsDto;
import com.veltatix.personal.channel.ExpertUser;
import com.veltatix.personal.channel.RankVideo;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import library.mv.com.mssdklibrary.utils.RecyclerFxSpace;

import ms.com.main.library.R;

/**
 * The view is both the click listener for its own child views and the item click listener for the
 * user strip, so every tap goes through onClick or onItemClick.
 */
public class ChannelRecommendUserView extends LinearLayout implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private View mRootView;
    private RecyclerView rv_channel_user_content;
    private ChannelUserAdapter mAdapter;
    private Context mContext;
    private TextView tv_1;
    /**
     * Starts at -1, so the first setUserSuccess call shuffles only if the caller passes -1 as the
     * channel id or seeds a matching id through setUserChannelId.
     */
    private int userChannelId = -1;
    private LinearLayout ll_recommend_user;
    private LinearLayout ll_rank;
    /**
     * The same list the adapter is given after any shuffle, so a position from onItemClick indexes
     * it directly.
     */
    private List<ExpertUser> expertUserList;
    /**
     * Once set it always has at least two entries, because setRankSuccess rejects shorter lists;
     * onClick relies on this to read indexes 0 and 1.
     */
    private List<RankVideo> ranklist;
    private TextView rank_more_tv;
    /**
     * Set only by setRankSuccess and used when opening the rank list screen; it is separate from
     * userChannelId.
     */
    private int channelId;
    private ImageView channel_number_1;
    private ImageView channel_number_2;
    private TextView channel_number_1_name;
    private TextView channel_number_2_name;
    private String channelName;
    private ImageView channel_number_1_bg;
    private ImageView channel_number_2_bg;

    public ChannelRecommendUserView(Context context) {
        super(context);
        initView(context);
    }

    public ChannelRecommendUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChannelRecommendUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // attachToRoot is true, so the inflated views become children of this LinearLayout and the
        // findViewById calls below can find them.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_channel_user, this, true);
        rv_channel_user_content = findViewById(R.id.rv_channel_user_content);
        tv_1 = findViewById(R.id.tv_1);

        ll_recommend_user = findViewById(R.id.ll_recommend_user);

        ll_rank = findViewById(R.id.ll_rank);
        rank_more_tv = findViewById(R.id.rank_more_tv);
        channel_number_1 = findViewById(R.id.channel_number_1);
        channel_number_1_bg = findViewById(R.id.channel_number_1_bg);
        channel_number_2_bg = findViewById(R.id.channel_number_2_bg);
        channel_number_2 = findViewById(R.id.channel_number_2);
        channel_number_1_name = findViewById(R.id.channel_number_1_name);
        channel_number_2_name = findViewById(R.id.channel_number_2_name);

        mAdapter = new ChannelUserAdapter(mContext);
        rv_channel_user_content.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rv_channel_user_content.setLayoutManager(layoutManager);

        // Adds transparent 15dp spacing between user items in the horizontal strip.
        RecyclerFxSpace fxSpace = new RecyclerFxSpace(DensityUtils.dp2px(mContext, 15), android.R.color.transparent, false);
        fxSpace.setFirstLeftOffset(true);
        rv_channel_user_content.addItemDecoration(fxSpace);

        mAdapter.setOnItemClickListener(this);

        rank_more_tv.setOnClickListener(this);

        tv_1.setOnClickListener(this);

        channel_number_1.setOnClickListener(this);
        channel_number_1_name.setOnClickListener(this);

        channel_number_2.setOnClickListener(this);
        channel_number_2_name.setOnClickListener(this);

        // Two thumbnails side by side, each with a 168:94 aspect ratio
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is half of what remains of the screen after 39dp. On a 1080px screen where 39dp is
        // 117px, (1080 - 117) / 2 = 481px with integer division, and the height below is 481 * 94
        // / 168 = 269px.
        params.width = (DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 39)) / 2;
        params.height = params.width * 94 / 168;

        // One params object is shared by all four image views, so each thumbnail and its
        // background always have the same size.
        channel_number_1.setLayoutParams(params);
        channel_number_1_bg.setLayoutParams(params);

        channel_number_2.setLayoutParams(params);
        channel_number_2_bg.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Both rank_more_tv and tv_1 open the rank list using the channel stored by
        // setRankSuccess, then log a button click with the channel name.
        if (v == rank_more_tv || v == tv_1) {
            ChannelRankListActivity.startActivity(mContext, channelName, channelId);
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put(AnalysysConfigUtils.page_name, "频道");
            objectMap.put(AnalysysConfigUtils.btn_name, "更多");
            objectMap.put(AnalysysConfigUtils.category_name, "今日榜单");
            objectMap.put(AnalysysConfigUtils.channel_name, channelName);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, objectMap);
        } else if (v == channel_number_1 || v == channel_number_1_bg || v == channel_number_1_name) {
            // ranklist stays null until setRankSuccess accepts a list, so taps on a thumbnail
            // before that do nothing.
            if (ranklist == null) {
                return;
            }
            // The whole ranking is handed to the detail screen, with the first entry's id as the
            // one to open.
            List<IDetailReq> videoUrlList = new ArrayList<>();
            for (RankVideo rankVideo : ranklist) {
                videoUrlList.add(rankVideo);
            }
            goVideoDetail(videoUrlList, ranklist.get(0).getAssetId());

        } else if (v == channel_number_2 || v == channel_number_2_name) {
            if (ranklist == null) {
                return;
            }
            List<IDetailReq> videoUrlList = new ArrayList<>();
            for (RankVideo rankVideo : ranklist) {
                videoUrlList.add(rankVideo);
            }
            // Index 1 exists because ranklist is only stored when it holds at least two entries.
            goVideoDetail(videoUrlList, ranklist.get(1).getAssetId());
        }
    }

    /**
     * Tags the detail launch with fixed source labels plus the current channelName, then passes
     * the list, the id to open and the value 18 to VideoDetailActivity.
     */
    private void goVideoDetail(List<IDetailReq> videoUrlList, String currentId) {
        DataStatistiScsDto dataStatistiScsDto = new DataStatistiScsDto();
        dataStatistiScsDto.setCategory_name_source("今日榜单");
        dataStatistiScsDto.setChannel_name_source(channelName);
        dataStatistiScsDto.setModel_name("热门页新增频道");
        dataStatistiScsDto.setPage_name("频道");
        dataStatistiScsDto.setPage_source("频道");
        VideoDetailActivity.startActivity(mContext, videoUrlList, currentId, 18, dataStatistiScsDto);
    }


    /**
     * Lets the caller seed the id that setUserSuccess compares against, so a later call with a
     * matching channel id shuffles the users.
     */
    public void setUserChannelId(int userChannelId) {
        this.userChannelId = userChannelId;
    }

    public void setUserSuccess(List<ExpertUser> data, int channelId, String channelName) {
        // A null or empty list hides the section but leaves the adapter and expertUserList
        // unchanged, so isHasCacheData can still report earlier users.
        if (data == null || data.size() == 0) {
            ll_recommend_user.setVisibility(GONE);
            return;
        }
        ll_recommend_user.setVisibility(VISIBLE);
        // Reloading the same channel shows its users in a new order
        if (userChannelId == channelId) {
            Collections.shuffle(data);
        }
        // Stored after the comparison, so the next call with the same id shuffles, while a
        // different id keeps the order received.
        userChannelId = channelId;
        expertUserList = data;
        this.channelName = channelName;
        mAdapter.refreshList(expertUserList);
    }

    /**
     * Failure only hides the section; the error arguments are ignored and earlier data is kept.
     */
    public void setUserFail(String errorMsg, int errorCode, int errorType) {
        ll_recommend_user.setVisibility(GONE);
    }

    public void setRankSuccess(List<RankVideo> data, String channelName, int channelId) {
        // Fewer than two videos hides the ranking because both slots need an entry; ranklist then
        // keeps any earlier value.
        if (data == null || data.size() < 2) {
            ll_rank.setVisibility(GONE);
            return;
        }
        ranklist = data;
        this.channelName = channelName;
        this.channelId = channelId;
        ll_rank.setVisibility(VISIBLE);

        RankVideo rankVideo0 = data.get(0);
        setThumbnailLayout(rankVideo0, channel_number_1, channel_number_1_bg);
        channel_number_1_name.setText(rankVideo0.getDesc());

        RankVideo rankVideo1 = data.get(1);
        setThumbnailLayout(rankVideo1, channel_number_2, channel_number_2_bg);
        channel_number_2_name.setText(rankVideo1.getDesc());
    }

    /**
     * Picks one of two looks for each video. For ratio values 2, 128, 256 or 512 from
     * MsUtils.getVideoRatio, setImage shows a fitted image over a background; any other value gets
     * a 4dp rounded thumbnail stretched with FIT_XY.
     */
    private void setThumbnailLayout(RankVideo rankVideo0, ImageView channel_number_1, ImageView channel_number_1_bg) {
        // The background is hidden first, so a slot that switches to a different ratio on reload
        // does not keep an old background showing.
        channel_number_1_bg.setVisibility(GONE);
        if (rankVideo0 != null) {
            int videoRatio = MsUtils.getVideoRatio(rankVideo0.getAsset_flag());
            if (videoRatio == 2 ||
                    videoRatio == 128 ||
                    videoRatio == 256 ||
                    videoRatio == 512
            ) {
                setImage(rankVideo0, channel_number_1, channel_number_1_bg);
            } else {
                channel_number_1.setScaleType(ImageView.ScaleType.FIT_XY);
                MSImageLoader.displayRoundImage(rankVideo0.getThumb_file_url(), channel_number_1
                        , DensityUtils.dp2px(mContext, 4)
                        , R.drawable.err_ea_round_bg
                        , R.drawable.err_ea_round_bg);
            }
        } else {
            channel_number_1.setScaleType(ImageView.ScaleType.FIT_XY);
            MSImageLoader.displayRoundImage(rankVideo0.getThumb_file_url(), channel_number_1
                    , DensityUtils.dp2px(mContext, 4)
                    , R.drawable.err_ea_round_bg
                    , R.drawable.err_ea_round_bg);
        }
    }

    // Fits the thumbnail inside and fills the background with a blurred, tinted copy
    private void setImage(RankVideo rankVideo0, ImageView channel_number_1, ImageView channel_number_1_bg) {
        // FIT_CENTER keeps the whole frame inside the fixed 168:94 box, leaving margins that the
        // background view fills.
        channel_number_1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        channel_number_1_bg.setVisibility(VISIBLE);
        MSImageLoader.displayImage(rankVideo0.getThumb_file_url(), channel_number_1
                , R.color.c_edeeef
                , R.color.c_edeeef);
        // The background copy is blurred with radius 30, center-cropped, given 4dp corners on all
        // sides and tinted with the ARGB color 0x4D1B1B1B.
        MSImageLoader.displayTransformImage(rankVideo0.getThumb_file_url(), channel_number_1_bg
                , R.drawable.err_ea_round_bg
                , R.drawable.err_ea_round_bg
                , 0
                , 0
                , 0
                , new BlurTransformation(AppConfig.getInstance().getContext(), 30)
                , new CenterCrop(AppConfig.getInstance().getContext())
                , new RoundedCornersTransformation(AppConfig.getInstance().getContext(), DensityUtils.dp2px(mContext, 4), 0, RoundedCornersTransformation.CornerType.ALL)
                , new ColorFilterTransformation(AppConfig.getInstance().getContext(), 0x4D1B1B1B));
    }

    public void setRankFail(String errorMsg, int errorCode, int errorType) {
        ll_rank.setVisibility(GONE);
    }

    /**
     * Returns true only when the user adapter holds at least one user; the ranking section plays
     * no part.
     */
    public boolean isHasCacheData() {
        return mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() != 0;
    }

    @Override
    public void onItemClick(int position, Object object) {
        // Opens ChannelUserActivity with every recommended user serialized to JSON and the tapped
        // position, then logs a view event with the channel name.
        if (object instanceof ExpertUser) {
            ChannelUserActivity.startActivity(mContext, MSJsonUtils.toJson(expertUserList), position);
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put(AnalysysConfigUtils.category_name_source, "推荐达人");
            objectMap.put(AnalysysConfigUtils.channel_name_source, channelName);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.view_daren, objectMap);
        }
    }
}
