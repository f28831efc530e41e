/*
 * Lists saved drafts through BaseRecyclerAdapter, which supplies each item to onBind. Each card
 * shows a rounded thumbnail decoded from a local file, the duration, the creation time and a share
 * marker. Spacer views are shown only on the first and last cards. The card size is fixed in the
 * holder constructor from the screen width.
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
import android.widget.LinearLayout;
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
 * 我的草稿adapter
 */
public class MyDraftsAdapter extends BaseRecyclerAdapter<DraftInfo> {
    private Context mContext;

    public MyDraftsAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, as RecyclerView requires.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_draft_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, DraftInfo item) {
        if (holder instanceof ViewHolder) {
            ViewHolder myHolder = (ViewHolder) holder;

            // zw_left shows only on the first card and zw_right only on the last index of
            // getList(); with one draft, both show.
            myHolder.zw_left.setVisibility(position==0? View.VISIBLE :View.GONE);
            myHolder.zw_right.setVisibility(position==getList().size()-1? View.VISIBLE :View.GONE);
            // The inner image path is used only if it is non-empty and the file exists. Otherwise
            // getImagePath is used without an existence check.
            String thumb = item.getImagePathInner();
            if (TextUtils.isEmpty(thumb) || !new File(thumb).exists()) {
                thumb = item.getImagePath();
            }
            // Cleared first so a reused holder does not keep the last draft's picture when this
            // one has none.
            myHolder.draft_image.setImageDrawable(null);
            if (!TextUtils.isEmpty(thumb)){
                Bitmap bitmap =null;
                // Decode failures are ignored. With a null bitmap, draft_image stays
                // empty.
                try {
                     // BitmapFactory.decodeFile returns null for a file it cannot read or decode.
                     bitmap = BitmapFactory.decodeFile(thumb);
                }catch (Exception e){}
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
        private View zw_left;
        private View zw_right;
        private ImageView draft_share_iv;


        public ViewHolder(View itemView) {
            super(itemView);
            draft_image = (ImageView) itemView.findViewById(R.id.draft_image);
            rl_draft = (RelativeLayout) itemView.findViewById(R.id.rl_draft);
            time_length = (TextView) itemView.findViewById(R.id.time_length);
            time_date = (TextView) itemView.findViewById(R.id.time_date);
            zw_left = itemView.findViewById(R.id.zw_left);
            zw_right = itemView.findViewById(R.id.zw_right);
            draft_share_iv = itemView.findViewById(R.id.draft_share_iv);
            float width = 0;
            int dp2px = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 20);
            // Example: on a 1080 px screen with 20 dp at 60 px, (1080 - 60) / 2.2 gives about
            // 463.6, cast to 463 px.
            width = (DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext()) - dp2px)/2.2f;
            // LinearLayout params assume rl_draft sits in a LinearLayout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = (int)width;
            // Multiplying before dividing keeps integer precision. A 463 px width gives 463 * 120
            // / 160 = 347 px, a 4:3 card.
            layoutParams.height = layoutParams.width*120/160;
            rl_draft.setLayoutParams(layoutParams);
        }
    }
}
