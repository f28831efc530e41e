/*
 * Coordinates caption editing for one template material at a time. initTemplateMaterial records
 * the material and its clip in/out points and rebuilds an EnterpriseEditCaptionLayout inside the
 * caption container. addCaption then pauses playback, seeks to the clip start and shows either the
 * material's saved caption or a new one. When the edit layout asks for styling, a style panel
 * (EnterpriseCaptionLayout) takes the place of the bottom bar until it is hidden or submitted, and
 * submitting stores the selected CaptionstyleInfo back on the material. A second submit path
 * confirms in a dialog and then copies chosen style attributes from the selected caption onto the
 * other materials' captions.
 */
package library.mv.com.flicker.enterprisetemplate.controller;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.widget.CommonDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import library.mv.com.flicker.enterprisetemplate.dto.TemplateMaterialDTO;
import library.mv.com.flicker.enterprisetemplate.view.EnterpriseCaptionLayout;
import library.mv.com.flicker.enterprisetemplate.view.EnterpriseEditCaptionLayout;
import library.mv.com.mssdklibrary.Interface.ICreateActivityCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.FontLocation;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.ui.EditCaptionLayout;
import library.mv.com.mssdklibrary.ui.LiveWindow;

/**
 * Registered as the listener of both the edit layout (style requests) and the style panel (change,
 * hide and submit), so every caption UI callback ends up in this class.
 */
public class CaptionManager implements EnterpriseEditCaptionLayout.ICaptionStyleListener,EnterpriseCaptionLayout.ICaptionLayout {
    private LinearLayout ll_create_caption;
    private RelativeLayout hs_create_bottom_rl,rl_ms_create_bottom_content;

    private LiveWindow liveWindow;
    private EnterpriseCaptionLayout mCaptionLayout;
    private PostersMaterilControl mPostersMaterilControl;
    private  ICreateActivityCallBack mICreateActivityCallBack;
    private boolean isShowCaptionStyle;
    private EnterpriseEditCaptionLayout ecl_caption_layout;
    private Context mContext;
    private List<TemplateMaterialDTO> materialDtos;

    /**
     * The clip timing fields hold -1 until initTemplateMaterial supplies real values, which
     * addCaption then uses to seek and to set the edit layout's time range.
     */
    private long currentClipInPoint = -1;
    private long currentClipOutPoint = -1;
    private long currentDuring = -1;
    private TemplateMaterialDTO currentMaterialDTO;
    /**
     * Created lazily on the first confirmation request and reused afterwards; only its message
     * text changes between calls.
     */
    private  CommonDialog dialog;
    /**
     * Attribute codes from the latest confirmation request; kept as a field because the dialog's
     * Apply listener is created once and reads this array when clicked, so it always applies the
     * newest selection.
     */
    private int[] indexs;

    /**
     * Takes the containers and live window from the activity callback once, and every later method
     * works on these stored references.
     */
    public CaptionManager(Context context, ICreateActivityCallBack iCreateActivityCallBack, PostersMaterilControl postersMaterilControl, List<TemplateMaterialDTO> materialDTOS){
        this.mICreateActivityCallBack = iCreateActivityCallBack;
        this.mPostersMaterilControl = postersMaterilControl;
        this.mContext = context;
        this.materialDtos = materialDTOS;

        hs_create_bottom_rl = iCreateActivityCallBack.getvideo_bottom_rl();
        ll_create_caption = iCreateActivityCallBack.getll_create_caption();
        liveWindow = iCreateActivityCallBack.getlw_ms_create_play();
        rl_ms_create_bottom_content = iCreateActivityCallBack.getrl_ms_create_bottom_content();
    }

    public boolean isShowCaptionStyle() {
        return isShowCaptionStyle;
    }

    /**
     * Calling this again for another material replaces the stored timing and rebuilds the edit
     * layout, dropping the previous layout and its selection.
     */
    public void initTemplateMaterial(TemplateMaterialDTO item,long currentClipInPoint,long currentClipOutPoint,long currentDuring){
        this.currentMaterialDTO = item;
        this.currentClipInPoint = currentClipInPoint;
        this.currentClipOutPoint = currentClipOutPoint;
        this.currentDuring = currentDuring;

        initCaptionLayout();
    }

