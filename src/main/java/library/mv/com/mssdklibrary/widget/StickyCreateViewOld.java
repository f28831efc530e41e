/*
 * Hosts a bottom editing panel for animated stickers on a video timeline. It adds, selects, drags,
 * scales, rotates, snaps, mirrors, mutes and deletes stickers, and keeps a touch overlay and a
 * time track in step with them. A new StickyInfo is built when the add button is pressed. A theme
 * picked in StickyView turns it into a timeline sticker through MSMaterilControl, either at once
 * for custom themes or later in an install-complete callback. Each sticker is then recorded in
 * mapData against its info. The field sticker holds the current selection that overlay gestures
 * act on, and submit and onEvent copy each sticker's live state back into its StickyInfo.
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
import java.util.Set;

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
 * Acts as the listener for its own buttons, the track's progress, style and time-range callbacks,
 * the sticker picker, material installs, the DrawRect overlay and play/pause, so most behaviour
 * arrives through the overridden methods below.
 */
public class StickyCreateViewOld extends LinearLayout implements View.OnClickListener, FrameProgressView.IProgressCallBack, ISelectPosition, MSMaterilControl.InstallCompleteLisenter, DrawRect.OnTouchListener, FrameProgressView.IStyleChange, FrameProgressView.OnTimeFrameProgressListener, MSMaterilControl.InstallDtoCompleteListener, MSMaterilControl.IVideoPlayPause {
    private FrameProgressView fpv_caption_pro;
    private ImageView iv_caption_play;
    private ImageView iv_edit_scene_shrink;
    private ImageView iv_edit_scene_magnify;
    private TextView tv_caption_time;
    private ImageView iv_edit_caption_add;
    private ImageView edit_caption_last;
    private ImageView edit_caption_next;
    private LiveWindow liveWindow;
    /**
     * Currently selected timeline sticker, the target of drag, scale, rotate, mirror, music and
     * delete. Null means nothing is selected. The add button also sets it to null so that the
     * first theme pick adds a new track entry instead of replacing a sticker.
     */
    private NvsTimelineAnimatedSticker sticker;
    private RelativeLayout rl_ms_create_bottom_content;
    private RelativeLayout rl_create_bottom_title;
    private ICreateActivityCallBack mICreateActivityCallBack;
    private StickyView mStickyView;
    private long duration;
    private boolean isShowCaptionStyle;
    private LinearLayout ll_create_caption;
    private MSMaterilControl mMSMaterilControl;
    private DrawRect mDrawRect;
    /**
     * Stickers added by theme picks in this panel; cancle removes each of them from the timeline.
     */
    private List<NvsTimelineAnimatedSticker> mList;
    private String sticky_id;
    /**
     * Set on detach so that a later attach rebuilds the overlay and calls setTimeLine(0); false on
     * the first attach, because the constructor already built the overlay.
     */
    private boolean isNoFrist;
    //1秒（微秒），贴纸默认时长为4倍
    private long len = 1 * 1000 * 1000;
    /**
     * View-space corners of the selected sticker, rewritten by updateStickerOriCoordinate and read
     * by getRealRotate, which needs at least four points.
     */
    private List<PointF> mListPointF;
    /**
     * Links each style info shown on the track to its timeline sticker. addStyle, delStyle and the
     * handler look up by key, and getSelectBaseStyleInfo searches by value.
     */
    private Map<BaseStyleInfo, NvsTimelineAnimatedSticker> mapData;
    private double oldAngle = 0;
    /**
     * The info under construction from the add button, shared by selectTheme, complete(String) and
     * initSticky.
     */
    private StickyInfo stickyInfo;
    /**
     * Snapshot filled by onEvent and replayed, then emptied, by initSticky.
     */
    private ArrayList<StickyInfo> stickyStyleInfos;

    public StickyCreateViewOld(Context context) {
        this(context, null);
    }

