/*
 * Caption-editing panel that sits under the preview window. setCaptionData strips every caption
 * off the timeline into a snapshot list, then rebuilds each one from a clone and puts the clones
 * into the progress bar's list; those clones are what gets edited. The play, zoom, clip-step and
 * add buttons and the progress callbacks keep the timeline position, the EditCaptionLayout and the
 * time label in step. A style panel can copy chosen attributes from the selected caption to all
 * others. submit writes the edited list into EditData, while cancle puts the snapshot back.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.graphics.PointF;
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

import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.widget.CommonDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import library.mv.com.mssdklibrary.Interface.ICreateActivityCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.FontLocation;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.ui.EditCaptionLayout;
import library.mv.com.mssdklibrary.ui.FrameProgressView;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.utils.CaptionUtils;

/**
 * Acts as listener for its own buttons, the FrameProgressView's time and show/hide callbacks, the
 * EditCaptionLayout's style requests and the CaptionLayout's submit calls, so most of its
 * behaviour runs through callbacks from those views.
 */
public class CaptionView extends LinearLayout implements View.OnClickListener, FrameProgressView.IProgressCallBack, EditCaptionLayout.ICaptionStyleListener, CaptionLayout.ICaptionLayout, FrameProgressView.OnTimeFrameProgressListener, FrameProgressView.IShowView {
    private RelativeLayout rl_create_bottom_title;
    private RelativeLayout rl_ms_create_bottom_content;
    private LinearLayout ll_create_caption;
    private FrameProgressView fpv_caption_pro;
    private ImageView iv_caption_play;
    private ImageView iv_edit_scene_shrink;
    private ImageView iv_edit_scene_magnify;
    private TextView tv_caption_time;
    private ImageView iv_edit_caption_add;
    private ImageView edit_caption_last;
    private ImageView edit_caption_next;
    private EditCaptionLayout ecl_caption_layout;

    private long duration;
    private MSMaterilControl mMSMaterilControl;
    private ImageView iv_caption_style;
    private CaptionLayout mCaptionLayout;
    private LiveWindow liveWindow;
    /**
     * Snapshot of the captions as they were when setCaptionData ran; cancle copies it back into
     * EditData.
     */
    private List<CaptionstyleInfo> captionstyleInfos;
    private CommonDialog dialog;
    /**
     * Kept in a field rather than passed to the dialog, because the dialog and its listeners are
     * built only once and must apply the latest selection.
     */
    private int[] indexs;
    private ArrayList<BaseStyleInfo> listInfo;
    /**
     * Static, so it is shared by every instance: each attach replaces it with a fresh bold default
     * and each detach sets it to null.
     */
    public static CaptionstyleInfo mCaptionstyleInfo;
    private boolean isShowCaptionStyle;
    private NvsTimelineCaption firstCaption;
    private NvsTimelineCaption lastCaption;
    private boolean isNoFrist;
    private ICreateActivityCallBack mICreateActivityCallBack;

    public CaptionView(Context context) {
        this(context, null);
    }

