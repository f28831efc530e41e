/*
 * ListView adapter that hands item storage, row inflation and holder creation to an
 * MSAdapterDelegate and passes itself as the delegate's change listener. Each data method calls
 * the delegate and then calls notifyDataSetChanged itself, so most changes notify twice. getView
 * follows the convertView-and-tag pattern, and subclasses fill rows by overriding bindData.
 */
package com.veltatix.baselibrary.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * @param <T>
 * @Description: 封装Baseadapter适配Listview
 */
public abstract class MSBaseAdapter<T> extends BaseAdapter implements INotifyChanged {

    private MSAdapterDelegate<T> delegate;

    public MSBaseAdapter(Context mContext) {
        // Passing this lets the delegate call back into BaseAdapter's notifyDataSetChanged.
        delegate = new MSAdapterDelegate<T>(mContext, this);
    }

    /**
     * 返回获取的Items集合，非引用
     *
     * @return
     */
    public List<T> getItems() {
        return delegate.getItems();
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
     * @param <W>         W
     */
    public <W> void setHolderClass(Class<W> holderClass) {
        delegate.setHolderClass(holderClass);
    }

    /**
     * 添加新Items数据，会清空原有的
     *
     * @param list 新添加的items集合
     */
    public void setDatas(List<T> list) {
        delegate.setDatas(list);
        // The delegate has already notified when the list was non-null; this call repeats it and
        // also runs for a null list.
        notifyDataSetChanged();
    }

    /**
     * 添加新的数据到现有尾部
     *
     * @param list 新添加的items集合
     */
    public void addDatas(List<T> list) {
        delegate.addDatas(list);
        notifyDataSetChanged();
    }

    /**
     * 添加新的数据到现有头部
     *
     * @param list
     */
    public void addDatasFirst(List<T> list) {
        // The only notification for prepends, since the delegate's addDatasFirst does not notify.
        delegate.addDatasFirst(list);
        notifyDataSetChanged();
    }

    /**
     * 添加新的Item到集合尾部
     *
     * @param t
     */
    public void addData(T t) {
        delegate.addData(t);
        notifyDataSetChanged();
    }

    /**
     * 将某个Item从集合中移除
     *
     * @param t
     */
    public void removeData(T t) {
        delegate.removeData(t);
        notifyDataSetChanged();
    }

    /**
     * 将指定位置的Item移除
     *
     * @param position
     */
    public void removeData(int position) {
        delegate.removeData(position);
        notifyDataSetChanged();
    }

    /**
     * 将集合中的某段移除
     *
     * @param data
     */
    public void removeDatas(List<T> data) {
        delegate.removeDatas(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    public Context getContext() {
        return delegate.context;
    }

    @Override
    public T getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay tied to an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        // A fresh row gets a reflection-built holder stored as its tag; a recycled row reuses that
        // tag, so the field lookup happens once per inflated view.
        if (convertView == null) {
            convertView = delegate.initView();
            holder = delegate.getHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        bindData(holder, position);
        return convertView;
    }

    /**
     * Empty by default; override to fill the holder's views for the item at position.
     */
    public void bindData(Object holder, int position) {

    }
}
