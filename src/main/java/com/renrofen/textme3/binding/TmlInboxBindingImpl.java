/*
 * Binds a StoreLayoutResponse to an inbox card: its background and icon, its title and description
 * through two nested tml_textview bindings, and its call-to-action text and style on titleText.
 * The item and the title, description and call-to-action objects it returns are each observed
 * under a local field id; their change callbacks and setListItem set separate dirty bits, and
 * executeBindings recomputes only the groups those bits touch, then runs the nested bindings. A
 * missing title, description or call-to-action hides the view that shows it.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.CallToActionResponse;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public class TmlInboxBindingImpl extends TmlInboxBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight binding slots; slot 1, the ConstraintLayout, includes two tml_textview layouts at
        // slots 6 and 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(
            8);
        sIncludes.setIncludes(1, new String[] {"tml_textview", "tml_textview"}, new int[] {6, 7}, new int[] {com.renrofen.textme3.R.layout.tml_textview, com.renrofen.textme3.R.layout.tml_textview});
        sViewsWithIds = new SparseIntArray();
        // The divider is found by its id rather than by a binding tag and lands in slot 5.
        sViewsWithIds.put(com.renrofen.textme3.R.id.divider, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout layoutRoot;

    public TmlInboxBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private TmlInboxBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot mapping: 0 card, 1 layout root, 2 container, 3 descriptionText, 4 titleText, 5
        // divider, 6 buttonTwo, 7 buttonOne; six local field ids are handled in onFieldChange.
        super(bindingComponent, root, 6
            , (android.support.v7.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (com.renrofen.textme3.binding.TmlTextviewBinding) bindings[7]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[5]
            , (com.renrofen.textme3.binding.TmlTextviewBinding) bindings[6]
            );
        this.cardView.setTag(null);
        this.titleText.setTag(null);
        this.container.setTag(null);
        this.descriptionText.setTag(null);
        this.layoutRoot = (ConstraintLayout) bindings[1];
        this.layoutRoot.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x80 is the rebind-everything bit and appears in every mask of executeBindings.
            mDirtyFlags = 0x80L;
        }
        // Nested bindings are invalidated too, as their views lie outside this binding's bits.
        buttonTwo.invalidateAll();
        buttonOne.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (buttonTwo.hasPendingBindings()) {
            return true;
        }
        if (buttonOne.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 27 is accepted; other ids return false.
        if (27 == variableId) {
            setListItem((com.renrofen.textme3.store.billing.StoreLayoutResponse) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setListItem(@Nullable StoreLayoutResponse ListItem) {
        // Registering under local id 2 before storing makes later property changes on the item
        // reach onChangeListItem; it also drops the watch on any previous item.
        updateRegistration(2, ListItem);
        this.mListItem = ListItem;
        synchronized(this) {
            // 0x4 is in every group mask, so a new item recomputes background, icon, title,
            // description and call-to-action.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0, 2, 4 and 5 are registered in setListItem and executeBindings; each handler sets a
        // bit only for the field ids it checks and returns true so the library schedules a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((com.renrofen.textme3.store.billing.StoreTextResponse) object, fieldId);
            case 1 :
                return onChangeButtonOne((com.renrofen.textme3.binding.TmlTextviewBinding) object, fieldId);
            case 2 :
                return onChangeListItem((com.renrofen.textme3.store.billing.StoreLayoutResponse) object, fieldId);
            case 3 :
                return onChangeButtonTwo((com.renrofen.textme3.binding.TmlTextviewBinding) object, fieldId);
            case 4 :
                return onChangeDescription((com.renrofen.textme3.store.billing.StoreTextResponse) object, fieldId);
            case 5 :
                return onChangeCta((com.renrofen.textme3.store.billing.CallToActionResponse) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitle(com.renrofen.textme3.store.billing.StoreTextResponse Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // A title change sets 0x1, which only the 0x85 group checks, so just the title
                    // and buttonTwo are redone.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeButtonOne(com.renrofen.textme3.binding.TmlTextviewBinding ButtonOne, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeListItem(com.renrofen.textme3.store.billing.StoreLayoutResponse ListItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeButtonTwo(com.renrofen.textme3.binding.TmlTextviewBinding ButtonTwo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDescription(com.renrofen.textme3.store.billing.StoreTextResponse Description, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCta(com.renrofen.textme3.store.billing.CallToActionResponse Cta, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 12) {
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
            // Copy and clear the bits under the lock; a change during this pass sets new bits and
            // schedules another rebind.
            mDirtyFlags = 0;
        }
        StoreLayoutResponse listItem = mListItem;
        float ctaTextSize = 0;
        Float ctaTextSizeBoxed = null;
        ImageResponse listItemIcon = null;
        StoreTextResponse listItemDescription = null;
        StoreTextResponse.FontFamily ctaFontFamilyValue = null;
        int listItemIconBackgroundColor = 0;
        StoreTextResponse listItemTitle = null;
        int listItemBackgroundColor = 0;
        String listItemIconText = null;
        String ctaText = null;
        CallToActionResponse listItemCta = null;
        int listItemDescriptionVisibility = 0;
        StoreTextResponse.TextStyle ctaTextStyle = null;
        int listItemIconSize = 0;
        int ctaTextColor = 0;
        int listItemTitleVisibility = 0;
        int ctaAlignment = 0;
        boolean listItemCtaEqualsNull = false;
        int listItemCtaVisibility = 0;
        int ctaMaxLines = 0;

        if ((dirtyFlags & 0xf5L) != 0) {

            // The icon is not observed, so its size, color and text are reread only when the item
            // is replaced or everything is invalidated.
            if ((dirtyFlags & 0x84L) != 0) {

                if (listItem != null) {
                    listItemBackgroundColor = listItem.getBackgroundColorValue();
                    listItemIcon = listItem.getIcon();
                }

                // A null item or null icon leaves size 0, color 0 and text null.
                if (listItemIcon != null) {
                    listItemIconSize = listItemIcon.getSize();
                    listItemIconBackgroundColor = listItemIcon.getBackgroundColor();
                    listItemIconText = listItemIcon.getText();
                }
            }
            if ((dirtyFlags & 0x85L) != 0) {

                if (listItem != null) {
                    listItemTitle = listItem.getTitle();
                }
                // Local id 0 now watches the current title; a different or null title replaces or
                // drops the previous watch.
                updateRegistration(0, listItemTitle);

                if((listItemTitle) == (null)) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
                // hide the title button when there is no title
                listItemTitleVisibility = ((listItemTitle) == (null)) ? (View.GONE) : (View.VISIBLE);
            }
            if ((dirtyFlags & 0x94L) != 0) {

                if (listItem != null) {
                    listItemDescription = listItem.getDescription();
                }
                // The description is watched under local id 4, feeding onChangeDescription.
                updateRegistration(4, listItemDescription);

                if((listItemDescription) == (null)) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
                listItemDescriptionVisibility = ((listItemDescription) == (null)) ? (View.GONE) : (View.VISIBLE);
            }
            if ((dirtyFlags & 0xe4L) != 0) {

                if (listItem != null) {
                    listItemCta = listItem.getCta();
                }
                // The call-to-action is watched under local id 5, whose field 0 and field 12
                // changes set bits 0x20 and 0x40.
                updateRegistration(5, listItemCta);

                // Styling is read only when the call-to-action object itself, the item or
                // everything changed, not for field 12 changes.
                if ((dirtyFlags & 0xa4L) != 0) {

                    if (listItemCta != null) {
                        ctaAlignment = listItemCta.getGravityFlag();
                        ctaMaxLines = listItemCta.getMaxLine();
                        ctaTextSizeBoxed = listItemCta.getTextSizePx();
                        ctaFontFamilyValue = listItemCta.getFontFamilyType();
                        ctaTextStyle = listItemCta.getStyle();
                        ctaTextColor = listItemCta.getTextColorValue();
                    }

                    listItemCtaEqualsNull = (listItemCta) == (null);
                    if(listItemCtaEqualsNull) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                    // safeUnbox turns a null text size into 0f, so a missing size never throws
                    // while unboxing.
                    ctaTextSize = ViewDataBinding.safeUnbox(ctaTextSizeBoxed);
                    listItemCtaVisibility = ((listItemCtaEqualsNull) ? (View.GONE) : (View.VISIBLE));
                }

                // The text is read on every 0xe4 pass, including field 12 changes that skip the
                // styling branch.
                if (listItemCta != null) {
                    ctaText = listItemCta.getText();
                }
            }
        }

        if ((dirtyFlags & 0x84L) != 0) {
                this.cardView.setCardBackgroundColor(listItemBackgroundColor);
                // Icon values drive the container gradient and descriptionText: the icon's size
                // becomes the text size in pixels through TextViewBindingAdapter.setTextSize, and
                // the icon's text is shown there.
                BindingAdapters.setGradientColor(this.container, listItemIconBackgroundColor);
                android.databinding.adapters.TextViewBindingAdapter.setTextSize(this.descriptionText, listItemIconSize);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, listItemIconText);
        }
        if ((dirtyFlags & 0xa4L) != 0) {
                // The call-to-action styles titleText; with no call-to-action the view is hidden
                // while its other properties get defaults such as 0 max lines and 0 text size.
                BindingAdapters.setGravity(this.titleText, ctaAlignment);
                this.titleText.setMaxLines(ctaMaxLines);
                this.titleText.setTextColor(ctaTextColor);
                android.databinding.adapters.TextViewBindingAdapter.setTextSize(this.titleText, ctaTextSize);
                this.titleText.setVisibility(listItemCtaVisibility);
                BindingAdapters.setFontFamily(this.titleText, ctaFontFamilyValue);
                BindingAdapters.setTextStyle(this.titleText, ctaTextStyle);
        }
        if ((dirtyFlags & 0xe4L) != 0) {
                android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, ctaText);
        }
        if ((dirtyFlags & 0x94L) != 0) {
            // The description goes to buttonOne, whose root is hidden when it is null.
            this.buttonOne.getRoot().setVisibility(listItemDescriptionVisibility);
            this.buttonOne.setCallForwardItem(listItemDescription);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            // The title feeds buttonTwo, whose root visibility follows it.
            this.buttonTwo.getRoot().setVisibility(listItemTitleVisibility);
            this.buttonTwo.setCallForwardItem(listItemTitle);
        }

        // Nested bindings are executed now so their updates apply in this same pass.
        executeBindingsOn(buttonTwo);
        executeBindingsOn(buttonOne);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
