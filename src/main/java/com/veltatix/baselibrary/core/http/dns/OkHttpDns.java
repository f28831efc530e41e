/*
 * Supplies OkHttp with addresses from the Alibaba Cloud HTTPDNS service, and uses the platform's
 * system resolver whenever that service returns no IP for a host. One lazily created instance is
 * shared through getInstance.
 */
package com.veltatix.baselibrary.core.http.dns;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {
    HttpDnsService httpdns;

    private OkHttpDns(Context context) {

        /**
         * 接入阿里云dns
         */
        httpdns = HttpDns.getService(context,"YOUR_HTTPDNS_ACCOUNT_ID");
    }

    private static final Dns SYSTEM;

    private static OkHttpDns instance = null;

    public static OkHttpDns getInstance(Context context) {
        // Only the first call's context builds the instance; contexts passed on later calls are
        // ignored.
        if (instance == null)
            instance = new OkHttpDns(context);
        return instance;
    }

    static {
        SYSTEM = Dns.SYSTEM;
    }
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String ip;
        ip = httpdns.getIpByHostAsync(hostname);

        if (ip != null) {
            // A literal IP is parsed without another lookup, so this list holds one address.
            List<InetAddress> inetAddresses =  Arrays.asList(InetAddress.getAllByName(ip));
            Log.e("OkHttpDns", "inetAddresses:" + inetAddresses);
            return inetAddresses;
        }
        else {
            return SYSTEM.lookup(hostname);
        }
    }
}