    private void initCaptionLayout(){
        // Empties the container so only one EnterpriseEditCaptionLayout exists in it at a time.
        if(ll_create_caption !=null){
            ll_create_caption.removeAllViews();
            ecl_caption_layout = null;
        }

        ecl_caption_layout = new EnterpriseEditCaptionLayout(mContext);
        // The new layout is added with the container's own layout params.
        ViewGroup.LayoutParams lp = ll_create_caption.getLayoutParams();
        ll_create_caption.addView(ecl_caption_layout, lp);
        ecl_caption_layout.setmMSMaterilControl(mPostersMaterilControl);
        ecl_caption_layout.setFrameProgressView(null);
        ecl_caption_layout.setLiveWindow(liveWindow);

        // Without this registration, style requests from the edit layout would not reach
        // onCaptionStyle here.
        ecl_caption_layout.setICaptionStyleListener(this);
    }

    /**
     * Seeking to the clip in point means the caption is edited over the first frame of this
     * material's clip.
     */
    public void addCaption(){
        ll_create_caption.setVisibility(View.VISIBLE);
        mPostersMaterilControl.pause();
        mPostersMaterilControl.setTimeLine(currentClipInPoint);
        ecl_caption_layout.setCurrentTime(currentClipInPoint,currentDuring);
        // A material that already has a saved style reopens that caption; otherwise the edit
        // layout creates a fresh one.
        if(currentMaterialDTO.getCaptionstyleInfo()!=null){
            CaptionstyleInfo info = currentMaterialDTO.getCaptionstyleInfo();
            ecl_caption_layout.showCaption(info);
        }else{
            ecl_caption_layout.addCaption();
        }
    }

    /**
     * Style requests from the edit layout go through autoShowStyleView, which is also public for
     * callers that open the panel directly.
     */
    @Override
    public void onCaptionStyle(BaseStyleInfo styleInfo) {
        autoShowStyleView(styleInfo);
    }

    /**
     * Builds a new style panel on every call, sized to the bottom bar's current width and height
     * so it takes the bar's place, then hides the bar and shows the content area. The panel is
     * linked to the edit layout and reports back through this class.
     */
    private void dealCapiton(CaptionstyleInfo captionstyleInfo) {
        isShowCaptionStyle = true;
        mCaptionLayout = new EnterpriseCaptionLayout(mContext);
        mCaptionLayout.setmMSMaterilControl(mPostersMaterilControl);
        mCaptionLayout.setEditCaptionLayout(ecl_caption_layout);
        mCaptionLayout.setICaptionLayout(this);
        mCaptionLayout.setCaptionInfo(captionstyleInfo);
        mCaptionLayout.setlivWindow(liveWindow);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(hs_create_bottom_rl.getWidth(), hs_create_bottom_rl.getHeight());
        rl_ms_create_bottom_content.addView(mCaptionLayout, lp);
        hs_create_bottom_rl.setVisibility(View.GONE);
        rl_ms_create_bottom_content.setVisibility(View.VISIBLE);
    }

    /**
     * The panel is built only when the edit layout has a selected caption, but the edit layout is
     * switched into style mode in either case.
     */
    public void autoShowStyleView(BaseStyleInfo info){
        if(ecl_caption_layout.getSelectView()!=null){
            dealCapiton((CaptionstyleInfo)info);
        }
        ecl_caption_layout.setShowCaptionStyle(true);
    }

    /**
     * Forwards a style change to the panel created by dealCapiton.
     */
    @Override
    public void onChangeCaptionStyle(BaseStyleInfo styleInfo) {
        mCaptionLayout.setCaptionInfo(styleInfo);
    }

    /**
     * Closing the panel this way clears the material's stored style, unlike submitStyle(), which
     * saves it.
     */
    @Override
    public void hideCaptionStyle() {
        hideCaptionStyleInner();
        currentMaterialDTO.setCaptionstyleInfo(null);
    }

    /**
     * Saves the selected caption's style info on the current material, leaves style mode and
     * closes the panel. It returns without changes when there is no edit layout or no selection.
     */
    @Override
    public void submitStyle() {
        CaptionstyleInfo cs = null;
        if(ecl_caption_layout == null)
            return;
        EnterpriseEditCaptionLayout.ISetBaseStyleInfo select = ecl_caption_layout.getSelectView();
        if(select == null)
            return;
        cs = (CaptionstyleInfo)select.getBaseStyleInfo();
        currentMaterialDTO.setCaptionstyleInfo(cs);
        ecl_caption_layout.setShowCaptionStyle(false);
        hideCaptionStyleInner();
    }

    /**
     * Undoes the view changes made by dealCapiton: it removes the panel, hides the content area
     * and caption container, shows the bottom bar again and then calls setTimeLineFlag with the
     * clip in point and 2.
     */
    private void hideCaptionStyleInner() {
        isShowCaptionStyle = false;
        if(mCaptionLayout!=null)
            rl_ms_create_bottom_content.removeView(mCaptionLayout);
        rl_ms_create_bottom_content.setVisibility(View.GONE);
        hs_create_bottom_rl.setVisibility(View.VISIBLE);
        ll_create_caption.setVisibility(View.GONE);

        mPostersMaterilControl.setTimeLineFlag(currentClipInPoint,2);

    }

