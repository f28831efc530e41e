/*
 * Binds NotifyItem rows into message_notify_item views through Holder. Each row's time string is
 * parsed once, and the resulting date drives both the background and the displayed time. The
 * background turns highlight blue when DateFormat.isExpired reports false for the item date
 * against the last-read time that NotifyActivity saves, and white otherwise. Title and content
 * show as empty text when null, and the icon loads as a circle.
 */
package com.veltatix.message.notify;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.message.notify.model.NotifyItem;
import com.veltatix.util.DateFormat;
import com.veltatix.util.MsgTimeSpUtils;

import java.util.Date;

public class NotifyAdapter extends MSBaseAdapter<NotifyItem> {

    public NotifyAdapter(Context context) {
        super(context);
        setLayoutId(R.layout.message_notify_item);
        setHolderClass(Holder.class);
    }

    @Override
    public void bindData(Object viewHolder, final int position) {
        Holder holder = (Holder) viewHolder;
        // Read again for every row; before NotifyActivity has saved a time, it defaults to now.
        long lastReadTime = MsgTimeSpUtils.getInstance().getLong(MsgTimeSpUtils.sp_official, System.currentTimeMillis());
        Date date = DateFormat.getDateFormDetailTime(getItem(position).time);
        // The highlight follows isExpired on the item date against the last-read time.
        if (!DateFormat.isExpired(date, new Date(lastReadTime))) {
            holder.root_ll.setBackgroundResource(R.color.c_5_19bcfc);
        } else {
            holder.root_ll.setBackgroundResource(R.color.white);
        }
        // The launcher icon is passed for both fallback images.
        MSImageLoader.displayCircleImage(getItem(position).titleIconUrl, holder.notify_icon, R.mipmap.ic_launcher, R.mipmap.ic_launcher);
        holder.notify_title.setText(MSTextUtils.emptyIfNull(getItem(position).title));
        // Shown from the same parsed date that chose the background.
        holder.publish_time.setText(DateFormat.showTime(date));
        holder.notify_content.setText(MSTextUtils.emptyIfNull(getItem(position).content));
    }

    public static class Holder {
        ImageView notify_icon;
        TextView notify_title, notify_content, publish_time;
        RelativeLayout root_ll;
    }
}
