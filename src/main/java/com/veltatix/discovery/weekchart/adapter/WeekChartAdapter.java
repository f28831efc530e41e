/*
 * Binds a weekly ranking list of videos into RecyclerView rows, each showing a rank number, a
 * description, the author's avatar and name, a follow button and a thumbnail that can be replaced
 * by inline playback. Each row holder records its video view in the adapter's weak-reference list,
 * which hideVideo and showVideo walk to switch every live view at once. Each holder also builds
 * its own PlayerManager once a running activity exists and registers it in playManangerList, so
 * onDestory can release all of them. Binding loads a video path only into the last row. Taps on
 * the text or scan button open the detail screen with the whole list, and taps on the avatar or
 * name open the author's personal page. Follow toggles return through one shared callback that
 * updates the matching item and redraws the list, and starting playback reports the asset id to an
 * optional IPlayTouchAsset listener.
 */
package com.veltatix.discovery.weekchart.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.VideoDetailLoadMoreModel;
import com.veltatix.discovery.weekchart.model.WeekChartItem;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.list.model.IFollowItem;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MSUtils;
import com.veltatix.util.NumberUtils;
import com.veltatix.widget.AlphaImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.ui.MSVideoView;

public class WeekChartAdapter extends RecyclerView.Adapter< WeekChartAdapter.MyViewHolder > {
    /**
     * Set by setDatas and null before the first call, which getItemCount treats as zero rows;
     * click handlers and the follow callback read this field when they run, so they see whatever
     * list is current then.
     */
    private List< WeekChartItem > datas;
    private Context                   context;
    /**
     * Screen width in pixels, read once at construction; every row and thumbnail size below is
     * derived from it.
     */
    private int                       width;
    private FragmentManager           manager;
    /**
     * One entry per created holder's video view, added in the holder constructor; entries whose
     * view has been collected return null and are skipped.
     */
    private List< WeakReference< MSVideoView > > lists;
    private IPlayTouchAsset iPlayTouchAsset;

    public void setiPlayTouchAsset(IPlayTouchAsset iPlayTouchAsset) {
        this.iPlayTouchAsset = iPlayTouchAsset;
    }

    public WeekChartAdapter(Context context, FragmentManager manager) {
        this.context = context;
        this.manager = manager;
        width = DisplayMetricsUtils.getScreenWidth(context);
        lists = new ArrayList<>();
    }

