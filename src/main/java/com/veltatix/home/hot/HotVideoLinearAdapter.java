/*
 * Binds HotVideoItem rows into a list that can show either a two-column grid card or a full-width
 * card. setLayoutId registers one item delegate that uses the given layout and accepts every item,
 * and that delegate forwards binding to the private convert, so setLayoutId has to be called
 * before the adapter is given items to draw. The mIsGrid flag, set through setmIsGrid, is read on
 * every bind to pick the user-name colour and how the thumbnail is sized. Badges, avatar border
 * and name colour come from the item's member flags, assetFlag and userFlag.
 */
package com.veltatix.home.hot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.base.ItemViewDelegate;
import com.veltatix.home.recycleview.base.ViewHolder;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MSUtils;
import com.veltatix.util.NumberUtils;

public class HotVideoLinearAdapter extends MultiItemTypeAdapter<HotVideoItem> {
    /**
     * Defaults to grid mode and is read at bind time, so a change only affects rows bound after
     * it.
     */
    private boolean mIsGrid = true;
    private Context mContext;

    public HotVideoLinearAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setmIsGrid(boolean mIsGrid) {
        this.mIsGrid = mIsGrid;
    }

    /**
     * Each call adds another delegate, and its isForViewType returns true for any item and
     * position, so this delegate claims every row.
     */
    public void setLayoutId(final int layoutId) {
        addItemViewDelegate(new ItemViewDelegate<HotVideoItem>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(HotVideoItem item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, HotVideoItem hotVideoItem, int position) {
                HotVideoLinearAdapter.this.convert(holder, hotVideoItem, position);
            }
        });
    }

    private void convert(ViewHolder holder, final HotVideoItem item, int position) {
        holder.displayCircleImage(R.id.photo, item.photoUrl);
        holder.setText(R.id.praise, NumberUtils.getStringFromNum(item.praiseSum));
        holder.setText(R.id.displayDesc, item.displayDesc);

        holder.setText(R.id.userName, item.userName);
        // The value 4 bit of assetFlag controls the vplus badge: assetFlag 6 (binary 110) shows it
        // and assetFlag 3 (binary 011) hides it.
        if ((item.assetFlag & 4) == 0) {
            holder.setVisible(R.id.vplus, false); // 隐藏
        } else {
            holder.setVisible(R.id.vplus, true); // 显示
        }
        // is_member is checked first, so an item that is also a company member gets the individual
        // member badge, the c_19bcfc border and the c_fe0000 name colour.
        if (item.is_member) {//是否是VIP会员
            holder.getView(R.id.user_vip).setVisibility(View.VISIBLE);
            ((ImageView) holder.getView(R.id.user_vip)).setImageResource(R.mipmap.vip_20190410);
            ((CircleImageView) holder.getView(R.id.photo)).setmBorderColor_out_selector(AppConfig.getInstance().getResources().getColor(R.color.c_19bcfc));
            ((CircleImageView) holder.getView(R.id.photo)).setSelected(true);
            ((TextView) holder.getView(R.id.userName)).setTextColor(mContext.getResources().getColor(R.color.c_fe0000));
        } else if (item.is_company_member) {
            holder.getView(R.id.user_vip).setVisibility(View.VISIBLE);
            ((ImageView) holder.getView(R.id.user_vip)).setImageResource(R.mipmap.company_vip_20190410);
            ((CircleImageView) holder.getView(R.id.photo)).setmBorderColor_out_selector(AppConfig.getInstance().getResources().getColor(R.color.c_bd8e5a));
            holder.getView(R.id.photo).setSelected(true);
            ((TextView) holder.getView(R.id.userName)).setTextColor(mContext.getResources().getColor(mIsGrid ? R.color.c_666666 : R.color.white));
        } else {
            holder.getView(R.id.user_vip).setVisibility(View.GONE);
            holder.getView(R.id.photo).setSelected(false);
            ((TextView) holder.getView(R.id.userName)).setTextColor(mContext.getResources().getColor(mIsGrid ? R.color.c_666666 : R.color.white));
        }
        // The is_vip view follows the result of MSUtils.getFlag on userFlag with argument 1,
        // independent of the member branches above.
        if (MSUtils.getFlag(item.userFlag, 1) == 1) {
            holder.getView(R.id.is_vip).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.is_vip).setVisibility(View.GONE);
        }
        // These params, full screen width minus 5 dp on each side and full parent height, are only
        // applied in the non-grid branch.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 5) * 2;
        if (mIsGrid) {
            ImageView thumb = (ImageView) holder.getView(R.id.thumb);
            thumb.setTag(R.id.thumb, item.thumbUrl);
            ViewGroup.LayoutParams params = thumb.getLayoutParams();
            // Half the width left after 5 dp margins on both sides, plus 20 px; with a 1080 px
            // screen and dp2px(5) returning 15 this is (1080 - 30) / 2 + 20 = 545.
            int width = (DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 5) * 2) / 2 + 20;
            // Height scales the width by the factor MSUtils.getBI gives for this assetFlag, so
            // cards in the same column can differ in height.
            int height = (int) (width * MSUtils.getBI(item.assetFlag));
            params.height = height;
            params.width = width;
            thumb.setLayoutParams(params);

            TextView displayDesc = (TextView) holder.getView(R.id.displayDesc);
            ViewGroup.LayoutParams paramsDesc = displayDesc.getLayoutParams();
            // The description is held to the thumbnail width so its text wraps under the card
            // instead of running wider than it.
            paramsDesc.width = width;
            displayDesc.setLayoutParams(paramsDesc);

            // Width and height go to the loader as well as onto the view, with a 5 dp corner
            // radius and the same drawable for placeholder and error.
            MSImageLoader.displayRoundImageCenter(item.thumbUrl, thumb, DensityUtils.dp2px(mContext, 5), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg, width, height);
        } else {
            // List mode passes no size to the loader; the view is sized by the full-width params
            // applied on the next line.
            MSImageLoader.displayRoundImageCenter(item.thumbUrl, (ImageView) holder.getView(R.id.thumb), DensityUtils.dp2px(mContext, 5), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            holder.getView(R.id.thumb).setLayoutParams(layoutParams);
        }

    }

}
