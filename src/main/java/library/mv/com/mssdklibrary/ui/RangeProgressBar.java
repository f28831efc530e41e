/*
 * Draws a trimming bar for a clip of known length: a grey track, a blue span between two draggable
 * handle images, a blue fill up to the playback position and a white marker. All positions are
 * kept in seconds; setTime and setProgress take milliseconds and divide by 1000, and drags are
 * reported back through OnProgressListener in milliseconds. dispatchTouchEvent wraps each gesture
 * with pause and start on the listener and blocks parent interception, while onTouchEvent picks
 * the grabbed handle on down and moves it on each move. Times become x through getActualX, and
 * touch x becomes time through getActualPosition, both scaled over the width minus two handle
 * widths.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.BitmapUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.R;

public class RangeProgressBar extends View {
    private Paint mPaint;
    private int progressBarColors;
    private int progressBarBgColors;
    private int progressColors;
    private int dip1;
    /**
     * Playback position in seconds; onDraw resets it to leftPosition whenever it falls outside the
     * selected range.
     */
    private float currentPosition;
    /**
     * Handle times in seconds; getTrimming keeps right at least 1 second after left while seconds
     * is above 1.
     */
    private float leftPosition;
    private float rightPosition;
    private Bitmap bitmap;
    /**
     * Handle image scaled to the view height, built lazily in onDraw; while it is null nothing is
     * drawn and getActualX returns 0.
     */
    private Bitmap minBitmap;
    private int RangeSize;//点击区域
    /**
     * Total length in seconds; the default of 3 holds until setTime is called.
     */
    private float seconds = 3;
    private OnProgressListener mOnProgressListener;
    /**
     * Which handle the current gesture grabbed, set on down and cleared on up or cancel; when both
     * are true because the handles overlap, the left one moves.
     */
    private boolean isMovedLeft;
    private boolean isMovedRight;
    private RectF rectf;
    private RectF rectP;

    public RangeProgressBar(Context context) {
        this(context, null);
    }

    public RangeProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dip1 = DensityUtils.dp2px(getContext(), 1);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.trimming_handler);
        progressBarColors = getResources().getColor(R.color.c_4B8AF3);
        progressBarBgColors = getResources().getColor(R.color.c_4F4E53);
        progressColors = getResources().getColor(R.color.c_4B8AF3);
        rectf = new RectF();
        rectP = new RectF();
        leftPosition = 0;
        rightPosition = seconds;
        RangeSize = DensityUtils.dp2px(getContext(), 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height is only known after layout, so the scaled handle is made here rather than in
        // init.
        if (minBitmap == null) {
            minBitmap = BitmapUtils.getBitmapByHeight(bitmap, getHeight());
        }

        if (minBitmap == null) {
            return;
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(progressBarBgColors);
        //主界面背景
        rectf.left = 0;
        // The track is 4 dip tall, centred vertically.
        rectf.top = getHeight() / 2 - dip1 - dip1;
        rectf.right = getWidth();
        rectf.bottom = getHeight() / 2 + dip1 + dip1;
        canvas.drawRoundRect(rectf, dip1, dip1, mPaint);
        //左右两个位置
        float leftX = getActualX(leftPosition, true);
        float rightX = getActualX(rightPosition, false);
        //选中的部分
        mPaint.setColor(progressBarColors);
        // The left handle image lies to the right of leftX and the right image starts at rightX,
        // so the span runs between their inner edges.
        rectf.left = leftX + minBitmap.getWidth();
        rectf.right = rightX;
        canvas.drawRoundRect(rectf, dip1, dip1, mPaint);
        //当前的位置
        if (currentPosition < leftPosition || currentPosition > rightPosition) {
            currentPosition = leftPosition;
        }
        mPaint.setColor(progressColors);
        rectf.left = leftX + minBitmap.getWidth();
        rectf.right = getProgressX();
        canvas.drawRoundRect(rectf, dip1, dip1, mPaint);
        //进度条
        rectP = new RectF();
        // The marker is 6 px wide and 8 dip tall, centred on the progress x.
        rectP.left = getProgressX() - 3;
        rectP.right = getProgressX() + 3;
        rectP.top = getHeight() / 2 - dip1 * 4;
        rectP.bottom = getHeight() / 2 + dip1 * 4;
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(rectP, mPaint);
        //滑块
        canvas.drawBitmap(minBitmap, leftX, 0, null);
        canvas.drawBitmap(minBitmap, rightX, 0, null);
    }

    /**
     * Maps currentPosition onto the span between the handles' inner edges: width 300, handle 20
     * and seconds 10 with position 5 give 0.5 * 260 + 20 = 150.
     */
    private float getProgressX() {
        float pro = currentPosition * 1.0f / seconds;
        return pro * (getWidth() - minBitmap.getWidth() * 2) + minBitmap.getWidth();
    }


    /**
     * Clamps the left handle to [0, right - 1] and the right one to [left + 1, seconds]; with
     * seconds 10 and right at 6, dragging left to 5.5 leaves it at 5. When seconds is 1 or less,
     * every result is 0.
     */
    private float getTrimming(float time, boolean isLeft) {
        if (seconds <= 1) {
            return 0;
        }
        if (isLeft) {
            if (time < 0) {
                return 0;
            }
            if (time > rightPosition - 1) {
                time = rightPosition - 1;
            }
        } else {
            if (time > seconds) {
                return seconds;
            }
            if (time < leftPosition + 1) {
                time = leftPosition + 1;
            }
        }
        return time;
    }


    /**
     * Converts a time to the x where that handle image starts; the right handle is shifted by one
     * handle width, so with width 300, handle 20 and seconds 10, time 10 puts it at 280 and it
     * ends at the view edge.
     */
    private float getActualX(float touchX, boolean isLeft) {
        if (minBitmap == null) {
            return 0;
        }
        if (isLeft) {
            return (touchX) * (getWidth() - minBitmap.getWidth() * 2) / seconds;
        } else {
            return (touchX) * (getWidth() - minBitmap.getWidth() * 2) / seconds + minBitmap.getWidth();
        }
    }


    /**
     * Inverse of getActualX without the handle offset: with a 260 px track and seconds 10, x = 130
     * becomes 5 s.
     */
    private float getActualPosition(float touchX) {
        return seconds * touchX * 1.0f / (getWidth() - minBitmap.getWidth() * 2);
    }


    /**
     * Takes milliseconds and resets both handles to the full range; it does not redraw, so the new
     * range shows on the next invalidate.
     */
    public void setTime(int time) {
        seconds = time * 1.0f / 1000;
        leftPosition = 0;
        rightPosition = seconds;
    }

    /**
     * Takes milliseconds, so 1500 becomes 1.5 s, and schedules a redraw.
     */
    public void setProgress(float progress) {
        currentPosition = progress / 1000;
        postInvalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    //判断是否被按到;
                    isMovedLeft = isInArea(getActualX(leftPosition, true), event.getX());
                    isMovedRight = isInArea(getActualX(rightPosition, false), event.getX());
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    float position = getActualPosition(event.getX());
                    if (isMovedLeft) {
                        leftPosition = getTrimming(position, true);
                    } else if (isMovedRight) {
                        rightPosition = getTrimming(position, false);
                    }
                    // The listener is told on every move, even when no handle was grabbed and the
                    // range is unchanged.
                    if (mOnProgressListener != null) {
                        // The multiply applies before the cast, so values are milliseconds:
                        // 2.7 s is reported as 2700.
                        mOnProgressListener.moveProgress((int) (leftPosition * 1000), (int) (rightPosition * 1000));
                    }
                    postInvalidate();
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isMovedRight = false;
                    isMovedLeft = false;
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }
        // Always consumes the event so the rest of the gesture keeps arriving even when no handle
        // was hit.
        return true;
    }

    /**
     * The hit area is the handle image widened by RangeSize (5 dp) on each side, bounds excluded.
     */
    private boolean isInArea(float leftX, float X) {
        return X > leftX - RangeSize && X < leftX + minBitmap.getWidth() + RangeSize;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // The action is not masked, so secondary-pointer events match no case and pass through
            // untouched.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mOnProgressListener != null) {
                        mOnProgressListener.pause();
                    }
                    // Keeps a scrolling parent from taking over the drag; released again on up or
                    // cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (mOnProgressListener != null) {
                        mOnProgressListener.start();
                    }
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }


    public float getLeftPostion() {
        return leftPosition;
    }

    /**
     * Left handle as a fraction of the whole length, e.g. 2.5 s of 10 s gives 0.25.
     */
    public float getLeftFilePro() {
        return leftPosition * 1.0f / seconds;
    }

    public float getRightFilePro() {
        return rightPosition * 1.0f / seconds;
    }

    public float getRightPosition() {
        return rightPosition;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.mOnProgressListener = onProgressListener;
    }

    /**
     * start and pause bracket each touch gesture; moveProgress receives the handle times in
     * milliseconds.
     */
    public interface OnProgressListener {
        void start();

        void pause();

        void moveProgress(int left, int right);
    }

}
