/*
 * Adds nothing to RecyclerFxSpace2; both constructors pass space, color and isLeft straight
 * through.
 */
package library.mv.com.mssdklibrary.ui;

import library.mv.com.mssdklibrary.utils.RecyclerFxSpace2;

/**
 * 列表、网格的间距，由 RecyclerFxSpace2 实现
 */
public class RecyclerSpace extends RecyclerFxSpace2 {

    public RecyclerSpace(int space, int color) {
        super(space, color);
    }

    public RecyclerSpace(int space, int color, boolean isLeft) {
        super(space, color, isLeft);
    }
}
