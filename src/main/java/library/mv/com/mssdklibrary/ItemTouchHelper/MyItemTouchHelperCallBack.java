/*
 * Drives drag-to-reorder for the two selection adapters. A long press starts a drag, and the tile
 * type decides what may move. Accepted moves go to that adapter's onItemMove. Add tiles can
 * neither move nor receive a drop.
 */
package library.mv.com.mssdklibrary.ItemTouchHelper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import library.mv.com.mssdklibrary.adapter.AllSelectMaterialAdapter;
import library.mv.com.mssdklibrary.adapter.SelectMaterialAdapter;

public class MyItemTouchHelperCallBack extends ItemTouchHelper.Callback {

    /**
     * Add tiles return 0, so they never move. SelectMaterialAdapter image tiles drag left/right
     * only when isHaveFile() is true; otherwise they get no drag and only an upward swipe flag.
     * AllSelectMaterialAdapter image tiles always drag left/right, and any other holder gets 0.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SelectMaterialAdapter.AddViewHolder || viewHolder instanceof AllSelectMaterialAdapter.AddViewHolder) {
            return 0;
        }
        if (viewHolder instanceof SelectMaterialAdapter.ImageViewHolder) {
            if (((SelectMaterialAdapter.ImageViewHolder) viewHolder).isHaveFile()) {
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                return makeMovementFlags(0, ItemTouchHelper.UP);
            }
        }
        if (viewHolder instanceof AllSelectMaterialAdapter.ImageViewHolder) {
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        return 0;
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPos = viewHolder.getAdapterPosition();
        int targetPos = target.getAdapterPosition();
        // Refusing add-tile targets keeps the add slots in place; returning true tells
        // ItemTouchHelper that the adapter applied the move.
        if (target instanceof SelectMaterialAdapter.AddViewHolder || target instanceof AllSelectMaterialAdapter.AddViewHolder) {
            return false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof SelectMaterialAdapter) {
            ((SelectMaterialAdapter) adapter).onItemMove(fromPos,targetPos);
            return true;
        }
        if (adapter instanceof AllSelectMaterialAdapter) {
            ((AllSelectMaterialAdapter) adapter).onItemMove(fromPos,targetPos);
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
