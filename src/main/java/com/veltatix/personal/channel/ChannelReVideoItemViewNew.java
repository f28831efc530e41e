/*
 * Shows one ranked channel video as a row: the layout is inflated into this RelativeLayout once,
 * and bindData fills the thumbnail, avatar, user name, score, description and rank badge from a
 * ChannelRankVideoItem. The bound item is kept, so the row can be bound again when it is
 * reattached to a window, and clicks can report it. Taps on the thumbnail, its backdrop or the
 * description go to the item-click listener, with the position that was last passed to
 * setPosition. The caller sets the listener and position; this view never derives them itself.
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

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.util.MsUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ChannelReVideoItemViewNew extends RelativeLayout implements View.OnClickListener {

    private View itemView;
    private TextView channel_video_desc;
    private ImageView channel_video_image, channel_video_image_bg;
    private TextView channel_number_tv, channel_video_score, channel_video_username;
    private RelativeLayout rl_channel_number;
    private ImageView channel_number, user_photo;


    /**
     * The last item given to bindData, or null until then; onAttachedToWindow and click handling
     * both read it.
     */
    private ChannelRankVideoItem item;
    private Context mContext;
    private BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<ChannelRankVideoItem> onItemClickListener;
    /**
     * Set from outside and handed to the listener unchanged; it is not the item's rank.
     */
    private int position;
    private IToggleCallBack callBack;
    /**
     * These three fields are written only by getShowDate; when parsing fails they keep their
     * earlier values, which the method then returns.
     */
    private int year = 2020;
    private int month = 2;
    private int dayOfMonth = 22;


    public void setCallBack(IToggleCallBack callBack) {
        this.callBack = callBack;
    }

    public ChannelReVideoItemViewNew(Context context) {
        super(context);
        initView(context);
    }

    public ChannelReVideoItemViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public ChannelReVideoItemViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this view as the root attaches the layout as its children and returns
        // this view, so itemView is the row itself.
        itemView = View.inflate(context, R.layout.view_channel_video_item_n, this);
        rl_channel_number = (RelativeLayout) itemView.findViewById(R.id.rl_channel_number);
        channel_number_tv = itemView.findViewById(R.id.channel_number_tv);
        channel_video_desc = (TextView) itemView.findViewById(R.id.channel_video_desc);
        channel_video_image = (ImageView) itemView.findViewById(R.id.channel_video_image);
        channel_video_image_bg = (ImageView) itemView.findViewById(R.id.channel_video_image_bg);
        channel_number = (ImageView) itemView.findViewById(R.id.channel_number);
        channel_video_score = (TextView) itemView.findViewById(R.id.channel_video_score);
        channel_video_username = (TextView) itemView.findViewById(R.id.channel_video_username);
        user_photo = (ImageView) itemView.findViewById(R.id.user_photo);
        // Only these three children react to taps; the avatar, name and score do not.
        channel_video_image.setOnClickListener(this);
        channel_video_image_bg.setOnClickListener(this);
        channel_video_desc.setOnClickListener(this);

    }

    public ChannelRankVideoItem getItem() {
        return item;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds the stored item when the row is attached again, so a reattached view shows
        // current data; a row that was never bound is left as it is.
        if (item != null) {
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Parses a yyyy-MM-dd string and reads each part back as an int, which drops leading zeros, so
     * a month part of 03 becomes 3. SimpleDateFormat is lenient by default, so an out-of-range
     * month or day rolls over into the next period instead of failing.
     */
    private String getShowDate(String time) {
        try {
            String valiTimeFormat = "yyyy-MM-dd";
            Date date = new SimpleDateFormat(valiTimeFormat).parse(time);
            SimpleDateFormat yearSpdf = new SimpleDateFormat("yyyy");
            SimpleDateFormat monthSpdf = new SimpleDateFormat("MM");
            SimpleDateFormat daySpdf = new SimpleDateFormat("dd");
            year = Integer.parseInt(yearSpdf.format(date));
            month = Integer.parseInt(monthSpdf.format(date));
            dayOfMonth = Integer.parseInt(daySpdf.format(date));
            if (month == 0) {
                month = 12;
                year = year - 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Joins the unpadded numbers with fixed year, month and day markers.
        return year + "年" + month + "月" + dayOfMonth + "日";
    }

    /**
     * Picks the thumbnail style from the ratio that MsUtils derives from asset_flag.
     */
    private void setThumbnailLayout() {
        // Hides the blurred backdrop first, so that only the ratio cases that call setImage show
        // it again; a reused row would otherwise keep the previous backdrop.
        channel_video_image_bg.setVisibility(GONE);
        if (item != null) {
            int type = MsUtils.getVideoRatio(item.getAsset_flag());
            switch (type) {
                case MsUtils.VideoRatio_1_1:
                case MsUtils.VideoRatio_9_16:
                case MsUtils.VideoRatio_3_4:
                case MsUtils.VideoRatio_4_3:
                    setImage();
                    break;
                // Any other ratio stretches the thumbnail to fill the view with FIT_XY, with 4dp
                // rounded corners and the round error drawable.
                default:
                    channel_video_image.setScaleType(ImageView.ScaleType.FIT_XY);
                    MSImageLoader.displayRoundImage(item.getThumb_file_url(), channel_video_image, DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
                    break;
            }
        } else {
            channel_video_image.setScaleType(ImageView.ScaleType.FIT_XY);
            MSImageLoader.displayRoundImage(item.getThumb_file_url(), channel_video_image, DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
        }
    }

    /**
     * FIT_CENTER keeps the whole frame visible. The space left over is filled by the same image in
     * the backdrop view: blurred at radius 30, center-cropped, rounded by 4dp on every corner and
     * tinted by a color filter.
     */
    private void setImage() {
        channel_video_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        channel_video_image_bg.setVisibility(VISIBLE);
        MSImageLoader.displayImage(item.getThumb_file_url(), channel_video_image, R.color.c_edeeef, R.color.c_edeeef);
        MSImageLoader.displayTransformImage(item.getThumb_file_url(), channel_video_image_bg,
                R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg, 0, 0, 0,
                new BlurTransformation(AppConfig.getInstance().getContext(), 30),
                new CenterCrop(AppConfig.getInstance().getContext()),
                new RoundedCornersTransformation(AppConfig.getInstance().getContext(), DensityUtils.dp2px(mContext, 4),
                        0, RoundedCornersTransformation.CornerType.ALL),
                new ColorFilterTransformation(AppConfig.getInstance().getContext(), 0x4d1b1b1b));
    }

    /**
     * Sets every child and both visibility states each time, because a reused row must not keep
     * anything from the item it showed before.
     */
    public void bindData(ChannelRankVideoItem item) {
        this.item = item;
        setThumbnailLayout();
        MSImageLoader.displayCircleImage(item.getProfile_photo_url(), user_photo, R.drawable.circle_edeeef_bg, R.drawable.circle_edeeef_bg);
        channel_video_username.setText(item.getUser_name());
        // The score text is a fixed label followed by the item's ranking weight, joined by string
        // concatenation.
        channel_video_score.setText("综合得分" + item.getRanking_weight());
        String desc = item.getDesc();
        // TextUtils.isEmpty also treats null as empty, so a missing description hides the view.
        if (TextUtils.isEmpty(desc)) {
            channel_video_desc.setVisibility(View.GONE);
        } else {
            channel_video_desc.setVisibility(View.VISIBLE);
            channel_video_desc.setText(desc);
        }
        // Ranks 1 to 3 show an image badge and hide the numeric box. Any other rank, including 0
        // or a negative number, shows the number as text.
        if (item.getRank() == 1) {
            channel_number.setVisibility(View.VISIBLE);
            rl_channel_number.setVisibility(View.GONE);
            channel_number_tv.setVisibility(View.GONE);
            channel_number.setImageResource(R.mipmap.channel_number_small_1);
        } else if (item.getRank() == 2) {
            channel_number.setVisibility(View.VISIBLE);
            rl_channel_number.setVisibility(View.GONE);
            channel_number_tv.setVisibility(View.GONE);
            channel_number.setImageResource(R.mipmap.channel_number_small_2);
        } else if (item.getRank() == 3) {
            channel_number.setVisibility(View.VISIBLE);
            rl_channel_number.setVisibility(View.GONE);
            channel_number_tv.setVisibility(View.GONE);
            channel_number.setImageResource(R.mipmap.channel_number_small_3);
        } else {
            channel_number.setVisibility(View.GONE);
            rl_channel_number.setVisibility(View.VISIBLE);
            channel_number_tv.setVisibility(View.VISIBLE);
            // This local shadows the position field and holds the rank, not the adapter position.
            int position = item.getRank();
            channel_number_tv.setText(position + "");
            // Two digits get the smaller text size: rank 12 is drawn at size 10, and rank 7 at
            // size 14.
            if (position > 9) {
                channel_number_tv.setTextSize(10);
            } else {
                channel_number_tv.setTextSize(14);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == channel_video_image) {
            //进入视频详情页面
            goVideoDetailsActivity(0);
        }
        if (v == channel_video_image_bg) {
            //进入视频详情页面
            goVideoDetailsActivity(0);
        }
        if (v == channel_video_desc) {
            //进入视频详情页面
            goVideoDetailsActivity(0);
        }
    }


    /**
     * Reports the stored position and item to the listener; nothing happens when no listener is
     * set.
     */
    private void goVideoDetailsActivity(int from) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, item);
        }
    }

    public void setOnItemClickListener(BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<ChannelRankVideoItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
