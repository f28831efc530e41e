/*
 * Draws one swatch for the text-color palette. A rounded outline, in the select color when the
 * view is selected and gray otherwise, surrounds a rounded fill in the inner color.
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

public class FontColorView extends View {
    private RectF rect;
    private int innerColor;
    private int selectColor;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontColorView(Context context) {
        this(context, null);
    }

    public FontColorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The width is set once here. onDraw changes only the style and color, so every outline
        // uses this 8-pixel width.
        paint.setStrokeWidth(8);
    }

    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The rect is created during layout and used directly in onDraw, so drawing needs layout
        // first. The 8-pixel stroke centred on the 4-pixel inset spans 0 to 8 pixels from each
        // edge.
        rect = new RectF(4, 4, getMeasuredWidth() - 4, getMeasuredHeight() - 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected())
            paint.setColor(selectColor);
        else
            paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, 20, 20, paint);
        // Starting at 8 puts the fill right inside the outline's inner edge, with no overlap.
        RectF rectf = new RectF(8, 8, getWidth() - 8, getHeight() - 8);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerColor);
        canvas.drawRoundRect(rectf, 15, 15, paint);
    }
}
