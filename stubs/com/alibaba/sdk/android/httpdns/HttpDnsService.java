// Stand-in for the Alibaba Cloud HTTPDNS service interface (com.alibaba.sdk.android.httpdns).
package com.alibaba.sdk.android.httpdns;

public interface HttpDnsService {

    /** Returns an address already resolved for the host, or null when none is known. */
    String getIpByHostAsync(String host);
}
