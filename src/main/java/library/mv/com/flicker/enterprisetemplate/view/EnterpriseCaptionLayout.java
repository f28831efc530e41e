package library.mv.com.flicker.enterprisetemplate.view;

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
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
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
import library.mv.com.mssdklibrary.widget.CaptionColorBorderView;
import library.mv.com.mssdklibrary.widget.CaptionColorView;
import library.mv.com.mssdklibrary.widget.CaptionMoveView;
import library.mv.com.mssdklibrary.widget.CaptionSelectItem;
import library.mv.com.mssdklibrary.widget.CaptionSizeView;
import library.mv.com.mssdklibrary.widget.CaptionStyleView;
import library.mv.com.mssdklibrary.widget.CaptionView;
import library.mv.com.mssdklibrary.widget.FontView;
import library.mv.com.mssdklibrary.widget.Interface.ICaptionFontSize;
import library.mv.com.mssdklibrary.widget.Interface.ICaptionPlay;

public class EnterpriseCaptionLayout extends LinearLayout implements View.OnClickListener, CaptionStyleView.ICaptionStyle, MSMaterilControl.InstallDtoCompleteListener, CaptionColorView.ICaptionColorSelect, CaptionColorBorderView.ICaptionColorBorderSelect, FontView.IFontStyle, CaptionSizeView.ICaptionFontSelect, CaptionMoveView.ICaptionLocSelect, ICaptionFontSize, PostersMaterilControl.IVideoPlayPause, PostersMaterilControl.InstallDtoCompleteListener {
    /**
     * Tab items; initCheck clears all six selections so that exactly one is marked after each tab
     * click.
     */
    private CaptionSelectItem csi_caption_style,csi_caption_color, csi_caption_border, csi_caption_font, csi_caption_size,csi_caption_location;
    /**
     * Shows one editor view at a time; each tab branch empties it through initCheck before adding
     * its own view.
     */
    private LinearLayout ll_caption_content;
    /**
     * Caption being edited, set by setCaptionInfo; the editor callbacks write straight into its
     * NvsTimelineCaption.
     */
    private CaptionstyleInfo mCaptionstyleInfo;
    private ImageView iv_caption_style_submit;
    /**
     * Created eagerly in initView, unlike the other five editors, so setCaptionInfo and the submit
     * check can use it before any tab has been clicked.
     */
    private CaptionStyleView styleView;
    /**
     * This and the next four editors are created on the first click of their tab and reused
     * afterwards; they stay null until then, which the submit check tests for.
     */
    private CaptionColorView captionColorView;
    private CaptionColorBorderView captionColorBorderView;
    private FontView fontView;
    private CaptionSizeView captionSizeView;
    private CaptionMoveView captionMoveView;
    /**
     * Converted once from shadowStr in initView and applied by onShadow whenever shadow is
     * switched on.
     */
    private NvsColor shadowColor;
    private String shadowStr = "#FF9c9c9c";
    private PostersMaterilControl mPostersMaterilControl;
    private EnterpriseEditCaptionLayout ecl_caption_layout;
    private LiveWindow liveWindow;
    private LinearLayout layout_caption_ll;
    /**
     * Caption last styled in complete(); the refreshFontState callback registered there reads this
     * field to reposition the overlay.
     */
    NvsTimelineCaption timelineCaptionQ=null;

