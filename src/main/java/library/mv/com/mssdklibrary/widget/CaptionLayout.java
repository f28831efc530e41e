/*
 * A caption-editing panel with six tabs. Each tab swaps one sub-panel into ll_caption_content:
 * style, color, border, font, size or location. Edits reported back by those sub-panels are
 * written to the timeline caption held by mCaptionstyleInfo. They are also copied into the static
 * CaptionView.mCaptionstyleInfo when it exists, and the shared MSMaterilControl singleton is
 * notified. setCaptionInfo must run before any tab other than style is opened or any edit callback
 * fires, because those paths read mCaptionstyleInfo directly. The submit button reports which
 * sub-panels are flagged as select-all through ICaptionLayout.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.ZipUtil;
import library.mv.com.mssdklibrary.domain.FontLocation;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.MSNvsColor;
import library.mv.com.mssdklibrary.ui.EditCaptionLayout;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.utils.ColorUtils;
import library.mv.com.mssdklibrary.widget.Interface.ICaptionFontSize;
import library.mv.com.mssdklibrary.widget.Interface.ICaptionPlay;

/**
 * A single object serves as the click listener for the tabs and the callback target for every
 * sub-panel, so all edits pass through this class's fields.
 */
public class CaptionLayout extends LinearLayout implements View.OnClickListener, CaptionStyleView.ICaptionStyle, MSMaterilControl.InstallDtoCompleteListener, CaptionColorView.ICaptionColorSelect, CaptionColorBorderView.ICaptionColorBorderSelect, FontView.IFontStyle, CaptionSizeView.ICaptionFontSelect, CaptionMoveView.ICaptionLocSelect, MSMaterilControl.IVideoPlayPause, ICaptionFontSize {
    /**
     * The six tab items; at most one is selected at a time, because every tab switch goes through
     * initCheck first.
     */
    private CaptionSelectItem csi_caption_style, csi_caption_color, csi_caption_border, csi_caption_font, csi_caption_size, csi_caption_location;
    private LinearLayout ll_caption_content;
    private CaptionStyleView styleView;
    private CaptionColorView captionColorView;
    private CaptionColorBorderView captionColorBorderView;
    private FontView fontView;
    private CaptionMoveView captionMoveView;
    private EditCaptionLayout ecl_caption_layout;
    private CaptionSizeView captionSizeView;
    /**
     * The caption being edited; it is null until setCaptionInfo receives a CaptionstyleInfo.
     */
    private CaptionstyleInfo mCaptionstyleInfo;
    private String shadowStr = "#FF9c9c9c";
    /**
     * Converted once from shadowStr in initView and reused each time onShadow turns the shadow on.
     */
    private NvsColor shadowColor;
    private LinearLayout layout_caption_ll;
    private ImageView iv_caption_style_submit;
    private ICaptionLayout mICaptionLayout;
    /**
     * Optional; complete uses it only to map caption bounds into view pixels, and skips the edge
     * check when it is null.
     */
    private LiveWindow liveWindow;

    public CaptionLayout(Context context) {
        this(context, null);
    }

