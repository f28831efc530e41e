/*
 * Binds RecommendVideoList items into cells inflated from item_search_event_child. Each cell gets
 * a rounded thumbnail at a fixed size derived from the constructor's height, and a formatted view
 * count. A tap on the thumbnail reports both the child index and the parent position stored with
 * the listener, so one listener can serve several of these adapters nested inside an outer list.
 */
package ms.com.main.library.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.MSRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.search.model.RecommendVideoList;
import com.veltatix.util.NumberUtils;

import ms.com.main.library.R;

public class SearchSubAdapter extends MSRecyclerAdapter<RecommendVideoList, SearchSubAdapter.ViewHolder> {

    /**
     * One LayoutParams object, built once in the constructor, is applied to the image of every
     * cell.
     */
    FrameLayout.LayoutParams params;

    private OnItemClickListener mOnItemClickListener;
    private int position;

    /**
     * position here is this adapter's row in the enclosing list; it is passed back as
     * parent_position on every tap.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener, int position) {
        this.mOnItemClickListener = mOnItemClickListener;
        this.position = position;
    }

    public SearchSubAdapter(Context context, int height) {
        super(context);

        // Width is height*4/3 in integer arithmetic, for example height 90 gives 120 and height
        // 100 gives 133 after truncation.
        params = new FrameLayout.LayoutParams(height*4/3, height);
        setLayoutId(R.layout.item_search_event_child);
        setHolderClass(SearchSubAdapter.ViewHolder.class);
    }

    @Override
    public void onBindViewHolder(SearchSubAdapter.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.item_img.setLayoutParams(params);
        // A 4 dp corner radius converted to pixels for the screen's density.
        int rounded = DensityUtils.dp2px(getContext(), 4);
        MSImageLoader.displayRoundImageCenter(getItem(position).thumbnail_file_url, holder.item_img, rounded, R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        holder.item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The bind's own position is the child index; SearchSubAdapter.this.position
                    // is the parent index stored by setmOnItemClickListener.
                    mOnItemClickListener.onItemClick(v, position, SearchSubAdapter.this.position);
                }
            }
        });
        // Appending "" turns whatever getFormatNum returns into a String for setText.
        holder.play_num_tv.setText(NumberUtils.getFormatNum(getItem(position).views_count)+"");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView item_img;
        TextView play_num_tv;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * position is the tapped cell's index within this adapter, and parent_position is the value
     * given to setmOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int parent_position);
    }
}
