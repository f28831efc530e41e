/*
 * Bottom-panel editor for animated stickers on a video timeline. The user adds a sticker at the
 * playhead and picks a style. The selected sticker can then be moved, scaled, rotated, mirrored,
 * muted or deleted on the preview, and its time span can be changed on the frame progress bar.
 * mapData links each StickyInfo to the timeline sticker built from it; selection, deletion, saving
 * and restoring all read it, while the field sticker holds the current selection that DrawRect
 * gestures act on. Adding goes from the add button through onShowStickyView to the StickyView
 * picker, whose selectTheme either builds a custom sticker at once or installs a package and
 * finishes in complete(String). setData and initSticky rebuild stickers from saved infos, submit
 * writes them to EditData, and the SaveStickyEvent handler snapshots them so initSticky can
 * restore them later.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.ICreateActivityCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.ISelectPosition;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;
import library.mv.com.mssdklibrary.event.SaveStickyEvent;
import library.mv.com.mssdklibrary.ui.DrawRect;
import library.mv.com.mssdklibrary.ui.FrameProgressView;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.utils.StickyUtils;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 贴纸编辑
 */

public class StickyCreateView extends LinearLayout implements View.OnClickListener, FrameProgressView.IProgressCallBack,
        ISelectPosition, MSMaterilControl.InstallCompleteLisenter, DrawRect.OnTouchListener, FrameProgressView.IStyleChange,
        FrameProgressView.OnTimeFrameProgressListener, MSMaterilControl.InstallDtoCompleteListener, MSMaterilControl.IVideoPlayPause {
    private ICreateActivityCallBack mICreateActivityCallBack;
    private FrameProgressView fpv_caption_pro;
    private ImageView iv_caption_play, iv_edit_scene_shrink, iv_edit_scene_magnify, iv_edit_caption_add,
            edit_caption_last, edit_caption_next;
    private TextView tv_caption_time;
    private MSMaterilControl mMSMaterilControl;

    private LinearLayout ll_create_caption;
    private RelativeLayout rl_ms_create_bottom_content, rl_create_bottom_title;
    private boolean isShowCaptionStyle;

    /**
     * Stickers created in this session by selectTheme or complete(String), in creation order;
     * cancle removes exactly these from the timeline, so stickers rebuilt by setData or initSticky
     * are not in it.
     */
    private List<NvsTimelineAnimatedSticker> mList; //有序
    /**
     * Each style info mapped to the timeline sticker built from it; getSelectBaseStyleInfo scans
     * it backwards by sticker identity, and submit and onEvent iterate it, so their output order
     * follows the HashMap rather than the timeline.
     */
    private Map<BaseStyleInfo, NvsTimelineAnimatedSticker> mapData; //无序
    /**
     * Info for the sticker being created; set by the add button and read later by selectTheme,
     * complete(String) and initSticky.
     */
    private StickyInfo stickyInfo;

    /**
     * One second in timeline units, which matches the one-second minimum check in onClick; a new
     * sticker defaults to four of these.
     */
    private long len = 1000000;
    /**
     * Currently selected sticker, or null when none or several are shown; onDrag,
     * onScaleAndRotate, onEdit_mirror, onEdit_Music and onDel all act only on it.
     */
    private NvsTimelineAnimatedSticker sticker;
    private String sticky_id;
    private StickyView mStickyView;
    private LiveWindow liveWindow;
    private DrawRect mDrawRect;
    /**
     * View-space vertices of the sticker last passed to updateStickerOriCoordinate; getRealRotate
     * reads its first four entries.
     */
    private List<PointF> mListPointF;
    private double oldAngle = 0;
    /**
     * Stickers the progress view has reported through addStyle as shown and not yet removed
     * through delStyle; a sticker is auto-selected only when this holds exactly one.
     */
    private List<NvsTimelineAnimatedSticker> listShowSticker;

    /**
     * The context must implement ICreateActivityCallBack, because initView and initStickyLayout
     * read layouts and the preview window from it without a null check.
     */
    public StickyCreateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils.i("StickyCreateView==");
        listShowSticker = new ArrayList<>();
        if (context instanceof ICreateActivityCallBack) {
            mICreateActivityCallBack = (ICreateActivityCallBack) context;
        }
        initView();
        initListener();
    }

    public StickyCreateView(Context context) {
        this(context, null);
    }

    public StickyCreateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initListener() {
        iv_caption_play.setOnClickListener(this);
        iv_edit_scene_shrink.setOnClickListener(this);
        iv_edit_scene_magnify.setOnClickListener(this);
        iv_edit_caption_add.setOnClickListener(this);
        edit_caption_last.setOnClickListener(this);
        edit_caption_next.setOnClickListener(this);
    }

    /**
     * Must be called before any click or progress callback, since those use mMSMaterilControl
     * directly; it also seeks the timeline to zero and routes progress callbacks here.
     */
    public void setMSMaterilControl(MSMaterilControl MSMaterilControl) {
        mMSMaterilControl = MSMaterilControl;
        mMSMaterilControl.setTimeLineFlag(0, 4);
        fpv_caption_pro.setIProgressCallBack(this);
    }

    /**
     * Positions are divided by 1000 before formatting, so the label shows the current time with a
     * dot format and the total duration in the plain format.
     */
    public void setCurrentPosition(long currentPosition, long duration) {
        this.duration = duration;
        fpv_caption_pro.setCurrentPosition(currentPosition);
        tv_caption_time.setText(MSTimeUtils.generateTimeDot(currentPosition / 1000)
                + "/" + MSTimeUtils.generateTime(duration / 1000));
    }

    private long duration;

    /**
     * Binds the child views from view_caption, then borrows the host's bottom containers and
     * LiveWindow; initStickyLayout runs last because it needs the host callback.
     */
    private void initView() {
        LogUtils.i("StickyCreateView==initView==");
        View.inflate(getContext(), R.layout.view_caption, this);
        fpv_caption_pro = (FrameProgressView) findViewById(R.id.fpv_caption_pro);
        fpv_caption_pro.setIStyleChange(this);
        fpv_caption_pro.setOnTimeFrameProgressListener(this);
        iv_caption_play = (ImageView) findViewById(R.id.iv_caption_play);
        iv_edit_scene_shrink = (ImageView) findViewById(R.id.iv_edit_scene_shrink);
        iv_edit_scene_magnify = (ImageView) findViewById(R.id.iv_edit_scene_magnify);
        tv_caption_time = (TextView) findViewById(R.id.tv_caption_time);
        iv_edit_caption_add = (ImageView) findViewById(R.id.iv_edit_caption_add);
        edit_caption_last = (ImageView) findViewById(R.id.edit_caption_last);
        edit_caption_next = (ImageView) findViewById(R.id.edit_caption_next);
        rl_ms_create_bottom_content = mICreateActivityCallBack.getrl_ms_create_bottom_content();
        rl_create_bottom_title = mICreateActivityCallBack.getrl_create_bottom_title();
        liveWindow = mICreateActivityCallBack.getlw_ms_create_play();
        mList = new ArrayList<>();
        mapData = new HashMap<>();
        initStickyLayout();


    }

    /**
     * Tears down the overlay and clears the shown list. It also sets isNoFrist so the next attach
     * rebuilds the DrawRect and seeks to zero, and it unhooks the play/pause listener and the
     * EventBus subscription that onAttachedToWindow registered.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ll_create_caption != null) {
            ll_create_caption.removeAllViews();
            listShowSticker.clear();
            mDrawRect = null;
        }
        MSMaterilControl.getInstance().clearTime();

        // mDrawRect is null from here on, which is what lets initStickyLayout build a fresh
        // overlay on re-attach.
        isNoFrist = true;
        MSMaterilControl.getInstance().setIVideoPlayPause(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped on the first attach, since the constructor has already built the overlay.
        if (isNoFrist) {
            initStickyLayout();
            MSMaterilControl.getInstance().setTimeLine(0);
        }
        MSMaterilControl.getInstance().setIVideoPlayPause(this);
        // Paired with the unregister in onDetachedFromWindow so that each attach has exactly one
        // registration.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onClick(View v) {
        // Play toggles on isPlay(): while playing it pauses; otherwise it stops progress
        // scrolling, clears the stored time range and starts playback.
        if (v == iv_caption_play) {
            if (mMSMaterilControl.isPlay()) {
                iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
                mMSMaterilControl.stickyPause();
            } else {
                fpv_caption_pro.suspendScroll();
                mMSMaterilControl.clearTime();
                iv_caption_play.setImageResource(R.mipmap.edit_preview_pasue);
                mMSMaterilControl.start();

            }
        } else if (v == iv_edit_scene_shrink) {
            // Zoom level for the progress bar moves in steps of 0.1 within [0.1, 1]; for example
            // 0.15 minus 0.1 gives 0.05, which is clamped to 0.1.
            float degree = fpv_caption_pro.getDegree();
            degree -= 0.1f;
            if (degree < 0.1f) {
                degree = 0.1f;
            }
            fpv_caption_pro.setDegree(degree);

        } else if (v == iv_edit_scene_magnify) {
            float degree = fpv_caption_pro.getDegree();
            degree += 0.1f;
            if (degree > 1f) {
                degree = 1f;
            }
            fpv_caption_pro.setDegree(degree);
        } else if (v == iv_edit_caption_add) {
            LogUtils.i("onClick==iv_edit_caption_add==贴纸添加按钮");
            if (mICreateActivityCallBack != null) {
                // Playback is paused first so the start time read on the next line is a fixed
                // playhead position.
                if (mMSMaterilControl.isPlay()) {
                    mMSMaterilControl.stickyPause();
                }
                stickyInfo = new StickyInfo();
                stickyInfo.setStartTime(MSMaterilControl.getInstance().getM_streamingContext().getTimelineCurrentPosition(MSMaterilControl.getInstance().getM_timeline()));
                // Default span is four seconds. Example with a 10,000,000 timeline: a start of
                // 8,000,000 gives an end of 12,000,000, which is clipped to 10,000,000 with a
                // duration of 2,000,000.
                stickyInfo.setEndTime(stickyInfo.getStartTime() + len * 4);
                stickyInfo.setDurtion(len * 4);
                if (stickyInfo.getEndTime() > MSMaterilControl.getInstance().getM_timeline().getDuration()) {
                    stickyInfo.setEndTime(MSMaterilControl.getInstance().getM_timeline().getDuration());
                    stickyInfo.setDurtion(stickyInfo.getEndTime() - stickyInfo.getStartTime());
                }
                // Continuing the example, a start of 9,500,000 leaves only 500,000 after clipping,
                // which is under one second, so a toast is shown and the pending info is dropped.
                if (stickyInfo.getEndTime() - stickyInfo.getStartTime() < len) {
                    ToastUtils.showShort("时间不能小于1秒");
                    stickyInfo = null;
                    return;
                }
                // Clearing the selection tells selectTheme that this is a new sticker, so it adds
                // stickyInfo to the progress bar instead of replacing an existing sticker.
                sticker = null;
                onShowStickyView();
            }

        } else if (v == edit_caption_last) {
            // Seeks both the timeline and the progress bar to the clip boundary before or after
            // the playhead that the control reports.
            long lastPoint = mMSMaterilControl.getLastClip();
            mMSMaterilControl.setTimeLine(lastPoint);
            fpv_caption_pro.setCurrentPosition(lastPoint);

        } else if (v == edit_caption_next) {
            long nextPoint = mMSMaterilControl.getNextClip();
            mMSMaterilControl.setTimeLine(nextPoint);
            fpv_caption_pro.setCurrentPosition(nextPoint);
        }
    }

    /**
     * Creates the gesture overlay only once per attach and places it in the host's caption
     * container using that container's layout params.
     */
    private void initStickyLayout() {
        if (mDrawRect == null) {
            ll_create_caption = mICreateActivityCallBack.getll_create_caption();
            mDrawRect = new DrawRect(getContext());
            mDrawRect.SetOnTouchListener(this);
            ViewGroup.LayoutParams lp = ll_create_caption.getLayoutParams();
            ll_create_caption.addView(mDrawRect, lp);
        }

    }

    /**
     * Covers the bottom content and title area with a fresh StickyView picker, sized to their
     * combined height, and hides this panel until hideCaptionStyle restores it.
     */
    public void onShowStickyView() {
        LogUtils.i("onShowStickyView==贴纸添加按钮点击出现控件");
        isShowCaptionStyle = true;
        mStickyView = new StickyView(getContext());
        mStickyView.initData();
        mStickyView.setSelectCallback(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rl_ms_create_bottom_content.getWidth(),
                rl_ms_create_bottom_content.getHeight() + rl_create_bottom_title.getHeight());
        rl_ms_create_bottom_content.addView(mStickyView, layoutParams);
        setVisibility(GONE);
        rl_create_bottom_title.setVisibility(GONE);

    }

    /**
     * Undoes onShowStickyView: shows this panel and the title again and detaches the picker if one
     * was created.
     */
    public void hideCaptionStyle() {
        isShowCaptionStyle = false;
        setVisibility(VISIBLE);
        if (mStickyView != null) {
            rl_ms_create_bottom_content.removeView(mStickyView);
        }


        rl_create_bottom_title.setVisibility(VISIBLE);

    }

    /**
     * Called as the progress bar is scrolled; it seeks the timeline and updates the time label
     * with the total duration from the control.
     */
    @Override
    public void callBack(long currntTime) {
        mMSMaterilControl.setTimeLineFlag(currntTime, 4);
        tv_caption_time.setText(MSTimeUtils.generateTimeDot(currntTime / 1000)
                + "/" + MSTimeUtils.generateTime(mMSMaterilControl.getDuration() / 1000));
    }

    /**
     * Same as callBack except that it passes flag 0 instead of 4 to setTimeLineFlag.
     */
    @Override
    public void refresh(long currentClip) {

        mMSMaterilControl.setTimeLineFlag(currentClip, 0);
        tv_caption_time.setText(MSTimeUtils.generateTimeDot(currentClip / 1000)
                + "/" + MSTimeUtils.generateTime(mMSMaterilControl.getDuration() / 1000));
    }

    @Override
    public void pause() {
        iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
        mMSMaterilControl.pause();
    }

    /**
     * Clears the progress bar entries and removes every sticker in mList from the timeline, then
     * refreshes the timeline with flag 4.
     */
    public void cancle() {
        {
            fpv_caption_pro.getListInfo().clear();
            for (int i = 0; i < mList.size(); i++) {
                NvsTimelineAnimatedSticker sticker = mList.get(i);
                MSMaterilControl.getInstance().getM_timeline().removeAnimatedSticker(sticker);
            }
            MSMaterilControl.getInstance().setTimeLineFlag(4);
        }
    }

    /**
     * Called when the user picks a style in the picker. Picking again for the same new sticker
     * removes the previous timeline sticker from the timeline and from mList before building its
     * replacement; the new sticker is then stored under the same stickyInfo key, so mapData keeps
     * one entry.
     */
    @Override
    public void selectTheme(ThemeInfo themeInfo) {
        LogUtils.i("selectTheme==themeInfogetName==" + themeInfo.getName());
        if (sticker != null) {
            MSMaterilControl.getInstance().getM_timeline().removeAnimatedSticker(sticker);
            mList.remove(sticker);
        } else {
            // Only the first pick for a new sticker adds its info to the progress bar; later picks
            // reuse that entry.
            fpv_caption_pro.addCaptionstyleInfo(stickyInfo);
        }
        stickyInfo.setCharge(themeInfo.isVip());
        // Custom stickers are built synchronously from the cover image. Packaged stickers are
        // installed first, and the work continues in complete(String) with this view as the
        // listener.
        if (themeInfo.isCustom()) {
            stickyInfo.setStickyPath(themeInfo.getCoverUrl());
            stickyInfo.setCustom(true);
            sticker = MSMaterilControl.getInstance().addCustomAnimatedSticker(themeInfo.getId(), themeInfo.getCoverUrl(), stickyInfo.getStartTime(), stickyInfo.getDurtion());
            // If creation failed, stickyInfo is already on the progress bar but nothing is added
            // to mList or mapData.
            if (sticker == null) {
                return;
            }
            MSMaterilControl.getInstance().setTimeLineFlag(stickyInfo.getStartTime(), 4);
            // The end time is taken from the sticker's out point so that stored info matches what
            // the timeline actually created.
            stickyInfo.setEndTime(sticker.getOutPoint());
            // Plays only the new sticker's span so the user previews the chosen style.
            MSMaterilControl.getInstance().setPlayTime(stickyInfo.getStartTime(), stickyInfo.getEndTime());
            MSMaterilControl.getInstance().start();
            mList.add(sticker);
            mapData.put(stickyInfo, sticker);
            updateStickerOriCoordinate(sticker);
        } else {
            stickyInfo.setStickyPath(themeInfo.getFilePath());
            MSMaterilControl.getInstance().addSticky(themeInfo.getFilePath(), themeInfo.getLicenseFilePath(), this);
        }
    }

    /**
     * Confirming a style only closes the picker; the sticker was already created in selectTheme.
     */
    @Override
    public void submitTheme(ThemeInfo themeInfo) {
        LogUtils.i("selectTheme==submitTheme==themeInfogetName==" + themeInfo);
        hideCaptionStyle();
    }

    /**
     * Install callback for packaged stickers. Creation is posted to the progress view so that it
     * runs on the UI thread, and it reads stickyInfo at run time.
     */
    @Override
    public void complete(final String id) {
        LogUtils.i("complete==" + id);
        sticky_id = id;
        fpv_caption_pro.post(new Runnable() {
            @Override
            public void run() {
                // Uses the timing from stickyInfo, so the add button must have set it before this
                // runs.
                sticker = MSMaterilControl.getInstance().addAnimatedSticker(sticky_id, stickyInfo.getStartTime(), stickyInfo.getDurtion());
                LogUtils.i("complete==" + id + "==fpv_caption_pro.post==run==" + sticker);
                MSMaterilControl.getInstance().setTimeLineFlag(stickyInfo.getStartTime(), 4);
                // The seek above runs even when creation fails, so the preview is refreshed either
                // way.
                if (sticker == null) {
                    return;
                }
                stickyInfo.setEndTime(sticker.getOutPoint());
                MSMaterilControl.getInstance().setPlayTime(stickyInfo.getStartTime(), stickyInfo.getEndTime());
                MSMaterilControl.getInstance().start();
                iv_caption_play.setImageResource(R.mipmap.edit_preview_pasue);
                mList.add(sticker);
                mapData.put(stickyInfo, sticker);
                updateStickerOriCoordinate(sticker);
            }
        });

    }

    /**
     * Hit-tests the preview touch against stickers visible at the playhead and selects the first
     * one whose outline contains the point.
     */
    private void selectSticker(PointF point) {
        List<NvsTimelineAnimatedSticker> stickers = MSMaterilControl.getInstance().getM_timeline().getAnimatedStickersByTimelinePosition(MSMaterilControl.getInstance().getM_streamingContext().getTimelineCurrentPosition(MSMaterilControl.getInstance().getM_timeline()));
        // With zero or one sticker at the playhead it returns at once and leaves the current
        // selection unchanged.
        if (stickers.size() <= 1) return;
        for (int i = 0; i < stickers.size(); i++) {
            NvsTimelineAnimatedSticker st = stickers.get(i);
            List<PointF> pointFList = st.getBoundingRectangleVertices();
            List<PointF> listPointF = new ArrayList<>();
            // Sticker vertices are in canonical coordinates; they are mapped to view coordinates
            // so they can be compared with the touch point.
            for (int j = 0; j < pointFList.size(); j++) {
                listPointF.add(liveWindow.mapCanonicalToView(pointFList.get(j)));
            }
            RectF rectF = new RectF();

            // Builds the quadrilateral from the first four vertices, so a rotated sticker is
            // tested by its real outline rather than its axis-aligned box.
            Path path = new Path();
            path.moveTo(listPointF.get(0).x, listPointF.get(0).y);
            path.lineTo(listPointF.get(1).x, listPointF.get(1).y);
            path.lineTo(listPointF.get(2).x, listPointF.get(2).y);
            path.lineTo(listPointF.get(3).x, listPointF.get(3).y);
            path.close();

            path.computeBounds(rectF, true);
            // Region.setPath needs a clip region, so the path's own bounds are used, truncated to
            // integers like the touch point.
            Region region = new Region();
            region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

            if (region.contains((int) point.x, (int) point.y)) {
                mDrawRect.SetDrawRect(listPointF, 2, getStickerMusicState(st));
                sticker = st;
                changeStickerViewVisible();
                break;
            }
        }
    }

    /**
     * Translates the selected sticker by the drag delta measured in canonical coordinates, because
     * the sticker API works in that space rather than in view pixels.
     */
    @Override
    public void onDrag(PointF first, PointF last) {


        if (sticker == null) return;
        first = liveWindow.mapViewToCanonical(first);
        last = liveWindow.mapViewToCanonical(last);

        PointF p = new PointF(last.x - first.x, last.y - first.y);
        sticker.translateAnimatedSticker(p);
        updateStickerOriCoordinate(sticker);
        MSMaterilControl.getInstance().setTimeLineFlag(4);


    }

    /**
     * Rebuilds every timeline sticker from the saved EditData. It first removes all animated
     * stickers by repeatedly taking the first one until none remain, then recreates each info and
     * restores its position, scale, flip, rotation and audio state.
     */
    public void setData() {
        NvsTimelineAnimatedSticker sticker = MSMaterilControl.getInstance().getM_timeline().getFirstAnimatedSticker();
        while (sticker != null) {
            MSMaterilControl.getInstance().getM_timeline().removeAnimatedSticker(sticker);
            sticker = MSMaterilControl.getInstance().getM_timeline().getFirstAnimatedSticker();
        }

        EditData editData = EditDataManager.getInstance().getEditData();
        // If there is no edit data or sticky list, the timeline is left with no stickers and
        // mapData is left as it was.
        if (editData == null) return;
        List<StickyInfo> styleInfos = editData.getStickyStyleInfos();
        if (styleInfos == null) return;
        mapData.clear();
        for (int i = 0; i < styleInfos.size(); i++) {
            StickyInfo info = styleInfos.get(i);
            NvsTimelineAnimatedSticker sticker1 = null;
            if (info.isCustom()) {
                sticker1 = MSMaterilControl.getInstance().addCustomAnimatedSticker(info.getSticky_id(), info.getStickyPath(), info.getStartTime(), info.getDurtion());
            } else {
                sticker1 = MSMaterilControl.getInstance().addAnimatedSticker(info.getSticky_id(), info.getStartTime(), info.getDurtion());
            }

            if (sticker1 == null) {
                continue;
            }
            sticker1.setTranslation(info.getTranslation());
            // Audio is restored only for stickers that have it: music state 1 gives full volume in
            // both channels, and any other value mutes them.
            if (sticker1.hasAudio()) {
                if (info.getMusicState() == 1) {
                    sticker1.setVolumeGain(1, 1);
                } else {
                    sticker1.setVolumeGain(0, 0);
                }
            }
            sticker1.setScale(info.getScale());
            sticker1.setHorizontalFlip(info.isFlip());
            sticker1.setRotationZ(info.getRotation());

            fpv_caption_pro.addCaptionstyleInfo(info);
            updateStickerOriCoordinate(sticker1);
            mapData.put(info, sticker1);

        }
        // Refreshes the timeline at position zero after all stickers have been added.
        MSMaterilControl.getInstance().setTimeLineFlag(0, 4);
    }

    /**
     * Scales and rotates the selected sticker about the gesture centre, then snaps the rotation to
     * the nearest multiple of 90 degrees when it is within 5 degrees of it. For example, an angle
     * of 88 snaps by +2 and returns true; the return value reports whether snapping happened.
     */
    @Override
    public boolean onScaleAndRotate(float scale, PointF mScaleCenter, float mRotation) {
        if (sticker != null) {
            sticker.scaleAnimatedSticker(scale, liveWindow.mapViewToCanonical(mScaleCenter));
            sticker.rotateAnimatedSticker(mRotation, liveWindow.mapViewToCanonical(mScaleCenter));
           updateStickerOriCoordinate(sticker);
            // getRealRotate reads mListPointF, which the update just above has refreshed for this
            // sticker.
            float realR = getRealRotate();
            float tempZ = getTempZ(realR);
            boolean state = false;
            // The 0 and 360 ends are handled separately: 3 rotates by -3, and 357 rotates by -357,
            // which is the same as +3.
            if (tempZ <= 5) {
                sticker.rotateAnimatedSticker(-tempZ, liveWindow.mapViewToCanonical(mScaleCenter));
                state = true;
            } else if (tempZ >= 85 && tempZ <= 95) {
                sticker.rotateAnimatedSticker(90 - tempZ, liveWindow.mapViewToCanonical(mScaleCenter));
                state = true;
            } else if (tempZ >= 175 && tempZ <= 185) {
                sticker.rotateAnimatedSticker(180 - tempZ, liveWindow.mapViewToCanonical(mScaleCenter));
                state = true;
            } else if (tempZ >= 265 && tempZ <= 275) {
                sticker.rotateAnimatedSticker(270 - tempZ, liveWindow.mapViewToCanonical(mScaleCenter));
                state = true;
            } else if (tempZ >= 355) {
                sticker.rotateAnimatedSticker(0 - tempZ, liveWindow.mapViewToCanonical(mScaleCenter));
                state = true;
            }

            updateStickerOriCoordinate(sticker);
            MSMaterilControl.getInstance().setTimeLineFlag(4);
            return state;
        }
        return false;
    }

    /**
     * Wraps an angle into [0, 360] by adding or subtracting 360; for example -30 becomes 330 and
     * 400 becomes 40. Exactly 0 and 360 are both left as they are.
     */
    private float getTempZ(float tempZ) {
        do {
            if (!(tempZ >= 0) || !(tempZ <= 360)) {
                if (tempZ < 0) {
                    tempZ += 360;
                } else if (tempZ > 360) {
                    tempZ -= 360;
                }
            } else {
                break;
            }
        } while (true);
        return tempZ;
    }

    /**
     * Estimates the on-screen rotation from the view-space vertices. The angle from the centre
     * (the midpoint of vertices 0 and 2) to vertex 3 is negated because screen y grows downward.
     * The diagonal offset atan2(|AB|, |AD|) is then subtracted; for a square this offset is 45
     * degrees.
     */
    private float getRealRotate() {
        PointF A = mListPointF.get(0);
        PointF B = mListPointF.get(1);
        PointF C = mListPointF.get(2);
        PointF D = mListPointF.get(3);
        PointF centerPF = new PointF();
        centerPF.x = (mListPointF.get(0).x + mListPointF.get(2).x) / 2;
        centerPF.y = (mListPointF.get(0).y + mListPointF.get(2).y) / 2;
        double angle = -Math.toDegrees(Math.atan2(D.y - centerPF.y, D.x - centerPF.x));
        oldAngle = Math.toDegrees(Math.atan2(distance4PointF(A, B), distance4PointF(A, D)));
        return (float) (angle - oldAngle);
    }

    /**
     * Straight-line distance between two points.
     */
    private double distance4PointF(PointF p, PointF s) {
        float disX = s.x - p.x;
        float disY = s.y - p.y;
        return Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * Deletes the selected sticker from the timeline, from both sticker lists, from mapData and
     * from the progress bar, then clears the selection and hides the overlay.
     */
    @Override
    public void onDel() {
        if (sticker != null) {
            MSMaterilControl.getInstance().getM_timeline().removeAnimatedSticker(sticker);
            mList.remove(sticker);
            listShowSticker.remove(sticker);
            // The info must be looked up before mapData.remove, because the lookup scans mapData.
            BaseStyleInfo info = getSelectBaseStyleInfo(sticker);
            mapData.remove(info);
            fpv_caption_pro.removeCaptionstyleInfo(info);
            MSMaterilControl.getInstance().setTimeLineFlag(4);
            sticker = null;
            changeStickerViewVisible();
        }
    }

    @Override
    public void onTouchDown(PointF point) {
        selectSticker(point);
    }

    @Override
    public void onEdit_mirror() {
        if (sticker != null) {
            boolean flip = sticker.getHorizontalFlip();
            sticker.setHorizontalFlip(!flip);
            MSMaterilControl.getInstance().setTimeLineFlag(4);
        }
    }

    /**
     * Music state 1 restores full volume and 2 mutes; any other value changes nothing.
     */
    @Override
    public void onEdit_Music(int oriState) {
        if (sticker != null) {
            if (oriState == 1) {
                sticker.setVolumeGain(1, 1);
            } else if (oriState == 2) {
                sticker.setVolumeGain(0, 0);
            }
        }
    }

    /**
     * Shows the overlay only while a sticker is selected and the playhead is within its span.
     */
    private void changeStickerViewVisible() {
        if (mDrawRect == null) return;
        if (!isStickerInandOut()) {
            mDrawRect.setHide(true);
        } else {
            mDrawRect.setHide(false);
        }
    }

    /**
     * The range check is inclusive: a playhead exactly at the in or out point counts as inside.
     */
    private boolean isStickerInandOut() {
        if (sticker == null) return false;
        if (MSMaterilControl.getInstance().getM_streamingContext().getTimelineCurrentPosition(MSMaterilControl.getInstance().getM_timeline()) < sticker.getInPoint() || MSMaterilControl.getInstance().getM_streamingContext().getTimelineCurrentPosition(MSMaterilControl.getInstance().getM_timeline()) > sticker.getOutPoint()) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for a sticker without audio, 1 when the left gain is exactly 1.0, and 2 otherwise,
     * which are the same codes onEdit_Music accepts.
     */
    public int getStickerMusicState(NvsTimelineAnimatedSticker sticker) {
        int state = 0;
        if (sticker.hasAudio()) {
            if (sticker.getVolumeGain().leftVolume == 1.0f) {
                state = 1;
            } else {
                state = 2;
            }
        }
        return state;
    }

    /**
     * Refreshes the overlay for a sticker after any change to it. It redraws the outline in view
     * coordinates, caches those points for getRealRotate and highlights the matching info on the
     * progress bar.
     */
    private void updateStickerOriCoordinate(NvsTimelineAnimatedSticker sticker) {
        changeStickerViewVisible();
        if (sticker != null) {
            List<PointF> pointFList = sticker.getBoundingRectangleVertices();
            if (pointFList != null && pointFList.size() >= 0) {
                List<PointF> listPointF = new ArrayList<>();
                for (int i = 0; i < pointFList.size(); i++) {
                    listPointF.add(liveWindow.mapCanonicalToView(pointFList.get(i)));
                }
                // Cached so that getRealRotate can measure the rotation just applied.
                mListPointF = listPointF;
                int stickerMusicState = getStickerMusicState(sticker);
                mDrawRect.SetDrawRect(listPointF, 2, stickerMusicState);
                fpv_caption_pro.setSelectCaptionInfo(getSelectBaseStyleInfo(sticker));
            }
        }
    }


    /**
     * The progress view reports a style coming into view. A sticker becomes selected only when it
     * is the only shown one; adding a second clears the selection so gestures cannot act on an
     * ambiguous target.
     */
    @Override
    public void addStyle(BaseStyleInfo baseStyleInfo) {
        NvsTimelineAnimatedSticker sticker = mapData.get(baseStyleInfo);
        if (sticker == null) return;
        if (!listShowSticker.contains(sticker)) {
            listShowSticker.add(sticker);
            if (listShowSticker.size() == 1) {
                this.sticker = sticker;
                updateStickerOriCoordinate(sticker);
                fpv_caption_pro.setSelectCaptionInfo(baseStyleInfo);
            } else {
                this.sticker = null;
                changeStickerViewVisible();
            }
        } else {
            // A repeated report for an already-listed sticker reselects it only while it is the
            // sole shown sticker.
            if (listShowSticker.size() == 1) {
                this.sticker = sticker;
                updateStickerOriCoordinate(sticker);
                fpv_caption_pro.setSelectCaptionInfo(baseStyleInfo);
            }
        }

    }

    /**
     * Reverse of addStyle: when removal leaves exactly one shown sticker, that one is selected;
     * otherwise the selection and the progress highlight are cleared. Infos with no sticker, or
     * stickers not listed, are ignored.
     */
    @Override
    public void delStyle(BaseStyleInfo baseStyleInfo) {
        NvsTimelineAnimatedSticker sticker = mapData.get(baseStyleInfo);
        if (sticker == null) return;
        if (listShowSticker.contains(sticker)) {
            listShowSticker.remove(sticker);
            if (listShowSticker.size() == 1) {
                this.sticker = listShowSticker.get(0);
                updateStickerOriCoordinate(this.sticker);
                fpv_caption_pro.setSelectCaptionInfo(getSelectBaseStyleInfo(this.sticker));
            } else {
                this.sticker = null;
                changeStickerViewVisible();
                fpv_caption_pro.setSelectCaptionInfo(null);
            }
        }
    }

    /**
     * Linear reverse lookup by sticker identity; returns null when the sticker is not in mapData.
     */
    private BaseStyleInfo getSelectBaseStyleInfo(NvsTimelineAnimatedSticker sticker) {
        for (Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker> entry : mapData.entrySet()) {
            NvsTimelineAnimatedSticker sticker1 = entry.getValue();
            if (sticker1 == sticker) {
                return entry.getKey();
            }
        }
        return null;
    }


    /**
     * Debounces time-range edits from the progress bar: each call cancels the pending message and
     * queues the latest info 100 ms later, so only the last edit in a burst is applied.
     */
    @Override
    public void OnTimeFrameProgressListener(BaseStyleInfo info) {
        // Message.obtain() leaves what at 0, so this cancels exactly the messages queued here.
        mHandler.removeMessages(0);
        Message msg = Message.obtain();
        msg.obj = info;
        mHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * Applies a debounced time-range edit on the main thread by moving the sticker's in and out
     * points, then seeks to a playhead kept inside the new span.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseStyleInfo baseStyleInfo = (BaseStyleInfo) msg.obj;
            if (baseStyleInfo == null) return;
            NvsTimelineAnimatedSticker sticker = mapData.get(baseStyleInfo);
            if (sticker == null) return;
            sticker.changeInPoint(baseStyleInfo.getStartTime());
            sticker.changeOutPoint(baseStyleInfo.getEndTime());
            long timelineCurrentPosition = mMSMaterilControl.getCurrentTime();
            // Keeps the preview on the sticker: a playhead of 2,000,000 with a span starting at
            // 5,000,000 becomes 5,000,010, and one past the end moves to 10 before the end.
            if (timelineCurrentPosition < baseStyleInfo.getStartTime()) {
                timelineCurrentPosition = baseStyleInfo.getStartTime() + 10;
            } else if (timelineCurrentPosition > baseStyleInfo.getEndTime()) {
                timelineCurrentPosition = baseStyleInfo.getEndTime() - 10;
            }
            fpv_caption_pro.setCurrentPosition(timelineCurrentPosition);
            MSMaterilControl.getInstance().setTimeLineFlag(timelineCurrentPosition, 4);
        }
    };

    /**
     * Install callback used when a stored info is restored. It rebuilds the sticker from the
     * info's start and end times, registers it, restores its transform and plays its span.
     */
    @Override
    public void complete(String id, final BaseStyleInfo baseStyleInfo) {
        final NvsTimelineAnimatedSticker sticker = MSMaterilControl.getInstance().addAnimatedSticker(id, baseStyleInfo.getStartTime(),
                baseStyleInfo.getEndTime() - baseStyleInfo.getStartTime());
        MSMaterilControl.getInstance().setTimeLineFlag(baseStyleInfo.getStartTime(), 4);
        if (sticker == null) {
            return;
        }
        mapData.put(baseStyleInfo, sticker);
        fpv_caption_pro.addCaptionstyleInfo(baseStyleInfo);
        // The cast requires every info passed here to be a StickyInfo.
        StickyInfo info = (StickyInfo) baseStyleInfo;
        sticker.setTranslation(info.getTranslation());
        sticker.setScale(info.getScale());
        sticker.setHorizontalFlip(info.isFlip());
        sticker.setRotationZ(info.getRotation());
        MSMaterilControl.getInstance().setPlayTime(baseStyleInfo.getStartTime(), baseStyleInfo.getEndTime());
        MSMaterilControl.getInstance().start();

    }

    /**
     * Saves all current stickers to EditData. Each sticker and its info are passed to
     * StickyUtils.changeStickyInfo before the info is collected, and the progress bar list is then
     * cleared.
     */
    public void submit() {
        Iterator<Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker>> it = mapData.entrySet().iterator();
        List<StickyInfo> list = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker> entry = it.next();
            BaseStyleInfo info = entry.getKey();
            NvsTimelineAnimatedSticker sticker = entry.getValue();
            StickyInfo stickyInfo = (StickyInfo) info;
            StickyUtils.changeStickyInfo(sticker, stickyInfo);
            list.add(stickyInfo);
        }
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            editData.setStickyStyleInfos(list);
        } else {
            // When no edit data exists, a failure toast is shown, but the progress bar is still
            // cleared below.
            ToastUtils.showShort("保存贴纸失败");
        }
        fpv_caption_pro.getListInfo().clear();
    }

    /**
     * Play/pause listener hook: seeks the timeline back to the control's start time.
     */
    @Override
    public void onPause() {

        MSMaterilControl.getInstance().setTimeLineFlag(MSMaterilControl.getInstance().getStartTime(), 4);
    }

    /**
     * Snapshot filled by the SaveStickyEvent handler and consumed by initSticky.
     */
    private ArrayList<StickyInfo> stickyStyleInfos;
    /**
     * Set on the first detach so that later attaches rebuild the overlay and reset the timeline.
     */
    private boolean isNoFrist;

    /**
     * Restores the stickers captured by the SaveStickyEvent handler, reselects the one flagged
     * with addState, and then empties the snapshot so a second call does nothing.
     */
    public void initSticky() {
        if (stickyStyleInfos == null || stickyStyleInfos.size() <= 0) return;
        for (int i = 0; i < stickyStyleInfos.size(); i++) {
            StickyInfo info = stickyStyleInfos.get(i);
            NvsTimelineAnimatedSticker sticker1 = null;
            if (info.isCustom()) {
                sticker1 = MSMaterilControl.getInstance().addCustomAnimatedSticker(info.getSticky_id(), info.getStickyPath(), info.getStartTime(), info.getDurtion());
            } else {
                sticker1 = MSMaterilControl.getInstance().addAnimatedSticker(info.getSticky_id(), info.getStartTime(), info.getDurtion());
            }
            if (sticker1 == null) continue;
            // Restores the selection recorded in onEvent; the flag is cleared afterwards so it
            // affects only this restore.
            if (info.isAddState()) {
                this.sticker = sticker1;
            }

            if (sticker1.hasAudio()) {
                if (info.getMusicState() == 1) {
                    sticker1.setVolumeGain(1, 1);
                } else {
                    sticker1.setVolumeGain(0, 0);
                }
            }

            info.setAddState(false);
            sticker1.setTranslation(info.getTranslation());
            sticker1.setScale(info.getScale());
            sticker1.setHorizontalFlip(info.isFlip());
            sticker1.setRotationZ(info.getRotation());
            fpv_caption_pro.addCaptionstyleInfo(info);
            updateStickerOriCoordinate(sticker1);
            mapData.put(info, sticker1);

        }
        // Seeks to the pending new sticker's start if there is one, otherwise to zero.
        long startTIme = (stickyInfo != null) ? stickyInfo.getStartTime() : 0;
        MSMaterilControl.getInstance().setTimeLineFlag(startTIme, 4);
        stickyStyleInfos.clear();
    }

    /**
     * Runs on the main thread. It snapshots every info with the current sticker state, marking the
     * selected sticker's info, and then empties mapData and the progress bar; initSticky must run
     * afterwards to bring the stickers back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveStickyEvent event) {
        Iterator<Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker>> it = mapData.entrySet().iterator();
        if (stickyStyleInfos == null) {
            stickyStyleInfos = new ArrayList<>();
        } else {
            stickyStyleInfos.clear();
        }
        while (it.hasNext()) {
            Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker> entry = it.next();
            BaseStyleInfo info = entry.getKey();
            NvsTimelineAnimatedSticker sticker = entry.getValue();
            StickyInfo stickyInfo = (StickyInfo) info;
            // Identity match with the current selection; at most one info can be flagged.
            if (sticker == this.sticker) {
                stickyInfo.setAddState(true);
            }
            StickyUtils.changeStickyInfo(sticker, stickyInfo);
            stickyStyleInfos.add(stickyInfo);
        }
        // The progress bar list and mapData are cleared, but the timeline stickers themselves are
        // not removed here.
        fpv_caption_pro.getListInfo().clear();
        mapData.clear();

    }
}
