/*
 * Shows the mergeable accounts as rows with photo, name and prefixed id, and marks the row whose
 * user id matches the static selectItem. refreshList turns on check boxes only for two or more
 * accounts; with fewer, no row is drawn as selected. selectItem is static, written by
 * HistoryAccountActivity's handlers and cleared in its onDestroy, so every adapter instance sees
 * the same selection.
 */
package com.veltatix.user.login;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;

import java.util.List;

public class HistoryAccountAdapter extends BaseRecyclerAdapter<UserHistoryItem> {
    private Context mContext;
    /**
     * True only when the last list given to refreshList had more than one item. It controls
     * check-box visibility and whether any row can show as selected.
     */
    private boolean isShowCB = false;

    public HistoryAccountAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void refreshList(List<UserHistoryItem> list) {
        // A null, empty or one-item list hides the check boxes.
        if (list != null && list.size() > 1) {
            isShowCB = true;
        } else {
            isShowCB = false;
        }
        super.refreshList(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_history_account, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, UserHistoryItem item) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.cb_history_item.setVisibility(isShowCB ? View.VISIBLE : View.GONE);
            // 头像
            MSImageLoader.displayImage(item.getProfile_photo_url(), viewHolder.user_photo);
            viewHolder.user_name.setText(item.getUser_name());
            viewHolder.user_id.setText("云美摄ID："+item.getUser_id());

            // Both branches set the state because a recycled holder keeps its previous row's
            // checked state. Matching by user id keeps a selection visible even when the list
            // holds a different object for the same account.
            if (isShowCB && selectItem != null && selectItem.getUser_id().equals(item.getUser_id())) {
                viewHolder.rl_userinfo.setSelected(true);
                viewHolder.cb_history_item.setChecked(true);
            } else {
                viewHolder.rl_userinfo.setSelected(false);
                viewHolder.cb_history_item.setChecked(false);
            }
        }
    }

    /**
     * Shared by all adapter instances and by HistoryAccountActivity; null means nothing is
     * selected.
     */
    public static UserHistoryItem selectItem;

    /**
     * Keeps the row's child views found once at creation, so onBind does not look them up again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView user_photo;
        public TextView user_id;
        public TextView user_name;
        public RelativeLayout rl_userinfo;
        public CheckBox cb_history_item;

        public ViewHolder(View itemView) {
            super(itemView);
            user_photo = (CircleImageView) itemView.findViewById(R.id.user_photo);
            rl_userinfo = (RelativeLayout) itemView.findViewById(R.id.rl_userinfo);
            user_id = (TextView) itemView.findViewById(R.id.user_id);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            cb_history_item = (CheckBox) itemView.findViewById(R.id.cb_history_item);
        }
    }

}
