/*
 * Lets the user edit one timeline caption and shows a handle sized to it. Text, alignment, drags,
 * pinch scale and rotation, and font zoom are applied to the NvsTimelineCaption held by
 * mCaptionstyleInfo, and each of these marks the timeline with MSMaterilControl
 * setTimeLineFlag(2). After each geometry change, updateCaptionCoordinate maps the caption's
 * bounding vertices from canonical to view pixels through the LiveWindow. The results are kept in
 * mListPointF and mRectFLocation, and onMeasure sizes the view from them. setBaseStyleInfo and
 * setLiveWindow must run before the editing methods, which use both without null checks.
 */
package library.mv.com.mssdklibrary.ui;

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
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.widget.CaptionView;

/**
 * 打字模式下的UI显示
 */
public class EditCaptionView extends View implements EditCaptionLayout.ISetBaseStyleInfo {
    /**
     * Style record of the caption being edited; assigned only in setBaseStyleInfo. Several setters
     * mirror their values into it and into the static CaptionView.mCaptionstyleInfo.
     */
    private CaptionstyleInfo mCaptionstyleInfo;
    private Paint mPaint;
    private TextPaint strokePaint;
    /**
     * Passed directly to NvsTimelineCaption.setTextAlignment, so it holds an alignment value.
     */
    private int editTextState;
    private int whiteColor;
    private int storkeColor;
    /**
     * Pixel equivalents of the dp amount in each name, computed once in init with DensityUtils.
     */
    private int dp2px_1;
    private int dp2px_2;
    private int dp2px_25;
    private int dp2px_100;
    private int dp2px_40;
    private int dp2px_10;
    private int dp2px_9;
    private int dp2px_7;
    private int fontSpacing;
    private int fontColor;
    private int fontHeight;
    private boolean isCaptionSelect;
    private RectF rectF;
    /**
     * Box whose top-left is vertex 0 and whose width and height come from vertex 2, in view
     * pixels.
     */
    private RectF mRectFLocation;
    private FrameProgressView  mFrameProgressView;
    private boolean isHaveStroke;
    private float textStorkeWidth;
    private int minFontSize;
    private int maxFontSize;
    @Override
    public RectF getmRectFLocation() {
        return mRectFLocation;
    }
    @Override
    public void setmRectFLocation(RectF mRectFLocation) {
        this.mRectFLocation = mRectFLocation;
        if (mCaptionstyleInfo != null){
            mCaptionstyleInfo.setmRectFLocation(mRectFLocation);
        }
    }
    /**
     * Caption bounding vertices in view pixels, in the order the caption returns them;
     * getRealRotate reads indices 0 to 3.
     */
    private List<PointF> mListPointF;
    @Override
    public void setLastPoints(List<PointF> mListPointF) {
        this.mListPointF = mListPointF;
    }
    @Override
    public List<PointF> getLastPoints() {
        return mListPointF;
    }
    public EditCaptionView(Context context) {
        this(context,null);
    }

    @Override
    public void setFrameProgressView(FrameProgressView frameProgressView) {
        mFrameProgressView = frameProgressView;
    }

    public EditCaptionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EditCaptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets defaults: white paint and font colour, black stroke, 2 dp spacing, 1 dp stroke width.
     * setBaseStyleInfo replaces some of them when the style record was bound before.
     */
    private void init() {

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        strokePaint = new TextPaint();
        whiteColor = getResources().getColor(R.color.white);
        storkeColor = getResources().getColor(android.R.color.black);
        fontColor = whiteColor;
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
        // The state goes to the local field, the bound record, the static CaptionView record and
        // the caption's alignment, in that order.
        this.editTextState = editTextState;
        if (mCaptionstyleInfo != null) {
            mCaptionstyleInfo.setEditTextState(editTextState);
        }
        if (CaptionView.mCaptionstyleInfo != null){
            CaptionView.mCaptionstyleInfo.setEditTextState(editTextState);
        }
        // mCaptionstyleInfo must be non-null here even though the check above tolerates null.
        NvsTimelineCaption nvsTimelineCaption = mCaptionstyleInfo.getmNvsTimelineCaption();
        if (nvsTimelineCaption != null) {
            nvsTimelineCaption.setTextAlignment(editTextState);
            MSMaterilControl.getInstance().setTimeLineFlag(2);
        }
    }
    private LiveWindow liveWindow;
    @Override
    public void setLiveWindow(LiveWindow liveWindow) {
        this.liveWindow = liveWindow;
    }
        @Override
    public void transForm(float distanceX, float distanceY) {
        NvsTimelineCaption nvsTimelineCaption = mCaptionstyleInfo.getmNvsTimelineCaption();
        PointF captionTranslation = nvsTimelineCaption.getCaptionTranslation();
        captionTranslation.x -= distanceX;
        captionTranslation.y += distanceY;
        nvsTimelineCaption.setCaptionTranslation(captionTranslation);
        MSMaterilControl.getInstance().setTimeLineFlag(2);
    }

