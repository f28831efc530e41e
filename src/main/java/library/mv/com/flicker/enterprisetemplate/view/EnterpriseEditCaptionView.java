/*
 * Turns move, pinch, rotate, text, size and alignment input into changes on one timeline caption,
 * and sizes this view to that caption's on-screen bounding box. setBaseStyleInfo, setLiveWindow
 * and setmPostersMaterilControl must run before the editing calls, because those calls read the
 * style info, map points through the live window and flag the control. Each change edits the
 * NvsTimelineCaption held by the style info and passes 2 to setTimeLineFlag. Geometry changes then
 * re-read the caption's vertices into view coordinates and call requestLayout, so onMeasure
 * re-sizes the view from the new box. Alignment and font size are also mirrored into the static
 * style info held by CaptionView.
 */
package library.mv.com.flicker.enterprisetemplate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.baselibrary.core.Utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.ui.FrameProgressView;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.widget.CaptionView;

public class EnterpriseEditCaptionView extends View implements EnterpriseEditCaptionLayout.ISetBaseStyleInfo {
    private int editTextState;
    private boolean isHaveStroke;
    private float textStorkeWidth;
    private int fontSpacing;
    private int storkeColor;

    private Paint mPaint;
    private TextPaint strokePaint;

    private int fontColor;
    private int whiteColor;
    private int maxFontSize;
    private int minFontSize;
    private int fontHeight;
    private RectF rectF;
    /**
     * Last known caption corners in view coordinates. updateCaptionCoordinate replaces it and
     * getRealRotate reads its first four entries.
     */
    private List<PointF> mListPointF;
    private boolean isCaptionSelect;
    private PostersMaterilControl mPostersMaterilControl;
    /**
     * Box built from corners 0 and 2 of mListPointF. It is also pushed into the style info when
     * set from outside.
     */
    private RectF mRectFLocation;
    private LiveWindow liveWindow;

    public void setmPostersMaterilControl(PostersMaterilControl mPostersMaterilControl) {
        this.mPostersMaterilControl = mPostersMaterilControl;
    }

    @Override
    public RectF getmRectFLocation() {
        return mRectFLocation;
    }

    @Override
    public void setmRectFLocation(RectF mRectFLocation) {
        this.mRectFLocation = mRectFLocation;
        if (this.mCaptionstyleInfo != null) {
            this.mCaptionstyleInfo.setmRectFLocation(this.mRectFLocation);
        }
    }

    @Override
    public void setLastPoints(List<PointF> mListPointF) {
        this.mListPointF = mListPointF;
    }

    @Override
    public List<PointF> getLastPoints() {
        return this.mListPointF;
    }

    private int dp2px_1;
    private int dp2px_2;
    private int dp2px_7;
    private int dp2px_9;
    private int dp2px_25;
    private int dp2px_10;
    private int dp2px_40;
    private int dp2px_100;
    private double oldAngle = 0;

    public EnterpriseEditCaptionView(Context context) {
        this(context, null);
    }

    private FrameProgressView mFrameProgressView;

    @Override
    public void setFrameProgressView(FrameProgressView mFrameProgressView) {
        this.mFrameProgressView = mFrameProgressView;
    }

