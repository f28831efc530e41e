/*
 * Maps RecyclerView positions onto a data list, with an optional header before it and an optional
 * footer after it. getItemCount adds one for each, getItemViewType marks the ends as TYPE_HEADER
 * and TYPE_FOOTER, and getRealPosition and the insert notices subtract the header. Only data
 * positions reach the subclass's onCreate, onBind and getMSItemViewType, and a row click passes
 * the data index together with its item.
 */
package com.veltatix.baselibrary.core.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with an optional header at position 0 and an optional footer after the last
 * item (a "loading more" row, for example). Subclasses create and bind the data rows only.
 */
public abstract class BaseRecyclerHeaderAndFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 10;
    public static final int TYPE_NORMAL = 11;
    public static final int TYPE_FOOTER = 12;
    /**
     * Changes made through getList or clear reach this list without any notify.
     */
    protected ArrayList<T> mDatas = new ArrayList<>();
    private OnItemClickListener<T> mListener;
    private View mHeaderView;
    private View mFooterView;
    /** When true, the header's holder is never recycled into another row. */
    private boolean isNoRecyclerHeader;

    /**
     * Must be called before the header's holder is created, because the flag is read only in
     * onCreateViewHolder.
     */
    public void setRecyclerHeader(boolean isNoRecyclerHeader) {
        this.isNoRecyclerHeader = isNoRecyclerHeader;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mListener = listener;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // The whole list is redrawn, since adding or removing a header shifts every position by
        // one.
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    public void addDatasNew(List<T> datas) {
        if (datas != null) {
            // New rows go after the header and the old rows but before any footer: with a header
            // and 3 rows, 2 new rows are announced at positions 4 and 5.
            int position = headerCount() + mDatas.size();
            mDatas.addAll(datas);
            notifyItemRangeInserted(position, datas.size());
        }
    }

    public void refreshList(List<T> datas) {
        if (datas != null) {
            // A null list is ignored and keeps the old rows; an empty list clears them.
            mDatas.clear();
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public List<T> getList() {
        return mDatas;
    }

    /** The number of data rows, header and footer left out. */
    public int getItemCountNoHeaderView() {
        return mDatas.size();
    }

    /** Does not notify the RecyclerView. */
    public void clear() {
        // The caller must call notifyDataSetChanged afterwards, or the RecyclerView keeps asking
        // for rows that are gone.
        mDatas.clear();
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // With a header, 3 rows and a footer there are 5 positions: 0 is the header, 4 is the
        // footer, and 1 to 3 reach getMSItemViewType as 0 to 2.
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // While a header or footer is set, subclass types must differ from 10 and 12, or
        // onCreateViewHolder hands them the header or footer view.
        return getMSItemViewType(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            Holder holder = new Holder(mHeaderView);
            if (isNoRecyclerHeader) {
                holder.setIsRecyclable(false);
            }
            return holder;
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            // Header and footer reuse the single view they were given, and their holders are never
            // bound.
            return new Holder(mFooterView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and footer rows carry no data, so the subclass is not called for them.
        if (type == TYPE_HEADER || type == TYPE_FOOTER) {
            return;
        }
        // The data index comes from the layout position, while onBind gets the adapter position,
        // header included.
        final int pos = getRealPosition(holder);
        final T data = mDatas.get(pos);
        onBind(holder, position, data);
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reports the index and item captured at this bind.
                    mListener.onItemClick(pos, data);
                }
            });
        }
    }

    /** The holder's index in the data list, the header left out. */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Gives -1 for the header's own holder when a header is set.
        return holder.getLayoutPosition() - headerCount();
    }

    @Override
    public int getItemCount() {
        return headerCount() + mDatas.size() + (mFooterView == null ? 0 : 1);
    }

    public abstract void onBind(RecyclerView.ViewHolder holder, int position, T data);

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int viewType);

    /**
     * Receives the data index, not the adapter position.
     */
    public int getMSItemViewType(int position) {
        return TYPE_NORMAL;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int pos, T data);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
