// Stand-in for com.mob.commons.logcollector.DefaultLogsCollector, part of the Mob commons library.
// It keeps the registered SDK versions; no log is sent anywhere.
package com.mob.commons.logcollector;

import java.util.HashMap;
import java.util.Map;

public class DefaultLogsCollector {

    private static final DefaultLogsCollector INSTANCE = new DefaultLogsCollector();
    private final Map<String, Integer> sdks = new HashMap<String, Integer>();

    public static DefaultLogsCollector get() {
        return INSTANCE;
    }

    public synchronized void addSDK(String tag, int versionCode) {
        sdks.put(tag, versionCode);
    }
}
