/*
 * Draws a wave-filled progress shape. Shapes parsed from a raw SVG resource are used as a clip,
 * and a coloured wave whose level follows setCurrentPosition is drawn inside them. The parser
 * returns the paths and their source size through callback. myDraw turns that size into scale
 * factors once both it and the laid-out size are known; it is called from both onLayout and
 * callback, so either may come second. onLayout starts a repeating animator that slides the wave
 * sideways, and onDetachedFromWindow stops it.
 */
package library.mv.com.mssdklibrary.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.utils.SVGXmlParserUtils;

public class CreateVideoProgressView extends View implements SVGXmlParserUtils.ParserCallBack {
    /**
     * baseLine is the wave's resting y in SVG units, because drawing happens after the canvas is
     * scaled; waveHeight is the peak offset above and below it.
     */
    private int width = 0, height = 0, baseLine = 0, waveHeight = 7, waveWidth;
    private float offset = 0, widthScale, heightScale;
    private Paint mPaint;
    private Path mPath;
    private ValueAnimator mAnimator;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    private boolean isCalculation;
    private List<Path> list;
    private ViewAttr mViewAttr;
    private RectF rectF;
    private int dp2px_500;

    public CreateVideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void updateXControl() {
        if (mAnimator == null) {
            // Animates offset from 0 to waveWidth, one full wave period (two segments of
            // waveWidth/2), so wrapping back to 0 looks continuous.
            mAnimator = ValueAnimator.ofFloat(0, waveWidth);
            mAnimator.setInterpolator(new LinearInterpolator());
            updateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float _offset = (float) animation.getAnimatedValue();
                    offset = _offset;
                    postInvalidate();
                }
            };
            mAnimator.addUpdateListener(updateListener);
            mAnimator.setDuration(1000L);
            // -1 is ValueAnimator.INFINITE, so the wave keeps moving until stop cancels it.
            mAnimator.setRepeatCount(-1);
        }
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
        // Nulled so that the next layout after reattaching builds a new animator and listener,
        // since stop removed the old listener.
        mAnimator = null;
    }


    public void stop() {
        if ((mAnimator != null) && mAnimator.isRunning()) {
            mAnimator.removeUpdateListener(updateListener);
            updateListener = null;
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // The 2px translate, together with the width-4 and height-4 scaling in myDraw, leaves a
        // 2px margin on every side.
        canvas.translate(2, 2);
        canvas.scale(widthScale, heightScale);

        // mPath first holds the union of the SVG shapes for the clip, then getPath resets and
        // reuses it, so the clip must be applied before getPath runs.
        mPath.reset();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Path path = list.get(i);
                mPath.addPath(path);
            }
        }
        canvas.clipPath(mPath, Region.Op.INTERSECT);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        // Below API 21 a white square of dp2px_500 (180dp in pixels) fills the clipped area under
        // the wave; from API 21 the grey outlines are stroked afterwards instead.
        if (Build.VERSION.SDK_INT < 21) {
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = dp2px_500;
            rectF.bottom = dp2px_500;
            canvas.drawRect(rectF, mPaint);
        }

        mPaint.setColor(getResources().getColor(R.color.c_7C69FB));
        canvas.drawPath(getPath(), mPaint);

        if (Build.VERSION.SDK_INT >= 21) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Path path = list.get(i);
                    mPaint.setStrokeWidth(2);
                    canvas.drawPath(path, mPaint);
                }
            }
        }
        canvas.restore();

    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPath = new Path();
        rectF = new RectF();
        dp2px_500 = DensityUtils.dp2px(getContext(), 180);

        SVGXmlParserUtils.parserXml(getResources().openRawResource(R.raw.hecheng), this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        waveWidth = DensityUtils.dp2px(getContext(), 200) / 2;
        updateXControl();
        myDraw();

    }

    public void setCurrentPosition(float subProgress) {
        if (mViewAttr != null) {
            // Progress 0 puts the baseline at the bottom of the SVG box and 1 at its top: with a
            // height of 100, 0.3 gives 100 - 30 = 70. Before the SVG size is known, it falls back
            // to 200dp.
            baseLine = mViewAttr.getHeight() - (int) (subProgress * mViewAttr.getHeight());
        } else {
            baseLine = DensityUtils.dp2px(getContext(), 200);
        }
        postInvalidate();
    }


    private Path getPath() {
        // Starts three segments left of 0 and adds 13 quadratic segments, each len wide with its
        // control point in the middle. The curve ends ten segments along plus offset, then closes
        // down to dp2px_500 to fill below the wave.
        int len = waveWidth / 2;
        mPath.reset();
        mPath.moveTo(-len * 3, baseLine);
        int y;
        for (int i = -3; i < 10; i++) {
            y = getWaveHeigh(i);
            mPath.quadTo(len * i + len / 2 + offset, y, len * (i + 1) + offset, baseLine);
        }
        mPath.lineTo(width, dp2px_500);
        mPath.lineTo(0, dp2px_500);
        mPath.close();
        return mPath;
    }

    private int getWaveHeigh(int i) {
        // Even segments bend below the baseline (larger y on the canvas) and odd ones above it,
        // which makes the curve alternate.
        return (i % 2 == 0) ? baseLine + waveHeight : baseLine - waveHeight;
    }


    private void myDraw() {
        // isCalculation lets the scale factors be computed only once.
        if (!isCalculation) {
            if (mViewAttr != null) {
                // Until both sizes are positive this only invalidates, and the next call from
                // onLayout or callback tries again.
                if (mViewAttr.getWidth() > 0 && mViewAttr.getHeight() > 0 && width > 0 && height > 0) {
                    isCalculation = true;
                    // Maps SVG units to pixels inside the margins: a 204px wide view over a
                    // 100-unit SVG gives (204 - 4) / 100 = 2.0.
                    widthScale = ((width - 4) * 1.0f) / mViewAttr.getWidth();
                    heightScale = ((height - 4) * 1.0f) / mViewAttr.getHeight();
                }
                postInvalidate();
            }
        }
    }

    @Override
    public void callback(List<Path> list, ViewAttr viewAttr) {
        this.list = list;
        this.mViewAttr = viewAttr;
        myDraw();
    }
}
