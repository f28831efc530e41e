// Stand-in for com.mob.tools.log.NLog, part of the MobTools library: a tagged logger.
package com.mob.tools.log;

import java.util.HashMap;
import java.util.Map;

public class NLog {

    private static final Map<String, NLog> loggers = new HashMap<String, NLog>();
    private final String tag;

    private NLog(String tag) {
        this.tag = tag;
    }

    public static synchronized NLog getInstance(String tag) {
        NLog log = loggers.get(tag);
        if (log == null) {
            log = new NLog(tag);
            loggers.put(tag, log);
        }
        return log;
    }
}
