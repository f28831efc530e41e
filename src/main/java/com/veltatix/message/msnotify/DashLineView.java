/*
 * Custom view that draws one horizontal dashed line in the c_d8d8d8 color across its full width at
 * half its height, with 5dp dashes and 3dp gaps.
 */
package com.veltatix.message.msnotify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;

public class DashLineView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath;

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.c_d8d8d8));
        mPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is in pixels, unlike the dash and gap lengths, which are converted from dp.
        mPaint.setStrokeWidth(3);
        mPaint.setPathEffect(new DashPathEffect(new float[]{DensityUtils.dp2px(context,5), DensityUtils.dp2px(context,3)}, 0));
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int y = getHeight() / 2;
        // Reset so each draw starts from an empty path instead of adding another segment to the
        // old one.
        mPath.reset();
        mPath.moveTo(0, y);
        mPath.lineTo(getWidth(), y);
        canvas.drawPath(mPath, mPaint);
    }
}
