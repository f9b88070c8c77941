/*
 * Binds a StoreValueResponse to a CardView and the TextView inside it, copying corner radius, card
 * background, padding, text, text color, text size, font and style. Setting the item, or an item
 * notification with field id 0, sets bit 0x1, and invalidateAll sets 0x2. executeBindings takes
 * both bits under the lock, and if either is present it rewrites every property at once. There is
 * no partial update: any dirty state reapplies all eight values from the current item.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.StoreTextResponse;
import com.renrofen.textme3.store.billing.StoreValueResponse;

public class CardTextItemBinding extends CardTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * -1 keeps the binding dirty until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public CardTextItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two views are mapped from the root, index 0 the card and index 1 its text view, while
        // only one observable slot is reserved for the item.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CardTextItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (CardView) bindings[0]
                , (TextView) bindings[1]
        );
        this.cardView.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2; because executeBindings tests 0x3, this
                // alone forces a full redraw.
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
            // Only variable id 27 is accepted; other ids return false.
            if (27 == variableId) {
                setItem((StoreValueResponse) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable StoreValueResponse Item) {
        // Moves the slot 0 listener to the new item so its later notifications reach onItemChange.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChange((StoreValueResponse) object, fieldId);
        }
        return false;
    }
    private boolean onItemChange(StoreValueResponse Item, int fieldId) {
        // Only fieldId 0 counts; any other field change returns false and leaves the bits
        // untouched, so the view keeps its old values until the item is set again or invalidated.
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
            // Reads and zeroes the bits together under the lock, so a concurrent setItem marks the
            // binding dirty again instead of being cleared mid-pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StoreValueResponse item = this.item;

        int itemPadding = 0;
        int itemRadius = 0;
        int itemTextColorValue = 0;
        int itemBackgroundColorValue = 0;
        Float itemTextSizePx = null;
        float itemTextSizePxFloat = 0f;
        StoreTextResponse.TextStyle itemStyle = null;
        StoreTextResponse.FontFamily itemFontFamilyType = null;
        String itemText = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item every value stays at its default of 0, null or 0f and is still
            // written, so the card is reset and does not keep showing old content.
            if (item != null) {
                // read item.padding
                itemPadding = item.getPaddingPx();
                // read item.radius
                itemRadius = item.getRadiusPx();
                // read item.textColorValue
                itemTextColorValue = item.getTextColorValue();
                // read item.backgroundColorValue
                itemBackgroundColorValue = item.getBackgroundColorValue();
                // read item.textSizePx
                itemTextSizePx = item.getTextSizePx();
                // read item.style
                itemStyle = item.getStyle();
                // read item.fontFamilyType
                itemFontFamilyType = item.getFontFamilyType();
                // read item.text
                itemText = item.getText();
            }
            // safeUnbox turns a null size into 0f; an item whose getTextSizePx returns null ends
            // up with a text size of 0.
            itemTextSizePxFloat = safeUnbox(itemTextSizePx);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.cardView.setRadius(itemRadius);
            this.cardView.setCardBackgroundColor(itemBackgroundColorValue);
            ViewBindingAdapter.setPadding(this.textView, itemPadding);
            TextViewBindingAdapter.setText(this.textView, itemText);
            this.textView.setTextColor(itemTextColorValue);
            // The adapter applies the size in pixels, which matches the value read from
            // getTextSizePx.
            TextViewBindingAdapter.setTextSize(this.textView, itemTextSizePxFloat);

            BindingAdapters.setFontFamily(this.textView, itemFontFamilyType);

            com.renrofen.textme3.callforward.binding.BindingAdapters.setTextStyle(this.textView, itemStyle);
        }
    }
}
