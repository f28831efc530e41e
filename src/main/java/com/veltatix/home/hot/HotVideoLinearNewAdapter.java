/*
 * Binds HotVideoItem entries into a two-column grid where each card's thumbnail height follows the
 * video's aspect ratio. getMSItemViewType reads the ratio from assetFlag and turns it into a view
 * type, onCreate passes that type to MyViewHolder, and the holder sizes the thumbnail once from
 * the shared column width. onBind then only fills in images, badges, name and praise count.
 * RecyclerView pools holders by view type, so a reused holder already has the height for its
 * ratio.
 */
package com.veltatix.home.hot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MSUtils;
import com.veltatix.util.MsUtils;
import com.veltatix.util.NumberUtils;

/**
 * 热门页normal_grid布局adapter
 */
public class HotVideoLinearNewAdapter extends BaseRecyclerAdapter<HotVideoItem> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Column width in px, computed once in the constructor and shared by every holder.
     */
    private int width;

    public HotVideoLinearNewAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Screen width minus 39 dp of gutters, halved; with a 1080 px screen and dp2px(39)
        // returning 117 this gives (1080 - 117) / 2 = 481 after integer division.
        width = (DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 13 * 3)) / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View convertView = mLayoutInflater.inflate(R.layout.home_hot_video_grid_item_new, parent, false);
        return new MyViewHolder(convertView,viewType);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder baseHolder, int position, HotVideoItem hotVideoItem) {
        MyViewHolder holder = (MyViewHolder) baseHolder;
        // The thumbnail URL is stored as a tag under R.id.item_thmub, so rebinding the same URL to
        // the same holder skips reloading the image; thumbUrl must be non-null because equals is
        // called on it.
        if (!hotVideoItem.thumbUrl.equals(holder.item_thmub.getTag(R.id.item_thmub))) {
            MSImageLoader.displayImage(hotVideoItem.thumbUrl, holder.item_thmub, R.color.c_f2f2f2, R.color.c_f2f2f2);
            holder.item_thmub.setTag(R.id.item_thmub, hotVideoItem.thumbUrl);
        }
        //剪辑师
        if (hotVideoItem.isEditor()) {
            holder.slide_edtor.setVisibility(View.VISIBLE);
        } else {
            holder.slide_edtor.setVisibility(View.GONE);
        }
        //企业
        if (hotVideoItem.is_company_member) {
            holder.slide_firm.setVisibility(View.VISIBLE);
        } else {
            holder.slide_firm.setVisibility(View.GONE);
        }
        //超级会员
        if (hotVideoItem.is_super_member) {
            holder.slide_vip.setVisibility(View.VISIBLE);
            holder.slide_vip.setImageResource(R.mipmap.super_vip_20190410);
        }else {
            if (hotVideoItem.is_member) {
                holder.slide_vip.setVisibility(View.VISIBLE);
                holder.slide_vip.setImageResource(R.mipmap.vip_20190410);
            }else {
                holder.slide_vip.setVisibility(View.GONE);
            }
        }

        MSImageLoader.displayImage(hotVideoItem.photoUrl, holder.photoIV);
        holder.item_name.setText(hotVideoItem.userName);
        // The praise count is shown through NumberUtils.getFormatNum rather than as the raw
        // number.
        holder.item_praise.setText(NumberUtils.getFormatNum(hotVideoItem.praiseSum));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView item_thmub;
        public ImageView photoIV;
        public ImageView slide_firm;
        public ImageView slide_vip;
        public ImageView slide_edtor;
        public TextView item_praise;
        public TextView item_name;


        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            item_thmub = (ImageView) itemView.findViewById(R.id.item_thmub);
            slide_firm = (ImageView) itemView.findViewById(R.id.slide_firm);
            slide_vip = (ImageView) itemView.findViewById(R.id.slide_vip);
            slide_edtor = (ImageView) itemView.findViewById(R.id.slide_edtor);
            item_name = (TextView) itemView.findViewById(R.id.userName_tv);
            item_praise = (TextView) itemView.findViewById(R.id.praise_tv);
            photoIV = (ImageView) itemView.findViewById(R.id.photo_tv);
            int height ;
            // Types 1, 2 and 3 each use the matching getBINew factor; any other type falls back to
            // factor 3, the same as type 3.
            switch (viewType){
                case 1:
                    height= (int) (width* MSUtils.getBINew(1));
                    break;
                case 2:
                    height= (int) (width * MSUtils.getBINew(2));
                    break;
                case 3:
                    height=(int) (width * MSUtils.getBINew(3));
                    break;
                default:
                    height= (int) (width * MSUtils.getBINew(3));
                    break;
            }
            ViewGroup.LayoutParams params = item_thmub.getLayoutParams();
            params.height = height;
            params.width = width;
            item_thmub.setLayoutParams(params);
        }
    }

    @Override
    public int getMSItemViewType(int position) {
        HotVideoItem item = getList().get(position);
        int aspectRatio = MsUtils.getVideoRatio(item.assetFlag);
        int viewType = 0;
        switch (aspectRatio){
            case MsUtils.VideoRatio_1_1:
                viewType = 2;
                break;
            case MsUtils.VideoRatio_9_16:
            case MsUtils.VideoRatio_3_4:
                viewType = 1;
                break;
            default:
                viewType = 3;
                break;

        }
        return viewType;
    }
}
