/*
 * Binds a StoreLayoutResponse onto an alert card built from three included layouts, and decides
 * for each part whether it is shown. setItem and the observed-object callbacks set bits in
 * mDirtyFlags and request a rebind. executeBindings takes and clears the mask, reads the item's
 * icon, title, description and background colour, and sets each included binding's data and
 * visibility. It then executes the included bindings. The low bits are 0x1 buttons, 0x2 item, 0x4
 * message, 0x8 item title, 0x10 item text, 0x20 message local and 0x40 full invalidation.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public class TmlAlertBindingImpl extends TmlAlertBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final LinearLayout container;
    // variables
    private long mDirtyFlags = -1L;

    public TmlAlertBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are six slots: 0 the RelativeLayout root, 1 the LinearLayout container, 2 to 4 the
        // included image and text bindings, and 5 the CardView found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TmlAlertBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
            , (CardView) bindings[5]
            , (TmlTextviewBinding) bindings[4]
            , (TmlImageBinding) bindings[2]
            , (TmlTextviewBinding) bindings[3]
            , (RelativeLayout) bindings[0]
            );
        this.container = (LinearLayout) bindings[1];
        this.container.setTag(null);
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x40L;
        }
        // A full invalidation also invalidates the three included bindings, so they rebind even if
        // their own data has not changed.
        alertButtons.invalidateAll();
        alertMessage.invalidateAll();
        alertTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any included binding counts as pending here, because executeBindings is
        // what runs them.
        if (alertButtons.hasPendingBindings()) {
            return true;
        }
        if (alertMessage.hasPendingBindings()) {
            return true;
        }
        if (alertTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (27 == variableId) {
            setItem((StoreLayoutResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable StoreLayoutResponse Item) {
        // The item is observed in local slot 1, matching the onChangeItem case in onFieldChange.
        updateRegistration(1, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeButtons((TmlImageBinding) object, fieldId);
            case 1 :
                return onChangeItem((StoreLayoutResponse) object, fieldId);
            case 2 :
                return onChangeAlertMessage((TmlTextviewBinding) object, fieldId);
            case 3 :
                return onChangeAlertTitle((StoreTextResponse) object, fieldId);
            case 4 :
                return onChangeAlertTitleLocal((StoreTextResponse) object, fieldId);
            case 5 :
                return onChangeAlertMessageLocal((TmlTextviewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeButtons(TmlImageBinding Buttons, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem(StoreLayoutResponse Item, int fieldId) {
        // Field id 0 marks the whole item dirty with 0x2. Field id 6 sets only 0x10, which falls
        // only in masks 0x5a and 0x52, so only the description and the alertTitle include rebind.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlertMessage(TmlTextviewBinding AlertMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlertTitle(StoreTextResponse AlertTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlertTitleLocal(StoreTextResponse AlertTitleLocal, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlertMessageLocal(TmlTextviewBinding AlertMessageLocal, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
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
            // The mask is copied and cleared under the lock, so changes made during this pass set
            // new bits for the next pass.
            mDirtyFlags = 0;
        }
        StoreLayoutResponse item = mItem;
        int itemBackgroundColorValue2 = 0;
        int buttonsVisibility = 0;
        int messageVisibility = 0;
        int titleVisibility = 0;
        StoreTextResponse itemText = null;
        StoreTextResponse itemTitle = null;
        ImageResponse itemIcon = null;

        // 0x5a combines item, item title, item text and invalidation, the bits that any of the
        // three blocks below needs. The include bits 0x1, 0x4 and 0x20 do not reach these blocks.
        if ((dirtyFlags & 0x5aL) != 0) {
            // Background colour and icon depend only on the item, so this block needs 0x2 or 0x40.
            if ((dirtyFlags & 0x42L) != 0) {

                if (item != null) {
                    // read item.backgroundColorValue2
                    itemBackgroundColorValue2 = item.getBackgroundColorValue();
                    // read item.icon
                    itemIcon = item.getIcon();
                }

                // read item.icon == null
                boolean itemIconIsNull = itemIcon == null;
                if ((dirtyFlags & 0x42L) != 0) {
                    if (itemIconIsNull) {
                            // The bits above 0x40 record which branch was taken in the local copy
                            // only; they are never written back to mDirtyFlags.
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // A missing icon hides the whole image include: a null icon gives View.GONE,
                // otherwise View.VISIBLE.
                buttonsVisibility = itemIconIsNull ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x4aL) != 0) {

                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }

                // Observes the current title in slot 3, so changes in it set 0x8 and rerun this
                // block without a new item.
                updateRegistration(3, itemTitle);

                // read item.title == null
                boolean itemTitleIsNull = itemTitle == null;
                if ((dirtyFlags & 0x4aL) != 0) {
                    if (itemTitleIsNull) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // The alertMessage include's visibility follows the item's title, so a null title
                // hides it.
                messageVisibility = itemTitleIsNull ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x52L) != 0) {

                if (item != null) {
                    // read item.text
                    itemText = item.getDescription();
                }

                // Observes the description in slot 4, so changes in it set 0x10.
                updateRegistration(4, itemText);

                // read item.text == null
                boolean itemTextIsNull = itemText == null;
                if ((dirtyFlags & 0x52L) != 0) {
                    if (itemTextIsNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // The alertTitle include's visibility follows the item's description, so a null
                // description hides it.
                titleVisibility = itemTextIsNull ? View.GONE : View.VISIBLE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x52L) != 0) {
            this.alertTitle.setCallForwardItem(itemText);
            this.alertTitle.getRoot().setVisibility(titleVisibility);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.alertButtons.getRoot().setVisibility(buttonsVisibility);
            this.alertButtons.setNumber(itemIcon);
            // The colour is converted to a drawable for the root background; with a null item the
            // colour stays 0.
            ViewBindingAdapter.setBackground(this.root, Converters.convertColorToDrawable(itemBackgroundColorValue2));
        }
        if ((dirtyFlags & 0x4aL) != 0) {
            this.alertMessage.getRoot().setVisibility(messageVisibility);
            this.alertMessage.setCallForwardItem(itemTitle);
        }
        // Included bindings run last, so they pick up the data and visibility set above in the
        // same pass.
        executeBindingsOn(alertButtons);
        executeBindingsOn(alertMessage);
        executeBindingsOn(alertTitle);
    }

    static {
        // Index 1, the container, holds three includes that fill binding slots 2, 3 and 4; slot 5
        // is the view carrying the container id.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, new String[]{"tml_imageview", "tml_textview", "tml_textview"}, new int[]{2, 3, 4}, new int[]{com.renrofen.textme3.R.layout.tml_imageview, com.renrofen.textme3.R.layout.tml_textview, com.renrofen.textme3.R.layout.tml_textview});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(android.support.design.R.id.container, 5);
    }

}
