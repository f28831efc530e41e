/*
 * Shows the chosen media as a row that alternates add tiles and image tiles: n items give 2n+1
 * positions, with add tiles at even positions and item k at position 2k+1. getIndex turns a
 * position into a list index. In an MSCreateActivity host, tapping an add tile records the
 * insertion point and opens MediaActivity for a result. Tapping an image tile asks
 * OnItemClickListener and, if it agrees, marks that item as selected. onItemMove swaps two list
 * entries during drags.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ImageUtils;

import java.util.Collections;
import java.util.List;

import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.ui.ThemeSelectView;

public class AllSelectMaterialAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied, so swaps in onItemMove also reorder the caller's list; null
     * means an empty row.
     */
    private List<MSMediaInfo> mediaSelectedList;
    private int selectId = -1;
    private OnItemClickListener mOnItemClickListener;
    /**
     * List index at which new media should go, set when an add tile is tapped; -1 until then.
     */
    private int addIndex = -1;
    private MSMediaInfo mMSMediaInfo;

    public AllSelectMaterialAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MSMediaInfo> list) {
        this.mediaSelectedList = list;
        notifyDataSetChanged();
    }

    public int getAddIndex() {
        return addIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 0:
                return new AddViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_add, viewGroup, false));
            case 1:
                return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_image_all, viewGroup, false));
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        int type = getItemViewType(i);
        switch (type) {
            case 0:
                ((AddViewHolder)viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (context instanceof MSCreateActivity) {
                            // The image right of this add tile sits at position i+1, so its list
                            // index is the insertion point: an add tile at 0 gives 0, at 2 gives
                            // 1, and at 2n gives n, which appends.
                            addIndex = getIndex(i+1);
                            MSCreateActivity msCreateActivity = (MSCreateActivity) context;
                            Intent intent = new Intent(context, MediaActivity.class);
                            intent.putExtra("isADD", true);
                            // Sent with request code 1 and isADD true; getAddIndex returns the
                            // recorded insertion point afterwards.
                            msCreateActivity.startActivityForResult(intent, 1);
                        }
                    }
                });
                break;
            case 1:
                final MSMediaInfo MSMediaInfo = mediaSelectedList.get(getIndex(i));
                final ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
                // File type 1 gets a frame taken from the video file; anything else is loaded as a
                // rounded image.
                if (MSMediaInfo.getFileType() == 1) {
                    // This is 1000 times the start offset that the label below computes as start ×
                    // duration / 100: start 20 and duration 10000 give 2,000,000 here versus 2000.
                    long time = (long) (MSMediaInfo.getStartPosition() * MSMediaInfo.getDuration()*10);
                    ImageUtils.getInstance().getAsynVideoBitmap(MSMediaInfo.getFilePath(), time, DensityUtils.dp2px(context,5f), imageViewHolder.iv_select_icon);
                }else {
                    MSImageLoader.displayRoundImage(MSMediaInfo.getFilePath(), imageViewHolder.iv_select_icon);
                }
                int fileType = MSMediaInfo.getFileType();
                imageViewHolder.iv_select_video_icon.setVisibility(fileType==1 ? View.VISIBLE:View.GONE);
                imageViewHolder.tv_select_time_long.setVisibility(fileType==1 ? View.VISIBLE:View.GONE);
                // Reference equality: only the exact object stored as mMSMediaInfo shows the
                // marker, not an equal copy.
                imageViewHolder.tsv_select_view.setVisibility(mMSMediaInfo==MSMediaInfo ? View.VISIBLE : View.GONE);
                if (fileType==1) {
                    long duration = MSMediaInfo.getDuration();
                    // Trimmed length is (end − start) × duration / 100; start 20, end 70 and
                    // duration 10000 give 5000 for generateTime.
                    imageViewHolder.tv_select_time_long.setText(MSTimeUtils.generateTime((long) ((MSMediaInfo.getEndPosition()- MSMediaInfo.getStartPosition())*duration/100f)));
                }
                imageViewHolder.rl_select_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read the holder's current position, since moves do not rebind it.
                        int i = imageViewHolder.getAdapterPosition();
                        if (mOnItemClickListener != null && i != RecyclerView.NO_POSITION) {
                            boolean isTrue = mOnItemClickListener.onItemClickListener(view, getIndex(i));
                            // A false return leaves the selection unchanged; on true the whole row
                            // rebinds, so the old marker hides and the new one shows.
                            if (isTrue) {
                                selectId = i;
                                mMSMediaInfo = mediaSelectedList.get(getIndex(i));
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Maps a position to a list index: an image at 2k+1 gives k (1→0, 3→1, 5→2); an add tile at 2k
     * also gives k, and position 0 gives -1.
     */
    private int getIndex(int i) {
        int index = (i-1)/2;
        return i-(1+index);
    }

    @Override
    public int getItemViewType(int position) {
        return position % 2;
    }

    @Override
    public int getItemCount() {
        // Each item brings one image tile and one add tile after it, plus the leading add tile, so
        // 3 items give 7 positions.
        return mediaSelectedList == null ? 0 : mediaSelectedList.size()*2+1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public boolean onItemClickListener(View view, int index);
    }


    /**
     * Both positions are image tiles here, since add tiles can't be dragged or targeted, so
     * getIndex yields real list indices for the swap.
     */
    public void onItemMove(int fromPos,int toPos){
        Collections.swap(mediaSelectedList,getIndex(fromPos),getIndex(toPos));
        notifyItemMoved(fromPos,toPos);
    }

    /**
     * Neither overload notifies the adapter, so the marker moves only on the next rebind; call
     * notifyDataSetChanged or setData afterwards if it must show at once.
     */
    public void setSelectId(int selectId,MSMediaInfo mMSMediaInfo){
        this.selectId = selectId;
        this.mMSMediaInfo = mMSMediaInfo;
    }

    public void setSelectId(MSMediaInfo mMSMediaInfo){
        this.mMSMediaInfo = mMSMediaInfo;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_select_icon;
        RelativeLayout rl_select_item;
        ThemeSelectView tsv_select_view;
        TextView tv_select_time_long;
        ImageView iv_select_video_icon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            iv_select_icon = (ImageView) itemView.findViewById(R.id.iv_select_icon);
            rl_select_item = (RelativeLayout) itemView.findViewById(R.id.rl_select_item);
            tsv_select_view = (ThemeSelectView) itemView.findViewById(R.id.tsv_select_view);
            iv_select_video_icon = (ImageView) itemView.findViewById(R.id.iv_select_video_icon);
            tv_select_time_long = (TextView) itemView.findViewById(R.id.tv_select_time_long);
        }
    }
    public class AddViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        public AddViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
