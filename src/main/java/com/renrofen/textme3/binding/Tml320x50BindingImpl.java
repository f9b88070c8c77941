/*
 * Binds a StoreLayoutResponse onto the 320x50 banner, tracking what changed in a bit mask. setItem
 * and the change callbacks from observed objects set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears the mask and pushes the background colour, ad unit id,
 * height and call-to-action into the banner through BindingAdapters. Bit 0x1 marks the item, 0x2
 * its call-to-action object and 0x4 a full invalidation.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;

import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.CallToActionResponse;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.widget.NonNativeBanner320x50View;

public class Tml320x50BindingImpl extends Tml320x50Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final CardView cardView;
    // variables
    private long mDirtyFlags = -1L;

    public Tml320x50BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are mapped: index 0 is the CardView root and index 1 the banner. Both static
        // tables are null, so there are no includes or views found by id alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private Tml320x50BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (NonNativeBanner320x50View) bindings[1]
            );
        this.adView.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        // setRootTag links the root view to this binding, and invalidateAll then queues the first
        // full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, because a full rebind covers every partial bit; 0x4
                // falls inside both masks tested in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The same id is passed to notifyPropertyChanged in setItem. Any other id returns false,
        // telling the caller the variable is not part of this layout.
        if (27 == variableId) {
            setItem((StoreLayoutResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable StoreLayoutResponse Item) {
        // Observes the item in local slot 0, so its change notifications come back through
        // onFieldChange case 0.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        // The bind runs later rather than inside setItem, so several changes made before it runs
        // are applied in one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((StoreLayoutResponse) object, fieldId);
            case 1 :
                return onChangeViewModel((CallToActionResponse) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(StoreLayoutResponse Item, int fieldId) {
        // Only field id 0 marks the item dirty; any other field id returns false and causes no
        // rebind.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(CallToActionResponse ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The mask is copied and zeroed under the lock, so a change arriving while binding
            // runs sets a fresh bit and triggers another pass instead of being lost.
            mDirtyFlags = 0;
        }
        StoreLayoutResponse item = mItem;
        int itemBackgroundColorValue2 = 0;
        java.lang.String itemPaddingPx = null;
        CallToActionResponse item2Cta = null;
        int itemMaxLine = 0;

        // 0x7 covers item, call-to-action and invalidation. All three re-read the item, because
        // the call-to-action object comes from it.
        if ((dirtyFlags & 0x7L) != 0) {

                if (item != null) {
                    // read item.maxLine
                    itemMaxLine = item.getHeight();
                    // read item.paddingPx
                    itemPaddingPx = item.getAdunitId();
                    // read item.backgroundColorValue2
                    itemBackgroundColorValue2 = item.getBackgroundColorValue();
                }
                // read item.cta
                item2Cta = item != null ? item.getCta() : null;

                // Moves the observation in slot 1 to the current item's call-to-action, so a
                // change in that object sets 0x2. A null item clears that slot.
                updateRegistration(1, item2Cta);
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            BindingAdapters.setBannerBackground(this.adView, itemBackgroundColorValue2);
            BindingAdapters.setBannerAdUnitId(this.adView, itemPaddingPx);
            BindingAdapters.setHeightDp(this.adView, itemMaxLine);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            BindingAdapters.setBannerCta(this.adView, item2Cta);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

}
