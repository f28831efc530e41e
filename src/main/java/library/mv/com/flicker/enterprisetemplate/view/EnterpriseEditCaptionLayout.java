/*
 * Hosts one child caption view per timeline caption over a LiveWindow, places each child from its
 * caption's bounding vertices, draws a frame with zoom, delete and alignment handles around the
 * selected caption, and turns touches into drag, scale/rotate, delete, alignment and text-edit
 * actions. Data flows in a loop: onLayout maps the caption's canonical vertices to view
 * coordinates and stores them on the child; draw reads those points to paint the frame and records
 * the handle hit rectangles; onTouchEvent hit-tests against those rectangles through getState and
 * delegates the change to the child; the child then asks for a new layout. A map links each style
 * info to its view, and a Boolean view tag marks whether that view is currently attached here.
 * setLiveWindow and setmMSMaterilControl must be called before layout, drawing or touch handling,
 * because onLayout, draw and the caption actions use them without null checks.
 */
package library.mv.com.flicker.enterprisetemplate.view;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.EditKeyWordControl;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.FontLocation;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.ui.EditCaptionLayout;
import library.mv.com.mssdklibrary.ui.FrameProgressView;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.widget.CaptionView;

/**
 * Also receives the text typed into the keyboard through EditKeyWordCallBack. That text either
 * creates a new caption or replaces the text of the selected one.
 */
public class EnterpriseEditCaptionLayout extends ViewGroup implements EditKeyWordControl.EditKeyWordCallBack {
    private Paint paint;
    private EnterpriseCaptionLayout ICaptionFontSize;
    private Path rectPath;//画出的矩形方框
    private LiveWindow liveWindow;
    private float downX;//点击按下
    private float downY;
    private float currentX;//当前滑动的距离
    private float currentY;
    /**
     * Hit zone chosen on ACTION_DOWN by getState: 0 none, 1 inside frame, 2 delete, 3 zoom/rotate,
     * 4 bottom-left corner, 5 top-left alignment corner, 6 another caption just selected.
     */
    private int state;
    /**
     * Set once a drag passes the touch slop; ACTION_UP then skips tap actions such as opening the
     * editor.
     */
    private boolean isMove;
    /**
     * Hit rectangles for the three handles. draw refreshes them, so touches are tested against the
     * positions from the last frame drawn.
     */
    private RectF rotationRectF = new RectF();
    private RectF deleteRectF = new RectF();
    private RectF alignRectF = new RectF();
    private int touchSlop;
    private Bitmap edit_delete_bm, edit_zoom_bm, edit_text_left_bm, edit_text_center_bm, edit_text_right_bm;
    private int dp2px_9_5, dp2px_19, dp2px_78, dp2px_15;
    private EnterpriseEditCaptionView selectView;
    private boolean isShowCaptionStyle;
    /**
     * True while a scale/rotate gesture runs. Combined with an axis-aligned frame, it paints the
     * frame blue.
     */
    private boolean isScaleRotate;
    /**
     * When the child reports a reset after a scale/rotate step, the next step measures from the
     * handle corner (vertex 2) instead of the last touch point.
     */
    private boolean isRotateReset;
    private long currentTime;
    private long duration;//时长
    /**
     * Shortest caption allowed when adding. It is in the same time units as currentTime and
     * duration.
     */
    private long minDuration = 1000000;
    private FrameProgressView mFrameProgressView;
    private Bitmap[] alignImgArray;
    /**
     * Set by addCaption() so the next keyboard callback builds a new caption instead of editing
     * the selected one.
     */
    private boolean isAddCaption;
    /**
     * Touch point from the previous event. Drag and rotate steps are computed as deltas from it.
     */
    private PointF prePointF = new PointF(0, 0);
    private boolean isVisiableForLast;
    /**
     * Alignment index 0..2 into alignImgArray (left, center, right). draw reloads it from the
     * caption info, and a tap on zone 5 advances it.
     */
    private int editTextState;
    private Matrix mMatrix;
    private ICaptionStyleListener mICaptionStyleListener;
    private EditKeyWordControl editKeyWordControl;
    /**
     * Links each style info to the view that shows it. removeCaption keeps the entry, so the same
     * view can be re-attached later.
     */
    private Map<BaseStyleInfo, ISetBaseStyleInfo> map;
    private PostersMaterilControl mMSMaterilControl;
    private boolean isPlay;

    public EnterpriseEditCaptionLayout(Context context) {
        this(context, null);
    }

