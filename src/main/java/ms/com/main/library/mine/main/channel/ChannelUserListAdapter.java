/*
 * Adapts a list of ExpertUser items to RecyclerView rows, each a new ChannelUserDetaiView. Binding
 * a row calls reqData, so every bind shows cached detail or a blank card and starts a detail
 * request for that user.
 */
package ms.com.main.library.mine.main.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.personal.channel.ExpertUser;
import com.veltatix.util.DisplayMetricsUtils;

public class ChannelUserListAdapter extends BaseRecyclerAdapter<ExpertUser> {
    private Context mContext;

    public ChannelUserListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MyViewHolder(new ChannelUserDetaiView(mContext));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, ExpertUser data) {
        if(holder instanceof  MyViewHolder){
            MyViewHolder myViewHolder = (MyViewHolder)holder;
            myViewHolder.itemView.reqData(data);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public ChannelUserDetaiView itemView;

        public MyViewHolder(ChannelUserDetaiView itemView) {
            super(itemView);
            this.itemView = itemView;
            // Rows take the screen width less 60dp with wrapped height. For example, at density 3
            // a 1080px screen gives 1080 - 180 = 900px.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int screenWidth = DisplayMetricsUtils.getScreenWidth(mContext);
            layoutParams.width = screenWidth - DensityUtils.dp2px(mContext, 60);
            itemView.setLayoutParams(layoutParams);
        }
    }


}
