/*
 * Binds each ThemeInfo to a RecyclerView row by loading its cover through MSImageLoader as a
 * rounded image with a centre icon, and hands a tapped item to an optional listener. The
 * constructor registers the row layout and ViewHolder class with the base adapter before any row
 * is bound.
 */
package library.mv.com.flicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.MSRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.ThemeInfo;

public class HaibaoAdapter extends MSRecyclerAdapter<ThemeInfo, HaibaoAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    public HaibaoAdapter(Context context) {
        super(context);
        setLayoutId(R.layout.item_haibao_info);
        setHolderClass(ViewHolder.class);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below captures this position's ThemeInfo rather than
        // whatever the holder shows later.
        final ThemeInfo diaryInfo = getItem(position);

        // 中心有icon
        MSImageLoader.displayRoundImageCenterGif(diaryInfo.getCoverUrl(), holder.iv_item_diary_icon,
                DensityUtils.dp2px(getContext(), 4.0F), R.mipmap.nowifi_icon, R.drawable.err_ea_round_bg_f2);

        // A new listener is set on every bind, so a recycled holder reports its current item; the
        // null check makes taps do nothing while no listener is registered.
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
         * The constructor does not assign this field, yet onBindViewHolder dereferences it, so it
         * must be set before binding.
         */
        ImageView iv_item_diary_icon;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Null turns click reporting off; each row listener reads this field at tap time, so a
     * replacement applies at once to rows already bound.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {

        void OnItemClickListener(ThemeInfo themeInfo);
    }
}
