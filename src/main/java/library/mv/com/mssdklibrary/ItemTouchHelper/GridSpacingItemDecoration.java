/*
 * Adds no behaviour: the constructor passes span count, spacing and the edge flag unchanged to the
 * parent decoration.
 */
package library.mv.com.mssdklibrary.ItemTouchHelper;

/**
 * 网格间距，由 com.veltatix.home.hot.GridSpacingItemDecoration 实现
 */
public class GridSpacingItemDecoration extends com.veltatix.home.hot.GridSpacingItemDecoration {

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
