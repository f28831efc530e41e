/*
 * Discovery load callback: success delivers the item list; failure carries no detail.
 */
package com.veltatix.discovery;

import java.util.List;

public interface IDiscoveryCallBack {

    public void onSuccessUIThread(List<DiscoveryItem> list);

    public void onFail();
}
