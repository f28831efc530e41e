/*
 * Renders one vlog card: a rounded thumbnail sized from the screen width, a description, and up to
 * three channel tags. bindData stores the item and fills the views, and onAttachedToWindow rebinds
 * the stored item so a reattached card shows it again. A tap on a tag opens that tag's channel
 * screen, using the ChannelInfo kept as the view's tag. A tap elsewhere on the card goes to the
 * listener set through setOnItemClickListener.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.channel.model.ChannelInfo;
import com.veltatix.util.DisplayMetricsUtils;
import com.ms.app.activity.ChannelActivityNew;
import com.ms.app.dto.HomeRecommendItem;

import java.util.List;

public class HomeVlogItemView extends RelativeLayout implements View.OnClickListener {
    private View itemView;
    private ImageView vlogPicIV;
    private TextView vlogNameTV;
    private TextView channel_first_tv;
    private TextView channel_second_tv;
    private TextView channel_third_tv;
    private LinearLayout channel_content_ll_null;
    private LinearLayout channel_content_ll;
    private Context mContext;
    /**
     * The last bound item. It is kept so onAttachedToWindow can rebind it and the click handler
     * can pass it on.
     */
    private HomeRecommendItem item;
    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<HomeRecommendItem> onItemClickListener;

    public void setOnItemClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<HomeRecommendItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HomeVlogItemView(Context context) {
        super(context);
        initView(context);
    }

    public HomeVlogItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeVlogItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        //宽高比 249:140
        int width = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 106);
        int height = width * 140 / 249;
        // When given a root, View.inflate attaches the layout and returns that root. So itemView
        // is this view itself, and its click listener covers the whole card.
        itemView = View.inflate(context, R.layout.view_item_vlog, this);
        vlogPicIV = (ImageView) itemView.findViewById(R.id.vlog_pic_iv);
        vlogNameTV = (TextView) itemView.findViewById(R.id.vlog_name_tv);
        channel_first_tv = (TextView) itemView.findViewById(R.id.channel_first_tv);
        channel_second_tv = (TextView) itemView.findViewById(R.id.channel_second_tv);
        channel_third_tv = (TextView) itemView.findViewById(R.id.channel_third_tv);
        channel_content_ll_null = (LinearLayout) itemView.findViewById(R.id.channel_content_ll_null);
        channel_content_ll = (LinearLayout) itemView.findViewById(R.id.channel_content_ll);
        vlogPicIV.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // The tag row matches the thumbnail width and sits below it, with a 10dp top margin and a
        // 9dp right margin.
        LayoutParams layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext, 9), 0);
        layoutParams.addRule(BELOW, R.id.vlog_pic_iv);
        channel_content_ll.setLayoutParams(layoutParams);
        // The placeholder row gets the same width, position and margins, but a fixed 12dp height.
        LayoutParams layoutParams1 = new LayoutParams(width, DensityUtils.dp2px(mContext, 12));
        layoutParams1.setMargins(0, DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext, 9), 0);
        layoutParams1.addRule(BELOW, R.id.vlog_pic_iv);
        channel_content_ll_null.setLayoutParams(layoutParams1);
        channel_first_tv.setOnClickListener(this);
        channel_second_tv.setOnClickListener(this);
        channel_third_tv.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    /**
     * Does nothing before the first bindData; after that, each attach redraws the stored item.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (item != null) {
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The thumbnail loads even for isNull items. Those items show the placeholder row instead of
     * the name and tags, and leave the tag views as an earlier bind set them.
     */
    public void bindData(HomeRecommendItem homeRecommendItem) {
        this.item = homeRecommendItem;
        MSImageLoader.displayRoundImageCenter(homeRecommendItem.getThumb_file_url(), vlogPicIV,
                DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
        if (item.isNull()) {
            channel_content_ll.setVisibility(View.GONE);
            channel_content_ll_null.setVisibility(View.VISIBLE);
        } else {
            channel_content_ll.setVisibility(View.VISIBLE);
            channel_content_ll_null.setVisibility(View.GONE);
            vlogNameTV.setText(item.getDesc());
            updateChannelView(item);
        }
    }

    /**
     * Shows one tag per entry, up to three; entries beyond the third are ignored. Each visible tag
     * shows "#" plus the name, with an empty name for null, and stores its ChannelInfo as the view
     * tag for onClick. Example: two entries show the first and second tags and hide the third.
     */
    private void updateChannelView(HomeRecommendItem homeRecommendItem) {
        List<ChannelInfo> channelInfos = homeRecommendItem.getCh_list();
        if (channelInfos == null || channelInfos.size() == 0) {
            channel_first_tv.setVisibility(View.GONE);
            channel_second_tv.setVisibility(View.GONE);
            channel_third_tv.setVisibility(View.GONE);
        } else {
            if (channelInfos.size() == 1) {
                channel_first_tv.setVisibility(View.VISIBLE);
                channel_first_tv.setText("#"+(channelInfos.get(0).getName()==null?"":channelInfos.get(0).getName()));
                channel_first_tv.setTag(channelInfos.get(0));
                channel_second_tv.setVisibility(View.GONE);
                channel_third_tv.setVisibility(View.GONE);
            } else if (channelInfos.size() == 2) {
                channel_first_tv.setVisibility(View.VISIBLE);
                channel_first_tv.setText("#"+(channelInfos.get(0).getName()==null?"":channelInfos.get(0).getName()));
                channel_first_tv.setTag(channelInfos.get(0));
                channel_second_tv.setVisibility(View.VISIBLE);
                channel_second_tv.setText("#"+(channelInfos.get(1).getName()==null?"":channelInfos.get(1).getName()));
                channel_second_tv.setTag(channelInfos.get(1));
                channel_third_tv.setVisibility(View.GONE);
            } else {
                channel_first_tv.setVisibility(View.VISIBLE);
                channel_first_tv.setText("#"+(channelInfos.get(0).getName()==null?"":channelInfos.get(0).getName()));
                channel_first_tv.setTag(channelInfos.get(0));
                channel_second_tv.setVisibility(View.VISIBLE);
                channel_second_tv.setText("#"+(channelInfos.get(1).getName()==null?"":channelInfos.get(1).getName()));
                channel_second_tv.setTag(channelInfos.get(1));
                channel_third_tv.setVisibility(View.VISIBLE);
                channel_third_tv.setText("#"+(channelInfos.get(2).getName()==null?"":channelInfos.get(2).getName()));
                channel_third_tv.setTag(channelInfos.get(2));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == channel_first_tv || view == channel_second_tv || view == channel_third_tv) {
            // The ChannelInfo comes from the tag set in updateChannelView. The id is turned into a
            // string by concatenation.
            ChannelInfo info = (ChannelInfo) view.getTag();
            ChannelActivityNew.startActivity(getContext(), info.getId() + "", info.getName());
        } else if (view == itemView) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(0, item);
            }
        }
    }
}
