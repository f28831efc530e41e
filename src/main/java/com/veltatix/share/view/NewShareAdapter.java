/*
 * Binds ShareInfo items to rows inflated from share_view_item_new. Each row shows the item's
 * package name as its label and its icon resource as the image background. The base adapter calls
 * onCreate to make holders and onBind with each item; holders of any other type are left unbound.
 */
package com.veltatix.share.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.widget.ZoomImageView;

public class NewShareAdapter extends BaseRecyclerAdapter<ShareInfo> {
    private Context mContext;
    private int mWidth;

    public NewShareAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.share_view_item_new, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, ShareInfo data) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The label text is the item's package-name field, not a separate display title.
            viewHolder.tv_share_name.setText(data.getPackageName());
            // getShareIcon must return a drawable resource id, since it is set as the background.
            viewHolder.iv.setBackgroundResource(data.getShareIcon());

        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ZoomImageView iv;
        public TextView tv_share_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ZoomImageView) itemView.findViewById(R.id.iv_share);
            tv_share_name = (TextView) itemView.findViewById(R.id.tv_share_name);
        }
    }
}
