/*
 * Binds a StoreLayoutResponse to a card whose container, label and three nested rows (header,
 * options, footer) show the item's colors, icon text, details, subtitle and title. Seven
 * observable slots feed onFieldChange: slot 4 is the layout item, slots 1, 2 and 6 follow its
 * title, details and subtitle, and slots 0, 3 and 5 belong to the nested bindings. Each callback
 * only sets a bit in mDirtyFlags. executeBindings snapshots the bits, re-reads only the parts
 * whose bits are set, moves listeners onto them, pushes the results into the views and rows, then
 * runs the rows.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.api.tml.c.response.TMLDetailsResponse;
import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public class PhoneNumberOptionsBinding extends PhoneNumberListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    static {
        // Nine views are tracked; inside the view at index 1, the three listed layouts fill
        // indices 5, 6 and 7 in the order their names and resource ids are given.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, new String[] {"tml_textview", "tml_textview", "tml_details_label"}, new int[] {5, 6, 7}, new int[] {R.layout.tml_textview, R.layout.tml_textview, R.layout.tml_details_label});
        // Two views are looked up by resource id and stored at binding indices 4 and 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label, 4);
        sViewsWithIds.put(R.id.options_container, 8);
    }

    public PhoneNumberOptionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PhoneNumberOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven local observable slots are reserved, one for each case in onFieldChange; the
        // bindings array is unpacked in the order the superclass constructor takes its views.
        super(bindingComponent, root, 7
                , (CardView) bindings[0]
                , (TmlTextviewBinding) bindings[6]
                , (FrameLayout) bindings[2]
                , (TextView) bindings[3]
                , (TmlItemBinding) bindings[7]
                , (LinearLayout) bindings[8]
                , (View) bindings[4]
                , (TmlTextviewBinding) bindings[5]
        );
        this.cardView.setTag(null);
        this.container.setTag(null);
        this.label.setTag(null);
        // The constraint layout at index 1, which hosts the nested rows, is held only by this
        // subclass.
        this.rootLayout = (ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 appears in every mask executeBindings tests (0xd6, 0x90, 0x92, 0x94, 0xd0),
                // so it forces every read and write; the rows are invalidated separately because
                // executeBindingsOn redraws them, not these bits.
                mDirtyFlags = 0x80L;
        }
        this.footerView.invalidateAll();
        this.optionsView.invalidateAll();
        this.headerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work is reported if this binding has bits set or any of the three rows does, so
        // a caller waiting on this also waits for the rows.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (footerView.hasPendingBindings()) {
            return true;
        }
        if (optionsView.hasPendingBindings()) {
            return true;
        }
        if (headerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
        // Slot 4 is the layout item itself; registering it routes the item's notifications to
        // onPhoneNumberChange.
        updateRegistration(4, Item);
        this.mItem = Item;
        synchronized(this) {
            // Every mask in executeBindings includes 0x10, so a new item refreshes the background,
            // icon, title, details and subtitle.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onHeaderChange((TmlItemBinding) object, fieldId);
            case 1 :
                return onItemChange((StoreTextResponse) object, fieldId);
            case 2 :
                return onStatusChange((TMLDetailsResponse) object, fieldId);
            case 3 :
                return onOptionsChange((TmlTextviewBinding) object, fieldId);
            case 4 :
                return onPhoneNumberChange((StoreLayoutResponse) object, fieldId);
            case 5 :
                return onFooterChange((TmlTextviewBinding) object, fieldId);
            case 6 :
                return onSubItemChange((StoreTextResponse) object, fieldId);
        }
        return false;
    }
    private boolean onHeaderChange(TmlItemBinding Header, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 follows the title object; a whole-object change sets 0x2, which re-reads the title
     * and updates the footer row.
     */
    private boolean onItemChange(StoreTextResponse Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 follows the details object; 0x4 re-reads it and passes it to the header row.
     */
    private boolean onStatusChange(TMLDetailsResponse Status, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onOptionsChange(TmlTextviewBinding Options, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * fieldId 0 dirties the whole item through 0x10, while fieldId 6 sets the subtitle bit 0x40,
     * which matches only the 0xd0 mask, so only the options row is re-read and updated.
     */
    private boolean onPhoneNumberChange(StoreLayoutResponse PhoneNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onFooterChange(TmlTextviewBinding Footer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 follows the subtitle; 0x40 limits the pass to re-reading it and updating the options
     * row.
     */
    private boolean onSubItemChange(StoreTextResponse SubItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are taken and cleared under the lock, so notifications arriving mid-pass are
            // kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StoreLayoutResponse phoneNumber = mItem;

        int phoneNumberBackgroundColorValue2Ive = 0;
        int olderHaloBackgroundColorValueDroid = 0;
        int visibilityTransition = 0;
        String declineHafptTextStyleText = null;
        StoreTextResponse declineHafptSubItem = null;
        StoreTextResponse declineHafptFooter = null;
        ImageResponse declineHafptIcon = null;
        TMLDetailsResponse phoneNumberStatus = null;
        int visibilityTransition1 = 0;

        // 0xd6 is the union of the four inner masks, so the item is read only when at least one of
        // them matches.
        if ((dirtyFlags & 0xd6L) != 0) {
            if ((dirtyFlags & 0x90L) != 0) {
            // With a null item the background stays 0 and the icon null, so the icon color and
            // label text below also fall back to 0 and null.
            if (phoneNumber != null) {
                // read phoneNumber.backgroundColorValue2
                phoneNumberBackgroundColorValue2Ive = phoneNumber.getBackgroundColorValue();
                declineHafptIcon = phoneNumber.getIcon();
            }
            if (declineHafptIcon != null) {
                // read icon.backgroundColor
                olderHaloBackgroundColorValueDroid = declineHafptIcon.getBackgroundColor();
                // read icon.text
                declineHafptTextStyleText = declineHafptIcon.getText();
            }
            }
        // Example: setItem leaves 0x10; 0x10 & 0x92 is nonzero, so the title is fetched again even
        // when the title object itself did not change.
        if ((dirtyFlags & 0x92L) != 0) {

            // read phoneNumber.title
            declineHafptFooter = (phoneNumber != null) ? phoneNumber.getTitle() : null;
            // Moves the slot 1 listener onto the current title, so later changes to that title
            // reach onItemChange.
            updateRegistration(1, declineHafptFooter);


            // A missing title hides the footer row, so it takes no layout space instead of showing
            // an empty row.
            visibilityTransition = ((declineHafptFooter == null) ? 8 : 0);
            if((dirtyFlags & 0x92L) != 0) {
                dirtyFlags |= ((visibilityTransition) == (8)) ?  0x800L : 0x400L;
            }
        }
            if ((dirtyFlags & 0x94L) != 0) {
            if (phoneNumber != null) {
                // read phoneNumber.style
                phoneNumberStatus = phoneNumber.getDetails();
            }
            // Slot 2 now follows the current details object, so its changes reach onStatusChange.
            updateRegistration(2, phoneNumberStatus);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // read phoneNumber.text
            declineHafptSubItem = (phoneNumber != null) ? phoneNumber.getSubtitle() : null;
            // The subtitle follows the same pattern on slot 6; when it is missing, the options row
            // is hidden.
            updateRegistration(6, declineHafptSubItem);


            visibilityTransition1 = ((declineHafptSubItem == null) ? 8 : 0);
            if((dirtyFlags & 0xd0L) != 0) {
                dirtyFlags |= ((visibilityTransition1) == (8)) ?  0x200L : 0x100L;
            }
        }
        }
        if ((dirtyFlags & 0x90L) != 0) {

            // The item's background color fills the card.
            this.cardView.setCardBackgroundColor((phoneNumberBackgroundColorValue2Ive));

            // The icon's background color drives the container's gradient, and the icon text goes
            // to the label; both are 0 or null when the icon is missing.
            BindingAdapters.setGradientColor(this.container,
                    olderHaloBackgroundColorValueDroid);
            TextViewBindingAdapter.setText(this.label, declineHafptTextStyleText);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // Visibility and content are both set on the nested row here; its own views change
            // when executeBindingsOn runs below.
            this.optionsView.getRoot().setVisibility(visibilityTransition1);
            this.optionsView.setCallForwardItem(declineHafptSubItem);
        }
        if ((dirtyFlags & 0x94L) != 0) {
            // The details object, possibly null, is handed to the header row.
            this.headerView.setModel(phoneNumberStatus);
        }
        if ((dirtyFlags & 0x92L) != 0) {

            this.footerView.getRoot().setVisibility(visibilityTransition);
            this.footerView.setCallForwardItem(declineHafptFooter);
        }
        // Runs the three nested bindings after their inputs are set, so the rows show the new
        // values in this same pass.
        executeBindingsOn(this.footerView);
        executeBindingsOn(this.optionsView);
        executeBindingsOn(this.headerView);
    }

    /* flag mapping
        flag 0 (0x1L): header
        flag 1 (0x2L): item
        flag 2 (0x4L): status
        flag 3 (0x8L): options
        flag 4 (0x10L): phoneNumber
        flag 5 (0x20L): footer
        flag 6 (0x40L): subItem
        flag 7 (0x80L): invalidate all
        flag 8 (0x100L): item.text==null ? View.GONE : View.VISIBLE
        flag 9 (0x200L): item.text==null ? View.GONE : View.VISIBLE
        flag 10 (0x400L): item.title==null ? View.GONE : View.VISIBLE
        flag 11 (0x800L): item.title==null ? View.GONE : View.VISIBLE
    flag mapping end
    */
}
