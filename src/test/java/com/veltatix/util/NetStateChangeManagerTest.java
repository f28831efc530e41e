/*
 * Checks how NetStateChangeManager passes connectivity broadcasts to registered observers. A test
 * observer appends each callback to the shared heard list. switchTo sets the shadow
 * ConnectivityManager's active network, broadcasts CONNECTIVITY_ACTION and drains the main looper,
 * so each change is fully delivered before the next one. The manager is a singleton shared by
 * other tests, so the observer is always unregistered in finally.
 */
package com.veltatix.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Network changes reach the transfer managers once per change, with the kind of network. */
@RunWith(RobolectricTestRunner.class)
public class NetStateChangeManagerTest {
    /**
     * Callbacks are recorded in arrival order, and the assertion compares the list's toString.
     */
    private final List<String> heard = new ArrayList<>();

    private void switchTo(NetworkInfo info) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so without idling here heard would still be
        // empty at the assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void observersHearEachChangeOfNetworkOnce() {
        NetStateChangeManager.NetStateChangeObserver observer = new NetStateChangeManager.NetStateChangeObserver() {
            @Override
            public void onNetConnected(int type) {
                heard.add("connected " + type);
            }

            @Override
            public void onNetDisconnected() {
                heard.add("disconnected");
            }
        };
        NetStateChangeManager.getInstance().registerObserver(observer);
        try {
            NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                    TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                    0, true, NetworkInfo.State.CONNECTED);
            // whatever an earlier test left, start offline
            switchTo(null);
            // Drops anything the reset to offline reported, so only the four changes below are
            // counted.
            heard.clear();
            switchTo(lte);
            // The same LTE network is sent twice to check that an unchanged network is not
            // reported again.
            switchTo(lte);
            switchTo(wifi);
            switchTo(null);
            // Four switches give three entries: LTE, then Wi-Fi (TYPE_WIFI is 1), then offline,
            // with the repeated LTE dropped.
            assertEquals("[connected 4, connected 1, disconnected]", heard.toString());
            // With no active network, the device utility's type string reads NONE.
            assertEquals("NONE", NvDeviceInfoUtils.getActiveNetworkType());
        } finally {
            NetStateChangeManager.getInstance().unRegisterObserver(observer);
        }
    }
}
