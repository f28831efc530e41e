/*
 * RecyclerView adapter that keeps its items in an MSAdapterDelegate and uses the delegate's
 * reflection to build each holder from the set layout id and holder class. Bind logic belongs in a
 * subclass override of onBindViewHolder, which is empty here.
 */
package com.veltatix.baselibrary.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @param <T>  Items对象类型
 * @param <VH> VH 对象类型
 */
public abstract class MSRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements INotifyChanged {

    /**
     * Raw type, which is why getItem needs a cast back to T.
     */
    private MSAdapterDelegate delegate;

    public MSRecyclerAdapter(Context mContext) {
        this.delegate = new MSAdapterDelegate<T>(mContext, this);
    }

    /**
     * 设置item的布局
     *
     * @param resId 布局资源ID
     */
    public void setLayoutId(int resId) {
        delegate.setLayoutId(resId);
    }

    /**
     * 设置items的ViewHolder类对象
     *
     * @param holderClass holder
     */
    public void setHolderClass(Class holderClass) {
        delegate.setHolderClass(holderClass);
    }

    /**
     * 添加新Items数据，会清空原有的
     *
     * @param list 新添加的items集合
     */
    public void setData(List<T> list) {
        // Notification comes only from the delegate, and it happens only when the list is
        // non-null.
        delegate.setDatas(list);

    }


    @Override
    public int getItemCount() {
        return delegate.getCount();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = delegate.initView();
        // The holder class must extend RecyclerView.ViewHolder and take a View, otherwise
        // initHolder returns null or the cast fails.
        return (VH) delegate.getHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    public T getItem(int position) {
        return (T) delegate.getItem(position);
    }

    public Context getContext() {
        return delegate.context;
    }

    /**
     * @return 获取ITEM集合
     */
    public List<T> getDatas() {
        // Returns a copy, so changing it does not change the adapter.
        return delegate.getItems();
    }
}
