/*
 * Draws dashed borders around poster captions over a live video preview and turns touches into
 * caption edits, video clicks, drags and pinch zooms. setData walks the timeline's captions, pairs
 * each with a style record by text and translation, and stores each caption's on-screen box in
 * listRecf and mapRect. onDraw and the hit tests read those same collections. Tapping a boxed text
 * caption opens the keyboard through EditKeyWordControl, whose callback writes the new text back,
 * shifts the caption for alignment and rebuilds the data. setLiveWindow must be called before any
 * box is computed, since every mapping goes through it.
 */
package library.mv.com.flicker.postersvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.EditKeyWordControl;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.ui.LiveWindow;

/**
 * 功能描述: 虚线边框
 */
public class PosterCaptionBorderView extends View implements EditKeyWordControl.EditKeyWordCallBack {

    private Paint mPaint;
    private LiveWindow liveWindow;
    /**
     * On-screen boxes of captions that matched a style record; only these are drawn and
     * hit-tested.
     */
    private List<RectF> listRecf;
    private RectF boxRecf;
    private RectF lineRectf;
    /**
     * Dash and gap length; init sets both to 3 dp, and lineWidth is also shortened and then
     * restored while the last dash of a side is drawn.
     */
    private float dashWidth = 2f;
    private float lineWidth = 2f;
    private int borderColor;
    private EditKeyWordControl editKeyWordControl;
    private List<CaptionstyleInfo> captionstyleInfos;
    /**
     * Each timeline caption mapped to its matched style record, or to null when none matched, as
     * filled by setData.
     */
    private Map<NvsTimelineCaption, CaptionstyleInfo> map;
    /**
     * Every caption's on-screen box mapped to its caption, used to turn a hit in listRecf into a
     * caption.
     */
    private Map<RectF, NvsTimelineCaption> mapRect;
    /**
     * Caption last tapped for editing; the keyboard callback writes its text into this one.
     */
    private NvsTimelineCaption mNvsTimelineCaption;
    private PostersMaterilControl mPostersMaterilControl;
    private OnVideoClickListener mOnVideoClickListener;
    /**
     * Corner points of the video area in canonical coordinates, mapped to view coordinates on each
     * use.
     */
    private List<PointF> videoRecf;
    //按下的x和y的值
    private float downX;
    private float downY;
    //当前缩放模式
    private int mode;
    //两个手指 的 距离
    private float oldDist;
    //是否按在视频区域内
    private boolean isVideoDown;
    //移动、缩放回调
    private OnViewZoomListener mOnViewZoomListener;
    /**
     * Drag offset already reported to the zoom listener, so each move reports only the increment.
     */
    private float currentX;
    private float currentY;
    //距离相差几个像素都不移动
    private int touchSlop;
    // 是否在移动
    private boolean isMove;
    // 是否有两个手指或更多
    private boolean isMorePointer;
    /**
     * One dp in pixels, used as the border stroke width.
     */
    private int dp2px_1;


    public PosterCaptionBorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PosterCaptionBorderView(Context context) {
        this(context, null);
    }

    public PosterCaptionBorderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLiveWindow(LiveWindow liveWindow) {
        this.liveWindow = liveWindow;
    }

