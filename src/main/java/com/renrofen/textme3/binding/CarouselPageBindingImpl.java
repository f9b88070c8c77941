/*
 * Connects a carousel page's root ConstraintLayout and RecyclerView to the binding runtime. Items
 * arrive through setItems or setVariable with id 31 and are only stored in mItems. No object is
 * observed, because there are zero local fields. executeBindings only consumes the pending flags,
 * so this class writes nothing to the views.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreTextResponse;

import java.util.List;

public class CarouselPageBindingImpl extends CarouselPageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Finds the RecyclerView by its id R.id.carousel_page and puts it in slot 1; slot 0 is the
        // root.
        sViewsWithIds.put(R.id.carousel_page, 1);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public CarouselPageBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CarouselPageBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero local field slots: nothing is registered for observation, so onFieldChange
        // has nothing to react to.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with the invalidate-all bit, so
                // hasPendingBindings stays true until the first executeBindings.
                mDirtyFlags = 0x2L;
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
        // 31 is the items variable's id; any other id returns false.
        if (31 == variableId) {
            setItems((java.util.List<com.renrofen.textme3.store.billing.StoreTextResponse>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItems(@Nullable List<StoreTextResponse> items) {
        // Stores the list only; it sets no dirty bit and requests no rebind.
        this.mItems = items;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags under the lock is what makes hasPendingBindings turn
            // false; no view values are derived from them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    //end
}
