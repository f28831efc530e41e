/*
 * Gathers small helpers for the ad code: singletons for itself, a MobCommunicator and a Hashon,
 * each built on first use; wrappers that post UICallback work through UIHandler; a location
 * lookup; a decryption step; URL normalisation; and an adapter from HttpURLConnection to
 * HttpConnection. Apart from those cached singletons the helpers share no state. Every post method
 * passes the Message it is given back to callback.onDone.
 */
package com.mob.adsdk.bridge;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.mob.MobCommunicator;
import com.mob.MobSDK;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.UICallback;
import com.mob.tools.network.HttpConnection;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.UIHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public final class AdBridgeHelper {
    private Hashon hashon;
    private static AdBridgeHelper instance;
    private static MobCommunicator communicator;

    public static AdBridgeHelper getInstance() {
        if (instance == null) {
            instance = new AdBridgeHelper();
        }
        return instance;
    }

    /**
     * Only the first call's appKey and appSecret take effect; later calls return the cached
     * communicator and ignore their arguments.
     */
    public static MobCommunicator getCommunicator(String appKey, String appSecret) {
        if (communicator == null) {
            communicator = new MobCommunicator(1024, appKey, appSecret);
        }
        return communicator;
    }

    public final Hashon getHashon() {
        if (hashon == null) {
            hashon = new Hashon();
        }
        return hashon;
    }

    /**
     * Sends an empty message with what 0, and the callback passes that Message to callback.onDone.
     * Returning false reports that this callback did not consume it.
     */
    public final void postCallback(final UICallback callback) {
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                callback.onDone(message);
                return false;
            }
        });
    }

    public final void postMessageCallback(Message message, final UICallback callback) {
        UIHandler.sendMessage(message, new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message handled) {
                callback.onDone(handled);
                return false;
            }
        });
    }

    /**
     * Unlike postMessageCallback, delivery always waits a fixed 1200 ms.
     */
    public final void postMessageDelayedCallback(Message message, final UICallback callback) {
        UIHandler.sendMessageDelayed(message, 1200L, new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message handled) {
                callback.onDone(handled);
                return false;
            }
        });
    }

    /**
     * The delay here is chosen by the caller, while postMessageDelayedCallback always uses 1200
     * ms.
     */
    public final void postDelayedCallback(final UICallback callback, long delayMillis) {
        UIHandler.sendEmptyMessageDelayed(0, delayMillis, new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                callback.onDone(message);
                return false;
            }
        });
    }

    public static Location getLocation2() {
        DeviceHelper deviceHelper = DeviceHelper.getInstance(MobSDK.getContext());
        return deviceHelper.getLocation(5, 5, true);
    }

    // The key is the MD5 of the device manufacturer.
    public static String decryptWithDeviceKey(String encoded) {
        // The key depends only on the manufacturer string, so every device reporting the same
        // manufacturer derives the same key.
        String key = Data.MD5(DeviceHelper.getInstance(MobSDK.getContext()).getManufacturer());

        try {
            // The input is Base64 text, and the decoded bytes are AES-128 decrypted and trimmed of
            // leading and trailing whitespace and control characters. Bad Base64, a wrong key or
            // any other failure is logged and becomes an empty string, so callers cannot tell a
            // failure from an empty result.
            return Data.AES128Decode(key, Base64.decode(encoded, 2)).trim();
        } catch (Throwable e) {
            MobAdLogger.eNoPrint(e);
            return "";
        }
    }

    public static String normalizeRequestUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            String base = url.substring(0, url.indexOf("?"));
            String query = url.substring(url.indexOf("?") + 1);
            return MobSDK.checkRequestUrl(base) + "?" + query;
        } else {
            return MobSDK.checkRequestUrl(url);
        }
    }

    /**
     * Each overridden method delegates to the wrapped connection only when it is called, so
     * creating the adapter reads nothing.
     */
    public static HttpConnection toHttpConnection(final HttpURLConnection conn) {
        return new HttpConnection() {
            @Override
            public final int getResponseCode() throws IOException {
                return conn.getResponseCode();
            }

            @Override
            public final InputStream getInputStream() throws IOException {
                return conn.getInputStream();
            }

            @Override
            public final InputStream getErrorStream() throws IOException {
                return conn.getErrorStream();
            }

            @Override
            public final Map<String, List<String>> getHeaderFields() throws IOException {
                return conn.getHeaderFields();
            }
        };
    }
}