    public EnterpriseEditCaptionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterpriseEditCaptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * @描述: 初始化数据
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);

        strokePaint = new TextPaint();

        whiteColor = getResources().getColor(R.color.white);

        storkeColor = getResources().getColor(android.R.color.black);

        fontColor = whiteColor;

        // Pixel sizes are computed once here from dp, so later code never converts per call.
        dp2px_1 = DensityUtils.dp2px(getContext(), 1);
        dp2px_2 = DensityUtils.dp2px(getContext(), 2);
        dp2px_25 = DensityUtils.dp2px(getContext(), 25);
        dp2px_10 = DensityUtils.dp2px(getContext(), 10);
        dp2px_40 = DensityUtils.dp2px(getContext(), 40);
        dp2px_100 = DensityUtils.dp2px(getContext(), 100);
        dp2px_9 = DensityUtils.dp2px(getContext(), 9);
        dp2px_7 = DensityUtils.dp2px(getContext(), 7);
        minFontSize = DensityUtils.dp2px(getContext(), 8);
        maxFontSize = DensityUtils.dp2px(getContext(), 150);
        fontSpacing = dp2px_2;
        mPaint.setColor(whiteColor);
        textStorkeWidth = dp2px_1;
    }

    public int getEditTextState() {
        return editTextState;
    }

    @Override
    public void setEditTextState(int editTextState) {
        this.editTextState = editTextState;
        if (this.mCaptionstyleInfo != null) {
            this.mCaptionstyleInfo.setEditTextState(this.editTextState);
        }
        // The static style info on CaptionView is kept in step, so both copies report the same
        // alignment.
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setEditTextState(this.editTextState);
        }

        // This dereferences the style info without a null check, so setBaseStyleInfo must have run
        // first.
        NvsTimelineCaption nvsTimelineCaption = this.mCaptionstyleInfo.getmNvsTimelineCaption();
        if (nvsTimelineCaption != null) {
            nvsTimelineCaption.setTextAlignment(editTextState);
            this.mPostersMaterilControl.setTimeLineFlag(2);
        }
    }

    @Override
    public void setLiveWindow(LiveWindow liveWindow) {
        this.liveWindow = liveWindow;
    }


    /**
     * @param x
     * @param y
     * @描述: 平移
     */
    @Override
    public void transForm(float x, float y) {
        NvsTimelineCaption caption = this.mCaptionstyleInfo.getmNvsTimelineCaption();
        PointF pointF = caption.getCaptionTranslation();
        // The x offset is subtracted and the y offset added. A call with (10, 10) therefore moves
        // the translation by (-10, +10) in canonical units.
        pointF.x -= x;
        pointF.y += y;
        caption.setCaptionTranslation(pointF);
        this.mPostersMaterilControl.setTimeLineFlag(2);
    }


    /**
     * @描述: 缩放和旋转，接近0/90/180/270度时自动对齐
     */
    @Override
    public boolean onScaleAndRotate(float scaleFactor, PointF anchorPoint, float angle) {
        boolean isAlignAround = false;
        // Gestures arrive in view pixels, but the caption scales around a canonical-space point,
        // so the anchor is mapped first.
        PointF pivotPoint = liveWindow.mapViewToCanonical(anchorPoint);
        NvsTimelineCaption caption = this.mCaptionstyleInfo.getmNvsTimelineCaption();
        caption.scaleCaption(scaleFactor, pivotPoint);
        caption.rotateCaption(angle);
        // Corners are refreshed before the angle is measured, because getRealRotate reads
        // mListPointF.
        updateCaptionCoordinate(caption);
        //计算旋转角度
        float z = getTempZ(getRealRotate());
        // Each band rotates by the gap to the nearest right angle. For example, z=92 rotates by
        // -2, z=357 rotates by +3 to land on 0, and z=40 matches no band and stays as is.
        if (z <= 5) { //顶部上下浮动5度范围。
            caption.rotateCaption(-z);
            isAlignAround = true;
        } else if (z >= 85 && z <= 95) {// 右部
            caption.rotateCaption(90 - z);
            isAlignAround = true;
        } else if (z >= 175 && z <= 185) { //底部
            caption.rotateCaption(180 - z);
            isAlignAround = true;
        } else if (z >= 265 && z <= 275) {//左部
            caption.rotateCaption(270 - z);
            isAlignAround = true;
        } else if (z >= 355) {//顶部，考虑度数的极大值，优先自动回中，
            caption.rotateCaption(0 - z);
            isAlignAround = true;
        }
        // Corners are read again because a snap may have changed the rotation after the first
        // refresh.
        updateCaptionCoordinate(caption);
        this.mPostersMaterilControl.setTimeLineFlag(2);
        requestLayout();
        return isAlignAround;
    }

    //获取真实旋转角度
    private float getRealRotate() {
        PointF p1 = mListPointF.get(0);
        PointF p2 = mListPointF.get(1);
        PointF p3 = mListPointF.get(2);
        PointF p4 = mListPointF.get(3);
        // 取对角线中点（中心点）坐标
        PointF pc1 = new PointF();
        // Corners 0 and 2 are treated as opposite ends of a diagonal, so their midpoint is the box
        // centre.
        pc1.x = (mListPointF.get(0).x + mListPointF.get(2).x) / 2;
        pc1.y = (mListPointF.get(0).y + mListPointF.get(2).y) / 2;
        // 第四个点与中心点的角度
        double angle = -Math.toDegrees(Math.atan2((p4.y - pc1.y), (p4.x - pc1.x)));
        // This fixed angle comes from the two side lengths of the box. Subtracting it leaves only
        // the rotation of the box itself.
        double angle2 = Math.toDegrees(Math.atan2(distance4PointF(p1, p2), distance4PointF(p1, p4)));
        angle = angle - angle2;
        oldAngle = angle2;
        return (float) angle;
    }

    private double distance4PointF(PointF p1, PointF p2) {
        float disX = p2.x - p1.x;
        float disY = p2.y - p1.y;
        return Math.sqrt(disX * disX + disY * disY);//两点之间的距离
    }

    @Override
    public void onDrag(PointF startPoint, PointF endPoint) {
        PointF startPointF = liveWindow.mapViewToCanonical(startPoint);
        PointF endPointF = liveWindow.mapViewToCanonical(endPoint);
        // The drag delta is taken after both ends are mapped to canonical space, so it can go
        // straight to translateCaption.
        PointF pf = new PointF(endPointF.x - startPointF.x, endPointF.y - startPointF.y);
        NvsTimelineCaption nvsTimelineCaption = this.mCaptionstyleInfo.getmNvsTimelineCaption();
        if (nvsTimelineCaption != null) {
            nvsTimelineCaption.translateCaption(pf);
            updateCaptionCoordinate(nvsTimelineCaption);
            this.mPostersMaterilControl.setTimeLineFlag(2);
        }
        // Layout is requested even when no caption exists, which gives a plain re-measure.
        requestLayout();
    }


    public void updateCaptionCoordinate(NvsTimelineCaption nvsCaption) {
        if (nvsCaption != null) {
            List<PointF> pointFS = nvsCaption.getBoundingRectangleVertices();
            // Fewer than four vertices leaves the previous corners and box unchanged.
            if (pointFS != null && pointFS.size() >= 4) {
                List<PointF> list = new ArrayList<>();
                for (int i = 0; i < pointFS.size(); i++) {
                    PointF point = pointFS.get(i);
                    list.add(liveWindow.mapCanonicalToView(point));
                }
                mListPointF = list;
                // Both cached fields are replaced together so the list and the box always describe
                // the same corners.
                mRectFLocation = getRecf(mListPointF);
            }
        }
    }

    /**
     * Reads indices 0 and 2 as opposite corners. Width is x2-x0, so corners (100,50) and (300,130)
     * give left 100, top 50, right 300, bottom 130.
     */
    private RectF getRecf(List<PointF> mListPointF) {
        if (mListPointF == null || mListPointF.size() <= 0) {
            return null;
        }
        RectF rectF = new RectF();
        rectF.left = mListPointF.get(0).x;
        rectF.top = mListPointF.get(0).y;
        rectF.right = rectF.left + mListPointF.get(2).x - mListPointF.get(0).x;
        rectF.bottom = rectF.top + mListPointF.get(2).y - mListPointF.get(0).y;
        return rectF;
    }

    /**
     * @param text
     * @描述: 字幕内容
     */
    @Override
    public void setText(String text) {
        this.mCaptionstyleInfo.setText(text);
        NvsTimelineCaption nvsTimelineCaption = this.mCaptionstyleInfo.getmNvsTimelineCaption();
        if (nvsTimelineCaption != null) {
            nvsTimelineCaption.setText(text);
        }
        this.mPostersMaterilControl.setTimeLineFlag(2);
        requestLayout();
    }


    /**
     * Unlike updateCaptionCoordinate, this rebuilds the box straight from the caption and leaves
     * the cached fields alone. onMeasure uses it, so sizing always follows the current caption.
     */
    private RectF getRecf() {
        NvsTimelineCaption nvsTimelineCaption = this.mCaptionstyleInfo.getmNvsTimelineCaption();
        if (nvsTimelineCaption == null) {
            return null;
        }
        List<PointF> mListPointFOld = nvsTimelineCaption.getBoundingRectangleVertices();
        if (mListPointFOld == null || mListPointFOld.size() <= 0) {
            return null;
        }
        List<PointF> mListPointFNew = new ArrayList<>();
        RectF mRectF = new RectF();
        for (int i = 0; i < mListPointFOld.size(); i++) {
            PointF point = mListPointFOld.get(i);
            mListPointFNew.add(liveWindow.mapCanonicalToView(point));
        }
        mRectF.left = mListPointFNew.get(0).x;
        mRectF.top = mListPointFNew.get(0).y;
        mRectF.right = mRectF.left + mListPointFNew.get(2).x - mListPointFNew.get(0).x;
        mRectF.bottom = mRectF.top + mListPointFNew.get(2).y - mListPointFNew.get(0).y;
        return mRectF;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no caption or no vertices, normal measuring applies. Otherwise the view takes the
        // box size, so corners (100,50) and (300,130) measure to 200x80.
        rectF = getRecf();
        if (rectF == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int mLayoutWidth = (int) (rectF.right - rectF.left);
        int mLayoutHeight = (int) (rectF.bottom - rectF.top);
        setMeasuredDimension(mLayoutWidth, mLayoutHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setZoom(float totalZoom) { //设置字体大小
        NvsTimelineCaption nvsTimelineCaption = this.mCaptionstyleInfo.getmNvsTimelineCaption();
        //当前字体大小
        float fontSize = nvsTimelineCaption.getFontSize();
        fontSize *= totalZoom;

        if (fontSize < 54) {//最小
            fontSize = 54;
        }
        if (fontSize > 864) {//最大
            fontSize = 864;
        }
        //字幕大小
        nvsTimelineCaption.setFontSize(fontSize);
        this.mPostersMaterilControl.setTimeLineFlag(2);
        if (this.mCaptionstyleInfo != null) {
            this.mCaptionstyleInfo.setFontSize(fontSize);
        }
        if (CaptionView.mCaptionstyleInfo != null) {
            CaptionView.mCaptionstyleInfo.setFontSize(fontSize);
        }
        requestLayout();
    }

    @Override
    public void setCaptionSelect(boolean isCaptionSelect) {
        // The progress view gets the selection on every call, but a redraw happens only when the
        // flag actually changes.
        if (this.mFrameProgressView != null) {
            if (isCaptionSelect) {
                this.mFrameProgressView.setSelectCaptionInfo(this.mCaptionstyleInfo);
            } else {
                this.mFrameProgressView.setSelectCaptionInfo(null);
            }
        }
        if (this.isCaptionSelect != isCaptionSelect) {
            this.isCaptionSelect = isCaptionSelect;
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing selection on detach stops the progress view from keeping a caption whose view
        // is gone.
        isCaptionSelect = false;
        if (this.mFrameProgressView != null) {
            this.mFrameProgressView.setSelectCaptionInfo(null);
        }
    }

    public boolean isCaptionSelect() {
        return isCaptionSelect;
    }

    private CaptionstyleInfo mCaptionstyleInfo;

    @Override
    public void setBaseStyleInfo(BaseStyleInfo mBaseStyleInfo) {
        // The cast throws ClassCastException for any other BaseStyleInfo subtype.
        this.mCaptionstyleInfo = (CaptionstyleInfo) mBaseStyleInfo;
        // On the first bind the defaults from init stay and the info is marked. Later binds
        // restore the stored alignment, spacing and stroke settings into this view.
        if (this.mCaptionstyleInfo.isNoFrist()) {
            this.editTextState = this.mCaptionstyleInfo.getEditTextState();
            this.fontSpacing = this.mCaptionstyleInfo.getFontSpacing();
            this.isHaveStroke = this.mCaptionstyleInfo.isHaveStroke();
            this.storkeColor = this.mCaptionstyleInfo.getStorkeColor();
            this.textStorkeWidth = this.mCaptionstyleInfo.getTextStorkeWidth();
        } else {
            this.mCaptionstyleInfo.setNoFrist(true);
        }
    }

    @Override
    public BaseStyleInfo getBaseStyleInfo() {
        return this.mCaptionstyleInfo;
    }

    @Override
    public String getText() {
        return null;
    }

    //将角度归一化到0~360度
    private float getTempZ(float z) {
        // Adds or subtracts 360 until the value is in 0..360. For example, -30 becomes 330 and 725
        // becomes 5, while 360 itself is kept.
        while (!(z >= 0 && z <= 360)) {
            if (z < 0) {
                z += 360;
            } else {
                if (z > 360) {
                    z -= 360;
                }
            }
        }
        return z;
    }
}
