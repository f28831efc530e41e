/*
 * Draws a fixed 33dp square level icon: an outlined rounded rectangle with a short tick on each
 * side and a centre line tilted by the value given to setInclination. The centre line is blue
 * while the tilt is within 0.125 either way and red beyond that. Every shape gets a grey 2dp
 * shadow.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

public class InclinationView extends View {
    private int dp_1;
    private int dp_2;
    private int dp_3;
    private int dp_4;
    private int dp_13;
    private int dp_17;
    private int dp_33;
    private float mInclination = 0f;
    private Paint paint;
    private RectF rectF;

    public InclinationView(Context context) {
        this(context, null);
    }

    public InclinationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InclinationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        dp_1 = DensityUtils.dp2px(getContext(), 1);
        dp_2 = DensityUtils.dp2px(getContext(), 2);
        dp_3 = DensityUtils.dp2px(getContext(), 3);
        dp_4 = DensityUtils.dp2px(getContext(), 4);
        dp_13 = DensityUtils.dp2px(getContext(), 13);
        dp_17 = DensityUtils.dp2px(getContext(), 17);
        dp_33 = DensityUtils.dp2px(getContext(), 33);
        paint.setShadowLayer(dp_2, 0, 0, Color.GRAY);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dp_2);
        rectF = new RectF();
        // The shadow layer is set on strokes, not text, so the view is drawn in software to make
        // the shadow appear under hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is always 33dp by 33dp.
        setMeasuredDimension(dp_33, dp_33);
    }

    public void setInclination(float inclination) {
        mInclination = inclination;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#FFFFFE"));
        // The rectangle is inset 2dp into a 13 by 17dp box centred in the view, which makes it 9
        // by 13dp, and the 2dp stroke is drawn around that path.
        rectF.left = (getWidth() - dp_13) / 2 + dp_2;
        rectF.top = (getHeight() - dp_17) / 2 + dp_2;
        rectF.right = rectF.left + dp_13 - dp_4;
        rectF.bottom = rectF.top + dp_17 - dp_4;
        canvas.drawRoundRect(rectF, dp_2, dp_2, paint);//圆角矩形
        // Each tick is 4dp long at mid height. The left one ends 1dp before the 13dp box and the
        // right one starts 3dp after the rectangle.
        canvas.drawLine((getWidth() - dp_13) / 2 - dp_1 - dp_4, getHeight() / 2, (getWidth() - dp_13) / 2 - dp_1, getHeight() / 2, paint);
        canvas.drawLine(rectF.right + dp_2 + dp_1, getHeight() / 2, rectF.right + dp_2 + dp_1 + dp_4, getHeight() / 2, paint);

        int color = Math.abs(mInclination) <= 0.125f ? Color.parseColor("#00bff3") : Color.RED;

        paint.setColor(color);
        // The ends sit 3dp either side of the centre and are offset vertically by plus or minus
        // 3dp times the inclination. Because screen y points down, a positive value tilts the line
        // up to the right with slope equal to the value; for example, 0.125 raises the right end
        // by 0.375dp.
        canvas.drawLine(getWidth() / 2 - dp_3, getHeight() / 2 + dp_3 * mInclination, getWidth() / 2 + dp_3, getHeight() / 2 - dp_3 * mInclination, paint);
    }
}
