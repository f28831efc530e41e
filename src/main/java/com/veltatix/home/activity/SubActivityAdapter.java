/*
 * Lists one row per sub-activity: a rounded cover thumbnail, a name, a description and a
 * horizontal strip of up to three recommended-video thumbnails. Each click path opens
 * VideoDetailActivity with a different list. The cover opens only the challenge video, and the row
 * opens the latest videos from the first one. A strip thumbnail opens the recommended videos at
 * that thumbnail. Strip clicks come back through onItemClick, which the nested adapter calls with
 * the thumbnail index and the row position it was given at bind time.
 */
package com.veltatix.home.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.VideoDetailLoadMoreModel;
import com.veltatix.home.activity.dto.SubActivityItem;
import com.veltatix.home.activity.model.RecommendVideo;
import com.veltatix.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SubActivityAdapter extends MSBaseAdapter<SubActivityItem> implements SubActivity_SubAdapter.OnItemClickListener {

    private String mSubActivityId;

    /**
     * The row layout and the holder class are registered with the base adapter, and bindData casts
     * its holder to that class.
     */
    public SubActivityAdapter(Context context) {
        super(context);
        setLayoutId(R.layout.sub_activity_item);
        setHolderClass(Holder.class);
    }

    @Override
    public void bindData(Object holder, final int position) {
        super.bindData(holder, position);
        Holder mHolder = (Holder) holder;
        // Cover corners are rounded by 4dp converted to pixels; challenge_video_info must be
        // non-null for every bound row.
        MSImageLoader.displayRoundImage(getItem(position).challenge_video_info.thumbUrl, mHolder.sub_activity_image, DensityUtils.dp2px(getContext(), 4), R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
        mHolder.sub_activity_name.setText(getItem(position).name);
        mHolder.sub_activity_desc.setText(getItem(position).desc);
        // A new strip adapter and layout manager are built on every bind, so a recycled row never
        // keeps the previous row's videos or row position.
        SubActivity_SubAdapter subAdapter = new SubActivity_SubAdapter(getContext(), DensityUtils.dp2px(getContext(), 30));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHolder.sub_activity_video.setLayoutManager(mLayoutManager);
        mHolder.sub_activity_video.setAdapter(subAdapter);
        subAdapter.setData(getItem(position).recommendVideoList);
        // Passing the row position lets onItemClick find which sub-activity the tapped thumbnail
        // belongs to.
        subAdapter.setmOnItemClickListener(this, position);
        mHolder.sub_activity_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<IDetailReq> detailReqs = new ArrayList<>();
                detailReqs.add(getItem(position).challenge_video_info);
                Intent intent = new Intent();
                VideoDetailActivity.startActivity(getContext(), detailReqs, getItem(position).challenge_video_info.id, intent);
            }
        });
        mHolder.root_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time and is used to read the row from the current
                // item list when the click happens.
                SubActivityItem item = getItems().get(position);
                List<RecommendVideo> datas = item.latestVideoList;
                // A null or empty latest list makes the row click do nothing.
                if (datas != null && datas.size() > 0) {
                    List<IDetailReq> detailReqs = VideoDetailLoadMoreModel.changeToString(datas);
                    if (detailReqs.size() > 0) {
                        // Opens in latest mode at the first converted video, passing the asset id
                        // of the last latest video and the sub-activity id.
                        VideoDetailActivity.startActivity(getContext(), detailReqs, detailReqs.get(0).getAssetId(),
                                VideoDetailActivity.ACTIVITY_LASTEST,
                                item.latestVideoList.get(item.latestVideoList.size() - 1).assetId,
                                item.id);
                    }
                }
            }
        });
    }


    @Override
    public void onItemClick(View view, int position, int parentPosition) {
        // position indexes the recommended list of the row at parentPosition. For example, the
        // second thumbnail of row 4 gives position 1 and parentPosition 4, and that row's list
        // must hold at least 2 videos.
        SubActivityItem item = getItems().get(parentPosition);
        List<RecommendVideo> datas = item.recommendVideoList;
        if (datas != null && datas.size() >= position + 1) {
            List<IDetailReq> detailReqs = VideoDetailLoadMoreModel.changeToString(datas);
            if (detailReqs.size() > 0) {
                // Hot mode mirrors the row click, but it starts at the tapped video and passes the
                // asset id of the last recommended video.
                VideoDetailActivity.startActivity(getContext(), detailReqs, detailReqs.get(position).getAssetId(),
                        VideoDetailActivity.ACTIVITY_HOT,
                        item.recommendVideoList.get(item.recommendVideoList.size() - 1).assetId,
                        item.id);
            }
        }
    }

    public void setSubActivityId(String mSubActivityId) {
        this.mSubActivityId = mSubActivityId;
    }

    public static class Holder {
        ImageView sub_activity_image;
        TextView sub_activity_name;
        TextView sub_activity_desc;
        TextView sub_activity_state;
        RelativeLayout root_v;
        RecyclerView sub_activity_video;
    }
}
