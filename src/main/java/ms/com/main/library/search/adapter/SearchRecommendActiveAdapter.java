/*
 * Shows recommended activities as rows of an image and a name, and reports the tapped row's
 * RecommendDTO to an optional IRecycleItemClick. onCreate inflates every row from one layout into
 * ActiveViewHolder, which finds its image and name views once. onBind loads the image URL, sets
 * the name and installs the click listener.
 */
package ms.com.main.library.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.search.model.SearchMainHeaderResp;

import ms.com.main.library.R;

public class SearchRecommendActiveAdapter extends BaseRecyclerAdapter<SearchMainHeaderResp.RecommendDTO> {

    /**
     * Set through setmIPosterClick and checked at tap time, so taps are ignored while it is null.
     */
    private IRecycleItemClick<SearchMainHeaderResp.RecommendDTO> mItemClick;

    public void setmIPosterClick(IRecycleItemClick<SearchMainHeaderResp.RecommendDTO> mItemClick) {
        this.mItemClick = mItemClick;
    }

    private Context mContext;

    public SearchRecommendActiveAdapter(Context c) {
        this.mContext = c;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        return new ActiveViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_recommend_active_item, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int pos, SearchMainHeaderResp.RecommendDTO data) {

        // The type check skips binding for any holder this adapter did not create.
        if (holder instanceof ActiveViewHolder) {
            ActiveViewHolder activeHolder = (ActiveViewHolder) holder;
            // A new listener on each bind captures this row's data, so a recycled row reports the
            // item it now shows.
            activeHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClick != null) {
                        mItemClick.itemClick(data);
                    }
                }
            });
            // Both drawable arguments are the same round error background.
            MSImageLoader.displayImage(data.image_url, activeHolder.reActiveIV, R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            activeHolder.reActiveNameTV.setText(data.activity_name);
        }
    }

    class ActiveViewHolder extends RecyclerView.ViewHolder {
        private ImageView reActiveIV;
        private TextView reActiveNameTV;
        private View rootView;

        public ActiveViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            reActiveIV = (ImageView) itemView.findViewById(R.id.recommend_active_iv);
            reActiveNameTV = (TextView) itemView.findViewById(R.id.recommend_active_name_tv);
        }
    }
}
