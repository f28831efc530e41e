/*
 * Binds recommended videos to plain thumbnails: each holder is inflated from its own item layout,
 * and its image receives the video's thumbUrl, with no click handling.
 */
package com.veltatix.home.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.home.activity.model.RecommendVideo;

public class VideoAdapter extends MSRecyclerAdapter<RecommendVideo, VideoHolder> {

    public VideoAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        MSImageLoader.displayImage(getItem(position).thumbUrl, holder.image);
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, as RecyclerView requires of
        // new item views.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_activity_video_item, parent, false);
        return new VideoHolder(view);
    }
}