    /**
     * Applies typed text to the caption last tapped; empty text or a caption without a style
     * record is ignored, and a positive length limit cuts the text, e.g. limit 4 turns "abcdef"
     * into "abcd".
     */
    @Override
    public void onEditKeyWordCallBack(String text) {
        CaptionstyleInfo captionstyleInfo = map.get(mNvsTimelineCaption);
        if (TextUtils.isEmpty(text)) return;
        if (null == captionstyleInfo) return;
        if (captionstyleInfo.getLenghtSize() > 0) {
            if (text.length() > captionstyleInfo.getLenghtSize()) {
                text = text.substring(0, captionstyleInfo.getLenghtSize());
            }
        }
        captionstyleInfo.setText(text);
        // The caption's box before and after the text change; the difference of their left edges
        // tells how far the caption grew or shrank.
        RectF boundingRectangle1 = getRecf(mNvsTimelineCaption.getBoundingRectangleVertices());
        mNvsTimelineCaption.setText(text);
        RectF boundingRectangle2 = getRecf(mNvsTimelineCaption.getBoundingRectangleVertices());
        // Gravity 1 moves the caption by old left minus new left, gravity 2 by new left minus old
        // left, any other value by 0; e.g. a left edge going from 100 to 80 gives moveX 20 for
        // gravity 1.
        if (captionstyleInfo.getLayoutGravity() != 0) {
            float moveX = 0;
            switch (captionstyleInfo.getLayoutGravity()) {
                case 1:/*text右对齐*/
                    if (boundingRectangle1 == null) return;
                    moveX = boundingRectangle1.left - boundingRectangle2.left;
                    break;
                case 2:/*text左对齐*/
                    if (boundingRectangle1 == null) return;
                    moveX = boundingRectangle2.left - boundingRectangle1.left;
                    break;
            }
            // The record's own translation point is changed in place, so the record keeps the
            // shifted position that selectCaptionInfo later compares with the caption's
            // translation.
            PointF pointF = captionstyleInfo.getmCaptionTranslation();
            pointF.x = pointF.x + moveX;
            mNvsTimelineCaption.setCaptionTranslation(pointF);
        }
        // Without a material control nothing is flagged or rebuilt.
        if (null == mPostersMaterilControl) return;
        mPostersMaterilControl.setTimeLineFlag(0, 2);
        // setData is posted to the UI thread, which draws and handles touches from the same
        // collections that it rebuilds.
        post(new Runnable() {
            @Override
            public void run() {
                setData(captionstyleInfos);
            }
        });
    }

    /**
     * 添加键盘监听
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // editKeyWordControl is created in init, so it exists by the time the view is attached.
        editKeyWordControl.addOnSoftKeyBoardVisibleListener();
    }

    /**
     * 删除监听
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        editKeyWordControl.removeGlobalOnLayoutListener();
    }

    public void setVideoRecf(List<PointF> pointList) {
        this.videoRecf = pointList;
    }

    public void setOnVideoClickListener(OnVideoClickListener clickListener) {
        this.mOnVideoClickListener = clickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // mode counts pointers: 1 on the first down, +1 on each further pointer down, -1 on a
        // pointer up, and 0 after the last up or a cancel. A value of 2 or more means a pinch.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                isMove = false;
                currentX = 0;
                currentY = 0;
                downX = event.getX();
                downY = event.getY();
                // Returning true when the press lands on a boxed caption or inside the video area
                // claims the gesture, so the later moves and the up arrive here.
                NvsTimelineCaption captionInfo = getCaptionInfo(event.getX(), event.getY());
                if (captionInfo != null) return true;
                isVideoDown = downVideoRecf(event.getX(), event.getY());
                if (isVideoDown) return true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:/*多点触控*/
                //当出现两指及以上的时候，使其点击失效，不让其进行
                isMorePointer = true;
                // 两个手指 ，计算两个手指间的距离
                oldDist = spacing(event);
                mode += 1;
                break;

            case MotionEvent.ACTION_UP:/*一个手指抬起*/
                // A tap counts only when no second finger joined and no drag started during the
                // gesture.
                if (!isMorePointer && !isMove)
                    onFontClick(event);
                isMorePointer = false;
                isMove = false;
                mode = 0;
                break;

