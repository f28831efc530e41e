/*
 * Draws one swatch of the border palette. A rounded outline is gray, or the select color when the
 * view is selected, and surrounds a rounded fill in the inner color. A black square sits on top,
 * and the no-color entry also gets a gray diagonal line.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class FontBorderView extends View {
    private RectF rect;
    private int innerColor;
    private int selectColor;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean nocolor = false;

    public FontBorderView(Context context) {
        this(context, null);
    }

    public FontBorderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontBorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNocolor(boolean nocolor) {
        this.nocolor = nocolor;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The rect is built here, not in onDraw, so drawing relies on layout having run first. An
        // 8-pixel stroke centred on a 4-pixel inset makes the outline cover 0 to 8 pixels from
        // each edge.
        rect = new RectF(4, 4, getMeasuredWidth() - 4, getMeasuredHeight() - 4);
    }

    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected())
            paint.setColor(selectColor);
        else
            paint.setColor(Color.GRAY);
        paint.setStrokeWidth(8);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, 20, 20, paint);
        // The fill starts at 8, where the outline's inner edge ends, so the fill and the outline
        // do not overlap.
        RectF rectf = new RectF(8, 8, getWidth() - 8, getHeight() - 8);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerColor);
        paint.setStrokeWidth(8);
        canvas.drawRoundRect(rectf, 15, 15, paint);
        // An inset of 20 leaves a 12-pixel band of the inner color between the fill's edge and
        // this square.
        RectF rect4 = new RectF(20, 20, getWidth() - 20, getHeight() - 20);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF000000);
        canvas.drawRect(rect4, paint);
        if (nocolor){
            paint.setColor(0xFF888888);
            paint.setStrokeWidth(4);
            // Inset 22 keeps the diagonal just inside the black square, which starts at 20.
            canvas.drawLine(22, 22, getWidth() - 22, getHeight() - 22, paint);
        }
    }
}