    /**
     * Copies the attribute codes into indexs and shows a confirmation dialog whose message
     * includes the given name. Cancel only dismisses it. Apply copies the attributes onto the
     * other captions and then saves and closes as submitStyle() does.
     */
    @Override
    public void submitStyle(String name, List<Integer> sameStyle) {
        indexs = new int[sameStyle.size()];
        for (int i = 0; i < sameStyle.size(); i++) {
            indexs[i] = sameStyle.get(i);
        }
        if(dialog == null){
            dialog = new CommonDialog(mContext,"",mContext.getResources().getString(R.string.ms_draft_title),true);
            dialog.setLeftMsg("取消");
            dialog.setRightMsg("应用");
            dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // changeStyle must run before submitStyle(), because it reads the current
                    // selection from the edit layout before the panel is closed.
                    changeStyle(indexs);
                    submitStyle();
                    dialog.dismiss();
                }
            });
        }
        String message = mContext.getResources().getString(R.string.caption_tigs_message,name);
        dialog.setmMessageHtml(message);
        dialog.show();
    }

    /**
     * Uses the selected caption's NvsTimelineCaption as the source and returns early if the edit
     * layout, selection, style info or timeline caption is missing. It then applies each code in
     * indexs to every other material caption. Codes outside 0 to 5 are ignored, and a repeated
     * code is simply applied again.
     */
    private void changeStyle(int[] indexs) {
        if (null != ecl_caption_layout) {
            CaptionstyleInfo selectInfo = null;
            EnterpriseEditCaptionLayout.ISetBaseStyleInfo select = ecl_caption_layout.getSelectView();
            if (select == null) {
                return;
            }
            selectInfo = (CaptionstyleInfo) select.getBaseStyleInfo();
            if (selectInfo == null) {
                return;
            }
            NvsTimelineCaption nvsTimelineCaption = selectInfo.getmNvsTimelineCaption();
            if (nvsTimelineCaption == null) {
                return;
            }
            // Iterates over a copy of materialDtos, so the loop works on a snapshot of the list.
            List<TemplateMaterialDTO> data = new ArrayList<>();
            data.addAll(materialDtos);
            for (int i = 0; i < data.size(); i++) {
                CaptionstyleInfo captionstyleInfo = data.get(i).getCaptionstyleInfo();
                // Compares by reference, which skips the source caption itself while still
                // including other materials that have an equal-looking style. Materials with no
                // style info or no timeline caption are skipped.
                if ( captionstyleInfo != null && captionstyleInfo != selectInfo) {
                    NvsTimelineCaption caption = captionstyleInfo.getmNvsTimelineCaption();
                    if (null == caption) {
                        continue;
                    }
                    for (int j = 0; j < indexs.length; j++) {
                        // Code mapping: 0 style package, 1 text color, 2 outline, 3 font file with
                        // bold, italic and shadow, 4 font size, 5 screen position.
                        switch (indexs[j]) {
                            case 0:
                                // 自定义字幕包
                                caption.applyCaptionStyle(nvsTimelineCaption.getCaptionStylePackageId());
                                break;
                            case 1:
                                // 字体颜色
                                caption.setTextColor(nvsTimelineCaption.getTextColor());
                                break;
                            case 2:
                                // 描边
                                boolean drawOutline = nvsTimelineCaption.getDrawOutline();
                                caption.setDrawOutline(drawOutline);
                                if (drawOutline) {
                                    caption.setOutlineWidth(nvsTimelineCaption.getOutlineWidth());
                                    caption.setOutlineColor(nvsTimelineCaption.getOutlineColor());
                                }
                                break;
                            case 3:
                                // 字体、粗斜体与投影
                                caption.setFontByFilePath(nvsTimelineCaption.getFontFilePath());
                                caption.setBold(nvsTimelineCaption.getBold());
                                caption.setItalic(nvsTimelineCaption.getItalic());
                                boolean drawShadow = nvsTimelineCaption.getDrawShadow();
                                caption.setDrawShadow(drawShadow);
                                if (drawShadow) {
                                    caption.setShadowOffset(nvsTimelineCaption.getShadowOffset());
                                    caption.setShadowColor(nvsTimelineCaption.getShadowColor());
                                }
                                break;
                            case 4:
                                // 文字尺寸
                                caption.setFontSize(nvsTimelineCaption.getFontSize());
                                break;
                            case 5:
                                // 屏幕位置
                                selectLoc(captionstyleInfo ,selectInfo.getmFontLocation());
                                break;
                        }
                    }

                }
            }
            // Called once after all targets are updated, and only when a source caption was found.
            mPostersMaterilControl.setTimeLineFlag(2);
        }
    }

    /**
     * Aligns a caption by the locaton code: 1 left, 2 right and 3 horizontal center sort the
     * vertices by x; 4 bottom, 5 top and 6 vertical center sort them by y. The vertices are sorted
     * in place, so index 0 and index 3 are the extremes. Each case builds a point with only one
     * non-zero axis and passes it to translateCaption. Any other code passes the caption's current
     * translation unchanged.
     */
    private void selectLoc(CaptionstyleInfo info,FontLocation fontLocation) {
        if(fontLocation ==null)
            return ;
        int liveWindowW = ecl_caption_layout.getWidth();
        int liveWindowH = ecl_caption_layout.getHeight();
        PointF curTrans = info.getmNvsTimelineCaption().getCaptionTranslation();
        List<PointF> boundingRectangleVertices = info.getmNvsTimelineCaption().getBoundingRectangleVertices();
        // Fewer than four bounding vertices leave the caption as it is.
        if (boundingRectangleVertices != null && boundingRectangleVertices.size() >= 4) {
            float captionW = Math.abs(boundingRectangleVertices.get(3).x - boundingRectangleVertices.get(0).x);
            float captionH = Math.abs(boundingRectangleVertices.get(1).y - boundingRectangleVertices.get(0).y);
            switch (fontLocation.locaton) {
                case 1: {
                    //居左
                    Collections.sort(boundingRectangleVertices, new EditCaptionLayout.PointXComparator());
                    // imageWidth / 2 uses integer division. For example, a width of 1280 with the
                    // leftmost x at -300 gives xPos = -(640 - 300) = -340.
                    float xPos = -(mPostersMaterilControl.getM_timeline().getVideoRes().imageWidth / 2 + boundingRectangleVertices.get(0).x);
                    curTrans = new PointF(xPos, 0);
                    break;
                }
                case 2: {
                    //居右
                    Collections.sort(boundingRectangleVertices, new EditCaptionLayout.PointXComparator());
                    float xPos = mPostersMaterilControl.getM_timeline().getVideoRes().imageWidth / 2 - boundingRectangleVertices.get(3).x;
                    curTrans = new PointF(xPos, 0);
                    break;
                }
                case 3: {
                    //居中
                    Collections.sort(boundingRectangleVertices, new EditCaptionLayout.PointXComparator());
                    // Centers horizontally. With x from -300 to 100, the midpoint is -100, so xPos
                    // = 100.
                    float xPos = -(boundingRectangleVertices.get(0).x + (boundingRectangleVertices.get(3).x - boundingRectangleVertices.get(0).x) / 2);
                    curTrans = new PointF(xPos, 0);
                    break;
                }
                case 4: {
                    //居下
                    Collections.sort(boundingRectangleVertices, new EditCaptionLayout.PointYComparator());
                    float textViewH = boundingRectangleVertices.get(3).y - boundingRectangleVertices.get(0).y;
                    // Simplifies to imageHeight / 2 minus the largest y. For example, a height of
                    // 720 with y from -50 to 50 gives 360 + 50 - 100 = 310.
                    float yPos = mPostersMaterilControl.getM_timeline().getVideoRes().imageHeight / 2 - boundingRectangleVertices.get(0).y - textViewH;
                    curTrans = new PointF(0, yPos);
                    break;
                }
                case 5: {
                    //居上
                    Collections.sort(boundingRectangleVertices, new EditCaptionLayout.PointYComparator());
                    float textViewH = boundingRectangleVertices.get(3).y - boundingRectangleVertices.get(0).y;
                    float yPos = -(mPostersMaterilControl.getM_timeline().getVideoRes().imageHeight / 2 + boundingRectangleVertices.get(3).y - textViewH);
                    curTrans = new PointF(0, yPos);
                    break;
                }
                case 6: {
                    //居中
                    Collections.sort(boundingRectangleVertices, new EditCaptionLayout.PointYComparator());
                    float yPos = -(boundingRectangleVertices.get(0).y + (boundingRectangleVertices.get(3).y - boundingRectangleVertices.get(0).y) / 2);
                    curTrans = new PointF(0, yPos);
                    break;
                }
            }
            // Applies the point computed by the matching case, or the current translation when no
            // case matched.
            info.getmNvsTimelineCaption().translateCaption(curTrans);
        }
    }

    /**
     * Deletes through the edit layout and does nothing if no layout has been built yet.
     */
    public void removeCurrentCation(){
        if(ecl_caption_layout!=null)
            ecl_caption_layout.deleteCaption();
    }
}
