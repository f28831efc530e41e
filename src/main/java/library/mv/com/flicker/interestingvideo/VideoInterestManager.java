/*
 * Places the template's text captions on the timeline held by PostersMaterilControl using the
 * Meicam SDK. On the first call to initThemplateCaption, meaning the timeline has no captions yet,
 * it builds captions from the first five of six style entries. Later calls only refresh their text
 * and position. initLastScrollCaption fills the whole duration with one-second copies of one
 * caption, and remoreScrollCaptions removes them. Because the first-run test looks at any caption
 * on the timeline, initThemplateCaption must run before initLastScrollCaption.
 */
package library.mv.com.flicker.interestingvideo;

import android.graphics.PointF;
import android.text.TextUtils;

import com.meicam.sdk.NvsTimelineCaption;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;

/**
 * 一闪精彩的字幕
 */
public class VideoInterestManager {
    /**
     * Holds the template captions in the same order as the style list; updateCaptionInfo matches
     * them to the list by index.
     */
    private List<NvsTimelineCaption>  captionList=new ArrayList<>();

    private PostersMaterilControl mControl;

    public VideoInterestManager(PostersMaterilControl control){
        mControl=control;
    }


    /**
     * 传入字幕数据后，创建或者修改字幕文本
     * @param list 字幕数据
     */
    public void initThemplateCaption(List<CaptionstyleInfo> list){
        if(list==null||list.size()==0){
            return ;
        }
        if(mControl.getM_timeline()==null){
            return ;
        }
        // Any caption already on the timeline, including a scroll caption, sends control to the
        // update path; that path does nothing if captionList is still empty.
        if(mControl.getM_timeline().getFirstCaption()==null){
            //第一次初始化
            captionList.clear();
            addCaptionInfo(list);
        }else{
            //之前已经初始化完成 更新字幕
            updateCaptionInfo(list);
        }
    }

    //第一次初始化字幕文件
    private void addCaptionInfo(List<CaptionstyleInfo> list){
        int size=list.size();
        // The list must have exactly six entries or this throws. The loop uses indexes 0 to 4:
        // entries 0 to 2 keep their own translation, and entries 3 and 4 get offset 30.
        if(size!=6){
            throw new RuntimeException("字幕数量发生变化");
        }
        for(int i=0;i<list.size()-1;i++){
            if(i<3){
                NvsTimelineCaption timelineCaption=initThemplateCaptionNew(list.get(i),0);
                // A null caption is added too, which keeps captionList indexes aligned with the
                // style list.
                captionList.add(timelineCaption);
            }else if(i<5){
                NvsTimelineCaption timelineCaption=initThemplateCaptionNew(list.get(i),30);
                captionList.add(timelineCaption);
            }

        }
    }

    private NvsTimelineCaption initThemplateCaptionNew(CaptionstyleInfo info,int offSet){
        if(mControl.getM_timeline()==null){
            return null;
        }
        if(info==null){
            return null;
        }
        mControl.setTimeLine(0);
        // Positions are percentages of the control's duration. For example, a duration of
        // 10,000,000 with start 20 and end 50 gives 2,000,000 and 5,000,000.
        info.setStartTime(mControl.getDuration()*info.getStartPosition()/100);
        info.setEndTime(mControl.getDuration()*info.getEndPosition()/100);

        NvsTimelineCaption caption = mControl.getM_timeline().addCaption(info.getText(), info.getStartTime(), info.getEndTime(), null);

        if (caption != null) {
            caption.changeOutPoint(info.getEndTime());
            String styleId = info.getCaptionStyleId();
            if (TextUtils.isEmpty(styleId) == false) {
                caption.applyCaptionStyle(styleId);
            }
            caption.setFontSize(info.getFontSize());
            caption.setTextColor(info.getTextColor());
            caption.setTextAlignment(info.getEditTextState());
            caption.setDrawOutline(info.isHaveStroke());
            caption.setOutlineWidth(info.getTextStorkeWidth());
            caption.setOutlineColor(info.getOutlineColor());
            if(offSet==0) {
                caption.setCaptionTranslation(info.getmCaptionTranslation());
            }else{
                // Half the x span between vertices 0 and 3 is added to offSet - 540. For example,
                // vertex xs of -200 and 200 give a half width of 200, so x = 30 - 540 + 200 =
                // -310, and y comes from the style info.
                List<PointF>  verList=caption.getBoundingRectangleVertices();
                PointF pointF=verList.get(0);
                PointF pointF3=verList.get(3);
                float width=(pointF3.x-pointF.x)/2;
                float x=offSet-540+width;
                PointF pointF1=new PointF();
                pointF1.set(x,info.getmCaptionTranslation().y);
                caption.setCaptionTranslation(pointF1);
            }

            caption.setBold(info.isBold());
            caption.setItalic(info.isItalic());
            caption.setDrawShadow(info.isDrawShadow());
            if (info.isDrawShadow()) {
                // When shadow is on, the offset is always (3,3); the style info carries no offset
                // of its own.
                caption.setShadowOffset(new PointF(3, 3));
            }
        }
        return caption;
    }

