/*
 * Draws a vertical white dashed line centred horizontally in the view, with a filled white dot at
 * each end touching the top and bottom edges. The constructors all lead to initView, which
 * converts the dp sizes to pixels once and builds the two paints, the dash effect and a reusable
 * path. onDraw then rebuilds the path from the current width and height on every pass.
 */
package com.ms.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

public class DashedLineView extends View {
    private Paint mPaint;
    private Paint mCirclePaint;
    private PathEffect effects;
    private Path mPath;
    private int dp_2;
    private int dp_3;
    private int dp_1;
    private int width;
    private int height;
    private Context mConext;

    public DashedLineView(Context context) {
        this(context, null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mConext = context;
        initView();
    }

    private void initView() {
        dp_1 = DensityUtils.dp2px(mConext, 1);
        dp_3 = DensityUtils.dp2px(mConext, 3);
        dp_2 = DensityUtils.dp2px(mConext, 2);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(dp_1);
        mPath = new Path();
        // Dashes and gaps are each 3 dp long, starting at phase 0; the effect is set only on the
        // stroke paint, so the end dots stay solid.
        effects = new DashPathEffect(new float[]{dp_3, dp_3}, 0);
        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();//获取宽度
        height = getHeight();//获取高度
        mPath.reset();
        // The line starts at 2*dp_2 + 2 px, just below the top dot, which spans 0 to 2*dp_2; e.g.
        // with dp_2 = 4 px the dot covers y 0 to 8 and the line runs from y 10 to height - 10. The
        // x value uses integer division, so an odd width rounds down.
        mPath.moveTo(width / 2, dp_2 * 2 + 2);//moveTo(float x, float y)表示起始点
        mPath.lineTo(width / 2, height - dp_2 * 2 - 2);//lineTo(float x, float y) 表示终点
        mPaint.setPathEffect(effects);
        canvas.drawPath(mPath, mPaint);

        // Centred dp_2 down with radius dp_2, so the dot touches the top edge; the bottom dot
        // mirrors it at height - dp_2.
        canvas.drawCircle(width / 2, dp_2, dp_2, mCirclePaint);//绘制实心圆表示

        canvas.drawCircle(width / 2, height - dp_2, dp_2, mCirclePaint);
    }
}
