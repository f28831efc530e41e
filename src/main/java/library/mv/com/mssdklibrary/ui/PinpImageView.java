/*
 * An ImageView that can draw a 2 dp border over its image; setShowBorder toggles the border and
 * redraws.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 画中画的一个画面，选中时画边框
 */
public class PinpImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder;

    public PinpImageView(Context context) {
        this(context, null);
    }

    public PinpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.parseColor("#FF4A6A"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            // A stroke is centered on its path, so insetting by half the width keeps the whole
            // line inside the view: at density 2 the 4 px stroke is inset 2 px.
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