    @Override
    public boolean onScaleAndRotate(float scaleFactor, PointF pointF, float rotationDelta) {
        NvsTimelineCaption nvsTimelineCaption = mCaptionstyleInfo.getmNvsTimelineCaption();
        nvsTimelineCaption.scaleCaption(scaleFactor,liveWindow.mapViewToCanonical(pointF));
        // Only the X scale is tested, and both axes are set to the same bound. So 0.3 becomes 0.5
        // and 9 becomes 8 on both axes.
        if (nvsTimelineCaption.getScaleX() < 0.5){
            nvsTimelineCaption.setScaleX(0.5f);
            nvsTimelineCaption.setScaleY(0.5f);
        }
        if (nvsTimelineCaption.getScaleX() > 8){
            nvsTimelineCaption.setScaleX(8);
            nvsTimelineCaption.setScaleY(8);
        }
        nvsTimelineCaption.rotateCaption(rotationDelta);
        // The vertices must be refreshed before getRealRotate, which reads mListPointF.
        updateCaptionCoordinate(nvsTimelineCaption);

        // snap the rotation to the nearest right angle when within 5 degrees
        float tempZ = getTempZ(getRealRotate());
        // Worked examples: an angle of 88 rotates by +2 to reach 90, and 357 rotates by -357,
        // which is +3 modulo 360, to reach 0.
        boolean bl = false;
        if (tempZ <= 5){
            nvsTimelineCaption.rotateCaption(-tempZ);
            bl=true;
        }else if (tempZ >= 85&& tempZ <= 95){
            nvsTimelineCaption.rotateCaption(90-tempZ);
            bl=true;
        }else if (tempZ >= 175&& tempZ <= 185){
            nvsTimelineCaption.rotateCaption(180-tempZ);
            bl=true;
        }else if (tempZ >= 265&& tempZ <= 275){
            nvsTimelineCaption.rotateCaption(270-tempZ);
            bl=true;
        }else if (tempZ >= 355){
            nvsTimelineCaption.rotateCaption(0-tempZ);
            bl=true;
        }
        // Refreshed again so the cached vertices and box reflect the snapped rotation.
        updateCaptionCoordinate(nvsTimelineCaption);
        MSMaterilControl.getInstance().setTimeLineFlag(2);
        requestLayout();
        if (CaptionView.mCaptionstyleInfo != null){
            CaptionView.mCaptionstyleInfo.setScale(nvsTimelineCaption.getScaleX());
        }
        if (EditCaptionLayout.paramsProgressView != null){
            //1%--54  100%--864;108 (((108 * f) - 54)/(864-54))*100
            float v = (108 * nvsTimelineCaption.getScaleX() - 54)/810*100;
            if (v>100){
                v = 100;
            }
            if (v<0){
                v=0;
            }
            EditCaptionLayout.paramsProgressView.setCurrentValue(v);
        }
        // The local record gets the final clamped scale after the static CaptionView record.
        mCaptionstyleInfo.setScale(nvsTimelineCaption.getScaleX());
        return bl;
    }
    /**
     * Holds the diagonal angle computed by the last getRealRotate call.
     */
    private double oldAngle = 0;
    /**
     * Rotation in degrees from the view-space vertices. degrees3 is the angle from the centre
     * (midpoint of vertices 0 and 2) to vertex 3, negated because view y grows downward. degrees
     * is the diagonal's angle inside the rectangle, atan2(|v0v1|, |v0v3|). Example: sides 4 and 3
     * give degrees ≈ 36.87, and a vertex 3 at centre + (2, -1.5) gives degrees3 ≈ 36.87, so the
     * result is 0.
     */
    private float getRealRotate() {
        PointF pointF00 = mListPointF.get(0);
        PointF pointF01 = mListPointF.get(1);
        PointF pointF02 = mListPointF.get(2);
        PointF pointF03 = mListPointF.get(3);

        PointF pointCenter = new PointF();
        pointCenter.x = (mListPointF.get(0).x+mListPointF.get(2).x)/2;
        pointCenter.y = (mListPointF.get(0).y+mListPointF.get(2).y)/2;
        double degrees3 = -Math.toDegrees(Math.atan2(pointF03.y - pointCenter.y, pointF03.x - pointCenter.x));
        double degrees = Math.toDegrees(Math.atan2(distance4PointF(pointF00,pointF01), distance4PointF(pointF00,pointF03)));
        oldAngle = degrees;
        return (float) (degrees3 - degrees);
    }

