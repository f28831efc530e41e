/*
 * Lays its children out in one horizontal row and shifts that row by a scroll amount; the child
 * whose centre is nearest the view's centre line becomes currentPosition. onLayout does all
 * positioning: it places the children from the settled scroll plus the live drag, fades each one
 * by its distance from centre, and records the nearest child and its offset. Touch input either
 * drags the row or, for a tap, hands the tapped child to setCurrentPosition. Releasing after a
 * drag snaps the row so the nearest child sits exactly on centre.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ChangeView extends ViewGroup {

    private boolean isMove;
    /**
     * scollX is the committed scroll of the row and currentX the drag distance of the ongoing
     * gesture; onLayout adds the two.
     */
    private float scollX = 0, currentX = 0, downX = 0, childSumWidth = 0;
    /**
     * measuredWidth holds half of this view's measured width, which is the centre line x used for
     * selection and fading.
     */
    private int currentPosition, measuredWidth = 0;
    /**
     * offset holds the signed distance of the nearest child's centre from the centre line, written
     * by each layout and used on release to snap.
     */
    private float offset = Float.MAX_VALUE, offsetSize = 0;//左右偏移量
    private final int TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public ChangeView(Context context) {
        this(context, null);
    }

    public ChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A tap on the selected child or on empty space does nothing; a tap on another child shifts
     * scollX and then goes to setCurrentPosition, which sets scollX again from the child widths.
     */
    private void preClick(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if ((x > childAt.getLeft() && x < childAt.getRight()) && (y > childAt.getTop() && y < childAt.getBottom())) {
                if (currentPosition == i) {
                    return;
                }
                scollX -= childAt.getLeft() + (childAt.getMeasuredWidth() / 2) - measuredWidth;
                setCurrentPosition(i);
                break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }



    /**
     * 设置当前位置并重新布局
     */
    public void setCurrentPosition(int currentPosition) {
        // onLayout rewrites currentPosition to the nearest child, so this compares against the
        // last layout's choice.
        if (this.currentPosition == currentPosition) {
            return;
        }
        this.currentPosition = currentPosition;
        // onLayout derives the selection from the scroll, so move the chosen child's centre onto the centre line.
        int target = getChildAt(0).getMeasuredWidth() / 2 - getChildAt(currentPosition).getMeasuredWidth() / 2;
        // Example with children 100, 80 and 120 wide and index 2 chosen: 50 - 60 - 100 - 80 =
        // -190, which puts that child's centre on the centre line. This needs measured children.
        for (int i = 0; i < currentPosition; i++) {
            target -= getChildAt(i).getMeasuredWidth();
        }
        scollX = target;
        requestLayout();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //测量每个子View的宽高
        int wrapWidth = 0, wrapHight = 0;
        childSumWidth = 0;
        // Exact width and height take the given size. Exact width with an AT_MOST height takes
        // that width and the tallest child's height. Every other case wraps to the sum of child
        // widths and the tallest child; childSumWidth is summed only in the second case.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            wrapWidth = widthSize;
            wrapHight = heightSize;
            for (int i = 0; i < getChildCount(); i++) {
                measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
            }
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.AT_MOST) {
            wrapWidth = widthSize;
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
                childSumWidth += childAt.getMeasuredWidth();
                int childHeight = childAt.getMeasuredHeight();
                //让父View的高度为子View最大高度
                if (wrapHight < childHeight) {
                    wrapHight = childHeight;
                }
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                //通知子View测量自身的宽高
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
                //让父View的宽=所有子View宽之和
                wrapWidth += childAt.getMeasuredWidth();
                int childHeight = childAt.getMeasuredHeight();
                //让父View的高度为子View最大高度
                if (wrapHight < childHeight) {
                    wrapHight = childHeight;
                }
            }
        }
        setMeasuredDimension(wrapWidth, wrapHight);
        measuredWidth = getMeasuredWidth() / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        int width = getWidth() / 2;

        // With x at 0, the first child is centred on the view and each later child follows to its
        // right.
        int x = (int) (scollX + currentX);
        View leftView = getChildAt(0);
        //定位每个子控件在摆放到什么位置
        int childMeasuredWidth = leftView.getMeasuredWidth();
        int childMeasuredHeight = leftView.getMeasuredHeight();
        int left = x + (width - childMeasuredWidth / 2);
        int right = left + childMeasuredWidth;
        //放置第1个子View
        leftView.layout(left, 0, right, childMeasuredHeight);
        // _left is the child's centre minus the centre line, negative to the left. Alpha falls
        // linearly with distance: with half-width 200 and a centre 50 off, alpha is 1 - 50/200 =
        // 0.75.
        int _left = left + (right - left) / 2 - measuredWidth;
        leftView.setAlpha(1 - (Math.abs(_left) * 1.0f / measuredWidth));
        offset = _left;//左右偏移量
        currentPosition = 0;//离水平中线最近的子View位置
        for (int i = 1; i < childCount; i++) {
            View childAt = getChildAt(i);
            childMeasuredWidth = childAt.getMeasuredWidth();
            childMeasuredHeight = childAt.getMeasuredHeight();
            left = right;
            right = left + childMeasuredWidth;
            childAt.layout(left, 0, right, childMeasuredHeight);
            _left = left + (right - left) / 2 - measuredWidth;
            childAt.setAlpha(1 - (Math.abs(_left) * 1.0f / measuredWidth));
            // Strict less-than keeps the lower index when two children are equally near.
            if (Math.abs(_left) < Math.abs(offset)) {
                offset = _left;
                currentPosition = i;
            }
        }
        // While dragging, the nearest child keeps its distance-based fade; once settled it is
        // drawn fully opaque.
        if (!isMove) {
            getChildAt(currentPosition).setAlpha(1);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX() - downX;

                // Until a drag starts, moves inside the touch slop are zeroed, so a tap does not
                // nudge the row and still reaches preClick on up.
                if (isMove || TouchSlop < Math.abs(currentX)) {//移动的距离大于最小的距离
                    isMove = true;
                    requestLayout();//实时的改变刷新页面
                } else {
                    currentX = 0;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    preClick(event.getX(), event.getY());
                } else {
                    isMove = false;
                    // Commits the drag and subtracts the nearest child's offset, so that child
                    // lands on centre: a drag of -130 leaving it 20px right of centre adds -150 to
                    // scollX.
                    scollX += (currentX - offset);
                    currentX = 0;
                    requestLayout();
                }
                break;
        }
        // Every event is consumed, so after any down this view keeps receiving the moves and the
        // up.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Ancestors are kept from intercepting from the press until up or cancel, so a
            // scrolling parent cannot take over a horizontal drag.
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public interface ChangeViewListener {
        void currentPosition(int currentPosition);
    }
}
