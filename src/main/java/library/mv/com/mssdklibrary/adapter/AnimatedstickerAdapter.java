/*
 * Lists sticker themes in a grid that may start with a full-width header view. Adapter positions
 * are shifted by one whenever mHeaderView is set. Each theme is bound from the inherited list with
 * a cover, a download state view and a selection overlay. A tap on a theme that is neither marked
 * as present nor found in DBMaterialFileHelper forwards the click to that tile's download view. A
 * tap on an available theme selects it, redraws the old and new tiles, and passes the choice to
 * IUseShow, unless the adapter was flagged as opened from editing.
 */
package library.mv.com.mssdklibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import library.mv.com.flicker.postersvideo.list.views.PosterStateView;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

import ms.refreshlibrary.utils.LogUtils;

public class AnimatedstickerAdapter extends BaseMaterialAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private final int width;
    private final int height;
    private boolean isFromEidt;
    private CaptionstyleNewAdapter.IUseShow useShow;
    private int loadWidth;
    public void setFromEidt(boolean isFromEidt) {
        this.isFromEidt = isFromEidt;
    }
    private RecyclerView mRecyclerView;
    public AnimatedstickerAdapter(Context context,RecyclerView mRecyclerView) {
        super(context);
        this.context=context;
        this.mRecyclerView =mRecyclerView;
        // Same quarter-width tile rule as the manager grid, using window width minus 63dp. Height
        // equals width, and loadWidth is 20/78 of it; for example a 222px side gives 222 * 20 / 78
        // = 56 after integer division.
        width= (MSUtils.getWindowsWidth((Activity) context)- DensityUtils.dp2px(context,63))/4;
        height=width;
        loadWidth=height*20/78;

    }
    private ThemeInfo selectInfo;
    public void setUseShow(CaptionstyleNewAdapter.IUseShow useShows) {
        this.useShow = useShows;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 means the header only when one is set; data rows always report type 1 from
        // getMSItemViewType, so the two never collide.
        if (mHeaderView != null && viewType == 0) {
            return new Holder(mHeaderView);
        }

        return new MyViewHolder( LayoutInflater.from(context).inflate(R.layout.item_animatedsticker_info, parent, false));
    }
    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Without a header, positions map straight to data. With one, position 0 is the header and
        // later positions shift down by one before the data type is looked up.
        if (mHeaderView == null) {
            return getMSItemViewType(position);
        }
        if (position == 0) {
            return 0;
        }
        return getMSItemViewType(position - 1);

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // On a grid, the header row takes every span so it stretches across the full
                    // width, while each tile takes one span.
                    return getItemViewType(position) == 0 ? gridManager.getSpanCount() : 1;
                }
            });
        } else if (manager instanceof StaggeredGridLayoutManager) {
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mHeaderView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // On a staggered grid, the same full-width effect is reached by marking the holder at
        // layout position 0 as full span when it attaches.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * Converts the holder's layout position to a list index by removing the header slot when a
     * header exists.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    protected void onMSBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils.i("onMSBindViewHolder==position==" + position);
        // The header row has no theme to bind, so binding stops there.
        if (getItemViewType(position) == 0) {
            return;
        }
        // The theme index is derived from the holder's layout position rather than the position
        // argument.
        int pos = getRealPosition(holder);
        final MyViewHolder myViewHolder= (MyViewHolder) holder;

        final ThemeInfo info = list.get(pos);
        setDownView(myViewHolder.dv_item_videofx_download, pos, info);

        MSImageLoader.displayRoundImageCenter(info.getCoverUrl(),myViewHolder. iv_item_videofx_icon,DensityUtils.dp2px(context,2), R.drawable.round_2dp_f4f4f4_border, R.drawable.round_2dp_f4f4f4_border);

        View itemView=myViewHolder.itemView;
        itemView.setTag(R.id.iv_item_theme_icon,info);
        itemView.setOnClickListener(clickItem);
        myViewHolder.isVip_iv.setVisibility(info.getUser_type()==1?View.GONE:View.VISIBLE);
        // Only the theme equal to selectInfo shows the selection overlay; all others hide it.
        myViewHolder.select_status.setVisibility(info.equals(selectInfo)?View.VISIBLE:View.GONE);
    }

    private View.OnClickListener clickItem = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final ThemeInfo positionInfo = (ThemeInfo) view.getTag(R.id.iv_item_theme_icon);
            LogUtils.i("onClick==positionInfo==" + positionInfo);
            // A theme counts as missing when getHave is null and the database has no entry for its
            // id; both checks must fail before a download is started.
            if(positionInfo.getHave()==null&&DBMaterialFileHelper.getInstance().isHaveMaterialByID(positionInfo.getId())==null) {
                // not downloaded yet: start the download instead of selecting
                RecyclerView.ViewHolder viewHolder =mRecyclerView.getChildViewHolder(view);
                // Forwarding performClick to the PosterStateView reuses that view's own download
                // handling for a tap anywhere on the tile.
                if (viewHolder != null) {
                    MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
                    myViewHolder.dv_item_videofx_download.performClick();
                }
            }else{
                // When opened from editing, available themes cannot be selected, so the tap is
                // ignored.
                if(isFromEidt){
                    return;
                }

                // Both indexes come from the data list, and one is added to each before notifying,
                // which skips the header row at adapter position 0. Only the two affected tiles
                // are redrawn instead of the whole grid.
                int oldSel = -1;
                if (selectInfo != null) {
                    oldSel = getList().indexOf(selectInfo);
                }
                selectInfo=positionInfo;
                int newSel = getList().indexOf(selectInfo);
                if (oldSel != -1) {
                    notifyItemChanged(oldSel+1);
                }

                if (newSel != -1) {
                    notifyItemChanged(newSel+1);
                }
                if(useShow!=null){
                    useShow.useShow(selectInfo,true);
                }
            }

        }
    };

    /**
     * Every data row uses type 1; the header logic relies on this never being 0.
     */
    public int getMSItemViewType(int position) {
        return 1;
    }



    class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView iv_item_videofx_icon;
        PosterStateView dv_item_videofx_download;
        ImageView  isVip_iv,select_status,back_iv;

        public MyViewHolder(View view) {
            super(view);
            this.itemView = view;
            iv_item_videofx_icon = (ImageView) itemView.findViewById(R.id.iv_item_videofx_icon);
            dv_item_videofx_download = (PosterStateView) itemView.findViewById(R.id.dv_item_videofx_download);
            isVip_iv = (ImageView) itemView.findViewById(R.id.isVip_iv);
            dv_item_videofx_download.setViewType(0);
            select_status=(ImageView) itemView.findViewById(R.id.select_status);
            back_iv=(ImageView) itemView.findViewById(R.id.back_iv);
            // The cover, background and selection overlay share one width-by-height params object,
            // so they stack as equal squares inside the RelativeLayout.
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(width,height);
            iv_item_videofx_icon.setLayoutParams(layoutParams);
            back_iv.setLayoutParams(layoutParams);
            select_status.setLayoutParams(layoutParams);
        }

    }
}
