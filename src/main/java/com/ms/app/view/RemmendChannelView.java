/*
 * Three tiles for recommended vlog channels, each sized from the screen width. setData fills the
 * tile labels from a list of at least three VlogChannelDto. A tap on a tile opens
 * ChannelActivityNew with that channel's id as a string and its name. Until a valid list arrives,
 * taps are ignored.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.util.DisplayMetricsUtils;
import com.ms.app.activity.ChannelActivityNew;
import com.ms.app.dto.VlogChannelDto;

import java.util.ArrayList;
import java.util.List;

public class RemmendChannelView extends LinearLayout implements View.OnClickListener, IView {
    private Context mContext;
    private View mRootView;
    private LinearLayout ll_vlog_channel_1, ll_vlog_channel_2, ll_vlog_channel_3;
    private TextView tv_vlog_channel_1, tv_vlog_channel_2, tv_vlog_channel_3;
    /**
     * Replaced only by lists of three or more, so it is either empty or holds at least three
     * channels.
     */
    private List<VlogChannelDto> mChannels = new ArrayList<>();

    public RemmendChannelView(Context context) {
        super(context);
        initView(context);
    }

    public RemmendChannelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RemmendChannelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_remmend_channel, this, true);
        ll_vlog_channel_1 = (LinearLayout) mRootView.findViewById(R.id.ll_vlog_channel_1);
        ll_vlog_channel_2 = (LinearLayout) mRootView.findViewById(R.id.ll_vlog_channel_2);
        ll_vlog_channel_3 = (LinearLayout) mRootView.findViewById(R.id.ll_vlog_channel_3);
        tv_vlog_channel_1 = (TextView) mRootView.findViewById(R.id.tv_vlog_channel_1);
        tv_vlog_channel_2 = (TextView) mRootView.findViewById(R.id.tv_vlog_channel_2);
        tv_vlog_channel_3 = (TextView) mRootView.findViewById(R.id.tv_vlog_channel_3);
        ll_vlog_channel_1.setOnClickListener(this);
        ll_vlog_channel_2.setOnClickListener(this);
        ll_vlog_channel_3.setOnClickListener(this);
        // One LayoutParams instance is shared by all three tiles, so all get the same size.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 42dp is subtracted from the screen width for margins and the rest is split three ways;
        // the height keeps a 111:40 ratio. Example: 1080px wide at density 3 gives 42dp = 126px, a
        // width of (1080-126)/3 = 318 and a height of 318*40/111 = 114 after integer division.
        int itemWidth = (DisplayMetricsUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 42)) / 3;
        int itemHeight = itemWidth * 40 / 111;
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        ll_vlog_channel_1.setLayoutParams(layoutParams);
        ll_vlog_channel_2.setLayoutParams(layoutParams);
        ll_vlog_channel_3.setLayoutParams(layoutParams);
    }

    @Override
    public BaseController initController() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_vlog_channel_1) {
            // Before a valid setData call the list is empty, and get(0) would throw.
            if (mChannels.size() < 3){
                return;
            }
            // Concatenating with "" turns the numeric id into the string the activity expects.
            ChannelActivityNew.startActivity(mContext, "" + mChannels.get(0).getId(),mChannels.get(0).getName());
        } else if (v.getId() == R.id.ll_vlog_channel_2) {
            if (mChannels.size() < 3){
                return;
            }
            ChannelActivityNew.startActivity(mContext, "" + mChannels.get(1).getId(),mChannels.get(1).getName());
        } else if (v.getId() == R.id.ll_vlog_channel_3) {
            if (mChannels.size() < 3){
                return;
            }
            ChannelActivityNew.startActivity(mContext, "" + mChannels.get(2).getId(),mChannels.get(2).getName());
        }
    }

    /**
     * A null list or one with fewer than three items is ignored, keeping the previous channels and
     * labels. Only the first three are shown or clickable, though extra entries are stored.
     */
    public void setData(List<VlogChannelDto> data) {
        if (data != null && data.size() > 2) {
            mChannels.clear();
            mChannels.addAll(data);
            setChannelData();
        }
    }

    /**
     * This requires mChannels to hold at least three entries, which setData guarantees.
     */
    private void setChannelData() {
        tv_vlog_channel_1.setText(mChannels.get(0).getName());
        tv_vlog_channel_2.setText(mChannels.get(1).getName());
        tv_vlog_channel_3.setText(mChannels.get(2).getName());
    }
}
