/*
 * Keeps a set of selected items with no duplicates and no fixed order, and notifies one optional
 * listener after each change. Every mutating method first changes the set and then calls the
 * listener, so the listener sees the new state through contains, size or getDatas. The listener is
 * called even when nothing actually changed, for example when an item that is already present is
 * added again.
 */
package com.veltatix.util.select;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectSet<T> {
    //选中的
    private Set<T> selectItems = new HashSet<>();
    /**
     * Only one listener is held; setting a new one replaces the old one, and null turns
     * notification off.
     */
    private ISelectChangeCallBack callBack;

    public void setCallBack(ISelectChangeCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Bulk changes call the listener once, not once per item.
     */
    public void addAll(List<T> ts){
        selectItems.addAll(ts);
        if (callBack != null) {
            callBack.change();
        }
    }
    public void removeAll(List<T> ts){
        selectItems.removeAll(ts);
        if (callBack != null) {
            callBack.change();
        }
    }
    public void clear(){
        selectItems.clear();
        if (callBack != null) {
            callBack.change();
        }
    }
    public void remove(T selectPosition){
        selectItems.remove(selectPosition);
        if (callBack != null) {
            callBack.change();
        }
    }
    public void add(T selectPosition){
        selectItems.add(selectPosition);
        if (callBack != null) {
            callBack.change();
        }
    }
    /**
     * Flips one item between selected and unselected, then notifies once.
     */
    public void toggle(T selectPosition){
        if(selectItems.contains(selectPosition)){
            selectItems.remove(selectPosition);
        }else{
            selectItems.add(selectPosition);
        }
        if (callBack != null) {
            callBack.change();
        }
    }
    public boolean contains(T selectPosition){
        return selectItems.contains(selectPosition);
    }
    public int size(){
        return selectItems.size();
    }
    //获取选中的列表
    public Set<T> getDatas() {
        // Returns a copy, so a caller that edits the returned set does not change the selection or
        // trigger the listener.
        Set<T> dataSets = new HashSet<>();
        dataSets.addAll(selectItems);
        return dataSets;
    }

}
