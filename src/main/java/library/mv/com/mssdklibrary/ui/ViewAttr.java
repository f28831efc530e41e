/*
 * Grows a bounding box over every RectF passed to colSize. Each side stays null until the first
 * rect, and getWidth and getHeight return 0 until then, truncated to int.
 */
package library.mv.com.mssdklibrary.ui;

import android.graphics.RectF;

/**
 * ClassName:ViewAttr
 * Description:  view坐标对象
 */
public class ViewAttr {
    private Float left;
    private Float top;
    private Float right;
    private Float bottom;

    public int getWidth() {
        if (left != null && right != null) {
            return (int) Math.abs(left - right);
        }
        return 0;
    }

    public int getHeight() {
        if (top != null && bottom != null) {
            return (int) Math.abs(top - bottom);
        }
        return 0;
    }

    //收集最左边或则最上边的顶点和最右边下边的定点
    public void colSize(RectF rect) {
        // Keeps the smallest left and top and the largest right and bottom seen so far.
        left = left == null ? rect.left : Math.min(rect.left, left);
        top = top == null ? rect.top : Math.min(rect.top, top);
        right = right == null ? rect.right : Math.max(rect.right, right);
        bottom = bottom == null ? rect.bottom : Math.max(rect.bottom, bottom);
    }
}