    /**
     * Euclidean distance between two points.
     */
    private double distance4PointF(PointF pointF0, PointF pointF01) {
        float x = (pointF01.x - pointF0.x);
        float y = (pointF01.y - pointF0.y);
        return Math.sqrt(x * x + y * y);
    }

    @Override
    public void onDrag(PointF curPoint, PointF oldPoint) {
        PointF curP =  liveWindow.mapViewToCanonical(curPoint);
        PointF oldP = liveWindow.mapViewToCanonical(oldPoint);
        PointF points = new PointF();
        points.x = oldP.x - curP.x;
        points.y = oldP.y - curP.y;
        NvsTimelineCaption nvsTimelineCaption = mCaptionstyleInfo.getmNvsTimelineCaption();
        if (nvsTimelineCaption != null){
            nvsTimelineCaption.translateCaption(points);
            updateCaptionCoordinate(nvsTimelineCaption);
            MSMaterilControl.getInstance().setTimeLineFlag(2);
        }
        requestLayout();
    }

    @Override
    public void updateCaptionCoordinate(NvsTimelineCaption nvsTimelineCaption) {
        if (nvsTimelineCaption == null){
            return;
        }
        List<PointF> boundingRectangleVertices = nvsTimelineCaption.getBoundingRectangleVertices();
        if (boundingRectangleVertices != null && boundingRectangleVertices.size() >= 4){
            List<PointF> points = new ArrayList<>();
            for (int i = 0; i < boundingRectangleVertices.size(); i++) {
                PointF pointF = boundingRectangleVertices.get(i);
                points.add(liveWindow.mapCanonicalToView(pointF));
            }
            mListPointF = points;
            mRectFLocation = getRecf(mListPointF);
        }
    }

    /**
     * Spans only from vertex 0 to vertex 2, ignoring 1 and 3, and reads index 2, so at least three
     * points are needed. Example: v0=(10,20) and v2=(110,70) give RectF(10,20,110,70).
     */
    private RectF getRecf(List<PointF> pointFS) {
        if (pointFS == null || pointFS.size()<=0)
            return null;
        RectF tempRectF = new RectF();
        tempRectF.left = pointFS.get(0).x;
        tempRectF.top = pointFS.get(0).y;
        tempRectF.right = tempRectF.left +pointFS.get(2).x - pointFS.get(0).x ;
        tempRectF.bottom = pointFS.get(2).y - pointFS.get(0).y + tempRectF.top;
        return tempRectF;
    }

    @Override
    public void setText(String s) {
        mCaptionstyleInfo.setText(s);
        NvsTimelineCaption nvsTimelineCaption = mCaptionstyleInfo.getmNvsTimelineCaption();
        if (nvsTimelineCaption != null) {
            nvsTimelineCaption.setText(s);
        }
        MSMaterilControl.getInstance().setTimeLineFlag(2);
        requestLayout();
    }

