/*
 * Shows gifts in a RecyclerView with single selection: the clicked item gets a selected background
 * and a zoomed-in copy of the image it is currently showing. Selection state is a position plus a
 * cropped Bitmap. A click crops the image already shown in that row, stores the crop, tells the
 * SelectChange listener and rebinds every row. Binding then reuses the stored bitmap for the
 * selected position instead of reloading its URL. The image height for rows is computed once in
 * the constructor from the screen width and passed into every holder.
 */
package com.veltatix.gifts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.gifts.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftHolder> {
    private LayoutInflater inflater;
    private List<GiftItem> gifts;
    /**
     * -1 means no selection; getSelectItem indexes gifts with this value directly, so a selection
     * must exist before it is called.
     */
    private int selectposition = -1;
    private Bitmap selectBitmap;
    private SelectChange selectChange;

    public void setSelectChange(SelectChange selectChange) {
        this.selectChange = selectChange;
    }

    /**
     * Crops the middle 1/1.3 (about 77%) of the shown bitmap in each dimension. For 130x130:
     * width/2 is 65 in integer math and 65/1.3f is 50, so the crop starts at 15,15 and is 100x100.
     * The BitmapDrawable check runs second, so its bitmap wins if both checks match.
     */
    private void processBitmap(ImageView imageView) {
        Bitmap bitmap = null;
        if (imageView.getDrawable() instanceof GlideBitmapDrawable) {
            GlideBitmapDrawable bmpDrawable = (GlideBitmapDrawable) imageView.getDrawable();
            if (bmpDrawable != null) {
                bitmap = bmpDrawable.getBitmap();
            }
        }
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) imageView.getDrawable();
            if (bmpDrawable != null) {
                bitmap = bmpDrawable.getBitmap();
            }
        }
        if (bitmap != null) {
            selectBitmap = Bitmap.createBitmap(bitmap, (int) (bitmap.getWidth() / 2 - bitmap.getWidth() / 2 / 1.3f),
                    (int) (bitmap.getHeight() / 2 - bitmap.getHeight() / 2 / 1.3f), (int) (bitmap.getWidth() / 1.3f), (int) (bitmap.getHeight() / 1.3f));
            // The row shows the crop at once, before the rebind that the click triggers.
            imageView.setImageBitmap(selectBitmap);
        }
    }

    public interface SelectChange {
        void select(boolean isNormal);
    }

    private int height;

    public GiftAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        gifts = new ArrayList<>();
        // The context must be an Activity; any other Context throws ClassCastException here.
        Activity activity = (Activity) context;
        MSUtils.getWindowsHeight(activity);
        int windowsWidth = MSUtils.getWindowsWidth(activity);
        // Integer math in this order: a 1080px screen with 90dp = 270px gives 810 / 4 = 202, then
        // 202 * 45 = 9090 and 9090 / 72 = 126px. That is a quarter of the width left after the
        // 90dp, scaled by 45/72.
        height = (windowsWidth - DensityUtils.dp2px(context, 90)) / 4 * 45 / 72;
    }

    /**
     * A null list is ignored and the current gifts stay. Otherwise the elements are copied into
     * the adapter's own list, so later changes to the caller's list do not show.
     */
    public void setGifts(List<GiftItem> gifts) {
        if (gifts != null) {
            this.gifts.clear();
            this.gifts.addAll(gifts);
            notifyDataSetChanged();
        }
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new GiftHolder(inflater.inflate(R.layout.item_gift, parent, false), height);
    }

    @Override
    public void onBindViewHolder(GiftHolder holder, int position) {
        GiftItem giftItem = gifts.get(position);
        // The selected row prefers the cropped bitmap and falls back to the URL when selectBitmap
        // is null, for example after a repeat click on that row cleared it.
        if (selectposition == position) {
            if (selectBitmap != null) {
                holder.gift_photo.setImageBitmap(selectBitmap);
            } else {
                MSImageLoader.displayImage(giftItem.giftImageUrl, holder.gift_photo);
            }
            holder.itemView.setBackgroundResource(R.drawable.gift_selected);
        } else {
            MSImageLoader.displayImage(giftItem.giftImageUrl, holder.gift_photo);
            holder.itemView.setBackgroundResource(R.drawable.gift_unselected);

        }
        // The adapter position is stored as a view tag under the about_rl id key, so the shared
        // click listener can read which row was hit.
        holder.itemView.setTag(R.id.about_rl, position);
        holder.itemView.setOnClickListener(selectClickListener);
        holder.gift_price.setText(giftItem.giftNormalPrice);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clearing first means a repeat click on the selected row leaves selectBitmap null and
            // skips the rebind, so the crop stays visible until that row is next bound from its
            // URL.
            selectBitmap = null;
            int position = (int) view.getTag(R.id.about_rl);
            if (selectposition != position) {
                ImageView imageView = (ImageView) view.findViewById(R.id.gift_photo);
                processBitmap(imageView);
                if (position >= 0) {
                    // selectChange is called without a null check, so it must be set before any
                    // row is clicked.
                    selectChange.select(true);
                } else {
                    selectChange.select(false);
                }
                // Rebinding all rows moves the selected background from the old row to the new
                // one.
                notifyDataSetChanged();
            }
            selectposition = position;
        }

    };

    public GiftItem getSelectItem() {
        return gifts.get(selectposition);
    }

    public static class GiftHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView gift_photo;
        ImageView select_status;
        TextView gift_price;
        int height;

        public GiftHolder(View itemView, int height) {
            super(itemView);
            this.height = height;
            this.itemView = itemView;
            select_status = (ImageView) itemView.findViewById(R.id.select_status);
            gift_photo = (ImageView) itemView.findViewById(R.id.gift_photo);
            gift_price = (TextView) itemView.findViewById(R.id.gift_price);
            // Replaces the photo's layout params with full width and the computed height, so
            // layout rules the item XML gave this view are not kept.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            gift_photo.setLayoutParams(layoutParams);
        }
    }

    /**
     * Resets to no selection and rebinds. selectBitmap is left as it is but is ignored while the
     * position is -1, since no row matches it.
     */
    public void clearSelect() {
        selectposition = -1;
        notifyDataSetChanged();
    }


}
