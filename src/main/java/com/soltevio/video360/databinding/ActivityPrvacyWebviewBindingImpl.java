/*
 * Concrete binding for activity_prvacy_webview. A static table gives each view id a slot from 1 to
 * 6, and ViewDataBinding.mapBindings fills a seven-slot array with the root in slot 0. The
 * constructor hands those slots to the superclass fields in its own parameter order. The layout
 * binds no variables, so binding work only sets and clears the dirty flags.
 */
package com.soltevio.video360.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;

public class ActivityPrvacyWebviewBindingImpl extends ActivityPrvacyWebviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Values are the slot numbers used in the bindings array, for example fusion_media_back_bt
     * goes to slot 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Non-zero means bindings are pending. Reads and writes hold the lock on this object, because
     * rebinds can be asked for from other threads.
     */
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.fusion_media_title_rl, 1);
        sViewsWithIds.put(R.id.fusion_media_back_bt, 2);
        sViewsWithIds.put(R.id.fusion_media_trans_iv, 3);
        sViewsWithIds.put(R.id.title_tv, 4);
        sViewsWithIds.put(R.id.scroll_line_v, 5);
        sViewsWithIds.put(R.id.prvacy_webview_content, 6);
    }

    public ActivityPrvacyWebviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots hold the root at index 0 plus the six views with ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ActivityPrvacyWebviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass order differs from slot order, so the back button is bindings[2] and the
        // title layout is bindings[1].
        super(bindingComponent, root, 0, (ImageButton) bindings[2], (RelativeLayout) bindings[1], (ImageView) bindings[3], (WebView) bindings[6], (View) bindings[5], (TextView) bindings[4]);
        // All bits are set before invalidateAll narrows the flags to 1, so the binding reports
        // pending work from the start.
        this.mDirtyFlags = -1;
        RelativeLayout relativeLayout = (RelativeLayout) bindings[0];
        this.mboundView0 = relativeLayout;
        // Clears the layout tag string that the mapper has already checked on this root.
        // setRootTag then links the root view to this binding.
        relativeLayout.setTag((Object) null);
        setRootTag(root);
        // Schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings resets the flags to 0.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id without storing anything, since the layout declares none.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, which matches the local field count of 0 passed to the
        // superclass.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The read value is not used. Only the reset to 0 matters, so hasPendingBindings turns
            // false after a pass.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
