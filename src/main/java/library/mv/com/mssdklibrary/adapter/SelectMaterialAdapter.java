/*
 * Shows the chosen media clips as a horizontal strip in which add buttons and clip cards take
 * turns, so n clips give 2n+1 rows and getIndex maps a row back to a clip. Tapping an add button
 * records the insertion index in addIndex and asks the hosting MSCreateActivity to open
 * MediaActivity. Tapping a clip card first checks that its file still exists, then lets the click
 * listener accept or refuse the selection. Clips whose file is gone show a blank placeholder, and
 * a holder can later remove that clip. onItemMove swaps clips during drag reordering.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class SelectMaterialAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept by reference, so removals and swaps made here change that same
     * list.
     */
    private List<MSMediaInfo> mediaSelectedList;
    private int selectId = -1;
    /**
     * List index at which a newly picked clip should be inserted, or -1 until an add button has
     * been tapped.
     */
    private int addIndex = -1;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Snapshot of the clip list, refilled from mediaSelectedList by every notifyDataSetChangesd
     * call.
     */
    private List<MSMediaInfo> mediaSelectedListOld = new ArrayList<>();
    private Context context;
    /**
     * Currently selected clip, matched against list entries by reference (==), not by equals.
     */
    private MSMediaInfo mMSMediaInfo;
    /**
     * Blank 50x50 bitmap shared by every card whose file path is empty or whose file is missing.
     */
    private final Bitmap defaultBitmap;
    private onItemMoveListener onItemMoveListener;

    /**
     * notifyDataSetChangesd clears the snapshot and refills it, so after this call the snapshot is
     * an exact copy of the new list.
     */
    public void setData(List<MSMediaInfo> mediaSelectedList) {
        this.mediaSelectedList = mediaSelectedList;
        mediaSelectedListOld.addAll(mediaSelectedList);
        notifyDataSetChangesd();
    }

    /**
     * Unlike setData, this does not refresh the view and does not clear the snapshot, so repeated
     * calls append duplicates to it.
     */
    public void setDataNew(List<MSMediaInfo> mediaSelectedList) {
        this.mediaSelectedList = mediaSelectedList;

        mediaSelectedListOld.addAll(mediaSelectedList);
    }

    /**
     * Copies the current list into the snapshot before asking RecyclerView to rebind every row.
     */
    public void notifyDataSetChangesd() {
        mediaSelectedListOld.clear();
        mediaSelectedListOld.addAll(mediaSelectedList);
        notifyDataSetChanged();
    }

    public int getAddIndex() {
        return addIndex;
    }

    public SelectMaterialAdapter(Context context) {
        this.context = context;

        defaultBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_4444);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is an add button and 1 is a clip card; getItemViewType returns only these
        // two values.
        switch (viewType) {
            // 添加视图
            case 0:
                return new AddViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_add, parent, false));
            case 1:
                return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_image, parent, false));
            default:
                return null;
        }
    }

    /**
     * Gives the list index of the selected clip, 0 when nothing is selected, and -1 when the
     * selected clip is no longer in the list.
     */
    public int getSelectId() {
        if (null != mMSMediaInfo) {
            return mediaSelectedList.indexOf(mMSMediaInfo);
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                AddViewHolder addViewHolder = (AddViewHolder) holder;
                addViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add button only acts when the context is MSCreateActivity. The clip
                        // after the button gives the insertion index: position 0 gives getIndex(1)
                        // = 0, and with 3 clips position 6 gives getIndex(7) = 3, which appends.
                        if (context instanceof MSCreateActivity) {
                            MSCreateActivity msCreateActivity = (MSCreateActivity) context;
                            addIndex = getIndex(position + 1);
                            Intent intent = new Intent(context, MediaActivity.class);
                            intent.putExtra("isADD", true);
                            msCreateActivity.startActivityForResult(intent, 1);
                        }
                    }
                });
                break;
            case 1: {
                // Only odd rows reach this branch, so getIndex gives a valid clip index (row 3
                // gives clip 1).
                MSMediaInfo item = mediaSelectedList.get(getIndex(position));
                final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

                String file = item.getFilePath();
                // An empty path shows the placeholder and hides the overlays. It also removes the
                // click listener so a recycled holder keeps no earlier handler, and it returns
                // before the normal setup.
                if (TextUtils.isEmpty(file)) {
                    imageViewHolder.iv_select_icon.setImageBitmap(defaultBitmap);
                    imageViewHolder.isHaveFile = false;
                    imageViewHolder.iv_select_icon.setTag(R.color.black, "0");
                    // Stores the clip index so that ImageViewHolder.isHaveFile can remove this
                    // clip later.
                    imageViewHolder.iv_select_icon.setTag(R.id.iv_select_icon, getIndex(position));


                    imageViewHolder.iv_select_video_icon.setVisibility(View.GONE);
                    imageViewHolder.tv_select_time_long.setVisibility(View.GONE);
                    imageViewHolder.tsv_select_view.setVisibility(View.GONE);
                    imageViewHolder.edit_scene.setSelected(false);
                    imageViewHolder.rl_select_item.setOnClickListener(null);
                    imageViewHolder.edit_scene.setText("");
                    return;
                }

                // A missing file also gets the placeholder, but unlike an empty path it goes on to
                // get overlays and a click listener, and that click shows the toast.
                if (!new File(file).exists()) {
                    imageViewHolder.iv_select_icon.setTag(R.color.black, "0");
                    imageViewHolder.iv_select_icon.setImageBitmap(defaultBitmap);
                    imageViewHolder.isHaveFile = false;

                    imageViewHolder.iv_select_icon.setTag(R.id.iv_select_icon, getIndex(position));
                } else {
                    if (item.getFileType() == 1) {
                        imageViewHolder.isHaveFile = true;

                        // Frame time for the video thumbnail is startPosition × duration × 10; for
                        // example startPosition 2 and duration 3 give 60.
                        Long time = (long) (item.getStartPosition() * item.getDuration() * 10f);
                        ImageUtils.getInstance().getAsynVideoBitmap(file, time, DensityUtils.dp2px(context, 5), imageViewHolder.iv_select_icon);
                    } else {
                        imageViewHolder.iv_select_icon.setTag(R.color.black, "0");
                        imageViewHolder.isHaveFile = true;
                        MSImageLoader.displayRoundImage(file, imageViewHolder.iv_select_icon);
                    }
                }
                int fileType = item.getFileType();
                imageViewHolder.iv_select_video_icon.setVisibility(fileType == 1 ? View.VISIBLE : View.GONE);
                imageViewHolder.tv_select_time_long.setVisibility(fileType == 1 ? View.VISIBLE : View.GONE);
                // The selection frame and the selected number badge appear only on the card
                // holding the same object as mMSMediaInfo.
                imageViewHolder.tsv_select_view.setVisibility(mMSMediaInfo == item ? View.VISIBLE : View.GONE);
                imageViewHolder.edit_scene.setSelected(mMSMediaInfo == item ? true : false);
                // The badge shows the 1-based clip number, so row 1 shows "1" and row 3 shows "2".
                imageViewHolder.edit_scene.setText(String.valueOf(getIndex(position) + 1));

                if (fileType == 1) {
                    long value = item.getDuration();
                    // The shown length is duration × (end − start) / speed / 100; for example
                    // duration 8000, start 0, end 50 and speed 2 give 2000 before formatting.
                    imageViewHolder.tv_select_time_long.setText(MSTimeUtils.generateTime((long) (value * (item.getEndPosition() - item.getStartPosition()) / item.getSpeed() / 100f)));
                }
                imageViewHolder.rl_select_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read the holder's current position, since moves do not rebind it.
                        int position = imageViewHolder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The size check guards against the list having shrunk since binding.
                        if (null != mOnItemClickListener && null != mediaSelectedList && mediaSelectedList.size() > getIndex(position)) {

                            MSMediaInfo item = mediaSelectedList.get(getIndex(position));

                            String file = item.getFilePath();

                            // With only one clip left no toast appears, because that clip cannot
                            // be removed.
                            if (TextUtils.isEmpty(file)) {

                                if (mediaSelectedList.size() > 1) {
                                    ToastUtils.showShort("素材已删除,可长按删除");
                                }

                                return;
                            }

                            if (!(new File(file).exists())) {
                                if (mediaSelectedList.size() > 1) {
                                    ToastUtils.showShort("素材已删除,可长按删除");
                                }
                                return;
                            }


                            // The listener decides whether the clip becomes selected; a false
                            // return leaves the selection and the view unchanged.
                            if (mOnItemClickListener.onItemClickListener(v, getIndex(position))) {
                                // selectId is stored as an adapter row, whereas mMSMediaInfo
                                // identifies the clip itself.
                                selectId = position;
                                mMSMediaInfo = mediaSelectedList.get(getIndex(position));
                                notifyDataSetChangesd();
                            }
                        }
                    }
                });
            }
            break;
        }
    }

    // Adapter positions alternate add buttons (even) and media items (odd); maps a position to a list index
    private int getIndex(int position) {
        // Examples: row 1 gives 1 − (0 + 1) = 0, and row 5 gives 5 − (2 + 1) = 2. Row 0 gives 0 −
        // (0 + 1) = -1, because Java integer division rounds (-1)/2 toward zero.
        return position - ((position - 1) / 2 + 1);

    }

    @Override
    public int getItemViewType(int position) {
        // Even rows are add buttons and odd rows are clip cards.
        return position % 2;
    }

    @Override
    public int getItemCount() {
        // n clips give n add buttons, n cards and one trailing add button; 3 clips give 7 rows.
        return mediaSelectedList == null ? 0 : mediaSelectedList.size() * 2 + 1;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemMoveListener(onItemMoveListener listener) {
        onItemMoveListener = listener;
    }

    /**
     * start and end are adapter rows. The move listener hears about them as clip indices before
     * the guard runs, so a drag from row 0 is reported with -1 but swaps nothing. Collections.swap
     * exchanges only the two entries.
     */
    public void onItemMove(int start, int end) {
        if (onItemMoveListener != null) {
            onItemMoveListener.onItemMoveListener(getIndex(start), getIndex(end));
        }
        if (getIndex(start) < 0) {
            return;
        }
        Collections.swap(mediaSelectedList, getIndex(start), getIndex(end));
        notifyItemMoved(start, end);
    }

    /**
     * Holds the views of one clip card; isHaveFile records whether the bound clip's file was
     * found.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_select_icon;
        RelativeLayout rl_select_item;
        TextView tsv_select_view;
        TextView edit_scene;
        TextView tv_select_time_long;
        ImageView iv_select_video_icon;

        boolean isHaveFile;

        public ImageViewHolder(View itemView) {
            super(itemView);
            iv_select_icon = (ImageView) itemView.findViewById(R.id.iv_select_icon);
            rl_select_item = (RelativeLayout) itemView.findViewById(R.id.rl_select_item);
            tsv_select_view = (TextView) itemView.findViewById(R.id.tsv_select_view);
            iv_select_video_icon = (ImageView) itemView.findViewById(R.id.iv_select_video_icon);
            tv_select_time_long = (TextView) itemView.findViewById(R.id.tv_select_time_long);
            edit_scene = (TextView) itemView.findViewById(R.id.edit_scene);
        }

        /**
         * For a card without a file, removes its clip at the index tagged during binding, unless
         * it is the only clip, in which case a toast asks to keep at least one. Any exception is
         * ignored, and the flag is returned either way.
         */
        public boolean isHaveFile() {
            if (isHaveFile != true) {
                try {
                    if (mediaSelectedList.size() > 1) {
                        int index = (int) iv_select_icon.getTag(R.id.iv_select_icon);
                        mediaSelectedList.remove(index);
                        notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort("至少保留 一个素材");
                    }
                } catch (Exception e) {

                }
            }
            return isHaveFile;
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        public AddViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * A true return accepts the clicked clip as the new selection.
     */
    public interface OnItemClickListener {
        boolean onItemClickListener(View view, int position);
    }

    /**
     * Receives clip indices, not adapter rows.
     */
    public interface onItemMoveListener {
        void onItemMoveListener(int position0, int position1);
    }

    /**
     * Neither setSelectId overload refreshes the view, so the caller has to notify the adapter for
     * the frame to move.
     */
    public void setSelectId(int selectId, MSMediaInfo item) {
        this.selectId = selectId;

        mMSMediaInfo = item;
    }

    public void setSelectId(MSMediaInfo item) {

        mMSMediaInfo = item;
    }

    /**
     * Returns the snapshot list itself, so changes the caller makes show up here.
     */
    public List<MSMediaInfo> getMediaSelectedListOld() {
        return mediaSelectedListOld;
    }
}
