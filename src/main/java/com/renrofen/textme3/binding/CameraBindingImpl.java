/*
 * Fills the camera layout's binding fields from the view tree and runs a dirty-flag cycle that has
 * no variables to bind. mapBindings returns a seven-slot array: slot 0 is the root
 * ConstraintLayout, and slots 1 to 6 come from the static id table. The private constructor casts
 * those slots into CameraBinding's fields in the superclass's parameter order, then calls
 * invalidateAll. That sets one flag and requests a rebind, and executeBindings only consumes the
 * flag.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.renrofen.textme3.R;

public class CameraBindingImpl extends CameraBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Each id maps to its index in the bindings array, and the casts in the private
        // constructor read by index. Moving a view to another slot here means changing the
        // matching cast too.
        viewsWithIds.put(R.id.camera_view, 1);
        viewsWithIds.put(R.id.button_capture, 2);
        viewsWithIds.put(R.id.button_flip_camera, 3);
        viewsWithIds.put(R.id.action_icons, 4);
        viewsWithIds.put(R.id.action_arrow, 5);
        viewsWithIds.put(R.id.capture_progress_bar, 6);
    }

    public CameraBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 7 is one slot for the root plus the six ids in the table, giving indices 0
        // to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }
    private CameraBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[5]
            , (com.renrerio.CameraKitView) bindings[1]
            , (android.support.constraint.Group) bindings[6]
            , (android.widget.ImageButton) bindings[4]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            );
        // The root is slot 0 and is not listed in the id table. Its tag is cleared once it has
        // been mapped, before setRootTag associates this binding with the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, so the all-ones initial value shrinks to a single
                // bit. hasPendingBindings then stays true until executeBindings clears it.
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
        // Nothing is bound here. Taking and clearing the flags under the lock only resets pending
        // state, so hasPendingBindings() returns false afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
