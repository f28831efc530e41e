/*
 * Adapter that renders tutorial scenes as fixed-size cards framed by two spacer rows. refreshList
 * copies the scenes into mDatas with a spacer entry (scene_type -1) added at each end;
 * getMSItemViewType maps spacers to type -1 and leaves other entries to the base type, which
 * onBind treats as type 1. onCreate inflates a card or spacer layout by type, and onBind fills
 * cards with text and the first item's thumbnail, or sizes the spacer. The constructor derives the
 * usable screen size once, and every card's ViewHolder uses it.
 */
package library.mv.com.flicker.tutorial;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DisplayMetricsUtils;

import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.VideoShowActivity;

public class TutorialListAdapter extends BaseRecyclerAdapter<TutorialListResp> {
    private final int mScreenHeight;
    private final int mScreenWidth;
    private Context mContext;

    public TutorialListAdapter(Context context) {
        mContext = context;
        // Screen height minus 98 dp; each card is a quarter of this. Example: a 1920 px screen at
        // density 3 gives 1920 - 294 = 1626, so cards are 1626 / 4 = 406 px tall.
        mScreenHeight = DisplayMetricsUtils.getScreenHeight(mContext) - DensityUtils.dp2px(mContext, 98);
        // Screen width minus 30 dp, used as the card width; at 1080 px and density 3 this is 1080
        // - 90 = 990 px.
        mScreenWidth = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 30);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 1:
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tutorial_item, parent, false));
                break;
            case -1:
                viewHolder = new NullViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tutorial_item_null, parent, false));
                break;
            default:
                viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public void refreshList(List<TutorialListResp> list) {
        if (list != null) {
            mDatas.clear();
            // placeholder items (type -1) act as spacers at the top and bottom of the list
            final TutorialListResp nullData = new TutorialListResp();
            nullData.setScene_type(-1);
            // The same spacer object is added at the end and then at index 0, and it goes into the
            // caller's list too. With three scenes the result has five entries: spacers at 0 and
            // 4, cards at 1 to 3.
            list.add(nullData);
            list.add(0, nullData);
            mDatas.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getMSItemViewType(int position) {
        // Spacers are recognised only by scene_type -1; any scene parsed with that type would also
        // render as a spacer.
        TutorialListResp dataBean = getList().get(position);
        if (dataBean.getScene_type() == -1) {
            return -1;
        }
        return super.getMSItemViewType(position);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder vh, int position, TutorialListResp data) {
        if (data == null) {
            return;
        }

        switch (getMSItemViewType(position)) {
            case 1:
                if (vh instanceof TutorialListAdapter.ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) vh;
                    String desc = data.getScene_description();
                    // scene_description wins; scene_desc is used only when it is null or empty.
                    if (TextUtils.isEmpty(desc)) {
                        desc = data.getScene_desc();
                    }
                    viewHolder.tutorial_desc.setText(desc);
                    viewHolder.tutorial_name.setText(data.getScene_name());
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.tutorial_thmub.getLayoutParams();
                    // Because the last entry is the bottom spacer, size - 2 is the last card;
                    // every other card gets a 10 dp bottom gap. With five entries, cards at 1 and
                    // 2 get the gap and the card at 3 does not.
                    if (position != (getList().size() - 2) && layoutParams != null) {
                        layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(mContext, 10));
                    }
                    viewHolder.tutorial_thmub.setLayoutParams(layoutParams);
                    // Only the first TutorialItem is shown; with an empty item list no image is
                    // requested.
                    if (data.getList().size() > 0) {
                        MSImageLoader.displayRoundImageCenter(data.getList().get(0).getThumbnail_file_url(), viewHolder.tutorial_thmub, DensityUtils.dp2px(mContext, 5), R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
                    }
                    // The listener captures this position's data and plays the first item's video,
                    // doing nothing if the scene has no items.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.getList().size() > 0) {
                                VideoShowActivity.startAct(mContext, data.getList().get(0).getVideo_file_url(), 7, true);
                            }
                        }
                    });

                }
                break;
            case -1:
                if (vh instanceof NullViewHolder) {
                    NullViewHolder nullViewHolder = (NullViewHolder) vh;
                    ViewGroup.LayoutParams layoutParams = nullViewHolder.itemView.getLayoutParams();
                    // The top spacer is 10 dp tall and the bottom spacer 15 dp.
                    if (position == 0) {
                        if (layoutParams != null) {
                            layoutParams.height = DensityUtils.dp2px(mContext, 10);
                        }
                    } else {
                        if (layoutParams != null) {
                            layoutParams.height = DensityUtils.dp2px(mContext, 15);
                        }
                    }
                    nullViewHolder.itemView.setLayoutParams(layoutParams);

                }
                break;
            default:
                break;
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView tutorial_thmub;
        public TextView tutorial_desc;
        public TextView tutorial_name;
        public View im_zw;
        public View im_zw_t;

        public ViewHolder(View itemView) {
            super(itemView);
            tutorial_thmub = (ImageView) itemView.findViewById(R.id.tutorial_thmub);
            tutorial_desc = (TextView) itemView.findViewById(R.id.tutorial_desc);
            tutorial_name = (TextView) itemView.findViewById(R.id.tutorial_name);
            im_zw = itemView.findViewById(R.id.im_zw);
            im_zw_t = itemView.findViewById(R.id.im_zw_t);
            // Inflating with the parent (not attached) gives itemView layout params here, which
            // this sizing relies on; every card gets the same size.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = mScreenHeight / 4;
            layoutParams.width = mScreenWidth;
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Spacer row with no child views; its height is set in onBind.
     */
    class NullViewHolder extends RecyclerView.ViewHolder {

        public NullViewHolder(View itemView) {
            super(itemView);

        }
    }
}