    public EnterpriseCaptionLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so every construction path
        // inflates the layout and wires the listeners.
        this(context, null);
    }

    public EnterpriseCaptionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterpriseCaptionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run before initListener, because the listeners are attached to views that
        // only exist after the inflate.
        initView();
        initListener();
    }

    /**
     * Besides storing the overlay, registers this view as its ICaptionFontSize so refreshFontSize
     * is called back from it; passing null only clears the reference.
     */
    public void setEditCaptionLayout(EnterpriseEditCaptionLayout ecl_caption_layout) {
        this.ecl_caption_layout = ecl_caption_layout;
        if (ecl_caption_layout != null) {

            ecl_caption_layout.setICaptionFontSize(this);
        }
    }

    /**
     * All six tabs, the submit button and the outer container route their clicks to the single
     * onClick dispatcher.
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
        inflate(getContext(), R.layout.layout_caption, this);
        csi_caption_style = (CaptionSelectItem) findViewById(R.id.csi_caption_style);
        ll_caption_content = (LinearLayout) findViewById(R.id.ll_caption_content);
        csi_caption_style.setText(getResources().getString(R.string.caption_style));
        csi_caption_style.setSelected(true);
        csi_caption_color = (CaptionSelectItem) findViewById(R.id.csi_caption_color);
        csi_caption_border = (CaptionSelectItem) findViewById(R.id.csi_caption_border);
        csi_caption_font = (CaptionSelectItem) findViewById(R.id.csi_caption_font);
        csi_caption_size = (CaptionSelectItem) findViewById(R.id.csi_caption_size);
        csi_caption_location = (CaptionSelectItem) findViewById(R.id.csi_caption_location);
        iv_caption_style_submit = (ImageView) findViewById(R.id.iv_caption_style_submit);
        csi_caption_color.setText(getResources().getString(R.string.caption_color));
        csi_caption_border.setText(getResources().getString(R.string.caption_border));
        csi_caption_font.setText(getResources().getString(R.string.caption_font));
        csi_caption_size.setText(getResources().getString(R.string.caption_size));
        csi_caption_location.setText(getResources().getString(R.string.caption_location));
        styleView = new CaptionStyleView(getContext());
        styleView.setICaptionStyle(this);
        shadowColor = ColorUtils.getNvsColor(shadowStr);
        layout_caption_ll = (LinearLayout) findViewById(R.id.layout_caption_ll);
    }

    /**
     * Resets the panel to an empty content area with no tab marked; each tab branch then re-marks
     * its own item.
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
        // Only the width is set here; the height stays as a previous tab left it, because every
        // branch edits the same LayoutParams instance returned by the container.
        if (v == csi_caption_style) {
            initCheck();
            csi_caption_style.setSelected(true);
            ViewGroup.LayoutParams layoutParams = ll_caption_content.getLayoutParams();
            layoutParams.width = MSUtils.getWindowsWidth();
            ll_caption_content.addView(styleView, layoutParams);
        } else if (v == csi_caption_color) {
            initCheck();
            // Lazy creation keeps the color editor and its listener wiring to one instance across
            // repeated clicks.
            if (captionColorView == null) {
                captionColorView = new CaptionColorView(getContext());
                captionColorView.setICaptionColorSelect(this);
            }
            ViewGroup.LayoutParams layoutParams = ll_caption_content.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            // Preselects the caption's current text color so the editor opens on the value in use.
            captionColorView.setSelectColor(mCaptionstyleInfo.getmNvsTimelineCaption().getTextColor());
            ll_caption_content.addView(captionColorView, layoutParams);
            csi_caption_color.setSelected(true);
        } else if (v == csi_caption_border) {
            initCheck();
            if (captionColorBorderView == null) {
                captionColorBorderView = new CaptionColorBorderView(getContext());
                captionColorBorderView.setICaptionColorSelect(this);
            }
            ViewGroup.LayoutParams layoutParams = ll_caption_content.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            ll_caption_content.addView(captionColorBorderView, layoutParams);
            csi_caption_border.setSelected(true);
            // Passes -1 when outline drawing is off, otherwise the caption's current outline
            // width, then preselects the current outline color.
            captionColorBorderView.setOutWidth(mCaptionstyleInfo.getmNvsTimelineCaption().getDrawOutline()?mCaptionstyleInfo.getmNvsTimelineCaption().getOutlineWidth():-1);
            captionColorBorderView.setSelectColor(mCaptionstyleInfo.getmNvsTimelineCaption().getOutlineColor());
        } else if (v == csi_caption_font) {
            initCheck();
            if (fontView == null) {
                fontView = new FontView(getContext());
                fontView.setIFontStyle(this);
            }
            ViewGroup.LayoutParams layoutParams = ll_caption_content.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            ll_caption_content.addView(fontView, layoutParams);
            csi_caption_font.setSelected(true);
            // Seeds the italic, bold and shadow toggles from the caption; a font path is
            // preselected only when it is non-empty.
            fontView.setItalic(mCaptionstyleInfo.getmNvsTimelineCaption().getItalic());
            fontView.setBold(mCaptionstyleInfo.getmNvsTimelineCaption().getBold());
            fontView.setShadow(mCaptionstyleInfo.getmNvsTimelineCaption().getDrawShadow());
            if(mCaptionstyleInfo!=null){
               String path =mCaptionstyleInfo.getmNvsTimelineCaption().getFontFilePath();
                if(!TextUtils.isEmpty(path)){
                    fontView.setSelectFontPath(path);
                }
            }
        } else if (v == csi_caption_size) {
            initCheck();
            ViewGroup.LayoutParams layoutParams = ll_caption_content.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            if (captionSizeView == null) {
                captionSizeView = new CaptionSizeView(getContext());
                captionSizeView.setICaptionFontSelect(this);
            }
            ll_caption_content.addView(captionSizeView, layoutParams);
            csi_caption_size.setSelected(true);
            // The current size is applied through post so it runs in a later main-thread message,
            // after the editor has been added to the container.
            captionSizeView.post(new Runnable() {
                @Override
                public void run() {
                    captionSizeView.setCurrentFont(mCaptionstyleInfo.getmNvsTimelineCaption().getFontSize());
                }
            });
        } else if (v == csi_caption_location) {
            initCheck();
            ViewGroup.LayoutParams layoutParams = ll_caption_content.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            if (captionMoveView == null) {
                captionMoveView = new CaptionMoveView(getContext());
                captionMoveView.setICaptionLocSelect(this);
            }
            ll_caption_content.addView(captionMoveView, layoutParams);
            csi_caption_location.setSelected(true);
        } else if (v == iv_caption_style_submit) {
            // Nothing happens without a listener. Each editor that exists and reports isSelectAll
            // adds its type code (0 style, 1 color, 2 border, 3 font, 4 size, 5 location) and its
            // label plus a space to the tips.
            if (mICaptionLayout != null) {
                String submitTips = "";
                List<Integer> types = new ArrayList<>(6);
                if (styleView.isSelectAll()) {
                    types.add(0);
                    submitTips = getResources().getString(R.string.caption_style) + " ";
                }
                if (captionColorView != null && captionColorView.isSelectAll()) {
                    types.add(1);
                    submitTips = submitTips + getResources().getString(R.string.caption_color) + " ";
                }
                if (captionColorBorderView != null && captionColorBorderView.isSelectAll()) {
                    types.add(2);
                    submitTips = submitTips + getResources().getString(R.string.caption_border) + " ";
                }
                if (fontView != null && fontView.isSelectAll()) {
                    types.add(3);
                    submitTips = submitTips + getResources().getString(R.string.caption_font) + " ";
                }
                if (captionSizeView != null && captionSizeView.isSelectAll()) {
                    types.add(4);
                    submitTips = submitTips + getResources().getString(R.string.caption_size) + " ";
                }
                if (captionMoveView != null && captionMoveView.isSelectAll()) {
                    types.add(5);
                    submitTips = submitTips + getResources().getString(R.string.caption_location) + " ";
                }
                // Example: with only the color and font editors reporting isSelectAll, types is
                // [1, 3] and tips is the color label, a space, the font label and a space; with
                // none, the no-argument submitStyle is called.
                if (types.size() > 0)
                    mICaptionLayout.submitStyle(submitTips, types);
                else
                    mICaptionLayout.submitStyle();
            }
        }
    }

    /**
     * Ignores null and any BaseStyleInfo that is not a CaptionstyleInfo; otherwise makes it the
     * edited caption and resets the panel to the style tab.
     */
    public void setCaptionInfo(BaseStyleInfo stylehInfo) {
        if(stylehInfo!=null &&stylehInfo instanceof CaptionstyleInfo) {
            mCaptionstyleInfo = (CaptionstyleInfo) stylehInfo;
            initCheck();
            csi_caption_style.setSelected(true);
            // Added without explicit params, unlike the style tab click, so it takes the
            // container's default child params.
            ll_caption_content.addView(styleView);
            NvsTimelineCaption timelineCaption=mCaptionstyleInfo.getmNvsTimelineCaption();
            if(timelineCaption!=null){
               String id= timelineCaption.getCaptionStylePackageId();
               // Preselects the caption's applied style package, or clears the selection when the
               // caption carries no package id.
               if(!TextUtils.isEmpty(id)){
                   styleView.setSelectStyleId(id);
               }else{
                   styleView.setSelect(null);
               }
            }
        }
    }
    /**
     * Receives the submit result: the variant with tips and type codes when at least one editor
     * reports isSelectAll, the bare variant otherwise.
     */
    public interface ICaptionLayout {
        void submitStyle(String tips, List<Integer> types);

        void submitStyle();
    }

    public void setICaptionLayout(ICaptionLayout iCaptionLayout) {
        mICaptionLayout = iCaptionLayout;
    }

    /**
     * While null, the submit button does nothing.
     */
    private ICaptionLayout mICaptionLayout;

    /**
     * Registers for the control's play/pause callback only while attached; onDetachedFromWindow
     * removes it again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mPostersMaterilControl.setIVideoPlayPause(this);
    }

    @Override
    public void onCaptionStyle(ThemeInfo captionInfo) {
        if (captionInfo != null) {
            EditDataManager.getInstance().getEditData().setCaptionInfo(captionInfo);
            mPostersMaterilControl.addCaptionStyle(captionInfo.getFilePath(), captionInfo.getLicenseFilePath(), this,mCaptionstyleInfo);
        } else {//清空
            // Applying an empty package id removes the style; the overlay is hidden while the
            // caption's time range replays and reshown by refreshFontState.
            mCaptionstyleInfo.getmNvsTimelineCaption().applyCaptionStyle("");
            if (ecl_caption_layout != null) {
                this.ecl_caption_layout.setVisibility(View.GONE);
            }
            mPostersMaterilControl.setPlayTime(mCaptionstyleInfo.getStartTime(), mCaptionstyleInfo.getEndTime());
            mPostersMaterilControl.setTimeLineFlag(mCaptionstyleInfo.getStartTime(), 2);
            mPostersMaterilControl.start();
            mPostersMaterilControl.setmICaptionPlay(new ICaptionPlay() {
                @Override
                public void refreshFontState() {
                    if (ecl_caption_layout != null) {
                        ecl_caption_layout.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPostersMaterilControl.setIVideoPlayPause(null);
    }

    /**
     * Completion of a style install: applies the package to the caption carried in
     * captionStyleInfo, keeps it inside the live window, then previews it the same way the clear
     * branch of onCaptionStyle does.
     */
    @Override
    public void complete(final String packageId, final BaseStyleInfo captionStyleInfo) {
        // Runs the work through post on the main thread, so whichever thread delivers complete,
        // the caption and the views are touched there.
        csi_caption_style.post(new Runnable() {
            @Override
            public void run() {

                if (captionStyleInfo != null&&captionStyleInfo instanceof CaptionstyleInfo) {
                    CaptionstyleInfo stylehInfo= (CaptionstyleInfo) captionStyleInfo;
                    NvsTimelineCaption nvsTimelineCaption = stylehInfo.getmNvsTimelineCaption();
                    // The static holder keeps the package id next to the other mirrored style
                    // values.
                    if (CaptionView.mCaptionstyleInfo != null) {
                        CaptionView.mCaptionstyleInfo.setCaptionStyleId(packageId);
                    }
                    nvsTimelineCaption.applyCaptionStyle(packageId);
                    if (liveWindow != null) {
                        // The edge tests need the four bounding vertices and a live window; with
                        // fewer than four vertices or no live window the caption is left where the
                        // style put it.
                        List<PointF> pointFinmaxList = nvsTimelineCaption.getBoundingRectangleVertices();
                        if (pointFinmaxList != null && pointFinmaxList.size() >= 4) {
                            // Entries 0 and 3 of the list ordered by PointYComparator serve as the
                            // vertical extremes; they are mapped to view coordinates only for the
                            // edge tests.
                            Collections.sort(pointFinmaxList, new EditCaptionLayout.PointYComparator());
                            PointF min = liveWindow.mapCanonicalToView(pointFinmaxList.get(0));
                            PointF max = liveWindow.mapCanonicalToView(pointFinmaxList.get(3));


                            List<PointF> pointFinmaxList2 = nvsTimelineCaption.getBoundingRectangleVertices();
                            Collections.sort(pointFinmaxList2, new EditCaptionLayout.PointXComparator());
                            PointF min2 = liveWindow.mapCanonicalToView(pointFinmaxList2.get(0));
                            PointF max2 = liveWindow.mapCanonicalToView(pointFinmaxList2.get(3));


                            // The bounds for the edge tests are the live window's own width and
                            // height in pixels.
                            int minWidth = 0;
                            int minHeight = 0;
                            minWidth += liveWindow.getWidth();
                            minHeight += liveWindow.getHeight();
                            // Re-center the caption vertically when it gets too close to the top or bottom edge
                            if (min.y - 50 < 0 || max.y + 50 > minHeight) {
                                Collections.sort(pointFinmaxList, new EditCaptionLayout.PointYComparator());
                                // The shift is computed from the unmapped vertices. Example:
                                // extremes at y = 100 and 300 give offset 200 and viewPont -(100 +
                                // 100) = -200, moving the box's midpoint from 200 to 0.
                                float offset = pointFinmaxList.get(3).y - pointFinmaxList.get(0).y;
                                float viewPont = -((offset) / 2 + pointFinmaxList.get(0).y);
                                PointF locOffset = new PointF(0, viewPont);
                                nvsTimelineCaption.translateCaption(locOffset);
                            }
                            // Like the vertical test, this fires when entry 0 lies within 50 px
                            // of the left edge or past it, or entry 3 lies within 50 px of the
                            // right edge or past it. With a 1080 px wide window, an entry 3 at
                            // x = 1050 gives 1100 > 1080 and re-centers the caption. The shift
                            // uses the same midpoint formula as the vertical case, applied to x.
                            if (min2.x - 50 < 0 || max2.x + 50 > minWidth) {
                                // Example: extremes at x = -600 and -200 give offset 400 and
                                // viewPont -(200 - 600) = 400, moving the midpoint from -400 to 0.
                                Collections.sort(pointFinmaxList2, new EditCaptionLayout.PointXComparator());
                                float offset = pointFinmaxList2.get(3).x - pointFinmaxList2.get(0).x;
                                float viewPont = -((offset) / 2 + pointFinmaxList2.get(0).x);
                                PointF locOffset = new PointF(viewPont, 0);

                                nvsTimelineCaption.translateCaption(locOffset);
                            }
                        }
                    }
                    // Kept in a field so the refreshFontState callback below can hand the same
                    // caption to the overlay.
                    timelineCaptionQ=nvsTimelineCaption;
                    if (ecl_caption_layout != null) {
                        ecl_caption_layout.setVisibility(GONE);
                    }
                    // Replays the caption's own start-to-end range; the overlay then gets the new
                    // coordinates and is shown again when the control calls refreshFontState.
                    mPostersMaterilControl.setPlayTime(stylehInfo.getStartTime(), stylehInfo.getEndTime());
                    mPostersMaterilControl.setTimeLineFlag(stylehInfo.getStartTime(), 2);

                    mPostersMaterilControl.start();
                    mPostersMaterilControl.setmICaptionPlay(new ICaptionPlay() {
                        @Override
                        public void refreshFontState() {
                            if (ecl_caption_layout != null) {

                                ecl_caption_layout.updateCaptionCoordinate(timelineCaptionQ);
                                ecl_caption_layout.setVisibility(VISIBLE);
                            }
                        }

                    });
                }
            }
        });
    }


    @Override
    public void selectColor(NvsColor color) {
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setTextColor(new MSNvsColor(color));
        }
        mCaptionstyleInfo.getmNvsTimelineCaption().setTextColor(color);
        mPostersMaterilControl.setTimeLineFlag(2);
    }

    @Override
    public void selectColorBorder(NvsColor color) {
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setOutlineColor(new MSNvsColor(color));
        }
        mCaptionstyleInfo.getmNvsTimelineCaption().setOutlineColor(color);
        mPostersMaterilControl.setTimeLineFlag(2);
    }

    @Override
    public void setBorderWidth(float width) {
        mCaptionstyleInfo.getmNvsTimelineCaption().setDrawOutline(true);
        mCaptionstyleInfo.getmNvsTimelineCaption().setOutlineWidth(width);
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setHaveStroke(true);
            CaptionView.mCaptionstyleInfo.setTextStorkeWidth(width);
        }
        mPostersMaterilControl.setTimeLineFlag(2);
    }

    @Override
    public void clearBorder() {
        mCaptionstyleInfo.getmNvsTimelineCaption().setDrawOutline(false);
        mCaptionstyleInfo.getmNvsTimelineCaption().setOutlineColor(ColorUtils.getNvsColor("#ff000000"));
        mCaptionstyleInfo.setHaveStroke(false);
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setHaveStroke(false);
            CaptionView.mCaptionstyleInfo.setOutlineColor(null);

        }
        mPostersMaterilControl.setTimeLineFlag(2);
    }

    /**
     * 设置字体
     * @param mThemeInfo
     */
    @Override
    public void onFontStyle(final ThemeInfo mThemeInfo) {
        // A null theme clears the font by passing an empty path.
        if (mThemeInfo == null) {
            setFontStyle("");
            return;
        }
        // Locating or extracting the font file runs on the shared thread pool; setFontStyle then
        // hops back to the main thread.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                String path = mThemeInfo.getFilePath();
                File zipFile = new File(path);
                // The font is expected at <zip's
                // parent>/release/<ZipUtil.getFileName(path)>/<theme id>/font.ttf.
                String unzipDir = zipFile.getParent() + "/release/";

                File fontFile = new File(unzipDir + ZipUtil.getFileName(path) + "/" + mThemeInfo.getId() + "/font.ttf");
                // A path starting with "font/" is treated as an asset: its release directory is
                // rooted under external storage and the archive is extracted with unZipAsset.
                if (path.startsWith("font/")) {
                    String fileName1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + zipFile.getParent() + "/release/";
                    unzipDir = fileName1 + ZipUtil.getFileName(path);
                    fontFile = new File(fileName1 + ZipUtil.getFileName(path) + "/" + mThemeInfo.getId() + "/font.ttf");
                }
                String fontPath = null;
                // An existing font file is used as is; otherwise a .zip is extracted and the
                // expected path is used. For a missing non-zip file, or when extraction throws,
                // fontPath stays null.
                if (fontFile.exists() && fontFile.isFile()) {
                    fontPath = fontFile.getAbsolutePath();
                } else {
                    if (path.endsWith(".zip")) {
                        try {
                            if (path.startsWith("font/")) {
                                ZipUtil.unZipAsset(path, unzipDir);

                            } else {
                                ZipUtil.unzip(path, unzipDir);
                            }
                            fontPath = fontFile.getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // May pass null, which setFontStyle forwards to both the mirror and
                // setFontByFilePath.
                setFontStyle(fontPath);
            }
        });
    }

    @Override
    public void onBold(boolean isBlod) {
        // Sets bold on the caption and in the mirror, then refreshes like the other setters.
        mCaptionstyleInfo.getmNvsTimelineCaption().setBold(isBlod);
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setBold(isBlod);
        }
        mPostersMaterilControl.setTimeLineFlag(2);
    }

    @Override
    public void onItalic(boolean isItalic) {
        // Same pattern as onBold, for italic.
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setItalic(isItalic);
        }
        mCaptionstyleInfo.getmNvsTimelineCaption().setItalic(isItalic);
        mPostersMaterilControl.setTimeLineFlag(2);
    }

    @Override
    public void onShadow(boolean isShadow) {
        // Turning shadow on also sets a (3, 3) offset and the grey shadowColor; turning it off
        // only clears the flag and leaves offset and color as they were.
        mCaptionstyleInfo.getmNvsTimelineCaption().setDrawShadow(isShadow);
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setDrawShadow(isShadow);
        }
        if (isShadow) {
            PointF pointF = new PointF(3, 3);
            mCaptionstyleInfo.getmNvsTimelineCaption().setShadowOffset(pointF);
            mCaptionstyleInfo.getmNvsTimelineCaption().setShadowColor(shadowColor);
        }
        mPostersMaterilControl.setTimeLineFlag(2);
    }

    /**
     * Can be called from the pool thread in onFontStyle: the mirror is updated on the calling
     * thread, while the caption change is posted to the main thread.
     */
    public void setFontStyle(final String path) {

        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setFontFilePath(path);
        }

        ll_caption_content.post(new Runnable() {
            @Override
            public void run() {
                mCaptionstyleInfo.getmNvsTimelineCaption().setFontByFilePath(path);
                mPostersMaterilControl.setTimeLineFlag(2);
                // Requesting layout lets the overlay re-measure around the new font.
                ecl_caption_layout.requestLayout();
            }
        });


    }

    @Override
    public void selectFont(float font) {
        // Sets the size on the caption and the mirror, refreshes, and requests layout so the
        // overlay follows the new text size.
        mCaptionstyleInfo.getmNvsTimelineCaption().setFontSize(font);
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setFontSize(font);
        }
        mPostersMaterilControl.setTimeLineFlag(2);
        ecl_caption_layout.requestLayout();
    }

    @Override
    public void selectLoc(FontLocation fontLocation) {
        // The overlay moves the caption; the location is also stored on the edited info.
        ecl_caption_layout.selectLoc(fontLocation);
        mCaptionstyleInfo.setmFontLocation(fontLocation);
    }

    @Override
    public void onPause() {
        mPostersMaterilControl.setTimeLineFlag(MSMaterilControl.getInstance().getStartTime(), 2);
    }

    @Override
    public void refreshFontSize() {
        if(captionSizeView!=null){
           captionSizeView.setCurrentFont(mCaptionstyleInfo.getmNvsTimelineCaption().getFontSize());
        }
    }

    public void setmMSMaterilControl(PostersMaterilControl mMSMaterilControl) {
        // Must be set before the view is attached and before any editor callback, since those use
        // the control directly.
        mPostersMaterilControl = mMSMaterilControl;
    }

    public void setlivWindow(LiveWindow livWindow) {
        // Needed by complete() for mapping and edge tests; while null, styled captions are not
        // repositioned.
        liveWindow = livWindow;
    }
}
