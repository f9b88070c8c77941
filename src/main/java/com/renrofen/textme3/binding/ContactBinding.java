/*
 * Binds a StoreLayoutResponse to a row made of a frame, name text, icon image, footer and three
 * nested TmlTextviewBinding views. setContact registers the contact as an observable and sets a
 * dirty bit, and observed changes arrive through onFieldChange, which ORs in more bits.
 * executeBindings snapshots and clears the bits, reads only the contact properties whose bits are
 * set and pushes them into the views and nested bindings. The title, subtitle and description
 * objects are registered too, so a change in one of them rebinds only the views that depend on it,
 * after which the nested bindings run in the same pass.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public class ContactBinding extends ContactBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(8);
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Layout index 0 includes three tml_textview layouts whose bindings land at array indices
        // 4, 5 and 6.
        sIncludes.setIncludes(0, new String[]{"tml_textview", "tml_textview", "tml_textview"}, new int[]{4, 5, 6},
                new int[]{R.layout.tml_textview, R.layout.tml_textview, R.layout.tml_textview});
        sViewsWithIds = new SparseIntArray();
        // The options container has an id but no binding expression; it is mapped to index 7 so
        // the base class can hold it.
        sViewsWithIds.put(R.id.options_container, 7);
    }

    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to 0x80. Bits:
     * 0x1 title, 0x2 subtitle, 0x4, 0x8 and 0x20 the slots handled by onChangeAvatar, onChangeIcon
     * and onChangeFooter, 0x10 contact, 0x40 description, 0x80 full rebind.
     */
    private long mDirtyFlags = -1L;

    public ContactBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight views are collected; the includes and the id list above decide which index each
        // view gets.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ContactBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index to field: 1 frame, 5 avatarView, 2 nameText, 3 iconView, 7 optionsContainer, 6
        // pinView, 4 lockView, 0 footer. The 7 is the number of observable slots, local field ids
        // 0 to 6.
        super(bindingComponent, root, 7
            , (FrameLayout) bindings[1]
            , (TmlTextviewBinding) bindings[5]
            , (TextView) bindings[2]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[7]
            , (TmlTextviewBinding) bindings[6]
            , (TmlTextviewBinding) bindings[4]
            , (LinearLayout) bindings[0]
            );
        // Clears the tags used to locate these views while mapping the layout.
        this.frame.setTag(null);
        this.nameText.setTag(null);
        this.iconView.setTag(null);
        this.footer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes 0x80, so the next pass recomputes
                // all views.
                mDirtyFlags = 0x80L;
        }
        // Nested bindings are invalidated separately because their own state is not covered by
        // this binding's flags.
        lockView.invalidateAll();
        avatarView.invalidateAll();
        pinView.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any nested binding counts as pending for the whole row.
        if (lockView.hasPendingBindings()) {
            return true;
        }
        if (avatarView.hasPendingBindings()) {
            return true;
        }
        if (pinView.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 27 is the id this binding uses for the contact variable; any other id returns false.
        if (27 == variableId) {
            setContact((StoreLayoutResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContact(@Nullable StoreLayoutResponse Contact) {
        // Registers the contact in slot 4 so its property changes reach onChangeContact; passing
        // null drops the earlier registration.
        updateRegistration(4, Contact);
        this.contact = Contact;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots registered by this class are 0 title, 1 subtitle, 4 contact and 6 description.
        // Returning true makes the library schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePrimary((StoreTextResponse) object, fieldId);
            case 1 :
                return onChangeSecondary((StoreTextResponse) object, fieldId);
            case 2 :
                return onChangeAvatar((TmlTextviewBinding) object, fieldId);
            case 3 :
                return onChangeIcon((TmlTextviewBinding) object, fieldId);
            case 4 :
                return onChangeContact((StoreLayoutResponse) object, fieldId);
            case 5 :
                return onChangeFooter((TmlTextviewBinding) object, fieldId);
            case 6 :
                return onChangeTertiary((StoreTextResponse) object, fieldId);
        }
        return false;
    }
    private boolean onChangePrimary(StoreTextResponse object, int fieldId) {
        // Field id 0 means the whole object changed, so the matching bit is set.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondary(StoreTextResponse object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatar(TmlTextviewBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIcon(TmlTextviewBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContact(StoreLayoutResponse Contact, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 6) {
            // Field 6 of the contact reuses the description bit 0x40, so only
            // description-dependent views refresh.
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFooter(TmlTextviewBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTertiary(StoreTextResponse object, int fieldId) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A single snapshot of the contact is used for the whole pass.
        StoreLayoutResponse contact = this.contact;
        int contactBackgroundColor = 0;
        int contactIconJavaLangObjectNullViewINVISIBLEViewVISIBLE = 0;
        StoreTextResponse contactTertiary = null;
        StoreTextResponse contactPrimary = null;
        int contactIconImageJavaLangObjectNullViewGONEViewVISIBLE = 0;
        StoreTextResponse contactSecondary = null;
        Drawable frameShapeCirclePrimaryBorder = null;
        int contactTertiaryJavaLangObjectNullViewGONEViewVISIBLE = 0;
        String contactLineSpacingExtra = null;
        String contactMarginStart = null;
        int contactIconSize = 0;
        String contactIconImage = null;
        String contactIconText = null;

        // 0xd3 is the union of the four inner masks; if none match, no contact property is read.
        if ((dirtyFlags & 0xd3L) != 0) {

            // 0x91 is full rebind, contact or title; the title is re-read and re-registered in
            // slot 0 so that a new title object is observed.
            if ((dirtyFlags & 0x91L) != 0) {

                    // read contact == null ? null : contact.primary
                    contactPrimary = ((contact == null) ? (null) : (contact.getTitle()));
                    updateRegistration(0, contactPrimary);
            }
            if ((dirtyFlags & 0x92L) != 0) {

                    // read contact == null ? null : contact.secondary
                    contactSecondary = ((contact == null) ? (null) : (contact.getSubtitle()));
                    updateRegistration(1, contactSecondary);
            }
            // 0x90 (full rebind or contact) covers every value read straight from the contact and
            // its icon; a null contact leaves each at 0 or null.
            if ((dirtyFlags & 0x90L) != 0) {
                ImageResponse contactIcon = null;
                if (contact != null) {
                    contactLineSpacingExtra = contact.getProductId();
                    contactBackgroundColor = contact.getBackgroundColorValue();
                    contactMarginStart = contact.getProductTemplate();
                    contactIcon = contact.getIcon();
                }
                if (contactIcon != null) {
                    contactIconSize = contactIcon.getSize();
                    contactIconImage = contactIcon.getImage();
                    contactIconText = contactIcon.getText();
                }

                // read contact.icon == null
                boolean contactIconJavaLangObjectNull = contactIcon == null;
                if(contactIconJavaLangObjectNull) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
                // read contact.icon.image == null
                boolean contactIconImageJavaLangObjectNull = contactIconImage == null;
                // A missing icon makes the frame INVISIBLE, keeping its space, while a missing
                // image hides the icon view with GONE. Example: an icon with a null image gives a
                // visible frame, a GONE icon view and the icon text in nameText; a null icon also
                // means a null image, so the frame is invisible too.
                contactIconJavaLangObjectNullViewINVISIBLEViewVISIBLE = ((contactIconJavaLangObjectNull) ? (View.INVISIBLE) : (View.VISIBLE));
                if(contactIconImageJavaLangObjectNull) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                }
                // without an image the frame shows a bordered circle and the image view is hidden
                frameShapeCirclePrimaryBorder = ((contactIconImageJavaLangObjectNull) ? (getDrawableFromResource(this.frame, R.drawable.shape_circle_primary_border)) : (null));
                contactIconImageJavaLangObjectNullViewGONEViewVISIBLE = ((contactIconImageJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
            }
            // 0xd0 is full rebind, contact or description.
            if ((dirtyFlags & 0xd0L) != 0) {

                    // read contact == null ? null : contact.tertiary
                    contactTertiary = ((contact == null) ? (null) : (contact.getDescription()));
                    updateRegistration(6, contactTertiary);
                    // A null description hides avatarView's root with GONE.
                    boolean contactTertiaryJavaLangObjectNull = contactTertiary == null;
                    if(contactTertiaryJavaLangObjectNull) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                    contactTertiaryJavaLangObjectNullViewGONEViewVISIBLE = ((contactTertiaryJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
            }
        }
        if ((dirtyFlags & 0x90L) != 0) {

            // These views depend only on the contact and its icon, so only the 0x90 bits refresh
            // them.
            ViewBindingAdapter.setBackground(this.frame, frameShapeCirclePrimaryBorder);
            this.frame.setVisibility(contactIconJavaLangObjectNullViewINVISIBLEViewVISIBLE);
            // All three nested bindings get the same label and number, taken from the product id
            // and product template.
            this.avatarView.setLabel(contactLineSpacingExtra);
            this.avatarView.setNumber(contactMarginStart);
            TextViewBindingAdapter.setText(this.nameText, contactIconText);
            TextViewBindingAdapter.setTextSize(this.nameText, contactIconSize);
            BindingAdapters.loadImage(this.iconView, contactIconImage);
            this.iconView.setVisibility(contactIconImageJavaLangObjectNullViewGONEViewVISIBLE);
            this.pinView.setLabel(contactLineSpacingExtra);
            this.pinView.setNumber(contactMarginStart);
            this.lockView.setLabel(contactLineSpacingExtra);
            this.lockView.setNumber(contactMarginStart);
            // A null contact leaves the color at 0, which gives the footer a transparent
            // ColorDrawable.
            ViewBindingAdapter.setBackground(this.footer, Converters.convertColorToDrawable(contactBackgroundColor));
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            this.avatarView.getRoot().setVisibility(contactTertiaryJavaLangObjectNullViewGONEViewVISIBLE);
            this.avatarView.setCallForwardItem(contactTertiary);
        }
        // Worked case: a change in the title object alone sets 0x1, which matches only 0xd3 and
        // 0x91, so only the title is re-read and passed to pinView.
        if ((dirtyFlags & 0x91L) != 0) {

            this.pinView.setCallForwardItem(contactPrimary);
        }
        if ((dirtyFlags & 0x92L) != 0) {

            this.lockView.setCallForwardItem(contactSecondary);
        }
        // Runs the nested bindings now so the values just set on them reach their views in this
        // same pass.
        executeBindingsOn(this.lockView);
        executeBindingsOn(this.avatarView);
        executeBindingsOn(this.pinView);
    }
}
