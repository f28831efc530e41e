/*
 * A process-wide store of objects by string key, reached through the one instance made at class
 * load. One screen puts an object under a key, the next screen reads it with getObject, and
 * clearObject drops it.
 */
package com.veltatix.baselibrary.core.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds objects too large for an Intent's extras while one screen hands them to the next.
 */
public class GlobalBundler {
    private static final GlobalBundler instance = new GlobalBundler();
    /**
     * All three methods lock the instance, so puts, reads and removals from different threads take
     * turns on this HashMap.
     */
    private final Map<String, Object> objects = new HashMap<>();

    public static GlobalBundler getInstance() {
        return instance;
    }

    public synchronized void putObject(String key, Object value) {
        objects.put(key, value);
    }

    public synchronized Object getObject(String key) {
        return objects.get(key);
    }

    public synchronized void clearObject(String key) {
        objects.remove(key);
    }
}
