/*
 * Lists local music entries, mixing header rows with tracks, and keeps a single highlighted track
 * by position. setData replaces the contents and refreshes the list. Binding shows either the
 * title or the content row depending on file type and colors the highlighted track's text. A tap
 * on a track toggles the highlight, rebinds all rows, then reports the position to the
 * OnItemClickListener. Taps on header rows do nothing.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class LocalMusicAdapter extends RecyclerView.Adapter {

    private List<MSMediaInfo> list = new ArrayList<>();
    /**
     * Position of the highlighted row, where 0 means none. Because of this, the row at position 0
     * can never show as highlighted.
     */
    private int selectId = 0;
    private Context context;
    private LayoutInflater inflator;
    private boolean isOnlyThree;

    public LocalMusicAdapter(Context context) {
        this.context = context;
        inflator = LayoutInflater.from(context);

    }

    public int getSelectId() {
        return selectId;
    }

    public void setData(List<MSMediaInfo> list) {
        // Copies entries into the adapter's own list, so later changes to the caller's list are
        // not seen. A null argument makes addAll throw after the old contents have already been
        // cleared.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the rows, so the new highlight appears only after the next bind.
     */
    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocalViewHolder(inflator.inflate(R.layout.item_local_music, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LocalViewHolder) {
            LocalViewHolder localViewHolder = (LocalViewHolder) holder;
            final MSMediaInfo mediaInfo = list.get(position);

            if (mediaInfo == null) {
                return;
            }
            if (mediaInfo.getFileType() == -1) {
                //表明是标题，让其显示标题，隐藏内容
                localViewHolder.title.setText(mediaInfo.getFileName());
                localViewHolder.rl_content.setVisibility(View.GONE);
                localViewHolder.content.setVisibility(View.GONE);
                localViewHolder.title.setVisibility(View.VISIBLE);
            } else {
                localViewHolder.content.setText(mediaInfo.getFileName());
                localViewHolder.content.setVisibility(View.VISIBLE);
                localViewHolder.rl_content.setVisibility(View.VISIBLE);
                localViewHolder.title.setVisibility(View.GONE);
            }
            // The else branch is needed so that recycled views drop a previous highlight color.
            if (selectId != 0 && selectId == position) {
                localViewHolder.content.setTextColor(Color.parseColor("#ff4b8af3"));
            } else {
                localViewHolder.content.setTextColor(Color.parseColor("#ffffffff"));
            }
            localViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaInfo.getFileType() == -1) {
                        return;
                    }
                    // Tapping the highlighted track clears the highlight back to 0. Tapping any
                    // other track makes it the highlight and replaces the old one.
                    if (selectId == position) {
                        selectId = 0;
                    } else {
                        selectId = position;
                    }
                    notifyDataSetChanged();
                    // The listener runs after selectId is updated, so getSelectId already returns
                    // the new state inside the callback.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With isOnlyThree set, the count is capped at four. For example, 10 entries give 4 rows
        // and 2 entries give 2.
        return list == null ? 0 : isOnlyThree ? Math.min(4, list.size()) : list.size();
    }

    private class LocalViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        RelativeLayout rl_content;

        public LocalViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content);
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Changes the row count without refreshing. The new count takes effect only after setData or
     * another notify call.
     */
    public void setOnlyThree(boolean onlyThree) {
        isOnlyThree = onlyThree;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