    public CaptionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initListener, since the listeners are attached to views that
     * initView looks up.
     */
    public CaptionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
    }

    /**
     * Registers this panel so the overlay can call refreshFontSize. selectFont, selectLoc and the
     * posted step in setFontStyle use ecl_caption_layout directly, so it must be set before those
     * callbacks arrive.
     */
    public void setEditCaptionLayout(EditCaptionLayout editCaptionLayout) {
        ecl_caption_layout = editCaptionLayout;
        if (editCaptionLayout != null)
            ecl_caption_layout.setICaptionFontSize(this);
    }

    /**
     * layout_caption_ll also gets this listener but has no branch in onClick, so a click on it is
     * consumed without any action.
     */
    private void initListener() {
        csi_caption_style.setOnClickListener(this);
        csi_caption_color.setOnClickListener(this);
        csi_caption_border.setOnClickListener(this);
        csi_caption_font.setOnClickListener(this);
        csi_caption_size.setOnClickListener(this);
        csi_caption_location.setOnClickListener(this);

        iv_caption_style_submit.setOnClickListener(this);

        layout_caption_ll.setOnClickListener(this);
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below search this panel.
        View.inflate(getContext(), R.layout.layout_caption, this);
        csi_caption_style = findViewById(R.id.csi_caption_style);
        ll_caption_content = findViewById(R.id.ll_caption_content);

        csi_caption_style.setText(getResources().getString(R.string.caption_style));
        // The style tab starts selected to match setCaptionInfo, which always opens on the style
        // panel.
        csi_caption_style.setSelected(true);
        csi_caption_color = findViewById(R.id.csi_caption_color);
        csi_caption_border = findViewById(R.id.csi_caption_border);
        csi_caption_font = findViewById(R.id.csi_caption_font);
        csi_caption_size = findViewById(R.id.csi_caption_size);
        csi_caption_location = findViewById(R.id.csi_caption_location);
        iv_caption_style_submit = findViewById(R.id.iv_caption_style_submit);
        csi_caption_color.setText(getResources().getString(R.string.caption_color));
        csi_caption_border.setText(getResources().getString(R.string.caption_border));
        csi_caption_font.setText(getResources().getString(R.string.caption_font));
        csi_caption_size.setText(getResources().getString(R.string.caption_size));
        csi_caption_location.setText(getResources().getString(R.string.caption_location));


        // The style panel is built eagerly, unlike the other sub-panels, because setCaptionInfo
        // and the submit branch use styleView without a null check.
        styleView = new CaptionStyleView(getContext());
        styleView.setICaptionStyle(this);

        shadowColor = ColorUtils.getNvsColor(shadowStr);
        layout_caption_ll = findViewById(R.id.layout_caption_ll);
    }

    /**
     * Clears the content area and deselects every tab. This is needed before each add because the
     * sub-panels are reused, and Android throws if a view that already has a parent is added
     * again.
     */
    private void initCheck() {
        ll_caption_content.removeAllViews();
        csi_caption_style.setSelected(false);
        csi_caption_color.setSelected(false);
        csi_caption_border.setSelected(false);
        csi_caption_font.setSelected(false);
        csi_caption_size.setSelected(false);
        csi_caption_location.setSelected(false);
    }


    @Override
    public void onClick(View v) {
        if (v == csi_caption_style) {
            initCheck();
            csi_caption_style.setSelected(true);
            // Only the width is changed here, set to the window width, so the height keeps
            // whatever the container's params object last held.
            ViewGroup.LayoutParams layoutParams = ll_caption_content.getLayoutParams();
            layoutParams.width = MSUtils.getWindowsWidth();
            ll_caption_content.addView(styleView, layoutParams);
        } else if (v == csi_caption_color) {
            initCheck();
            if (captionColorView == null) {
                captionColorView = new CaptionColorView(getContext());
                captionColorView.setICaptionColorSelect(CaptionLayout.this);
            }

            ViewGroup.LayoutParams layoutParams = ll_caption_content.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Preselects the caption's current text color so the palette opens on it.
            captionColorView.setSelectColor(mCaptionstyleInfo.getmNvsTimelineCaption().getTextColor());
            ll_caption_content.addView(captionColorView, layoutParams);
            csi_caption_color.setSelected(true);
        } else if (v == csi_caption_border) {
            initCheck();
            if (captionColorBorderView == null) {
                captionColorBorderView = new CaptionColorBorderView(getContext());
                captionColorBorderView.setICaptionColorSelect(CaptionLayout.this);
            }

            ViewGroup.LayoutParams layoutParams = ll_caption_content.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ll_caption_content.addView(captionColorBorderView, layoutParams);
            csi_caption_border.setSelected(true);
            // A width of -1 tells the border view that no outline is drawn. For example, an
            // outline drawn at width 2.5 passes 2.5, and outline drawing turned off passes -1
            // whatever width is stored.
            float outWidth=mCaptionstyleInfo.getmNvsTimelineCaption().getDrawOutline()?mCaptionstyleInfo.getmNvsTimelineCaption().getOutlineWidth():-1f;
            captionColorBorderView.setOutWidth(outWidth);
            captionColorBorderView.setSelectColor(mCaptionstyleInfo.getmNvsTimelineCaption().getOutlineColor());
        } else if (v == csi_caption_font) {
            initCheck();
            if (fontView == null) {
                fontView = new FontView(getContext());
                fontView.setIFontStyle(CaptionLayout.this);
            }

            ViewGroup.LayoutParams layoutParams = ll_caption_content.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ll_caption_content.addView(fontView, layoutParams);
            csi_caption_font.setSelected(true);
            // The three toggles mirror the caption's current italic, bold and shadow flags.
            fontView.setItalic(mCaptionstyleInfo.getmNvsTimelineCaption().getItalic());
            fontView.setBold(mCaptionstyleInfo.getmNvsTimelineCaption().getBold());
            fontView.setShadow(mCaptionstyleInfo.getmNvsTimelineCaption().getDrawShadow());
            if(mCaptionstyleInfo!=null)
                {
                    String fontFilePath=mCaptionstyleInfo.getmNvsTimelineCaption().getFontFilePath();
                    // An empty font path is not forwarded, so the font view keeps its own current
                    // selection in that case.
                    if(!TextUtils.isEmpty(fontFilePath))
                        fontView.setSelectFontPath(fontFilePath);
                }
        } else if (v == csi_caption_size) {
            initCheck();
            ViewGroup.LayoutParams layoutParams = ll_caption_content.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (captionSizeView == null) {
                captionSizeView = new CaptionSizeView(getContext());
                captionSizeView.setICaptionFontSelect(CaptionLayout.this);
            }
            ll_caption_content.addView(captionSizeView, layoutParams);

            csi_caption_size.setSelected(true);
            // Posted to the size view's queue so the scale is applied after the view has been
            // added, rather than while the add is still pending.
            captionSizeView.post(new Runnable() {
                @Override
                public void run() {
                    // Only scaleX is read because selectFont always sets X and Y to the same
                    // value.
                    captionSizeView.setCurrentFontScale(mCaptionstyleInfo.getmNvsTimelineCaption().getScaleX());
                }
            });
        } else if (v == csi_caption_location) {
            initCheck();
            ViewGroup.LayoutParams layoutParams = ll_caption_content.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (captionMoveView == null) {
                captionMoveView = new CaptionMoveView(getContext());
                captionMoveView.setICaptionLocSelect(CaptionLayout.this);
            }
            ll_caption_content.addView(captionMoveView, layoutParams);
            csi_caption_location.setSelected(true);
        } else if (v == iv_caption_style_submit) {
            if (mICaptionLayout != null) {
                String message="";
                // The indices are fixed: 0 style, 1 color, 2 border, 3 font, 4 size, 5 location. A
                // panel never opened is null and counts as not flagged. Example: if style and size
                // are flagged, list is [0, 4] and message is the style label, a space, the size
                // label and a trailing space.
                List<Integer> list = new ArrayList<>(6);
                if (styleView.isSelectAll()) {
                    list.add(0);
                    message+= getResources().getString(R.string.caption_style) + " ";

                }
                if (captionColorView != null) {
                    if (captionColorView.isSelectAll()) {
                        list.add(1);
                        message+= getResources().getString(R.string.caption_color) + " ";
                    }
                }
                if (captionColorBorderView != null) {
                    if (captionColorBorderView.isSelectAll()) {
                        list.add(2);
                        message+= getResources().getString(R.string.caption_border) + " ";
                    }
                }

                if (fontView != null) {
                    if (fontView.isSelectAll()) {
                        list.add(3);
                        message+= getResources().getString(R.string.caption_font) + " ";
                    }
                }

                if (captionSizeView != null) {
                    if (captionSizeView.isSelectAll()) {
                        list.add(4);
                        message+= getResources().getString(R.string.caption_size) + " ";
                    }
                }

                if (captionMoveView != null) {
                    if (captionMoveView.isSelectAll()) {
                        list.add(5);
                        message+= getResources().getString(R.string.caption_location) + " ";
                    }
                }

                // With nothing flagged, the no-argument overload is called instead of passing an
                // empty list.
                if(list.size()>0)
                    mICaptionLayout.submitStyle(message,list);
                else
                    mICaptionLayout.submitStyle();
            }
        }
    }

    /**
     * Ignores null and any BaseStyleInfo that is not a CaptionstyleInfo. Otherwise it stores the
     * info, reopens the style tab and preselects the caption's style package, or clears the
     * selection when the caption has no package id. If the timeline caption is null, the style
     * view's selection is left untouched.
     */
    public void setCaptionInfo(BaseStyleInfo captionInfo) {
        if (captionInfo != null) {
            if (captionInfo instanceof CaptionstyleInfo) {
                mCaptionstyleInfo = (CaptionstyleInfo) captionInfo;
                initCheck();
                csi_caption_style.setSelected(true);
                // Added with default layout params, unlike the style branch of onClick, which
                // forces the window width.
                ll_caption_content.addView(styleView);
                NvsTimelineCaption nvsTimelineCaption = mCaptionstyleInfo.getmNvsTimelineCaption();
                if (nvsTimelineCaption != null) {
                    String captionStyleId = nvsTimelineCaption.getCaptionStylePackageId();
                    if (!TextUtils.isEmpty(captionStyleId)) {
                        styleView.setSelectStyleId(captionStyleId);
                    } else {
                        styleView.setSelect(null);
                    }
                }
            }
        }
    }

    public void setICaptionLayout(ICaptionLayout captionLayout) {
        mICaptionLayout = captionLayout;
    }

    /**
     * Becomes the play/pause listener of the shared control while attached; onDetachedFromWindow
     * clears it again, so the singleton does not keep pointing at a detached panel.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MSMaterilControl.getInstance().setIVideoPlayPause(this);
    }

    @Override
    public void onCaptionStyle(ThemeInfo themeInfo) {
        if (themeInfo != null) {
            mCaptionstyleInfo.setStyleCharge(themeInfo.isVip());

                EditDataManager.getInstance().getEditData().setCaptionInfo(themeInfo);

            MSMaterilControl.getInstance().addCaptionStyle(themeInfo.getFilePath(), themeInfo.getLicenseFilePath(), CaptionLayout.this, mCaptionstyleInfo);
        } else {
            mCaptionstyleInfo.getmNvsTimelineCaption().applyCaptionStyle("");
            mCaptionstyleInfo.setStyleCharge(false);
            // The overlay is hidden during playback; the ICaptionPlay callback set below shows it
            // again when the control calls refreshFontState.
            if (ecl_caption_layout != null)
                ecl_caption_layout.setVisibility(View.GONE);
            // The sequence is to limit playback to the caption's start and end time, set the
            // timeline flag at the start, then start. The same sequence appears in complete.
            MSMaterilControl.getInstance().setPlayTime(mCaptionstyleInfo.getStartTime(), mCaptionstyleInfo.getEndTime());
            MSMaterilControl.getInstance().setTimeLineFlag(mCaptionstyleInfo.getStartTime(), 2);
            MSMaterilControl.getInstance().start();
            MSMaterilControl.getInstance().setmICaptionPlay(new ICaptionPlay() {
                @Override
                public void refreshFontState() {
                    if (ecl_caption_layout != null)
                        ecl_caption_layout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the control's time state and unregisters this listener, undoing the registration
        // made in onAttachedToWindow.
        MSMaterilControl.getInstance().clearTime();
        MSMaterilControl.getInstance().setIVideoPlayPause(null);
    }

    @Override
    public void complete(final String id, final BaseStyleInfo info) {
        csi_caption_style.post(new Runnable() {
            @Override
            public void run() {
                if (info instanceof CaptionstyleInfo) {
                    final CaptionstyleInfo captionstyleInfo = (CaptionstyleInfo) info;
                    final NvsTimelineCaption timelineCaption = captionstyleInfo.getmNvsTimelineCaption();
                    // The static mirror stores the new style id so it stays in step with the
                    // caption.
                    if (CaptionView.mCaptionstyleInfo != null) {
                        CaptionView.mCaptionstyleInfo.setCaptionStyleId(id);
                    }
                    timelineCaption.applyCaptionStyle(id);
                    // 文字出边界 置中处理
                    if(liveWindow!=null)
                        {
                            // Vertices are in canonical caption coordinates. After sorting with
                            // the Y comparator, entries 0 and 3 are treated as the vertical
                            // extremes and mapped into view pixels. At least four vertices are
                            // required before indexing 3.
                            List <PointF> boundingRectangleVertices=timelineCaption.getBoundingRectangleVertices();
                            if(boundingRectangleVertices!=null&&boundingRectangleVertices.size()>=4)
                                {
                                    Collections.sort(boundingRectangleVertices,new EditCaptionLayout.PointYComparator());
                                    PointF minLocTop=liveWindow.mapCanonicalToView(boundingRectangleVertices.get(0));
                                    PointF minLocBottom=liveWindow.mapCanonicalToView(boundingRectangleVertices.get(3));
                                    // The vertices are fetched again and sorted with the X
                                    // comparator to get the horizontal extremes, entries 0 and 3.
                                    List <PointF> boundingRectangle=timelineCaption.getBoundingRectangleVertices();
                                    Collections.sort(boundingRectangle,new EditCaptionLayout.PointXComparator());
                                    PointF minLocLeft=liveWindow.mapCanonicalToView(boundingRectangle.get(0));
                                    PointF minLocRight=liveWindow.mapCanonicalToView(boundingRectangle.get(3));
                                    int windowHeight=liveWindow.getHeight()+0;
                                    int windowWidth=liveWindow.getWidth()+0;
                                    // A 50-pixel margin applies on each side. For example, with a
                                    // window height of 800, a bottom edge mapped to 770 gives 820
                                    // > 800, so the caption is moved vertically. Both checks use
                                    // the positions measured before either move.
                                    if(minLocTop.y-50<0||minLocBottom.y+50>windowHeight)
                                        {
                                            Collections.sort(boundingRectangleVertices,new EditCaptionLayout.PointYComparator());
                                            // The midpoint is (max - min) / 2 + min, and
                                            // translating by its negative puts the midpoint at
                                            // canonical 0. For example, y from 100 to 300 gives a
                                            // midpoint of 200 and a shift of -200, so the caption
                                            // then spans -100 to 100.
                                            float dis=-((boundingRectangleVertices.get(3).y-boundingRectangleVertices.get(0).y)/2+boundingRectangleVertices.get(0).y);
                                            PointF pointF=new PointF(0,dis);
                                            timelineCaption.translateCaption(pointF);
                                        }
                                        if(minLocLeft.x-50<0||minLocRight.x+50>windowWidth)
                                            {
                                                Collections.sort(boundingRectangle,new EditCaptionLayout.PointXComparator());
                                                // The same midpoint calculation as the vertical
                                                // case, applied to X to move the caption
                                                // horizontally.
                                                float dis=-((boundingRectangle.get(3).x-boundingRectangle.get(0).x)/2+boundingRectangle.get(0).x);
                                                PointF pointF=new PointF(dis,0);
                                                timelineCaption.translateCaption(pointF);
                                            }
                                }
                        }
                    // This is the playback sequence from onCaptionStyle, except that the refresh
                    // callback also recomputes the overlay from the caption, which may have just
                    // been moved.
                    if (ecl_caption_layout != null)
                        ecl_caption_layout.setVisibility(View.GONE);
                    MSMaterilControl.getInstance().setPlayTime(captionstyleInfo.getStartTime(), captionstyleInfo.getEndTime());
                    MSMaterilControl.getInstance().setTimeLineFlag(captionstyleInfo.getStartTime(), 2);
                    MSMaterilControl.getInstance().start();
                    MSMaterilControl.getInstance().setmICaptionPlay(new ICaptionPlay() {
                        @Override
                        public void refreshFontState() {
                            if (ecl_caption_layout != null) {
                                ecl_caption_layout.updateCaptionCoordinate(timelineCaption);
                                ecl_caption_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Each edit callback from here on follows one pattern. It writes the timeline caption, copies
     * the value into the static mirror when one exists, then calls setTimeLineFlag(2) on the
     * control.
     */
    @Override
    public void selectColor(NvsColor nvsColor) {
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setTextColor(new MSNvsColor(nvsColor));
        }
        mCaptionstyleInfo.getmNvsTimelineCaption().setTextColor(nvsColor);
        MSMaterilControl.getInstance().setTimeLineFlag(2);
    }

    @Override
    public void selectColorBorder(NvsColor nvsColor) {
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setOutlineColor(new MSNvsColor(nvsColor));
        }

        mCaptionstyleInfo.getmNvsTimelineCaption().setOutlineColor(nvsColor);
        MSMaterilControl.getInstance().setTimeLineFlag(2);
    }

    /**
     * Choosing a width also switches outline drawing on, so picking a width alone turns the border
     * on, both on the caption and in the mirror.
     */
    @Override
    public void setBorderWidth(float toWidth) {
        mCaptionstyleInfo.getmNvsTimelineCaption().setDrawOutline(true);
        mCaptionstyleInfo.getmNvsTimelineCaption().setOutlineWidth(toWidth);
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setHaveStroke(true);
            CaptionView.mCaptionstyleInfo.setTextStorkeWidth(toWidth);
        }
        MSMaterilControl.getInstance().setTimeLineFlag(2);
    }

    /**
     * Turns the outline off and resets its color to opaque black on the caption. The mirror's
     * outline color is set to null, and the stroke flag is cleared on both infos.
     */
    @Override
    public void clearBorder() {
        mCaptionstyleInfo.getmNvsTimelineCaption().setDrawOutline(false);
        mCaptionstyleInfo.getmNvsTimelineCaption().setOutlineColor(ColorUtils.getNvsColor("#ff000000"));
        mCaptionstyleInfo.setHaveStroke(false);
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setHaveStroke(false);
            CaptionView.mCaptionstyleInfo.setOutlineColor(null);
        }
        MSMaterilControl.getInstance().setTimeLineFlag(2);
    }

    @Override
    public void onFontStyle(final ThemeInfo mThemeInfo) {
        if (mThemeInfo == null) {
            setFontVip(false);
            setFontStyle("");
            return;
        }
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                String path = mThemeInfo.getFilePath();
                File file1 = new File(path);
                String filePath = file1.getParent() + "/release/";
                File fontFile = new File(filePath + ZipUtil.getFileName(path) + "/" + mThemeInfo.getId() + "/font.ttf");
                // Package paths starting with "font/" are resolved under external storage and
                // unzipped with unZipAsset instead of unzip.
                if (path.startsWith("font/")) {
                    String releasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + file1.getParent() + "/release/";
                    filePath = releasePath + ZipUtil.getFileName(path);
                    fontFile = new File(releasePath + ZipUtil.getFileName(path) + "/" + mThemeInfo.getId() + "/font.ttf");
                }
                String result = null;
                // An existing font file is reused without unzipping. A missing file from a package
                // that is not a .zip, or an IOException while unzipping, leaves result null, which
                // setFontStyle then applies.
                if (fontFile.exists() && fontFile.isFile()) {
                    result = fontFile.getAbsolutePath();
                } else {
                    if (path.endsWith(".zip")) {
                        try {
                            if (path.startsWith("font/")) {
                                ZipUtil.unZipAsset(path, filePath);
                            } else {
                                ZipUtil.unzip(path, filePath);
                            }
                            result = fontFile.getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs on the pool thread; setFontStyle posts the caption change itself, so only
                // the charge flags are written from this thread.
                setFontVip(mThemeInfo.isVip());
                setFontStyle(result);
            }
        });
    }

    /**
     * Keeps the font charge flag the same on the mirror and on the edited info.
     */
    private void setFontVip(boolean isVip) {
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setFontCharge(isVip);
        }
        mCaptionstyleInfo.setFontCharge(isVip);
    }

    @Override
    public void onBold(boolean isOpen) {
        mCaptionstyleInfo.getmNvsTimelineCaption().setBold(isOpen);
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setBold(isOpen);
        }
        MSMaterilControl.getInstance().setTimeLineFlag(2);
    }

    @Override
    public void onItalic(boolean isOpen) {
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setItalic(isOpen);
        }
        mCaptionstyleInfo.getmNvsTimelineCaption().setItalic(isOpen);
        MSMaterilControl.getInstance().setTimeLineFlag(2);
    }

    @Override
    public void onShadow(boolean isOpen) {
        // Turning the shadow off only disables drawing. Turning it on also applies a (3, 3) offset
        // and the gray shadowColor each time.
        mCaptionstyleInfo.getmNvsTimelineCaption().setDrawShadow(isOpen);
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setDrawShadow(isOpen);
        }
        if (isOpen) {
            PointF pointF = new PointF(3, 3);
            mCaptionstyleInfo.getmNvsTimelineCaption().setShadowOffset(pointF);
            mCaptionstyleInfo.getmNvsTimelineCaption().setShadowColor(shadowColor);
        }
        MSMaterilControl.getInstance().setTimeLineFlag(2);
    }

    /**
     * The mirror's font path is updated on the calling thread. The caption change is posted to the
     * main thread, followed by a relayout of the overlay so it fits the new glyph size. filePath
     * may be null when onFontStyle could not resolve a font.
     */
    public void setFontStyle(final String filePath) {
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setFontFilePath(filePath);
        }
        ll_caption_content.post(new Runnable() {
            @Override
            public void run() {
                mCaptionstyleInfo.getmNvsTimelineCaption().setFontByFilePath(filePath);
                MSMaterilControl.getInstance().setTimeLineFlag(2);
                ecl_caption_layout.requestLayout();
            }
        });
    }

    @Override
    public void selectFont(float size) {
        mCaptionstyleInfo.getmNvsTimelineCaption().setScaleX(size);
        mCaptionstyleInfo.getmNvsTimelineCaption().setScaleY(size);
        mCaptionstyleInfo.setScale(size);
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setScale(size);
        }
        MSMaterilControl.getInstance().setTimeLineFlag(2);
        ecl_caption_layout.requestLayout();
    }

    @Override
    public void selectLoc(FontLocation fontLocation) {
        ecl_caption_layout.selectLoc(fontLocation);
        mCaptionstyleInfo.setmFontLocation(fontLocation);
    }


    @Override
    public void onPause() {
        MSMaterilControl.getInstance().setTimeLineFlag(MSMaterilControl.getInstance().getStartTime(), 2);
    }

    @Override
    public void refreshFontSize() {
        if (captionSizeView != null) {
            captionSizeView.setCurrentFontScale(mCaptionstyleInfo.getmNvsTimelineCaption().getScaleX());
        }

    }


    /**
     * Receives the submit result: the no-argument form when no sub-panel is flagged, otherwise the
     * label text and the index list built in onClick.
     */
    public interface ICaptionLayout {
        void submitStyle();

        void submitStyle(String type,List<Integer> list);
    }


    /**
     * Optional; without it, complete applies a new style without the edge check.
     */
    public void setLiveWindow(LiveWindow liveWindow) {
        this.liveWindow = liveWindow;
    }
}
