/*
 * Binds the create-centre fragment layout by finding its views once and passing them to the parent
 * binding's fields. The static table gives each view with an id a slot, mapBindings fills an array
 * of 22 by that table, and the private constructor casts each slot to its view type in the
 * parent's argument order. The layout has no variables, so the dirty flag only tracks whether a
 * rebind is pending: invalidateAll sets it, executeBindings clears it, and setVariable and
 * onFieldChange change nothing.
 */
package com.soltevio.video360.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.MSRecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;

public class CreateCenterFragmentBindingImpl extends CreateCenterFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Nonzero while a rebind is pending; read and written under synchronized(this) in
     * invalidateAll, hasPendingBindings and executeBindings.
     */
    private long mDirtyFlags;

    static {
        // Slot 0 is the root, the ConstraintLayout create_center_background; the other views
        // with ids use slots 1 to 21.
        SparseIntArray sparseIntArray = new SparseIntArray();
        // The local and the field name the same map, so every put goes into one table.
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.create_center_create_rv, 1);
        sViewsWithIds.put(R.id.create_center_header, 2);
        sViewsWithIds.put(R.id.create_center_header_title, 3);
        sViewsWithIds.put(R.id.create_center_header_vip, 4);
        sViewsWithIds.put(R.id.create_center_new_material_ll, 5);
        sViewsWithIds.put(R.id.create_center_new_material_tv, 6);
        sViewsWithIds.put(R.id.create_center_nonet_tv, 7);
        sViewsWithIds.put(R.id.create_center_tabs_album, 8);
        sViewsWithIds.put(R.id.create_center_tabs_draft, 9);
        sViewsWithIds.put(R.id.create_center_tabs_flashshear, 10);
        sViewsWithIds.put(R.id.create_center_tabs_ll, 11);
        sViewsWithIds.put(R.id.create_center_tabs_material, 12);
        sViewsWithIds.put(R.id.create_center_tabs_multiscreen, 13);
        sViewsWithIds.put(R.id.create_center_tabs_onekey, 14);
        sViewsWithIds.put(R.id.create_center_tabs_template, 15);
        sViewsWithIds.put(R.id.create_center_tabs_tutorial, 16);
        sViewsWithIds.put(R.id.create_center_tabs_video_inversion, 17);
        sViewsWithIds.put(R.id.create_center_twobuttons, 18);
        sViewsWithIds.put(R.id.create_center_twobuttons_create, 19);
        sViewsWithIds.put(R.id.create_center_twobuttons_ll, 20);
        sViewsWithIds.put(R.id.create_center_twobuttons_shot, 21);
    }

    public CreateCenterFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the root slot plus the twenty-one views below it that have ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private CreateCenterFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts must follow the slot numbers in the table: moving a put without moving its cast
        // binds the wrong view or throws a ClassCastException.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (MSRecyclerView) bindings[1],
                (RelativeLayout) bindings[2], (TextView) bindings[3], (ImageView) bindings[4],
                (LinearLayout) bindings[5], (TextView) bindings[6], (TextView) bindings[7],
                (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[10],
                (LinearLayout) bindings[11], (TextView) bindings[12], (TextView) bindings[13],
                (TextView) bindings[14], (TextView) bindings[15], (TextView) bindings[16],
                (TextView) bindings[17], (LinearLayout) bindings[18], (TextView) bindings[19],
                (LinearLayout) bindings[20], (TextView) bindings[21]);
        this.mDirtyFlags = -1;
        // Clears the tag the layout left on the root view before setRootTag attaches this binding
        // to it.
        this.createCenterBackground.setTag((Object) null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // requestRebind schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and keeps nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change ever marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Clearing the flag under the lock makes hasPendingBindings false; no view has an
            // expression, so there is nothing else to apply.
            this.mDirtyFlags = 0;
        }
    }
}
