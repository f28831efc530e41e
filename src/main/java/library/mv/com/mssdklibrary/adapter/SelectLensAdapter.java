/*
 * Shows the clips already chosen for editing as numbered thumbnails. It highlights the clip held
 * in mMSMediaInfo and lets the user pick a clip or swap two clips. Each bind decides between a
 * placeholder bitmap, a video frame with a length label, or a rounded image, depending on the
 * path, the file and fileType. Taps pass file checks and an optional listener veto before changing
 * the highlight. setSelect and onItemCallBack change it from code. onItemMove reorders the shared
 * list and rebinds the affected rows.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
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
import java.util.Collections;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.ui.ThemeSelectView;

/**
 *    镜头剪辑: 已经选择的镜头展示
 */
public class SelectLensAdapter extends RecyclerView.Adapter {

    /**
     * The currently highlighted clip; rows compare against it by reference, so setSelect must be
     * given an instance held in the list.
     */
    private MSMediaInfo mMSMediaInfo;
    private Context context;
    private List<MSMediaInfo> mediaSelectedList;
    private int selectId = -1;
    private int addIndex = -1;
    // 默认图片
    private final Bitmap defaultBitmap;
    private OnItemClickListener mOnItemClickListener;

    public SelectLensAdapter(Context context) {
        this.context = context;
        // A blank 1024 by 1024 bitmap created once and reused for every row whose path is empty or
        // whose file no longer exists.
        defaultBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_4444);
    }

    /**
     * Keeps the caller's list rather than a copy; onItemMove later swaps entries in that same
     * list, so the caller sees the new order.
     */
    public void setData(List<MSMediaInfo> mediaSelectedList) {
        this.mediaSelectedList = mediaSelectedList;
        notifyDataSetChanged();
    }

    public int getAddIndex() {
        return addIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_select_videofx, parent, false);
        return new ImageViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MSMediaInfo mediaInfo = mediaSelectedList.get(getIndex(position));
        ImageViewHolder imvHolder = (ImageViewHolder) holder;
        int fileType = mediaInfo.getFileType();
        //视频 - 资源长度
        imvHolder.iv_select_video_icon.setVisibility(fileType == 1 ? View.VISIBLE : View.GONE);
        imvHolder.tv_select_time_long.setVisibility(fileType == 1 ? View.VISIBLE : View.GONE);
        // The selection frame and the selected state of the order label both follow mMSMediaInfo.
        // The label is 1-based, so position 0 reads 1.
        imvHolder.tsv_select_view.setVisibility(mMSMediaInfo == mediaInfo ? View.VISIBLE : View.GONE);
        imvHolder.edit_scene.setSelected(mMSMediaInfo == mediaInfo);
        imvHolder.edit_scene.setText("" + (position + 1));

        String filePath = mediaInfo.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            imvHolder.iv_select_icon.setImageBitmap(defaultBitmap);
        } else {
            File imageFile = new File(filePath);
            if (!imageFile.exists()) {
                imvHolder.iv_select_icon.setImageBitmap(defaultBitmap);
            } else if (fileType == 1) {
                long duration = mediaInfo.getDuration();
                // The thumbnail frame time is startPosition times duration times 10: start 0.5
                // with duration 2000 requests frame time 10000.
                ImageUtils.getInstance().getAsynVideoBitmap(filePath, (long) (mediaInfo.getStartPosition() * mediaInfo.getDuration() * 10.0F), DensityUtils.dp2px(context, 5.0F), imvHolder.iv_select_icon);
                // The shown length is duration times the kept span, divided by speed and then by
                // 100: duration 1000, start 0.2, end 0.8 and speed 2 give 1000 × 0.6 / 2 / 100 = 3
                // before formatting.
                imvHolder.tv_select_time_long.setText(MSTimeUtils.generateTime((long) (duration * (mediaInfo.getEndPosition() - mediaInfo.getStartPosition()) / mediaInfo.getSpeed() / 100.0F)));
            } else {
                MSImageLoader.displayRoundImage(filePath, imvHolder.iv_select_icon);
            }
        }
        imvHolder.rl_select_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read again at tap time because the entry at this index may have been
                // swapped since the row was bound.
                String filePath1 = mediaSelectedList.get(getIndex(position)).getFilePath();
                if (null == filePath1 || filePath1.isEmpty()) {
                    return;
                }
                // 文件不存在不允许选择
                File selectFile = new File(filePath1);
                if (!selectFile.exists()) {
                    ToastUtils.showShort("素材已删除");
                    return;
                } else {
                    if (mOnItemClickListener != null) {
                        // The listener receives the data index and can block the selection by
                        // returning false; with no listener set, the selection always goes
                        // through.
                        if (!mOnItemClickListener.onItemClickListener(v, getIndex(position))) {
                            return;
                        }
                    }
                }
                selectId = position;
                mMSMediaInfo = mediaSelectedList.get(getIndex(position));
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Highlights the given clip without the path and file checks or the listener veto that taps go
     * through.
     */
    public void setSelect(MSMediaInfo mMSMediaInfo) {
        this.mMSMediaInfo = mMSMediaInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows alternate between types 0 and 1. onCreateViewHolder ignores the type and inflates
        // the same layout, so the type only keeps even and odd rows in separate recycling pools.
        return position % 2;
    }

    /**
     * 列表位置与数据下标的映射，当前为正序
     */
    private int getIndex(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mediaSelectedList == null ? 0 : mediaSelectedList.size();
    }

    /**
     * Selects by index from code, skipping the file checks and the listener; an index outside the
     * list throws from get.
     */
    public void onItemCallBack(int index) {
        selectId = index;
        mMSMediaInfo = mediaSelectedList.get(getIndex(index));
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        boolean onItemClickListener(View v, int pos);
    }

    /**
     * =============== 左右滑动交换位置 ===================
     */
    public void onItemMove(int fromPosition, int toPosition) {
        // Swaps only the two entries at the given positions in the shared list; rows between them
        // keep their data.
        Collections.swap(mediaSelectedList, getIndex(fromPosition), getIndex(toPosition));
        notifyItemMoved(fromPosition, toPosition);
        // 区间内的行重新绑定, 序号和点击位置跟随新的顺序
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(toPosition - fromPosition) + 1);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_select_icon;
        RelativeLayout rl_select_item;
        ThemeSelectView tsv_select_view;
        ImageView iv_select_video_icon;
        TextView tv_select_time_long,edit_scene;

        public ImageViewHolder(View items) {
            super(items);
            iv_select_icon = items.findViewById(R.id.iv_select_icon);
            rl_select_item = items.findViewById(R.id.rl_select_item);
            tsv_select_view = items.findViewById(R.id.tsv_select_view);
            iv_select_video_icon = items.findViewById(R.id.iv_select_video_icon);
            tv_select_time_long = items.findViewById(R.id.tv_select_time_long);
            edit_scene = items.findViewById(R.id.edit_scene);
        }
    }

}
