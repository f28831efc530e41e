/*
 * Feeds a RecyclerView with hot activity entries and shows two kinds of rows from one list. An
 * entry whose id is empty becomes a section title showing only its name, and any other entry
 * becomes a banner card. getMSItemViewType picks the type for each position, onCreate inflates the
 * matching holder, and onBind fills it. Tapping a card opens either a web page or the native
 * activity detail screen. The choice depends on the entry's flag bit and its custom URL.
 */
package com.veltatix.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.search.model.HotActivityItem;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.widget.MSWebPageActivity;

public class ActivityNewAdapter extends BaseRecyclerAdapter<HotActivityItem> {
    private Context mContext;
    /**
     * View type codes returned by getMSItemViewType and tested in onCreate. Any type other than
     * TYPE_ACTIVITY_TITLE gets a card holder.
     */
    public final static int TYPE_ACTIVITY_TITLE = 111;
    public final static int TYPE_ACTIVITY = 112;

    public ActivityNewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ACTIVITY_TITLE) {
            return new ViewHolderTitle(LayoutInflater.from(mContext).inflate(R.layout.view_activity_title, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_activity_item, parent, false));
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, final HotActivityItem data) {
        // Only card rows get a click listener; title rows just have their name set.
        if (holder instanceof ViewHolder) {
            ViewHolder mViewHolder = (ViewHolder) holder;
            mViewHolder.tv_name.setText(data.name);
            // The banner is drawn with 4dp rounded corners, and the same drawable is passed for
            // both fallback arguments.
            MSImageLoader.displayRoundImageCenter(data.bannerImageUrl, mViewHolder.iv_icon, DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg_tr, R.drawable.err_ea_round_bg_tr);
            mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bit 0x4 of flag wins over everything else: when it is set, warmUpUrl opens
                    // in the web page screen and the other URLs are ignored. For example, flag 5
                    // has the bit set and flag 3 does not.
                    if ((data.flag & 0x00000004) != 0) {
                        MSWebPageActivity.actionStart(mContext, data.warmUpUrl);
                    } else {
                        // With no custom URL, the native detail screen opens with the id as a
                        // string plus displayUrl, desc and name.
                        if (TextUtils.isEmpty(data.customActivityUrl)) {
                            CommonActivityDetailActvity.startActivity(mContext, data.id + "", data.displayUrl, data.desc, data.name);
                        } else {
                            MSWebPageActivity.actionStart(mContext, data.customActivityUrl);
                        }
                    }
                }
            });
        } else if (holder instanceof ViewHolderTitle) {
            ((ViewHolderTitle) holder).tv_name.setText(data.name);
        }
    }


    @Override
    public int getMSItemViewType(int position) {
        // Entries that are not HotActivityItem keep the base class's view type.
        Object object = getList().get(position);
        if (object instanceof HotActivityItem) {
            //如果id为空，代表这个是一个标题
            if (TextUtils.isEmpty(((HotActivityItem) object).id)) {
                return TYPE_ACTIVITY_TITLE;
            } else {
                return TYPE_ACTIVITY;
            }
        } else {
            return super.getMSItemViewType(position);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;
        private RelativeLayout rl_name;

        public ViewHolder(View view) {
            super(view);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            rl_name = (RelativeLayout) view.findViewById(R.id.rl_name);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Card width is the screen width less 15dp on each side, and the height keeps a
            // 345:140 ratio. For example, a 1080px screen at 3x density gives 1080 - 90 = 990px
            // wide and 990 * 140 / 345 = 401px high after truncation.
            int width = (DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 15 + 15));
            int height = (int) (width * 140f / 345f);
            params.height = height;
            params.width = width;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, DensityUtils.dp2px(mContext, 10), 0, 0);
            // One params object is given to both the name overlay and the image. Both therefore
            // get the same size, the same horizontal centring and the same 10dp top margin.
            rl_name.setLayoutParams(params);
            iv_icon.setLayoutParams(params);
        }
    }

    class ViewHolderTitle extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public ViewHolderTitle(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name_title);
        }
    }
}
