/*
 * Binds each DiaryInfo to a RecyclerView row by loading its thumbnail as a round image and showing
 * its view count as text. A tap on the image hands that item to an optional listener. The
 * constructor registers the row layout and ViewHolder class with the base adapter before any row
 * is bound.
 */
package library.mv.com.flicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.adapter.MSRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import library.mv.com.flicker.domain.DiaryInfo;
import library.mv.com.mssdklibrary.R;

public class DiaryAdapter extends MSRecyclerAdapter<DiaryInfo, DiaryAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    public DiaryAdapter(Context context) {
        super(context);
        setLayoutId(R.layout.item_diary_info);
        setHolderClass(ViewHolder.class);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener created below captures this position's item rather than
        // whatever the holder shows later.
        final DiaryInfo diaryInfo = getItem(position);

        // 资产icon
        MSImageLoader.displayRoundImage(diaryInfo.getThumbnail_file_url(), holder.iv_item_diary_icon);
        // 浏览量
        holder.tv_item_diary_count.setText(String.valueOf(diaryInfo.getViews_count()));

        // A new listener is set on every bind, so a recycled holder reports the item it now shows;
        // the null check makes taps do nothing while no listener is registered.
        holder.iv_item_diary_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClickListener(diaryInfo);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The constructor does not assign these fields, yet onBindViewHolder dereferences them, so
         * they must be set before binding.
         */
        ImageView iv_item_diary_icon;
        TextView tv_item_diary_count;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Null turns click reporting off; because each row listener reads this field at tap time, a
     * replacement takes effect at once for rows already bound.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {

        void OnItemClickListener(DiaryInfo diaryInfo);
    }
}