    public CaptionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The host callback must be captured before initView, since initView reads the bottom
     * containers and the live window from it; the view therefore needs a context that implements
     * ICreateActivityCallBack.
     */
    public CaptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof ICreateActivityCallBack) {
            mICreateActivityCallBack = (ICreateActivityCallBack) context;
        }
        initView();
        initListener();
    }

    /**
     * Relies on setMSMaterilControl having been called, because the final seek uses the field and
     * not the singleton.
     */
    public void setCaptionData() {
        MSMaterilControl.getInstance().setTimeLine(0L);
        EditData d = EditDataManager.getInstance().getEditData();
        if (d != null) {
            List<CaptionstyleInfo> l =  d.getCaptionstyleInfos();
        }else {
            ToastUtils.showShort("字幕添加错误");
            return;
        }
        captionstyleInfos = new ArrayList<>();
        NvsTimelineCaption firstCaption = MSMaterilControl.getInstance().getM_timeline().getFirstCaption();
        // Takes the first caption and removes it until none is left, so afterwards the timeline
        // holds no captions; for example three captions yield three snapshots and an empty
        // timeline.
        while (firstCaption != null) {
            CaptionstyleInfo mMVStyleInfo = CaptionUtils.changeNvsTimelineCaption(firstCaption, null);
            captionstyleInfos.add(mMVStyleInfo);
            MSMaterilControl.getInstance().getM_timeline().removeCaption(firstCaption);
            firstCaption = MSMaterilControl.getInstance().getM_timeline().getFirstCaption();
        }

        // Each snapshot is cloned before it is re-added, so the progress list holds new objects
        // and the snapshot stays unchanged for cancle; a caption that initCaptionstyleInfo cannot
        // recreate is left out of the editable list but stays in the snapshot.
        for (int i = 0; i < captionstyleInfos.size(); i++) {
            CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(i);
            captionstyleInfo = captionstyleInfo.clone();
            NvsTimelineCaption mNvsTimelineCaption = MSMaterilControl.getInstance().initCaptionstyleInfo(captionstyleInfo);
            if (mNvsTimelineCaption != null) {
                captionstyleInfo.setmNvsTimelineCaption(mNvsTimelineCaption);
                fpv_caption_pro.getListInfo().add(captionstyleInfo);
            }
        }

        mMSMaterilControl.setTimeLineFlag(0L, 2);
        fpv_caption_pro.postInvalidate();

    }

    private void initListener() {
        iv_caption_play.setOnClickListener(this);
        iv_edit_scene_shrink.setOnClickListener(this);
        iv_edit_scene_magnify.setOnClickListener(this);
        iv_edit_caption_add.setOnClickListener(this);
        edit_caption_last.setOnClickListener(this);
        edit_caption_next.setOnClickListener(this);
        iv_caption_style.setOnClickListener(this);
    }

    /**
     * Also makes this view the progress bar's callback, so it has to run before the play, seek and
     * style handlers, which use the field.
     */
    public void setMSMaterilControl(MSMaterilControl mMSMaterilControl) {
        this.mMSMaterilControl = mMSMaterilControl;
        fpv_caption_pro.setIProgressCallBack(this);
        mMSMaterilControl.setTimeLine(0L);
    }

    /**
     * Both values are divided by 1000 before formatting, so a time of 2,500,000 is passed to
     * generateTimeDot as 2500.
     */
    public void setCurrentPosition(long time, long du) {
        duration = du;
        fpv_caption_pro.setCurrentPosition(time);
        if (ecl_caption_layout != null) {
            ecl_caption_layout.setCurrentTime(time, du);
        }
        tv_caption_time.setText(MSTimeUtils.generateTimeDot(time / 1000) + "/" + MSTimeUtils.generateTime(du / 1000));
    }

    /**
     * Inflates the layout into this view, binds its controls, takes the shared containers and live
     * window from the host, and ends by building the caption overlay.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_caption, this);
        fpv_caption_pro = findViewById(R.id.fpv_caption_pro);
        iv_caption_play = findViewById(R.id.iv_caption_play);
        iv_edit_scene_shrink = findViewById(R.id.iv_edit_scene_shrink);
        iv_edit_scene_magnify = findViewById(R.id.iv_edit_scene_magnify);
        tv_caption_time = findViewById(R.id.tv_caption_time);
        iv_edit_caption_add = findViewById(R.id.iv_edit_caption_add);
        iv_caption_style = findViewById(R.id.iv_caption_style);
        edit_caption_last = findViewById(R.id.edit_caption_last);
        edit_caption_next = findViewById(R.id.edit_caption_next);
        rl_ms_create_bottom_content = mICreateActivityCallBack.getrl_ms_create_bottom_content();
        rl_create_bottom_title = mICreateActivityCallBack.getrl_create_bottom_title();
        liveWindow = mICreateActivityCallBack.getlw_ms_create_play();
        fpv_caption_pro.setOnTimeFrameProgressListener(this);
        fpv_caption_pro.setIShowView(this);
        initCaptionLayout();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the host container's children drops the overlay, and setting the field to null
        // lets the next attach build a new one.
        if (ll_create_caption != null) {
            ll_create_caption.removeAllViews();
            ecl_caption_layout = null;
        }
        mCaptionstyleInfo = null;
        isNoFrist = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // At the first attach the overlay already exists from initView, so it is rebuilt only
        // after a detach.
        if (ecl_caption_layout == null) {
            initCaptionLayout();
        }
        mCaptionstyleInfo = new CaptionstyleInfo();
        mCaptionstyleInfo.setBold(true);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_caption_play) {
            // Toggles playback and swaps the icon to match; before starting, clearTime runs and
            // suspendScroll stops the progress bar's scrolling.
            if (mMSMaterilControl.isPlay()) {
                iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
                mMSMaterilControl.pause();
                if (ecl_caption_layout != null) {
                    ecl_caption_layout.postInvalidate();
                }
            } else {
                MSMaterilControl.getInstance().clearTime();
                iv_caption_play.setImageResource(R.mipmap.edit_preview_pasue);
                fpv_caption_pro.suspendScroll();
                mMSMaterilControl.start();
                if (ecl_caption_layout != null) {
                    ecl_caption_layout.postInvalidate();
                }
            }
        } else if (v == iv_edit_scene_shrink) {
            // Zoom steps by 0.1 and is clamped to the range 0.1 to 1.0; for example 0.15 minus 0.1
            // gives 0.05, which becomes 0.1.
            float degree = fpv_caption_pro.getDegree() - 0.1f;
            if (degree < 0.1f) {
                degree = 0.1f;
            }
            fpv_caption_pro.setDegree(degree);
        } else if (v == iv_edit_scene_magnify) {
            float degree = fpv_caption_pro.getDegree() + 0.1f;
            if (degree > 1.0f) {
                degree = 1.0f;
            }
            fpv_caption_pro.setDegree(degree);
        } else if (v == iv_edit_caption_add) {
            // Gives the overlay the current streaming position and the duration before addCaption,
            // so it works from where playback stands now.
            ecl_caption_layout.setCurrentTime(mMSMaterilControl.getM_streamingContext().getTimelineCurrentPosition(mMSMaterilControl.getM_timeline()), mMSMaterilControl.getDuration());
            ecl_caption_layout.addCaption();
        } else if (v == edit_caption_last) {
            // getLastClip gives a clip time; callBack seeks there and updates the label, and the
            // progress bar is then moved to the same time.
            long time = mMSMaterilControl.getLastClip();
            callBack(time);
            fpv_caption_pro.setCurrentPosition(time);
        } else if (v == edit_caption_next) {
            long time = mMSMaterilControl.getNextClip();
            callBack(time);
            fpv_caption_pro.setCurrentPosition(time);
        } else if (v == iv_caption_style) {
            // Opens the style panel only when a caption is selected, while the overlay's style
            // flag is set in either case.
            EditCaptionLayout.ISetBaseStyleInfo iSetBaseStyleInfo = ecl_caption_layout.getSelectView();
            if (iSetBaseStyleInfo != null) {
                onCaptionStyle(iSetBaseStyleInfo.getBaseStyleInfo());
            }
            ecl_caption_layout.setShowCaptionStyle(true);
        }
    }

    /**
     * 初始化字幕
     */
    private void initCaptionLayout() {
        // The new overlay is added with the host container's own layout params, linked to the
        // progress bar, the singleton control and the live window, and playback is paused before
        // this view registers as its style listener.
        ll_create_caption = mICreateActivityCallBack.getll_create_caption();
        ecl_caption_layout = new EditCaptionLayout(getContext());
        ViewGroup.LayoutParams lp = ll_create_caption.getLayoutParams();
        ll_create_caption.addView(ecl_caption_layout, lp);
        fpv_caption_pro.setEditCaptionLayout(ecl_caption_layout);
        ecl_caption_layout.setmMSMaterilControl(MSMaterilControl.getInstance());
        ecl_caption_layout.setFrameProgressView(fpv_caption_pro);
        ecl_caption_layout.setLiveWindow(liveWindow);
        MSMaterilControl.getInstance().pause();
        ecl_caption_layout.setICaptionStyleListener(this);
    }

    @Override
    public void callBack(long time) {
        mMSMaterilControl.setTimeLineFlag(time, 2);
        if (ecl_caption_layout != null) {
            ecl_caption_layout.setCurrentTime(time, mMSMaterilControl.getDuration());
        }
        tv_caption_time.setText(MSTimeUtils.generateTimeDot(time / 1000) + "/" + MSTimeUtils.generateTime(mMSMaterilControl.getDuration() / 1000));
    }

    @Override
    public void refresh(long time) {
        mMSMaterilControl.setTimeLineFlag(time, 0);
        if (ecl_caption_layout != null) {
            ecl_caption_layout.setCurrentTime(time, mMSMaterilControl.getDuration());
        }
        tv_caption_time.setText(MSTimeUtils.generateTimeDot(time / 1000) + "/" + MSTimeUtils.generateTime(mMSMaterilControl.getDuration() / 1000));
    }

    @Override
    public void pause() {
        // Besides pausing, makes the overlay visible again and redraws it.
        iv_caption_play.setImageResource(R.mipmap.edit_preview_play);
        mMSMaterilControl.pause();
        if (ecl_caption_layout != null) {
            ecl_caption_layout.setVisibility(View.VISIBLE);
            ecl_caption_layout.postInvalidate();
        }
    }

    public void cancle() {
        // The editable list is always emptied; when EditData exists its caption list is created if
        // missing and then refilled from the snapshot, or left empty if there was none.
        fpv_caption_pro.getListInfo().clear();
        EditData d = EditDataManager.getInstance().getEditData();
        if (d == null) {
            return;
        }
        List<CaptionstyleInfo> l =  d.getCaptionstyleInfos();
        if (l == null) {
            l = new ArrayList<>();
            d.setCaptionstyleInfos(l);
        }
        l.clear();
        if (captionstyleInfos != null && captionstyleInfos.size() > 0) {
            l.addAll(captionstyleInfos);
        }
    }

    public void submit() {
        // Each entry is cast to CaptionstyleInfo and refreshed from its live timeline caption
        // before it is stored, so edits made on the timeline reach EditData. The target list is
        // cleared before the null check, so a null progress list leaves it empty.
        listInfo = fpv_caption_pro.getListInfo();
        EditData d = EditDataManager.getInstance().getEditData();
        if (d == null) {
            return;
        }
        List<CaptionstyleInfo> l =  d.getCaptionstyleInfos();
        if (l == null) {
            l = new ArrayList<>();
            d.setCaptionstyleInfos(l);
        } else {
            l.clear();
        }
        if (listInfo == null) {
            return;
        }

        for (int i = 0; i < listInfo.size(); i++) {
            CaptionstyleInfo captionstyleInfo = (CaptionstyleInfo) listInfo.get(i);
            CaptionUtils.changeNvsTimelineCaption(captionstyleInfo.getmNvsTimelineCaption(), captionstyleInfo);
            l.add(captionstyleInfo);
        }
    }

    @Override
    public void onCaptionStyle(BaseStyleInfo baseStyleInfo) {
        isShowCaptionStyle = true;
        // A new CaptionLayout is built on every call. Its height is content plus title, for
        // example 600 plus 100 gives 700, so it also covers the title bar, which is hidden.
        mCaptionLayout = new CaptionLayout(getContext());
        mCaptionLayout.setEditCaptionLayout(ecl_caption_layout);
        mCaptionLayout.setICaptionLayout(this);
        mCaptionLayout.setCaptionInfo(baseStyleInfo);
        mCaptionLayout.setLiveWindow(liveWindow);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl_ms_create_bottom_content.getWidth(), rl_ms_create_bottom_content.getHeight() + rl_create_bottom_title.getHeight());
        rl_ms_create_bottom_content.addView(mCaptionLayout, params);
        rl_create_bottom_title.setVisibility(GONE);
    }

    @Override
    public void onChangeCaptionStyle(BaseStyleInfo baseStyleInfo) {

        // Expects onCaptionStyle to have created mCaptionLayout already.
        mCaptionLayout.setCaptionInfo(baseStyleInfo);
    }

    @Override
    public void hideCaptionStyle() {
        // Takes the panel down and shows the title bar again, which undoes onCaptionStyle.
        isShowCaptionStyle = false;
        if (mCaptionLayout != null) {
            rl_ms_create_bottom_content.removeView(mCaptionLayout);
        }
        rl_create_bottom_title.setVisibility(VISIBLE);
    }

    @Override
    public void submitStyle() {
        if (ecl_caption_layout == null) {
            return;
        }
        // Closes the overlay's style mode and then the panel.
        ecl_caption_layout.setShowCaptionStyle(false);
        hideCaptionStyle();
    }

    @Override
    public void submitStyle(String name, List<Integer> integerList) {
        // Copies the boxed indices into the int array that the dialog's apply button reads.
        indexs = new int[integerList.size()];
        for (int i = 0; i < integerList.size(); i++) {
            indexs[i] = integerList.get(i);
        }

        // The dialog is created lazily once and reused; only its message, formatted with the given
        // name, is set on each call.
        if (dialog == null) {
            dialog = new CommonDialog(getContext(), "", getResources().getString(R.string.ms_draft_title), true);
            dialog.setLeftMsg("取消");
            dialog.setRightMsg("应用");
            dialog.setLeftButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        //获取当前选中的字幕
                        changeStyle(indexs);
                    }
                    // Applies the chosen attributes first and then closes the style panel and the
                    // dialog.
                    submitStyle();
                    dialog.dismiss();
                }
            });
        }

        String message = getResources().getString(R.string.caption_tigs_message, name);
        dialog.setmMessageHtml(message);
        dialog.show();
    }

    /**
     * 改变样式
     */
    private void changeStyle(int[] indexs) {

        // Copies attributes from the selected caption's timeline object to every other caption in
        // the progress list. Index 0 is the style package, 1 text colour, 2 outline, 3 font, bold,
        // italic and shadow, 4 scale, 5 position; for example indices 1 and 4 copy only colour and
        // scale.
        if (ecl_caption_layout != null) {
            EditCaptionLayout.ISetBaseStyleInfo mISetBaseStyleInfo = ecl_caption_layout.getSelectView();
            if (mISetBaseStyleInfo == null) {
                return;
            }

            CaptionstyleInfo captionstyleInfo = (CaptionstyleInfo) mISetBaseStyleInfo.getBaseStyleInfo();
            if (captionstyleInfo == null) {
                return;
            }

            NvsTimelineCaption mNvsTimelineCaption = captionstyleInfo.getmNvsTimelineCaption();
            if (mNvsTimelineCaption == null) {
                return;
            }

            ArrayList<BaseStyleInfo> mListInfo = fpv_caption_pro.getListInfo();
            for (int i = 0; i < mListInfo.size(); i++) {
                CaptionstyleInfo cInfo = (CaptionstyleInfo) mListInfo.get(i);
                // Skips the selected caption by reference, and any entry that has no timeline
                // caption.
                if (cInfo != captionstyleInfo) {
                    NvsTimelineCaption c = cInfo.getmNvsTimelineCaption();
                    if (c != null) {
                        for (int j = 0; j < indexs.length; j++) {
                            switch (indexs[j]) {
                                case 0:
                                    c.applyCaptionStyle(mNvsTimelineCaption.getCaptionStylePackageId());
                                    break;
                                case 1:
                                    c.setTextColor(mNvsTimelineCaption.getTextColor());
                                    break;
                                case 2:
                                    boolean isDrawOutline = mNvsTimelineCaption.getDrawOutline();
                                    c.setDrawOutline(isDrawOutline);
                                    // Outline width and colour are copied only when the source
                                    // draws an outline; shadow offset and colour below follow the
                                    // same rule.
                                    if (isDrawOutline) {
                                        c.setOutlineWidth(mNvsTimelineCaption.getOutlineWidth());
                                        c.setOutlineColor(mNvsTimelineCaption.getOutlineColor());
                                    }
                                    break;
                                case 3:
                                    c.setFontByFilePath(mNvsTimelineCaption.getFontFilePath());
                                    c.setBold(mNvsTimelineCaption.getBold());
                                    c.setItalic(mNvsTimelineCaption.getItalic());
                                    boolean draw = mNvsTimelineCaption.getDrawShadow();
                                    c.setDrawShadow(draw);
                                    if (draw) {
                                        c.setShadowOffset(mNvsTimelineCaption.getShadowOffset());
                                        c.setShadowColor(mNvsTimelineCaption.getShadowColor());
                                    }
                                    break;
                                case 4:
                                    c.setScaleX(mNvsTimelineCaption.getScaleX());
                                    c.setScaleY(mNvsTimelineCaption.getScaleY());
                                    break;
                                case 5:
                                    selectLoc(cInfo, captionstyleInfo.getmFontLocation());
                                    break;
                            }
                        }

                    }
                }
            }

            // Signals the timeline with flag 2 once, after every caption has been changed.
            mMSMaterilControl.setTimeLineFlag(2);

        }
    }

    /**
     * Moves one caption so that an edge or its centre lines up with the frame, with the frame's
     * centre at 0; the caption is skipped when there is no location or when fewer than four
     * bounding vertices come back.
     */
    private void selectLoc(CaptionstyleInfo cInfo, FontLocation mFontLocation) {
        if (mFontLocation == null) {
            return;
        }
        int w = ecl_caption_layout.getWidth();
        int h = ecl_caption_layout.getHeight();
        PointF p = cInfo.getmNvsTimelineCaption().getCaptionTranslation();
        List<PointF> l = cInfo.getmNvsTimelineCaption().getBoundingRectangleVertices();
        if (l == null || l.size() < 4) {
            return;
        }
        float tw = Math.abs(l.get(3).x - l.get(0).x);
        float th = Math.abs(l.get(1).y - l.get(0).y);
        // 1-3 align horizontally (left, right, center), 4-6 vertically (top, bottom, center)
        switch (mFontLocation.locaton) {
            case 1:
                Collections.sort(l, new EditCaptionLayout.PointXComparator());
                // After sorting by x, the first vertex is the leftmost; with width 1280 and
                // leftmost x -100 the shift is -540, which moves the left edge to -640.
                float x = -(MSMaterilControl.getInstance().getM_timeline().getVideoRes().imageWidth / 2 + l.get(0).x);
                p = new PointF(x, 0);
                break;
            case 2:
                Collections.sort(l, new EditCaptionLayout.PointXComparator());
                // The fourth vertex is the rightmost; with width 1280 and rightmost x 300 the
                // shift is 340, which puts the right edge at 640.
                x = MSMaterilControl.getInstance().getM_timeline().getVideoRes().imageWidth / 2 - l.get(3).x;
                p = new PointF(x, 0);
                break;
            case 3:
                Collections.sort(l, new EditCaptionLayout.PointXComparator());
                // Shifts by minus the horizontal centre; with x values -100 and 300 the centre is
                // 100, so the shift is -100.
                x = -((l.get(3).x - l.get(0).x) / 2 + l.get(0).x);
                p = new PointF(x, 0);
                break;
            case 4:
                Collections.sort(l, new EditCaptionLayout.PointYComparator());
                float height = l.get(3).y - l.get(0).y;
                // Works out to half the height minus the largest y; with height 720 and y from -50
                // to 50 the shift is 310, which puts the top at 360.
                float y = MSMaterilControl.getInstance().getM_timeline().getVideoRes().imageHeight / 2 - l.get(0).y - height;
                p = new PointF(0, y);
                break;
            case 5:
                Collections.sort(l, new EditCaptionLayout.PointYComparator());
                height = l.get(3).y - l.get(0).y;
                // Works out to minus half the height minus the smallest y; with the same numbers
                // the shift is -310, which puts the bottom at -360.
                y = -(MSMaterilControl.getInstance().getM_timeline().getVideoRes().imageHeight / 2 + l.get(3).y - height);
                p = new PointF(0, y);
                break;
            case 6:
                Collections.sort(l, new EditCaptionLayout.PointYComparator());
                y = -((l.get(3).y - l.get(0).y) / 2 + l.get(0).y);
                p = new PointF(0, y);
                break;
            // For any other location, p stays at the caption's current translation and is passed
            // to translateCaption as it is.
            default:
                break;
        }
        cInfo.getmNvsTimelineCaption().translateCaption(p);
    }

    @Override
    public void OnTimeFrameProgressListener(BaseStyleInfo baseStyleInfo) {
        // Debounces drag updates: each event removes any pending message with what 0 and posts a
        // new one 200 ms later, so of three events within that time only the last is applied.
        if (baseStyleInfo instanceof CaptionstyleInfo) {
            Message msg = Message.obtain();
            msg.obj = (CaptionstyleInfo) baseStyleInfo;
            mHandler.removeMessages(0);
            mHandler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Runs on the main looper. It sets the caption's in and out points from its info, then moves
     * the playhead 10 inside the range if it falls outside. For example start 1,000,000 with
     * current 500,000 gives 1,000,010.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CaptionstyleInfo captionstyleInfo = (CaptionstyleInfo) msg.obj;
            NvsTimelineCaption nvsTimelineCaption = captionstyleInfo.getmNvsTimelineCaption();
            if (nvsTimelineCaption != null) {
                nvsTimelineCaption.changeInPoint(captionstyleInfo.getStartTime());
                nvsTimelineCaption.changeOutPoint(captionstyleInfo.getEndTime());
            }
            long time = mMSMaterilControl.getCurrentTime();
            if (time < captionstyleInfo.getStartTime()) {
                time = captionstyleInfo.getStartTime() + 10;
            } else if (time > captionstyleInfo.getEndTime()) {
                time = captionstyleInfo.getEndTime() - 10;
            }
            fpv_caption_pro.setCurrentPosition(time);
            mMSMaterilControl.setTimeLineFlag(time, 2);
        }
    };

    @Override
    public void showView() {
        iv_caption_style.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideView() {
        // INVISIBLE keeps the button's space in the layout while hiding it.
        iv_caption_style.setVisibility(View.INVISIBLE);
    }

}
