/*
 * Shows a list of suggested users, each row a SearchInterestedUserItemView, with placeholder
 * entries drawn through a separate view type. getMSItemViewType picks the type from the item's
 * isNull flag, and onCreate builds the view in the matching mode. onBind wires follow toggles and
 * deletions back into the shared list. Follow changes update the matching item, are posted on
 * EventBus and redraw every row; deletions remove items and report each removal at its row.
 */
package ms.com.main.library.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.home.follow.model.dto.InterestedUserItem;

import java.util.List;

import ms.com.main.library.search.listener.IHideCallback;
import ms.com.main.library.search.view.SearchInterestedUserItemView;

import org.greenrobot.eventbus.EventBus;

public class SearchInterestedAdapter extends BaseRecyclerAdapter<InterestedUserItem> {
    private Context mContext;
    /**
     * View type codes for placeholder and normal items; a position outside the list falls back to
     * the base class's type.
     */
    private int type_null = 101;
    private int type_normal = 102;

    public SearchInterestedAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        if (viewType == type_null) {
            SearchInterestedUserItemView view = new SearchInterestedUserItemView(mContext,true);
            return new ViewHolder(view);
        } else {
            SearchInterestedUserItemView view = new SearchInterestedUserItemView(mContext,false);
            return new ViewHolder(view);
        }
    }

    @Override
    public int getMSItemViewType(int position) {
        if (getList() != null && position < getList().size()) {
            InterestedUserItem interestedUserItem = getList().get(position);
            if (interestedUserItem.isNull()) {
                return type_null;
            } else {
                return type_normal;
            }
        }
        return super.getMSItemViewType(position);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int pos, InterestedUserItem data) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Placeholder rows carry no data, and passing null callbacks replaces any that a
            // recycled view held from an earlier user.
            if (data.isNull()) {
                viewHolder.itemView.bindData(null);
                viewHolder.itemView.setCallBack(null,null);
            } else {
                // The current adapter position is stored on the item at each bind, so it tracks
                // the row where it was last shown.
                data.setPosition(pos);
                viewHolder.itemView.bindData(data);
                viewHolder.itemView.setCallBack(new IToggleCallBack() {
                    @Override
                    public void toggle(ToggleResp relationResp, String userId) {
                        // The item is looked up by user id in the current list rather than taken
                        // from this bind; if none matches, only the redraw below runs.
                        InterestedUserItem matchData = FollowTextView.getMatch(getList(), userId);
                        if (matchData != null) {
                            matchData.setfollow(relationResp.relationship);
                            matchData.setFans_count(relationResp.fansCount);
                            // The updated item itself is posted, so EventBus subscribers for
                            // InterestedUserItem receive its new follow state and fan count.
                            EventBus.getDefault().post(matchData);
                        }
                        notifyDataSetChanged();
                    }

                    // A failed toggle leaves the list and the views unchanged.
                    @Override
                    public void fail() {

                    }
                }, new SearchInterestedUserItemView.ISearchDeleteCallback<InterestedUserItem>() {
                    @Override
                    public void deleteItem(InterestedUserItem interestedUserItem) {

                        List<InterestedUserItem> list = getList();
                        // Each removal is reported at its row: one past the list index when a
                        // header is shown.
                        for (int i = 0; i < list.size(); i++) {
                            if (interestedUserItem.equals(list.get(i))) {
                                getList().remove(i);
                                notifyItemRemoved(getHeaderView() == null ? i : i + 1);
                            }
                        }

                    }
                });
            }

        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SearchInterestedUserItemView itemView;

        public ViewHolder(SearchInterestedUserItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Set through setHideInterestedUserViewCallback; hideSearchInterestUserView calls it only when
     * it is non-null.
     */
    private IHideCallback hideInterestedUserViewCallback;

    private void hideSearchInterestUserView() {
        if (hideInterestedUserViewCallback != null) {
            hideInterestedUserViewCallback.hideCallback();
        }
    }

    public void setHideInterestedUserViewCallback(IHideCallback callback) {
        hideInterestedUserViewCallback = callback;
    }
}
