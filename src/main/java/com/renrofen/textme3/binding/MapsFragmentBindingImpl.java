/*
 * Fills MapsFragmentBinding from a five-slot bindings array and runs a rebind cycle with nothing
 * to bind. The root ConstraintLayout occupies slot 0 and becomes rootLayout, and the four ids in
 * the static table take slots 1 to 4. The private constructor casts each slot into the
 * superclass's parameter order, clears the root's tag, registers the binding on the root and calls
 * invalidateAll. executeBindings then only clears the flag that call set.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.renrofen.textme3.R;

public class MapsFragmentBindingImpl extends MapsFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The ids take slots 1 to 4. Slot 0 is the root itself, so it needs no entry.
        sViewsWithIds.put(R.id.anchor, 1);
        sViewsWithIds.put(R.id.btnMap, 2);
        sViewsWithIds.put(R.id.mapView, 3);
        sViewsWithIds.put(R.id.map_group, 4);
    }

    public MapsFragmentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 5 is the root plus the four ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MapsFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.design.widget.FloatingActionButton) bindings[1]
            , (android.support.design.widget.FloatingActionButton) bindings[2]
            , (android.support.constraint.Group) bindings[4]
            , (com.renrofen.textme3.widget.CustomMapView) bindings[3]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            );
        // rootLayout is slot 0, the root view itself. Its tag is cleared before setRootTag(root)
        // associates this binding with it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with a single bit, so hasPendingBindings
                // returns true until the requested rebind runs executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock leaves hasPendingBindings() false until invalidateAll() runs again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
