/*
 * Null-safe emptiness check for lists: null or size zero counts as empty.
 */
package com.veltatix.util;

import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(List list) {
        if (list == null || list.size() == 0) {
            return true;
        } else {
            return false;
        }

    }
}
