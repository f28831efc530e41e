/*
 * A ViewGroup laid over the video preview that holds one child view per caption, places each child
 * from its timeline caption's bounding vertices, and draws a frame with zoom/rotate, delete and
 * alignment icons around the selected caption. A touch goes through dispatchTouchEvent, which
 * stops the parent from intercepting. onTouchEvent then sorts the down point into a state code
 * with getState. MOVE drags, scales or rotates the selected child, and UP opens the keyboard,
 * deletes the caption or cycles its alignment. Typed text comes back through
 * onEditKeyWordCallBack, which either creates a new caption or retexts the selected one.
 * setmMSMaterilControl must be called before the first draw, and setLiveWindow before the first
 * layout of a caption child.
 */
package library.mv.com.mssdklibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.EditKeyWordControl;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.FontLocation;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.widget.CaptionLayout;
import library.mv.com.mssdklibrary.widget.CaptionView;

/**
 * Description：管理字幕的类
 */
public class EditCaptionLayout extends ViewGroup implements EditKeyWordControl.EditKeyWordCallBack {
    /**
     * Receives add and remove calls for caption style infos; every use is guarded against null.
     */
    private FrameProgressView mFrameProgressView;   //进度轴
    /**
     * Code from getState at ACTION_DOWN, read by MOVE and UP: 0 none, 1 inside the selected frame,
     * 2 delete icon, 3 zoom/rotate icon, 4 near the bottom-left corner, 5 near the top-left corner
     * (alignment), 6 another caption was just selected.
     */
    private int state;//操作的状态值
    /**
     * When true, a tap inside the frame does not toggle the keyboard, state 4 is never returned,
     * and selecting another caption notifies onChangeCaptionStyle.
     */
    private boolean isShowCaptionStyle;
    /**
     * Used only for the isPlay check in draw; every other timeline call goes through
     * MSMaterilControl.getInstance().
     */
    private MSMaterilControl mMSMaterilControl;     //timeline集合工具类

    private Matrix mMatrix;
    private Bitmap edit_delete_bm, edit_zoom_bm;
    private Bitmap edit_text_left_bm, edit_text_center_bm, edit_text_right_bm;
    /**
     * Indexed by editTextState: 0 left, 1 center, 2 right.
     */
    private Bitmap[] alignImgArray;
    private Paint paint;
    /**
     * Rewritten by each draw as the box of the alignment icon around vertex 0.
     */
    private RectF alignRectF;
    private Path rectPath;
    /**
     * Unit length for new caption timing: a new caption spans up to 4 * len and must be at least
     * len long.
     */
    private final long len = (long) 1000000;

    /**
     * Redraws so the handles follow the new panel state on the next frame.
     */
    public void setShowCaptionStyle(boolean showCaptionStyle) {
        isShowCaptionStyle = showCaptionStyle;
        postInvalidate();
    }

    /**
     * Only detaches the child. Its map entry and its timeline caption stay, so
     * addCaption(BaseStyleInfo) can attach the same view again later.
     */
    public void removeCaption(BaseStyleInfo captionstyleInfo) {

        View view = (View) map.get(captionstyleInfo);
        if (view == null) {
            return;
        }
        // The Boolean tag marks whether the view is attached; null or false means there is nothing
        // to remove.
        Boolean isAdd = (Boolean) view.getTag();
        if (isAdd == null || !isAdd) {
            return;
        }
        view.setTag(false);
        // Clears the selection so draw does not frame a view that is no longer a child.
        if (view == selectView) {
            selectView = null;
        }
        removeView(view);
        postInvalidate();

    }

    /**
     * Told to refresh its font size whenever zoomRectF changes the selected caption's zoom.
     */
    public void setICaptionFontSize(CaptionLayout ICaptionFontSize) {
        this.ICaptionFontSize = ICaptionFontSize;
    }

    /**
     * Maps timeline vertices to view pixels in getListPointFNew and is handed to each caption
     * child.
     */
    public void setLiveWindow(LiveWindow liveWindow) {
        this.liveWindow = liveWindow;
    }




    /**
     * Callbacks to the caption style panel: onChangeCaptionStyle fires when a different caption is
     * tapped while the panel is shown, and hideCaptionStyle fires when the selected caption is
     * deleted.
     */
    public interface ICaptionStyleListener {
        void onCaptionStyle(BaseStyleInfo captionstyleInfo);

        void onChangeCaptionStyle(BaseStyleInfo captionstyleInfo);

        void hideCaptionStyle();
    }

    private ICaptionStyleListener mICaptionStyleListener;

    public void setICaptionStyleListener(ICaptionStyleListener iCaptionStyleListener) {
        mICaptionStyleListener = iCaptionStyleListener;
    }

    /**
     * Both shorter constructors chain here so that init runs exactly once.
     */
    public EditCaptionLayout(Context context) {
        this(context, null);
    }

    public EditCaptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditCaptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Icon and hit-area sizes in pixels; dp2px_78 holds 78 as-is and is not converted by
     * DensityUtils.
     */
    private int dp2px_15;
    private int dp2px_19;
    private int dp2px_9_5;
    private int dp2px_78;

