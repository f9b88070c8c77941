/*
 * Binds one TextView to a StoreTextResponse, copying its text, text color, background color, line
 * limit and style into the view. Setters and change callbacks only set bits in mDirtyFlags under
 * the object lock and request a rebind. executeBindings later takes and clears those bits, then
 * applies just the view properties they cover. Bit 0x1 marks the whole item, 0x2 marks a field 12
 * change that only refreshes the text, and 0x4 marks a full invalidate, which also applies a fixed
 * font family.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.renrofen.textme3.store.billing.StoreTextResponse;

public class CallForwardLabelBinding extends TmlTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set, so the binding counts as dirty until the constructor's
     * invalidateAll replaces the value with 0x4.
     */
    private long mDirtyFlags = -1L;

    public CallForwardLabelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Resolves the root into a one-element array; index 0 is the label TextView handed to the
        // superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, sViewsWithIds));
    }
    private CallForwardLabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (TextView) bindings[0]
        );
        this.textView.setTag(null);
        setRootTag(root);

        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending item bits are replaced by 0x4;
                // executeBindings treats 0x4 as covering text, colors, background, max lines,
                // style and font.
                mDirtyFlags = 0x4L;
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
            // 27 is the only variable id this binding accepts; any other id returns false so the
            // caller knows it was not handled.
            if (27 == variableId) {
                setMenuItem((StoreTextResponse) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setMenuItem(@Nullable StoreTextResponse MenuItem) {
        // Moves the listener in local slot 0 to the new item, so that item's later notifications
        // reach onFieldChange with localFieldId 0.
        updateRegistration(0, MenuItem);
        this.mMenuItem = MenuItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding learn that variable 27 changed, then a rebind is scheduled so
        // the view catches up.
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChange((StoreTextResponse) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the whole item changed and sets 0x1, which redraws everything; fieldId 12
     * sets 0x2, which only refreshes the text; other ids return false and request no rebind.
     */
    private boolean onItemChange(StoreTextResponse Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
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
            // Bits are taken and zeroed under the lock, so a change arriving during the pass sets
            // fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StoreTextResponse menuItem = mMenuItem;

        String menuItemTextStyleText = null;
        int menuItemTextColorValue = 0;
        int maxLines = 0;
        int menuItemBackgroundColorValue = 0;
        StoreTextResponse.TextStyle menuItemStyle = null;

        // Example: a field 12 change leaves dirtyFlags at 0x2; 0x2 & 0x7 is nonzero, so the text
        // is read and set, but 0x2 & 0x5 is zero, so colors, background, max lines and style keep
        // their old values.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
            if (menuItem != null) {
                // read menuItem.style
                menuItemStyle = menuItem.getStyle();
                // read menuItem.textColorValue
                menuItemTextColorValue = menuItem.getTextColorValue();
                maxLines =  menuItem.getMaxLine();
                menuItemBackgroundColorValue =   menuItem.getBackgroundColorValue();
            }
            }
            if (menuItem != null) {
                // read menuItem.text
                menuItemTextStyleText = menuItem.getText();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.textView, menuItemTextStyleText);
        }

        if ((dirtyFlags & 0x5L) != 0) {
            textView.setTextColor(menuItemTextColorValue);

            // The background color int is wrapped as a drawable before being set on the view.
            ViewBindingAdapter.setBackground(this.textView, Converters.convertColorToDrawable(menuItemBackgroundColorValue));
            this.textView.setMaxLines(maxLines);

            com.renrofen.textme3.callforward.binding.BindingAdapters.setTextStyle(this.textView, menuItemStyle);
        }
        // Only a full invalidate applies the font, so it is set once per invalidateAll and not on
        // every item change.
        if ((dirtyFlags & 0x4L) != 0) {
            com.renrofen.textme3.callforward.binding.BindingAdapters.setFontFamilyByName(this.textView,
                    "BebasNeue-Book");
        }
    }
}
