/*
 * A pager page that previews one template: it shows the template's cover, a badge and a play
 * button over an MSVideoView, and asks TemplateController for the template's full detail by id as
 * soon as it is built with a template. The controller answers through getTempDetailSuccess, which
 * copies the detail into the held DTO in place, refreshes the view, starts any playback asked for
 * earlier and posts a TempUpdateEvent on EventBus. The pager drives playback through
 * setViewPalyOut, and the PlayerManager callbacks switch the cover, play button and video view
 * between their shown and hidden states. The player is created lazily and only when a demo video
 * URL is known; it is destroyed when the view is detached.
 */
package library.mv.com.flicker.newtemplate.view;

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
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;

import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.newtemplate.controller.TemplateController;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.interfaces.IDownLoadExDTO;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateDetail;
import library.mv.com.flicker.newtemplate.interfaces.TempUpdateEvent;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.ui.MSVideoView;

import org.greenrobot.eventbus.EventBus;

public class TemplateVideoShowView extends LinearLayout implements ITemplateDetail, View.OnClickListener, PlayerManager.PlayerStateListener {
    private IMSViewPager mViewPager;
    private MSVideoView msvv_live;
    private ImageView vip_iv;
    private ImageView video_thumbnail;
    private ImageView video_play;
    private int min_width_padding;
    private int min_height_padding;
    private PlayerManager playMananger;
    /**
     * 非WiFi播放的流量提示只显示一次
     */
    private static boolean autoPlay4G;
    private TemplateController mTemplateController;
    private IDownLoadExDTO mTemplateInfo;
    private Context mContext;
    /**
     * Index of this page in mViewPager; it stays -1 for the XML constructors, which get no pager.
     */
    private int mPosition = -1;
    /**
     * A start request made before the player existed, replayed by getTempDetailSuccess and cleared
     * by setplayerpauseNew.
     */
    private boolean isPlay = false;

    /**
     * The Activity goes to super, so getContext() is this Activity, which updateVideoView casts
     * when it creates the PlayerManager.
     */
    public TemplateVideoShowView(Activity context, IMSViewPager viewPager, IDownLoadExDTO templateDTO, int position) {
        super(context);
        mContext = context;
        mViewPager = viewPager;
        mPosition = position;
        mTemplateInfo = templateDTO;
        // The controller must exist before initViews, because initViews sends the detail request
        // through it.
        initController();
        initViews();
    }

