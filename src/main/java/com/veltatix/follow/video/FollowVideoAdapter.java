/*
 * Shows followed users' videos as a list, one home_follow_item row per FollowVideoItem. bindData
 * fills each row with the poster, publish time, thumbnail, description and counters.
 */
package com.veltatix.follow.video;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.home.follow.model.dto.FollowVideoItem;

public class FollowVideoAdapter extends MSBaseAdapter<FollowVideoItem> {

    public FollowVideoAdapter(Context context) {
        super(context);
        // bindData casts its holder to Holder, so the class registered here must match that cast.
        super.setHolderClass(Holder.class);
        super.setLayoutId(R.layout.home_follow_item);
    }

    @Override
    public void bindData(Object holder, int position) {
        Holder vHolder = (Holder) holder;
        FollowVideoItem item = getItem(position);
        // Null names and dates become empty text instead of being passed to setText.
        vHolder.user_name.setText(MSTextUtils.emptyIfNull(item.userName));
        MSImageLoader.displayImage(item.userImageUrl, vHolder.user_photo);
        vHolder.publish_time.setText(MSTextUtils.emptyIfNull(item.publishDate));
        // Appending an empty string turns the number into text; TextView.setText with a bare int
        // would look it up as a string resource id.
        vHolder.view_count.setText(item.viewsCount + "" );
        MSImageLoader.displayImage(item.thumbUrl, vHolder.video_thumb);
        vHolder.film_desc.setText(item.filmDesc);
        vHolder.comment_count.setText(item.commentCount + "");
        vHolder.praise_count.setText(item.praiseCount + "");
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Row view references that bindData fills for each position.
     */
    public static class Holder {
        ImageView user_photo;
        TextView user_name;
        TextView publish_time;
        ImageView video_thumb;
        TextView view_count;

        TextView comment_count;
        TextView praise_count;

        TextView film_desc;

    }
}
