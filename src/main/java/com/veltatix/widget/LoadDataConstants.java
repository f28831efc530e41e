/*
 * Load-type codes the list activities compare against the callback's loadType argument.
 */
package com.veltatix.widget;

public class LoadDataConstants {
    public static final int CACHE = 0 ;
    public static final int REFRESH = 2 ;
    public static final int LOADMORE = 3 ;
}
