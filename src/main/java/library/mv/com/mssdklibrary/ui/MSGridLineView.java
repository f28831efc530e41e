/*
 * Overlay that, when enabled, draws a white 3x3 grid: two vertical and two horizontal lines at
 * integer thirds of its size. setHaveLine stores the flag and requests a redraw, and onDraw reads
 * the flag on each pass.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MSGridLineView extends View {
    //画笔对象
    private Paint paint;
    private boolean isHavaLine;

    public MSGridLineView(Context context) {
        super(context);
        initView();
    }

    public MSGridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MSGridLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getResources().getColor(android.R.color.white));
        paint.setStrokeWidth(1);
    }

    public void setHaveLine(boolean haveLine) {
        isHavaLine = haveLine;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isHavaLine) {
            // Integer thirds: a 300x200 view gets lines at x = 100 and 200 and at y = 66 and 132,
            // so any remainder widens the last row or column.
            int width3 = getWidth() / 3;
            int height3 = getHeight() / 3;
            canvas.drawLine(width3, 0, width3, getHeight(), paint);
            canvas.drawLine(width3 * 2, 0, width3 * 2, getHeight(), paint);
            canvas.drawLine(0, height3, getWidth(), height3, paint);
            canvas.drawLine(0, height3 * 2, getWidth(), height3 * 2, paint);
        }

    }
}