    public StickyCreateViewOld(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must implement ICreateActivityCallBack, because initView fetches the host's
     * containers and live window through it without a null check. Listeners are wired only after
     * initView has found the views.
     */
    public StickyCreateViewOld(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils.i("StickyCreateView==");
        if (context instanceof ICreateActivityCallBack) {
            this.mICreateActivityCallBack = (ICreateActivityCallBack) context;
        }
        initView();
        initListener();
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
     * Must be called before any click or track callback, since those use this field. It also
     * registers this view as the track's progress callback.
     */
    public void setMSMaterilControl(MSMaterilControl mMSMaterilControl) {
        this.mMSMaterilControl = mMSMaterilControl;
        this.mMSMaterilControl.setTimeLineFlag(0, 4);
        fpv_caption_pro.setIProgressCallBack(this);
    }

    /**
     * Positions are in microseconds and are divided by 1000 for display; for example, 2,500,000 is
     * passed on as 2500.
     */
    public void setCurrentPosition(long position, long duration) {
        this.duration = duration;
        fpv_caption_pro.setCurrentPosition(position);
        tv_caption_time.setText(MSTimeUtils.generateTimeDot(position / 1000) + "/" + MSTimeUtils.generateTime(duration / 1000));
    }

    /**
     * Inflates view_caption into this layout and borrows the host's content area, title bar and
     * live window, which the picker and coordinate mapping use later.
     */
    private void initView() {
        LogUtils.i("StickyCreateView==initView==");
        View inflate = View.inflate(getContext(), R.layout.view_caption, this);
        fpv_caption_pro = inflate.findViewById(R.id.fpv_caption_pro);
        fpv_caption_pro.setIStyleChange(this);
        fpv_caption_pro.setOnTimeFrameProgressListener(this);
        iv_caption_play = inflate.findViewById(R.id.iv_caption_play);
        iv_edit_scene_shrink = inflate.findViewById(R.id.iv_edit_scene_shrink);
        iv_edit_scene_magnify = inflate.findViewById(R.id.iv_edit_scene_magnify);
        tv_caption_time = inflate.findViewById(R.id.tv_caption_time);
        iv_edit_caption_add = inflate.findViewById(R.id.iv_edit_caption_add);
        edit_caption_last = inflate.findViewById(R.id.edit_caption_last);
        edit_caption_next = inflate.findViewById(R.id.edit_caption_next);
        rl_ms_create_bottom_content = mICreateActivityCallBack.getrl_ms_create_bottom_content();
        rl_create_bottom_title = mICreateActivityCallBack.getrl_create_bottom_title();
        liveWindow = mICreateActivityCallBack.getlw_ms_create_play();
        mList = new ArrayList<>();
        mapData = new HashMap<>();
        initStickyLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ll_create_caption != null) {
            ll_create_caption.removeAllViews();
            this.listShowSticker.clear();
            mDrawRect = null;
        }
        MSMaterilControl.getInstance().clearTime();
        isNoFrist = true;
        MSMaterilControl.getInstance().setIVideoPlayPause(null);
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isNoFrist) {
            initStickyLayout();
            MSMaterilControl.getInstance().setTimeLine(0);
        }
        MSMaterilControl.getInstance().setIVideoPlayPause(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // When playing, it pauses and shows the play icon. Otherwise it stops the track's
        // scrolling and calls clearTime before start, then shows the pause icon.
        if (v == iv_caption_play) {//播放
            if (this.mMSMaterilControl.isPlay()) {
                iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
                mMSMaterilControl.stickyPause();
            } else {
                fpv_caption_pro.suspendScroll();
                mMSMaterilControl.clearTime();
                iv_caption_play.setImageResource(R.mipmap.edit_preview_pasue);
                mMSMaterilControl.start();
            }
        } else if (v == iv_edit_scene_shrink) {//缩小
            // Zoom steps by 0.1 and is clamped to the range 0.1 to 1; for example, 0.15 steps down
            // to 0.05 and is raised to 0.1.
            float degree = fpv_caption_pro.getDegree() - 0.1f;
            degree = degree < 0.1f ? 0.1f : degree;
            fpv_caption_pro.setDegree(degree);
        } else if (v == iv_edit_scene_magnify) {//放大
            float degree = fpv_caption_pro.getDegree() + 0.1f;
            degree = degree > 1 ? 1f : degree;
            fpv_caption_pro.setDegree(degree);
        } else if (v == iv_edit_caption_add) {//添加
            LogUtils.i("onClick==iv_edit_caption_add==贴纸添加按钮");
            // Stops when there is no host callback; otherwise a playing preview is paused before
            // the new info is timed.
            if (mICreateActivityCallBack == null) {
                return;
            }
            if (mMSMaterilControl.isPlay()) {
                mMSMaterilControl.stickyPause();
            }

            // The new sticker starts at the current timeline position and lasts four times len,
            // which is 4,000,000 microseconds.
            stickyInfo = new StickyInfo();
            stickyInfo.setStartTime(MSMaterilControl.getInstance().getM_streamingContext().getTimelineCurrentPosition(MSMaterilControl.getInstance().getM_timeline()));
            stickyInfo.setEndTime(stickyInfo.getStartTime() + len * 4);
            stickyInfo.setDurtion(len * 4);

            // Trims the end to the timeline length. For example, with a duration of 10,000,000 and
            // a start of 8,000,000, the end of 12,000,000 becomes 10,000,000 and Durtion becomes
            // 2,000,000.
            if (stickyInfo.getEndTime() > MSMaterilControl.getInstance().getM_timeline().getDuration()) {
                stickyInfo.setEndTime(MSMaterilControl.getInstance().getM_timeline().getDuration());
                stickyInfo.setDurtion(stickyInfo.getEndTime() - stickyInfo.getStartTime());
            }
            // Less than one second left, for example a start of 9,500,000 on a 10,000,000
            // timeline, shows a short toast and discards the info.
            if (stickyInfo.getEndTime() - stickyInfo.getStartTime() < len) {
                ToastUtils.showShort("时间不能小于1秒");
                stickyInfo = null;
                return;
            }

            // Clears the selection so that selectTheme treats the first pick as new, then opens
            // the picker.
            sticker = null;
            onShowStickyView();
        } else if (v == edit_caption_last) {//上一个片段
            // Previous and next jump to the clip boundary returned by the control and move the
            // track to the same position.
            long clip = mMSMaterilControl.getLastClip();
            mMSMaterilControl.setTimeLine(clip);
            fpv_caption_pro.setCurrentPosition(clip);
        } else if (v == edit_caption_next) {//下一个片段
            long clip = mMSMaterilControl.getNextClip();
            mMSMaterilControl.setTimeLine(clip);
            fpv_caption_pro.setCurrentPosition(clip);
        }
    }

    /**
     * Does nothing while an overlay exists, so repeated calls add only one DrawRect. The overlay
     * uses the caption container's own layout params.
     */
    private void initStickyLayout() {
        if (mDrawRect != null) {
            return;
        }
        ll_create_caption = mICreateActivityCallBack.getll_create_caption();
        mDrawRect = new DrawRect(getContext());
        mDrawRect.SetOnTouchListener(this);
        ViewGroup.LayoutParams layoutParams = ll_create_caption.getLayoutParams();
        ll_create_caption.addView(mDrawRect, layoutParams);
    }

    //贴纸选择面板展示
    public void onShowStickyView() {
        LogUtils.i("onShowStickyView==贴纸添加按钮点击出现控件");
        isShowCaptionStyle = true;
        mStickyView = new StickyView(getContext());
        mStickyView.initData();
        mStickyView.setSelectCallback(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl_ms_create_bottom_content.getWidth(), rl_ms_create_bottom_content.getHeight() + rl_create_bottom_title.getHeight());
        rl_ms_create_bottom_content.addView(mStickyView, params);
        setVisibility(View.GONE);
        rl_create_bottom_title.setVisibility(View.GONE);
    }

    /**
     * Reverses onShowStickyView; removing the picker only when one was created.
     */
    public void hideCaptionStyle() {
        this.isShowCaptionStyle = false;
        setVisibility(View.VISIBLE);
        if (mStickyView != null) {
            rl_ms_create_bottom_content.removeView(mStickyView);
        }
        rl_create_bottom_title.setVisibility(View.VISIBLE);
    }


    @Override
    public void callBack(long position) {
        mMSMaterilControl.setTimeLineFlag(position, 4);
        tv_caption_time.setText(MSTimeUtils.generateTimeDot(position / 1000) + "/" + MSTimeUtils.generateTime(mMSMaterilControl.getDuration() / 1000));
    }

    @Override
    public void refresh(long position) {
        mMSMaterilControl.setTimeLineFlag(position, 0);
        tv_caption_time.setText(MSTimeUtils.generateTimeDot(position / 1000) + "/" + MSTimeUtils.generateTime(mMSMaterilControl.getDuration() / 1000));
    }

    @Override
    public void pause() {
        iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
        mMSMaterilControl.pause();
    }

    /**
     * 取消
     */
    public void cancle() {
        this.fpv_caption_pro.getListInfo().clear();
        for (int i = 0; i < mList.size(); i++) {
            NvsTimelineAnimatedSticker sticker = mList.get(i);
            MSMaterilControl.getInstance().getM_timeline().removeAnimatedSticker(sticker);
        }
        MSMaterilControl.getInstance().setTimeLineFlag(4);
    }


    @Override
    public void selectTheme(ThemeInfo themeInfo) {
        if (sticker != null) {
            MSMaterilControl.getInstance().getM_timeline().removeAnimatedSticker(sticker);
            mList.remove(sticker);
        } else {
            fpv_caption_pro.addCaptionstyleInfo(stickyInfo);
        }
        stickyInfo.setCharge(themeInfo.isVip());
        if (themeInfo.isCustom()) {
            stickyInfo.setStickyPath(themeInfo.getCoverUrl());
            stickyInfo.setCustom(true);
            sticker = MSMaterilControl.getInstance().addCustomAnimatedSticker(themeInfo.getId(), themeInfo.getCoverUrl(), stickyInfo.getStartTime(), stickyInfo.getDurtion());
            // Stops here when the custom sticker could not be added.
            if (sticker == null) {
                return;
            }
            MSMaterilControl.getInstance().setTimeLineFlag(stickyInfo.getStartTime(), 4);
            // The end time is taken from the sticker's actual out point, and playback is limited
            // to its span before starting. The sticker is then recorded under stickyInfo, which
            // overwrites any earlier mapping for the same info.
            stickyInfo.setEndTime(sticker.getOutPoint());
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

    @Override
    public void submitTheme(ThemeInfo themeInfo) {
        hideCaptionStyle();
    }

    @Override
    public void complete(String sticky_id) {
        this.sticky_id = sticky_id;
        fpv_caption_pro.post(new Runnable() {
            @Override
            public void run() {
                sticker = MSMaterilControl.getInstance().addAnimatedSticker(StickyCreateViewOld.this.sticky_id, stickyInfo.getStartTime(), stickyInfo.getDurtion());

                MSMaterilControl.getInstance().setTimeLineFlag(stickyInfo.getStartTime(), 4);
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
     * 选中贴纸
     * 选中贴纸时，如果多个贴纸重叠，根据触摸点的位置判读触摸的是哪个贴纸。
     *
     * @param point 坐标点
     */
    private void selectSticker(PointF point) {
        List<NvsTimelineAnimatedSticker> stickerList = MSMaterilControl.getInstance().getM_timeline().getAnimatedStickersByTimelinePosition(MSMaterilControl.getInstance().getM_streamingContext().getTimelineCurrentPosition(MSMaterilControl.getInstance().getM_timeline()));
        if (stickerList.size() <= 1) {
            return;
        }
        for (int i = 0; i < stickerList.size(); i++) {
            NvsTimelineAnimatedSticker tempSticker = stickerList.get(i);
            List<PointF> oList = tempSticker.getBoundingRectangleVertices();//0 1 2 3  逆时针
            List<PointF> newList = new ArrayList<>();
            for (int g = 0; g < oList.size(); g++) {
                PointF pointF = oList.get(g);
                PointF pointF1 = liveWindow.mapCanonicalToView(pointF);
                newList.add(pointF1);
            }
            RectF rectF = new RectF();
            Path path = new Path();
            path.moveTo(newList.get(0).x, newList.get(0).y);
            path.lineTo(newList.get(1).x, newList.get(1).y);
            path.lineTo(newList.get(2).x, newList.get(2).y);
            path.lineTo(newList.get(3).x, newList.get(3).y);
            path.close();
            path.computeBounds(rectF, true);
            Region region = new Region();
            // Region.setPath needs a clip region; the path's own bounds keep the whole
            // quadrilateral.
            region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            if (region.contains((int) point.x, (int) point.y)) {
                mDrawRect.SetDrawRect(newList, 2, getStickerMusicState(tempSticker));
                this.sticker = tempSticker;
                changeStickerViewVisible();
                break;
            }
        }
    }

    @Override
    public void onDrag(PointF point, PointF point1) {
        if (sticker == null) {
            return;
        }
        PointF one = liveWindow.mapViewToCanonical(point);
        PointF two = liveWindow.mapViewToCanonical(point1);
        PointF three = new PointF();
        three.x = two.x - one.x;
        three.y = two.y - one.y;
        sticker.translateAnimatedSticker(three);
        updateStickerOriCoordinate(sticker);
        MSMaterilControl.getInstance().setTimeLineFlag(4);
    }


    /**
     * Removes every animated sticker by repeatedly taking the first one until none is left. It
     * then rebuilds the stickers from EditData, restoring translation, scale, flip, rotation and,
     * only for stickers with audio, gain (1 for full, anything else muted). Infos whose sticker
     * cannot be added are skipped, and mapData is cleared only when saved infos exist.
     */
    public void setData() {
        NvsTimelineAnimatedSticker currentSticker = MSMaterilControl.getInstance().getM_timeline().getFirstAnimatedSticker();
        while (currentSticker != null) {
            MSMaterilControl.getInstance().getM_timeline().removeAnimatedSticker(currentSticker);
            currentSticker = MSMaterilControl.getInstance().getM_timeline().getFirstAnimatedSticker();
        }
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        List<StickyInfo> stickyStyleInfos = editData.getStickyStyleInfos();
        if (stickyStyleInfos == null) {
            return;
        }
        mapData.clear();
        for (int i = 0; i < stickyStyleInfos.size(); i++) {
            StickyInfo stickyStyleInfo = stickyStyleInfos.get(i);
            NvsTimelineAnimatedSticker sticker;
            if (stickyStyleInfo.isCustom()) {
                sticker = MSMaterilControl.getInstance().addCustomAnimatedSticker(stickyStyleInfo.getSticky_id(), stickyStyleInfo.getStickyPath(), stickyStyleInfo.getStartTime(), stickyStyleInfo.getDurtion());
            } else {
                sticker = MSMaterilControl.getInstance().addAnimatedSticker(stickyStyleInfo.getSticky_id(), stickyStyleInfo.getStartTime(), stickyStyleInfo.getDurtion());
            }
            if (sticker == null) {
                continue;
            }
            sticker.setTranslation(stickyStyleInfo.getTranslation());
            if (sticker.hasAudio()) {
                if (stickyStyleInfo.getMusicState() == 1) {
                    sticker.setVolumeGain(1, 1);
                } else {
                    sticker.setVolumeGain(0, 0);
                }
            }
            sticker.setScale(stickyStyleInfo.getScale());
            sticker.setHorizontalFlip(stickyStyleInfo.isFlip());
            sticker.setRotationZ(stickyStyleInfo.getRotation());
            fpv_caption_pro.addCaptionstyleInfo(stickyStyleInfo);
            updateStickerOriCoordinate(sticker);
            mapData.put(stickyStyleInfo, sticker);
        }
        MSMaterilControl.getInstance().setTimeLineFlag(0,4);
    }

    @Override
    public boolean onScaleAndRotate(float zoom, PointF ptFocus, float rotation) {
        //进行缩放和旋转操作。
        if (sticker != null) {
            PointF pointF = liveWindow.mapViewToCanonical(ptFocus);
            boolean isRotationSnapped = false;
            sticker.scaleAnimatedSticker(zoom, pointF);
            sticker.rotateAnimatedSticker(rotation, pointF);
            updateStickerOriCoordinate(sticker);
            //获得旋转角度后续需要旋转到水平或垂直角度上使用
            float realZ = getRealRotate();
            float tempZ = getTempZ(realZ);
            if (tempZ <= 5) {
                isRotationSnapped = true;
                sticker.rotateAnimatedSticker(-tempZ, pointF);
            } else if (tempZ >= (90 - 5) && tempZ <= (90 + 5)) {
                isRotationSnapped = true;
                sticker.rotateAnimatedSticker(90 - tempZ, pointF);
            } else if (tempZ >= (180 - 5) && tempZ <= (180 + 5)) {
                isRotationSnapped = true;
                sticker.rotateAnimatedSticker(180 - tempZ, pointF);
            } else if (tempZ >= (270 - 5) && tempZ <= (270 + 5)) {
                isRotationSnapped = true;
                sticker.rotateAnimatedSticker(270 - tempZ, pointF);
            } else if (tempZ >= (360 - 5)) {
                isRotationSnapped = true;
                sticker.rotateAnimatedSticker(0 - tempZ, pointF);
            }
            updateStickerOriCoordinate(sticker);
            MSMaterilControl.getInstance().setTimeLineFlag(4);
            return isRotationSnapped;
        }
        return false;
    }


    /**
     * Works on the cached view-space corners. The centre is the midpoint of diagonal 0 to 2, and
     * the direction from the centre to corner 3 is negated because view y grows downward. The
     * diagonal's angle inside the rectangle, atan2 of side 0-1 over side 0-3, is then subtracted.
     * For a square that offset is 45 degrees.
     */
    private float getRealRotate() {
        PointF one = mListPointF.get(0);
        PointF two = mListPointF.get(1);
        PointF two1 = mListPointF.get(2);
        PointF three = mListPointF.get(3);
        PointF center = new PointF();
        center.x = (mListPointF.get(0).x + mListPointF.get(2).x) / 2;
        center.y = (mListPointF.get(0).y + mListPointF.get(2).y) / 2;
        double v = -Math.toDegrees(Math.atan2(three.y - center.y, three.x - center.x));
        //下面这个角度是以two为基表计算的
        oldAngle = Math.toDegrees(Math.atan2(distance4PointF(one, two), distance4PointF(one, three)));
        double v1 = v - oldAngle;
        return (float) v1;
    }

    /**
     * 获取两点间的长度。
     *
     * @param p1 坐标点
     * @param p2 坐标点
     * @return 返回长度
     */
    private double distance4PointF(PointF p1, PointF p2) {
        float disX = p2.x - p1.x;
        float disY = p2.y - p1.y;
        return Math.sqrt((disX * disX + disY * disY));
    }


    @Override
    public void onDel() {
        if (sticker != null) {
            MSMaterilControl.getInstance().getM_timeline().removeAnimatedSticker(sticker);
            mList.remove(sticker);
            this.listShowSticker.remove(sticker);
            BaseStyleInfo selectBaseStyleInfo = getSelectBaseStyleInfo(sticker);
            mapData.remove(selectBaseStyleInfo);
            fpv_caption_pro.removeCaptionstyleInfo(selectBaseStyleInfo);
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
        if (sticker != null) {//镜像
            boolean horizontalFlip = sticker.getHorizontalFlip();
            sticker.setHorizontalFlip(!horizontalFlip);
            MSMaterilControl.getInstance().setTimeLineFlag(4);
        }
    }

    @Override
    public void onEdit_Music(int position) {
        if (sticker != null) {//音效
            if (position == 1) {
                sticker.setVolumeGain(1, 1);
            } else if (position == 2) {
                sticker.setVolumeGain(0, 0);
            }
        }
    }


    /**
     * Hides the outline when nothing is selected or the playhead lies outside the selected
     * sticker's span.
     */
    private void changeStickerViewVisible() {
        if (mDrawRect == null) {
            return;
        }
        if (!isStickerInandOut()) {
            mDrawRect.setHide(true);
        } else {
            mDrawRect.setHide(false);
        }
    }


    /**
     * Both bounds are inclusive, so a playhead exactly on the in or out point counts as inside.
     */
    private boolean isStickerInandOut() {
        if (sticker == null) {
            return false;
        }
        if (MSMaterilControl.getInstance().getM_streamingContext().getTimelineCurrentPosition(MSMaterilControl.getInstance().getM_timeline()) >= sticker.getInPoint() && MSMaterilControl.getInstance().getM_streamingContext().getTimelineCurrentPosition(MSMaterilControl.getInstance().getM_timeline()) <= sticker.getOutPoint()) {
            return true;
        }
        return false;
    }

    /**
     * 获取音效状态。
     *
     * @param sticker 贴纸特效对象
     * @return 返回状态
     * 2、静音
     * 1、开启
     * 0、没有音效
     */
    public int getStickerMusicState(NvsTimelineAnimatedSticker sticker) {
        // Only the left channel is read; a gain of exactly 1 gives 1, and any other value, such as
        // 0 or 0.5, gives 2.
        if (sticker.hasAudio()) {
            if (sticker.getVolumeGain().leftVolume == 1) {
                return 1;
            }
            return 2;
        }
        return 0;
    }


    /**
     * Visibility is refreshed first, even for a null sticker. The corners are then mapped to view
     * space, cached for getRealRotate and drawn with the music state, and the matching track entry
     * is selected, or none when the sticker is not in mapData.
     */
    private void updateStickerOriCoordinate(NvsTimelineAnimatedSticker sticker) {
        changeStickerViewVisible();
        if (sticker == null) {
            return;
        }
        List<PointF> pointFList = sticker.getBoundingRectangleVertices(); //0 1 2 3  逆时针
        if (pointFList == null || pointFList.size() < 0) {
            return;
        }
        List<PointF> newList = new ArrayList<>();
        for (int i = 0; i < pointFList.size(); i++) {
            PointF pointF = pointFList.get(i);
            PointF pointF1 = liveWindow.mapCanonicalToView(pointF);
            newList.add(pointF1);
        }
        mListPointF = newList;
        int stickerMusicState = getStickerMusicState(sticker);
        mDrawRect.SetDrawRect(newList, 2, stickerMusicState);
        fpv_caption_pro.setSelectCaptionInfo(getSelectBaseStyleInfo(sticker));

    }


    /**
     * Wraps the angle into 0 to 360 in steps of 360; for example, -30 becomes 330 and 725 becomes
     * 5. Both 0 and 360 are returned unchanged.
     */
    private float getTempZ(float z) {
        float tempZ = z;
        while (!(tempZ >= 0 && tempZ <= 360)) {
            if (tempZ < 0) {
                tempZ += 360;
            } else if (tempZ > 360) {
                tempZ -= 360;
            }
        }
        return tempZ;
    }

    //存储展示的贴纸实体
    private List<NvsTimelineAnimatedSticker> listShowSticker = new ArrayList<>();

    @Override
    public void addStyle(BaseStyleInfo selectStyleInfo) {
        NvsTimelineAnimatedSticker sticker = mapData.get(selectStyleInfo);
        if (sticker == null) {
            return;
        }
        if (!this.listShowSticker.contains(sticker)) {
            this.listShowSticker.add(sticker);
            if (this.listShowSticker.size() == 1) {
                this.sticker = sticker;
                updateStickerOriCoordinate(sticker);
                fpv_caption_pro.setSelectCaptionInfo(selectStyleInfo);
            } else {
                this.sticker = null;
                changeStickerViewVisible();
            }
        } else {
            if (this.listShowSticker.size() == 1) {
                this.sticker = sticker;
                updateStickerOriCoordinate(sticker);
                fpv_caption_pro.setSelectCaptionInfo(selectStyleInfo);
            }
        }

    }

    @Override
    public void delStyle(BaseStyleInfo selectStyleInfo) {
        NvsTimelineAnimatedSticker sticker = mapData.get(selectStyleInfo);
        if (sticker == null) {
            return;
        }
        if (this.listShowSticker.contains(sticker)) {
            this.listShowSticker.remove(sticker);
            if (this.listShowSticker.size() == 1) {
                this.sticker = this.listShowSticker.get(0);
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
     * Searches the map linearly by reference equality and returns null when the sticker is not
     * mapped.
     */
    private BaseStyleInfo getSelectBaseStyleInfo(NvsTimelineAnimatedSticker selectSticker) {
        Set<Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker>> entries = mapData.entrySet();
        Iterator<Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker>> iterator = entries.iterator();
        NvsTimelineAnimatedSticker sticker;
        while (iterator.hasNext()) {
            Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker> next = iterator.next();
            sticker = next.getValue();
            if (sticker == selectSticker) {
                return next.getKey();
            }
        }
        return null;
    }

    /**
     * Applies time-range edits on the main thread. It moves the sticker's in and out points to the
     * info's times and pulls the playhead just inside the range. For example, with a range of
     * 2,000,000 to 6,000,000, a playhead at 1,000,000 goes to 2,000,010 and one at 7,000,000 goes
     * to 5,999,990.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseStyleInfo baseStyleInfo = (BaseStyleInfo) msg.obj;
            if (baseStyleInfo == null) {
                return;
            }
            NvsTimelineAnimatedSticker sticker = mapData.get(baseStyleInfo);
            if (sticker == null) {
                return;
            }
            sticker.changeInPoint(baseStyleInfo.getStartTime());
            sticker.changeOutPoint(baseStyleInfo.getEndTime());
            long timelineCurrentPosition = mMSMaterilControl.getCurrentTime();
            if (timelineCurrentPosition < baseStyleInfo.getStartTime()) {
                timelineCurrentPosition = baseStyleInfo.getStartTime() + 10;
            } else if (timelineCurrentPosition > baseStyleInfo.getEndTime()) {
                timelineCurrentPosition = baseStyleInfo.getEndTime() - 10;
            }
            fpv_caption_pro.setCurrentPosition(timelineCurrentPosition);
            MSMaterilControl.getInstance().setTimeLineFlag(timelineCurrentPosition, 4);
        }
    };

    @Override
    public void OnTimeFrameProgressListener(BaseStyleInfo baseStyleInfo) {
        mHandler.removeMessages(0);
        Message message = Message.obtain();
        message.obj = baseStyleInfo;
        mHandler.sendMessageDelayed(message, 100);
    }

    @Override
    public void complete(String sticker_id, BaseStyleInfo baseStyleInfo) {
        NvsTimelineAnimatedSticker sticker = MSMaterilControl.getInstance().addAnimatedSticker(sticker_id, baseStyleInfo.getStartTime(), baseStyleInfo.getEndTime() - baseStyleInfo.getStartTime());
        if (sticker == null) {
            return;
        }
        MSMaterilControl.getInstance().setTimeLineFlag(baseStyleInfo.getStartTime(), 4);
        mapData.put(baseStyleInfo, sticker);
        fpv_caption_pro.addCaptionstyleInfo(baseStyleInfo);
        StickyInfo stickyStyleInfo = (StickyInfo) baseStyleInfo;
        sticker.setTranslation(stickyStyleInfo.getTranslation());
        sticker.setScale(stickyStyleInfo.getScale());
        sticker.setHorizontalFlip(stickyStyleInfo.isFlip());
        sticker.setRotationZ(stickyStyleInfo.getRotation());

        MSMaterilControl.getInstance().setPlayTime(baseStyleInfo.getStartTime(), baseStyleInfo.getEndTime());
        MSMaterilControl.getInstance().start();

    }

    @Override
    public void onPause() {
        MSMaterilControl.getInstance().setTimeLineFlag(MSMaterilControl.getInstance().getStartTime(), 4);
    }


    /**
     * Copies each mapped sticker's live state into its StickyInfo and stores the list in EditData,
     * in HashMap iteration order rather than creation order. A toast is shown when there is no
     * EditData. The track list is cleared either way.
     */
    public void submit() {
        Set<Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker>> entries = mapData.entrySet();
        Iterator<Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker>> iterator = entries.iterator();
        NvsTimelineAnimatedSticker sticker;
        List<StickyInfo> lis = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker> next = iterator.next();
            BaseStyleInfo key = next.getKey();
            sticker = next.getValue();
            StickyInfo stickyStyleInfo = (StickyInfo) key;
            StickyUtils.changeStickyInfo(sticker, stickyStyleInfo);
            lis.add(stickyStyleInfo);
        }
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            editData.setStickyStyleInfos(lis);
        } else {
            ToastUtils.showShort("保存贴纸失败");
        }
        fpv_caption_pro.getListInfo().clear();
    }

    /**
     * Replays the snapshot taken by onEvent. The info flagged with addState becomes the selection
     * again and its flag is reset. The timeline is then placed at stickyInfo's start, or 0 when
     * there is none, and the snapshot is emptied so it is replayed only once.
     */
    public void initSticky() {

        if (stickyStyleInfos != null && stickyStyleInfos.size() > 0) {
            for (int i = 0; i < stickyStyleInfos.size(); i++) {
                StickyInfo stickyStyleInfo = stickyStyleInfos.get(i);
                NvsTimelineAnimatedSticker sticker;
                if (stickyStyleInfo.isCustom()) {
                    sticker = MSMaterilControl.getInstance().addCustomAnimatedSticker(stickyStyleInfo.getSticky_id(), stickyStyleInfo.getStickyPath(), stickyStyleInfo.getStartTime(), stickyStyleInfo.getDurtion());
                } else {
                    sticker = MSMaterilControl.getInstance().addAnimatedSticker(stickyStyleInfo.getSticky_id(), stickyStyleInfo.getStartTime(), stickyStyleInfo.getDurtion());
                }
                if (sticker == null) {
                    continue;
                }
                if (stickyStyleInfo.isAddState()) {
                    this.sticker = sticker;
                }
                if (sticker.hasAudio()) {
                    if (stickyStyleInfo.getMusicState() == 1) {
                        sticker.setVolumeGain(1, 1);
                    } else {
                        sticker.setVolumeGain(0, 0);
                    }
                }
                stickyStyleInfo.setAddState(false);
                sticker.setTranslation(stickyStyleInfo.getTranslation());
                sticker.setScale(stickyStyleInfo.getScale());
                sticker.setHorizontalFlip(stickyStyleInfo.isFlip());
                sticker.setRotationZ(stickyStyleInfo.getRotation());
                fpv_caption_pro.addCaptionstyleInfo(stickyStyleInfo);
                updateStickerOriCoordinate(sticker);
                mapData.put(stickyStyleInfo, sticker);
            }
            long time = 0;
            if (stickyInfo != null) {
                time = stickyInfo.getStartTime();
            }
            MSMaterilControl.getInstance().setTimeLineFlag(time, 4);
            stickyStyleInfos.clear();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveStickyEvent saveStickyEven) {
        Set<Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker>> entries = mapData.entrySet();
        Iterator<Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker>> iterator = entries.iterator();
        NvsTimelineAnimatedSticker sticker;
        if (stickyStyleInfos == null) {
            stickyStyleInfos = new ArrayList<>();
        } else {
            stickyStyleInfos.clear();
        }
        while (iterator.hasNext()) {
            Map.Entry<BaseStyleInfo, NvsTimelineAnimatedSticker> next = iterator.next();
            BaseStyleInfo key = next.getKey();
            sticker = next.getValue();
            StickyInfo stickyStyleInfo = (StickyInfo) key;
            if (sticker == this.sticker) {
                stickyStyleInfo.setAddState(true);
            }
            StickyUtils.changeStickyInfo(sticker, stickyStyleInfo);
            stickyStyleInfos.add(stickyStyleInfo);
        }
        fpv_caption_pro.getListInfo().clear();
        mapData.clear();
    }
}