    /**
     * Applies to every video view still reachable, whether or not it was playing; render mode 0 is
     * passed through as given.
     */
    public void hideVideo() {
        for (WeakReference< MSVideoView > list : lists) {
            MSVideoView view = list.get();
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
                view.pause();
                view.setRender(0);
            }
        }

    }

    /**
     * Restores visibility and sets render mode 2 but calls no start, so playback stays paused
     * until a row's play control is tapped.
     */
    public void showVideo() {
        for (WeakReference< MSVideoView > list : lists) {
            MSVideoView view = list.get();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.setRender(2);
            }
        }
    }

    /**
     * Stores the given list reference as is and redraws every row.
     */
    public void setDatas(List< WeekChartItem > datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_week_chart, parent, false));
        // Fixes the video container's height to the screen width minus 20dp, e.g. 1080 px at
        // density 3 gives 1080 - 60 = 1020 px; the LinearLayout params require the container's
        // parent to be a LinearLayout.
        myViewHolder.rl_week_chart_video.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width - DensityUtils.dp2px(context, 20)));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        WeekChartItem weekChartItem = datas.get(position);
        // Empty or null descriptions fall back to a fixed placeholder text, as empty names do
        // below.
        holder.tv_week_chart.setText(TextUtils.isEmpty(weekChartItem.filmDesc) ? "这是一个不可描述的视频" : weekChartItem.filmDesc);

        MSImageLoader.displayImage(weekChartItem.userImageUrl, holder.iv_week_chart_icon, R.color.c_eaeaea, R.color.c_eaeaea);
        MSImageLoader.displayImage(weekChartItem.thumbUrl, holder.iv_week_chart_thumbnail, R.color.c_eaeaea, R.color.c_eaeaea);

        holder.tv_week_chart_nike.setText(TextUtils.isEmpty(weekChartItem.userName) ? "未知" : weekChartItem.userName);

        // Fully reconfigured on every bind because a recycled holder still carries the previous
        // item's tag, relation and id.
        holder.is_week_chart_follow.setTag(weekChartItem);
        holder.is_week_chart_follow.setRelation(weekChartItem.is_follow());
        holder.is_week_chart_follow.setFragmentManager(manager);
        holder.is_week_chart_follow.setFollowId(weekChartItem.filmUserId,  weekChartItem.userName);
        holder.is_week_chart_follow.setCallBack(callBack);
        holder.tv_week_chart_number.setText("NO." + String.valueOf(weekChartItem.number));
        holder.btn_week_chart_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Converts the whole current list, not just this item, so the detail screen opens
                // at this asset among its neighbours; an empty conversion opens nothing.
                List<IDetailReq> iDetailReqs = VideoDetailLoadMoreModel.changeToString(datas);
                if (iDetailReqs.size() > 0) {
                    VideoDetailActivity.startActivity(context,iDetailReqs,weekChartItem.getAssetId(),new Intent());
                }
            }
        });

        // Reset here because earlier playback in this recycled holder may have hidden the
        // thumbnail and play icon.
        holder.iv_week_chart_thumbnail.setVisibility(View.VISIBLE);
        holder.iv_week_chart_play.setVisibility(View.VISIBLE);

        // Only the last row gets a video path and clickable controls: with 10 items only position
        // 9 can play, and the other rows stay on their thumbnail.
        boolean isPlayNow = position == getItemCount()-1;
        if (isPlayNow) {
            holder.msvv_week_chart_live.setNewsVideoPath(weekChartItem.filmUrl);
            // Leaves the row paused with the play icon shown; does nothing if the player manager
            // has not been created yet.
            holder.initVideoView();
        }
        holder.video_bottom_week_chart_pause.setClickable(isPlayNow);
        holder.iv_week_chart_play.setClickable(isPlayNow);

        // Starts as a square 40dp narrower than the screen: at 1080 px with 60 px per 20dp that is
        // 960x960. With bit 0x80 of the flag set it becomes 1080 high and 1080*9/16 = 607 wide
        // (integer division). Otherwise, if MSUtils.getFlag(flag) is 0, it becomes 960x540, and
        // any other value keeps the square.
        int videoWidth = width - 2 * DensityUtils.dp2px(context, 20);
        int videoHeight = videoWidth;
        // assetFlag is parsed with 0 as the default value.
        int flag = NumberUtils.getInteger(weekChartItem.assetFlag, 0);
        boolean isVR = (flag & 0x80) == 0x80;
        if (isVR) {
            videoHeight = width;
            videoWidth = videoHeight * 9 / 16;
        } else if (MSUtils.getFlag(flag) == 0) {
            videoHeight = videoHeight * 9 / 16;
        }
        // The cast requires the thumbnail's parent in item_week_chart to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv_week_chart_thumbnail.getLayoutParams();
        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;
        holder.iv_week_chart_thumbnail.setLayoutParams(layoutParams);
        // Same action as the scan button, so tapping the description also opens the detail screen.
        holder.tv_week_chart.setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View v) {
                List<IDetailReq> iDetailReqs = VideoDetailLoadMoreModel.changeToString(datas);
                if (iDetailReqs.size() > 0) {
                    VideoDetailActivity.startActivity(context,iDetailReqs,weekChartItem.getAssetId(),new Intent());
                }
            }
        });

        // The avatar and the name both open the author's personal page, passing the item's editor
        // and membership flags.
        holder.iv_week_chart_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PersonalPageActivity.startActivity(context, weekChartItem.userName, weekChartItem.getUserId(),weekChartItem.userImageUrl,weekChartItem.isEditor(),weekChartItem.isMember(),weekChartItem.isEPMember());


            }
        });
        holder.tv_week_chart_nike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PersonalPageActivity.startActivity(context, weekChartItem.userName, weekChartItem.getUserId(),weekChartItem.userImageUrl,weekChartItem.isEditor(),weekChartItem.isMember(),weekChartItem.isEPMember());


            }
        });
        // Member status is tested before enterprise membership, so an item with both gets the
        // member badge. Every branch sets badge visibility, border selection and name colour so a
        // recycled row never keeps the previous author's styling.
        if (weekChartItem.isMember()){
            holder.user_vip.setVisibility(View.VISIBLE);
            holder.user_vip.setImageResource(R.mipmap.vip_20190410);
            holder.iv_week_chart_icon.setmBorderColor_out_selector(AppConfig.getInstance().getResources().getColor(R.color.c_19bcfc));
            holder.iv_week_chart_icon.setSelected(true);
            holder.tv_week_chart_nike.setTextColor(context.getResources().getColor(R.color.c_fe0000));

        }else if (weekChartItem.isEPMember()){
            holder.user_vip.setVisibility(View.VISIBLE);
            holder.user_vip.setImageResource(R.mipmap.company_vip_20190410);
            holder.iv_week_chart_icon.setmBorderColor_out_selector(AppConfig.getInstance().getResources().getColor(R.color.c_bd8e5a));
            holder.iv_week_chart_icon.setSelected(true);
            holder.tv_week_chart_nike.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            holder.user_vip.setVisibility(View.GONE);
            holder.iv_week_chart_icon.setSelected(false);
            holder.tv_week_chart_nike.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The is_vip badge depends only on MSUtils.getFlag of userFlag with argument 1, separately
        // from the membership badge above.
        if (MSUtils.getFlag(weekChartItem.userFlag,1) == 1) {
            holder.is_vip.setVisibility(View.VISIBLE);
        }else {
            holder.is_vip.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so nothing binds before setDatas.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Also listens for player state, so it can switch the play icon and pause button when playback
     * starts, fails or ends.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements PlayerManager.PlayerStateListener {

        RelativeLayout root_rl;
        TextView               tv_week_chart;
        ImageView              iv_week_chart_thumbnail;
        ImageView              is_vip;
        ImageView              user_vip;
        RelativeLayout         rl_week_chart_video;
        MSVideoView msvv_week_chart_live;
        ImageView              iv_week_chart_play;
        AlphaImageView         video_bottom_week_chart_pause;
        TextView               video_play_week_chart_time;
        SeekBar video_week_chart_timeline;
        TextView               video_week_chart_play_totaltime;
        Button                 btn_week_chart_scan;
        CircleImageView              iv_week_chart_icon;
        TextView               tv_week_chart_nike;
        FollowTextView is_week_chart_follow;
        TextView               tv_week_chart_number;
        /**
         * Null until createPlayManager succeeds. initVideoView checks for that, and the listeners
         * that use it are only attached after it is set.
         */
        private PlayerManager playMananger;

        public MyViewHolder(View itemView) {
            super(itemView);
            root_rl = (RelativeLayout) itemView.findViewById(R.id.root_rl);
            tv_week_chart = (TextView) itemView.findViewById(R.id.tv_week_chart);
            iv_week_chart_thumbnail = (ImageView) itemView.findViewById(R.id.iv_week_chart_thumbnail);
            is_vip = (ImageView) itemView.findViewById(R.id.is_vip);
            user_vip = (ImageView) itemView.findViewById(R.id.user_vip);
            rl_week_chart_video = (RelativeLayout) itemView.findViewById(R.id.rl_week_chart_video);
            msvv_week_chart_live = (MSVideoView) itemView.findViewById(R.id.msvv_week_chart_live);
            // Added when the holder is created, so this list grows with the number of holders the
            // RecyclerView creates, not with the item count.
            lists.add(new WeakReference<MSVideoView>(msvv_week_chart_live));
            iv_week_chart_play = (ImageView) itemView.findViewById(R.id.iv_week_chart_play);
            video_bottom_week_chart_pause = (AlphaImageView) itemView.findViewById(R.id.video_bottom_week_chart_pause);
            video_play_week_chart_time = (TextView) itemView.findViewById(R.id.video_play_week_chart_time);
            video_week_chart_timeline = (SeekBar) itemView.findViewById(R.id.video_week_chart_timeline);
            video_week_chart_play_totaltime = (TextView) itemView.findViewById(R.id.video_week_chart_play_totaltime);
            btn_week_chart_scan = (Button) itemView.findViewById(R.id.btn_week_chart_scan);
            iv_week_chart_icon = (CircleImageView) itemView.findViewById(R.id.iv_week_chart_icon);
            tv_week_chart_nike = (TextView) itemView.findViewById(R.id.tv_week_chart_nike);
            is_week_chart_follow = (FollowTextView) itemView.findViewById(R.id.is_week_chart_follow);
            tv_week_chart_number = (TextView) itemView.findViewById(R.id.tv_week_chart_number);
            // Runs from the constructor and can reach playManangerList; that field's initializer
            // ran when the adapter was constructed, before any holder existed.
            createDelayed();
        }

        /**
         * Re-posts itself every 100 ms on the item view until PublicActivityLifeCycleCallback
         * reports a running activity, then builds the player; it keeps rescheduling for as long as
         * none is found.
         */
        public void createDelayed() {
            if (PublicActivityLifeCycleCallback.isRunningActivity() == null) {
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createDelayed();
                    }
                }, 100);
            } else {
                createPlayManager();
            }
        }

        /**
         * 初始化播放状态
         */
        public void initVideoView() {

            if (playMananger != null) {
                playMananger.setTimeText(video_play_week_chart_time, video_week_chart_play_totaltime);
                video_bottom_week_chart_pause.setBackgroundResource(R.mipmap.player_play_small);
                playMananger.pause();
                iv_week_chart_play.setVisibility(View.VISIBLE);
            }
        }

        /**
         * PlayerManager is built with the running activity rather than the adapter's context. The
         * check repeats here because this method is public and can be called directly.
         */
        public void createPlayManager() {
            if (PublicActivityLifeCycleCallback.isRunningActivity() == null) {
                return;
            }
            playMananger = new PlayerManager(PublicActivityLifeCycleCallback.isRunningActivity(), msvv_week_chart_live);

        playMananger.setPlayerStateListener(this);
        playMananger.setSeekBar(video_week_chart_timeline);
        playMananger.setTimeText(video_play_week_chart_time, video_week_chart_play_totaltime);
            // Toggles play and pause. Starting hides the thumbnail and play icon and reports the
            // asset through playTouchAsset, while pausing brings the play icon back but leaves the
            // thumbnail hidden.
            video_bottom_week_chart_pause.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View view) {
                    if (playMananger.isPlaying()) {
                        video_bottom_week_chart_pause.setBackgroundResource(R.mipmap.player_play_small);
                        playMananger.pause();
                        iv_week_chart_play.setVisibility(View.VISIBLE);
                    } else {
                        video_bottom_week_chart_pause.setBackgroundResource(R.drawable.player_pause);
                        iv_week_chart_play.setVisibility(View.GONE);
                        playMananger.start();
                        iv_week_chart_thumbnail.setVisibility(View.GONE);
                        playTouchAsset();
                    }
                }
            });

            // The large play icon only starts playback; pausing is done from the small bottom
            // button.
            iv_week_chart_play.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View view) {
                    iv_week_chart_play.setVisibility(View.GONE);
                    playMananger.start();
                    iv_week_chart_thumbnail.setVisibility(View.GONE);
                    playTouchAsset();
                }
            });
            // Kept so that onDestory can release every manager created by any holder.
            playManangerList.add(playMananger);
        }

        /**
         * Checks isPlaying first, so the icons only switch when playback is really running.
         */
        @Override public void onPlay() {
            if (playMananger.isPlaying()) {
                iv_week_chart_play.setVisibility(View.GONE);
                video_bottom_week_chart_pause.setBackgroundResource(R.drawable.player_pause);
            }
        }

        /**
         * Shows the play icon again so the user can retry from the same row.
         */
        @Override public void onError() {
            ToastUtils.showShort("播放出错");
            iv_week_chart_play.setVisibility(View.VISIBLE);
        }

        @Override public void onLoading() {
        }

        @Override public void onComplete() {
            iv_week_chart_play.setVisibility(View.VISIBLE);
        }

        private void playTouchAsset(){
            // getAdapterPosition is negative while the holder has no current position, and this
            // guard keeps datas from being indexed with it.
            if (getAdapterPosition() >= 0) {
                WeekChartItem bean = datas.get(getAdapterPosition()); if (iPlayTouchAsset != null && bean != null) {
                    iPlayTouchAsset.playTouchAsset(bean.assetId);
                }
            }
        }
    }




    /**
     * Shared by every row's follow view. It sets the returned relationship on the item whose id
     * matches tagId, then redraws all rows even when no item matched.
     */
    private IToggleCallBack callBack = new IToggleCallBack() {

        @Override
        public void toggle(ToggleResp resp, String tagId) {
            IFollowItem bean = FollowTextView.getMatch(datas, tagId);
            if (bean != null) {
                bean.setfollow(resp.relationship);
            }
            notifyDataSetChanged();
        }

        @Override
        public void fail() {

        }
    };

    private List<PlayerManager> playManangerList = new ArrayList<>();

    public void pausePlayer() {

    }

    /** * 释放资源 */
    public void onDestory() {
        // Destroys each manager and then clears the list, so a second call does nothing; the weak
        // video-view list is left as it is.
        for (int i = 0; i < playManangerList.size(); i++) {
            playManangerList.get(i).onDestroy();
        }
        playManangerList.clear();
    }







    /**
     * Implemented by the screen that wants to know which asset the user started; it receives the
     * row item's assetId each time playback is started from a row.
     */
    public   interface  IPlayTouchAsset{
        void playTouchAsset(String assetId);
    }



}
