/*
 * Binds a StoreLayoutResponse onto a store card: card colour and icon, a badge counter, a ribbon
 * text shown in one of two positions, and four included layouts fed with the title, description
 * and two value objects. Setters and property callbacks set bits in mDirtyFlags and request a
 * rebind. executeBindings snapshots the bits, recomputes only the groups whose masks they hit,
 * then hands new objects to the included bindings and runs those bindings in the same pass. Each
 * nested object that can change is registered in an observable slot as it is read, so its
 * callbacks arrive in onFieldChange under that slot number. Bit 0x2000 stands for a full rebind
 * and is part of every mask.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.renrofen.textme3.R;
import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.RibbonPosition;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StorePromoResponse;
import com.renrofen.textme3.store.billing.StorePromoRibbonResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;
import com.renrofen.textme3.store.billing.StoreValueResponse;

public class CallForwardingBinding extends BigListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The layout has thirteen views. View 1 hosts four included layouts at indices 7 to 10:
        // two price containers and two text views.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1,
                new String[]{"tml_price_container", "tml_price_container", "tml_textview", "tml_textview"}, new int[]{7, 8, 9, 10},
                new int[]{R.layout.tml_price_container, R.layout.tml_price_container, R.layout.tml_textview, R.layout.tml_textview});
        sViewsWithIds = new SparseIntArray();
        // Views located only by id land at indices 6, 11 and 12 of the bindings array.
        sViewsWithIds.put(R.id.value_spacer_alt, 6);
        sViewsWithIds.put(R.id.value_spacer, 11);
        sViewsWithIds.put(R.id.loader, 12);
    }

    /**
     * Starts with all bits set, so the binding counts as pending until the first pass.
     */
    private long mDirtyFlags = -1L;

    public CallForwardingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private CallForwardingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 reserves observable slots 0 to 10, matching the cases in onFieldChange. Array
        // indices follow sIncludes and sViewsWithIds; for example, bindings[12] is the loader
        // found by id and passed as the progress bar.
        super(bindingComponent, root, 11,
                (android.support.v7.widget.CardView) bindings[0],
                (TmlTextviewBinding) bindings[10],
                (android.widget.ImageView) bindings[2],
                (android.widget.ProgressBar) bindings[12],
                (android.widget.TextView) bindings[3],
                (android.widget.TextView) bindings[5],
                (android.widget.TextView) bindings[4],
                (CardTextBinding) bindings[8],
                (View) bindings[6],
                (TmlTextviewBinding) bindings[9],
                (ConstraintLayout) bindings[1],
                (CardTextBinding) bindings[7],
                (View) bindings[11]);
        // Tags are cleared only on the views bound directly here; included bindings and id-only
        // views are left alone.
        this.cardView.setTag(null);
        this.imageView.setTag(null);
        this.counterTextView.setTag(null);
        this.timeTextView.setTag(null);
        this.descriptionTextView.setTag(null);
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2000 alone is enough because every mask in executeBindings contains it. The four
            // included bindings are invalidated as well, so they rebind their own views.
            mDirtyFlags = 0x2000L;
        }
        secondaryBinding.invalidateAll();
        imageBinding.invalidateAll();
        footerBinding.invalidateAll();
        headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding or any included binding has some, so a caller
        // waiting on the whole card also sees nested changes.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (secondaryBinding.hasPendingBindings()) {
            return true;
        }
        if (imageBinding.hasPendingBindings()) {
            return true;
        }
        if (footerBinding.hasPendingBindings()) {
            return true;
        }
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Only variable id 27 is accepted; any other id returns false.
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
    public void setItem(@Nullable StoreLayoutResponse Item) {
        // Slot 7 observes the item, and its callbacks come back through onChangeItem.
        updateRegistration(7, Item);
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0, 1, 3, 4, 9 and 10 are registered during executeBindings and slot 7 in setItem.
        // Each handler turns a field id into a dirty bit.
        switch (localFieldId) {
            case 0:
                return onChangeStateInfo((StorePromoRibbonResponse) object, fieldId);
            case 1:
                return onChangeNumber((StoreTextResponse) object, fieldId);
            case 2:
                return onChangeIncludedSwitch((CardTextBinding) object, fieldId);
            case 3:
                return onChangeSettings((StoreValueResponse) object, fieldId);
            case 4:
                return onChangeSettingsAlt((StoreValueResponse) object, fieldId);
            case 5:
                return onChangeToggleView((TmlTextviewBinding) object, fieldId);
            case 6:
                return onChangeIncludedSwitchAlt((CardTextBinding) object, fieldId);
            case 7:
                return onChangeItem((StoreLayoutResponse) object, fieldId);
            case 8:
                return onChangeToggleViewAlt((TmlTextviewBinding) object, fieldId);
            case 9:
                return onChangeNumberAlt((StoreTextResponse) object, fieldId);
            case 10:
                return onChangeNumberState((StoreTextResponse) object, fieldId);
        }
        return false;
    }

    private boolean onChangeStateInfo(StorePromoRibbonResponse stateInfo, int fieldId) {
        // Field 0 on the ribbon sets 0x1, which refreshes its text and both position visibilities.
        // Field 12 sets 0x800, which is inside the text mask 0x2881 but not the position mask
        // 0x2081, so only the text is rewritten.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 12) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNumber(StoreTextResponse number, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * The bits from included bindings (0x4, 0x20, 0x40 and 0x100) lie outside every mask in
     * executeBindings. Those bindings catch up through executeBindingsOn at the end of each pass.
     */
    private boolean onChangeIncludedSwitch(CardTextBinding includedSwitch, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSettings(StoreValueResponse settings, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSettingsAlt(StoreValueResponse settingsAlt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeToggleView(TmlTextviewBinding toggleView, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIncludedSwitchAlt(CardTextBinding includedSwitchAlt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItem(StoreLayoutResponse item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // Field 6 on the item sets 0x400, the same bit as a description change, so it re-reads and
        // rebinds the description. Field 0 (0x80) recomputes everything derived from the item.
        if (fieldId == 6) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeToggleViewAlt(TmlTextviewBinding toggleViewAlt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNumberAlt(StoreTextResponse numberAlt, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // Badge field 12 sets 0x1000, which is in the text mask 0x3280 but not in 0x2280, so the
        // counter text updates while its visibility and font stay as they are.
        if (fieldId == 12) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNumberState(StoreTextResponse numberState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock keeps any bits set during this pass for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The item is read once, and everything below derives from this snapshot.
        StoreLayoutResponse item = this.item;
        StoreTextResponse title = null;
        int titleVisibility = 0;
        StoreValueResponse value = null;
        int valueVisibility = 0;
        int backgroundColor = 0;
        int iconSize = 0;
        boolean iconSizeUnset = false;
        String iconImage = null;
        int iconPadding = 0;
        int iconTintColor = 0;
        int iconVisibility = 0;
        String displayTime = null;
        int endRibbonVisibility = 0;
        int startRibbonVisibility = 0;
        StoreValueResponse promoValue = null;
        int promoValueVisibility = 0;
        StoreTextResponse.FontFamily badgeFontFamily = null;
        String badgeText = null;
        int badgeVisibility = 0;
        StoreTextResponse text = null;
        int textVisibility = 0;

        // visibility 8 is View.GONE; the extra high flags record which branch was taken
        if ((dirtyFlags & 0x3e9bL) != 0) {

            // The outer test 0x3e9b gathers every bit except those of the included bindings. This
            // group, 0x2082, reacts to a full rebind, a new item, or a change on the title itself.
            if ((dirtyFlags & 0x2082L) != 0) {
                if (item != null) {
                    title = item.getTitle();
                }
                // Slot 1 now follows the title read from the current item.
                updateRegistration(1, title);
                boolean titleMissing = title == null;
                if ((dirtyFlags & 0x2082L) != 0) {
                    dirtyFlags |= titleMissing ? 536870912L : 268435456L;
                }
                // A missing title hides the footer binding's root instead of leaving an empty row
                // visible.
                titleVisibility = titleMissing ? 8 : 0;
            }
            // The item's value goes to slot 4, while the promo's value goes to slot 3, so the two
            // are tracked separately.
            if ((dirtyFlags & 0x2090L) != 0) {
                if (item != null) {
                    value = item.getValue();
                }
                updateRegistration(4, value);
                boolean valueMissing = value == null;
                if ((dirtyFlags & 0x2090L) != 0) {
                    dirtyFlags |= valueMissing ? 8388608L : 4194304L;
                }
                valueVisibility = valueMissing ? 8 : 0;
            }
            // Icon and card colour follow only a new item or a full rebind (0x2080), because
            // neither the icon nor its fields are observed.
            if ((dirtyFlags & 0x2080L) != 0) {
                ImageResponse icon = null;
                if (item != null) {
                    backgroundColor = item.getBackgroundColorValue();
                    icon = item.getIcon();
                }
                if (icon != null) {
                    iconSize = icon.getSize();
                    iconImage = icon.getImage();
                    iconPadding = icon.getPadding();
                    iconTintColor = icon.getTintColor();
                }
                // For a missing icon, the visibility becomes gone and the size stays 0, which
                // later maps to the default dimension.
                boolean iconMissing = icon == null;
                if ((dirtyFlags & 0x2080L) != 0) {
                    dirtyFlags |= iconMissing ? 2097152L : 1048576L;
                }
                iconSizeUnset = iconSize == 0;
                iconVisibility = iconMissing ? 8 : 0;
                if ((dirtyFlags & 0x2080L) != 0) {
                    dirtyFlags |= iconSizeUnset ? 33554432L : 16777216L;
                }
            }
            // 0x3a89 covers every bit that can change the promo section: item, ribbon, ribbon
            // field 12, promo value, badge and badge field 12.
            if ((dirtyFlags & 0x3a89L) != 0) {
                StorePromoResponse promo = null;
                if (item != null) {
                    promo = item.getPromo();
                }

                if ((dirtyFlags & 0x2881L) != 0) {
                    StorePromoRibbonResponse stateInfo = null;
                    if (promo != null) {
                        stateInfo = promo.getRibbon();
                    }
                    // Slot 0 follows the ribbon of the current promo, or nothing when the promo or
                    // ribbon is absent.
                    updateRegistration(0, stateInfo);

                    if ((dirtyFlags & 0x2081L) != 0) {
                        RibbonPosition position = null;
                        if (stateInfo != null) {
                            position = stateInfo.getPosition();
                        }
                        // A null ribbon or null position matches neither constant, so both ribbon
                        // views end up gone. POSITION_END shows only timeTextView, and
                        // POSITION_START shows only descriptionTextView.
                        boolean positionEnd = position == RibbonPosition.POSITION_END;
                        boolean positionStart = position == RibbonPosition.POSITION_START;
                        if ((dirtyFlags & 0x2081L) != 0) {
                            dirtyFlags |= positionEnd ? 2147483648L : 1073741824L;
                        }
                        if ((dirtyFlags & 0x2081L) != 0) {
                            dirtyFlags |= positionStart ? 134217728L : 67108864L;
                        }
                        endRibbonVisibility = positionEnd ? 0 : 8;
                        startRibbonVisibility = positionStart ? 0 : 8;
                    }
                    if (stateInfo != null) {
                        displayTime = stateInfo.getText();
                    }
                }
                if ((dirtyFlags & 0x2088L) != 0) {
                    if (promo != null) {
                        promoValue = promo.getValue();
                    }
                    // Slot 3 follows the promo's value object, so its changes set 0x8 and refresh
                    // imageBinding.
                    updateRegistration(3, promoValue);
                    boolean promoValueMissing = promoValue == null;
                    if ((dirtyFlags & 0x2088L) != 0) {
                        dirtyFlags |= promoValueMissing ? 131072L : 65536L;
                    }
                    promoValueVisibility = promoValueMissing ? 8 : 0;
                }
                if ((dirtyFlags & 0x3280L) != 0) {
                    StoreTextResponse badge = null;
                    if (promo != null) {
                        badge = promo.getBadge();
                    }
                    // Slot 9 follows the badge, whose text is read even when only its field 12
                    // changed.
                    updateRegistration(9, badge);

                    if ((dirtyFlags & 0x2280L) != 0) {
                        if (badge != null) {
                            badgeFontFamily = badge.getFontFamilyType();
                        }
                        boolean badgeMissing = badge == null;
                        if ((dirtyFlags & 0x2280L) != 0) {
                            dirtyFlags |= badgeMissing ? 524288L : 262144L;
                        }
                        badgeVisibility = badgeMissing ? 8 : 0;
                    }
                    if (badge != null) {
                        badgeText = badge.getText();
                    }
                }
            }
            // 0x2480 includes 0x400, which is set both by a change on the description and by item
            // field 6.
            if ((dirtyFlags & 0x2480L) != 0) {
                if (item != null) {
                    text = item.getDescription();
                }
                updateRegistration(10, text);
                boolean textMissing = text == null;
                if ((dirtyFlags & 0x2480L) != 0) {
                    dirtyFlags |= textMissing ? 32768L : 16384L;
                }
                textVisibility = textMissing ? 8 : 0;
            }
        }

        int iconDimension = 0;
        if ((dirtyFlags & 0x2080L) != 0) {
            // Example: an icon size of 0, or a missing icon, gives 64; a size of 40 gives 40.
            iconDimension = iconSizeUnset ? 64 : iconSize;
        }
        if ((dirtyFlags & 0x2080L) != 0) {
            // The same dimension goes to both height and width, so the image area is always
            // square.
            this.cardView.setCardBackgroundColor(backgroundColor);
            BindingAdapters.setHeightDp(this.imageView, iconDimension);
            BindingAdapters.setWidthDp(this.imageView, iconDimension);
            this.imageView.setVisibility(iconVisibility);
            ViewBindingAdapter.setPadding(this.imageView, iconPadding);
            BindingAdapters.setColorFilter2(this.imageView, iconTintColor);
            BindingAdapters.loadImage(this.imageView, iconImage);
        }
        if ((dirtyFlags & 0x2480L) != 0) {
            // The description object is handed to the header even when it is null; only its root's
            // visibility reflects that it is missing.
            this.headerBinding.getRoot().setVisibility(textVisibility);
            this.headerBinding.setCallForwardItem(text);
        }
        if ((dirtyFlags & 0x3280L) != 0) {
            // Badge text is rewritten whenever the badge or its field 12 changes, but visibility
            // and font change only on replacement or a full rebind.
            TextViewBindingAdapter.setText(this.counterTextView, badgeText);
        }
        if ((dirtyFlags & 0x2280L) != 0) {
            this.counterTextView.setVisibility(badgeVisibility);
            BindingAdapters.setFontFamily(this.counterTextView, badgeFontFamily);
        }
        if ((dirtyFlags & 0x2881L) != 0) {
            // Both ribbon views get the same text, and the position-based visibility decides which
            // one shows.
            TextViewBindingAdapter.setText(this.timeTextView, displayTime);
            TextViewBindingAdapter.setText(this.descriptionTextView, displayTime);
        }
        if ((dirtyFlags & 0x2081L) != 0) {
            this.timeTextView.setVisibility(endRibbonVisibility);
            this.descriptionTextView.setVisibility(startRibbonVisibility);
        }
        if ((dirtyFlags & 0x2088L) != 0) {
            // imageBinding receives the promo's value, and secondaryBinding below receives the
            // item's own value.
            this.imageBinding.getRoot().setVisibility(promoValueVisibility);
            this.imageBinding.setItem(promoValue);
        }
        if ((dirtyFlags & 0x2082L) != 0) {
            this.footerBinding.getRoot().setVisibility(titleVisibility);
            this.footerBinding.setCallForwardItem(title);
        }
        if ((dirtyFlags & 0x2090L) != 0) {
            this.secondaryBinding.getRoot().setVisibility(valueVisibility);
            this.secondaryBinding.setItem(value);
        }
        // Runs each included binding's pending work now, after the new objects were passed in
        // above, so nested changes, including those flagged by bits outside the masks, are drawn
        // in this same pass.
        executeBindingsOn(secondaryBinding);
        executeBindingsOn(imageBinding);
        executeBindingsOn(footerBinding);
        executeBindingsOn(headerBinding);
    }
}
