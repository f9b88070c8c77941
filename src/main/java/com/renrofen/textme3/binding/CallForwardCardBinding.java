/*
 * Keeps a card and its avatar image in step with one ImageResponse variable. setNumber stores the
 * item and marks it dirty; the binding library then calls executeBindings, which reads size,
 * radius, colors, padding, tint and image address from the item and pushes them into the card and
 * image through adapter methods. One long of dirty bits, guarded by synchronized(this), is shared
 * by the setter, invalidateAll, hasPendingBindings and executeBindings.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.renrofen.textme3.store.billing.ImageResponse;

public class CallForwardCardBinding extends TmlImageBinding {
    /**
     * Null because the layout includes no other layouts, so mapBindings only collects the tagged
     * views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    /**
     * mapBindings fills a two-slot array from the view tags: slot 0 holds the card and slot 1 the
     * image.
     */
    public CallForwardCardBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private CallForwardCardBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (CardView) bindings[0], (ImageView) bindings[1]);
        // The tags were only used by mapBindings to find these two views, so they are cleared.
        this.card.setTag(null);
        this.avatarImage.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 means rebind everything; with 0x1, set when the item changes, it forms the
            // 0x3 mask that executeBindings checks.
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
        // Only variable id 27 is accepted and any other id returns false; a value of the wrong
        // type throws ClassCastException on the cast.
        if (27 == variableId) {
            setNumber((ImageResponse) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setNumber(@Nullable ImageResponse Number) {
        // The field is written before the dirty bit so that the rebind requested below reads the
        // new item.
        this.number = Number;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    /**
     * No observable object is registered anywhere in this class, so there is never a field change
     * to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear the bits under the lock, so a setter running during this pass sets fresh
        // bits and schedules another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImageResponse number = this.number;
        java.lang.String numberUrl = null;
        int numberTint = 0;
        boolean numberPlaceholderHiddenOverall = false;
        int numberMargin = 0;
        int numberBackground = 0;
        int numberSegmentDp = 0;
        int numberPlaceholder = 0;
        int numberSize = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item every value keeps its default of 0 and the image address stays
                // null.
                if (number != null) {
                    // read number.getTint()
                    numberTint = number.getTintColor();
                    // read number.getMargin()
                    numberMargin = number.getPadding();
                    // read number.getRadius()
                    numberSegmentDp = number.getRadius();
                    // read number.getBackgroundColor()
                    numberBackground = number.getBackgroundColor();
                    // read number.getUrl()
                    numberUrl = number.getImage();
                    // read number.getSize()
                    numberSize = number.getSize();
                }


                // read number.getSize() == 0
                numberPlaceholderHiddenOverall = (numberSize) == (0);
            if((dirtyFlags & 0x3L) != 0) {
                if(numberPlaceholderHiddenOverall) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read number.getSize() == 0 ? -2 : number.getSize()
                numberPlaceholder = ((numberPlaceholderHiddenOverall) ? (-2) : (numberSize));
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // Width and height always receive the same value: a size of 0, including the
                // null-item case, is replaced by -2, while a size of 48 gives 48 for both.
                com.renrofen.textme3.callforward.binding.BindingAdapters.setWidthDp(this.card, numberPlaceholder);
                com.renrofen.textme3.callforward.binding.BindingAdapters.setHeightDp(this.card, numberPlaceholder);
                this.card.setCardBackgroundColor(numberBackground);
                this.card.setRadius(numberSegmentDp);
                // ViewBindingAdapter.setPadding applies the item's padding value to all four sides
                // of the image.
                android.databinding.adapters.ViewBindingAdapter.setPadding(this.avatarImage, numberMargin);
                com.renrofen.textme3.callforward.binding.BindingAdapters.setColorFilter2(this.avatarImage, numberTint);
                com.renrofen.textme3.callforward.binding.BindingAdapters.loadImage(this.avatarImage, numberUrl);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
