/*
 * Binds a FooterButtonResponse to a clickable card holding two nested tml_textview bindings.
 * setStoreItem and the change callbacks from the item's title and subtitle each set their own
 * dirty bit; executeBindings reads the bits once, recomputes only the groups they touch, applies
 * card size, margins, radius, color and click handler, and hands title and subtitle to the nested
 * bindings before running their pending bindings synchronously. mDirtyFlags is shared with
 * invalidateAll and hasPendingBindings under synchronized(this).
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.renrofen.textme3.api.tml.viewmodel.TMLViewModel;
import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.FooterButtonResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public class TmlInAppButtonBindingImpl extends TmlInAppButtonBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four binding slots; slot 1, the ConstraintLayout inside the card, includes two
        // tml_textview layouts whose bindings land in slots 2 and 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(
            4);
        sIncludes.setIncludes(1, new String[] {"tml_textview", "tml_textview"}, new int[] {2, 3}, new int[] {com.renrofen.textme3.R.layout.tml_textview, com.renrofen.textme3.R.layout.tml_textview});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout layoutRoot;
    // variables
    private StoreItemClickListener mItemClickListener;

    public TmlInAppButtonBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TmlInAppButtonBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 becomes buttonOne and slot 2 buttonTwo; the four local field ids are 0 subtitle,
        // 1 buttonOne, 2 title and 3 buttonTwo, matching onFieldChange.
        super(bindingComponent, root, 4
            , (android.support.v7.widget.CardView) bindings[0]
            , (com.renrofen.textme3.binding.TmlTextviewBinding) bindings[3]
            , (com.renrofen.textme3.binding.TmlTextviewBinding) bindings[2]
            );
        this.buttonCard.setTag(null);
        this.layoutRoot = (ConstraintLayout) bindings[1];
        this.layoutRoot.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x40 is the rebind-everything bit; it falls inside every mask in executeBindings, so
            // the next pass refreshes all views.
            mDirtyFlags = 0x40L;
        }
        // The nested bindings are invalidated too, since their own views are not covered by this
        // binding's bits.
        buttonTwo.invalidateAll();
        buttonOne.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either nested binding also counts, because executeBindings runs them.
        if (buttonTwo.hasPendingBindings()) {
            return true;
        }
        if (buttonOne.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 29 sets the view model and id 27 the store item; other ids return false.
        if (29 == variableId) {
            setViewModel((com.renrofen.textme3.api.tml.viewmodel.TMLViewModel) variable);
        }
        else if (27 == variableId) {
            setStoreItem((com.renrofen.textme3.store.billing.FooterButtonResponse) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable TMLViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }
    @Override
    public void setStoreItem(@Nullable FooterButtonResponse StoreItem) {
        this.mStoreItem = StoreItem;
        synchronized(this) {
            // 0x20 marks the store item as replaced; it is in every mask, so card layout,
            // listener, title and subtitle are all recomputed.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id tells which registered object changed; each handler reacts only to
        // field id 0, the id the library uses for a change to the whole object, and returns true
        // so a rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeStoreItemMenu((com.renrofen.textme3.store.billing.StoreTextResponse) object, fieldId);
            case 1 :
                return onChangeButtonOne((com.renrofen.textme3.binding.TmlTextviewBinding) object, fieldId);
            case 2 :
                return onChangeStoreItemIcon((com.renrofen.textme3.store.billing.StoreTextResponse) object, fieldId);
            case 3 :
                return onChangeButtonTwo((com.renrofen.textme3.binding.TmlTextviewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStoreItemMenu(com.renrofen.textme3.store.billing.StoreTextResponse StoreItemMenu, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // A subtitle change sets 0x1, which reruns only the 0x61 branch that rereads
                    // the subtitle and passes it to buttonTwo.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeButtonOne(com.renrofen.textme3.binding.TmlTextviewBinding ButtonOne, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStoreItemIcon(com.renrofen.textme3.store.billing.StoreTextResponse StoreItemIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // A title change sets 0x4, which reruns only the 0x64 branch feeding
                    // buttonOne.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeButtonTwo(com.renrofen.textme3.binding.TmlTextviewBinding ButtonTwo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear the bits under the lock so changes arriving during this pass set
            // fresh bits and trigger another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FooterButtonResponse storeItem = mStoreItem;
        View.OnClickListener storeItemViewOnClickListener = null;
        boolean storeItemBackgroundColorWidget = false;
        StoreTextResponse storeItemMenu = null;
        boolean storeItemRadiusWidget = false;
        StoreTextResponse storeItemIcon = null;
        boolean storeItemHeightWidget = false;
        int storeItemBackgroundColor = 0;
        int storeItemMarginStart = 0;
        int storeItemMarginEnd = 0;
        int storeItemGuidelineMarginWidget = 0;
        int storeItemRadius = 0;
        int storeItemHeight = 0;
        int storeItemGuidelineMargin = 0;

        if ((dirtyFlags & 0x65L) != 0) {
            if ((dirtyFlags & 0x60L) != 0) {

                // With a null store item these all stay 0 and the listener stays null, which the
                // defaults below turn into height 44, start margin 0 and radius 0.
                if (storeItem != null) {
                    storeItemBackgroundColor = storeItem.getBackgroundColorValue();
                    storeItemMarginStart = storeItem.getMarginStart();
                    storeItemMarginEnd = storeItem.getMarginEnd();
                    // One listener instance is created lazily and reused; setValue points it at
                    // the current item.
                    if (mItemClickListener == null) {
                        mItemClickListener = new StoreItemClickListener();
                    }
                    storeItemViewOnClickListener = mItemClickListener.setValue(storeItem);
                    storeItemHeight = storeItem.getHeight();
                    storeItemRadius = storeItem.getRadius();
                }

                // read storeItem.getMarginStart() == -1
                storeItemBackgroundColorWidget = (storeItemMarginStart) == (-1);
                // read storeItem.getHeight() == 0
                storeItemHeightWidget = (storeItemHeight) == (0);
                // read storeItem.getRadius() >= 0
                storeItemRadiusWidget = (storeItemRadius) >= (0);
                if(storeItemBackgroundColorWidget) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
                if(storeItemHeightWidget) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
                if(storeItemRadiusWidget) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                if (storeItem != null) {
                    storeItemMenu = storeItem.getSubtitle();
                }
                // updateRegistration watches the subtitle under local id 0 and drops the watch on
                // a previous subtitle; a null subtitle just removes it.
                updateRegistration(0, storeItemMenu);
            }
            if ((dirtyFlags & 0x64L) != 0) {
                if (storeItem != null) {
                    storeItemIcon = storeItem.getTitle();
                }
                updateRegistration(2, storeItemIcon);
            }
        }
        // Example: marginStart -1 gives 72 and 16 stays 16; height 0 gives 44 and 60 stays 60;
        // radius -5 gives 0 and 8 stays 8.
        if ((dirtyFlags & 0x60L) != 0) {
            // read storeItem.getMarginStart() == -1 ? 72 : storeItem.getMarginStart()
            storeItemGuidelineMarginWidget = ((storeItemBackgroundColorWidget) ? (72) : (storeItemMarginStart));
            // read storeItem.getRadius() >= 0 ? storeItem.getRadius() : 0
            storeItemRadius = ((storeItemRadiusWidget) ? (storeItemRadius) : (0));
            // read storeItem.getHeight() == 0 ? 44 : storeItem.getHeight()
            storeItemGuidelineMargin = ((storeItemHeightWidget) ? (44) : (storeItemHeight));
        }

        if ((dirtyFlags & 0x60L) != 0) {
                this.buttonCard.setCardBackgroundColor(storeItemBackgroundColor);
                BindingAdapters.setHeightDp(this.buttonCard, storeItemGuidelineMargin);
                BindingAdapters.setMarginStart(this.buttonCard, storeItemGuidelineMarginWidget);
                // The end margin is passed through unchanged, unlike the start margin with its -1
                // default.
                BindingAdapters.setMarginEnd(this.buttonCard, storeItemMarginEnd);
                this.buttonCard.setRadius(storeItemRadius);
                // A null listener, which comes from a null item, removes the card's click
                // listener.
                this.buttonCard.setOnClickListener(storeItemViewOnClickListener);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            this.buttonOne.setCallForwardItem(storeItemIcon);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.buttonTwo.setCallForwardItem(storeItemMenu);
        }
        // Runs the nested bindings now so their text updates are applied in this same pass.
        executeBindingsOn(buttonTwo);
        executeBindingsOn(buttonOne);
    }
    // Listener Stub Implementations
    public static class StoreItemClickListener implements android.view.View.OnClickListener{
        private FooterButtonResponse value;
        /**
         * Returns null for a null item, so the card gets no listener rather than one whose onClick
         * would call through a null item.
         */
        public StoreItemClickListener setValue(FooterButtonResponse value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Hands the clicked view to the item's handleClick.
            this.value.handleClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
