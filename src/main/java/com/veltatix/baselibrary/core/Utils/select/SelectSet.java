/*
 * Holds a set of selected items and notifies one optional callback after each mutating call. Reads
 * never trigger the callback, and getDatas hands out a copy, so callers cannot change the
 * selection behind the callback's back.
 */
package com.veltatix.baselibrary.core.Utils.select;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @param <T>
 * @Description: 列表选中集合
 */
public class SelectSet<T> {

    /**
     * A HashSet, so duplicates collapse and T needs consistent equals and hashCode.
     */
    private Set<T> selectItems = new HashSet<>();

    private ISelectChangeCallBack callBack;

    public void setCallBack(ISelectChangeCallBack callBack) {
        this.callBack = callBack;
    }

    public void addAll(List<T> t) {
        selectItems.addAll(t);

        if (callBack != null) {
            callBack.change();
        }
    }

    public void removeAll(List<T> t) {
        selectItems.removeAll(t);

        if (callBack != null) {
            callBack.change();
        }
    }

    public void clear() {
        selectItems.clear();
        if (callBack != null) {
            callBack.change();
        }
    }

    public void remove(T t) {
        selectItems.remove(t);
        if (callBack != null) {
            callBack.change();
        }
    }

    public void add(T t) {
        selectItems.add(t);
        if (callBack != null) {
            callBack.change();
        }
    }

    /**
     * The callback fires after every mutating call, even when add, remove or removeAll leaves the
     * set unchanged.
     */
    public void toggle(T t) {
        if (selectItems.contains(t)) {
            selectItems.remove(t);
        } else {
            selectItems.add(t);
        }
        if (callBack != null) {
            callBack.change();
        }
    }

    public boolean contains(T t) {
        return selectItems.contains(t);
    }


    public int size() {
        return selectItems.size();
    }

    /**
     * Returns a fresh set, so edits to it leave the selection untouched.
     */
    public Set<T> getDatas() {
        Set<T> set = new HashSet<>();
        set.addAll(selectItems);
        return set;
    }


}
