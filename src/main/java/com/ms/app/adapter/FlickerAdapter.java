/*
 * Shows flicker items, each a local drawable and a name, with a square icon sized so that five fit
 * across the screen after 90dp is taken away. The size is computed once in the constructor and
 * applied to each holder's image. zw_view is shown only on the first item.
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
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.util.DisplayMetricsUtils;
import com.ms.app.dto.FlickerItem;

public class FlickerAdapter extends BaseRecyclerAdapter<FlickerItem> {
    private Context mContext;
    private int mWidth;

    public FlickerAdapter(Context context) {
        this.mContext = context;
        // Uses integer division: on a 1080px screen at density 3, 90dp is 270px, so each side is
        // (1080 - 270) / 5 = 162px.
        mWidth = (DisplayMetricsUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 90)) / 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.flicker_item, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, final FlickerItem viewDO) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Set on every bind in both directions, so a recycled holder that moves away from
            // position 0 hides the view again.
            viewHolder.zw_view.setVisibility(realPosition == 0 ? View.VISIBLE : View.GONE);

            // getImageLoacl is used as a drawable resource id, not as a URL.
            viewHolder.item_image.setImageResource(viewDO.getImageLoacl());
            viewHolder.item_tv_name.setText(viewDO.getName());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_image;
        TextView item_tv_name;
        View zw_view;

        public ViewHolder(View itemView) {
            super(itemView);
            item_image = (ImageView) itemView.findViewById(R.id.item_image);
            item_tv_name = (TextView) itemView.findViewById(R.id.item_tv_name);
            zw_view = itemView.findViewById(R.id.zw_view);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = mWidth;
            layoutParams.height = mWidth;
            // Equal width and height keep the icon square, and the rule centres it horizontally in
            // its parent RelativeLayout.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            item_image.setLayoutParams(layoutParams);
        }
    }

}
