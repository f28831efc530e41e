/*
 * Page start and end hooks whose bodies are empty, so calling them has no effect.
 */
package com.veltatix.util;

import android.content.Context;

public class JGStatistical {

    public static void onPageStart(Context context,String pageName){
    }

    public static void onPageEnd(Context context,String pageName){
    }
}
