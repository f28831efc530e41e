/*
 * Lets users reorder RecyclerView items by long-press dragging in four directions, with swiping
 * disabled. getMovementFlags decides which holders may move. onMove forwards each drag step to the
 * adapter's onItemMove, and onSelectedChanged records where the drag began. clearView then passes
 * that start and the last target to the adapter, so the position fields carry state from drag
 * start to drag end.
 */
package library.mv.com.mssdklibrary.photoalbum;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import library.mv.com.flicker.videocut.FastCutVSelectAdapter;

/**
 * RecycleView 拖拽实现帮助类
 */

public class ImageTouchHelperCallBack extends ItemTouchHelper.Callback {


    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * Left empty because getMovementFlags never grants a swipe direction, so no swipe can
     * complete.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }


    MediaSelectAdapter.ViewHolder holder;
    RecyclerView recyclerView;

    /**
     * 设置移动的方向 这里代表需要开启的拖拽方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        this.recyclerView = recyclerView;

        // The add button holder is checked first and can never be dragged.
        if (viewHolder instanceof FastCutVSelectAdapter.AddHolder) {
            return makeMovementFlags(0, 0);
        }
        if (viewHolder instanceof MediaSelectAdapter.ViewHolder || viewHolder instanceof FastCutVSelectAdapter.ViewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        // Any other holder type gets neither drag nor swipe flags.
        return makeMovementFlags(0, 0);

    }

    private int fromPosition;
    private int toPosition;

    /**
     * 拖拽切换的时候 在这里调用 切换Item方法
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewholder, RecyclerView.ViewHolder target) {
        // Refusing the add button as a target keeps dragged items from swapping places with it.
        if (target instanceof FastCutVSelectAdapter.AddHolder) {//目标holder为添加按钮，则不拖拽
            return false;
        }
        int currentPosition = viewholder.getAdapterPosition();
        // Overwritten on every step, so once the drag ends it holds the last target position that
        // clearView uses.
        toPosition = target.getAdapterPosition();
        //获取对应的adapter
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }
        if (adapter instanceof MediaSelectAdapter) {
            ((MediaSelectAdapter) adapter).onItemMove(currentPosition, toPosition);
            // Returning true tells ItemTouchHelper the move was applied so it tracks the item at
            // its new position, while false leaves the dragged item where it was.
            return true;
        } else if (adapter instanceof FastCutVSelectAdapter) {
            ((FastCutVSelectAdapter) adapter).onItemMove(currentPosition, toPosition);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        //拖拽开始
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Captured once when the drag starts, because the holder's adapter position keeps
            // changing as onMove shifts it.
            fromPosition = viewHolder.getAdapterPosition();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        //移动完成后，刷新列表
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        // MediaSelectAdapter receives the whole span from the drag's start to its final target,
        // while FastCutVSelectAdapter is only told that the drag finished.
        if (adapter instanceof MediaSelectAdapter) {
            ((MediaSelectAdapter) adapter).onItemMove(this.holder, fromPosition, toPosition);
        } else if (adapter instanceof FastCutVSelectAdapter) {
            ((FastCutVSelectAdapter) adapter).onItemMove();
        }
    }

}
