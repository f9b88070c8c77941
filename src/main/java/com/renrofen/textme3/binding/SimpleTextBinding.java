/*
 * Binds a pack's title text object to one TextView and the pack's background color to the root
 * layout. setPack(...) stores the pack and sets bit 2. onFieldChange(...) turns change reports
 * from the pack at slot 1 or its title object at slot 0 into bits. executeBindings() clears the
 * bits, reads the title's text and style values, and writes only the groups whose masks match. Bit
 * 8 is the full-rebind bit set by invalidateAll().
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse.FontFamily;
import com.renrofen.textme3.store.billing.StoreTextResponse.TextStyle;

public class SimpleTextBinding extends TextLayoutBinding {
    /**
     * Nothing is included and no view needs an id-only slot, so mapBindings(...) fills just two
     * slots: 0 for the root and 1 for descriptionView.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    @NonNull
    private final ConstraintLayout mRootLayout;
    /**
     * Every bit starts set. The constructor's call to invalidateAll() narrows this to 8.
     */
    private long mDirtyFlags = -1L;

    public SimpleTextBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, VIEWS_WITH_IDS));
    }

    private SimpleTextBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local-field count, one for each slot handled in onFieldChange(...).
        super(bindingComponent, root, 2, (TextView) bindings[1]);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.descriptionView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 8 is in every mask that executeBindings() tests on stored bits (15, 11 and 10), so every
     * write runs.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }

            return false;
        }
    }

    /**
     * Only variable id 27 is accepted; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        if (27 == variableId) {
            setPack((StoreLayoutResponse) value);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Registering the pack at slot 1 makes its own field-0 changes arrive as bit 2, the same bit
     * set here.
     */
    @Override
    public void setPack(@Nullable StoreLayoutResponse Pack) {
        updateRegistration(1, Pack);
        this.pack = Pack;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeContent((StoreTextResponse) object, fieldId);
            case 1:
                return onChangePack((StoreLayoutResponse) object, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 sets bit 1, which joins the style group. Field id 12 sets bit 4, which only mask
     * 15 contains, so it refreshes text and visibility without re-applying style.
     */
    private boolean onChangeContent(StoreTextResponse Content, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePack(StoreLayoutResponse Pack, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * Example: after setPack(...) the flags are 2. Then 2 & 15, 2 & 11 and 2 & 10 all pass, so the
     * root background, the full style and the text are all written. After a title field-12 change
     * the flags are 4, which passes only 15.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        StoreLayoutResponse pack = this.pack;
        String contentC = null;
        TextStyle textStyle = null;
        int margin = 0;
        int textBackgroundColor;
        boolean marginUnset;
        int goneVisible;
        int backgroundColor;
        int lineSpacing;
        FontFamily fontFamily;
        int maxLine;
        int padding;
        float textSize;
        int textColor;

        if ((dirtyFlags & 15) != 0) {
            // The root color needs only the pack, so it is guarded by 10, which leaves out the
            // title's bits.
            backgroundColor = (dirtyFlags & 10) != 0 && pack != null ? pack.getBackgroundColorValue() : 0;
            StoreTextResponse content;
            if (pack != null) {
                content = pack.getTitle();
            } else {
                content = null;
            }
            // The title object is re-registered at slot 0 on each pass, so only the current pack's
            // title is observed.
            updateRegistration(0, content);

            if ((dirtyFlags & 11) != 0) {
                Float textSizeValue;
                if (content != null) {
                    lineSpacing = content.getLineSpacingExtra();
                    textStyle = content.getStyle();
                    maxLine = content.getMaxLine();
                    fontFamily = content.getFontFamilyType();
                    textBackgroundColor = content.getBackgroundColorValue();
                    margin = content.getMarginStart();
                    padding = content.getPaddingPx();
                    textSizeValue = content.getTextSizePx();
                    textColor = content.getTextColorValue();
                } else {
                    textStyle = null;
                    fontFamily = null;
                    textSizeValue = null;
                    lineSpacing = 0;
                    maxLine = 0;
                    textBackgroundColor = 0;
                    padding = 0;
                    textColor = 0;
                }
                // A null title leaves margin at its initial 0, not -1, so the fallback does not
                // apply.
                marginUnset = (margin == -1);
                // A null text size unboxes to 0.
                textSize = ViewDataBinding.safeUnbox(textSizeValue);
                if ((dirtyFlags & 11) != 0) {
                    if (marginUnset) {
                        dirtyFlags |= 128;
                    } else {
                        dirtyFlags |= 64;
                    }
                }
            } else {
                textStyle = null;
                fontFamily = null;
                margin = 0;
                marginUnset = false;
                lineSpacing = 0;
                maxLine = 0;
                textBackgroundColor = 0;
                padding = 0;
                textSize = 0.0F;
                textColor = 0;
            }

            if (content != null) {
                contentC = content.getText();
            }
            boolean textMissing = (contentC == null);
            if ((dirtyFlags & 15) != 0) {
                if (textMissing) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
            }
            // A null text hides the view instead of leaving it empty.
            goneVisible = textMissing ? View.GONE : View.VISIBLE;
        } else {
            fontFamily = null;
            contentC = null;
            padding = 0;
            margin = 0;
            lineSpacing = 0;
            textColor = 0;
            marginUnset = false;
            backgroundColor = 0;
            textBackgroundColor = 0;
            textSize = 0.0F;
            maxLine = 0;
            goneVisible = 0;
        }

        // A margin of -1 falls back to 16.
        if ((dirtyFlags & 11) != 0) {
            if (marginUnset) {
                margin = 16;
            }
        } else {
            // Outside mask 11 the margin is not written, so this 0 is never used.
            margin = 0;
        }

        if ((dirtyFlags & 10) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mRootLayout, android.databinding.adapters.Converters.convertColorToDrawable(backgroundColor));
        }
        if ((dirtyFlags & 11) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.descriptionView, android.databinding.adapters.Converters.convertColorToDrawable(textBackgroundColor));
            android.databinding.adapters.ViewBindingAdapter.setPadding(this.descriptionView, padding);
            this.descriptionView.setMaxLines(maxLine);
            this.descriptionView.setTextColor(textColor);
            android.databinding.adapters.TextViewBindingAdapter.setTextSize(this.descriptionView, textSize);
            BindingAdapters.setFontFamily(this.descriptionView, fontFamily);
            BindingAdapters.setTextStyle(this.descriptionView, textStyle);
            BindingAdapters.setMarginStart((this.descriptionView), margin);
            BindingAdapters.setLineSpacingDp((this.descriptionView), lineSpacing);
        }

        // Text and visibility are written under 15, the only mask that holds bit 4.
        if ((dirtyFlags & 15) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, (contentC));
            this.descriptionView.setVisibility((goneVisible));
        }
    }
}
