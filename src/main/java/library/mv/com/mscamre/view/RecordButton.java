/*
 * Draws a capture button and turns touches into callbacks without deciding anything itself. A
 * white ring holds a dot when idle, or a rounded square while recording or counting down. Callers
 * switch the drawing and fire OnRecordStateChangedListener through play, stop, restore, reset and
 * setCountDownView; no touch starts or stops recording here. A short press reports the current
 * state to IOnClickListener, and while recording, vertical drags become zoom and offset callbacks.
 */
package library.mv.com.mscamre.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 拍摄按钮：state 0 录像、1 拍照；录制中画成红色方块，录制时上下拖动变焦
 */
public class RecordButton extends View {

    public interface OnRecordStateChangedListener {
        void onRecordStart();

        void onRecordStop();

        /**
         * @param percentage 变焦比例 0~1
         */
        void onZoom(float percentage);

        /**
         * 拖动时手指相对按下点的纵向位移
         */
        void marginY(float y);
    }

    public interface IOnClickListener {
        void onClick(int state);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private boolean recording;
    /**
     * While true, the button draws the recording square even if recording is false.
     */
    private boolean countDown;
    /**
     * Screen Y where the current press began; both the zoom distance and the tap check measure
     * from it.
     */
    private float downY;
    private OnRecordStateChangedListener onRecordStateChangedListener;
    private IOnClickListener iOnClickListener;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring width is 4 dp converted to pixels, for example 8 px at density 2.
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
        centerPaint.setStyle(Paint.Style.FILL);
        // onTouchEvent ignores every event while the view is not clickable, so this must stay on
        // for taps and zoom to work.
        setClickable(true);
    }

    public void setOnRecordStateChangedListener(OnRecordStateChangedListener listener) {
        this.onRecordStateChangedListener = listener;
    }

    public void setIOnClickListener(IOnClickListener listener) {
        this.iOnClickListener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * 0 录像，1 拍照
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /**
     * 开始录制
     */
    public void play() {
        // Notifies onRecordStart on every call, even when already recording.
        recording = true;
        if (onRecordStateChangedListener != null) {
            onRecordStateChangedListener.onRecordStart();
        }
        invalidate();
    }

    /**
     * 停止录制
     */
    public void stop() {
        // The earlier flag is kept so onRecordStop fires only for a real change from running to
        // stopped.
        boolean wasRecording = recording;
        recording = false;
        if (wasRecording && onRecordStateChangedListener != null) {
            onRecordStateChangedListener.onRecordStop();
        }
        invalidate();
    }

    /**
     * 回到未录制的样子
     */
    public void restore() {
        recording = false;
        invalidate();
    }

    /**
     * 回到初始状态并结束倒计时
     */
    public void reset() {
        recording = false;
        countDown = false;
        invalidate();
    }

    /**
     * 倒计时中按钮显示为录制样式
     */
    public void setCountDownView(boolean countDown) {
        this.countDown = countDown;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the ring stays inside the bounds: a 200x200 px view at
        // density 2 gives radius 100 - 8 = 92.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (recording || countDown) {
            centerPaint.setColor(Color.parseColor("#FF4A6A"));
            // With radius 92 the square is 73.6 px wide (half 36.8) with 9.2 px corners, while the
            // idle dot has a radius of 73.6 px.
            float half = radius / 2.5f;
            canvas.drawRoundRect(new RectF(cx - half, cy - half, cx + half, cy + half), half / 4, half / 4, centerPaint);
        } else {
            // Photo mode (state 1) shows a white dot; any other state shows the same colour used
            // for recording.
            centerPaint.setColor(state == 1 ? Color.WHITE : Color.parseColor("#FF4A6A"));
            canvas.drawCircle(cx, cy, radius * 0.8f, centerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the drag distance independent of where the view
                // itself sits while it moves.
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording && onRecordStateChangedListener != null) {
                    // dy is positive when the finger moves up. Half the screen height maps to full
                    // zoom: on a 1920 px screen an upward drag of 480 px gives 0.5, and any
                    // downward drag gives 0.
                    float dy = downY - event.getRawY();
                    float range = getResources().getDisplayMetrics().heightPixels / 2f;
                    onRecordStateChangedListener.onZoom(Math.max(0, Math.min(1, dy / range)));
                    // The offset is -dy for an upward drag and 0 for a downward one, so only
                    // upward movement is reported.
                    onRecordStateChangedListener.marginY(Math.min(0, -dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (onRecordStateChangedListener != null) {
                    onRecordStateChangedListener.marginY(0);
                }
                // A release that moved less than the button's height counts as a tap, so a long
                // zoom drag does not also fire a click.
                if (Math.abs(downY - event.getRawY()) < getHeight() && iOnClickListener != null) {
                    iOnClickListener.onClick(state);
                }
                return true;
            default:
                return true;
        }
    }
}
