/*
 * Binds MakeComplaintDTO items into a RecyclerView of image cells through BaseRecyclerAdapter's
 * onCreate and onBind hooks. Items that carry a video URL show their cover image and a selection
 * marker. Items without one show a fixed drawable, with the marker hidden.
 */
package library.mv.com.newactivie.newyear.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import library.mv.com.mssdklibrary.R;
import library.mv.com.newactivie.newyear.dto.MakeComplaintDTO;

public class NewYearHeadAdapter extends BaseRecyclerAdapter<MakeComplaintDTO> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Keeps the context for the dp-to-pixel conversion in onBind, and builds the inflater once so
     * every onCreate reuses it.
     */
    public NewYearHeadAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView, which adds
        // it itself.
        View view = mLayoutInflater.inflate(R.layout.adapter_newyear_matrial_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBind(final RecyclerView.ViewHolder headerHodler, int RealPosition, MakeComplaintDTO data) {
        MyViewHolder holder = (MyViewHolder) headerHodler;
        // Every branch sets both the marker's visibility and the image, so a recycled holder never
        // shows what its previous item left behind.
        if (data.getVideo_url() != null) {//视频
            if (data.isSelected()) {
                holder.selected_v.setVisibility(View.VISIBLE);
            } else {
                holder.selected_v.setVisibility(View.GONE);
            }
            // The corner radius is 4dp converted to pixels for the screen density, and the same
            // rounded error drawable is passed for both drawable arguments.
            MSImageLoader.displayRoundImageCenter(data.getCover_url(), holder.matrial_iv,
                    DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        } else {
            holder.selected_v.setVisibility(View.GONE);
            holder.matrial_iv.setImageResource(R.drawable.newyear_button_bg);
        }
    }

    /**
     * Looks up the cover image and the selection marker once per inflated row, so onBind does no
     * view searches.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView matrial_iv;
        private View selected_v;

        public MyViewHolder(View view) {
            super(view);
            matrial_iv = (ImageView) view.findViewById(R.id.matrial_iv);
            selected_v = view.findViewById(R.id.selected_v);
        }
    }

}
