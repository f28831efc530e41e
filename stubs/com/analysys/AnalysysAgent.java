// Stand-in for the Analysys analytics agent (com.analysys.AnalysysAgent). Records nothing.
package com.analysys;

import android.content.Context;

import java.util.Map;

public class AnalysysAgent {

    public static void profileSet(Context context, Map<String, Object> properties) {
    }

    public static void track(Context context, String eventName, Map<String, Object> properties) {
    }

    public static void pageView(Context context, String pageName, Map<String, Object> properties) {
    }

    /**
     * Ignored; Analysys links this id to the user.
     */
    public static void alias(Context context, String aliasId) {
    }
}