    /**
     * The XML constructors leave mTemplateInfo null, so no cover, player or detail request is set
     * up.
     */
    public TemplateVideoShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initController();
        initViews();
    }

    public TemplateVideoShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initController();
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initViews() {
        // Inflated without a parent and then added by addView, so the whole layout becomes a child
        // of this LinearLayout.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_template_pre_show, null);
        msvv_live = (MSVideoView) rootView.findViewById(R.id.msvv_video_live);
        vip_iv = (ImageView) rootView.findViewById(R.id.vip_iv);
        msvv_live.setIntercepterTounch(false);
        msvv_live.setRender(2);
        video_thumbnail = (ImageView) rootView.findViewById(R.id.background_iv);
        video_play = (ImageView) rootView.findViewById(R.id.video_live_play_iv);
        addView(rootView);
        video_play.setOnClickListener(this);
        // Only a card built with a template shows its cover at once and fetches the full detail;
        // the answer comes back through getTempDetailSuccess.
        if (mTemplateInfo != null) {
            updateVideoView();
            mTemplateController.getTemplateDetail(mTemplateInfo.getId());
        }
    }

    /**
     * The cover loads with 4dp rounded corners, and the border drawable serves as both placeholder
     * and error image.
     */
    private void updateVideoView() {
        MSImageLoader.displayRoundImageCenter(mTemplateInfo.getCover_url(), video_thumbnail, DensityUtils.dp2px(getContext(), 4), R.drawable.template_pro_border, R.drawable.template_pro_border);
        if (mTemplateInfo != null && !TextUtils.isEmpty(mTemplateInfo.getDemo_video_url())) {
            // On a later call, such as the one from getTempDetailSuccess, this returns once a
            // player exists, so the badge keeps the state it got on the first call.
            if(playMananger != null){
                return;
            }
            playMananger = new PlayerManager((Activity) getContext(), msvv_live);
            playMananger.setPlayerStateListener(this);
            // The URL is not set here; setplayerstartNew sets it on the first start.
            playMananger.setScaleType("fitXY");
        } else {
            video_play.setVisibility(GONE);
            msvv_live.setVisibility(View.INVISIBLE);
        }

        // The badge shows for any positive type except 2, e.g. type 1 shows it, while types 2 and
        // 0 hide it.
        if((mTemplateInfo.getType() != 2) && mTemplateInfo.getType() > 0){
            vip_iv.setVisibility(VISIBLE);
        }else{
            vip_iv.setVisibility(GONE);
        }
    }

    @Override
    public BaseController initController() {
        mTemplateController = new TemplateController(this);
        return mTemplateController;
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

    /**
     * 播放当前模板视频
     */
    private void setplayerstartNew() {
        // With no player yet (the detail has not arrived, or there is no demo URL), the request is
        // kept in isPlay so getTempDetailSuccess can start playback later.
        if (playMananger == null) {
            isPlay = true;
            return;
        }

        // Without a connection, playback does not start and the play button stays visible so the
        // user can retry.
        if (!NetStateUtil.hasNetWorkConnection(mContext)) {
            ToastUtil.showToast("网络状态异常，请检查网络设置");
            video_play.setVisibility(View.VISIBLE);
            msvv_live.setVisibility(View.INVISIBLE);
            return;
        } else if (!NetStateUtil.hasWifiConnection(mContext) && !autoPlay4G) {
            ToastUtils.showShort("正在使用数据流量播放,注意流量消耗");
            autoPlay4G = true;
        }

        video_play.setVisibility(View.GONE);
        msvv_live.setVisibility(View.VISIBLE);
        // On the first start, or after onError cleared the URL, the demo URL is set before
        // starting and the cover stays up until onPlay hides it; a resume after a pause keeps the
        // URL and hides the cover at once.
        if (playMananger.isURLEmpty() && (mTemplateInfo != null) && !TextUtils.isEmpty(mTemplateInfo.getDemo_video_url())) {
            playMananger.setURL(mTemplateInfo.getDemo_video_url());
            playMananger.start();
        } else {
            video_thumbnail.setVisibility(View.GONE);
            playMananger.start();
        }
    }

    @Override
    public void onComplete() {
        Log.e("aaaaaaaaaaaa", "aaaaaaaaaaaa" + mPosition);
        // Only the play button comes back on completion, so the last frame stays visible and the
        // user can replay.
        video_play.setVisibility(VISIBLE);
    }

    @Override
    public void onError() {
        Log.e("aaaaaaaaaaaa", "ddddddddddddd" + mPosition);
        int currentItem = mViewPager.getCurrentItem();
        int pos = mPosition;
        // Clearing the URL makes the next setplayerstartNew set it again and load it afresh
        // instead of resuming.
        playMananger.setURL(null);
        video_thumbnail.setVisibility(View.VISIBLE);
        video_play.setVisibility(VISIBLE);
    }

    @Override
    public void onLoading() {
        Log.e("aaaaaaaaaaaa", "bbbbbbbbbbbbb" + mPosition);
    }

    @Override
    public void onPlay() {
        Log.e("aaaaaaaaaaaa", "cccccccccccc" + mPosition);
        // The check passes only while the cover is still showing and the player reports it is
        // playing, which is the case on the first real frame after a fresh load.
        if ((View.GONE != video_thumbnail.getVisibility()) && playMananger.isPlaying()) {
            video_play.setVisibility(View.GONE);
            video_thumbnail.setVisibility(View.GONE);
            msvv_live.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player is destroyed, but the field is not cleared.
        if (playMananger != null) {
            playMananger.onDestroy();
        }
    }

    /**
     * This drops any pending start, pauses only a playing or loading player, and shows the cover
     * and play button again; the URL is kept, so the next start resumes.
     */
    public void setplayerpauseNew() {
        isPlay = false;
        if (mTemplateInfo == null) {
            return;
        }

        if (playMananger == null) {
            return;
        }
        msvv_live.setVisibility(View.INVISIBLE);
        if (playMananger.isPlaying() || playMananger.isLoadding()) {
            playMananger.onPauseNew();
        }
        video_play.setVisibility(VISIBLE);
        video_thumbnail.setVisibility(View.VISIBLE);

    }

    public boolean isPagerSelected(){
        return mPosition == mViewPager.getCurrentItem();
    }

    public boolean isLeft(){
        // True for the page just left of the current one, e.g. with current item 3 it is true when
        // mPosition is 2.
        return mPosition == (mViewPager.getCurrentItem() - 1);
    }

    /**
     * Called on each page with the selected position: only the matching page with isSelect starts,
     * and every other page pauses, e.g. when position 3 is selected card 3 plays and card 2
     * pauses.
     */
    public void setViewPalyOut(int position, boolean isSelect) {
        if(mPosition == position && isSelect){
            Log.e("aaaaa", "position=" + position + "scale=1");
            setplayerstartNew();
        }else{
            Log.e("aaaaa", "position=" + position + "scale=0.85");
            setplayerpauseNew();
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void getTempDetailSuccess(NewTemplateDTO templateDTO, int pos) {
        // A null detail is ignored, and the card keeps the data it was built with.
        if(templateDTO == null){
            return;
        }
        // Only these two DTO types get the copied fields; any other type is left as it is, but the
        // view is still refreshed and the event still posted.
        if(mTemplateInfo instanceof NewTemplateDTO){
            updateTemplateData((NewTemplateDTO)mTemplateInfo, templateDTO);
        }else if(mTemplateInfo instanceof EnterpriseTemplateDTO){
            updateTemplateData((EnterpriseTemplateDTO)mTemplateInfo, templateDTO);
        }
        // Now that the demo URL may be known, this call can create the player that a pending start
        // needs.
        updateVideoView();
        if(isPlay){
            // A missing player is fine here, because setplayerstartNew then stores the request in
            // isPlay again.
            if (playMananger == null || !playMananger.isPlaying()){
                setplayerstartNew();
            }
        }
        // The posted DTO is the same object this card holds, now updated in place.
        TempUpdateEvent tempUpdateEvent = new TempUpdateEvent();
        tempUpdateEvent.setDto(mTemplateInfo);
        EventBus.getDefault().post(tempUpdateEvent);
    }

    /**
     * Copies every field under the same name onto the held object, so other holders of that object
     * see the new values.
     */
    private void updateTemplateData(NewTemplateDTO newTemplateDTO, NewTemplateDTO templateDTO) {
        newTemplateDTO.setAuthor(templateDTO.getAuthor());
        newTemplateDTO.setId(templateDTO.getId());
        newTemplateDTO.setName(templateDTO.getName());
        newTemplateDTO.setFile_size(templateDTO.getFile_size());
        newTemplateDTO.setZip_url(templateDTO.getZip_url());
        newTemplateDTO.setZip_md5(templateDTO.getZip_md5());
        newTemplateDTO.setImg_url(templateDTO.getImg_url());
        newTemplateDTO.setSupported_aspect_ratio(templateDTO.getSupported_aspect_ratio());
        newTemplateDTO.setTemplate_describe(templateDTO.getTemplate_describe());
        newTemplateDTO.setTemplate_material_number(templateDTO.getTemplate_material_number());
        newTemplateDTO.setTemplate_material_type(templateDTO.getTemplate_material_type());
        newTemplateDTO.setTemplate_video_second(templateDTO.getTemplate_video_second());
        newTemplateDTO.setVersion(templateDTO.getVersion());
        newTemplateDTO.setMp4_url(templateDTO.getMp4_url());
        newTemplateDTO.setType(templateDTO.getType());
        newTemplateDTO.setTemplate_img_url(templateDTO.getTemplate_img_url());
    }

    /**
     * Fields are mapped by meaning rather than by name: file size, zip URL and MD5 go to the
     * package fields, img_url to the cover, mp4_url to the demo video, and aspect ratio and
     * version are turned into strings by appending "". Type is not copied.
     */
    private void updateTemplateData(EnterpriseTemplateDTO enterpriseTemplateDTO, NewTemplateDTO templateDTO) {
        enterpriseTemplateDTO.setAuthor(templateDTO.getAuthor());
        enterpriseTemplateDTO.setId(templateDTO.getId());
        enterpriseTemplateDTO.setName(templateDTO.getName());
        enterpriseTemplateDTO.setPackage_size(templateDTO.getFile_size());
        enterpriseTemplateDTO.setPackage_url(templateDTO.getZip_url());
        enterpriseTemplateDTO.setPackage_md5(templateDTO.getZip_md5());
        enterpriseTemplateDTO.setCover_url(templateDTO.getImg_url());
        enterpriseTemplateDTO.setSupported_aspect_ratio(templateDTO.getSupported_aspect_ratio()+"");
        enterpriseTemplateDTO.setDesc(templateDTO.getTemplate_describe());
        enterpriseTemplateDTO.setTemplate_material_number(templateDTO.getTemplate_material_number());
        enterpriseTemplateDTO.setTemplate_material_type(templateDTO.getTemplate_material_type());
        enterpriseTemplateDTO.setTemplate_video_second(templateDTO.getTemplate_video_second());
        enterpriseTemplateDTO.setVersion(templateDTO.getVersion()+"");
        enterpriseTemplateDTO.setDemo_video_url(templateDTO.getMp4_url());
        enterpriseTemplateDTO.setDemo_video_thumbnail_url(templateDTO.getTemplate_img_url());
    }

    @Override
    public void getTempDetailFail(String error, int errCode, int pos) {

    }
}
