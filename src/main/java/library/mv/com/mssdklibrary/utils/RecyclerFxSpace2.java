/*
 * Spaces RecyclerView items and can paint the gaps. getItemOffsets reserves `space` pixels around
 * each item, and onDraw fills strips beside visible children with a Drawable or a solid Paint; the
 * space-only constructor sets neither, so it only spaces. Both methods branch on the same test. A
 * LinearLayoutManager that is not a GridLayoutManager is handled by orientation, and any other
 * manager is treated as a grid, where `type` 0 selects drawGrideview and other values
 * drawGrideview1. With no layout manager neither method does anything.
 */
package library.mv.com.mssdklibrary.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item分割线
 * 不适合瀑布流
 */
public class RecyclerFxSpace2 extends RecyclerView.ItemDecoration {
    /**
     * Gap size in pixels, used both for offsets and as the thickness of painted strips.
     */
    private int space;

    private Drawable mDivider;
    private Paint mPaint;
    /**
     * Stays -1 unless a color constructor sets it. setColor and getColor touch only this field,
     * and the Paint keeps the color it was built with.
     */
    private int color = -1;
    /**
     * 0, the default, paints grids with drawGrideview; only the three-argument int constructor
     * sets it.
     */
    private int type;
    /**
     * For horizontal lists, true gives every item `space` on both sides. False splits the gap in
     * half between neighbours and lets firstLeftOffset and lastRightOffset widen the outer edges.
     */
    private boolean isLeft = true;
    /**
     * Outer edge gap in half-gap mode; -1 means unset and is replaced by `space` the first time an
     * edge item is measured, after which it keeps that value.
     */
    private int firstOffset = -1;
    private boolean firstLeftOffset = false; // 第一个ITEM前有偏移
    private boolean lastRightOffset = true; // 最后一个ITEM后有偏移

    public RecyclerFxSpace2(int space) {
        this.space = space;
    }

    public RecyclerFxSpace2(int space, int color) {
        this.space = space;
        this.color = color;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(space * 2);
    }

    public RecyclerFxSpace2(int space, int color, int type) {
        this.space = space;
        this.color = color;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(space * 2);
        this.type = type;
    }
    public RecyclerFxSpace2(int space,int color,boolean isLeft) {
        this.space = space;
        this.color = color;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(space * 2);
        this.isLeft = isLeft;
    }

    public RecyclerFxSpace2(int space, Drawable divider) {
        this.space = space;
        this.mDivider = divider;
    }

    public void setFirstOffset(int firstOffset) {
        this.firstOffset = firstOffset;
    }

    public boolean isFirstLeftOffset() {
        return firstLeftOffset;
    }

    public void setFirstLeftOffset(boolean firstLeftOffset) {
        this.firstLeftOffset = firstLeftOffset;
    }

    public void setLastRightOffset(boolean lastRightOffset) {
        this.lastRightOffset = lastRightOffset;
    }

    public int getColor() {
        return color;
    }