    //再次更新字幕的文件的文字内容
    private void updateCaptionInfo(List<CaptionstyleInfo> list){
        // Runs only when exactly five captions are tracked. It rewrites just the text and
        // translation, so timing, font and colors keep the values from first creation.
        if(captionList.size()!=5){
            return;
        }
        for(int i=0;i<list.size()-1;i++){
            NvsTimelineCaption timelineCaption=captionList.get(i);
            if(i<3){
              updateCaption(timelineCaption,list.get(i),0);
            }else if(i<5){
                updateCaption(timelineCaption,list.get(i),30);
            }
        }
    }

    private void updateCaption(NvsTimelineCaption caption,CaptionstyleInfo info,int offSet){
        caption.setText(info.getText());
        if(offSet==0){
            caption.setCaptionTranslation(info.getmCaptionTranslation());
        }else{
            List<PointF> verList=caption.getBoundingRectangleVertices();
            float x;
            // If the vertices are null, an offset caption keeps its previous translation.
            if(verList!=null){
                PointF pointF=verList.get(0);
                PointF pointF3=verList.get(3);
                float width=(pointF3.x-pointF.x)/2;
                x=offSet-540+width;
                PointF pointF1=new PointF();
                pointF1.set(x,info.getmCaptionTranslation().y);
                caption.setCaptionTranslation(pointF1);
            }
        }
    }

    //最后一个字幕  滚动播字幕
    private List<NvsTimelineCaption>  scrollCaption=new ArrayList<>();

    /**
     * 设置最后一个字幕
     * @param info 字幕数据
     */
    public void initLastScrollCaption(CaptionstyleInfo info){
        // Splits the duration into steps of 1,000,000. For example, a duration of 3,500,000 gives
        // captions for 0 to 1M, 1M to 2M and 2M to 3M, then a final one from 3M to 3.5M. A
        // duration of at most 1,000,000 gives one caption from 0 to the duration.
        if(mControl.getM_timeline()==null){
            return;
        }
        if(info==null){
            return;
        }
        // Clearing only forgets the old captions and leaves them on the timeline; call
        // remoreScrollCaptions first to avoid stacking duplicates.
        scrollCaption.clear();
        long startTime=0;
        long endTime=0;
        long DURATION_STEP = 1000000L;
        long duration = mControl.getDuration();
        endTime =DURATION_STEP;
        while (endTime < duration) {
            createScrollCaption(info,startTime,endTime);
            startTime=endTime;
            endTime+=DURATION_STEP;
        }
        createScrollCaption(info,startTime,duration);
        mControl.setTimeLine(0);
    }

    private void createScrollCaption(CaptionstyleInfo info,long startTime,long endTime){
        NvsTimelineCaption caption = mControl.getM_timeline().addCaption(info.getText(), startTime, endTime, null);
        // The caption is tracked even if addCaption returned null, so the list holds one entry per
        // time slice.
        scrollCaption.add(caption);

        if (caption != null) {
            caption.changeOutPoint(endTime);
            String styleId = info.getCaptionStyleId();
            if (TextUtils.isEmpty(styleId) == false) {
                caption.applyCaptionStyle(styleId);
            }
            caption.setFontSize(info.getFontSize());
            caption.setTextColor(info.getTextColor());
            caption.setTextAlignment(info.getEditTextState());
            caption.setDrawOutline(info.isHaveStroke());
            caption.setOutlineWidth(info.getTextStorkeWidth());
            caption.setOutlineColor(info.getOutlineColor());
            List<PointF>  pointFList=caption.getBoundingRectangleVertices();
            float left=pointFList.get(0).x;
            float right=pointFList.get(3).x;

            float y=info.getmCaptionTranslation().y;
            PointF pointF1=new PointF();
            // The x position is fixed at -790, and y is the style's y plus 400; for example, y =
            // 100 gives (-790, 500).
            pointF1.set(-790,400+y);
            caption.setCaptionTranslation(pointF1);
            caption.setBold(info.isBold());
            caption.setItalic(info.isItalic());
            caption.setDrawShadow(info.isDrawShadow());
            if (info.isDrawShadow()) {
                caption.setShadowOffset(new PointF(3, 3));
            }
        }
    }

    //移除滚动字幕文件
    public  void remoreScrollCaptions(){
        // Removes from the timeline each caption recorded by the last initLastScrollCaption; the
        // list itself is left unchanged.
        if(scrollCaption.size()>0){
            for(NvsTimelineCaption caption:scrollCaption){
                mControl.getM_timeline().removeCaption(caption);
            }
        }
    }



}
