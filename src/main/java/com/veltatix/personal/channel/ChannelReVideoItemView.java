/*
 * Renders one channel video card with a thumbnail sized to the video's aspect ratio, an optional
 * description, and either a channel info row with date and rank or a rank badge, chosen by the
 * item's type. bindData stores the item and fills the views, and onAttachedToWindow binds the
 * stored item again on reattach. Thumbnail and description clicks go to the item click listener
 * with the position from setPosition; channel text clicks open the channel screen.
 */
package com.veltatix.personal.channel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MsUtils;
import com.ms.app.manager.HomeInvokeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChannelReVideoItemView extends RelativeLayout implements View.OnClickListener {
    public static final int Layout_Auto_Type = 1;
    public static final int Layout_Defalut_Type = -1;
    private View itemView;
    private RelativeLayout rl_channel_info;
    private TextView tv_date, tv_channelinfo;
    private TextView channel_video_desc;
    private ImageView channel_video_image;
    private int thumbnailWidth;
    private IChannelVideoItem item;
    private int position;
    private RelativeLayout rl_channel_number;
    private TextView channel_number_tv;

    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IChannelVideoItem> onItemClickListener;
    private boolean isChannelShow = true;
    private Context mContext;
    private ImageView channel_number;
    /**
     * The int constructor stores its type here; the other constructors keep Layout_Defalut_Type.
     */
    private int layoutType = Layout_Defalut_Type;
    private IToggleCallBack callBack;

    public void setCallBack(IToggleCallBack callBack) {
        this.callBack = callBack;
    }

    public ChannelReVideoItemView(Context context) {
        super(context);
        initView(context);
    }

    public ChannelReVideoItemView(Context context, int type) {
        super(context);
        layoutType = type;
        initView(context);
    }

    public ChannelReVideoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChannelReVideoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflates view_channel_video_item with this view as parent, so the layout's children
        // become children of this RelativeLayout.
        itemView = View.inflate(context, R.layout.view_channel_video_item, this);
        rl_channel_info = itemView.findViewById(R.id.rl_channel_info);
        tv_date = itemView.findViewById(R.id.tv_date);
        tv_channelinfo = itemView.findViewById(R.id.tv_channelinfo);
        rl_channel_number = itemView.findViewById(R.id.rl_channel_number);
        channel_number_tv = itemView.findViewById(R.id.channel_number_tv);
        channel_video_desc = itemView.findViewById(R.id.channel_video_desc);
        channel_video_image = itemView.findViewById(R.id.channel_video_image);
        channel_number = itemView.findViewById(R.id.channel_number);
        // Thumbnail width is the screen width minus 30dp, fixed once here; every thumbnail height
        // below derives from it.
        thumbnailWidth = DisplayMetricsUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 30);
        // Only these three views route their clicks into onClick.
        channel_video_image.setOnClickListener(this);
        channel_video_desc.setOnClickListener(this);
        tv_channelinfo.setOnClickListener(this);
    }

    public IChannelVideoItem getItem() {
        return item;
    }

    private void setThumbnailLayout(Context context) {
        // The cast expects RelativeLayout params on the image; when none exist yet, new
        // WRAP_CONTENT params are created and then overwritten.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) channel_video_image.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(BELOW, R.id.rl_top_view);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.width = thumbnailWidth;
        if (item != null) {
            // height follows the video's aspect ratio: 1:1, portrait, otherwise landscape
            switch (MsUtils.getVideoRatio(item.getAsset_flag())) {
                case MsUtils.VideoRatio_1_1:
                    layoutParams.height = thumbnailWidth;
                    break;
                case MsUtils.VideoRatio_9_16:
                case MsUtils.VideoRatio_3_4:
                    // Portrait 9:16 and 3:4 both use a 16:9 height; a width of 1050 px gives 1050
                    // * 16 / 9 = 1866 after integer division.
                    layoutParams.height = thumbnailWidth * 16 / 9;
                    break;
                default:
                    // Landscape and unrecognised ratios get 9/16 of the width, e.g. 1050 * 9 / 16
                    // = 590.
                    layoutParams.height = thumbnailWidth * 9 / 16;
                    break;
            }
        } else {
            // Without an item the thumbnail falls back to the landscape height.
            layoutParams.height = thumbnailWidth * 9 / 16;
        }
        channel_video_image.setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding here reapplies the stored item's layout, image and texts after the view is
        // attached again.
        if (this.item != null) {
            bindData(this.item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Parses a yyyy-MM-dd string and builds year年month月day日 from the parsed numbers, so leading
     * zeros vanish (a month of 02 shows as 2). On ParseException the year, month and day fields
     * keep their last values, so the text repeats the date this view last showed, or the field
     * defaults.
     */
    private String getShowDate(String time) {
        try {
            SimpleDateFormat yearFt = new SimpleDateFormat("yyyy-MM-dd");
            Date date = yearFt.parse(time);
            yearFt = new SimpleDateFormat("yyyy");
            SimpleDateFormat monthFt = new SimpleDateFormat("MM");
            SimpleDateFormat dayFt = new SimpleDateFormat("dd");
            year = Integer.parseInt(yearFt.format(date));
            month = Integer.parseInt(monthFt.format(date));
            day = Integer.parseInt(dayFt.format(date));
            if (month == 0) {
                month = 12;
                year --;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year + "年" + month + "月" + day + "日";
    }
    /**
     * Last parsed date parts, kept between calls and used as the fallback when parsing fails.
     */
    private int year = 2020;
    private int month = 2;
    private int day = 22;
    public void bindData(IChannelVideoItem item) {
        this.item = item;
        // The item is stored before setThumbnailLayout runs because the height is chosen from
        // item.getAsset_flag().
        setThumbnailLayout(getContext());
        // Thumbnail is drawn with 4dp rounded corners, with err_ea_round_bg passed in both
        // drawable slots.
        MSImageLoader.displayRoundImage(item.getThumb_file_url(), channel_video_image, DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg,R.drawable.err_ea_round_bg);
        String desc = item.getDesc();
        // An empty or null description hides the text view instead of leaving a blank line.
        if (TextUtils.isEmpty(desc)) {
            channel_video_desc.setVisibility(GONE);
        } else {
            channel_video_desc.setVisibility(VISIBLE);
            channel_video_desc.setText(desc);
        }
        // Type 1 shows the channel row with the formatted record date and "<channel name>榜
        // NO<rank>", and hides all rank badges. Types other than 1 and 2 change no visibility, so
        // a reused view keeps what the previous item set.
        if (item.getType() == 1) {
            rl_channel_info.setVisibility(VISIBLE);
            channel_number.setVisibility(GONE);
            rl_channel_number.setVisibility(GONE);
            channel_number_tv.setVisibility(GONE);
            tv_date.setText(getShowDate(item.getRecord_date()));
            tv_channelinfo.setText(item.getChannel_name() + "榜  NO" + item.getRank());
        } else if (item.getType() == 2) {
            rl_channel_info.setVisibility(GONE);
            if (item.getRank() == 1) {
                channel_number.setVisibility(VISIBLE);
                rl_channel_number.setVisibility(GONE);
                channel_number_tv.setVisibility(GONE);
                channel_number.setImageResource(R.mipmap.channel_number_1);
            } else if (item.getRank() == 2) {
                channel_number.setVisibility(VISIBLE);
                rl_channel_number.setVisibility(GONE);
                channel_number_tv.setVisibility(GONE);
                channel_number.setImageResource(R.mipmap.channel_number_2);
            } else if (item.getRank() == 3) {
                channel_number.setVisibility(VISIBLE);
                rl_channel_number.setVisibility(GONE);
                channel_number_tv.setVisibility(GONE);
                channel_number.setImageResource(R.mipmap.channel_number_3);
            } else {
                channel_number.setVisibility(GONE);
                rl_channel_number.setVisibility(VISIBLE);
                channel_number_tv.setVisibility(VISIBLE);
                channel_number_tv.setText(item.getRank() + "");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Thumbnail and description clicks go to the item listener; channel info clicks start the
        // channel activity with the channel id as a string and the channel name.
        if (view == channel_video_image || view == channel_video_desc) {
            goVideoDetailsActivity(0);
        } else  if (view == rl_channel_info || view == tv_channelinfo) {
            HomeInvokeManager.startChannelActivity(this.getContext(), item.getChannel_id() + "", item.getChannel_name());
        }
    }

    private void goVideoDetailsActivity(int type) {
        // Nothing happens without a listener; otherwise it receives the stored position and the
        // bound item.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, item);
        }
    }

    public void setOnItemClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IChannelVideoItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Position handed back through onItemClick; it keeps its value until set again.
     */
    public void setPosition(int pos) {
        position = pos;
    }

}
