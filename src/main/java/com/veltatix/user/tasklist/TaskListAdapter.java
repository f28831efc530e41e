/*
 * Binds a list of TaskItem to rows inflated from tasklist_item, showing each task's name, progress
 * as current/total, reward and an action button whose look depends on status. Clicking a row's
 * button stores that row's position, item and reward icon view in the adapter, then hands the item
 * to the registered ITaskItemClick. Callers read the stored values back through getSelectId,
 * getmTaskItem and getView. removeItem later drops a row by task id, but only once some button has
 * been clicked.
 */
package com.veltatix.user.tasklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.user.tasklist.dto.TaskItem;
import com.veltatix.user.tasklist.interfaces.ITaskItemClick;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskListViewHolder> {

    private Context mContext;

    private List<TaskItem> list;
    /**
     * Position of the most recently clicked row, or -1 until the first click; removeItem does
     * nothing while it is -1.
     */
    private int selectId = -1;
    private ITaskItemClick taskItemClick;
    /**
     * The last clicked item and its reward icon view; both stay null until a button is clicked.
     */
    private TaskItem mTaskItem;
    private View mView;
    public TaskListAdapter(Context mContext) {
        this.mContext = mContext;

    }

    public TaskItem getmTaskItem() {
        return mTaskItem;
    }

    public View getView() {
        return mView;
    }

    /**
     * Keeps the caller's list object itself, so removeItem changes that same list, and redraws
     * every row.
     */
    public void setList(List<TaskItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The argument is ignored; this returns the position of the last clicked row.
     */
    public int getSelectId(TaskItem item) {
        return selectId;
    }

    public List<TaskItem> getList() {
        return list;
    }

    public void setTaskItemClick(ITaskItemClick taskItemClick) {
        this.taskItemClick = taskItemClick;
    }

    @Override
    public TaskListAdapter.TaskListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tasklist_item, parent, false);
        return new TaskListAdapter.TaskListViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final TaskListAdapter.TaskListViewHolder holder, final int position) {
        // With no list set, getItemCount returns 0, so this guard only matters if binding runs
        // anyway.
        if (list == null) return;
        final TaskItem taskItem = list.get(position);
        holder.item_name.setText(taskItem.getTask_name());
        holder.item_num.setText(taskItem.getCur_num() + "/" + taskItem.getNumber());
        holder.item_value.setText(String.valueOf(taskItem.getReward()));
        // Status 1 marks the button selected and labels it as claimable ("领取", claim); any other
        // status shows the go-complete label.
        holder.item_btn.setSelected(taskItem.getStatus() == 1);
        holder.item_btn.setText(taskItem.getStatus() == 1 ? "领取" : "去完成");
        holder.item_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position bound here is stored as it stood at bind time.
                selectId = position;
                mTaskItem = taskItem;
                mView = holder.item_value_iv;
                if (taskItemClick != null) {
                    taskItemClick.taskItemClick(taskItem);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public void removeItem(TaskItem taskItem) {
        // Matches by task id rather than by object, removes only the first match and animates just
        // that row.
        if (selectId == -1) return;
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            TaskItem item = list.get(i);
            if (item.getTask_id() == taskItem.getTask_id()) {
                list.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }


    /**
     * Looks up the row's views once so that binding does not search the layout again for each
     * reuse.
     */
    public static class TaskListViewHolder extends RecyclerView.ViewHolder {
        TextView item_name, item_num, item_value, item_btn;
        ImageView item_value_iv;
        public TaskListViewHolder(View itemView) {
            super(itemView);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_num = (TextView) itemView.findViewById(R.id.item_num);
            item_value = (TextView) itemView.findViewById(R.id.item_value);
            item_btn = (TextView) itemView.findViewById(R.id.item_btn);
            item_value_iv = (ImageView) itemView.findViewById(R.id.item_value_iv);
        }

    }

}
