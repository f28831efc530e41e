/*
 * Holds view-holder lists for deferred loading. size() reports cacheKeyHolder's length, and
 * loadData() empties it; HotAdapterN's handler calls loadData only when size() is positive.
 */
package ms.com.main.library.mine.main.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表滑动时的缓存，延迟加载data
 */
public class HotLazyLoadCache {

    // 最大缓存个数
    private int maxNum = 2;

    private List<HotAdapter2.ADViewHolder> cacheKeyHolder = new ArrayList<>();
    private List<HotAdapterN.ADViewHolder> cacheKeyHolder2 = new ArrayList<>();

    /**
     * 获取大小
     */
    public int size(){
        return cacheKeyHolder.size();
    }

    /**
     * 加载data
     */
    public void loadData(){


        cacheKeyHolder.clear();
    }





}
