package com.veltatix.search;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DensityUtils;

import library.mv.com.mssdklibrary.channel.model.ChannelItem;

/**
 * Shows hot channels in a grid. Each cell binds the thumbnail and name of the ChannelItem at its
 * position, and the thumbnail gets 4dp rounded corners.
 */
public class HotChannelAdapter extends MSBaseAdapter<ChannelItem> {
    public HotChannelAdapter(Context context) {
        super(context);
        this.setLayoutId(R.layout.hot_channel_item);
        this.setHolderClass(Holder.class);
    }

    @Override
    public void bindData(Object holder, int position) {
        super.bindData(holder, position);
        Holder impl = (Holder) holder;
        ChannelItem item = getItem(position);
        // The same rounded drawable is passed for both fallback arguments, so any fallback the
        // loader draws looks the same.
        MSImageLoader.displayRoundImage(item.thumbnailUrl, impl.image, DensityUtils.dp2px(getContext(), 4),
                R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        impl.channel_name.setText(getItem(position).name);
    }

    public static class Holder {
        ImageView image;
        TextView channel_name;
    }
}