    @Override
    public String getText() {
        return null;
    }
    /**
     * Rebuilds the box from fresh caption vertices without touching mListPointF. onMeasure relies
     * on it and returns null when there is no caption or no vertices.
     */
    private RectF getRecf() {
        NvsTimelineCaption nvsTimelineCaption = mCaptionstyleInfo.getmNvsTimelineCaption();
        if (nvsTimelineCaption == null){
            return null;
        }
        List<PointF> boundingRectangleVertices = nvsTimelineCaption.getBoundingRectangleVertices();
        if (boundingRectangleVertices != null && boundingRectangleVertices.size() > 0){
            List<PointF> pointFS = new ArrayList<>();
            RectF tempRectF = new RectF();
            for (int i = 0; i < boundingRectangleVertices.size(); i++) {
                PointF pointF = boundingRectangleVertices.get(i);
                pointFS.add(liveWindow.mapCanonicalToView(pointF));
            }
            tempRectF.left = pointFS.get(0).x;
            tempRectF.top = pointFS.get(0).y;
            tempRectF.right = tempRectF.left +pointFS.get(2).x - pointFS.get(0).x ;
            tempRectF.bottom = pointFS.get(2).y - pointFS.get(0).y + tempRectF.top;
            return tempRectF;
        }
        return null;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured size is the extent between vertices 0 and 2 in view pixels; the parent's
        // measure specs are used only while there is no timeline caption.
        rectF = getRecf();
        if (rectF == null){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width and height casts truncate, so a 100.7-pixel span measures 100.
        setMeasuredDimension((int) (rectF.right - rectF.left), (int) (rectF.bottom - rectF.top));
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
    public void setZoom(float y) {
        NvsTimelineCaption nvsTimelineCaption = mCaptionstyleInfo.getmNvsTimelineCaption();
        float f = nvsTimelineCaption.getFontSize() * (y);
        if (f<54){
            f=54;
        }
        if (f>864){
            f = 864;
        }
        // The clamped size goes to the caption, then to the bound and static style records.
        nvsTimelineCaption.setFontSize(f);
        MSMaterilControl.getInstance().setTimeLineFlag(2);
        if (mCaptionstyleInfo != null){
            mCaptionstyleInfo.setFontSize(f);
        }
        if (CaptionView.mCaptionstyleInfo != null){
            CaptionView.mCaptionstyleInfo.setFontSize(f);
        }

        requestLayout();
    }

    @Override
    public void setCaptionSelect(boolean isSelect) {
        if(mFrameProgressView != null){
            if (isSelect){
                mFrameProgressView.setSelectCaptionInfo(this.mCaptionstyleInfo);
            }else {
                mFrameProgressView.setSelectCaptionInfo(null);
            }
        }
        if (isCaptionSelect == isSelect){
            return;
        }
        isCaptionSelect = isSelect;
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isCaptionSelect = false;
        mFrameProgressView.setSelectCaptionInfo(null);
    }

    public boolean isCaptionSelect(){
        return isCaptionSelect;
    }
    @Override
    public void setBaseStyleInfo(BaseStyleInfo baseStyleInfo) {
        mCaptionstyleInfo = (CaptionstyleInfo) baseStyleInfo;
        if (mCaptionstyleInfo.isNoFrist()){
            editTextState = mCaptionstyleInfo.getEditTextState();
            fontSpacing = mCaptionstyleInfo.getFontSpacing();
            isHaveStroke = mCaptionstyleInfo.isHaveStroke();
            storkeColor = mCaptionstyleInfo.getStorkeColor();
            textStorkeWidth = mCaptionstyleInfo.getTextStorkeWidth();
        }else{
            mCaptionstyleInfo.setNoFrist(true);
        }
    }
    @Override
    public BaseStyleInfo getBaseStyleInfo() {
        return mCaptionstyleInfo;
    }

    // normalizes an angle into the range [0, 360]
    private float getTempZ(float tempZf) {
        // Adds or subtracts 360 until the value lies in 0 to 360 inclusive: -30 becomes 330, and
        // 725 becomes 365 and then 5. Both ends are accepted, which is why the snap checks both ≤5
        // and ≥355.
        for (; !(tempZf >= 0.0f && tempZf <= 360); ) {
            if (tempZf < 0.0f) {
                tempZf = 360 + tempZf;
            } else if (tempZf > 360.0f) {
                tempZf = tempZf - 360;
            }

        }
        return tempZf;
    }
}
