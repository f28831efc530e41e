/*
 * Binds sticker items into a four-column RecyclerView grid whose image cells are sized once, from
 * the screen width, when the adapter is built. The constructor computes one cell side, each
 * ViewHolder applies it to its image as a square, and onBind fills the image, the label and the
 * edge spacers for each position. Items of type 1 get their own view type and a fixed label. Items
 * that report isNull show a grey placeholder bar in place of text.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.ms.app.dto.MaterialStickerItem;

public class StickersAdapterNew extends BaseRecyclerAdapter<MaterialStickerItem> {

    /**
     * View type returned for items whose type is 1.
     */
    private final int Type_LoadMore = 13;
    private Context mContext;
    private int mWidth;

    public StickersAdapterNew(Context context) {
        this.mContext = context;
        int screenWidth = DisplayMetricsUtils.getScreenWidth(context);
        int itemMargin = DensityUtils.dp2px(context, 54);
        // Four columns share the width left after 54dp of margins. For example, a 1080px screen at
        // density 3 gives (1080 - 162) / 4 = 229px per cell, and integer division drops the
        // remainder. mWidth must be set before any ViewHolder is created, because the holder
        // constructor reads it.
        mWidth = (screenWidth - itemMargin) / 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_stickers_view, parent, false));
    }

    @Override
    public int getMSItemViewType(int position) {
        MaterialStickerItem item = getList().get(position);
        if (item.getType() == 1) {
            return Type_LoadMore;
        } else {
            return super.getMSItemViewType(position);
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, MaterialStickerItem itemData) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The spacer views show only before the first item and after the last one, which pads
            // the two ends of the list.
            viewHolder.zw_left.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            viewHolder.zw_right.setVisibility(position == getList().size() - 1 ? View.VISIBLE : View.GONE);
            // Uses a 4dp corner radius, and the same rounded drawable serves as both the loading
            // placeholder and the error image.
            MSImageLoader.displayRoundImageCenter(itemData.getSquare_thumbnail_url(), viewHolder.stickers_pic_iv, DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
            // Placeholder items turn the label into a fixed 50x12dp grey block.
            if (itemData.isNull()) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewHolder.stickers_name_tv.getLayoutParams();
                layoutParams1.height = DensityUtils.dp2px(mContext, 12);
                layoutParams1.width = DensityUtils.dp2px(mContext, 50);
                layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                viewHolder.stickers_name_tv.setLayoutParams(layoutParams1);
                viewHolder.stickers_name_tv.setBackgroundColor(mContext.getResources().getColor(R.color.c_f2f2f2));
            } else {
                if (itemData.getType() == 1) {
                    viewHolder.stickers_name_tv.setText("查看更多");
                } else {
                    viewHolder.stickers_name_tv.setText(itemData.getName());
                }
                // Holders are recycled, so this branch must reset the label to wrap_content with a
                // transparent background. Without it, a holder reused from a placeholder item
                // would keep the grey block.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.stickers_name_tv.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                viewHolder.stickers_name_tv.setLayoutParams(layoutParams);
                viewHolder.stickers_name_tv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView stickers_name_tv;
        private ImageView stickers_pic_iv;
        private View zw_left;
        private View zw_right;

        public ViewHolder(View itemView) {
            super(itemView);
            stickers_name_tv = (TextView) itemView.findViewById(R.id.stickers_name_tv);
            stickers_pic_iv = (ImageView) itemView.findViewById(R.id.stickers_pic_iv);
            zw_left = itemView.findViewById(R.id.zw_left);
            zw_right = itemView.findViewById(R.id.zw_right);
            // Builds fresh params so that the layout file's size is overridden with a square of
            // side mWidth, centred horizontally.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = mWidth;
            layoutParams.height = mWidth;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            stickers_pic_iv.setLayoutParams(layoutParams);
        }
    }
}
