/*
 * Adds nothing to RecyclerFxSpace2; its one constructor passes every argument through.
 */
package library.mv.com.mssdklibrary.utils;

/**
 * 横向素材列表的间距，由 RecyclerFxSpace2 实现
 */
public class RecyclerFxSpace extends RecyclerFxSpace2 {

    public RecyclerFxSpace(int space, int color, boolean isLeft) {
        super(space, color, isLeft);
    }
}
