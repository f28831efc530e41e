/*
 * Backs a RecyclerView with one list of items, where registered delegates claim items and supply
 * their layout and binding. getItemViewType asks the delegates which one owns an item and returns
 * that delegate's key as the view type. onCreateViewHolder inflates that delegate's layout and
 * wires the click callbacks, and onBindViewHolder looks the delegate up again by the holder's view
 * type. Changing data through addList, refreshList or clear does not notify the view.
 */
package com.veltatix.home.recycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.home.recycleview.base.ItemViewDelegate;
import com.veltatix.home.recycleview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种条目布局的列表适配器。每种布局由一个 ItemViewDelegate 描述；从最后加入的 delegate 往前找，
 * 第一个 isForViewType 返回 true 的决定条目的布局和绑定，所以后加入的布局会替换先前的同类布局。
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas = new ArrayList<T>();
    /**
     * Keyed by view type. SparseArray keeps its keys sorted, so index order is key order, not
     * insertion order.
     */
    private SparseArray<ItemViewDelegate<T>> mDelegates = new SparseArray<ItemViewDelegate<T>>();
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context) {
        mContext = context;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Uses the current count as the key, so delegates added only this way get keys 0, 1, 2 in
        // order.
        mDelegates.put(mDelegates.size(), delegate);
        return this;
    }

    /**
     * 以给定的 viewType 加入一种布局。
     */
    public MultiItemTypeAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        mDelegates.put(viewType, delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        // Walks from the highest key down and the first delegate that accepts the item wins. For
        // example, if delegates with keys 0 and 1 both accept an item, type 1 is used.
        for (int i = mDelegates.size() - 1; i >= 0; i--) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        // Every item must be claimed by some delegate, otherwise layout fails here with this
        // exception.
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = mDelegates.get(viewType);
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, delegate.getItemViewLayoutId());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at click time, so the index reflects later
                    // inserts and removals, not the position when the holder was created.
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    return mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed when no listener is set.
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Uses the view type stored on the holder, so the delegate that binds is the one whose
        // layout was inflated.
        mDelegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        // Returns the live list, so edits made through it change what the adapter shows.
        return mDatas;
    }

    /**
     * 追加一页数据，需另行通知刷新。
     */
    public void addList(List<T> list) {
        if (list != null) {
            mDatas.addAll(list);
        }
    }

    /**
     * 以新数据替换全部数据，需另行通知刷新。
     */
    public void refreshList(List<T> list) {
        mDatas.clear();
        addList(list);
    }

    public void clear() {
        mDatas.clear();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * position 为条目在 RecyclerView 中的位置，外面包了头部时含头部的个数。
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
