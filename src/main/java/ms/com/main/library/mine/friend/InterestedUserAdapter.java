/*
 * Binds each InterestedUserItem into an InterestedUserItemView built in code, with a follow-toggle
 * callback and a click that opens that user's personal page. When a toggle succeeds, the item with
 * the same uuid in the adapter's list takes the returned relationship and is posted on EventBus's
 * default bus, then the whole list redraws.
 */
package ms.com.main.library.mine.friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.personal.PersonalPageActivity;

import ms.com.main.library.mine.friend.dto.InterestedUserItemView;
import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class InterestedUserAdapter extends BaseRecyclerAdapter<InterestedUserItem> {

    private Context mContext;

    public InterestedUserAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(new InterestedUserItemView(mContext));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, InterestedUserItem data) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.itemView.bindData(data);
        // A new callback and click listener are made on every bind, so a recycled view acts on the
        // row it now shows.
        holder.itemView.setCallBack(new IToggleCallBack() {
            @Override
            public void toggle(ToggleResp resp, String uuid) {
                // The item is found by uuid over the whole list through FollowTextView.getMatch
                // rather than taken from data; without a match, nothing is posted but the redraw
                // still runs.
                InterestedUserItem item = FollowTextView.getMatch(getList(), uuid);
                if (item != null) {
                    item.setfollow(resp.relationship);
                    EventBus.getDefault().post(item);
                }
                notifyDataSetChanged();
            }

            @Override
            public void fail() {

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("itemView==" + String.valueOf(data));
                // Opens the personal page with the name, id, photo and editor and member flags of
                // the row bound here.
                PersonalPageActivity.startActivity(mContext, data.getUser_name(), data.getUser_id(),
                        data.getProfile_photo_url(), data.is_edtor(), data.is_member(), data.is_company_member());
            }
        });
    }


    /**
     * Holder that keeps the typed InterestedUserItemView for onBind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        InterestedUserItemView itemView;

        public ViewHolder(InterestedUserItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
