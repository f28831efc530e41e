/*
 * Covers its whole area with a dark translucent background and cuts a transparent
 * rounded-rectangle hole at the bounds given to setCircleLocation, with an optional white outline.
 * The bounds are left, top, right, bottom in the view's own coordinates, and onDraw and
 * onTouchEvent both read them. The view takes every touch. A press that starts inside the hole
 * fires the tips click listener when the finger lifts.
 */
package library.mv.com.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.R;

public class GuideTipsView extends RelativeLayout {
    private final Context mContext;
    private int[] mCircleLocation;
    boolean isBorder;
    private int raduis;
    private View.OnClickListener clickListener;
    private boolean isClick;

    public GuideTipsView(Context context) {
        this(context, null);
    }

    public GuideTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public void setTipsClickListener(View.OnClickListener tipsClickListener) {
        this.clickListener=tipsClickListener;
    }

    private void initView() {
        // Drawing into an off-screen software layer lets the CLEAR xfermode in onDraw erase the
        // background to see-through instead of painting over it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(getResources().getColor(R.color.c_CC000000));
    }

    /**
     * The array needs at least four entries and is kept as given, not copied; invalidate schedules
     * a redraw with the new hole.
     */
    public void setCircleLocation(int[] location) {
        mCircleLocation = location;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCircleLocation != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // For example {100, 200, 300, 260} makes a hole 200 px wide and 60 px tall.
            RectF rectF = new RectF(mCircleLocation[0], mCircleLocation[1], mCircleLocation[2], mCircleLocation[3]);
            // raduis stays 0 until setRoundRaduis is called, which gives square corners.
            canvas.drawRoundRect(rectF, raduis, raduis, paint);

            // The outline uses the same rectangle and radius, so it traces the hole's edge with a
            // 2 dp stroke.
            if (isBorder) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2f));
                paint.setColor(getResources().getColor(R.color.white));
                canvas.drawRoundRect(rectF, raduis, raduis, paint);
            }
        }
    }

    /**
     * Neither this setter nor setRoundRaduis calls invalidate, so the change shows only on the
     * next draw, for example after setCircleLocation.
     */
    public void setBorder(boolean border) {
        isBorder = border;
    }

    public void setRoundRaduis(int roundRaduis) {
        raduis = roundRaduis;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test includes the edges, so a press exactly on the right or bottom
                // border still counts as inside.
                if(mCircleLocation != null &&  mCircleLocation[0] <= x && x<= mCircleLocation[2] && mCircleLocation[1] <= y && y<= mCircleLocation[3]){
                    isClick = true;
                }
                break;
            // The lift position is not checked, so a press that starts inside the hole and ends
            // outside it still fires the listener.
            case MotionEvent.ACTION_UP:
                if(isClick){
                    if(clickListener != null){
                        clickListener.onClick(this);
                    }
                }
                break;
        }
        // Returning true for every action keeps touches from reaching views below the overlay,
        // even outside the hole.
        return true;
    }
}
