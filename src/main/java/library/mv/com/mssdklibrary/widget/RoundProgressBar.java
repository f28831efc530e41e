/*
 * Draws a ring with either a progress arc or an error ring, plus a centered label. The setters
 * clamp or adjust their values and redraw through postInvalidate, which may be called from a
 * worker thread.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：圆环上画进度，中间显示百分比；设置了错误文字时改为显示错误文字
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private String errorText;
    private int errorColor = Color.RED;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        textPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0–100: 150 becomes 100 and −5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    /**
     * 为 null 时显示进度
     */
    public void setErrorText(String errorText) {
        this.errorText = errorText;
        postInvalidate();
    }

    /**
     * 错误时的颜色（RGB）
     */
    public void setErrorColor(int errorColor) {
        // Forces full opacity: 0x00FF00 becomes 0xFF00FF00, so a plain RGB value still shows.
        this.errorColor = errorColor | 0xFF000000;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // A square of the shorter side, centered and inset by the stroke width: a 200×100 view
        // with a 6 px stroke gives an oval from (56,6) to (144,94).
        oval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        String text;
        if (errorText != null) {
            // The progress paint is shared, so both branches set its color on each draw.
            progressPaint.setColor(errorColor);
            canvas.drawArc(oval, 0, 360, false, progressPaint);
            text = errorText;
        } else {
            progressPaint.setColor(Color.WHITE);
            // The arc starts at 12 o'clock (−90°); progress 25 sweeps 90° to 3 o'clock.
            canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
            text = progress + "%";
        }
        // Subtracting half of ascent+descent centers the text vertically on the view.
        float y = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
