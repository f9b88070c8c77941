/*
 * Binds the tml_textview TextView to a StoreTextResponse item, a label and a number, tracking
 * pending changes in the bit mask dirtyFlags. Each setter stores its value, sets its bit (0x1
 * item, 0x2 number, 0x4 label), notifies its property id and requests a rebind; invalidateAll sets
 * 0x8. The item is also registered as observable local field 0, so its own change notifications
 * re-mark 0x1 through onFieldChange. executeBindings takes and clears the mask, then applies only
 * the view updates whose bits are set.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public class TmlTextviewBindingImpl extends TmlTextviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set; the constructor's call to invalidateAll() then replaces it with 0x8.
     */
    private long dirtyFlags = -1L;

    public TmlTextviewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills one slot, and the private constructor takes slot 0 as the TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private TmlTextviewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (TextView) bindings[0]
        );
        // Clears the view tag used during mapping, ties the root to this binding, then marks
        // everything dirty so the first executeBindings applies every property.
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 alone is enough to run every branch, since it falls in both masks used by
            // executeBindings: 0x8 & 0x9 and 0x8 & 0xf are both nonzero.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The ids match those passed to notifyPropertyChanged by each setter; an unknown id
        // returns false, and a value of the wrong type fails at the cast.
        if (26 == variableId) {
            setNumber((String) variable);
        }
        else if (16 == variableId) {
            setLabel((String) variable);
        }
        else if (27 == variableId) {
            setCallForwardItem((StoreTextResponse) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setNumber(@Nullable String number) {

        // Only the mask update is locked; the field write itself happens outside the lock.
        this.number = number;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setLabel(@Nullable String label) {

        this.label = label;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setCallForwardItem(@Nullable com.renrofen.textme3.store.billing.StoreTextResponse CallForwardItem) {
        // Passes the item to updateRegistration() as local field 0, which onFieldChange(int, Object, int) later routes to
        // markItemDirty.
        updateRegistration(0, CallForwardItem);
        this.callForwardItem = CallForwardItem;
        synchronized(this) {
            // Because 0x1 lies inside 0x9, a new item reapplies every style property as well as
            // the text.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so every other slot returns false and requests no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return markItemDirty((StoreTextResponse) object, fieldId);
        }
        return false;
    }
    private boolean markItemDirty(StoreTextResponse object, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the item dirty; other field ids from the item return false and
            // are ignored.
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock, so a setter that runs while binding is in
        // progress sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String textViewValue = null;
        com.renrofen.textme3.store.billing.StoreTextResponse.TextStyle callForwardItemStyleGetValue = null;
        boolean callForwardItemIsUppercase = false;
        com.renrofen.textme3.store.billing.StoreTextResponse.FontFamily callForwardItemFontFamilyTypeGetValue = null;
        int callForwardItemTextColorValueGetValue = 0;
        Float callForwardItemTextSizePxGetValue = null;
        int callForwardItemGravityFlagGetValue = 0;
        float callForwardItemTextSizePxUnboxed = 0f;
        com.renrofen.textme3.store.billing.StoreTextResponse callForwardItem = this.callForwardItem;
        java.lang.String labelGetValue = this.label;
        int callForwardItemBackgroundColorValueGetValue = 0;
        int callForwardItemMaxLineGetValue = 0;
        java.lang.String numberGetValue = this.number;

        // For example, setNumber alone leaves 0x2: 0x2 & 0x9 is 0, so styling is skipped, but 0x2
        // & 0xf is nonzero, so the text is recomputed.
        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0x9L) != 0) {

                // With a null item the locals keep their defaults: null style and font, colors 0,
                // maxLines 0 and, through safeUnbox, text size 0. These defaults are still applied
                // in the style block below.
                if (callForwardItem != null) {
                    // read callForwardItem.style
                    callForwardItemStyleGetValue = callForwardItem.getStyle();
                    // read callForwardItem.isUppercase
                    callForwardItemIsUppercase = callForwardItem.isUppercase();
                    // read callForwardItem.fontFamilyType
                    callForwardItemFontFamilyTypeGetValue = callForwardItem.getFontFamilyType();
                    // read callForwardItem.textColorValue
                    callForwardItemTextColorValueGetValue = callForwardItem.getTextColorValue();
                    // read callForwardItem.textSizePx
                    callForwardItemTextSizePxGetValue = callForwardItem.getTextSizePx();
                    // read callForwardItem.gravityFlag
                    callForwardItemGravityFlagGetValue = callForwardItem.getGravityFlag();
                    // read callForwardItem.backgroundColorValue
                    callForwardItemBackgroundColorValueGetValue = callForwardItem.getBackgroundColorValue();
                    // read callForwardItem.maxLine
                    callForwardItemMaxLineGetValue = callForwardItem.getMaxLine();
                }

                // unbox callForwardItem.textSizePx, null becomes 0
                callForwardItemTextSizePxUnboxed = ViewDataBinding.safeUnbox(callForwardItemTextSizePxGetValue);
            }

                // The text comes from the item's bindTo, which also receives the view; with a null
                // item textViewValue stays null and null is passed to setText.
                if (callForwardItem != null) {
                    // read callForwardItem.bindTo(label, number, textView)
                    textViewValue = callForwardItem.bindTo(labelGetValue, numberGetValue, textView);
                }
        }
        // Applies gravity, colors, background, max lines, size, font and style only when the item
        // changed or everything was invalidated.
        if ((dirtyFlags & 0x9L) != 0) {

                // read BindingAdapters.setGravity(textView, callForwardItem.gravityFlag)
                BindingAdapters.setGravity(textView, callForwardItemGravityFlagGetValue);
                // read textView.setTextColor(callForwardItem.textColorValue)
                textView.setTextColor(callForwardItemTextColorValueGetValue);
                // background drawable from callForwardItem.backgroundColorValue
                android.databinding.adapters.ViewBindingAdapter.setBackground(textView, android.databinding.adapters.Converters.convertColorToDrawable(callForwardItemBackgroundColorValueGetValue));
                // read textView.setMaxLines(callForwardItem.maxLine)
                textView.setMaxLines(callForwardItemMaxLineGetValue);
                // read android.databinding.adapters.TextViewBindingAdapter.setText(textView, callForwardItem.textSizePx)
                android.databinding.adapters.TextViewBindingAdapter.setTextSize(textView, callForwardItemTextSizePxUnboxed);
                // read BindingAdapters.setFontFamily(textView, callForwardItem.fontFamilyType)
                BindingAdapters.setFontFamily(textView, callForwardItemFontFamilyTypeGetValue);
                // read BindingAdapters.setTextStyle(textView, callForwardItem.style)
                BindingAdapters.setTextStyle(textView, callForwardItemStyleGetValue);
            // setAllCaps is called only when the build SDK is 14 or higher; below that the
            // uppercase flag has no effect.
            if(getBuildSdkInt() >= 14) {
                // read textView.setAllCaps(callForwardItem.uppercase)
                textView.setAllCaps(callForwardItemIsUppercase);
            }
        }
        // Uses the same mask as the computation above, so the text is written exactly when
        // textViewValue was computed.
        if ((dirtyFlags & 0xfL) != 0) {
            // read android.databinding.adapters.TextViewBindingAdapter.setText(textView, textViewValue)
            android.databinding.adapters.TextViewBindingAdapter.setText(textView, textViewValue);
        }
    }
}
