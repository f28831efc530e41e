/*
 * Shows ranked video items, one ChannelReVideoItemViewNew per row, for the rank list screen. Each
 * holder takes the item click listener when it is constructed. onBind gives the row its adapter
 * position before its data.
 */
package ms.com.main.library.mine.main.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.personal.channel.ChannelRankVideoItem;
import com.veltatix.personal.channel.ChannelReVideoItemViewNew;

public class ChannelRankListAdapter extends BaseRecyclerAdapter<ChannelRankVideoItem> {


    private Context mContext;
    /**
     * Read only when a holder is created, so setOnItemClickListener must be called before the
     * first rows are built; holders made earlier keep the value they copied.
     */
    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<ChannelRankVideoItem> onItemClickListener;

    public ChannelRankListAdapter(Context context) {
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MyViewHolder(new ChannelReVideoItemViewNew(mContext));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, ChannelRankVideoItem item) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder mHolder = (MyViewHolder) holder;
            mHolder.itemView.setPosition(position);
            mHolder.itemView.bindData(item);
        }
    }

    public  class MyViewHolder extends RecyclerView.ViewHolder {

        public ChannelReVideoItemViewNew itemView;

        public MyViewHolder(ChannelReVideoItemViewNew itemView) {
            super(itemView);
            this.itemView = itemView;
            itemView.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setOnItemClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<ChannelRankVideoItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }



}