    public void setColor(@ColorRes int color) {
        this.color = color;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() != null) {
            // GridLayoutManager extends LinearLayoutManager, so grids are excluded here to fall
            // through to the uniform four-sided spacing.
            if (parent.getLayoutManager() instanceof LinearLayoutManager && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
                if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL) {
                    int vw = parent.getAdapter().getItemCount();
                    // itemCount holds this view's adapter position, and vw the adapter's total
                    // item count.
                    int itemCount = parent.getChildAdapterPosition(view);
                    if(isLeft){
                        // Each neighbour contributes `space`, so items end up 2 × space apart.
                        outRect.set(space, 0, space, 0);
                    }else {
                        // With space 20, firstLeftOffset set, lastRightOffset left true and 5
                        // items, position 0 gets (20, 0, 10, 0), positions 1 to 3 get (10, 0, 10,
                        // 0) and position 4 gets (10, 0, 20, 0), so neighbours are 20 apart.
                        // Without firstLeftOffset the first item gets only 10 on its left.
                        if (itemCount == 0 && firstLeftOffset) {
                            if (firstOffset == -1) {
                                firstOffset = space;
                            }
                            outRect.set(firstOffset, 0, space / 2, 0);
                        } else if (itemCount == vw - 1 && lastRightOffset) {
                            if (firstOffset == -1) {
                                firstOffset = space;
                            }
                            outRect.set(space / 2, 0, firstOffset, 0);
                        } else {
                            outRect.set(space / 2, 0, space / 2, 0);
                        }
                    }
                } else {
                    // Vertical lists get `space` above and below each item, so rows are 2 × space
                    // apart.
                    outRect.set(0, space, 0, space);
                }
            } else {
                outRect.set(space, space, space, space);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        if (parent.getLayoutManager() != null) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
                // Horizontal lists need upright strips between items, which drawVertical paints;
                // vertical lists get flat strips from drawHorizontal.
                if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL) {
                    drawVertical(canvas, parent);
                } else {
                    drawHorizontal(canvas, parent);
                }
            } else {
                if(type == 0 ){
                    drawGrideview(canvas, parent);
                }else{
                    drawGrideview1(canvas, parent);
                }
            }
        }
    }

    /**
     * For each visible child, paints a strip `space` wide just past its right margin, spanning the
     * parent's height inside its padding. With isLeft true the gap is 2 × space, so the strip
     * covers only its left half.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + space;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * For each visible child, paints a strip `space` tall just below its bottom margin, across the
     * parent's width inside its padding.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + space;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * onDraw reaches this for any manager that is not a plain LinearLayoutManager, so the cast
     * requires a GridLayoutManager and throws ClassCastException otherwise. Indices count visible
     * children, so rows and columns are relative to the first child on screen.
     */
    private void drawGrideview(Canvas c, RecyclerView parent) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        final int childCount = parent.getChildCount();

        //中间列，判断尾部
        int n = parent.getChildCount() / layoutManager.getSpanCount() - 1;
        // Only the first centerCol children get a bottom strip. With spanCount 3 and 10 children,
        // n is 2 and centerCol 6, so children 0 to 5 get one; with 2 children, fewer than a row,
        // both get one.
        int centerCol = (n < 1 ? 1 : n) * layoutManager.getSpanCount();
        centerCol = (parent.getChildCount() < layoutManager.getSpanCount() ? parent.getChildCount() : centerCol);
        // Index of the child that gets no right strip. It starts at the last column of the first
        // row and advances by spanCount after each skip, so with spanCount 4 the skipped indices
        // are 3, 7, 11.
        int allRow = layoutManager.getSpanCount() - 1;

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (i < centerCol) {
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + space;
                // The strip spans the child's own width, including its margins.
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin;
                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }


            //右侧
            if (i != allRow) {
                // The strip spans the child's own height plus the gap below it.
                final int top = child.getTop() - params.topMargin;
                final int bottom = child.getBottom() + params.bottomMargin + space;
                final int left = child.getRight() + params.rightMargin;
                final int right = left + space;
                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            } else {
                allRow = allRow + layoutManager.getSpanCount();
            }
        }
    }

    /**
     * Paints a strip below and to the right of every visible child, one above each of the first
     * spanCount children, and one on the left of each child whose index is a multiple of
     * spanCount. Positions come from margins, padding, measured sizes and the index rather than
     * from each child's actual left and top. For example, with width 100, space 10 and no margins
     * or padding, child 1's bottom strip runs from 10 to 220.
     */
    private void drawGrideview1(Canvas c, RecyclerView parent) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        final int childCount = parent.getChildCount();
        int allCol = layoutManager.getSpanCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //下侧
            final int top2 = child.getBottom() + params.bottomMargin;
            final int bottom2 = top2 + space;

            final int left2 = params.leftMargin + child.getPaddingLeft() + space;

            final int right2 = left2 + child.getMeasuredWidth() * (i + 1) + space * i;
            if (mDivider != null) {
                mDivider.setBounds(left2, top2, right2, bottom2);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left2, top2, right2, bottom2, mPaint);
            }


            //右侧
            final int top3 = (params.topMargin + space) * (i / layoutManager.getSpanCount() + 1);
            final int bottom3 = (child.getMeasuredHeight() + space) * (i / layoutManager.getSpanCount() + 1) + space;
            final int left3 = child.getRight() + params.rightMargin;
            final int right3 = left3 + space;
            if (mDivider != null) {
                mDivider.setBounds(left3, top3, right3, bottom3);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left3, top3, right3, bottom3, mPaint);
            }


            // i < allCol picks the first spanCount visible children, and i % allCol == 0 below
            // picks the first child of each row counted from the first visible one.
            if (i < allCol) {
                //上侧
                final int top = child.getTop() + params.topMargin;
                final int bottom = top + space;

                final int left = (params.leftMargin + space) * (i + 1);

                final int right = left + child.getMeasuredWidth() * (i + 1) + space * i;
                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
            if (i % allCol == 0) {
                //左侧
                final int top = (params.topMargin + space) * (i / layoutManager.getSpanCount() + 1);
                final int bottom = (child.getMeasuredHeight() + space) * (i / layoutManager.getSpanCount() + 1) + space;
                final int left = child.getLeft() + params.leftMargin;
                final int right = left + space;
                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }
    }

}
