/*
 * Adapts a list of ExpertUser to a RecyclerView, giving each row a new ChannelUserItemView that
 * draws its user through bindData.
 */
package ms.com.main.library.mine.main.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.personal.channel.ExpertUser;

public class ChannelUserAdapter extends BaseRecyclerAdapter<ExpertUser> {
    private Context mContext;

    public ChannelUserAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(new ChannelUserItemView(mContext));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, ExpertUser bean) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).itemView.bindData(bean);
        }
    }

    /**
     * Its typed itemView field hides the inherited View field of the same name, so onBind can call
     * bindData without a cast.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ChannelUserItemView itemView;

        public ViewHolder(ChannelUserItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
