/*
 * Concrete binding for a card that holds the 300x250 banner. Setting the ad model, or an _all
 * notification from the model or its call-to-action, marks dirty bits in mDirtyFlags and requests
 * a rebind. executeBindings later copies the height, ad unit id, background color and
 * call-to-action onto the banner. Bit 0x1 tracks the ad model, 0x2 the call-to-action and 0x4 a
 * full invalidation, and the flags are read and updated under the instance lock.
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
import com.renrofen.textme3.widget.NonNativeBanner300x250View;

public class CardAdBannerBinding extends AdBanner300x250Binding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final CardView cardView;
    /**
     * Starts with all bits set, so a binding is pending even before the constructor's
     * invalidateAll narrows the flags to 0x4.
     */
    private long mDirtyFlags = -1;

    public CardAdBannerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's two views, the card at index 0 and the banner at index
        // 1, which the private constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private CardAdBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (NonNativeBanner300x250View) bindings[1]
        );
        this.adView.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them, because 0x4 alone already passes every
            // check in executeBindings.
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
        // 27 is the generated id of the bound variable
        if (27 == variableId) {
            setAdModel((StoreLayoutResponse) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAdModel(@Nullable StoreLayoutResponse AdModel) {
        // Registers a listener on the new model as local field 0, so its later _all notifications
        // reach onChangeAdModel.
        updateRegistration(0, AdModel);
        this.adModel = AdModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAdModel((StoreLayoutResponse) object, fieldId);
            case 1:
                return onChangeCta((CallToActionResponse) object, fieldId);
        }
        return false;
    }

    private boolean onChangeAdModel(StoreLayoutResponse AdModel, int fieldId) {
        // Only whole-object notifications mark the model dirty; single-property notifications
        // return false and change nothing.
        if (fieldId == com.renrofen.textme3.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCta(CallToActionResponse Cta, int fieldId) {
        if (fieldId == com.renrofen.textme3.BR._all) {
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Takes a snapshot and clears the flags under the lock, so flags set by another thread
            // during this pass are kept for the next rebind.
            mDirtyFlags = 0;
        }

        int adModelBackgroundColor = 0;
        com.renrofen.textme3.store.billing.StoreLayoutResponse adModel = this.adModel;
        CallToActionResponse adModelCta = null;
        String adModelAdUnitId = null;
        int adModelHeight = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                if (adModel != null) {
                    // read adModel.height, adModel.adUnitId, adModel.backgroundColor
                    adModelHeight = adModel.getHeight();
                    adModelAdUnitId = adModel.getAdunitId();
                    adModelBackgroundColor = adModel.getBackgroundColorValue();
                }
            }
                // The call-to-action is re-read on any dirty bit, then registered as local field 1
                // so its own _all changes set 0x2 through onChangeCta. A null model passes null
                // here.
                if (adModel != null) {
                    // read adModel.cta
                    adModelCta = adModel.getCta();
                }
                updateRegistration(1, adModelCta);
        }

        // Example: a call-to-action change sets only 0x2. Since 0x2 & 0x5 is 0, the color, ad unit
        // id and height are left alone, while 0x2 & 0x7 is nonzero, so setCta runs again. With a
        // null model the banner gets color 0, a null ad unit id and height 0.
        if ((dirtyFlags & 0x5L) != 0) {
                this.adView.setBackgroundColor(adModelBackgroundColor);
                this.adView.setAdUnitId(adModelAdUnitId);
                BindingAdapters.setHeightDp(this.adView, adModelHeight);
        }
        if ((dirtyFlags & 0x7L) != 0) {
                this.adView.setCta(adModelCta);
        }
    }
}
