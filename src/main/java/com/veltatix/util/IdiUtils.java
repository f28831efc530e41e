/*
 * Hands out ids from 1 to 0x00FFFFFF in turn from one counter shared by all threads, going back to
 * 1 after the top.
 */
package com.veltatix.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * View ids made at run time that don't clash with the ids aapt gives (those start at 0x7f000000).
 */
public class IdiUtils {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static int generateViewId() {
        // A compare-and-set loop: if another thread moved the counter between the read and the
        // write, the attempt is dropped and the loop tries again, so no id is handed out twice in
        // a row.
        while (true) {
            int result = nextId.get();
            int newValue = result + 1;
            // Wraps around; for example, when the counter holds 0x00FFFFFF, that value is returned
            // and the counter goes back to 1.
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
            if (nextId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
