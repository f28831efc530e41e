/*
 * Shows an image scaled into this view and lets the user place two crop rectangles on it, a start
 * region and an end region, each kept at the aspect that videoFlag selects. setData(Bitmap) sizes
 * the image and seeds both rectangles. onTouchEvent classifies each press with getState, then
 * either moves the selected rectangle through setSelectRectF or resizes it from its bottom-right
 * handle through zoomRectF. onDraw dims everything outside the selected rectangle. All geometry is
 * held in view pixels in shared RectF fields, and getmImageShowAreaInfo and
 * setData(ImageShowAreaInfo) convert it to and from a normalized space that spans the image.
 * setData(Bitmap) must run after layout and before the normalized setter, because it reads the
 * view width and the setter reads the image size it computes.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veltatix.baselibrary.core.Utils.BitmapUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.util.ImageUtils;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.ImageShowAreaInfo;

public class ImageCuttingView extends View {

    /**
     * Shared by every draw step; onDraw keeps changing its style, color, stroke width and
     * xfermode, so each step sets what it needs before drawing.
     */
    private Paint mPaint;
    /**
     * widthV and heigthV are the displayed image size in view pixels, set by setData(Bitmap), with
     * heigthV keeping the bitmap's aspect; zoom limits and the normalized conversion both scale
     * against them.
     */
    private float widthV;
    private float heigthV;
    /**
     * startRectf and endRectf are the two crop regions in view pixels; selectId decides which one
     * touches edit.
     */
    private RectF startRectf;
    private RectF endRectf;
    /**
     * Bounds of the displayed image; normalized coordinates are measured against it.
     */
    private RectF allRectf;
    private RectF newAllRectf;
    private float downX, downY;
    private Matrix mMatrix;
    /**
     * Gesture kind chosen on ACTION_DOWN by getState: 0 ignore, 1 move, 2 resize from the corner
     * handle, 5 move inside the area where both rectangles overlap.
     */
    private int state;
    /**
     * 0 edits and highlights startRectf, 1 edits and highlights endRectf.
     */
    private int selectId;
    /**
     * currentX and currentY hold how much of the finger's total offset from the down point has
     * already been applied on each axis, so each move event applies only the new part.
     */
    private float currentX;
    private float currentY;
    private int orientation ;
    private Bitmap bitmap;
    /**
     * zoomRectF resizes only for 1, 2 and 4 and does nothing for any other value.
     */
    private int videoFlag; //0 原图 1 16:9 2 1:1 4 9:16
    private int backRectColor;
    private int selectedRectColor;
    private int noSelectedRectColor;
    /**
     * Set once a drag or resize has been applied in the current gesture; ACTION_UP uses it to tell
     * a tap from a drag.
     */
    private boolean isMove;
    private IImageCuttingViewListener mIImageCuttingViewListener;
    /**
     * When false, only startRectf is shown and hit-tested, and onDraw forces selectId back to 0.
     */
    private boolean isRunning;
    /**
     * When true, onDraw outlines only the whole image and onTouchEvent leaves touches to the
     * default View handling.
     */
    private boolean isShowAll;
    /**
     * Which rectangle the last press landed in, or -1; getState writes it as a side effect and
     * prefers endRectf where both contain the point.
     */
    private int downSelectId;
    private int dp2px_5;
    private int dp2px_2_5;
    private int dp2px_1;
    private int dp2px_22;
    private String startTitle;
    private String endTitle;
    private int dp2px_11;
    /**
     * left and top are the image's origin in the view; moves and resizes are clamped to the box
     * they span together with widthV and heigthV.
     */
    private float left;
    private float top;
    /**
     * Platform slop distance; a drag must pass it on an axis before that axis starts moving, and
     * it also widens the corner handle's hit area outward.
     */
    private int TouchSlop;

    public ImageCuttingView(Context context) {
        this(context, null);
    }

    public ImageCuttingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCuttingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Creates the drawing objects and converts the fixed dp sizes once, so drawing and hit-testing
     * reuse the pixel values.
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mMatrix = new Matrix();
        startRectf = new RectF();
        endRectf = new RectF();
        allRectf = new RectF();
        newAllRectf = new RectF();

        backRectColor = Color.parseColor("#66000000");
        selectedRectColor = getContext().getResources().getColor(R.color.c_19bcfc);
        noSelectedRectColor = getContext().getResources().getColor(R.color.white);

        dp2px_5 = DensityUtils.dp2px(getContext(), 5);
        dp2px_2_5 = DensityUtils.dp2px(getContext(), 2.5f);
        dp2px_1 = DensityUtils.dp2px(getContext(), 1);
        dp2px_22 = DensityUtils.dp2px(getContext(), 22);
        // dp2px_11 is the label text size and also how far the label baseline sits above a
        // rectangle's bottom edge.
        dp2px_11 = DensityUtils.dp2px(getContext(), 9);
        startTitle = "开始画面";
        endTitle = "结束画面";

        mPaint.setTextSize(dp2px_11);
        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Maps a rectangle from normalized space, where the image spans -1 to 1 on each axis with y
     * growing upward, back to view pixels. It reads widthV, heigthV and allRectf, so those must
     * already describe the current layout. With widthV 1000 and allRectf.left 10, a normalized
     * left of 0 gives (0+1)*1000/2+10 = 510.
     */
    private RectF NormalizedToView(RectF rect) {
        float left = (rect.left + 1) * widthV / 2 + allRectf.left;
        float top = (1 - rect.top) * heigthV / 2 + allRectf.top;
        float right = (rect.right + 1) * widthV / 2 + allRectf.left;
        float bottom = (1 - rect.bottom) * heigthV / 2 + allRectf.top;
        return new RectF(left, top, right, bottom);
    }

    /**
     * Inverse of NormalizedToView: the image's left edge becomes -1, its right edge +1, its top +1
     * and its bottom -1, so a normalized top is larger than its bottom. With heigthV 750 and
     * allRectf.top 0, a view top of 375 gives 1 - 375*2/750 = 0.
     */
    private RectF ViewToNormalized(RectF rect) {
        float left = (rect.left - allRectf.left) * 2 / widthV - 1;
        float top = 1 - (rect.top - allRectf.top) * 2 / heigthV;
        float right = (rect.right - allRectf.left) * 2 / widthV - 1;
        float bottom = 1 - (rect.bottom - allRectf.top) * 2 / heigthV;
        return new RectF(left, top, right, bottom);
    }

    /**
     * Asks the parent not to intercept from the press until release or cancel, so a scrolling
     * container does not take over drags on the crop rectangles.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In whole-image mode the rectangles are not editable, so the default View handling
        // applies.
        if (isShowAll) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;

                state = getState(downX, downY);
                // A press inside only the unselected rectangle gets state 0 but switches the
                // selection to it; that gesture then does nothing more, and the next press can
                // drag it. Presses in the overlap keep the current selection until release.
                if (downSelectId != -1 && state != 5 && selectId != downSelectId) {
                    selectId = downSelectId;
                    postInvalidate();
                }
                // Returning true claims the gesture, so the move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == 0) {//不可操作
                    return true;
                }
                // Offsets are measured from the down point; subtracting currentX or currentY
                // leaves only the part not yet applied.
                float moveDistanceX = x - downX;
                float moveDistanceY = y - downY;
                switch (state) {
                    case 1:
                        // Only the dominant axis moves on each event, and an axis that has not
                        // moved yet must first exceed TouchSlop. With a slop of 16, a total move
                        // of (10, 3) does nothing, then (20, 5) shifts the rectangle 20 px right
                        // and sets currentX to 20.
                        if (Math.abs(moveDistanceX - currentX) > Math.abs(moveDistanceY - currentY)
                                && (currentX != 0 || Math.abs(moveDistanceX - currentX) > TouchSlop)) {//X轴拖动
                            isMove = true;
                            setSelectRectF(moveDistanceX - currentX, 0);
                            currentX = moveDistanceX;
                            if (mIImageCuttingViewListener != null) {
                                mIImageCuttingViewListener.OnImageCuttingViewSelect();
                            }
                            postInvalidate();

                        } else if (Math.abs(moveDistanceX - currentX) < Math.abs(moveDistanceY - currentY)
                                && (currentY != 0 || Math.abs(moveDistanceY - currentY) > TouchSlop)) {//Y轴拖动
                            isMove = true;
                            setSelectRectF(0, moveDistanceY - currentY);
                            currentY = moveDistanceY;
                            if (mIImageCuttingViewListener != null) {
                                mIImageCuttingViewListener.OnImageCuttingViewSelect();
                            }
                            postInvalidate();
                        }

                        break;
                    case 2:
                        if (Math.abs(moveDistanceX - currentX) > Math.abs(moveDistanceY - currentY)
                                && (currentX != 0 || Math.abs(moveDistanceX - currentX) > TouchSlop)) {//X轴拖动
                            isMove = true;
                            // Horizontal and vertical travel both feed the same single resize
                            // amount, so dragging the handle right or down enlarges the rectangle
                            // and dragging it left or up shrinks it.
                            zoomRectF(moveDistanceX - currentX);
                            currentX = moveDistanceX;
                            if (mIImageCuttingViewListener != null) {
                                mIImageCuttingViewListener.OnImageCuttingViewSelect();
                            }
                            postInvalidate();

                        } else if (Math.abs(moveDistanceX - currentX) < Math.abs(moveDistanceY - currentY)
                                && (currentY != 0 || Math.abs(moveDistanceY - currentY) > TouchSlop)) {//Y轴拖动
                            isMove = true;
                            zoomRectF(moveDistanceY - currentY);
                            currentY = moveDistanceY;

                            if (mIImageCuttingViewListener != null) {
                                mIImageCuttingViewListener.OnImageCuttingViewSelect();
                            }
                            postInvalidate();
                        }

                        break;
                    // The overlap area drags the currently selected rectangle the same way as
                    // state 1.
                    case 5:
                        if (Math.abs(moveDistanceX - currentX) > Math.abs(moveDistanceY - currentY)
                                && (currentX != 0 || Math.abs(moveDistanceX - currentX) > TouchSlop)) {//X轴拖动
                            isMove = true;
                            setSelectRectF(moveDistanceX - currentX, 0);
                            currentX = moveDistanceX;
                            if (mIImageCuttingViewListener != null) {
                                mIImageCuttingViewListener.OnImageCuttingViewSelect();
                            }
                            postInvalidate();

                        } else if (Math.abs(moveDistanceX - currentX) < Math.abs(moveDistanceY - currentY)
                                && (currentY != 0 || Math.abs(moveDistanceY - currentY) > TouchSlop)) {//Y轴拖动
                            isMove = true;
                            setSelectRectF(0, moveDistanceY - currentY);
                            currentY = moveDistanceY;
                            if (mIImageCuttingViewListener != null) {
                                mIImageCuttingViewListener.OnImageCuttingViewSelect();
                            }
                            postInvalidate();
                        }

                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap without dragging, inside the area where both rectangles overlap, swaps
                // which rectangle is selected while running.
                if (!isMove && state == 5 && isRunning) {
                    selectId = selectId == 0 ? 1 : 0;
                    postInvalidate();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Clears the per-gesture accumulators so the next gesture measures from its own
                // down point.
                currentX = 0;
                currentY = 0;
                isMove = false;
                break;

        }

        return true;
    }

    /**
     * 放大高清 region
     *
     * @param distance
     */
    private void zoomRectF(float distance) {
        // Resizes the selected rectangle with its top-left corner fixed, keeping the videoFlag
        // aspect.
        RectF selectRectf = null;
        if (selectId == 0) {
            selectRectf = startRectf;
        } else {
            selectRectf = endRectf;
        }
        // 16:9 is driven by width. The width is held between a quarter of widthV and widthV, then
        // cut back at the image's right and bottom edges, and the other side is recomputed each
        // time so the ratio holds. With left and top 0, widthV 1000 and a rect at x 600 with width
        // 300, a distance of 200 puts right at 1100; the edge clamp pulls it to 1000, giving
        // bottom 225.
        if (videoFlag == 1) {
            selectRectf.right += distance;
            float width = selectRectf.right - selectRectf.left;
            selectRectf.bottom = selectRectf.top + width * 9 / 16;

            if (width < widthV / 4) {
                selectRectf.right = selectRectf.left + (widthV / 4);
                selectRectf.bottom = selectRectf.top + (widthV * 9 / 16 / 4);

            }

            if (width > widthV) {
                selectRectf.right = selectRectf.left + widthV;
                selectRectf.bottom = selectRectf.top + (widthV * 9 / 16);
            }
            if (selectRectf.right > left + widthV) {
                selectRectf.right = left + widthV;
                selectRectf.bottom = selectRectf.top + ((selectRectf.right - selectRectf.left) * 9 / 16);

            }
            if (selectRectf.bottom > top + heigthV) {
                selectRectf.bottom = top + heigthV;
                selectRectf.right = selectRectf.left + ((selectRectf.bottom - selectRectf.top) * 16 / 9);
            }
        } else if (videoFlag == 2) {
            // For squares the side follows the image's shorter dimension: width-driven on a
            // portrait or square image, height-driven on a landscape one, and limited between a
            // quarter of that side and the full side.
            if (widthV <= heigthV) {
                selectRectf.right += distance;
                float width = selectRectf.right - selectRectf.left;
                selectRectf.bottom = selectRectf.top + width;
                if (width < widthV / 4) {
                    selectRectf.right = selectRectf.left + (widthV / 4);
                    selectRectf.bottom = selectRectf.top + (widthV / 4);

                }
                if (width > widthV) {
                    selectRectf.right = selectRectf.left + widthV;
                    selectRectf.bottom = selectRectf.top + widthV;
                }
            } else {
                selectRectf.bottom += distance;
                float width = selectRectf.bottom - selectRectf.top;
                selectRectf.right = selectRectf.left + width;
                if (width < heigthV / 4) {
                    selectRectf.bottom = selectRectf.top + (heigthV / 4);
                    selectRectf.right = selectRectf.left + (heigthV / 4);

                }
                if (width > heigthV) {
                    selectRectf.bottom = selectRectf.top + heigthV;
                    selectRectf.right = selectRectf.left + heigthV;
                }

            }

            // These edge clamps run after the size limits and keep the square inside the image
            // when its top-left corner is not at the origin.
            if (selectRectf.right > left + widthV) {
                selectRectf.right = left + widthV;
                selectRectf.bottom = selectRectf.top + (selectRectf.right - selectRectf.left);

            }
            if (selectRectf.bottom > top + heigthV) {
                selectRectf.bottom = top + heigthV;
                selectRectf.right = selectRectf.left + (selectRectf.bottom - selectRectf.top);
            }
        } else if (videoFlag == 4) {
            // 9:16 is driven by height, limited between a quarter of heigthV and heigthV, and the
            // width is derived as height times 9/16 before the edge clamps.
            selectRectf.bottom += distance;
            float height = selectRectf.bottom - selectRectf.top;
            if (height < heigthV / 4) {
                height = heigthV / 4;
                selectRectf.bottom = selectRectf.top + height;
            }
            if (height > heigthV) {
                height = heigthV;
                selectRectf.bottom = selectRectf.top + height;
            }
            selectRectf.right = selectRectf.left + height * 9 / 16;

            if (selectRectf.right > left + widthV) {
                selectRectf.right = left + widthV;
                selectRectf.bottom = selectRectf.top + ((selectRectf.right - selectRectf.left) * 16 / 9);
            }
            if (selectRectf.bottom > top + heigthV) {
                selectRectf.bottom = top + heigthV;
                selectRectf.right = selectRectf.left + ((selectRectf.bottom - selectRectf.top) * 9 / 16);
            }
        }
    }

    /**
     * 移动高清 region
     *
     * @param moveDistanceX
     * @param moveDistanceY
     */
    private void setSelectRectF(float moveDistanceX, float moveDistanceY) {
        // Translates the selected rectangle without changing its size; each axis is clamped only
        // in the direction it moved, by sliding the rectangle back flush against the image edge.
        RectF selectRectf = null;
        if (selectId == 0) {
            selectRectf = startRectf;
        } else {
            selectRectf = endRectf;
        }
        if (moveDistanceX != 0) {
            selectRectf.left += moveDistanceX;
            selectRectf.right += moveDistanceX;
            // The shift does not change the width, so the clamp can restore the same size. With
            // left 0 and widthV 1000, a 300-wide rect at 650 moved by +100 would end at 1050, so
            // it is set to span 700 to 1000.
            float rectWidth = selectRectf.right - selectRectf.left;
            if (moveDistanceX > 0 && selectRectf.right > left + widthV) {
                selectRectf.right = left + widthV;
                selectRectf.left = selectRectf.right - rectWidth;
            }
            if (moveDistanceX < 0 && selectRectf.left < left) {
                selectRectf.left = left;
                selectRectf.right = selectRectf.left + rectWidth;
            }

        }
        if (moveDistanceY != 0) {
            selectRectf.top += moveDistanceY;
            selectRectf.bottom += moveDistanceY;
            float rectHeight = selectRectf.bottom - selectRectf.top;
            if (moveDistanceY < 0 && selectRectf.top < top) {
                selectRectf.top = top;
                selectRectf.bottom = selectRectf.top + rectHeight;
            }
            if (moveDistanceY > 0 && selectRectf.bottom > top + heigthV) {
                selectRectf.bottom = top + heigthV;
                selectRectf.top = selectRectf.bottom - rectHeight;
            }

        }
    }

    /**
     * Classifies a press against the current rectangles and records in downSelectId which one it
     * landed in.
     */
    private int getState(float x, float y) {
        downSelectId = -1;
        boolean isSelectStartView = false;
        boolean isSelectEndView = false;
        RectF selectRectf = null;
        if (selectId == 0) {
            selectRectf = startRectf;
        } else {
            selectRectf = endRectf;
        }
        // The resize handle zone reaches dp2px_22 inward and TouchSlop outward from the selected
        // rectangle's bottom-right corner, and it is tested first, so it wins over the move areas.
        // With dp2px_22 66 and slop 16, a corner at (500, 400) takes x in (434, 516) and y in
        // (334, 416).
        if (x > selectRectf.right - dp2px_22 && x < selectRectf.right + TouchSlop &&
                y > selectRectf.bottom - dp2px_22 && y < selectRectf.bottom + TouchSlop) {//在右下角操作
            return 2;
        } else {
            if (x > startRectf.left && x < startRectf.right
                    && y > startRectf.top && y < startRectf.bottom) {
                isSelectStartView = true;
                downSelectId = 0;
            }

            // endRectf counts only while running, matching onDraw, which hides it otherwise.
            if (isRunning
                    && x > endRectf.left && x < endRectf.right
                    && y > endRectf.top && y < endRectf.bottom) {
                isSelectEndView = true;
                downSelectId = 1;

            }
            // A point inside both rectangles gives 5 whichever is selected. A point inside only
            // one gives 1 if that one is selected and 0 otherwise, so a press on the other
            // rectangle cannot drag it.
            if (isSelectStartView && isSelectEndView) {
                return 5;
            } else {
                if (isSelectStartView) {
                    if (selectId == 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
                if (isSelectEndView) {
                    if (selectId == 1) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            }
        }
        return 0;
    }

    /**
     * Draws the image, then either a plain outline of the whole image or the dimmed overlay with a
     * clear window, the outlines, the labels and the resize handle for the crop rectangles.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawImg(canvas, bitmap);

        mPaint.setStrokeWidth(dp2px_1);

        if (isShowAll) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(selectedRectColor);
            canvas.drawRect(allRectf, mPaint);
            return;

        }

        // Without the end rectangle only the start one can be selected.
        if (!isRunning) {
            selectId = 0;
        }


        // The overlay is drawn on an offscreen layer so the CLEAR mode below erases only the
        // overlay inside the selected rectangle; drawn straight onto the canvas, it would also
        // erase the image beneath. restoreToCount composites the layer back.
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(),
                canvas.getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        mPaint.setColor(backRectColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(allRectf, mPaint);

        RectF otherRectf = null;
        RectF selectRectf = null;
        if (selectId == 0) {
            selectRectf = startRectf;
        } else if (selectId == 1) {
            selectRectf = endRectf;
        }

        mPaint.setXfermode(
                new PorterDuffXfermode(
                        PorterDuff.Mode.CLEAR));

        mPaint.setColor(selectedRectColor);
        canvas.drawRect(selectRectf, mPaint);

        // The xfermode is reset because the strokes that follow must draw normally.
        mPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);

        mPaint.setStyle(Paint.Style.STROKE);
        // While running, the other rectangle gets an outline in the unselected color and its
        // label; the start label sits near its bottom-left corner, the end label near its
        // bottom-right corner.
        if (isRunning) {

            mPaint.setColor(noSelectedRectColor);
            mPaint.setStrokeWidth(dp2px_1);
            if (selectId == 0) {//start
                otherRectf = endRectf;
                canvas.drawText(endTitle, otherRectf.right - dp2px_22 - dp2px_22 + dp2px_2_5, endRectf.bottom - dp2px_11, mPaint);

            } else if (selectId == 1) {//end
                otherRectf = startRectf;
                canvas.drawText(startTitle, otherRectf.left + dp2px_5, startRectf.bottom - dp2px_11, mPaint);

            }
            mPaint.setColor(noSelectedRectColor);
            canvas.drawRect(otherRectf, mPaint);
        }

        mPaint.setColor(selectedRectColor);
        mPaint.setStrokeWidth(dp2px_1);
        if (selectId == 0) {//start
            canvas.drawText(startTitle, startRectf.left + dp2px_5, startRectf.bottom - dp2px_11, mPaint);
        } else if (selectId == 1) {//end
            canvas.drawText(endTitle, endRectf.right - dp2px_22 - dp2px_22 + dp2px_2_5, endRectf.bottom - dp2px_11, mPaint);
        }
        canvas.drawRect(selectRectf, mPaint);

        // Two thick lines forming an L at the bottom-right corner mark the resize handle that
        // getState hit-tests.
        mPaint.setStrokeWidth(dp2px_5);
        canvas.drawLine(selectRectf.right - dp2px_22, selectRectf.bottom, selectRectf.right + dp2px_2_5, selectRectf.bottom, mPaint);
        canvas.drawLine(selectRectf.right, selectRectf.bottom - dp2px_22, selectRectf.right, selectRectf.bottom, mPaint);


    }

    /**
     * Scales the bitmap to widthV by heigthV and moves it to (left, top); the two scale factors
     * agree because heigthV keeps the bitmap's aspect. A recycled bitmap is not drawn.
     */
    private void drawImg(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float sx = widthV * 1.0f / bitmapWidth;
            float sy = heigthV * 1.0f / bitmapHeight;

            mMatrix.reset();
            mMatrix.postScale(sx, sy);
            mMatrix.postTranslate(left, top);
            if (!bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, mMatrix, null);
            }

        }
    }

    /**
     * Loads the image at a size based on the screen width, passes its EXIF orientation to the
     * loader, and hands the result to setData(Bitmap).
     */
    public void setData(String imagePath, int videoFlag) {
        BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
        // A bounds-only decode reads the pixel size without allocating a bitmap.
        mBitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, mBitmapOptions);
        int width = mBitmapOptions.outWidth;
        int height = mBitmapOptions.outHeight;
        int bitmapWidth = MSUtils.getWindowsWidth();
        // The target height keeps the file's aspect: a 4000 by 3000 file on a 1080-wide screen
        // gives 3000*1080/4000 = 810. If the size could not be read, the target falls back to a
        // square.
        int bitmapheight = width != 0 ? height * bitmapWidth / width : bitmapWidth;
        orientation = ImageUtils.getExifOrientation(imagePath);
        Bitmap bitmap = BitmapUtils.getBitmap(imagePath, bitmapWidth, bitmapheight, orientation);
        setData(bitmap, videoFlag);
    }

    /**
     * Lays the image out inside the view and seeds both rectangles. It reads getWidth, so the
     * sizes are right only after the view has been laid out; a null bitmap changes nothing.
     */
    public void setData(Bitmap bitmap, int videoFlag) {
        if (bitmap != null) {
            this.bitmap = bitmap;

            this.videoFlag = videoFlag;
            int viewWidth = getWidth();
            // The usable area is as tall as the view is wide, minus dp2px_22.
            int viewHeight = viewWidth - dp2px_22;

            float visibleWidth = bitmap.getWidth() * 1.0f;

            float visibleHeight = bitmap.getHeight() * 1.0f;

            // The larger of the two shrink ratios fits the image inside both limits, then dp2px_5
            // more is taken off the width. With view width 1080, dp2px_22 66 and dp2px_5 15, a
            // 1080 by 810 bitmap gives ratio max(1, 0.8) = 1, widthV 1065 and heigthV 798.75.
            float wRatio = visibleWidth / viewWidth;

            float hRatio = visibleHeight / viewHeight;

            // 缩放后的比例
            float ratio = Math.max(wRatio, hRatio);

            // 计算出更新后View的大小
            widthV = visibleWidth / ratio - dp2px_5;
            heigthV = widthV * 1.0f * visibleHeight / visibleWidth;
            // dp2px_5 / 2 is integer division, so 15 gives 7; the image is then centered
            // horizontally by half the leftover width, 7.5 more in the example, for a left of
            // 14.5.
            left =  dp2px_5/ 2;
            top = 0;
            if (widthV<viewWidth){
                left += (viewWidth-widthV)*1.0f/2;
            }

            allRectf.left = left;
            allRectf.top = top;
            allRectf.right = left+ widthV;
            allRectf.bottom = top +heigthV;


            // The start rect is anchored at the image's top-left with the target aspect, as large
            // as fits in the image. Case 1 with a 1065x798.75 image gives width 1065 and height
            // 599.06.
            startRectf.left = left;
            startRectf.top = top;
            //          0 原图 1 16:9 2 1:1 4 9:16
            switch (videoFlag) {
                case 0:
                    break;
                case 1:
                    if (widthV * 9 >= heigthV * 16) {
                        startRectf.bottom = startRectf.top + heigthV;
                        startRectf.right = startRectf.left + heigthV * 16 / 9;
                    } else {
                        startRectf.right = startRectf.left + widthV;
                        startRectf.bottom = startRectf.top + widthV * 9 / 16;
                    }
                    break;
                case 2:
                    float min = Math.min(widthV, heigthV);
                    startRectf.right = left+min;
                    startRectf.bottom = startRectf.top + min;

                    break;
                case 4:
                    if (widthV * 16 >= heigthV * 9) {
                        startRectf.bottom = startRectf.top + heigthV;
                        startRectf.right = startRectf.left + heigthV * 9 / 16;
                    } else {
                        startRectf.right = startRectf.left + widthV;
                        startRectf.bottom = startRectf.top + widthV * 16 / 9;
                    }
                    break;
            }

            // The end rectangle starts at the same corner with half the width and height, for
            // example 532.5 by 299.53 from a 1065 by 599.06 start.
            endRectf.left = startRectf.left;
            endRectf.top = startRectf.top;
            endRectf.right = startRectf.left + (startRectf.right - startRectf.left) * 1 / 2;
            endRectf.bottom = startRectf.top + (startRectf.bottom - startRectf.top) * 1 / 2;

            // New data starts in whole-image mode with both rectangles enabled, so editing stays
            // off until setImageAllShow(false).
            isShowAll = true;
            isRunning = true;
            postInvalidate();
        }

    }

    /**
     * Turning this off hides endRectf, excludes it from hit-testing and makes the next draw select
     * startRectf.
     */
    public void setImageRun(boolean isRunning) {
        this.isRunning = isRunning;
        postInvalidate();
    }

    public void setImageAllShow(boolean isAllShow) {
        this.isShowAll = isAllShow;
        postInvalidate();
    }

    /**
     * Exports the image bounds and both rectangles in normalized coordinates together with the two
     * mode flags; passing the result to setData(ImageShowAreaInfo) restores the same pixels while
     * widthV, heigthV and allRectf are unchanged.
     */
    public ImageShowAreaInfo getmImageShowAreaInfo() {
        ImageShowAreaInfo imageShowAreaInfo = new ImageShowAreaInfo();
        imageShowAreaInfo.setAllRectF(ViewToNormalized(allRectf));
        imageShowAreaInfo.setEndRectF(ViewToNormalized(endRectf));
        imageShowAreaInfo.setRunning(isRunning);
        imageShowAreaInfo.setShowAll(isShowAll);
        imageShowAreaInfo.setStartRectF(ViewToNormalized(startRectf));
        return imageShowAreaInfo;
    }

    /**
     * Stored by setData(ImageShowAreaInfo) and read only there.
     */
    private ImageShowAreaInfo info;

    /**
     * Restores the rectangles from normalized values using the current widthV, heigthV and
     * allRectf, so setData(Bitmap) must already have laid out the image. allRectf is converted
     * first, so startRectf and endRectf are mapped against its new value; a null allRectF keeps
     * the current bounds.
     */
    public void setData(ImageShowAreaInfo info) {
        this.info = info;
        if (this.info != null) {
            if (this.info.getAllRectF() != null)
                allRectf = NormalizedToView(this.info.getAllRectF());
            startRectf = NormalizedToView(this.info.getStartRectF());
            endRectf = NormalizedToView(this.info.getEndRectF());
            isRunning = this.info.isRunning();
            isShowAll = this.info.isShowAll();
            postInvalidate();
        }

    }

    /**
     * Called after each move or resize step is applied, before the redraw is posted.
     */
    public interface IImageCuttingViewListener {
        void OnImageCuttingViewSelect();
    }

    /**
     * May be null; every callback site checks for null before calling it.
     */
    public void setIImageCuttingViewListener(IImageCuttingViewListener mIImageCuttingViewListener) {
        this.mIImageCuttingViewListener = mIImageCuttingViewListener;
    }
}
