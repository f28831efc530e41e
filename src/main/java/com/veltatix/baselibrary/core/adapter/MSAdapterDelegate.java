/*
 * Shared item store and view-holder factory used by the ListView and RecyclerView adapters. It
 * keeps the item list, reports changes back through the owning adapter's INotifyChanged, inflates
 * rows from the set layout id, and builds holders by reflection. On the first getHolder call, each
 * instance field of the holder class is matched by name to a constant in an id resource class, and
 * the view with that id is assigned to the field. setLayoutId and setHolderClass must be called
 * before the first view or holder is requested.
 */
package com.veltatix.baselibrary.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @param <T>
 * @Description: 所有适配器通用代理
 */
public class MSAdapterDelegate<T> {

    public Context context;

    /**
     * Inflated by initView with a null parent, so the root's layout parameters from XML are not
     * applied.
     */
    private int layoutId = 0;
    private Class holderClass;
    private INotifyChanged adapter;
    private boolean reflectFlag = false;
    /**
     * Maps each holder field to its view id; filled once by reflectBinder and reused for every
     * holder.
     */
    private Map<Field, Integer> fieldMap = new HashMap<Field, Integer>();

    private ArrayList<T> items = new ArrayList<T>();

    public MSAdapterDelegate(Context mContext, INotifyChanged adapter) {
        this.context = mContext;
        this.adapter = adapter;
    }

    public List<T> getItems() {
        ArrayList<T> list = new ArrayList<T>();
        list.addAll(items);
        return list;
    }

    public void setLayoutId(int resId) {
        layoutId = resId;
    }

    public void setHolderClass(Class holderClass) {
        this.holderClass = holderClass;
    }

    public void setDatas(List<T> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void addDatas(List<T> list) {
        if (list != null) {
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the other mutators this one does not notify; MSBaseAdapter does it itself.
     */
    public void addDatasFirst(List<T> list) {
        if (list != null) {
            items.addAll(0, list);
        }
    }

    public void addData(T item) {
        if (item != null) {
            items.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeData(T item) {
        if (item != null) {
            items.remove(item);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeData(int position) {
        // Only positions below the current count are removed.
        if (getCount() > position) {
            items.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeDatas(List<T> data) {
        if (data != null) {
            items.removeAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public View initView() {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }


    private Object initHolder(View convertView) {
        Object obj = null;
        try {
            // ViewHolder subclasses need a constructor that takes a View; any other holder class
            // needs a no-argument constructor. If construction fails, the error is printed and
            // null is returned.
            if (RecyclerView.ViewHolder.class.isAssignableFrom(holderClass)) {
                Constructor constructor = holderClass.getDeclaredConstructor(View.class);
                obj = constructor.newInstance(convertView);
            } else {
                obj = holderClass.newInstance();
            }
            for (Field f : fieldMap.keySet()) {
                f.setAccessible(true);
                f.set(obj, convertView.findViewById(fieldMap.get(f)));
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return obj;
    }

    private void reflectBinder() {
        // Runs once per delegate: reflectFlag is set even if the lookup throws, so a missing id
        // name stops mapping at that field and is never retried.
        if (!reflectFlag && holderClass != null) {
            try {
                Field[] fields = holderClass.getDeclaredFields();
                Class id = Class.forName("com.soltevio.video360.R$id");
                for (Field field : fields) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        // A field named, for example, tvTitle must have a matching tvTitle id, or
                        // NoSuchFieldException ends the loop.
                        fieldMap.put(field, id.getField(field.getName()).getInt(id));
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        reflectFlag = true;
    }


    public Object getHolder(View view) {
        reflectBinder();
        return initHolder(view);
    }

}
