/*
 * Looks up three private view fields of the input method manager by reflection. Each field is set
 * to null when it holds a view created with the given context.
 */
package com.veltatix.leakmemory;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Clears the views of a finished activity that the input method manager still holds, so the
 * activity can be freed.
 */
public class MemoryLeakUtil {

    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each name is tried on its own, so a missing or inaccessible field skips only that one.
        String[] fields = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : fields) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                // Contexts are compared by identity, so views belonging to other contexts stay in
                // place.
                if (view instanceof View && ((View) view).getContext() == destContext) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                // the field is not there on this system version
            }
        }
    }
}
