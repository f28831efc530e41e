/*
 * A pager page that shows a template's cover image and, when the template has a demo video URL,
 * plays that video in an MSVideoView through a PlayerManager. bindData stores the template and
 * position and asks iUpdateData for the details, while updateVideoView keeps, replaces or destroys
 * the player depending on the URL. The owning pager calls setViewPalyOut on page changes, which
 * starts playback only on the page whose position matches and pauses the others. Player callbacks
 * switch the play button, thumbnail and video surface, and a TempUpdateEvent for the bound
 * template, received while attached and registered with EventBus, rebuilds the player and resumes
 * a pending play request.
 */
package library.mv.com.flicker.newtemplate.prolist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.Interface.IMSViewPager;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;

import library.mv.com.flicker.newtemplate.controller.TemplateController;
import library.mv.com.flicker.newtemplate.interfaces.IDownLoadExDTO;
import library.mv.com.flicker.newtemplate.interfaces.TempUpdateEvent;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.ui.MSVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateVideoShowView2 extends LinearLayout implements View.OnClickListener, PlayerManager.PlayerStateListener {
    private MSVideoView msvv_live;
    private PlayerManager playMananger;
    private ImageView video_play;
    private ImageView video_thumbnail;
    private Context mContext;
    private TemplateController mTemplateController;
    /**
     * Template currently bound; bindData replaces it, and onEvent compares incoming DTOs against
     * it with equals.
     */
    private IDownLoadExDTO mTemplateInfo;
    private IUpdateData iUpdateData;

    /**
     * Pixel sizes converted from 391dp and 220dp in initViews and passed to the cover image loader
     * as its last two arguments.
     */
    private int min_height_padding;
    private int min_width_padding;

    /**
     * Page index of the bound template, -1 until bindData runs; it is compared with the pager's
     * position to decide between play and pause.
     */
    private int mPosition = -1;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("mmmmmmmmmm","onAttachedToWindow");

        // Registering here and unregistering in onDetachedFromWindow limits TempUpdateEvent
        // delivery to the time the view is attached; EventBus throws if the same subscriber
        // registers twice without unregistering in between.
        EventBus.getDefault().register(this);
        if (mTemplateInfo != null && !TextUtils.isEmpty(mTemplateInfo.getDemo_video_url())) {

            // A player already built by updateVideoView is reused, so attaching does not create a
            // second one.
            if (playMananger!= null) {

                return;
            }
            // The cast needs an Activity context, which the first constructor provides.
            playMananger = new PlayerManager((Activity) getContext(), msvv_live);
            playMananger.setPlayerStateListener(this);
            playMananger.setScaleType("fitXY");

        } else {
            // Without a demo video the play button is removed and the video surface hidden,
            // leaving only the cover.
            video_play.setVisibility(GONE);
            msvv_live.setVisibility(INVISIBLE);
        }

    }

    public TemplateVideoShowView2(Activity context, IMSViewPager viewPager, IUpdateData iUpdateData) {
        super(context);
        mContext = context;
        mViewPager = viewPager;
        this.iUpdateData = iUpdateData;
        initViews();

    }

    public TemplateVideoShowView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public TemplateVideoShowView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Inflates the page layout without a parent, then adds it to fill this LinearLayout.
        View v_video_live = LayoutInflater.from(mContext).inflate(R.layout.view_template_pre_show2, null);
        msvv_live = v_video_live.findViewById(R.id.msvv_video_live);
        msvv_live.setIntercepterTounch(false);
        msvv_live .setRender(2);
        video_thumbnail = v_video_live.findViewById(R.id.background_iv);
        video_play = v_video_live.findViewById(R.id.video_live_play_iv);
        addView(v_video_live, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        video_play.setOnClickListener(this);
        min_height_padding = DensityUtils.dp2px(getContext(), 391);
        min_width_padding = DensityUtils.dp2px(getContext(), 220);
    }

    /**
     * Records a start request that came in before a player existed; onEvent uses it to start
     * playback once the player is built.
     */
    private boolean isPlay = false;
    private IMSViewPager mViewPager;
    /**
     * Static, so the mobile-data warning in setplayerstartNew appears once per process across all
     * pages, not once per page.
     */
    private static boolean autoPlay4G = false;


    public void bindData(IDownLoadExDTO templateInfo, int position) {
        mTemplateInfo = templateInfo;
        // Rebinding clears any pending play request left from the previous template.
        isPlay = false;
        mPosition = position;
        updateVideoView();
        // Only the Activity constructor sets iUpdateData, so views inflated from XML skip the
        // detail request.
        if (iUpdateData!= null)
        {
            iUpdateData.getTemplateDetail(templateInfo);

        }
    }

    private void updateVideoView()
    {
        // Loads the cover into the thumbnail with rounded corners, passing 4dp converted to pixels
        // and the sizes computed in initViews.
        MSImageLoader.displayRoundImageCenter(mTemplateInfo.getCover_url(), video_thumbnail, DensityUtils.dp2px(getContext(), 4), R.drawable.template_pro_border, 0, min_width_padding, min_height_padding);

        if (mTemplateInfo != null && !TextUtils.isEmpty(mTemplateInfo.getDemo_video_url())) {

            if (playMananger!= null) {
                // The existing player is kept when it has no URL yet or already holds this
                // template's URL. For example, rebinding the same template leaves playback
                // untouched, while a different URL destroys the player and builds a fresh one.
                if (playMananger.isURLEmpty() || mTemplateInfo.getDemo_video_url().equals(playMananger.getUrl())) {
                    return;
                }
                playMananger.onDestroy();
            }
            playMananger = new PlayerManager((Activity) getContext(), msvv_live);
            playMananger.setPlayerStateListener(this);
            playMananger.setScaleType("fitXY");

        } else {
            // A template without a demo video releases any player left over from an earlier
            // binding.
            if (playMananger != null) {
                playMananger.onDestroy();
                playMananger = null;
            }
            video_play.setVisibility(GONE);
            msvv_live.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public void onClick(View v) {
        if (video_play == v) {
            setplayerstartNew();
        }
    }


    private void setplayerstartNew() {
        // With no player yet, only the wish to play is recorded; onEvent retries once the player
        // exists.
        if (playMananger == null) {
            isPlay = true;

            return;
        }
        // Without any network the play button stays visible and the surface is hidden, so the user
        // can tap again later.
        if (!NetStateUtil.hasNetWorkConnection(mContext)) {
            ToastUtil.showToast("网络状态异常，请检查网络设置");
            video_play.setVisibility(View.VISIBLE);
            msvv_live.setVisibility(View.GONE);
            return;
        }
        // Off Wi-Fi, the data-usage toast is shown only the first time, because autoPlay4G is then
        // set for all instances.
        if (!NetStateUtil.hasWifiConnection(mContext) && !autoPlay4G) {
            ToastUtils.showShort("正在使用数据流量播放,注意流量消耗");
            autoPlay4G = true;
        }
        video_play.setVisibility(GONE);
        msvv_live.setVisibility(View.VISIBLE);

        // A player already holding this template's URL is resumed without setting the URL again,
        // and the thumbnail is hidden at once. Otherwise the URL is set below, and the thumbnail
        // stays until onPlay hides it.
        if (!playMananger.isURLEmpty() && mTemplateInfo != null && !TextUtils.isEmpty(mTemplateInfo.getDemo_video_url()) && mTemplateInfo.getDemo_video_url().equals(playMananger.getUrl())) {
            msvv_live .setRender(2);
            video_thumbnail.setVisibility(GONE);
            playMananger.start();
            return;
        }
        msvv_live .setRender(2);

        playMananger.setURL(mTemplateInfo.getDemo_video_url());
        playMananger.start();
    }


    @Override
    public void onComplete() {
        Log.e("aaaaaaaaaaaa", "aaaaaaaaaaaa"+mPosition);

        // Only the play button comes back; the thumbnail's visibility is left as it was.
        video_play.setVisibility(VISIBLE);
    }

    @Override
    public void onError() {
        Log.e("aaaaaaaaaaaa", "ddddddddddddd" + mPosition);
        mViewPager.getCurrentItem();
        // Clearing the URL makes the next setplayerstartNew skip the resume branch and call
        // setURL, so the video loads afresh.
        playMananger.setURL(null);
        video_thumbnail.setVisibility(VISIBLE);
        video_play.setVisibility(VISIBLE);

    }

    @Override
    public void onLoading() {
        Log.e("aaaaaaaaaaaa", "bbbbbbbbbbbbb" +mPosition);

    }

    @Override
    public void onPlay() {
        Log.e("aaaaaaaaaaaa", "cccccccccccc"+mPosition);

        // The thumbnail is hidden only while it is still showing and the player reports that it is
        // playing, so the cover stays over the surface until playback has begun.
        if (video_thumbnail.getVisibility()!=GONE&&playMananger.isPlaying())
        {
            video_play.setVisibility(GONE);
            video_thumbnail.setVisibility(GONE);
            msvv_live.setVisibility(View.VISIBLE);

        }

    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        Log.e("mmmmmmmmmm","onDetachedFromWindow");
        // Releases the player on detach; onAttachedToWindow builds a new one when the view is
        // attached again.
        if (null != playMananger){
            playMananger.onDestroy();
            playMananger = null;
        }
    }

    public void setplayerpauseNew() {

        // Cleared first, so a pending start is cancelled even when there is no template or player
        // to pause.
        isPlay = false;

        if (mTemplateInfo == null) return;
        if (playMananger == null) {
            return;
        }
        msvv_live.setVisibility(View.INVISIBLE);
        // Pauses only while playing or loading, but the surface is hidden and the thumbnail and
        // play button are shown whenever both null checks pass.
        if (playMananger.isPlaying() || playMananger.isLoadding()) {
            //Pause the player to pause the playback  暂停播放器以暂停播放
            playMananger.onPauseNew();
        }
        video_play.setVisibility(View.VISIBLE);
        video_thumbnail.setVisibility(View.VISIBLE);
    }

    public void setViewPalyOut(int position, boolean selected) {
        // With mPosition 2, setViewPalyOut(2, true) starts playback, while setViewPalyOut(3, true)
        // or setViewPalyOut(2, false) pauses.
        if (mPosition == position && selected) {
            //开始播放视频
            Log.e("aaaaa", "position=" + position + "scale=1");
            setplayerstartNew();
        } else {
            //暂停播放
            Log.e("aaaaa", "position=" + position + "scale=0.85");
            setplayerpauseNew();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TempUpdateEvent updateEvent) {
        // Events for other templates are ignored. For this template the player is refreshed, and a
        // pending start runs when the player is missing or not playing.
        if (updateEvent.getDto().equals(mTemplateInfo)) {
            updateVideoView();
            if (isPlay) {
                if (playMananger == null || !playMananger.isPlaying()) {
                    setplayerstartNew();
                }

            }
        }
    }

    public boolean isPagerSelected() {
        // mViewPager is set only by the Activity constructor.
        return mPosition == mViewPager.getCurrentItem();
    }
}
