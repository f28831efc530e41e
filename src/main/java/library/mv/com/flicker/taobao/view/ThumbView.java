/*
 * Fixed-width View whose height follows the parent's measure spec. Its touch test widens its own
 * hit rect by the system touch slop on every side, and the rect is recomputed on each call, so it
 * follows moves made with setX.
 */
package library.mv.com.flicker.taobao.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * One handle of a range slider: thumbWidth wide, as tall as the slider, drawn with its drawable.
 * The slider lays it out at 0 and moves it with setX, and asks inInTarget whether a touch (in the
 * slider's coordinates) grabs it; the touch area reaches a touch slop beyond the handle.
 */
public class ThumbView extends View {
    private final int mThumbWidth;
    private final int mExtendTouchSlop;
    private final Rect mHitRect = new Rect();

    public ThumbView(Context context, int thumbWidth, Drawable drawable) {
        super(context);
        mThumbWidth = thumbWidth;
        // Scaled touch slop for this display, in pixels; it is added on all four sides of the hit
        // rect.
        mExtendTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackground(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the width spec, so the handle keeps thumbWidth even under an EXACTLY or AT_MOST
        // constraint.
        setMeasuredDimension(mThumbWidth, MeasureSpec.getSize(heightMeasureSpec));
    }

    public boolean inInTarget(int x, int y) {
        // Example: a 30px handle moved to x 100 with slop 16 has a hit rect of 100 to 130, widened
        // to 84 to 146. Rect.contains excludes the right edge, so x 84 to 145 grabs it.
        getHitRect(mHitRect);
        mHitRect.left -= mExtendTouchSlop;
        mHitRect.right += mExtendTouchSlop;
        mHitRect.top -= mExtendTouchSlop;
        mHitRect.bottom += mExtendTouchSlop;
        return mHitRect.contains(x, y);
    }
}
