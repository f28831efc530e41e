/*
 * Callback the list model uses to report a loaded page, or an empty or failed one.
 */
package com.veltatix.user.collect;

import com.veltatix.user.collect.dto.CollectItem;

import java.util.List;

interface ICollectContoller {
     void getCollectVideoSuccess(List<CollectItem> collectItemList,int type);

     void getCollectideoFail(String msg, int code, int type);
}