            case MotionEvent.ACTION_MOVE:/*移动*/
                // A pinch sends a zoom only after the finger distance changes by more than 1 px;
                // growth passes new/old, shrinking passes its negative, e.g. 200 to 180 px sends
                // -0.9.
                if (mode >= 2 && isVideoDown) {
                    float newDist = spacing(event);
                    if (newDist > oldDist + 1) {
                        // 缩放
                        zoom(newDist / oldDist);
                        oldDist = newDist;
                    }
                    if (newDist < oldDist - 1) {
                        // 缩放
                        zoom(-newDist / oldDist);
                        oldDist = newDist;
                    }
                } else if (isVideoDown && !isMorePointer) {
                    float y = event.getY();/*上下*/
                    float x = event.getX();/*左右*/
                    float dy = downY - y;
                    float dx = downX - x;
                    // While the finger stays within touchSlop of the down point and nothing has
                    // been reported yet, the move is ignored; once a drag has started, small
                    // offsets are still reported.
                    if ((Math.abs(dx) < touchSlop) && (Math.abs(dy) < touchSlop)) {
                        if ((currentX == 0) && (currentY == 0)) {
                            return super.onTouchEvent(event);
                        }
                    }
                    isMove = true;
                    if (mOnViewZoomListener != null) {
                        // dx and dy are down minus current, so moving right gives a negative dx;
                        // subtracting the last reported offset sends only the change, e.g. dx -10
                        // then -25 sends -10 then -15.
                        mOnViewZoomListener.transform(dx - currentX, dy - currentY);
                    }
                    currentX = dx;
                    currentY = dy;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mode -= 1;
                break;

            // Resets like an up but never counts as a tap.
            case MotionEvent.ACTION_CANCEL:
                isMorePointer = false;
                isMove = false;
                mode = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 两指捏大捏小
     *
     * @param scale 大小值
     */
    private void zoom(float scale) {
        if (mOnViewZoomListener != null) {
            mOnViewZoomListener.handleZoom(scale);
        }
    }

    public void setOnViewZoomListener(OnViewZoomListener listener) {
        this.mOnViewZoomListener = listener;
    }

    /**
     * 计算两个手指间的距离
     */
    private float spacing(MotionEvent event) {
        float x;
        float y;
        if (event.getPointerCount() > 1) {/*2根以上手指*/
            // 手指点击屏幕触发到事件后，可以得到多个点（即多指触控），利用getX和getY得到对应的坐标。
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        } else {
            return 0;
        }
        // e.g. pointers 30 px apart in x and 40 in y give 50.
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * Handles a finished tap: on a boxed caption with record type 0 it loads the text into the
     * keyboard, opening it if hidden, and remembers the caption for the edit callback; off every
     * caption, a tap inside the video area fires the video click listener.
     */
    private void onFontClick(MotionEvent event) {
        NvsTimelineCaption captionInfo = getCaptionInfo(event.getX(), event.getY());
        if (null == captionInfo) {
            boolean b = downVideoRecf(event.getX(), event.getY());
            if (b) {
                if (mOnVideoClickListener != null) mOnVideoClickListener.onVideoClick();
            }
            return;
        }
        CaptionstyleInfo captionstyleInfo = map.get(captionInfo);
        if (null == captionstyleInfo) return;
        if (captionstyleInfo.getType() == 0) {
            if (editKeyWordControl.isShowKey()) {
                editKeyWordControl.setText(captionstyleInfo.getText());
            } else {
                editKeyWordControl.showKeyboard(captionstyleInfo.getText());
            }
            mNvsTimelineCaption = captionInfo;
        }
    }

    /**
     * Returns the caption of the first box that strictly contains the point; a point on an edge
     * misses, and overlapping boxes resolve by list order, which is timeline caption order.
     */
    private NvsTimelineCaption getCaptionInfo(float x, float y) {
        RectF rect;
        for (int i = 0; i < listRecf.size(); i++) {
            rect = listRecf.get(i);
            if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
                return mapRect.get(rect);
            }
        }
        return null;
    }

    /**
     * True only when the point lies strictly inside the mapped video area; false when no area was
     * set.
     */
    private boolean downVideoRecf(float x, float y) {
        if (videoRecf != null) {
            RectF rectF = getRecf(videoRecf);
            if (x > rectF.left && x < rectF.right && y > rectF.top && y < rectF.bottom) {
                return true;
            }
        }
        return false;
    }

    public void setmPostersMaterilControl(PostersMaterilControl mPostersMaterilControl) {
        this.mPostersMaterilControl = mPostersMaterilControl;
    }

    /**
     * Stores the style list, then rebuilds every lookup from the timeline's captions in order;
     * with no material control or timeline the old lookups stay as they were.
     */
    public void setData(List<CaptionstyleInfo> captionstyleInfosList) {
        this.captionstyleInfos = captionstyleInfosList;
        if (mPostersMaterilControl == null) return;
        NvsTimeline timeline = mPostersMaterilControl.getM_timeline();
        if (timeline == null) return;
        map.clear();
        listRecf.clear();
        mapRect.clear();
        for (NvsTimelineCaption c = timeline.getFirstCaption(); c != null; c = timeline.getNextCaption(c)) {
            //获取相同
            CaptionstyleInfo captionstyleInfo = selectCaptionInfo(c);
            map.put(c, captionstyleInfo);
            RectF rect = getRecf(c.getBoundingRectangleVertices());
            // Captions without a matching record still enter map and mapRect, but with no box in
            // listRecf they are neither drawn nor tappable.
            if (captionstyleInfo != null) {/*边框数据*/
                listRecf.add(rect);
            }
            mapRect.put(rect, c);
        }
        //重绘
        postInvalidate();
    }

    /**
     * Maps the vertices to view coordinates and takes vertex 0 as left/top and vertex 2 as the far
     * corner, so it needs at least three vertices; null or empty input gives null. E.g. vertex 0
     * at (10,20) and vertex 2 at (110,70) give left 10, top 20, right 110, bottom 70.
     */
    private RectF getRecf(List<PointF> listPointF) {
        if (listPointF == null || listPointF.size() <= 0) return null;
        List<PointF> links = new ArrayList<>();
        RectF mRectF = new RectF();
        PointF pointf;
        for (int j = 0; j < listPointF.size(); j++) {
            pointf = listPointF.get(j);
            PointF point;
            point = liveWindow.mapCanonicalToView(pointf);
            links.add(point);
        }
        mRectF.left = links.get(0).x;
        mRectF.top = links.get(0).y;
        mRectF.right = mRectF.left + links.get(2).x - links.get(0).x;
        mRectF.bottom = links.get(2).y - links.get(0).y + mRectF.top;
        return mRectF;
    }

    /**
     * Finds the record with equal non-empty text and an exactly equal translation; the first
     * record with equal text and type 1 ends the search with null, so such captions never get a
     * border.
     */
    private CaptionstyleInfo selectCaptionInfo(NvsTimelineCaption nvsTimelineCaption) {
        if (null == captionstyleInfos) return null;
        String text = nvsTimelineCaption.getText();
        for (int i = 0; i < captionstyleInfos.size(); i++) {
            CaptionstyleInfo captionstyleInfo = captionstyleInfos.get(i);
            if (!TextUtils.isEmpty(text)) {
                if (text.equals(captionstyleInfo.getText())) {
                    PointF cpoPointF = captionstyleInfo.getmCaptionTranslation();
                    PointF tPointF = nvsTimelineCaption.getCaptionTranslation();
                    if (captionstyleInfo.getType() == 1)//时间logo过滤
                        return null;
                    if (cpoPointF.x == tPointF.x && cpoPointF.y == tPointF.y) {
                        return captionstyleInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sets up the stroke paint, the empty lookups, the keyboard control with this view as its
     * callback, and the system touch slop used for drags.
     */
    private void init() {
        borderColor = getResources().getColor(R.color.c_55C1FF);
        dp2px_1 = DensityUtils.dp2px(getContext(), 1);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(dp2px_1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(borderColor);
        lineRectf = new RectF();
        boxRecf = new RectF();
        map = new HashMap<>();
        mapRect = new HashMap<>();
        listRecf = new ArrayList<>();
        dashWidth = lineWidth = DensityUtils.dp2px(getContext(), 3);
        editKeyWordControl = new EditKeyWordControl(this);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 绘制水平的虚线
     */
    private void drawHorizontalLine(Canvas canvas, RectF recf) {
        //已绘制间隔
        float length = recf.left;
        canvas.save();
        float[] points = new float[]{
                0, 0,
                lineWidth, 0
        };
        canvas.translate(recf.left, recf.top);
        while (length <= recf.right) {
            // length marks the end of the current step; when it passes right, lineWidth drops by
            // the overshoot and the dash is drawn only if some length remains. E.g. left 0, right
            // 10, dash 3: steps end at 6 and 12, the second overshoots by 2, leaving 1, so both
            // are drawn.
            length = length + dashWidth + lineWidth;
            if (recf.right < length) {//最后一个position的位置，不能超过此size
                lineWidth = lineWidth - (length - recf.right);
            }
            if (lineWidth > 0) {
                canvas.drawLines(points, mPaint);
            }
            // Restores the full dash length so the next step and the next call start from it.
            lineWidth = dashWidth;
            canvas.translate(dashWidth + lineWidth, 0);
        }
        canvas.restore();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listRecf == null) {
            return;
        }
        for (int i = 0; i < listRecf.size(); i++) {
            RectF recf = listRecf.get(i);
            drawDottedRecF(canvas, listRecf.get(i));
        }
        // Only a debuggable build also outlines the video area with a solid rectangle.
        if (!MSUtils.isApkInDebug(getContext())) return;
        if (null != videoRecf) {
            RectF rectF = getRecf(videoRecf);
            canvas.drawRect(rectF, mPaint);
        }
    }

    /**
     * 绘制竖直的虚线
     */
    private void drawVerticalLine(Canvas canvas, RectF recf) {
        //已绘制间隔
        float length = recf.top;
        canvas.save();
        float[] points = new float[]{
                0, 0,
                0, lineWidth
        };
        canvas.translate(recf.left, recf.top);
        while (length <= recf.bottom) {
            length = length + dashWidth + lineWidth;
            if (recf.bottom < length) {//最后一个position的位置，不能超过此size
                lineWidth = lineWidth - (length - recf.bottom);
            }
            if (lineWidth > 0) {
                canvas.drawLines(points, mPaint);
            }
            lineWidth = dashWidth;
            canvas.translate(0, dashWidth + lineWidth);
        }
        canvas.restore();
    }

    /**
     * Draws the four sides as zero-width or zero-height rects, reusing lineRectf so no rect is
     * allocated per frame; a null box is skipped.
     */
    private void drawDottedRecF(Canvas canvas, RectF bgRectF) {
        if (bgRectF == null) return;
        //绘制竖向线 左上->左下
        lineRectf.left = bgRectF.left;
        lineRectf.top = bgRectF.top;
        lineRectf.right = bgRectF.left;
        lineRectf.bottom = bgRectF.bottom;
        drawVerticalLine(canvas, lineRectf);
        //绘制横向线 左上->右上
        lineRectf.left = bgRectF.left;
        lineRectf.top = bgRectF.top;
        lineRectf.right = bgRectF.right;
        lineRectf.bottom = bgRectF.top;
        drawHorizontalLine(canvas, lineRectf);
        //绘制竖向线 右上->右下
        lineRectf.left = bgRectF.right;
        lineRectf.top = bgRectF.top;
        lineRectf.right = bgRectF.right;
        lineRectf.bottom = bgRectF.bottom;
        drawVerticalLine(canvas, lineRectf);
        //绘制横向线 左下->右下
        lineRectf.left = bgRectF.left;
        lineRectf.top = bgRectF.bottom;
        lineRectf.right = bgRectF.right;
        lineRectf.bottom = bgRectF.bottom;
        drawHorizontalLine(canvas, lineRectf);
    }

    /**
     * Notified when a tap lands inside the video area but on no caption box.
     */
    public interface OnVideoClickListener {
        void onVideoClick();
    }

    /**
     * 移动、缩放回调
     */
    public interface OnViewZoomListener {
        /**
         * 移动
         */
        void transform(float x, float y);

        /**
         * 缩放
         */
        void handleZoom(float scale);
    }
}
