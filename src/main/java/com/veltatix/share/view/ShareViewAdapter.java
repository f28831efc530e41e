/*
 * Builds the cells of a list or grid of share targets, one cell per ShareInfo with an icon and a
 * label. getShareIcon() is used as a theme attribute rather than a drawable id: the theme resolves
 * it to a resource, and that same attribute is then read from the resource to get the drawable.
 * Cells are reused through a ViewHoder kept in the view's tag.
 */
package com.veltatix.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.widget.ZoomImageView;

import java.util.List;

public class ShareViewAdapter extends BaseAdapter {
    private List<ShareInfo> mApps;
    private final LayoutInflater mInflater;
    private Context mContext;

    public ShareViewAdapter(Context context, List<ShareInfo> apps) {
        super();
        this.mContext = context;
        this.mApps = apps;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list counts as zero cells, so getView is never asked for a position.
        return (mApps == null) ? 0 : mApps.size();
    }

    public Object getItem(int position) {
        return mApps.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow order, not content.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.share_view_item,
                    parent,
                    false);
            holder = new ViewHoder();
            holder.iv = (ZoomImageView) convertView.findViewById(R.id.iv_share);
            holder.tv_share_name = (TextView) convertView.findViewById(R.id.tv_share_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoder) convertView.getTag();
        }
        ShareInfo info = (ShareInfo) getItem(position);
        holder.tv_share_name.setText(info.getPackageName());
        TypedValue typedValue = new TypedValue();
        // The resolved resource id lands in typedValue.resourceId. The attribute read below from
        // that resource gives the drawable, and -1 if it is absent.
        mContext.getTheme().resolveAttribute(
                info.getShareIcon(),
                typedValue,
                true);
        int[] attribute = new int[]{info.getShareIcon()};
        TypedArray array = mContext.
                obtainStyledAttributes(typedValue.resourceId,
                        attribute);
        holder.iv.setBackgroundResource(array.getResourceId(0, -1));
        // The TypedArray is recycled straight after the single read, as the framework requires.
        array.recycle();
        return convertView;
    }

    class ViewHoder {
        public ZoomImageView iv;
        public TextView tv_share_name;
    }
}
