/*
 * RecyclerView adapter base that can put one optional header view before a list of data items.
 * When the header is set, the header takes adapter position 0 and every data item sits one
 * position later. getItemViewType, getItemCount and getRealPosition all apply this shift, while
 * subclasses work only with data positions through onCreate, onBind and getMSItemViewType. The
 * header setters differ only in whether they notify the list.
 */
package com.veltatix.baselibrary.core.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHotRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 10;
    public static final int TYPE_NORMAL = 11;//如果有多个viewType类型，可以在具体实现类命名多个常量
    /**
     * Exposed as-is by getList, so outside edits need an explicit notify.
     */
    protected ArrayList<T> mDatas;
    private OnItemClickListener mListener;
    private View mHeaderView;
    /**
     * When true, the header holder is marked not recyclable in onCreateViewHolder.
     */
    private boolean isNoRecyclerHeader;

    public BaseHotRecyclerAdapter() {
        mDatas = new ArrayList<>();
        isNoRecyclerHeader = false;
    }

    public void setRecyclerHeader(boolean isNoRecyclerHeader) {
        this.isNoRecyclerHeader = isNoRecyclerHeader;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }
    public void addDatasNew(List<T> datas) {
        if (datas != null) {
            // Taken before adding, so with a header and three items the insert is reported at
            // position 4, right after the last existing row.
            int position = getItemCount();
            mDatas.addAll(datas);
            notifyItemRangeInserted(position,datas.size());//刷新局部，有插入动画
        }
    }

    public void refreshList(List<T> datas) {
        if (datas != null) {
            mDatas.clear();
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public List<T> getList() {
        return mDatas;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    /**
     * Neither this setter nor setHeaderViewNew notifies, so the caller must refresh the list
     * itself before the row count can match.
     */
    public void setHeaderViewNoUpdate(View headerView) {
        mHeaderView = headerView;
    }

    public void setHeaderViewNew(View headerView) {
        mHeaderView = headerView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void delHeaderView() {
        mHeaderView = null;
        notifyDataSetChanged();
    }

    public void delHeaderViewNoUpdate() {
        mHeaderView = null;
    }

    /**
     * Final so the header rule cannot be bypassed; with a header, adapter position 3 asks
     * getMSItemViewType for data position 2.
     */
    public final int getItemViewType(int position) {
        if (mHeaderView == null) {//没有Hander就不分层type，因为以下实现接口中position是接口数据的真是位置，无须改变
            return getMSItemViewType(position);
        }
        if (position == 0) {
            return TYPE_HEADER;
        }//因为有header后，是类似下面这样的结构，所以要返回真是的position
        /*
         * [Header]
         * [Item1]
         * [Item2]
         * [...]
         */
        return getMSItemViewType(position - 1);//因为hander,所以position要减一
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder always wraps the same view instance, so there is only one header row.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            Holder holder = new Holder(mHeaderView);
            if (isNoRecyclerHeader) {
                holder.setIsRecyclable(false);
            }
            return holder;
        }
        return onCreate(parent, viewType);
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Uses the holder's layout position minus the header offset; the position argument still
        // includes the header and is passed unchanged to onBind.
        final int pos = getRealPosition(holder);
        final T data = mDatas.get(pos);
        onBind(holder, position, data);
        if (mListener != null) {
            // A new listener is attached on every bind, and it keeps the data position and item as
            // they were at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(pos, data);
                }
            });
        }
    }


    // getRealPosition(holder)目的：在有顶部headerview是作用是：老老实实地通过list获取数据，获取position获取数据时再减一，
    // 所以绑定数据的时候就别用onBind的参数position去拿数据了，而不是通过mDatas.get(position-1)的方式来获取数据
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        //只要加一个header后，mDatas.size就加一
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;//被add的是header就加一
    }

    public abstract void onBind(RecyclerView.ViewHolder holder, int position, T data);//绑定数据

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int viewType);//创建Holder


    public interface OnItemClickListener<T> {
        void onItemClick(int pos, T data);
    }

    public int getMSItemViewType(int position) {
        return TYPE_NORMAL;
    }


    /**
     * Does not notify, so the caller must refresh the view afterwards.
     */
    public void clear() {
        mDatas.clear();
    }

    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