    private void init() {
        // A ViewGroup that keeps its will-not-draw flag can have its draw(Canvas) skipped by the
        // framework, and then the frame and icons drawn in the override below would never show.
        setWillNotDraw(false);
        editKeyWordControl = new EditKeyWordControl(this);
        mMatrix = new Matrix();
        //画布的时候使用
        rectPath = new Path();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4f);
        paint.setStyle(Paint.Style.STROKE);
        alignRectF = new RectF();
        //资源文件
        edit_delete_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_delete);
        edit_zoom_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_zoom);
        edit_text_center_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_text_center);
        edit_text_left_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_text_left);
        edit_text_right_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_text_right);
        alignImgArray = new Bitmap[]{edit_text_left_bm, edit_text_center_bm, edit_text_right_bm};

        //图片的高度
        dp2px_19 = DensityUtils.dp2px(getContext(), 19);
        dp2px_9_5 = DensityUtils.dp2px(getContext(), 9.5f);
        dp2px_78 = 78;
        //判断是否在编辑文本的点击距离
        dp2px_15 = DensityUtils.dp2px(getContext(), 15);

        // Smallest finger travel in pixels before a tap in the frame counts as a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        map = new HashMap<>();
    }

    /**
     * Hit boxes of the zoom/rotate and delete icons, written in draw and read by getState; they
     * stay empty until the first draw with a selection.
     */
    private RectF rotationRectF = new RectF(), deleteRectF = new RectF(); //初始化一次即可
    private int touchSlop;

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    /**
     * Each child is measured with this layout's own specs; onLayout then positions it by caption
     * geometry, not by these sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            childAt.measure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * For each caption child, reads the timeline caption's vertices, maps them to view pixels and
     * places the child at the box from vertex 0 to vertex 2. The mapped points are stored as the
     * child's lastPoints, which draw and every hit test use.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof ISetBaseStyleInfo) {
                ISetBaseStyleInfo editCaptionView = (ISetBaseStyleInfo) childAt;
                BaseStyleInfo captionstyleInfo = editCaptionView.getBaseStyleInfo();
                if (captionstyleInfo instanceof CaptionstyleInfo) {
                    CaptionstyleInfo captionstyleInfo1 = (CaptionstyleInfo) captionstyleInfo;
                    List<PointF> boundingRectangleVertices = captionstyleInfo1.getmNvsTimelineCaption().getBoundingRectangleVertices();
                    List<PointF> listPointFNew = getListPointFNew(boundingRectangleVertices);
                    RectF recf = getRecf(listPointFNew);
                    childAt.layout((int) recf.left, (int) recf.top, (int) recf.right, (int) recf.bottom);
                    captionstyleInfo1.setmRectFLocation(recf);
                    editCaptionView.setmRectFLocation(recf);
                    editCaptionView.setLastPoints(listPointFNew);
                }
            }

        }
    }

    /**
     * Treats vertex 0 as the top-left and vertex 2 as the opposite corner. Example: p0 (100, 50)
     * and p2 (300, 120) give left 100, top 50, right 300, bottom 120. A null or empty list returns
     * null, and a non-empty list needs at least three points.
     */
    private RectF getRecf(List<PointF> pointList) {
        //RectF(float left, float top, float right, float bottom)
        if (pointList != null && pointList.size() > 0) {
            RectF rectF = new RectF();
            rectF.left = pointList.get(0).x;
            rectF.top = pointList.get(0).y;
            rectF.right = rectF.left + (pointList.get(2).x - pointList.get(0).x);
            rectF.bottom = rectF.top + (pointList.get(2).y - pointList.get(0).y);
            return rectF;
        }
        return null;
    }

    /**
     * Returns a new list with each canonical timeline vertex mapped into this view's pixel space
     * by liveWindow, kept in the same order; a null or empty input returns null.
     */
    private List<PointF> getListPointFNew(List<PointF> pointList) {
        if (pointList != null && pointList.size() > 0) {
            List<PointF> pointFList = new ArrayList<>();
            RectF rectF = new RectF();

            for (int i = 0; i < pointList.size(); i++) {
                PointF pointF = pointList.get(i);
                PointF pointF1 = liveWindow.mapCanonicalToView(pointF);
                pointFList.add(pointF1);
            }
            return pointFList;
        }
        return null;
    }


    /**
     * Snaps the selected caption to an edge or the center of the video frame by passing an offset
     * to translateCaption. The offset is worked out in timeline coordinates, where the frame spans
     * -width/2..width/2 in x and -height/2..height/2 in y. Cases 1, 2 and 3 align left, right and
     * horizontal center; cases 4, 5 and 6 align the larger y, the smaller y and the vertical
     * center. Any other value passes the caption's current translation.
     */
    public void selectLoc(FontLocation selectPoint) {

        if (selectView == null) {
            return;
        }
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        CaptionstyleInfo captionstyleInfo = (CaptionstyleInfo) selectView.getBaseStyleInfo();
        PointF captionTranslation = captionstyleInfo.getmNvsTimelineCaption().getCaptionTranslation();
        List<PointF> boundingRectangleVertices = captionstyleInfo.getmNvsTimelineCaption().getBoundingRectangleVertices();
        // Every case below reads index 3 after sorting, so fewer than four vertices would fail.
        if (boundingRectangleVertices == null || boundingRectangleVertices.size() < 4) {
            return;
        }

        float abs = Math.abs(boundingRectangleVertices.get(3).x - boundingRectangleVertices.get(0).x); //字幕的长度
        float abs1 = Math.abs(boundingRectangleVertices.get(1).y - boundingRectangleVertices.get(0).y);   //字幕的高度
        switch (selectPoint.locaton) {
            case 1:
                // Example with width 1280 and sorted x from -100 to 300: v = -(640 - 100) = -540,
                // which moves the smallest x to -640, the left edge.
                Collections.sort(boundingRectangleVertices, new PointXComparator());
                float v = (MSMaterilControl.getInstance().getM_timeline().getVideoRes().imageWidth / 2) + boundingRectangleVertices.get(0).x;
                v = -v;
                captionTranslation = new PointF(v, 0);
                break;
            case 2:
                Collections.sort(boundingRectangleVertices, new PointXComparator());
                // Moves the largest x onto +width/2; with width 1280 and largest x 300, the offset
                // is 340.
                float xOff = MSMaterilControl.getInstance().getM_timeline().getVideoRes().imageWidth / 2 - boundingRectangleVertices.get(3).x;
                captionTranslation = new PointF(xOff, 0);
                break;
            case 3:
                Collections.sort(boundingRectangleVertices, new PointXComparator());
                // Negates the box's center x so that center lands on 0.
                float abs3 = boundingRectangleVertices.get(3).x - boundingRectangleVertices.get(0).x;
                float v2 = boundingRectangleVertices.get(0).x + abs3/2.0f;
                v2 =   -v2  ;
                captionTranslation = new PointF(v2, 0);
                break;
            case 4:
                Collections.sort(boundingRectangleVertices, new PointYComparator());
                // Works out to height/2 minus the largest y, so the largest y lands on +height/2.
                float abs5 = boundingRectangleVertices.get(3).y - boundingRectangleVertices.get(0).y;
                float yOff = MSMaterilControl.getInstance().getM_timeline().getVideoRes().imageHeight / 2 - boundingRectangleVertices.get(0).y;
                yOff -= abs5;
                captionTranslation = new PointF(0, yOff);
                break;
            case 5:
                Collections.sort(boundingRectangleVertices, new PointYComparator());
                float abs4 = boundingRectangleVertices.get(3).y - boundingRectangleVertices.get(0).y;
                // Works out to -height/2 minus the smallest y, so the smallest y lands on
                // -height/2.
                float y = MSMaterilControl.getInstance().getM_timeline().getVideoRes().imageHeight / 2 + boundingRectangleVertices.get(3).y;
                y = -y + abs4;
                captionTranslation = new PointF(0, y);
                break;
            case 6:
                Collections.sort(boundingRectangleVertices, new PointYComparator());
                float abs2 = boundingRectangleVertices.get(3).y - boundingRectangleVertices.get(0).y;
                // Negates the box's center y so that center lands on 0.
                float middleTop = boundingRectangleVertices.get(0).y + abs2/2.0f;
                middleTop= -middleTop;
                captionTranslation = new PointF(0, middleTop);
                break;
            default:
                break;
        }
        // Applies the offset, marks the timeline with flag 2 as the other edits here do, then
        // requests layout so onLayout re-reads the moved vertices.
        captionstyleInfo.getmNvsTimelineCaption().translateCaption(captionTranslation);
        MSMaterilControl.getInstance().setTimeLineFlag(2);
        ((View) selectView).requestLayout();
        requestLayout();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * The caption child that gets the frame and icons; null when nothing is selected.
     */
    private ISetBaseStyleInfo selectView;

    public ISetBaseStyleInfo getSelectView() {
        return selectView;
    }

    /**
     * Draws the children first, then the selection overlay on top of them. The overlay is skipped,
     * and every child deselected, while playing or when there are several children and none is
     * selected. Every child is cast to EditCaptionView in that loop.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int childCount = getChildCount();

        if (mMSMaterilControl.isPlay() || !(childCount == 1 || selectView != null)) {

            for (int i = 0; i < getChildCount(); i++) {
                EditCaptionView childAt = (EditCaptionView) getChildAt(i);
                if (childAt.isCaptionSelect()) {
                    childAt.setCaptionSelect(false);
                }
            }

            return;
        }
        // With exactly one child and no selection, that child is selected automatically.
        if (selectView == null) {
            selectView = (ISetBaseStyleInfo) getChildAt(0);
        }
        selectView.setCaptionSelect(true);
        List<PointF> lastPoints = selectView.getLastPoints();
        // lastPoints is filled by onLayout, so nothing is drawn before the first layout.
        if (lastPoints == null || lastPoints.size() < 4) {
            return;
        }

        //画四条线的
        rectPath.reset();
        rectPath.moveTo(lastPoints.get(0).x, lastPoints.get(0).y);
        rectPath.lineTo(lastPoints.get(1).x, lastPoints.get(1).y);
        rectPath.lineTo(lastPoints.get(2).x, lastPoints.get(2).y);
        rectPath.lineTo(lastPoints.get(3).x, lastPoints.get(3).y);
        rectPath.close();

        // Blue while a scale/rotate gesture is running and edge A-B is axis-aligned, which shows
        // the caption is straight; otherwise white.
        if (isScaleRotate && isHorizontalOrVertical(lastPoints)) {
            paint.setColor(Color.BLUE);
        } else {
            paint.setColor(Color.WHITE);
        }

        canvas.drawPath(rectPath, paint);
        paint.setColor(Color.WHITE);
        //draw boom旋转和缩放按钮
        canvas.drawBitmap(
                edit_zoom_bm,       //bitmap
                lastPoints.get(2).x - edit_zoom_bm.getHeight() / 2,
                lastPoints.get(2).y - edit_zoom_bm.getWidth() / 2,
                paint);

        rotationRectF.set(lastPoints.get(2).x - edit_zoom_bm.getWidth() / 2,       //left
                lastPoints.get(2).y - edit_zoom_bm.getHeight() / 2,  //top
                lastPoints.get(2).x + edit_zoom_bm.getWidth() / 2,    //right
                lastPoints.get(2).y + edit_zoom_bm.getHeight() / 2     //bottom
        );


        // The delete icon sits on vertex 3, and deleteRectF records its box.
        canvas.drawBitmap(
                edit_delete_bm,       //bitmap
                lastPoints.get(3).x - edit_delete_bm.getWidth() / 2,
                lastPoints.get(3).y - edit_delete_bm.getHeight() / 2,
                paint);

        deleteRectF.set(lastPoints.get(3).x - edit_delete_bm.getWidth() / 2,       //left
                lastPoints.get(3).y - edit_delete_bm.getHeight() / 2,  //top
                lastPoints.get(3).x + edit_delete_bm.getWidth() / 2,    //right
                lastPoints.get(3).y + edit_delete_bm.getHeight() / 2 );    //bottom

        RectF rectFLocation = selectView.getmRectFLocation();

        BaseStyleInfo captionstyleInfo = selectView.getBaseStyleInfo();
        // The alignment icon is drawn only for EditCaptionView. Its index comes from the caption
        // info and is kept in editTextState so that the UP handler cycles from the value shown;
        // the index must stay within 0..2.
        if (selectView instanceof EditCaptionView) {
            editTextState = 0;
            if (captionstyleInfo != null) {
                if (captionstyleInfo instanceof CaptionstyleInfo) {
                    editTextState = ((CaptionstyleInfo) captionstyleInfo).getEditTextState();
                }
            }

            canvas.drawBitmap(alignImgArray[editTextState], lastPoints.get(0).x - alignImgArray[editTextState].getHeight() / 2,
                    lastPoints.get(0).y - alignImgArray[editTextState].getWidth() / 2,
                    paint);
            alignRectF.set(lastPoints.get(0).x - alignImgArray[editTextState].getWidth() / 2,   //left
                    lastPoints.get(0).y - alignImgArray[editTextState].getHeight() / 2,   //top
                    lastPoints.get(0).x + alignImgArray[editTextState].getWidth() / 2,    //right
                    lastPoints.get(0).y + alignImgArray[editTextState].getWidth() / 2     //bottom
            );
        }


    }

    /**
     * Looks only at edge A-B: if its x or y spread is below 0.1 px, the edge is vertical or
     * horizontal. Example: A (10, 10) and B (10.05, 80) give an x spread of 0.05, so it returns
     * true. The list needs at least four points.
     */
    private boolean isHorizontalOrVertical(List<PointF> list) {
        PointF pfA = list.get(0);
        PointF pfB = list.get(1);
        PointF pfC = list.get(2);
        PointF pfD = list.get(3);
        float xAB = Math.abs(pfA.x - pfB.x);
        float yAB = Math.abs(pfA.y - pfB.y);

        //AB边是否竖直或水平
        boolean aB1 = xAB < 0.1;
        boolean aB2 = yAB < 0.1;
        return aB1 || aB2;
    }

    public void setmMSMaterilControl(MSMaterilControl mMSMaterilControl) {
        this.mMSMaterilControl = mMSMaterilControl;
    }

    /**
     * prePointF is the last pointer position used for incremental drags and rotations. currentX
     * and currentY are the last accepted drag distances from the down point on each axis and are
     * zeroed when the gesture ends.
     */
    private PointF prePointF = new PointF(0, 0);
    private float downX, downY;
    private float currentX, currentY;
    /**
     * isRotateReset is set when the child's onScaleAndRotate returns true, and it makes the next
     * MOVE measure from vertex 2 instead of from the previous finger position.
     */
    private boolean isRotateReset;
    private boolean isScaleRotate;

    /**
     * Always returns true, so this layout receives the rest of every gesture that starts on it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        List<PointF> pointFList = null;

        // A snapshot of the selected frame taken at the start of the event; MOVE needs it, and its
        // presence also means selectView is non-null.
        if (selectView != null) {
            pointFList = selectView.getLastPoints();
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                state = getState(downX, downY);
                // A different caption was just selected. If the style panel is open it is told to
                // show that caption, and a redraw moves the handles.
                if (state == 6) {
                    if (isShowCaptionStyle) {
                        if (mICaptionStyleListener != null) {
                            if (selectView != null) {
                                mICaptionStyleListener.onChangeCaptionStyle(selectView.getBaseStyleInfo());
                            }
                        }
                    }
                    postInvalidate();
                }
                prePointF.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                if (pointFList == null) {
                    break;
                }
                float distanceX = event.getX() - downX;
                float distanceY = event.getY() - downY;
                // Drags along whichever axis moved more since the last accepted step, and that
                // axis must first pass touchSlop. Example with touchSlop 8: a MOVE with distanceX
                // 5 only resets prePointF, which drops that bit of travel; a later distanceX of 12
                // drags and sets currentX to 12. After that any step counts, and onDrag always
                // gets the full 2D step.
                if (state == 1) {
                    /**
                     * 横向移动
                     */
                    if (Math.abs(distanceX - currentX) > Math.abs(distanceY - currentY)) {
                        if (currentX != 0 || Math.abs(distanceX - currentX) > touchSlop) {
                            isMove = true;
                            currentX = distanceX;
                            onDrag(prePointF, new PointF(x, y));
                            prePointF.set(x, y);
                            // Leaves the switch at once; prePointF was already updated above.
                            break;
                        }
                    }
                    /**
                     * 竖向移动
                     */
                    if (Math.abs(distanceX - currentX) < Math.abs(distanceY - currentY)) {
                        if (currentY != 0 || Math.abs(distanceY - currentY) > touchSlop) {
                            isMove = true;
                            currentY = distanceY;
                            onDrag(prePointF, new PointF(x, y));
                        }
                    }
                    prePointF.set(x, y);
                } else if (state == 3) {
                    isScaleRotate = true;
                    PointF midPoint = new PointF();
                    // If the snapshot does not hold exactly four points, the midpoint stays at (0,
                    // 0).
                    if (pointFList != null && pointFList.size() == 4) {
                        midPoint.x = (pointFList.get(0).x + pointFList.get(2).x) / 2;
                        midPoint.y = (pointFList.get(0).y + pointFList.get(2).y) / 2;
                    }

                    if (isRotateReset) {
                        if (pointFList != null) {
                            prePointF.x = pointFList.get(2).x;
                            prePointF.y = pointFList.get(2).y;
                        }
                    }
                    //缩放比例=对角线比值
                    float scaleFator = (float) (Math.sqrt(Math.pow(x - midPoint.x, 2) + Math.pow(y - midPoint.y, 2))
                            / Math.sqrt(Math.pow(prePointF.x - midPoint.x, 2) + Math.pow(prePointF.y - midPoint.y, 2)));
                    //旋转角度=对角线夹角
                    float delta_a = (float) (Math.atan2(y - midPoint.y, x - midPoint.x) - Math.atan2(prePointF.y - midPoint.y, prePointF.x - midPoint.x));
                    float angle = (float) ((delta_a * 180f) / Math.PI);
                    if (onScaleAndRotate(scaleFator, new PointF(midPoint.x, midPoint.y), -angle)) {
                        isRotateReset = true;
                    } else {
                        isRotateReset = false;
                    }
                    prePointF.set(x, y);
                }
                break;
            // UP acts only on taps (isMove false); states 3, 4 and 6 do nothing here. Afterwards
            // execution falls into the CANCEL reset.
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    switch (state) {
                        case 1:
                            // A tap inside the frame toggles the keyboard when the style panel is
                            // hidden. Opening the keyboard clears isAddCaption so that the
                            // callback edits the selected caption instead of creating one.
                            if (!isShowCaptionStyle) {
                                if (editKeyWordControl.isShowKey()) {
                                    editKeyWordControl.hideKeyboard();
                                } else {
                                    isAddCaption = false;
                                    if (selectView != null) {
                                        CaptionstyleInfo captionstyleInfo = (CaptionstyleInfo) selectView.getBaseStyleInfo();
                                        editKeyWordControl.showKeyboard(captionstyleInfo.getmNvsTimelineCaption().getText());
                                    }
                                }


                            }
                            break;
                        case 2:
                            // Delete order: detach the view, drop it from the progress view and
                            // from map, hide the style panel, then remove the timeline caption.
                            // selectView is read throughout, so it is cleared only at the end.
                            if (selectView != null) {
                                removeView((View) selectView);
                                if (mFrameProgressView != null) {
                                    mFrameProgressView.removeCaptionstyleInfo(selectView.getBaseStyleInfo());
                                }
                                BaseStyleInfo captionstyleInfo = selectView.getBaseStyleInfo();
                                map.remove(captionstyleInfo);
                                if (mICaptionStyleListener != null) {
                                    mICaptionStyleListener.hideCaptionStyle();
                                    isShowCaptionStyle = false;
                                }
                                CaptionstyleInfo captionstyleInfo1 = (CaptionstyleInfo) captionstyleInfo;
                                NvsTimelineCaption mNvsTimelineCaption = captionstyleInfo1.getmNvsTimelineCaption();
                                MSMaterilControl.getInstance().getM_timeline().removeCaption(mNvsTimelineCaption);
                                MSMaterilControl.getInstance().setTimeLineFlag(2);
                            }
                            selectView = null;
                            postInvalidate();
                            break;
                        case 5: //修改文字对齐方式
                            // Cycles the alignment 0 -> 1 -> 2 -> 0, starting from the value read
                            // in the last draw.
                            editTextState++;
                            if (editTextState > 2) {
                                editTextState = 0;
                            }
                            if (selectView != null) {
                                postInvalidate();
                                selectView.setEditTextState(editTextState);
                                View o = (View) selectView;
                                o.postInvalidate();
                            }

                            break;
                        default:
                            break;
                    }

                }
                // fall through: UP and CANCEL both reset the gesture state
            case MotionEvent.ACTION_CANCEL:
                isMove = false;
                // After a scale/rotate gesture ends axis-aligned, the frame was blue, so a redraw
                // turns it back to white.
                boolean isScaleOK = isScaleRotate;
                isScaleRotate = false;
                isRotateReset = false;
                currentY = 0;
                currentX = 0;
                if (isScaleOK) {
                    if (pointFList != null && isHorizontalOrVertical(pointFList)) {
                        postInvalidate();
                    }
                }

                break;
        }
        return true;
    }

    private boolean isMove; //是否在移动


    /**
     * Only reached from MOVE after pointFList was found non-null, so selectView is set.
     */
    private void onDrag(PointF pre, PointF cur) {
        selectView.onDrag(pre, cur);
        postInvalidate();
    }


    /**
     * Needs a selected caption; it passes the timeline caption on and redraws.
     */
    public void updateCaptionCoordinate(NvsTimelineCaption mNvsTimelineCaption) {
        selectView.updateCaptionCoordinate(mNvsTimelineCaption);
        postInvalidate();
    }

    /**
     * Euclidean distance; for example, (0, 0) and (3, 4) give 5.
     */
    private float distance4PointF(PointF pointF1, PointF pointF2) {
        float disX = pointF2.x - pointF1.x;
        float disY = pointF2.y - pointF1.y;
        return (float) Math.sqrt((disX * disX + disY * disY));
    }

    /**
     * Returns the child's result, which the touch handler stores in isRotateReset.
     */
    private boolean onScaleAndRotate(float scaleFator, PointF point, float angle) {
        boolean scaleAndRotate = selectView.onScaleAndRotate(scaleFator, point, angle);
        postInvalidate();
        return scaleAndRotate;
    }


    /**
     * True from addCaption() until a tap in state 1 opens the keyboard; it makes
     * onEditKeyWordCallBack create a new caption instead of retexting the selected one.
     */
    private boolean isAddCaption;

    public void setFrameProgressView(FrameProgressView frameProgressView) {
        mFrameProgressView = frameProgressView;
    }

    /**
     * 当前点是否在绘制的画布里面
     */
    public boolean curPointIsInnerDrawRect(float x, float y) {
        //1.计算
        List<PointF> lastPoints = selectView.getLastPoints();
        // Turns the selected frame into a Region clipped to its own bounds, so a rotated frame is
        // tested by its real shape; the point is truncated to int first. It needs a selection
        // whose lastPoints has at least four entries.
        RectF rectF = new RectF();
        Path mpath = new Path();
        mpath.moveTo(lastPoints.get(0).x, lastPoints.get(0).y);
        mpath.lineTo(lastPoints.get(1).x, lastPoints.get(1).y);
        mpath.lineTo(lastPoints.get(2).x, lastPoints.get(2).y);
        mpath.lineTo(lastPoints.get(3).x, lastPoints.get(3).y);
        mpath.close();
        mpath.computeBounds(rectF, true);  //计算绘制该区域的矩阵
        Region region = new Region();
        Region clip = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        region.setPath(mpath, clip);
        return region.contains((int) x, (int) y);
    }


    /**
     * Same shape test for any given vertex list; getState uses it to find which child caption was
     * tapped.
     */
    public boolean curPointIsInnerDrawRect(List<PointF> lastPoints, float x, float y) {
        //1.计算
        RectF rectF = new RectF();
        Path mpath = new Path();
        mpath.moveTo(lastPoints.get(0).x, lastPoints.get(0).y);
        mpath.lineTo(lastPoints.get(1).x, lastPoints.get(1).y);
        mpath.lineTo(lastPoints.get(2).x, lastPoints.get(2).y);
        mpath.lineTo(lastPoints.get(3).x, lastPoints.get(3).y);
        mpath.close();
        mpath.computeBounds(rectF, true);  //计算绘制该区域的矩阵
        Region region = new Region();
        Region clip = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        region.setPath(mpath, clip);
        return region.contains((int) x, (int) y);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keyboard visibility tracking starts on attach and its global layout listener is removed
        // on detach.
        addOnSoftKeyBoardVisibleListener(PublicActivityLifeCycleCallback.isRunningActivity());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        editKeyWordControl.removeGlobalOnLayoutListener();
        // Clearing map means any later addCaption(BaseStyleInfo) builds fresh views instead of
        // reusing detached ones.
        map.clear();
    }

    private void addOnSoftKeyBoardVisibleListener(Activity activity) {
        editKeyWordControl.addOnSoftKeyBoardVisibleListener();
    }

    /**
     * The zoom factor is (width + event_x) / width; for example, width 200 and event_x 50 give
     * 1.25. Right and bottom are then reset from the child's measured size, and the font size
     * control is refreshed.
     */
    private void zoomRectF(float event_x) {
        if (selectView == null) {
            return;
        }
        RectF rectFLocation = selectView.getmRectFLocation();
        if (rectFLocation == null) {
            return;
        }
        float zomm = rectFLocation.right + event_x - rectFLocation.left;
        float f = zomm / (rectFLocation.right - rectFLocation.left);
        selectView.setZoom(f);
        rectFLocation.right = rectFLocation.left + ((View) selectView).getMeasuredWidth();
        rectFLocation.bottom = rectFLocation.top + ((View) selectView).getMeasuredHeight();
        if (ICaptionFontSize != null) {
            ICaptionFontSize.refreshFontSize();
        }
        postInvalidate();
    }


    /**
     * Created in init with this layout as its callback; it shows and hides the keyboard and
     * reports typed text back.
     */
    private EditKeyWordControl editKeyWordControl;
    private boolean isVisiableForLast;

    //以下数据由外部传入
    private long currentTime;

    private boolean isPlay;

    /**
     * Checks in priority order: delete icon, zoom/rotate icon, the 15dp squares at the bottom-left
     * and top-left corners of the layout box, then the selected frame. If none matches, it scans
     * the children and selects the first one whose frame holds the point, returning 6. Example:
     * with dp2px_15 at 45 px, left 100 and bottom 300, the bottom-left square covers x 55..145 and
     * y 255..345.
     */
    private int getState(float x, float y) {
        if (selectView != null) {
            RectF rectFLocation = selectView.getmRectFLocation();
            if (rectFLocation == null) {
                return 0;
            }
            // The icon boxes come from the last draw, and delete is tested first, so it wins where
            // the two icons overlap.
            if (deleteRectF.contains(x, y)) {
                //删除
                return 2;
            } else if (rotationRectF.contains(x, y)) {
                //缩放及旋转   四个点移动
                return 3;
            } else if (!isShowCaptionStyle && x > rectFLocation.left - dp2px_15 && x < rectFLocation.left + dp2px_15 && y > rectFLocation.bottom - dp2px_15 && y < rectFLocation.bottom + dp2px_15) {
                //移动文本
                return 4;
            } else if ((x > rectFLocation.left - dp2px_15 && x < (rectFLocation.left + dp2px_15) && y > rectFLocation.top - dp2px_15 && y < rectFLocation.top + dp2px_15)) {
                //修改对齐方式
                return 5;
            } else if (curPointIsInnerDrawRect(x, y)) {
                //单击
                return 1;
            }
        }


        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof EditCaptionView) {
                EditCaptionView editCaptionView = (EditCaptionView) childAt;
                List<PointF> lastPoints = editCaptionView.getLastPoints();
                if (lastPoints != null) {
                    boolean bl = curPointIsInnerDrawRect(lastPoints, x, y);
                    if (bl) {
                        // The old selection is cleared before the tapped caption becomes
                        // selectView, and the font size bar is synced to the new caption's scale.
                        if (selectView != null) {
                            selectView.setCaptionSelect(false);
                        }
                        //选中点中的字幕
                        selectView = editCaptionView;
                        CaptionstyleInfo captionstyleInfo = (CaptionstyleInfo) selectView.getBaseStyleInfo();
                        updateFontSizeProgress(((CaptionstyleInfo) selectView.getBaseStyleInfo()).getScale());
                        selectView.setCaptionSelect(true);
                        return 6;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Maps caption scale onto a 0..100 bar as ((108 * scale - 54) / 810) * 100, clamped. Scale 0.5
     * gives 0, scale 1 gives about 6.67 and scale 8 gives 100. It does nothing while the static
     * paramsProgressView is null.
     */
    private void updateFontSizeProgress(float scale) {
        if (paramsProgressView != null) {
            float v = 108f * scale;
            float result = ((v - 54) / 810) * 100f;
            if (result > 100) {
                result = 100f;
            }
            if (result < 0) {
                result = 0;
            }
            paramsProgressView.setCurrentValue(result);
        }
    }

    /**
     * 计算CanvasRect 由于字幕的文字居中 所以传递进来的应该是view的宽高
     */
    private void setSelectRectF(float w, float h) {
        // Lets the selected child convert the given view size, then requests a fresh layout.
        if (selectView != null) {
            selectView.transForm(w, h);
        }
        requestLayout();
    }

    /**
     * Links each style info to its child view. Entries outlive removeCaption, and the view's
     * Boolean tag records whether it is attached.
     */
    private Map<BaseStyleInfo, ISetBaseStyleInfo> map;
    private CaptionLayout ICaptionFontSize;
    /**
     * Alignment index 0..2, re-read from the selected caption on each draw.
     */
    private int editTextState;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On DOWN the parent is asked not to intercept, so a scrolling container cannot take over
        // a caption drag; UP and CANCEL hand interception back.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //禁止父控件拦截自控件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                //告诉父控件，disallow：禁止反拦截，flase 为允许反拦截
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private LiveWindow liveWindow;

    /**
     * Scales the bitmap with mMatrix to a dp2px_19 square and draws it at the start point.
     * Example: a 60 px bitmap with dp2px_19 at 57 gives a scale of 0.95 on both axes.
     */
    private void drawImg(Canvas canvas, Bitmap bitmap, float startX, float startY) {
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int resetw = dp2px_19;
        int reseth = dp2px_19;
        mMatrix.reset();
        float sx = ((float) resetw / (float) width);
        float sy = ((float) reseth / (float) height);
        mMatrix.postScale(sx, sy);//记录像素基数
        mMatrix.postTranslate(startX, startY);//用于记录在画布上的像素坐标 数组【x =0  y =1 】
        canvas.drawBitmap(bitmap, mMatrix, null);
    }

    /**
     * Same as drawImg, except the target is dp2px_78 wide and dp2px_19 high.
     */
    private void drawImgA(Canvas canvas, Bitmap bitmap, float startX, float startY) {
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int resetw = dp2px_78;
        int reseth = dp2px_19;
        float sx = ((float) resetw / (float) width);
        float sy = ((float) reseth / (float) height);
        mMatrix.reset();
        mMatrix.postScale(sx, sy);//记录像素基数
        mMatrix.postTranslate(startX, startY);//用于记录在画布上的像素坐标 数组【x =0  y =1 】
        canvas.drawBitmap(bitmap, mMatrix, null);
    }

    /**
     * Opens an empty keyboard; the typed text comes back through onEditKeyWordCallBack as a new
     * caption.
     */
    public void addCaption() {
        editKeyWordControl.showKeyboard(null);
        isAddCaption = true;
    }


    /**
     * Upper bound for a new caption's end time.
     */
    private long duration;

    /**
     * 需要初始值 特别在添加字幕的地方
     */
    public void setCurrentTime(long currentTime, long duration) {
        this.currentTime = currentTime;
        this.duration = duration;
    }


    /**
     * With isAddCaption set, copies the template style (or a default), times it, builds and
     * attaches a child view, and adds a timeline caption. In both flows the selected child finally
     * gets the text.
     */
    @Override
    public void onEditKeyWordCallBack(String content) {
        if (isAddCaption) {
            CaptionstyleInfo captionstyleInfo1 = CaptionView.mCaptionstyleInfo;
            CaptionstyleInfo captionstyleInfo = null;
            if (captionstyleInfo1 != null) {
                captionstyleInfo = captionstyleInfo1.clone();
            } else {
                captionstyleInfo = new CaptionstyleInfo();
            }

            // The end is min(currentTime + 4 * len, duration). Example: len 1000000, currentTime
            // 9500000 and duration 10000000 give an end of 10000000 and a length of 500000, which
            // is below len, so the user sees a toast and nothing is created.
            captionstyleInfo.setStartTime(currentTime);
            long endPoint = currentTime + (4 * len);
            if (endPoint > duration) {
                endPoint = duration;
            }
            long l = endPoint - currentTime;
            if (l < len) {
                ToastUtils.showShort(getResources().getString(R.string.caption_tigs));  //提醒用户当前Caption已经是最小长度
                return;
            }
            captionstyleInfo.setEndTime(endPoint);
            selectView = new EditCaptionView(getContext());
            selectView.setLiveWindow(liveWindow);
            selectView.setBaseStyleInfo(captionstyleInfo);
            ((View) selectView).setTag(true);
            selectView.setFrameProgressView(mFrameProgressView);
            map.put(captionstyleInfo, selectView);
            if (mFrameProgressView != null) {
                mFrameProgressView.addCaptionstyleInfo(captionstyleInfo);
                //修改进度值
                float scaleOld = captionstyleInfo.getScale();
                // A negative stored scale is treated as 1 when syncing the font size bar.
                if (scaleOld < 0) {
                    scaleOld = 1;
                }
                updateFontSizeProgress(scaleOld);
            }

            addView((View) selectView);
            captionstyleInfo.setText(content);
            // The view is added before the timeline caption exists. If the timeline returns null,
            // the view is taken out again and the method stops here.
            NvsTimelineCaption mNvsTimelineCaption = MSMaterilControl.getInstance().addCaptionstyleInfo(captionstyleInfo);  //时间线的添加
            // On failure, the map entry, the progress view entry and the child are all undone, so
            // no view is left without a timeline caption.
            if (mNvsTimelineCaption == null) {
                map.remove(captionstyleInfo);
                if (mFrameProgressView != null) {
                    mFrameProgressView.removeCaptionstyleInfo(captionstyleInfo);
                }
                removeView((View) selectView);
                selectView = null;
                postInvalidate();
                return;
            }
            // The timeline caption's in and out points are pinned to the times worked out above.
            mNvsTimelineCaption.changeInPoint(currentTime);
            mNvsTimelineCaption.changeOutPoint(endPoint);
            captionstyleInfo.setmNvsTimelineCaption(mNvsTimelineCaption);
            MSMaterilControl.getInstance().setTimeLineFlag(2);

        }


        if (selectView == null) {
            return;
        }
        selectView.setText(content);
        postInvalidate();
    }


    /**
     * Only marks the timeline with flag 2.
     */
    public void rer() {
        MSMaterilControl.getInstance().setTimeLineFlag(2);
    }

    /**
     * Reuses the view mapped to this info or builds a new one. A new view gets its timeline
     * caption created if missing, and if that fails the view is dropped and never attached. A
     * mapped view whose tag is already true is left as it is. The info must be a CaptionstyleInfo.
     */
    public void addCaption(BaseStyleInfo baseStyleInfo) {

        ISetBaseStyleInfo iSetBaseStyleInfo = map.get(baseStyleInfo);
        if (iSetBaseStyleInfo == null) {
            iSetBaseStyleInfo = new EditCaptionView(getContext());
            iSetBaseStyleInfo.setFrameProgressView(mFrameProgressView);
            iSetBaseStyleInfo.setmRectFLocation(baseStyleInfo.getmRectFLocation());
            iSetBaseStyleInfo.setBaseStyleInfo(baseStyleInfo);
            iSetBaseStyleInfo.setLiveWindow(liveWindow);
            map.put(baseStyleInfo, iSetBaseStyleInfo);
            CaptionstyleInfo captionstyleInfo = (CaptionstyleInfo) baseStyleInfo;
            if (captionstyleInfo.getmNvsTimelineCaption() == null) {
                NvsTimelineCaption mNvsTimelineCaption = MSMaterilControl.getInstance().addCaptionstyleInfo(captionstyleInfo);  //时间线的添加
                if (mNvsTimelineCaption == null) {
                    map.remove(baseStyleInfo);
                    return;
                }
                captionstyleInfo.setmNvsTimelineCaption(mNvsTimelineCaption);
            }
            MSMaterilControl.getInstance().setTimeLineFlag(2);
        } else {
            Boolean tag = (Boolean) ((View) iSetBaseStyleInfo).getTag();
            if (tag != null) {
                if (tag) {
                    return;
                }
            }
        }
        ((View) iSetBaseStyleInfo).setTag(true);
        addView((View) iSetBaseStyleInfo);
        if (selectView == null) {
            selectView = iSetBaseStyleInfo;
        }
        postInvalidate();
    }

    /**
     * Also clears map and the selection, so no detached view or stale selection survives.
     */
    @Override
    public void removeAllViews() {
        map.clear();
        selectView = null;
        super.removeAllViews();
    }


    /**
     * Contract for caption child views: the layout hands them geometry and text, and reads back
     * their style info, frame rectangle and mapped vertices.
     */
    public interface ISetBaseStyleInfo {

        void setmRectFLocation(RectF baseStyleInfo);

        RectF getmRectFLocation();

        /**
         * 设置数据
         */
        void setBaseStyleInfo(BaseStyleInfo baseStyleInfo);

        /**
         * 获取数据
         */
        BaseStyleInfo getBaseStyleInfo();

        /**
         * 缩放
         */
        void setZoom(float zoom);

        /**
         * 当前位置转换
         */
        void transForm(float w, float h);

        /**
         * 操作
         */
        void onDrag(PointF pre, PointF cur);

        /**
         * 缩放和旋转
         */
        boolean onScaleAndRotate(float scaleFator, PointF point, float angle);

        /**
         * 设置编辑文本的位置
         */
        void updateCaptionCoordinate(NvsTimelineCaption mNvsTimelineCaption);

        /**
         * 设置Text文本
         */
        void setText(String text);

        /**
         * 获取文本
         */
        String getText();

        /**
         * View-space vertices in the order onLayout receives them; draw and the hit tests need at
         * least four.
         */
        void setLastPoints(List<PointF> lastPoints);

        /**
         * Alignment index 0..2, matching alignImgArray.
         */
        void setEditTextState(int editTextState);

        List<PointF> getLastPoints();

        void setFrameProgressView(FrameProgressView frameProgressView);

        void setLiveWindow(LiveWindow liveWindow);

        /**
         * Toggled by draw and getState so that only one child is marked selected at a time.
         */
        void setCaptionSelect(boolean isSelect);
    }


    /**
     * Static, so it is shared by every instance; updateFontSizeProgress writes to it only when it
     * is non-null.
     */
    public static ParamsProgressView paramsProgressView;

    /**
     * Sorts by ascending x. The difference is truncated to int, so points less than 1 apart
     * compare as equal; for example, 0.4 apart gives 0.
     */
    public static class PointXComparator implements Comparator<PointF> {

        @Override
        public int compare(PointF o1, PointF o2) {
            return (int) (o1.x - o2.x);
        }
    }

    /**
     * Sorts by ascending y, with the same int truncation of the difference.
     */
    public static class PointYComparator implements Comparator<PointF> {

        @Override
        public int compare(PointF o1, PointF o2) {
            return (int) (o1.y - o2.y);
        }
    }
}
