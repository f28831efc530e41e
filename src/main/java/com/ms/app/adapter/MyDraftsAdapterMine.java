/*
 * Lists drafts in square cells built through BaseRecyclerAdapter. Each cell shows a rounded
 * thumbnail decoded from a local file, the duration, the creation time and a share marker. The
 * cell side is set once per holder from the screen width.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DisplayMetricsUtils;

import java.io.File;

import library.mv.com.mssdklibrary.domain.DraftInfo;

/**
 * 个人中心 我的草稿
 */
public class MyDraftsAdapterMine extends BaseRecyclerAdapter<DraftInfo> {
    private Context mContext;

    public MyDraftsAdapterMine(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item view has layout params for
        // the holder to resize.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_draft_new_mine, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, DraftInfo item) {
        if (holder instanceof ViewHolder) {
            ViewHolder myHolder = (ViewHolder) holder;
            // The inner image path is used only if it is non-empty and the file exists. Otherwise
            // getImagePath is used without an existence check.
            String thumb = item.getImagePathInner();
            if (TextUtils.isEmpty(thumb) || !new File(thumb).exists()) {
                thumb = item.getImagePath();
            }
            // Cleared first so a reused holder does not show the last draft's picture when this
            // one has none.
            myHolder.draft_image.setImageDrawable(null);
            if (!TextUtils.isEmpty(thumb)){
                Bitmap bitmap = null;
                // A failed decode only prints a stack trace. With a null bitmap, the image
                // stays cleared.
                try {
                    // BitmapFactory.decodeFile returns null for a file it cannot read or decode.
                    bitmap = BitmapFactory.decodeFile(thumb);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (bitmap!=null){
                    // The decoded bitmap is drawn with 4 dp rounded corners.
                    MSImageLoader.displayRoundBitmap(bitmap, myHolder.draft_image, DensityUtils.dp2px(AppConfig.getInstance().getContext(),4));
                }
            }
            // The duration is divided by 1000 before formatting; for example, 65000 becomes 65.
            myHolder.time_length.setText(MSTimeUtils.generateTime(item.getDurtion() / 1000));
            myHolder.time_date.setText(DateFormat.showMessageTime(item.getCreate_time()));
            // The share marker shows only for drafts flagged as shared.
            myHolder.draft_share_iv.setVisibility(item.isShare() ? View.VISIBLE : View.GONE);
        }

    }


    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView draft_image;
        private RelativeLayout rl_draft;
        public TextView time_length;
        public TextView time_date;
        private ImageView draft_share_iv;


        public ViewHolder(View itemView) {
            super(itemView);
            draft_image = (ImageView) itemView.findViewById(R.id.draft_image);
            rl_draft = (RelativeLayout) itemView.findViewById(R.id.rl_draft);
            time_length = (TextView) itemView.findViewById(R.id.time_length);
            time_date = (TextView) itemView.findViewById(R.id.time_date);
            draft_share_iv = itemView.findViewById(R.id.draft_share_iv);
            // Example: a 1080 px screen with 63 dp at 189 px gives (1080 - 189) / 4 = 222 px per
            // side, four cells to a row.
            int width = DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext());
            int dp2px = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 63);
            int defWidth = (width - dp2px) / 4;
            // getLayoutParams is non-null only because onCreate inflated the view with a parent; a
            // view built any other way would have none here.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = defWidth ;
            // Width and height are set to the same value, so the cell is square.
            layoutParams.height = defWidth ;
            itemView.setLayoutParams(layoutParams);
        }
    }
}
