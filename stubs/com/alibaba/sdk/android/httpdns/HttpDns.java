// Stand-in for the Alibaba Cloud HTTPDNS entry point (com.alibaba.sdk.android.httpdns.HttpDns).
// The service it hands out resolves nothing ahead, so callers fall back to the system's DNS.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    private static HttpDnsService service;

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (service == null) {
            service = new HttpDnsService() {
                @Override
                public String getIpByHostAsync(String host) {
                    return null;
                }
            };
        }
        return service;
    }
}
