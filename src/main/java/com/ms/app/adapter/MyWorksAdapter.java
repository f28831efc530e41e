/*
 * Shows a user's films in square cells through BaseRecyclerAdapter. Each cell loads the thumbnail
 * from its URL with 4 dp rounded corners and c_f2f2f2 colour resources, and shows a formatted view
 * count. The cell side is fixed in the holder constructor from the screen width.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.user.view.dto.GetUserFilmListRespItem;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NumberUtils;

/**
 * 我的作品adapter
 */
public class MyWorksAdapter extends BaseRecyclerAdapter<GetUserFilmListRespItem> {
    private Context mContext;

    public MyWorksAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item view has layout params for
        // the holder to resize.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_works_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, GetUserFilmListRespItem item) {
        if (holder instanceof ViewHolder) {
            ViewHolder myHolder = (ViewHolder) holder;
            // Both colour arguments are c_f2f2f2; the corner radius uses
            // com.veltatix.util.DensityUtils.
            MSImageLoader.displayRoundImageCenter(item.getThumbUrl(), myHolder.works_image,
                    DensityUtils.dp2px(mContext, 4),R.color.c_f2f2f2,R.color.c_f2f2f2);
            // The raw view count goes through NumberUtils.getFormatNum before display.
            myHolder.item_watch_num.setText(NumberUtils.getFormatNum(item.getViewsCount()));
        }

    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView works_image;
        public TextView item_watch_num;

        public ViewHolder(View itemView) {
            super(itemView);
            // Example: a 1080 px screen with 63 dp at 189 px gives (1080 - 189) / 4 = 222 px.
            int width = DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext());
            // This uses the baselibrary DensityUtils, a different class from the imported one used
            // in onBind.
            int dp2px = com.veltatix.baselibrary.core.Utils.DensityUtils.dp2px(AppConfig.getInstance().getContext(), 63);
            int defWidth = (width - dp2px) / 4;
            // getLayoutParams is non-null only because the view was inflated with a parent.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = defWidth ;
            layoutParams.height = defWidth ;
            itemView.setLayoutParams(layoutParams);
            works_image = itemView.findViewById(R.id.works_image);
            item_watch_num = itemView.findViewById(R.id.item_watch_num);
        }
    }
}
