/*
 * Shows a list of MSMediaInfo entries that mixes section title rows with selectable music rows. An
 * entry whose fileType is -1 is drawn as a title with its file name. Every other entry is a music
 * row with a name and a checkbox. Tapping a music row flips the selected flag on that MSMediaInfo,
 * updates the checkbox and reports the new state to ISelectMusicCallback. Title rows have no click
 * handling.
 */
package com.ms.app.fusionmedia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.ms.app.fusionmedia.interfaces.ISelectMusicCallback;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class LocalMusicSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; they only need to differ from each other.
     */
    private int MUSIC_TITLE = 101;
    private int MUSIC_CONTENT = 102;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor copies the caller's list into this one, so later adds or removes on the
     * caller's list do not change the rows. The MSMediaInfo objects themselves are shared, so
     * selection changes show on both sides.
     */
    private List<MSMediaInfo> dataList = new ArrayList<>();
    private ISelectMusicCallback callback;

    public LocalMusicSelectAdapter(Context context, List<MSMediaInfo> list, ISelectMusicCallback callback) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.callback = callback;
        dataList.clear();
        // A null list leaves the adapter with no rows.
        if (list != null) {
            dataList.addAll(list);
        }
    }

    /**
     * Inflates a title layout for MUSIC_TITLE and a music-row layout for every other view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MUSIC_TITLE) {
            View mView = mLayoutInflater.inflate(R.layout.view_item_fusion_selectmusic_title, parent, false);
            return new MyTitleViewHolder(mView);
        }
        View mView = mLayoutInflater.inflate(R.layout.view_item_fusion_selectmusic, parent, false);
        return new MyViewHolder(mView);

    }

    /**
     * Both branches read the entry at the same position; the holder type, chosen through
     * getItemViewType, decides whether the file name is shown as a row label or a section heading.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder holder1 = ((MyViewHolder) holder);
            final MSMediaInfo msMediaInfo = dataList.get(position);
            holder1.setMsMediaInfo(msMediaInfo);

            if (msMediaInfo.isSelect()) {
                holder1.checkbox_iv.setSelected(true);
            } else {
                holder1.checkbox_iv.setSelected(false);
            }

            holder1.music_name_tv.setText(msMediaInfo.getFileName());

            // Lets the shared click listener, attached once when the holder is created, find the
            // holder and its current MSMediaInfo.
            holder1.itemView.setTag(R.id.checkbox_iv, holder1);
        } else {
            MyTitleViewHolder holder1 = (MyTitleViewHolder) holder;
            final MSMediaInfo msMediaInfo = dataList.get(position);
            holder1.music_title_tv.setText(msMediaInfo.getFileName());
        }

    }

    /**
     * Any fileType other than -1 gives a music row, so title entries must use exactly -1.
     */
    @Override
    public int getItemViewType(int position) {
        MSMediaInfo userMusicInfoDTO = dataList.get(position);
        // a file type of -1 marks a section title row
        if (userMusicInfoDTO.getFileType() == -1) {
            return MUSIC_TITLE;
        }
        return MUSIC_CONTENT;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Set up as the adapter is built, before any holder constructor attaches it.
     */
    private ItemClckeListener itemClckeListener = new ItemClckeListener();

    /**
     * Flips the selected flag on the data object and keeps the checkbox in step. The callback
     * receives the new state, for example false when an item that was selected is tapped again.
     */
    class ItemClckeListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            MyViewHolder holder = (MyViewHolder) view.getTag(R.id.checkbox_iv);
            final MSMediaInfo msMediaInfo = holder.getMsMediaInfo();
            boolean isSelect = !msMediaInfo.isSelect();
            msMediaInfo.setSelect(isSelect);
            if (isSelect) {
                holder.checkbox_iv.setSelected(true);
            } else {
                holder.checkbox_iv.setSelected(false);
            }

            if (callback != null) {
                callback.setSelectMusic(msMediaInfo, isSelect);
            }
        }
    }

    /**
     * Keeps the entry bound last, so the shared listener acts on the row's current data after
     * recycling.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView music_name_tv;
        ImageView checkbox_iv;
        MSMediaInfo msMediaInfo;

        public MSMediaInfo getMsMediaInfo() {
            return msMediaInfo;
        }

        public void setMsMediaInfo(MSMediaInfo msMediaInfo) {
            this.msMediaInfo = msMediaInfo;
        }

        public MyViewHolder(View v) {
            super(v);
            itemView = v;
            checkbox_iv = (ImageView) v.findViewById(R.id.checkbox_iv);
            music_name_tv = (TextView) v.findViewById(R.id.music_name_tv);
            // The listener is attached only once per holder because it reads the data through the
            // tag at click time instead of capturing it.
            itemView.setOnClickListener(itemClckeListener);
        }
    }

    /**
     * Title rows keep only the heading text and get no click listener.
     */
    class MyTitleViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView music_title_tv;

        public MyTitleViewHolder(View v) {
            super(v);
            itemView = v;
            music_title_tv = (TextView) v.findViewById(R.id.music_title_tv);
        }
    }
}
