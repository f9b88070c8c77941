/*
 * Binds a StoreLayoutResponse onto a card that holds one button: the item's size and background
 * colour, and the nested button's margins, corner radius, text, text colour and click handler, are
 * pushed into the views. Setters and property callbacks only OR bits into mDirtyFlags and request
 * a rebind. executeBindings later takes and clears those bits and refreshes only the view groups
 * they select. Bit 0x8 means everything, 0x2 means the item was replaced, and 0x1 and 0x4 mean
 * changes on the button's title. The title object is re-registered on every pass, so its later
 * changes keep reaching onFieldChange.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.screen.model.InAppProductInfoButton;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public class ActionButtonBinding extends ButtonLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final RelativeLayout container;
    private ButtonClickListener listener;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll narrows the flags to 0x8.
     */
    private long mDirtyFlags = -1L;

    public ActionButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the three views of the layout into an array, and the private
        // constructor unpacks that array by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActionButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observable slots: slot 0 for the button title and slot 1 for the
        // item.
        super(bindingComponent, root, 2,
                (CardView) bindings[1],
                (Button) bindings[2]);
        // The tags on the card, button and container are cleared once the views are held in
        // fields.
        this.cardView.setTag(null);
        this.actionButton.setTag(null);


        container = (RelativeLayout) bindings[0];
        container.setTag(null);


        // Tags the root view so this binding can be looked up from it.
        setRootTag(root);

        // Schedules the first full bind through bit 0x8.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because 0x8 lies inside every mask tested in
            // executeBindings (0xf, 0xb and 0xa), so any earlier partial bits add nothing.
            mDirtyFlags = 0x8L;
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
        switch (variableId) {
            // Only variable id 27 is accepted; any other id returns false, so the caller learns
            // the value was not applied.
            case 27:
                setItem((StoreLayoutResponse) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable StoreLayoutResponse item) {
        // Slot 1 now observes the new item, and its property changes arrive in onFieldChange as
        // local field 1.
        updateRegistration(1, item);

        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local ids match the updateRegistration slots: 0 is the title registered in
                // executeBindings, and 1 is the item registered in setItem.
                return onChangeItemState((StoreTextResponse) object, fieldId);
            case 1:
                return onChangeItem((StoreLayoutResponse) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItemState(StoreTextResponse itemState, int fieldId) {
        // Field 0 sets 0x1, which refreshes both the text and the text colour. Field 12 sets 0x4,
        // which falls only inside mask 0xf and so rewrites the text alone.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 12) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItem(StoreLayoutResponse item, int fieldId) {
        // A whole-object change on the item counts as a replacement (0x2), which refreshes every
        // group.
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
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a bit set while this pass runs
            // is kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The item is read once, so the whole pass works from a single object even if setItem runs
        // meanwhile.
        StoreLayoutResponse item = this.item;
        ButtonClickListener clickListener = null;
        String textValue = null;
        int textColor = 0;
        int marginEnd = 0;
        int cardBackgroundColor = 0;
        int radius = 0;
        boolean radiusSet = false;
        int marginStart = 0;
        boolean marginStartUnset = false;
        int width = 0;
        boolean widthUnset = false;
        int height = 0;
        boolean heightUnset = false;
        int backgroundColor = 0;

        // the extra high flags record which branch was taken
        if ((dirtyFlags & 0xfL) != 0) {
            InAppProductInfoButton introductoryText = null;
            // If the item, its button or the title is null, the values keep their defaults: null
            // text, colour 0 and a null listener.
            if (item != null) {
                introductoryText = item.getButton();
            }
            StoreTextResponse itemState = null;
            if (introductoryText != null) {
                itemState = introductoryText.getTitle();
            }
            // Re-registering slot 0 on every pass makes the observer follow whichever title the
            // current button holds.
            updateRegistration(0, itemState);

            // Text colour follows bits 0x8, 0x2 and 0x1, but not 0x4.
            if ((dirtyFlags & 0xbL) != 0 && itemState != null) {
                textColor = itemState.getTextColorValue();
            }
            if (itemState != null) {
                textValue = itemState.getText();
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (introductoryText != null) {
                    marginEnd = introductoryText.getMarginEnd();
                    // One listener is created lazily and then reused; only the button it targets
                    // changes.
                    ButtonClickListener buttonClickListener = this.listener;
                    if (buttonClickListener == null) {
                        buttonClickListener = new ButtonClickListener();
                        this.listener = buttonClickListener;
                    }
                    // bind returns null for a null button, and passing that null to
                    // setOnClickListener clears the handler.
                    clickListener = buttonClickListener.bind(introductoryText);
                    cardBackgroundColor = introductoryText.getBackgroundColorValue();
                    radius = introductoryText.getRadius();
                    marginStart = introductoryText.getMarginStart();
                }
                // A negative radius counts as unset, and a marginStart of exactly -1 selects a
                // default.
                radiusSet = radius >= 0;
                marginStartUnset = marginStart == -1;
                if ((dirtyFlags & 0xaL) != 0) {
                    dirtyFlags |= radiusSet ? 2048L : 1024L;
                }
                if ((dirtyFlags & 0xaL) != 0) {
                    dirtyFlags |= marginStartUnset ? 32L : 16L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (item != null) {
                    width = item.getWidth();
                    backgroundColor = item.getBackgroundColorValue();
                    height = item.getHeight();
                }
                // A width or height of zero counts as unset, including when the item is null.
                widthUnset = width == 0;
                heightUnset = height == 0;
                if ((dirtyFlags & 0xaL) != 0) {
                    dirtyFlags |= widthUnset ? 512L : 256L;
                }
                if ((dirtyFlags & 0xaL) != 0) {
                    dirtyFlags |= heightUnset ? 128L : 64L;
                }
            }
        }

        int cornersValue = 0;
        int margin = 0;
        int heightDp = 0;
        int widthDp = 0;
        if ((dirtyFlags & 0xaL) != 0) {
            // Example: radius -3 gives 0 corners, marginStart -1 gives margin 72, height 0 gives
            // 36, width 0 gives 160, and width 200 stays 200. With no button, marginStart stays 0,
            // so the margin is 0 rather than 72.
            cornersValue = radiusSet ? radius : 0;
            margin = marginStartUnset ? 72 : marginStart;
            heightDp = heightUnset ? 36 : height;
            widthDp = widthUnset ? 160 : width;
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Layout properties follow only 0xa, so a title-only change never touches sizes,
            // margins, colours or the listener.
            this.cardView.setCardBackgroundColor(cardBackgroundColor);
            BindingAdapters.setWidthDp(this.cardView, widthDp);
            BindingAdapters.setHeightDp(this.cardView, heightDp);
            BindingAdapters.setMarginStart(this.cardView, margin);
            BindingAdapters.setMarginEnd(this.cardView, marginEnd);
            this.cardView.setRadius(cornersValue);
            this.actionButton.setOnClickListener(clickListener);
            // The item's background colour is applied to the outer container as a drawable,
            // separate from the card colour that comes from the button.
            ViewBindingAdapter.setBackground(this.container, Converters.convertColorToDrawable(backgroundColor));
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // The text is rewritten on any dirty bit, including the title's field 12 change (0x4).
            TextViewBindingAdapter.setText(this.actionButton, textValue);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            this.actionButton.setTextColor(textColor);
        }
    }

    /**
     * A single click handler that forwards each click to the button it was last bound to.
     */
    public static class ButtonClickListener implements View.OnClickListener {
        private InAppProductInfoButton item;

        public ButtonClickListener bind(InAppProductInfoButton item) {
            this.item = item;
            // The button is stored even when it is null, but the handler itself is returned only
            // when there is a target to click.
            return item == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // A click reaches here only after bind returned this, which happens only for a
            // non-null button.
            this.item.handleClick(view);
        }
    }
}
