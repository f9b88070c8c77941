/*
 * Fills EditDialogBinding from a four-slot bindings array and runs an empty rebind cycle, because
 * the layout binds no variables. mapBindings places the root ConstraintLayout in slot 0 and the
 * three ids from the static table in slots 1 to 3. The private constructor casts them in the
 * superclass's parameter order, clears the root's tag, and then calls invalidateAll, whose single
 * bit executeBindings consumes.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.renrofen.textme3.R;

public class EditDialogBindingImpl extends EditDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must agree with the casts below: 3 is the done button, 2 the edit
        // text and 1 the title.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.edit_text, 2);
        sViewsWithIds.put(R.id.btn_done, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public EditDialogBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 4 is the root plus the three ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EditDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The root ConstraintLayout is kept privately because the base class has no field for it.
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, so the all-ones initial value shrinks to one bit.
                // hasPendingBindings then stays true until executeBindings clears it.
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
