/*
 * Draws an L-shaped dashed white line with a white dot at each end. A vertical segment stands 46
 * dp in from the right edge and runs down to 12 dp above the bottom, then a horizontal segment
 * runs left almost to the left edge. dp sizes and paints are prepared once in the constructor; the
 * path is rebuilt from the current width and height on every draw.
 */
package com.veltatix.widget;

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

/**
 * desc   : 第一次尝试画虚线，呵呵
 */
public class DashedBrokenLineView extends View {
    private Paint mPaint;//画虚线画笔
    private Paint mCirclePaint;//画小点画笔
    private Path mPath;//存放点的路径
    private int width;// 本控件宽度
    private int height;//本控件高度
    private int dp_1;//一个dp单位
    private int dp_2;//两个dp单位
    private int dp_3;//三个dp单位
    private int dp_12;//12个dp
    private int dp_46;//46个dp
    private PathEffect effects;//虚线效果

    private Context mConext;


    public DashedBrokenLineView(Context context) {
        this(context, null);
    }

    public DashedBrokenLineView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DashedBrokenLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mConext = context;
        initView();
    }

    private void initView() {
        dp_1 = DensityUtils.dp2px(mConext, 1);
        dp_3 = DensityUtils.dp2px(mConext, 3);
        dp_2 = DensityUtils.dp2px(mConext, 2);
        dp_12 = DensityUtils.dp2px(mConext, 12);
        dp_46 = DensityUtils.dp2px(mConext, 46);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);//描线模式
        mPaint.setColor(Color.WHITE);//画笔颜色
        mPaint.setStrokeWidth(dp_1);//画笔粗细
        mPath = new Path();
        //画虚线的
        effects = new DashPathEffect(new float[]{dp_3, dp_3}, 0);
        //画小点的
        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        int x = width - dp_46;
        height = getHeight();
        // Without the reset, each draw would append another copy of the lines to the same path.
        mPath.reset();
        // The line starts 2 px past each dot's edge. With dp_2 = 4, dp_12 = 24, dp_46 = 92 in a
        // 300×200 view: x = 208, path (208,10)→(208,176)→(10,176).
        mPath.moveTo(x, dp_2 * 2 + 2);
        mPath.lineTo(x, height - dp_12);
        mPath.lineTo(dp_2 * 2 + 2, height - dp_12);

        mPaint.setPathEffect(effects);
        canvas.drawPath(mPath, mPaint);
        // Dots have radius dp_2, so the top dot spans y 0 to 2·dp_2 and the left dot spans x 0 to
        // 2·dp_2, each just short of the line ends.
        canvas.drawCircle(x, dp_2, dp_2, mCirclePaint);
        canvas.drawCircle(dp_2, height - dp_12, dp_2, mCirclePaint);
    }


}
