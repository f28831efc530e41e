/*
 * An ItemTouchHelper callback that lets the user long-press and drag TemplateMaterialAdapter rows
 * left or right to reorder them. Only holders whose isMoveEnable is true can be picked up or
 * dropped onto. Each accepted step is forwarded to the adapter's onItemMove. When the drag is
 * released, dragEnd is called on the adapter given to the constructor.
 */
package library.mv.com.flicker.newtemplate.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class TemplateItemTouchHelperCallBack extends ItemTouchHelper.Callback {
    private TemplateMaterialAdapter mAdapter;

    public TemplateItemTouchHelperCallBack(TemplateMaterialAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Holders of any other type get 0 flags and cannot be dragged.
        if (viewHolder instanceof TemplateMaterialAdapter.NormalHolder) {
            boolean moveEnable = ((TemplateMaterialAdapter.NormalHolder) viewHolder).isMoveEnable();
            if (moveEnable) {
                // 拖拽的标志
                int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                // The swipe flags are 0, so swiping is off and onSwiped is not triggered.
                return makeMovementFlags(dragFlags, 0);
            }
        }
        return 0;
    }

    /**
     * 当被拖动的时候被回调
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // 获取拖拽的当前位置和目的位置
        int srcPos = srcHolder.getAdapterPosition();
        int targetPos = targetHolder.getAdapterPosition();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof TemplateMaterialAdapter) {
            // Returning false when the target is not movable stops the dragged item from being
            // swapped into a locked row. Returning true after onItemMove tells ItemTouchHelper the
            // move happened.
            boolean moveEnable = ((TemplateMaterialAdapter.NormalHolder) targetHolder).isMoveEnable();
            if (moveEnable) {                //进行位置互换
                ((TemplateMaterialAdapter) adapter).onItemMove(srcPos,targetPos);
                //这里一定要返回true
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 当某个item被滑动删除的时候被回调
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper reports the end of a drag by passing a null holder with
        // ACTION_STATE_IDLE. This is where dragEnd fires.
        if (viewHolder == null) {
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // 拖拽停止
                mAdapter.dragEnd();
            }
        }
    }

    /**
     * 是否可拖拽  true
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // A long press starts a drag, but getMovementFlags still decides whether that holder may
        // move.
        return true;
    }

}
