/*
 * Shows template cards, two per screen width, each with a rounded cover image whose size is
 * derived from the screen width. Each item is either a placeholder (isNull) or a real template,
 * and a material type of -1 hides all badges in both cases. Positions 1 and 2 carry a hot or
 * latest badge, and real templates show a VIP mark unless their type is 2. Every branch sets each
 * optional view's visibility, so a recycled holder does not keep badges from the item it showed
 * before.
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
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DisplayMetricsUtils;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;

public class CreatePageAdapter extends BaseRecyclerAdapter<NewTemplateDTO> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private View mCreateView;
    private static final int Type_Create = 0;

    public CreatePageAdapter(Context context, View createView) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mCreateView = createView;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MyHolder(mLayoutInflater.inflate(R.layout.item_temp, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int realPosition, NewTemplateDTO data) {
        if (holder instanceof MyHolder) {
            MyHolder myViewHolder = (MyHolder) holder;
            // Placeholder items first hide the name, the badge, the create tag and the VIP mark,
            // then let the material type decide whether the empty block is shown.
            if (data.isNull()) {
                myViewHolder.item_template_tv.setVisibility(View.GONE);
                myViewHolder.temp_tag_iv.setVisibility(View.GONE);
                myViewHolder.create_tag_tv.setVisibility(View.GONE);
                myViewHolder.vip_iv.setVisibility(View.GONE);
                if (data.getTemplate_material_type() == -1) {
                    myViewHolder.temp_tag_iv.setVisibility(View.GONE);
                    myViewHolder.text_null_v.setVisibility(View.GONE);
                } else {
                    myViewHolder.text_null_v.setVisibility(View.VISIBLE);
                    // realPosition counts items in the order the base adapter hands them over, so
                    // the hot and latest badges follow list order.
                    if (realPosition == 1) {
                        myViewHolder.temp_tag_iv.setVisibility(View.VISIBLE);
                        myViewHolder.temp_tag_iv.setImageResource(R.mipmap.template_hot_icon);

                    } else if (realPosition == 2) {
                        myViewHolder.temp_tag_iv.setImageResource(R.mipmap.template_lastest_icon);
                        myViewHolder.temp_tag_iv.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.temp_tag_iv.setVisibility(View.GONE);
                    }
                }
                // Placeholders pass an empty URL, where real items pass getTemplate_img_url; the
                // same rounded drawable is given for both fallback arguments.
                MSImageLoader.displayRoundImageCenter("", myViewHolder.item_template_iv, DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
            } else {
                myViewHolder.text_null_v.setVisibility(View.GONE);
                // Type -1 hides the name, the create tag, the badge and the VIP mark, leaving only
                // the cover image, which is still loaded below.
                if (data.getTemplate_material_type() == -1) {
                    myViewHolder.item_template_tv.setVisibility(View.GONE);
                    myViewHolder.create_tag_tv.setVisibility(View.GONE);
                    myViewHolder.temp_tag_iv.setVisibility(View.GONE);
                    myViewHolder.vip_iv.setVisibility(View.GONE);
                } else {
                    myViewHolder.item_template_tv.setVisibility(View.VISIBLE);
                    myViewHolder.item_template_tv.setText(data.getName());
                    myViewHolder.create_tag_tv.setVisibility(View.VISIBLE);
                    if (realPosition == 1) {
                        myViewHolder.temp_tag_iv.setVisibility(View.VISIBLE);
                        myViewHolder.temp_tag_iv.setImageResource(R.mipmap.template_hot_icon);
                    } else if (realPosition == 2) {
                        myViewHolder.temp_tag_iv.setImageResource(R.mipmap.template_lastest_icon);
                        myViewHolder.temp_tag_iv.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.temp_tag_iv.setVisibility(View.GONE);
                    }
                    // Any type other than 2, including values not otherwise handled, shows the VIP
                    // mark.
                    if (data.getType() != 2) {
                        myViewHolder.vip_iv.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.vip_iv.setVisibility(View.GONE);
                    }

                }

                MSImageLoader.displayRoundImageCenter(data.getTemplate_img_url(), myViewHolder.item_template_iv, DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
            }
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView item_template_iv;
        private TextView item_template_tv;
        private ImageView temp_tag_iv;
        private TextView create_tag_tv;
        private ImageView vip_iv;
        private View text_null_v;

        public MyHolder(View view) {
            super(view);
            vip_iv = (ImageView) view.findViewById(R.id.vip_iv);
            item_template_iv = (ImageView) view.findViewById(R.id.item_template_iv);
            item_template_tv = (TextView) view.findViewById(R.id.item_template_tv);
            temp_tag_iv = (ImageView) view.findViewById(R.id.temp_tag_iv);
            create_tag_tv = (TextView) view.findViewById(R.id.create_tag_tv);
            text_null_v = view.findViewById(R.id.text_null_v);
            // Only the cover image is resized, and these params are built once per holder rather
            // than on each bind.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Half of the screen width left after 39dp, using integer division. On a 1080px screen
            // at density 3, this gives (1080 - 117) / 2 = 481px wide and 481 * 298 / 168 = 853px
            // tall, a fixed 168:298 shape.
            int width = (DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 39)) / 2;
            layoutParams.width = width;
            layoutParams.height = width * 298 / 168;
            // Adds a 9dp gap under the cover, inside the card.
            layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(mContext, 9));
            item_template_iv.setLayoutParams(layoutParams);

        }

    }

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
