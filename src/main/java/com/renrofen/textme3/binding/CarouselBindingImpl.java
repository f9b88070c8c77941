/*
 * Binds a StoreLayoutResponse onto the carousel layout: the root background colour, the tab
 * strip's visibility and indicator tint, and the content of the store section. Setting the model,
 * directly or through setVariable with id 27, registers it for change callbacks, sets dirty bit
 * 0x1 and schedules a rebind; whole-model change callbacks set the same bit. executeBindings takes
 * and clears the dirty bits under the lock. When 0x1 or the invalidate-all bit 0x2 is set, it
 * recomputes every value from the model and writes it to the views.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

import java.util.List;

public class CarouselBindingImpl extends CarouselBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the view pager is looked up by id, into slot 3. The other slots are found through
        // view tags, which the constructor clears afterwards.
        sViewsWithIds.put(R.id.viewPager, 3);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public CarouselBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into a 4-slot array: 0 is the root LinearLayout, 1
        // contentLayout, 2 tabLayout and 3 viewPager, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CarouselBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one local field slot, which is used to observe the model.
        super(bindingComponent, root, 1
            , (android.support.design.widget.TabLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (com.renrofen.textme3.widget.CarouselViewPager) bindings[3]
            );
        this.tabLayout.setTag(null);
        this.contentLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a full rebind pending, so the first pass reflects the current model even if
        // it is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses assignment rather than OR, replacing the initial all-ones value with the
                // single invalidate-all bit. That bit is inside the 0x3 mask, so everything gets
                // recomputed.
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
        // 27 is the model variable's id. Any other id returns false, which tells the caller the
        // variable does not belong to this layout.
        if (27 == variableId) {
            setModel((StoreLayoutResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable StoreLayoutResponse model) {
        // Moves observation slot 0 from the previous model to this one, so later property changes
        // on it arrive through onFieldChange.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so every other slot id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((StoreLayoutResponse) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(StoreLayoutResponse Model, int fieldId) {
        // Only field id 0, a change to the object as a whole, marks the model dirty. Notifications
        // for single properties return false and trigger no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and zeroes the flags under the lock, so a flag set by a change arriving
            // mid-pass is kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StoreLayoutResponse model = mModel;
        List<List<StoreTextResponse>> modelTypeface = null;
        int tabLayoutVisibility = 0;
        int modelBackgroundColorValue2;
        int modelUppercase;

        // 0x3 combines a new or changed model with full invalidation, the only two reasons this
        // binding recomputes anything.
        if ((dirtyFlags & 0x3L) != 0) {
                int modelTextColorValue;
                if (model != null) {
                    modelTextColorValue = model.getItemsPerPage();
                    modelUppercase = model.getCarouselPagerColorValue();
                    modelBackgroundColorValue2 = model.getBackgroundColorValue();
                    modelTypeface = model.getItems();
                }
                else {
                    // With no model, every value falls back to 0. The tabs end up GONE because 0 <
                    // 0 is false, and the tint and background receive colour 0.
                    modelTextColorValue = 0;
                    modelUppercase = 0;
                    modelBackgroundColorValue2 = 0;
                }

                // the tabs are only shown while there are more pages than the current value
                boolean viewTypeface = modelTextColorValue < (modelTypeface != null ? modelTypeface.size() : 0);
                if((dirtyFlags & 0x3L) != 0) {
                    if(viewTypeface) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                // Example: an items-per-page value of 3 with 5 page lists gives 3 < 5, so the tabs
                // keep 0, which is View.VISIBLE. With 3 lists, 3 < 3 is false and the tabs become
                // GONE.
                if (!viewTypeface) {
                    tabLayoutVisibility = android.view.View.GONE;
                }
        }
        else {
            // Defaults only keep the locals assigned; no view is written when neither bit is set.
            modelUppercase = 0;
            modelBackgroundColorValue2 = 0;
        }
        // batch finished

        if ((dirtyFlags & 0x3L) != 0) {
            this.tabLayout.setVisibility(tabLayoutVisibility);
                // modelUppercase holds the model's carousel pager colour value, which is applied
                // as the tab indicator tint.
                com.renrofen.textme3.callforward.binding.BindingAdapters.setIndicatorTint(this.tabLayout, modelUppercase);
                // Passes the whole model, possibly null, to the adapter that fills contentLayout.
                com.renrofen.textme3.callforward.binding.BindingAdapters.populateStoreSection(this.contentLayout, model);
            // Wraps the background colour int in a drawable before setting it on the root
            // LinearLayout.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, android.databinding.adapters.Converters.convertColorToDrawable(modelBackgroundColorValue2));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag 2 (0x4L): viewTypeface ? View.VISIBLE : View.GONE
        flag 3 (0x8L): viewTypeface ? View.VISIBLE : View.GONE
      flag mapping end*/
    //end
}
