/*
 * Draws a sticker frame from four corner points given to SetDrawRect and turns touches into
 * OnTouchListener callbacks. A press tests the corner buttons first, then the frame interior, and
 * otherwise reports onTouchDown. The mode chosen on that press (none, drag or scale) decides what
 * each move reports: finger points for dragging, or a scale factor and rotation about the frame
 * center. The corner list, hide flag and sound state decide both what is drawn and what can be
 * hit.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸的选中框：按贴纸四个角画边框，左上删除、右上镜像、左下声音、右下缩放旋转；
 * 拖动框内移动贴纸，点到框外则重新选择贴纸
 */
public class DrawRect extends View {

    public interface OnTouchListener {
        void onDrag(PointF prePoint, PointF nowPoint);

        boolean onScaleAndRotate(float scale, PointF center, float rotation);

        void onDel();

        void onTouchDown(PointF point);

        void onEdit_mirror();

        void onEdit_Music(int state);
    }

    /**
     * 贴纸声音状态：0 没有声音，1 播放，2 静音
     */
    public static final int MUSIC_NONE = 0;
    public static final int MUSIC_PLAY = 1;
    public static final int MUSIC_MUTE = 2;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE = 2;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float buttonRadius;
    /**
     * Corners in the order top-left, bottom-left, bottom-right, top-right; never null, empty until
     * set.
     */
    private List<PointF> corners = new ArrayList<>();
    private int viewMode;
    private int musicState;
    private boolean hide;
    private OnTouchListener listener;
    private int touchMode = MODE_NONE;
    /**
     * Finger position of the last handled event; each move is measured against it and then
     * replaces it, so drag and scale values are per step, not totals since the press.
     */
    private final PointF prePoint = new PointF();

    public DrawRect(Context context) {
        this(context, null);
    }

    public DrawRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        buttonRadius = 12 * density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f * density);
        buttonPaint.setColor(Color.parseColor("#FF4A6A"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void SetOnTouchListener(OnTouchListener listener) {
        this.listener = listener;
    }

    /**
     * @param corners   贴纸四个角（视图坐标），依次为左上、左下、右下、右上
     * @param viewMode  选中框样式
     * @param musicState 贴纸声音状态
     */
    public void SetDrawRect(List<PointF> corners, int viewMode, int musicState) {
        // A null list becomes empty so later size checks cannot fail; the list passed in is kept
        // as the same reference.
        this.corners = corners == null ? new ArrayList<PointF>() : corners;
        this.viewMode = viewMode;
        this.musicState = musicState;
        invalidate();
    }

    public void setHide(boolean hide) {
        this.hide = hide;
        invalidate();
    }

    /**
     * A frame exists only when not hidden and at least four corners are known; points beyond the
     * fourth are ignored.
     */
    private boolean hasRect() {
        return !hide && corners.size() >= 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasRect()) {
            return;
        }
        Path path = new Path();
        path.moveTo(corners.get(0).x, corners.get(0).y);
        for (int i = 1; i < 4; i++) {
            path.lineTo(corners.get(i).x, corners.get(i).y);
        }
        path.close();
        canvas.drawPath(path, linePaint);
        // Delete sits at top-left, mirror at top-right and rotate-scale at bottom-right; the
        // bottom-left sound button is drawn only when musicState is not MUSIC_NONE.
        drawButton(canvas, corners.get(0), "×");
        drawButton(canvas, corners.get(3), "⇋");
        drawButton(canvas, corners.get(2), "↻");
        if (musicState != MUSIC_NONE) {
            drawButton(canvas, corners.get(1), musicState == MUSIC_PLAY ? "♪" : "✕");
        }
    }

    private void drawButton(Canvas canvas, PointF p, String text) {
        canvas.drawCircle(p.x, p.y, buttonRadius, buttonPaint);
        // Ascent is negative, so subtracting half of ascent+descent lowers the baseline enough to
        // center the glyph on the circle.
        canvas.drawText(text, p.x, p.y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    private boolean inButton(PointF p, float x, float y) {
        float dx = p.x - x;
        float dy = p.y - y;
        // Squared distance is compared with 2·r², so the hit circle is √2 times the drawn radius:
        // with r = 24 px, a tap up to about 33.9 px away counts.
        return dx * dx + dy * dy <= buttonRadius * buttonRadius * 2;
    }

    private boolean insideRect(float x, float y) {
        Path path = new Path();
        path.moveTo(corners.get(0).x, corners.get(0).y);
        for (int i = 1; i < 4; i++) {
            path.lineTo(corners.get(i).x, corners.get(i).y);
        }
        path.close();
        Region region = new Region();
        // The clip spans the view and is at least 1×1 so a view not yet laid out still builds a
        // region; points outside the view never count as inside.
        region.setPath(path, new Region(0, 0, Math.max(getWidth(), 1), Math.max(getHeight(), 1)));
        return region.contains((int) x, (int) y);
    }

    private PointF center() {
        return new PointF((corners.get(0).x + corners.get(2).x) / 2, (corners.get(0).y + corners.get(2).y) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = MODE_NONE;
                prePoint.set(x, y);
                if (hasRect()) {
                    // Buttons are tested in the order delete, mirror, sound, scale, then the
                    // interior, so where hit circles overlap the earlier one wins.
                    if (inButton(corners.get(0), x, y)) {
                        listener.onDel();
                        return true;
                    }
                    if (inButton(corners.get(3), x, y)) {
                        listener.onEdit_mirror();
                        return true;
                    }
                    if (musicState != MUSIC_NONE && inButton(corners.get(1), x, y)) {
                        // The view flips the sound state itself and redraws, then reports the new
                        // value.
                        musicState = musicState == MUSIC_PLAY ? MUSIC_MUTE : MUSIC_PLAY;
                        listener.onEdit_Music(musicState);
                        invalidate();
                        return true;
                    }
                    if (inButton(corners.get(2), x, y)) {
                        touchMode = MODE_SCALE;
                        return true;
                    }
                    if (insideRect(x, y)) {
                        touchMode = MODE_DRAG;
                        return true;
                    }
                }
                listener.onTouchDown(new PointF(x, y));
                // This is checked again after the callback, so if the listener replaced the
                // corners during onTouchDown, a press inside the new frame starts dragging at
                // once.
                touchMode = hasRect() && insideRect(x, y) ? MODE_DRAG : MODE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_DRAG) {
                    listener.onDrag(new PointF(prePoint.x, prePoint.y), new PointF(x, y));
                } else if (touchMode == MODE_SCALE && hasRect()) {
                    PointF c = center();
                    double preLen = Math.hypot(prePoint.x - c.x, prePoint.y - c.y);
                    double nowLen = Math.hypot(x - c.x, y - c.y);
                    // Skips the step when either point is exactly on the center, where the angle
                    // is undefined and the ratio would divide by zero.
                    if (preLen > 0 && nowLen > 0) {
                        double preAngle = Math.toDegrees(Math.atan2(prePoint.y - c.y, prePoint.x - c.x));
                        double nowAngle = Math.toDegrees(Math.atan2(y - c.y, x - c.x));
                        // With center (0,0), previous (10,0) and current (0,10), the scale is
                        // 10/10 = 1. The angles are 0° and 90°, so the rotation is −90°.
                        listener.onScaleAndRotate((float) (nowLen / preLen), c, (float) (preAngle - nowAngle));
                    }
                }
                prePoint.set(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }
}
