/*
 * Builds the ViewPager pages, one per Faceunity category, each a five-column RecyclerView run by
 * its own FaceunityInfoAdapter. instantiateItem gives that adapter the callback from
 * setSelectCallback, registers it on the default EventBus and files it in map under the key getKey
 * finds. This means the callback must be set before pages are built. destroyItem finds the page in
 * views by position and unregisters the adapter kept in its tag. setSelect walks map to reset
 * every page's adapter.
 */
package com.faceunity.fulivedemo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.faceunity.fulivedemo.R;
import com.faceunity.fulivedemo.domain.Faceunity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FaceunityPagerAdapter extends PagerAdapter {
    List<Faceunity> faceunity;
    LayoutInflater layoutInflater;
    private Context mContext;
    private ISelectFaceunityPosition controller;
    View[] views;
    /**
     * Category lookup supplied by setFaceunityMap; getKey searches its values to find the integer
     * key for a page's category.
     */
    private Map<Integer, Faceunity> faceunityMap;

    public FaceunityPagerAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
        // Page views indexed by position so destroyItem can find the view to unregister; positions
        // must stay below 1000.
        views = new View[1000];
        if(map == null){
            map=new HashMap<>();
        }
    }

    /**
     * Because getItemPosition returns POSITION_NONE, the notify call makes the ViewPager drop and
     * rebuild its pages, creating fresh adapters.
     */
    public void setFaceunity(List<Faceunity> faceunity) {
        this.faceunity = faceunity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return faceunity == null ? 0 : faceunity.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return faceunity.get(position).getCategory_name();
    }

    @Override
    public int getItemPosition(Object object) {  //方法直接进行了重写，直接return了一个POSITION_NONE，这样就实现了刷新界面的操作。
        return POSITION_NONE;
    }

    public void setSelectCallback(ISelectFaceunityPosition controller) {
        this.controller = controller;
    }
    /**
     * Whatever value is passed, every adapter in map receives -1, which clears the selection on
     * all pages.
     */
    public void setSelect(int integer) {
        Iterator<Map.Entry<Integer, FaceunityInfoAdapter>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, FaceunityInfoAdapter> entry = entries.next();
           entry.getValue().setSelect(-1);
        }
    }
    /**
     * Adapter per page keyed by getKey; pages whose category is missing from faceunityMap all
     * share key -1, so a later one replaces the earlier.
     */
    private Map<Integer, FaceunityInfoAdapter> map;
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.faceunity_pager_layout, null);
        RecyclerView  recyclerView = view.findViewById(R.id.sticky_list);
        View zw_view=view.findViewById(R.id.zw_view);
        Faceunity  faceunity1=faceunity.get(position);
        FaceunityInfoAdapter    faceunityInfoAdapter=new FaceunityInfoAdapter(mContext);
        map.put(getKey(faceunity1),faceunityInfoAdapter);
        faceunityInfoAdapter.setSelectCallback(controller);
        int size = faceunity1.getList() == null ? 0 : faceunity1.getList().size();
        // Shows zw_view when the item count leaves 3 or 4 in a partial last row of the five-column
        // grid: 8 items gives 8 % 5 = 3, so shown; 7 gives 2 and 10 gives 0, so gone; a null list
        // is gone.
        if(faceunity1.getList()!=null&&size%5>2){
            zw_view.setVisibility(View.VISIBLE);
        }else{
            zw_view.setVisibility(View.GONE);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        faceunityInfoAdapter.setData(faceunity1.getList());
        recyclerView.setAdapter(faceunityInfoAdapter);
        StaggeredGridLayoutManager staggerLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggerLayoutManager);
        // The adapter is kept as the view's tag so destroyItem can unregister it from EventBus
        // without consulting map.
        view.setTag(R.id.sticky_list,faceunityInfoAdapter);
        EventBus.getDefault().register(faceunityInfoAdapter);
        views[position] = view;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = views[position];
        if(view!=null){
            Object tag = view.getTag(R.id.sticky_list);
            if(tag!=null){
                EventBus.getDefault().unregister(tag);
            }
        }
        container.removeView(view);
    }

    public void setFaceunityMap(Map<Integer, Faceunity> faceunityMap) {
        this.faceunityMap=faceunityMap;
    }
    /**
     * Returns the key of the first entry whose value equals the given category, or -1 when
     * faceunityMap is null or holds no equal value.
     */
    private int getKey(Faceunity faceunity){
        int  key=-1;
        if(faceunityMap != null){
            Iterator<Map.Entry<Integer, Faceunity>> entries = faceunityMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, Faceunity> entry = entries.next();
                Faceunity value = entry.getValue();
                if(value.equals(faceunity)){
                    key = entry.getKey();
                    return key;
                }
            }

        }

        return  key;
    }
}
