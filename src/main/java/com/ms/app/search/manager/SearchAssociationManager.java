/*
 * Supplies association word lists for typed search keys, caching each key's result and reporting
 * it through one ISearchKeyCallback. getSearchAssociationByKey answers from the cache when it can.
 * Otherwise it queues the key, and getSearchKeyByNet starts requests while few are in flight. Each
 * finished request, whether it succeeds or fails, starts the next queued key. The cache, queue and
 * in-flight list are plain collections shared, without synchronization, by the caller and the
 * request callbacks.
 */
package com.ms.app.search.manager;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.search.model.SearchRecommendReq;
import com.veltatix.search.model.SearchRecommendResp;
import com.veltatix.user.UserInfo;
import com.ms.app.search.interfaces.ISearchKeyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 联想管理器
 */
public class SearchAssociationManager {
    /**
     * Maps a key to its word list. nullList marks a key known to have no words. Keys whose request
     * failed or returned an error are never stored, so they are requested again later.
     */
    private HashMap<String, List<String>> searchCache = new HashMap<>();
    private ISearchKeyCallback callback;
    /**
     * Keys waiting for a request, newest first, so the latest typed key is fetched before older
     * ones.
     */
    private LinkedList<String> delayQueue = new LinkedList<>();
    /**
     * Keys whose request is in flight; both result callbacks remove their key.
     */
    private List<String> isLoaddingSearchKey = new ArrayList<>();
    private List<String> nullList = new ArrayList<>(0);
    /**
     * The limit is checked with <=, so a fourth request can start while three are running.
     */
    private int syncNum = 3;

    public ISearchKeyCallback getCallback() {
        return callback;
    }

    public void setCallback(ISearchKeyCallback callback) {
        this.callback = callback;
        // Dropping the callback clears the pending keys so no new requests start for them;
        // requests already in flight still complete and fill the cache.
        if (callback == null) {
            delayQueue.clear();
        }
    }

    public void getSearchAssociationByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<String> list = searchCache.get(key);
        if (list == null) {
            //上一级为空的话，下一级也为空
            String upKey = key.substring(0, key.length() - 1);
            List<String> upList = searchCache.get(upKey);
            // List.equals matches any empty list, but the only empty list ever cached is nullList.
            if (upList != null && upList.equals(nullList)) {
                searchCache.put(key, nullList);
                if (callback != null) {
                    callback.getSearchKey(key, nullList);
                }
                return;
            }
            //去加载
            if (isLoaddingSearchKey.contains(key)) {
                //正在加载
                return;
            }
            // A key already queued is moved to the front rather than added twice; a key already in
            // flight has returned just above.
            int indexOf = delayQueue.indexOf(key);
            if (indexOf == -1) {
                //添加到队列的头部
                delayQueue.addFirst(key);
            } else if (indexOf != 0) {
                //添加到队列的头部
                delayQueue.remove(indexOf);
                delayQueue.addFirst(key);
            }
            getSearchKeyByNet();
        } else {
            if (callback != null) {
                callback.getSearchKey(key, list);
            }
        }
    }

    /**
     * Takes the front queued key, marks it in flight and requests it, unless the in-flight limit
     * is reached. In that case the key waits until a finishing request calls this again.
     */
    private void getSearchKeyByNet() {
        if (isLoaddingSearchKey.size() <= syncNum) {
            if (!delayQueue.isEmpty()) {
                String key = delayQueue.remove();
                isLoaddingSearchKey.add(key);
                getUserData(key);
            }
        }
    }

    /**
     * 网络请求
     */
    public void getUserData(String keyword) {
        final SearchRecommendReq req = new SearchRecommendReq();
        req.keyword = keyword;
        // Asks for a count of five words; the user id comes from the current UserInfo.
        req.count = 5;
        req.user_id = UserInfo.getUser().getUserId();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/search/recommend", req
                , SearchRecommendResp.class, new IUICallBack<SearchRecommendResp>() {
            @Override
            public void onSuccessUIThread(SearchRecommendResp obj, int dataSign) {
                // Reads the keyword from the request object, so the result is filed under the key
                // that was sent.
                String keyword = req.keyword;
                isLoaddingSearchKey.remove(keyword);
                // A non-zero errNo caches nothing and reports nothing, but still frees the slot
                // and moves the queue on.
                if (obj.errNo == 0) {
                    List<String> data = new ArrayList<>();
                    if (obj.data != null) {
                        for (SearchRecommendResp recommend : (List<SearchRecommendResp>) (List) obj.data) {
                            data.add(recommend.getKeyword());
                        }
                    }
                    // An empty or missing data list is cached as nullList, which also lets longer
                    // keys with this prefix skip the network.
                    if (data.size() > 0) {
                        //有联想词
                        searchCache.put(keyword, data);
                    } else {
                        searchCache.put(keyword, nullList);
                    }
                    if (callback != null) {
                        callback.getSearchKey(keyword, searchCache.get(keyword));
                    }
                }
                // Each completion starts at most one queued key, keeping the in-flight count near
                // the limit.
                getSearchKeyByNet();
            }

            @Override
            public void onFailUIThread(String obj, int errNo, int dataSign) {
                String keyword = req.keyword;
                // A failure is not cached and the callback is not told, so asking for the key
                // again retries it.
                isLoaddingSearchKey.remove(keyword);
                getSearchKeyByNet();
            }
        }, 2);
    }
}
