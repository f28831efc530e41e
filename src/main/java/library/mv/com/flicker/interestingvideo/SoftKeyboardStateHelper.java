/*
 * Registers itself as a global layout listener in the constructor, so each layout pass of the view
 * tree re-checks the keyboard. Listeners hear only when the open or closed state flips, not on
 * every pass.
 */
package library.mv.com.flicker.interestingvideo;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches the root view of a screen and tells its listeners when the soft keyboard opens or
 * closes: the keyboard counts as open when the visible part of the window is shorter than the
 * root view by more than a fifth of it.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice. Adding a listener from
     * inside a callback would break the running for-each with a ConcurrentModificationException.
     */
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    /**
     * Starts false, so a keyboard that is already open at the first layout still fires
     * onSoftKeyboardOpened.
     */
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        int rootHeight = activityRootView.getRootView().getHeight();
        // Height the window has lost. Example: a root of 2000 px and a visible frame of 1200 px
        // give 800, which is above 2000 / 5 = 400, so the keyboard counts as open and 800 is
        // passed on.
        int heightDiff = rootHeight - (r.bottom - r.top);
        boolean opened = heightDiff > rootHeight / 5;
        if (opened && !isSoftKeyboardOpened) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (!opened && isSoftKeyboardOpened) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
