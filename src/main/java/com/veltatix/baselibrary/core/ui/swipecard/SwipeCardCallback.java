/*
 * Matches the stack order of SwipeCardLayoutManager, where the highest adapter position is on top.
 * Only that holder may move, and a finished swipe rotates the backing list instead of deleting
 * from it, then refreshes the whole adapter.
 */
package com.veltatix.baselibrary.core.ui.swipecard;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.List;

/**
 * Swiping the top card of a SwipeCardLayoutManager stack away in any direction puts it at the
 * bottom of the stack, so the cards go round. The list given to setDatas must be the one the
 * adapter shows.
 */
public class SwipeCardCallback extends ItemTouchHelper.SimpleCallback {
    private final RecyclerView.Adapter adapter;
    private List datas;

    public SwipeCardCallback(int dragDirs, int swipeDirs, RecyclerView.Adapter adapter, RecyclerView recyclerView) {
        super(dragDirs, swipeDirs);
        this.adapter = adapter;
    }

    public void setDatas(List datas) {
        this.datas = datas;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // only the top card moves
        if (viewHolder.getAdapterPosition() != adapter.getItemCount() - 1) {
            return 0;
        }
        // The drag flags are 0, so cards cannot be reordered by dragging; any of the four swipe
        // directions is allowed.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // Ignores the swipe when no list has been set or the holder has no valid adapter position.
        if (datas == null || position < 0 || position >= datas.size()) {
            return;
        }
        // Moving the top item to index 0 rotates the stack: [A, B, C] with C on top becomes [C, A,
        // B], and B is then on top.
        Object top = datas.remove(position);
        datas.add(0, top);
        adapter.notifyDataSetChanged();
    }
}
