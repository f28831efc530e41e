/*
 * Shows a shareable card for one video asset: the author, praise count, cover, up to three channel
 * tags and the description, loaded through VideoDetailModel.getShareAssetInfo. initParams starts
 * the request and a loading dialog. onSuccessUIThread closes the dialog and, if the response has
 * data, schedules showViews. showViews stores the data in the result field and only then attaches
 * click listeners to the cover and share icon, so onClick always finds result set when it opens
 * VideoDetailActivity or ShareView. finish reopens the app's start screen when this activity is
 * the last one left.
 */
package com.veltatix.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.channel.model.ChannelInfo;
import com.veltatix.detail.dto.GetShareAssetInfoResp;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.MsUtils;
import com.veltatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoPraiseActivity extends BaseAcivity implements View.OnClickListener, IUICallBack<GetShareAssetInfoResp> {

    private ImageButton praise_back_bt;
    private ImageView user_icon;
    private ImageView video_cover;
    private ImageView video_invitation_icon;
    private TextView user_name;
    private TextView user_id;
    private TextView video_parise;
    private RelativeLayout rl_video;
    private TextView channel_first_tv;
    private TextView channel_second_tv;
    private TextView channel_third_tv;
    private TextView description_tv;
    /**
     * Publish URL from the last loaded data, handed to ShareView as the share link.
     */
    private String shareUrl;
    /**
     * The data part of the share-info response, not the wrapper; it stays null until showViews
     * runs.
     */
    private GetShareAssetInfoResp result;

    /**
     * Puts the id into the intent extras under "assetId".
     */
    public static void startActivity(Context context, String assetId) {
        Intent intent = new Intent(context, VideoPraiseActivity.class);
        intent.putExtra("assetId", assetId);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_video_praise;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Reads the id from the bundle passed in. If it is null or empty, a toast is shown and
        // neither the request nor the loading dialog starts, so the views stay empty.
        String assetId = savedInstanceState.getString("assetId");
        if (TextUtils.isEmpty(assetId)) {
            ToastUtil.showToast("参数错误");
            return;
        }
        // The 2 matches the dissmissLoaddingDialog(2) calls in both callbacks, so every request
        // outcome closes this dialog.
        showLoaddingDialog(2);
        VideoDetailModel.getShareAssetInfo(assetId, this);
    }

    @Override
    public void initView() {
        super.initView();
        praise_back_bt = findViewById(R.id.praise_back_bt);
        user_icon = findViewById(R.id.user_icon);
        video_cover = findViewById(R.id.video_cover);
        video_invitation_icon = findViewById(R.id.video_invitation_icon);
        user_name = findViewById(R.id.user_name);
        user_id = findViewById(R.id.user_id);
        video_parise = findViewById(R.id.video_parise);
        rl_video = findViewById(R.id.rl_video);
        channel_first_tv = findViewById(R.id.channel_first_tv);
        channel_second_tv = findViewById(R.id.channel_second_tv);
        channel_third_tv = findViewById(R.id.channel_third_tv);
        description_tv = findViewById(R.id.description_tv);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Only the back button is wired here. The cover and share icon get their listeners in
        // showViews, once data exists.
        praise_back_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == praise_back_bt) {
            finish();
        } else if (v == rl_video) {
            // VideoDetailActivity receives a one-item list whose IDetailReq entry is the loaded
            // share data.
            List<IDetailReq> results = new ArrayList<>();
            results.add(result);
            Intent intent = new Intent();
            VideoDetailActivity.startActivity(this, results, result.getAssetId(), intent);
        } else if (v == video_invitation_icon) {
            ShareView.start(VideoPraiseActivity.this, ShareContants.White_Theme, true, "给我的拜年视频点个赞!", "云美摄年终庆典-春节拜年礼每日最高可领100元红包集赞！福气满满！", shareUrl, result.getThumb_file_url());
        }
    }

    @Override
    public void finish() {
        // Checks whether no activity is running, or whether the only created activity is of this
        // class. In either case the start screen is launched in a new task with openApp set before
        // this activity finishes. If that class cannot be loaded, the error is printed and
        // finishing still proceeds.
        if (PublicActivityLifeCycleCallback.isRunningActivity() == null || (PublicActivityLifeCycleCallback.getCreateActivitys().size() == 1 && PublicActivityLifeCycleCallback.getCreateActivitys().get(0).getClass().getName().equals(this.getClass().getName()))) {
            Intent intent = new Intent();
            try {
                intent.setClass(this, Class.forName("com.veltatix.start.StartActivityNew"));
                intent.putExtra("openApp", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
        super.finish();
    }

    @Override
    public void onSuccessUIThread(final GetShareAssetInfoResp result, int type) {
        dissmissLoaddingDialog(2);
        // A null response, a nonzero errNo and missing data all give the same failure toast and
        // render nothing.
        if (result == null || result.errNo != 0 || result.data == null) {
            ToastUtil.showToast("请求失败");
        } else {
            // The view update is posted as a Runnable; the final parameter lets the runnable reach
            // the response.
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showViews(result.data);
                }
            });
        }
    }

    /**
     * Order matters here: result is assigned first and the click listeners are set last, so the
     * handlers in onClick never see a null result.
     */
    private void showViews(GetShareAssetInfoResp result) {
        this.result = result;
        shareUrl = result.getPublish_url();
        MSImageLoader.displayCircleImage(result.getProfile_photo_url(), user_icon, R.mipmap.user_icon_defult, R.mipmap.user_icon_defult);
        user_name.setText(result.getUser_name());
        user_id.setText("ID:" + result.getUser_id());
        video_parise.setText(result.getPraise_count() + "");
        // The ratio returned by setVideoParams is not used here; only its layout change matters.
        setVideoParams(result.getFlag());
        MSImageLoader.displayRoundImage(result.getThumb_file_url(), video_cover, DensityUtils.dp2px(this, 4), R.mipmap.video_bg_icon, R.mipmap.video_bg_icon);
        updateChannelView(result);
        description_tv.setText(result.getDesc());
        video_invitation_icon.setOnClickListener(this);
        rl_video.setOnClickListener(this);
    }

    private void updateChannelView(GetShareAssetInfoResp result) {
        final List<ChannelInfo> tags = result.getTags();
        // A null or empty tag list hides all three tag views.
        if (tags == null || tags.size() == 0) {
            channel_first_tv.setVisibility(View.GONE);
            channel_second_tv.setVisibility(View.GONE);
            channel_third_tv.setVisibility(View.GONE);
        } else {
            // One tag shows the first view, two show the first two, and three or more show the
            // first three, with the rest ignored. Each shown text is "#" plus the name, or just
            // "#" for a null name, and the ChannelInfo is stored as the view's tag.
            if (tags.size() == 1) {
                channel_first_tv.setVisibility(View.VISIBLE);
                channel_first_tv.setText("#" + (tags.get(0).getName() != null ? tags.get(0).getName() : ""));
                channel_first_tv.setTag(tags.get(0));
                channel_second_tv.setVisibility(View.GONE);
                channel_third_tv.setVisibility(View.GONE);
            } else if (tags.size() == 2) {
                channel_first_tv.setVisibility(View.VISIBLE);
                channel_first_tv.setText("#" + (tags.get(0).getName() != null ? tags.get(0).getName() : ""));
                channel_first_tv.setTag(tags.get(0));
                channel_second_tv.setVisibility(View.VISIBLE);
                channel_second_tv.setText("#" + (tags.get(1).getName() != null ? tags.get(1).getName() : ""));
                channel_second_tv.setTag(tags.get(1));
                channel_third_tv.setVisibility(View.GONE);
            } else {
                channel_first_tv.setVisibility(View.VISIBLE);
                channel_first_tv.setText("#" + (tags.get(0).getName() != null ? tags.get(0).getName() : ""));
                channel_first_tv.setTag(tags.get(0));
                channel_second_tv.setVisibility(View.VISIBLE);
                channel_second_tv.setText("#" + (tags.get(1).getName() != null ? tags.get(1).getName() : ""));
                channel_second_tv.setTag(tags.get(1));
                channel_third_tv.setVisibility(View.VISIBLE);
                channel_third_tv.setText("#" + (tags.get(2).getName() != null ? tags.get(2).getName() : ""));
                channel_third_tv.setTag(tags.get(2));
            }
        }
    }

    private int setVideoParams(int flag) {
        int videoRatio = MsUtils.getVideoRatio(flag);
        // Available width is the screen width minus 30dp. Both resized branches use it as the
        // container width.
        int screenWidth = DisplayMetricsUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 30);
        // The 9:16 and 3:4 ratios get a tall box, centered with a 74dp top margin. For a 1080px
        // screen where dp2px gives 90 for 30dp, the width is 990 and the height is
        // (int)(990*1.7768116)=1759.
        if (videoRatio == MsUtils.VideoRatio_9_16 || videoRatio == MsUtils.VideoRatio_3_4) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth * 1.7768116f);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.setMargins(0, DensityUtils.dp2px(this, 74), 0, 0);
            rl_video.setLayoutParams(layoutParams);

        } else if (videoRatio == MsUtils.VideoRatio_1_1) {
            // 保持原布局

        } else {
            // Every other ratio gets a wide box. The same 990px width gives a height of
            // (int)(990*0.5652174)=559.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth * 0.5652174f);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.setMargins(0, DensityUtils.dp2px(this, 74), 0, 0);
            rl_video.setLayoutParams(layoutParams);
        }
        return videoRatio;
    }

    @Override
    public void onFailUIThread(String error, int type, int ResponseByCode) {
        // Failures only close the loading dialog; no message is shown and the views stay empty.
        dissmissLoaddingDialog(2);
    }
}