    public EnterpriseEditCaptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterpriseEditCaptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ISetBaseStyleInfo getSelectView(){
        return selectView;
    }
    private void init() {
        // A ViewGroup skips drawing by default. Without this line the selection frame and handles
        // drawn in draw would never appear.
        setWillNotDraw(false);
        editKeyWordControl = new EditKeyWordControl(this);
        mMatrix = new Matrix();
        rectPath = new Path();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4f);
        paint.setStyle(Paint.Style.STROKE);
        edit_delete_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_delete);
        edit_zoom_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_zoom);
        edit_text_center_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_text_center);
        edit_text_left_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_text_left);
        edit_text_right_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_text_right);
        // The order must match editTextState: index 0 left, 1 center, 2 right.
        alignImgArray = new Bitmap[]{edit_text_left_bm, edit_text_center_bm, edit_text_right_bm};
        dp2px_19 = DensityUtils.dp2px(getContext(), 19f);
        dp2px_9_5 = DensityUtils.dp2px(getContext(), (float) 9.5);
        // Unlike its neighbours, this value is 78 raw pixels and is not converted from dp.
        dp2px_78 = 78;
        dp2px_15 = DensityUtils.dp2px(getContext(), 15f);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        map = new HashMap<>();
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {//测量view的宽高
        //1.测量子布局尺寸
        int childCount = getChildCount();
        //遍历所有子布局，进行测量
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Every child gets the parent's own specs, so it may measure up to the full size of
            // the layout.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        //遍历所有子布局，完成所有子布局的摆放
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            // Only children carrying a CaptionstyleInfo get positioned. Their rect and mapped
            // vertices are stored on both the info and the view, and draw and hit-testing later
            // read the vertices from the view.
            if (child instanceof ISetBaseStyleInfo) {
                ISetBaseStyleInfo appItemView = (ISetBaseStyleInfo) child;
                BaseStyleInfo infoBase = appItemView.getBaseStyleInfo();
                if (infoBase instanceof CaptionstyleInfo) {
                    CaptionstyleInfo captionInfo = (CaptionstyleInfo) infoBase;
                    List<PointF> copyList = null;
                    List<PointF> pointFList = captionInfo.getmNvsTimelineCaption().getBoundingRectangleVertices();
                    copyList = getListPointFNew(pointFList);
                    RectF rectFLocation = getRecf(copyList);
                    child.layout((int) rectFLocation.left, (int) rectFLocation.top, (int) rectFLocation.right, (int) rectFLocation.bottom);
                    captionInfo.setmRectFLocation(rectFLocation);
                    appItemView.setmRectFLocation(rectFLocation);
                    appItemView.setLastPoints(copyList);
                }
            }
        }
    }

    /**
     * Treats vertex 0 as one corner and vertex 2 as the opposite corner. For example, p0 (100,50)
     * and p2 (300,120) give left 100, top 50, right 300, bottom 120. It returns null for a null or
     * empty list and needs at least three points otherwise.
     */
    private RectF getRecf(List<PointF> pointFList) {
        if (pointFList != null && pointFList.size() > 0) {
            RectF rectF = new RectF();
            // 第一个点一定为左上点
            rectF.left = pointFList.get(0).x;
            rectF.top = pointFList.get(0).y;
            rectF.right = rectF.left + pointFList.get(2).x - pointFList.get(0).x;
            rectF.bottom = pointFList.get(2).y - pointFList.get(0).y + rectF.top;
            return rectF;
        }

        return null;
    }

    /**
     * Maps each canonical caption vertex to view pixels through the LiveWindow, keeping the vertex
     * order. It returns null for a null or empty list.
     */
    private List<PointF> getListPointFNew(List<PointF> pointFList) {
        if (pointFList != null && pointFList.size() > 0) {
            List<PointF> copyList = new ArrayList<>();
            RectF rectF = new RectF();
            for (int i = 0; i < pointFList.size(); i++) {
                PointF pointF = pointFList.get(i);
                PointF linePointF = liveWindow.mapCanonicalToView(pointF);
                copyList.add(linePointF);
            }

            return copyList;
        }

        return null;
    }

    /**
     * Moves the selected caption to an edge or centre of the video. The offset is computed in
     * canonical coordinates, where the origin is the frame centre and the edges lie at
     * ±imageWidth/2 and ±imageHeight/2.
     */
    public void selectLoc(FontLocation fontLocation) {
        if (selectView == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        CaptionstyleInfo captionstyleInfo = (CaptionstyleInfo) selectView.getBaseStyleInfo();
        PointF pointF = captionstyleInfo.getmNvsTimelineCaption().getCaptionTranslation();
        List<PointF> pointFList = captionstyleInfo.getmNvsTimelineCaption().getBoundingRectangleVertices();
        if (pointFList != null && pointFList.size() >= 4) {
            PointF pointF1 = pointFList.get(0);
            PointF pointF2 = pointFList.get(1);
            PointF pointF3 = pointFList.get(2);
            PointF pointF4 = pointFList.get(3);

            // AB是点1到点4的水平距离，AC是点1到点2的垂直距离
            float captionAB = Math.abs(pointF4.x - pointF1.x);
            float captionAC = Math.abs(pointF2.y - pointF1.y);
            // After sorting, index 0 is used as the smallest and index 3 as the largest
            // coordinate. For example, with imageWidth 1280 and x values from -200 to 300: left
            // gives -(640 + -200) = -440, putting the left edge at -640. Right gives 640 - 300 =
            // 340. Horizontal centre gives -((300 - -200)/2 + -200) = -50, putting the middle at
            // 0.
            switch (fontLocation.locaton) {
                case 1://靠左
                    Collections.sort(pointFList, new EditCaptionLayout.PointXComparator());
                    float dX = -(mMSMaterilControl.getM_timeline().getVideoRes().imageWidth / 2 + pointFList.get(0).x );
                    pointF = new PointF(dX, 0);
                    break;
                case 2://靠右
                    Collections.sort(pointFList, new EditCaptionLayout.PointXComparator());
                    float dxCenter = mMSMaterilControl.getM_timeline().getVideoRes().imageWidth/2 - pointFList.get(3).x;
                    pointF = new PointF(dxCenter, 0);
                    break;

                case 3://水平居中
                    Collections.sort(pointFList, new EditCaptionLayout.PointXComparator());
                    float dx = -((pointFList.get(3).x - pointFList.get(0).x) / 2 + pointFList.get(0).x);
                    pointF = new PointF(dx, 0);
                    break;
                // dy is the caption height, so the offset reduces to imageHeight/2 minus the
                // largest y. With imageHeight 720 and y from 100 to 180, the offset is 360 - 180 =
                // 180, and the top edge lands at 360.
                case 4://靠上
                    Collections.sort(pointFList, new EditCaptionLayout.PointYComparator());
                    float dy = pointFList.get(3).y - pointFList.get(0).y;
                    pointF = new PointF(0, mMSMaterilControl.getM_timeline().getVideoRes().imageHeight / 2 - pointFList.get(0).y - dy);
                    break;
                // This reduces to -(imageHeight/2 + smallest y). With y from 100 to 180 and
                // imageHeight 720, the offset is -460, and the bottom edge lands at -360.
                case 5://靠下
                    Collections.sort(pointFList, new EditCaptionLayout.PointYComparator());
                    dy = pointFList.get(3).y - pointFList.get(0).y;
                    pointF = new PointF(0, -(mMSMaterilControl.getM_timeline().getVideoRes().imageHeight / 2 + pointFList.get(3).y - dy));
                    break;
                case 6://垂直居中
                    Collections.sort(pointFList, new EditCaptionLayout.PointYComparator());
                    float dyCenter = -((pointFList.get(3).y - pointFList.get(0).y) / 2 + pointFList.get(0).y);
                    pointF = new PointF(0, dyCenter);
                    break;
                default:
                    break;
            }

            // Both layouts request layout so onLayout re-reads the moved vertices and the frame
            // follows the caption.
            captionstyleInfo.getmNvsTimelineCaption().translateCaption(pointF);
            mMSMaterilControl.setTimeLineFlag(2);
            selectView.requestLayout();
            requestLayout();

        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int childCount = getChildCount();
        // While playing, or when there is no single obvious caption and nothing is selected, every
        // child loses its selected flag and no frame is drawn.
        if (mMSMaterilControl.isPlay() || (childCount != 1 && selectView == null)) {
            for (int i = 0; i < getChildCount(); i++) {
                EnterpriseEditCaptionView child = (EnterpriseEditCaptionView) getChildAt(i);
                if (child.isCaptionSelect()) {
                    child.setCaptionSelect(false);
                }
            }
            return;
        }
        // With exactly one child and no selection, that child becomes selected automatically.
        if (selectView == null) {
            selectView = (EnterpriseEditCaptionView) getChildAt(0);
        }
        selectView.setCaptionSelect(true);
        List<PointF> lastPoints = selectView.getLastPoints();
        // The frame needs four mapped vertices, which onLayout supplies. Before the first layout
        // nothing is drawn.
        if (lastPoints == null || lastPoints.size() < 4) {
            return;
        }
        rectPath.reset();
        rectPath.moveTo(lastPoints.get(0).x, lastPoints.get(0).y);
        rectPath.lineTo(lastPoints.get(1).x, lastPoints.get(1).y);
        rectPath.lineTo(lastPoints.get(2).x, lastPoints.get(2).y);
        rectPath.lineTo(lastPoints.get(3).x, lastPoints.get(3).y);
        rectPath.close();

        // Blue signals that a running scale/rotate has snapped the frame to an axis-aligned angle.
        if (isScaleRotate && isHorizontalOrVertical(lastPoints)) {
            paint.setColor(Color.BLUE);
        } else {
            paint.setColor(Color.WHITE);
        }
        canvas.drawPath(rectPath, paint);

        paint.setColor(Color.WHITE);
        // The zoom/rotate handle sits on vertex 2 and the delete handle on vertex 3. Each hit
        // rectangle is centred on its vertex with the bitmap's size.
        canvas.drawBitmap(edit_zoom_bm, lastPoints.get(2).x - edit_zoom_bm.getHeight() / 2, lastPoints.get(2).y - edit_zoom_bm.getWidth() / 2, paint);// 旋转编辑框

        rotationRectF.set(lastPoints.get(2).x - edit_zoom_bm.getWidth() / 2, lastPoints.get(2).y - edit_zoom_bm.getHeight() / 2, lastPoints.get(2).x + edit_zoom_bm.getWidth() / 2, lastPoints.get(2).y + edit_zoom_bm.getHeight() / 2);

        canvas.drawBitmap(edit_delete_bm, lastPoints.get(3).x - edit_delete_bm.getWidth() / 2, lastPoints.get(3).y - edit_delete_bm.getHeight() / 2, paint);// 删除
        deleteRectF.set(lastPoints.get(3).x - edit_delete_bm.getWidth() / 2, lastPoints.get(3).y - edit_delete_bm.getHeight() / 2, lastPoints.get(3).x + edit_delete_bm.getWidth() / 2, lastPoints.get(3).y + edit_delete_bm.getHeight() / 2);

        RectF mRectFLocation = selectView.getmRectFLocation();
        BaseStyleInfo baseStyleInfo = selectView.getBaseStyleInfo();
        // The alignment icon sits on vertex 0. Its index comes from the caption info and falls
        // back to 0 (left) when the info is not a CaptionstyleInfo.
        if (selectView instanceof EnterpriseEditCaptionView) {
            editTextState = 0;
            if (baseStyleInfo != null && baseStyleInfo instanceof CaptionstyleInfo)
                editTextState = ((CaptionstyleInfo) baseStyleInfo).getEditTextState();

            canvas.drawBitmap(alignImgArray[editTextState], lastPoints.get(0).x - alignImgArray[editTextState].getHeight() / 2, lastPoints.get(0).y - alignImgArray[editTextState].getWidth() / 2, paint);// 字体对齐
            alignRectF.set(lastPoints.get(0).x - alignImgArray[editTextState].getWidth() / 2, lastPoints.get(0).y - alignImgArray[editTextState].getHeight() / 2, lastPoints.get(0).x + alignImgArray[editTextState].getWidth() / 2, lastPoints.get(0).y + alignImgArray[editTextState].getWidth() / 2);
        }

    }

    /**
     * Looks only at the edge from vertex 0 to vertex 1: it counts as axis-aligned when x or y
     * differs by less than 0.1 px. For example, (10,20) to (110,20.05) is horizontal, while
     * (10,20) to (110,25) is not.
     */
    private boolean isHorizontalOrVertical(List<PointF> lastPoints) {
        PointF pointF1 = lastPoints.get(0);
        PointF pointF2 = lastPoints.get(1);
        PointF pointF3 = lastPoints.get(2);
        PointF pointF4 = lastPoints.get(3);

        return Math.abs(pointF1.x - pointF2.x) < 0.1 || Math.abs(pointF1.y - pointF2.y) < 0.1;
    }

    public void setmMSMaterilControl(PostersMaterilControl materilControl) {
        this.mMSMaterilControl = materilControl;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        List<PointF> copyList = null;
        if (selectView != null) {
            copyList = selectView.getLastPoints();
        }

        switch (event.getAction()) {
            // getState may switch the selection here (zone 6). If the style panel is open, the
            // listener is told to show the newly selected caption's style.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                state = getState(downX, downY);
                if (state == 6) {
                    if (isShowCaptionStyle && mICaptionStyleListener != null) {
                        if (selectView != null)
                            mICaptionStyleListener.onChangeCaptionStyle(selectView.getBaseStyleInfo());
                    }
                    postInvalidate();
                }
                prePointF.set(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Tap actions run only if no drag started. After them there is no break, so
                // execution continues into the cancel branch to reset the gesture state.
                if (!isMove) {
                    switch (state) {
                        case 1:// 编辑
                            // Tapping inside the frame toggles the keyboard, unless the style
                            // panel is open. When opening, it loads the caption's current text,
                            // and isAddCaption is cleared so the typed text edits this caption.
                            if (!isShowCaptionStyle) {
                                if (editKeyWordControl.isShowKey()) {
                                    editKeyWordControl.hideKeyboard();
                                } else {
                                    isAddCaption = false;
                                    if (selectView != null) {
                                        CaptionstyleInfo styleInfo = (CaptionstyleInfo) selectView.getBaseStyleInfo();
                                        editKeyWordControl.showKeyboard(styleInfo.getmNvsTimelineCaption().getText());
                                    }
                                }
                            }
                            break;
                        case 2:// 删除
                            deleteCaption();
                            break;
                        case 5:// 对齐
                            // Cycles 0 → 1 → 2 → 0, and the new index is handed to the child.
                            editTextState++;
                            if (editTextState > 2) {
                                editTextState = 0;
                            }

                            if (selectView != null) {
                                postInvalidate();
                                selectView.setEditTextState(editTextState);
                                selectView.postInvalidate();
                            }
                            break;
                    }
                }
            case MotionEvent.ACTION_CANCEL:// 重置
                isMove = false;
                currentX = 0;
                currentY = 0;
                boolean isSR = isScaleRotate;
                isScaleRotate = false;
                isRotateReset = false;
                // If a scale/rotate ended with a blue, axis-aligned frame, a redraw turns it back
                // to white.
                if (isSR && copyList != null && isHorizontalOrVertical(copyList)) {
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:// 滑动
                if (copyList == null) {
                    return true;
                }
                // 当前这一次的滑动距离 = 当前滑动位置的坐标 - 按下时候的位置坐标
                float offsetX = event.getX() - downX;
                float offsetY = event.getY() - downY;

                //根据状态的值来判断滑动的类型
                if (state == 1) {
                    // A drag starts along whichever axis moved more, and only after it exceeds
                    // touchSlop. Once currentX or currentY is non-zero, later moves skip the slop
                    // check. For example, with touchSlop 8, a first move of 10 px in x and 3 px in
                    // y starts a horizontal drag.
                    if (Math.abs(offsetX - currentX) > Math.abs(offsetY - currentY) && (currentX != 0 || Math.abs(offsetX - currentX) > touchSlop)) {// 左右滑动
                        isMove = true;
                        currentX = offsetX;
                        onDrag(prePointF, new PointF(x, y));//更新View的坐标位置相关信息
                    } else if (Math.abs(offsetX - currentX) < Math.abs(offsetY - currentY) && (currentY != 0 || Math.abs(offsetY - currentY) > touchSlop)) {//上下滑动
                        isMove = true;
                        currentY = offsetY;
                        onDrag(prePointF, new PointF(x, y));
                    }

                } else if (state == 3) {//旋转、缩放
                    isScaleRotate = true;
                    // 当前中心点坐标
                    PointF centerPointF = new PointF();
                    if (copyList != null && copyList.size() == 4) {
                        centerPointF.x = (copyList.get(0).x + copyList.get(2).x) / 2;
                        centerPointF.y = (copyList.get(0).y + copyList.get(2).y) / 2;
                    }
                    if (isRotateReset && copyList != null) {
                        prePointF.x = copyList.get(2).x;
                        prePointF.y = copyList.get(2).y;
                    }
                    // 缩放 = 当前坐标和中心点距离 / 之前坐标和中心点距离
                    double distance = Math.sqrt(Math.pow(prePointF.x - centerPointF.x, 2) + Math.pow(prePointF.y - centerPointF.y, 2));
                    double distanceNew = Math.sqrt(Math.pow(x - centerPointF.x, 2) + Math.pow(y - centerPointF.y, 2));
                    float scale = (float) (distanceNew / distance);
                    // 旋转度数 = 当前与中心点 - 之前与中心点
                    float rotateValue = -(float) ((float) (Math.atan2(y - centerPointF.y, x - centerPointF.x) - Math.atan2(prePointF.y - centerPointF.y, prePointF.x - centerPointF.x)) * 180.0f / Math.PI);

                    if (onScaleAndRotate(scale, new PointF(centerPointF.x, centerPointF.y), rotateValue)) {
                        isRotateReset = true;
                    } else {
                        isRotateReset = false;
                    }
                }
                // Moves of every state end by recording the current point, so the next step is a
                // delta from here.
                prePointF.set(x, y);
                break;
        }
        return true;
    }

    /**
     * Tears down the selected caption everywhere it is registered: this layout, the frame progress
     * view, the map, the style panel and the timeline. The timeline flag is then raised. It clears
     * the selection even when nothing was selected.
     */
    public void deleteCaption() {

        if (null != selectView) {
            removeView(selectView);
            if (mFrameProgressView != null) {
                mFrameProgressView.removeCaptionstyleInfo(selectView.getBaseStyleInfo());
            }

            BaseStyleInfo baseStyleInfo = selectView.getBaseStyleInfo();
            map.remove(baseStyleInfo);

            if (mICaptionStyleListener != null) {
                mICaptionStyleListener.hideCaptionStyle();
                isShowCaptionStyle = false;
            }

            NvsTimelineCaption mNvsTimelineCaption = ((CaptionstyleInfo) baseStyleInfo).getmNvsTimelineCaption();
            mMSMaterilControl.getM_timeline().removeCaption(mNvsTimelineCaption);
            mMSMaterilControl.setTimeLineFlag(2);
        }

        selectView = null;
        postInvalidate();
    }

    /**
     * Both gestures delegate to the child, which updates the caption, and then redraw so the frame
     * follows.
     */
    private void onDrag(PointF prePointF, PointF curPointF) {
        selectView.onDrag(prePointF, curPointF);
        postInvalidate();
    }

    private boolean onScaleAndRotate(float scale, PointF p, float s) {
        // The returned flag feeds isRotateReset, which decides where the next scale/rotate step
        // measures from.
        boolean isReset = selectView.onScaleAndRotate(scale, p, s);
        postInvalidate();
        return isReset;
    }

    public void setFrameProgressView(FrameProgressView frameProgressView) {
        mFrameProgressView = frameProgressView;
    }

    /**
     * 判断点击坐标是否在选中字幕的区域内
     */
    public boolean curPointIsInnerDrawRect(float x, float y) {
        List<PointF> mars_marks = selectView.getLastPoints();
        RectF rectF = new RectF();
        Path path = new Path();
        path.moveTo(mars_marks.get(0).x, mars_marks.get(0).y);
        path.lineTo(mars_marks.get(1).x, mars_marks.get(1).y);
        path.lineTo(mars_marks.get(2).x, mars_marks.get(2).y);
        path.lineTo(mars_marks.get(3).x, mars_marks.get(3).y);
        path.close();
        path.computeBounds(rectF, true);
        Region region = new Region();
//设置区域路径和剪辑区域
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
//判断点击坐标是否在路径上
        return region.contains((int) x, (int) y);
    }

    // 判断点击坐标是否在给定四个顶点围成的区域内
    public boolean curPointIsInnerDrawRect(List<PointF> pointFList, float x, float y) {
        RectF rectF = new RectF();
        Path path = new Path();
        path.moveTo(pointFList.get(0).x, pointFList.get(0).y);
        path.lineTo(pointFList.get(1).x, pointFList.get(1).y);
        path.lineTo(pointFList.get(2).x, pointFList.get(2).y);
        path.lineTo(pointFList.get(3).x, pointFList.get(3).y);
        path.close();
        path.computeBounds(rectF, true);
        Region region = new Region();
//设置区域路径和剪辑区域
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
//判断点击坐标是否在路径上
        return region.contains((int) x, (int) y);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the soft-keyboard visibility listener. onDetachedFromWindow removes it and
        // empties the view map.
        addOnSoftKeyBoardVisibleListener(PublicActivityLifeCycleCallback.isRunningActivity());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        editKeyWordControl.removeGlobalOnLayoutListener();
        map.clear();
    }

    /**
     * 添加软键盘监听
     */
    private void addOnSoftKeyBoardVisibleListener(Activity activity) {
        editKeyWordControl.addOnSoftKeyBoardVisibleListener();
    }

    /**
     * Scales the selected view by the ratio of the new width to the old. For example, a 200 px
     * wide rect with dx 50 gives 250 / 200 = 1.25. The stored rect is then resized to the child's
     * measured size, and the font-size view refreshes.
     */
    private void zoomRectF(float dx) {
        if (null == selectView) return;
        RectF rectF = selectView.getmRectFLocation();
        if (rectF == null) return;
        float dw = (rectF.right + dx - rectF.left) / (rectF.right - rectF.left);
        selectView.setZoom(dw);//缩放
        rectF.right = rectF.left + selectView.getMeasuredWidth();
        rectF.bottom = rectF.top + selectView.getMeasuredHeight();
        if (ICaptionFontSize != null) {
            ICaptionFontSize.refreshFontSize();
        }
        postInvalidate();
    }

    /**
     * 获取点击状态
     * 1为编辑框内，2为删除框内，3为缩放旋转框内，4为左下角，5为左上角（对齐），6为选中了其他字幕
     */
    private int getState(float x, float y) {
        // Order matters: the delete and rotate handles win over the corner zones, and the corners
        // win over the frame interior. Each corner zone is a square reaching dp2px_15 on every
        // side of the rect corner; at density 2 that is 30 px. The bottom-left zone only counts
        // while the style panel is hidden.
        if (null != selectView) {
            RectF rF = selectView.getmRectFLocation();
            if (rF == null) return 0;
            if (deleteRectF.contains(x, y)) {
                return 2;
            } else if (rotationRectF.contains(x, y)) {
                return 3;
            } else if (!isShowCaptionStyle && (x > rF.left - dp2px_15 && x < rF.left + dp2px_15 && y > rF.bottom - dp2px_15 && y < rF.bottom + dp2px_15)) {// 左下角区域范围
                return 4;
            } else if (x > rF.left - dp2px_15 && x < rF.left + dp2px_15 && y > rF.top - dp2px_15 && y < rF.top + dp2px_15) {// 左上角区域范围
                return 5;
            } else if (curPointIsInnerDrawRect(x, y)) {
                return 1;
            }
        }

        // If no zone of the current selection was hit, the first child in child order whose quad
        // holds the point becomes the new selection. As a side effect this moves the selected
        // flag, and the method returns 6.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof EnterpriseEditCaptionView) {
                EnterpriseEditCaptionView appItemView = (EnterpriseEditCaptionView) child;
                List<PointF> pointFList = appItemView.getLastPoints();
                if (pointFList == null) {
                    continue;
                }
                if (curPointIsInnerDrawRect(pointFList, x, y)) {
                    if (selectView != null) {
                        selectView.setCaptionSelect(false);
                    }
                    selectView = appItemView;
                    selectView.setCaptionSelect(true);
                    return 6;
                }
            }
        }
        return 0;
    }

    private void setSelectRectF(float rotation, float zoom) {//设置倾斜和缩放
        if (selectView != null) {
            // Requests layout even with no selection, so every child is re-placed from its
            // caption.
            selectView.transForm(rotation, zoom);
        }

        requestLayout();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from intercepting once a touch starts here, so drags are not
                // taken over mid-gesture. Up and cancel hand interception back.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP://请求父布局允许其拦截
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Draws the bitmap scaled to a dp2px_19 square at (left, top). For example, with dp2px_19 = 38
     * and a 76 px bitmap, both scales are 0.5.
     */
    private void drawImg(Canvas canvas, Bitmap bitmap, float left, float top) {
        if (null != bitmap) {
            // 原图的宽高
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size = dp2px_19;
            // 缩放比率
            float scaleWidth = size * 1.0f / width;
            float scaleHeight = size * 1.0f / height;
            mMatrix.reset();
            mMatrix.postScale(scaleWidth, scaleHeight);
            mMatrix.postTranslate(left, top);

            canvas.drawBitmap(bitmap, mMatrix, null);
        }
    }

    /**
     * Like drawImg, but the target is 78 raw pixels wide by dp2px_19 high, so the bitmap's aspect
     * ratio may change.
     */
    private void drawImgA(Canvas canvas, Bitmap bitmap, float left, float top) {
        if (null != bitmap) {
            // 原图的宽高
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 缩放比率
            float scaleWidth = dp2px_78 * 1.0f / width;
            float scaleHeight = dp2px_19 * 1.0f / height;
            mMatrix.reset();
            mMatrix.postScale(scaleWidth, scaleHeight);
            mMatrix.postTranslate(left, top);

            canvas.drawBitmap(bitmap, mMatrix, null);
        }
    }


    /**
     * Opens an empty keyboard. The caption itself is built in onEditKeyWordCallBack once text
     * comes back.
     */
    public void addCaption() {
        editKeyWordControl.showKeyboard(null);
        isAddCaption = true;
    }

    public void setCurrentTime(long currentTime, long duration) {
        this.currentTime = currentTime;
        this.duration = duration;
    }

    /**
     * Opens the keyboard with the info's text. The view is built, registered, attached and
     * announced only when nothing is selected; this path attaches no timeline caption to the info.
     */
    public void showCaption(CaptionstyleInfo mCaptionstyleInfo) {
        editKeyWordControl.showKeyboard(mCaptionstyleInfo.getText());
        if (selectView == null) {
            selectView = new EnterpriseEditCaptionView(getContext());
            selectView.setmPostersMaterilControl(mMSMaterilControl);
            selectView.setLiveWindow(liveWindow);
            selectView.setBaseStyleInfo(mCaptionstyleInfo);
            selectView.setTag(true);
            selectView.setFrameProgressView(mFrameProgressView);
            map.put(mCaptionstyleInfo, selectView);

            if (mFrameProgressView != null) {
                mFrameProgressView.addCaptionstyleInfo(mCaptionstyleInfo);
            }
            addView(selectView);
            mMSMaterilControl.setTimeLineFlag(currentTime, 2);
            if (mICaptionStyleListener != null) {
                mICaptionStyleListener.onCaptionStyle(mCaptionstyleInfo);
            }
            selectView.setText(mCaptionstyleInfo.getText());
            postInvalidate();
        }
    }

    @Override
    public void onEditKeyWordCallBack(String text) {
        // A new caption copies the template style from CaptionView when one is set, and otherwise
        // starts from a fresh style.
        if (isAddCaption) {
            CaptionstyleInfo captionstyleInfo;
            if (CaptionView.mCaptionstyleInfo != null) {
                captionstyleInfo = CaptionView.mCaptionstyleInfo.clone();
            } else {
                captionstyleInfo = new CaptionstyleInfo();
            }
            captionstyleInfo.setStartTime(currentTime);
            long toTime = currentTime + duration;
            // For example, with minDuration 1000000, a duration of 500000 shows a toast and adds
            // nothing.
            if (toTime - currentTime < minDuration) {
                ToastUtils.showShort(getResources().getString(R.string.caption_tigs));
                return;
            } else {
                captionstyleInfo.setEndTime(toTime);
            }

            selectView = new EnterpriseEditCaptionView(getContext());
            selectView.setmPostersMaterilControl(mMSMaterilControl);
            selectView.setLiveWindow(liveWindow);
            selectView.setBaseStyleInfo(captionstyleInfo);
            selectView.setTag(true);
            selectView.setFrameProgressView(mFrameProgressView);
            map.put(captionstyleInfo, selectView);

            if (mFrameProgressView != null) {
                mFrameProgressView.addCaptionstyleInfo(captionstyleInfo);
            }

            // The view is attached before the timeline caption exists. If the control fails to
            // create the caption, the map entry, progress entry, view and selection are all rolled
            // back.
            addView(selectView);

            captionstyleInfo.setText(text);
            NvsTimelineCaption nvsTimelineCaption = mMSMaterilControl.addCaptionstyleInfo(captionstyleInfo);
            if (nvsTimelineCaption == null) {
                map.remove(captionstyleInfo);
                if (mFrameProgressView != null) {
                    mFrameProgressView.removeCaptionstyleInfo(captionstyleInfo);
                }
                removeView(selectView);
                selectView = null;
                postInvalidate();
                return;
            }
            // The timeline caption's in and out points are set to the same range stored on the
            // style info.
            nvsTimelineCaption.changeInPoint(currentTime);
            nvsTimelineCaption.changeOutPoint(toTime);
            captionstyleInfo.setmNvsTimelineCaption(nvsTimelineCaption);//添加
            mMSMaterilControl.setTimeLineFlag(currentTime, 2);
            isAddCaption = false;
            if (mICaptionStyleListener != null) {
                mICaptionStyleListener.onCaptionStyle(captionstyleInfo);//弹出字体弹窗
            }
        }
        // Covers both an edit of the selected caption and the tail of a successful add. Either
        // way, the typed text goes to the selected view.
        if (selectView == null) {
            return;
        }
        selectView.setText(text);
        postInvalidate();
    }

    /**
     * Re-attaches an existing view, or builds one. A timeline caption is created only if the info
     * has none, and on failure the map entry is dropped. A view whose tag is already true is left
     * alone, so repeated calls do not add it twice.
     */
    public void addCaption(BaseStyleInfo baseStyleInfo) {
        ISetBaseStyleInfo selectView1 = map.get(baseStyleInfo);
        if (selectView1 == null) {
            selectView1 = new EnterpriseEditCaptionView(getContext());
            selectView1.setFrameProgressView(mFrameProgressView);
            selectView1.setmRectFLocation(baseStyleInfo.getmRectFLocation());
            selectView1.setBaseStyleInfo(baseStyleInfo);
            selectView1.setLiveWindow(liveWindow);
            map.put(baseStyleInfo, selectView1);

            // 添加字幕
            CaptionstyleInfo captionstyleInfo = (CaptionstyleInfo) baseStyleInfo;
            NvsTimelineCaption nvsTimelineCaption = captionstyleInfo.getmNvsTimelineCaption();
            if (nvsTimelineCaption == null) {
                nvsTimelineCaption = mMSMaterilControl.addCaptionstyleInfo(captionstyleInfo);
                if (nvsTimelineCaption == null) {
                    map.remove(baseStyleInfo);
                    return;
                }
                captionstyleInfo.setmNvsTimelineCaption(nvsTimelineCaption);
            }
            mMSMaterilControl.setTimeLineFlag(2);
        } else {
            Boolean isAdded = (Boolean) ((View) selectView1).getTag();
            if (isAdded != null && isAdded) return;
        }

        View view = (View) selectView1;
        view.setTag(true);
        addView(view);
        // The added view becomes the selection only when nothing was selected before.
        if (selectView == null) selectView = (EnterpriseEditCaptionView) selectView1;
        postInvalidate();
    }

    @Override
    public void removeAllViews() {
        // The map and the selection are cleared together with the children, so later addCaption
        // calls build fresh views.
        map.clear();
        selectView = null;
        super.removeAllViews();
    }

    public void setLiveWindow(LiveWindow liveWindow) {
        this.liveWindow = liveWindow;
    }

    public void setICaptionFontSize(EnterpriseCaptionLayout captionFontSize) {
        ICaptionFontSize = captionFontSize;
    }

    // 移除字幕视图
    public void removeCaption(BaseStyleInfo baseStyleInfo) {
        View view = (View) map.get(baseStyleInfo);
        if (view != null) {
            Boolean isAdded = (Boolean) view.getTag();
            if (isAdded != null && isAdded) {
                view.setTag(false);
                if (view == selectView) {
                    selectView = null;
                }
                removeView(view);
                postInvalidate();
            }
        }
    }

    public void setICaptionStyleListener(ICaptionStyleListener captionStyleListener) {
        mICaptionStyleListener = captionStyleListener;
    }

    /**
     * onCaptionStyle fires when a caption is created or shown, hideCaptionStyle when one is
     * deleted, and onChangeCaptionStyle when a tap selects another caption while the panel is
     * open.
     */
    public interface ICaptionStyleListener {
        void onCaptionStyle(BaseStyleInfo baseStyleInfo);//显示字体弹窗

        void hideCaptionStyle();

        void onChangeCaptionStyle(BaseStyleInfo baseStyleInfo);
    }

    /**
     * Contract between this layout and each caption child. getLastPoints returns the four frame
     * vertices in view coordinates, in the order draw uses them. onScaleAndRotate returns whether
     * the next gesture step should measure from the handle corner.
     */
    public interface ISetBaseStyleInfo {
        List<PointF> getLastPoints();

        RectF getmRectFLocation();

        BaseStyleInfo getBaseStyleInfo();

        void setCaptionSelect(boolean captionSelect);

        void setZoom(float zoom);

        void transForm(float rotation, float zoom);

        void setBaseStyleInfo(BaseStyleInfo info);

        void setLastPoints(List<PointF> pointFList);

        void setmRectFLocation(RectF rect);

        void setLiveWindow(LiveWindow liveWindow1);

        void setFrameProgressView(FrameProgressView frameProgressView);

        boolean onScaleAndRotate(float scale, PointF p, float s);

        void onDrag(PointF prePointF, PointF curPointF);

        void setText(String text);

        void setEditTextState(int editTextState);

        String getText();
    }

    /**
     * While true, the bottom-left corner zone is ignored and taps inside the frame do not open the
     * keyboard.
     */
    public void setShowCaptionStyle(boolean showCaptionStyle) {
        isShowCaptionStyle = showCaptionStyle;
        postInvalidate();
    }

    /**
     * 更新字幕的位置信息
     */
    public void updateCaptionCoordinate(NvsTimelineCaption timelineCaption) {
        // Requires a selected view. The redraw moves the frame to the caption's new coordinates.
        selectView.updateCaptionCoordinate(timelineCaption);
        postInvalidate();
    }
}
