/*
 * Binds ChannelItem entries to square grid cells that show a rounded thumbnail, the channel name,
 * and a check icon and background chosen by the item's isSelect flag. The cell size is computed
 * once in the constructor from the screen width. That makes three cells plus a 60dp margin fill
 * the screen width.
 */
package com.veltatix.user.interest;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;

import library.mv.com.mssdklibrary.channel.model.ChannelItem;

public class InterestAdapter  extends MSBaseAdapter<ChannelItem> {
    /**
     * Cell side in pixels: (screen width − 60dp) / 3. On a 1080px-wide screen where 60dp is 180px
     * this is (1080 − 180) / 3 = 300px.
     */
    private final int height;

    public InterestAdapter(Context activity) {
        super(activity);
        height = (DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext()) - DensityUtils.dp2px(AppConfig.getInstance().getContext(), 60)) / 3;
        setLayoutId(R.layout.interest_channel_item);
        setHolderClass(Holder.class);
    }

    @Override
    public void bindData(Object holder, int position) {
        super.bindData(holder, position);
        Holder holder1 = (Holder) holder;
        // Uses tinyThumbnailUrl2 with a 3dp corner radius. The same drawable is passed for both
        // fallback images.
        MSImageLoader.displayRoundImageNew(getItem(position).tinyThumbnailUrl2, holder1.image, DensityUtils.dp2px(getContext(),3), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        holder1.name.setText(getItem(position).name);
        // Icon and background depend only on isSelect, so any change to that flag shows only after
        // the adapter is notified.
        if (getItem(position).isSelect) {
            holder1.iv_channl_check.setImageResource(R.mipmap.channel_selected);
            holder1.view_bg.setBackgroundResource(R.drawable.channel_round_top_sel);
        } else {
            holder1.iv_channl_check.setImageResource(R.mipmap.channel_uncheck);
            holder1.view_bg.setBackgroundResource(R.drawable.channel_round_top);
        }
        // Width and height are both set to height, keeping each cell square.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(height, height);
        holder1.root_ll.setLayoutParams(layoutParams);
    }

    public static class Holder {
        ImageView image;
        TextView name;
        ImageView iv_channl_check;
        View view_bg;
        RelativeLayout root_ll;
    }
}
