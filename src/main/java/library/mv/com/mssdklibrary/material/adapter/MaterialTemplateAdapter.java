/*
 * Binds NewTemplateDTO entries into two-column cards, all built from one layout. Each card shows
 * the template image with 4dp rounded corners, a name, and an enterprise or member badge. A
 * placeholder entry hides the name and badges and may show an empty-state view. When the label id
 * is 0, the first two positions also get hot and new markers.
 */
package library.mv.com.mssdklibrary.material.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DisplayMetricsUtils;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.mssdklibrary.R;

/**
 * 智能模板adapter
 */

public class MaterialTemplateAdapter extends BaseRecyclerHeaderAndFooterAdapter<NewTemplateDTO>{

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Stays -1 until setLabelID is called, so hot and new markers show only after setLabelID(0).
     */
    private int label_id = -1;

    public MaterialTemplateAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int mItemType) {
        // Every view type gets the same card layout.
        return new MyHolder(mLayoutInflater.inflate(R.layout.material_item_temp,parent,false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, NewTemplateDTO bean) {
        if (holder instanceof MyHolder) {
            final MyHolder itemHolder = (MyHolder) holder;

            // Placeholder entry: name and badges are hidden, and the empty-state view shows unless
            // template_material_type is -1.
            if (bean.isNull()) {
                itemHolder.item_template_tv.setVisibility(View.GONE);
                itemHolder.iv_enterprise_icon.setVisibility(View.GONE);
                itemHolder.iv_vip_icon.setVisibility(View.GONE);

                if (bean.getTemplate_material_type() == -1) {
                    itemHolder.text_null_v.setVisibility(View.GONE);
                } else {
                    itemHolder.text_null_v.setVisibility(View.VISIBLE);
                }

                // Uses the rounded f2 drawable as both the placeholder and the error image.
                MSImageLoader.displayRoundImageCenter("", itemHolder.item_template_iv, DensityUtils.dp2px(mContext, 4),
                        R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
            } else {
                // Real entries never show the empty-state view, which resets cells reused from a
                // placeholder.
                itemHolder.text_null_v.setVisibility(View.GONE);

                // A material type of -1 hides the name and both badges, though the image still
                // loads below.
                if (bean.getTemplate_material_type() == -1) {
                    itemHolder.item_template_tv.setVisibility(View.GONE);
                    itemHolder.iv_enterprise_icon.setVisibility(View.GONE);
                    itemHolder.iv_vip_icon.setVisibility(View.GONE);
                } else {
                    itemHolder.item_template_tv.setVisibility(View.VISIBLE);
                    itemHolder.item_template_tv.setText(bean.getName());

                    // Type 1 is enterprise-exclusive and type 3 is member-exclusive; any other
                    // type shows neither badge.
                    if (bean.getType() == 1) {
                        //企业专享
                        itemHolder.iv_enterprise_icon.setVisibility(View.VISIBLE);
                        itemHolder.iv_vip_icon.setVisibility(View.GONE);
                    } else if (bean.getType() == 3) {
                        //会员专属
                        itemHolder.iv_enterprise_icon.setVisibility(View.GONE);
                        itemHolder.iv_vip_icon.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.iv_enterprise_icon.setVisibility(View.GONE);
                        itemHolder.iv_vip_icon.setVisibility(View.GONE);
                    }
                }

                MSImageLoader.displayRoundImageCenter(bean.getTemplate_img_url(), itemHolder.item_template_iv, DensityUtils.dp2px(mContext, 4),
                        R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);

                // Only when the label id is 0 does position 0 get the hot marker and position 1
                // the new marker; all other cells hide both.
                if (label_id == 0) {
                    if (position == 0) {
                        itemHolder.temp_hot.setVisibility(View.VISIBLE);
                        itemHolder.temp_new.setVisibility(View.GONE);
                    } else if (position == 1) {
                        itemHolder.temp_hot.setVisibility(View.GONE);
                        itemHolder.temp_new.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.temp_hot.setVisibility(View.GONE);
                        itemHolder.temp_new.setVisibility(View.GONE);
                    }
                } else {
                    itemHolder.temp_hot.setVisibility(View.GONE);
                    itemHolder.temp_new.setVisibility(View.GONE);
                }
            }
        }
    }

    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View convertView) {
            super(convertView);

        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView temp_new, temp_hot;
        private ImageView item_template_iv;
        private TextView item_template_tv;

        private ImageView iv_enterprise_icon, iv_vip_icon;

        private View text_null_v;


        public MyHolder(View itemView) {
            super(itemView);

            temp_new = (ImageView) itemView.findViewById(R.id.temp_new);
            temp_hot = (ImageView) itemView.findViewById(R.id.temp_hot);

            item_template_iv = (ImageView) itemView.findViewById(R.id.item_template_iv);
            item_template_tv = (TextView) itemView.findViewById(R.id.item_template_tv);

            iv_vip_icon = (ImageView) itemView.findViewById(R.id.iv_vip_icon);
            iv_enterprise_icon = (ImageView) itemView.findViewById(R.id.iv_enterprise_icon);
            text_null_v = itemView.findViewById(R.id.text_null_v);


            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            // Two cards per row with 39dp of total spacing: on a 1080px screen at density 3, (1080
            // - 117) / 2 = 481px wide and 481 * 298 / 168 = 853px high.
            int width = (DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 39)) / 2;
            layoutParams.width = width;//数据宽度
            layoutParams.height = width * 298 / 168;//数据高度
            // Adds a 9dp gap under the image only, with no side margins.
            layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(mContext, 9));
            item_template_iv.setLayoutParams(layoutParams);
        }
    }

    public void setLabelID(int label_id) {
        this.label_id = label_id;
    }


}
