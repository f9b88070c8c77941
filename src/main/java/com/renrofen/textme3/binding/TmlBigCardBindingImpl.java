/*
 * Binds a StoreLayoutResponse into a card: its title response goes to the included itemTitle
 * binding, its icon to imageView, and its subtitle text to textView. setItem and the field-change
 * callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under a lock and recomputes only the sections whose bits are set. Observed
 * objects sit in registration slots 0 to 3, which onFieldChange maps back to flags, and the
 * included itemTitle binding is invalidated, checked and executed together with this one.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrofen.textme3.R;
import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public class TmlBigCardBindingImpl extends TmlBasicListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six binding slots in all; view 1, the RelativeLayout, includes tml_textview, whose
        // binding lands in slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"tml_textview"},
            new int[] {5},
            new int[] {R.layout.tml_textview});
        sViewsWithIds = new SparseIntArray();
        // The item_title view has no binding expressions but is still collected, into slot 4, so
        // it can be passed to the base class.
        sViewsWithIds.put(R.id.item_title, 4);
    }
    // views
    @NonNull
    private final CardView mboundView0;
    @NonNull
    private final RelativeLayout mboundView1;

    public TmlBigCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root hierarchy once and fills an array of 6 entries: tagged bound
        // views, id-mapped views and included bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TmlBigCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 matches the registration slots 0 to 3 used by updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[4]
            , (TmlTextviewBinding) bindings[5]
            );
        // Clears the tags that were used only to locate bound views while mapping.
        this.textView.setTag(null);
        this.imageView.setTag(null);
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding as the root view's tag so it can be found again from the view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: 0x20 alone is enough, since it is inside every
                // section mask (0x23, 0x22, 0x3a) checked in executeBindings.
                mDirtyFlags = 0x20L;
        }
        // The included binding keeps its own flags, so it must be invalidated separately.
        itemTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the included title binding counts as pending here too.
        if (itemTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 27 is the id of the item variable
        if (27 == variableId) {
            setItem((StoreLayoutResponse) variable);
        }
        else {
            variableSet = false;
        }
        // Returns false for any other id so the caller knows this binding has no such variable.
        return variableSet;
    }

    @Override
    public void setItem(@Nullable StoreLayoutResponse Item) {
        // Moves the observer in slot 1 from the previous item to this one; a null item just drops
        // it.
        updateRegistration(1, Item);
        this.mItem = Item;
        synchronized(this) {
            // 0x2 is inside all three section masks, so a new item refreshes title, icon and
            // subtitle.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        // Only schedules the rebind; views change later in executeBindings.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match the updateRegistration calls: 0 title, 1 item, 3 subtitle, 2 the included
        // detail binding; returning true means a flag was set and a rebind is due.
        switch (localFieldId) {
            case 0 :
                return onChangeOffer((com.renrofen.textme3.store.billing.StoreTextResponse) object, fieldId);
            case 1 :
                return onChangeItem((com.renrofen.textme3.store.billing.StoreLayoutResponse) object, fieldId);
            case 2 :
                return onChangeDetail((TmlTextviewBinding) object, fieldId);
            case 3 :
                return onChangeOfferPrice((com.renrofen.textme3.store.billing.StoreTextResponse) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOffer(com.renrofen.textme3.store.billing.StoreTextResponse Offer, int fieldId) {
        // Field id 0 reports a change of the whole object.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem(com.renrofen.textme3.store.billing.StoreLayoutResponse Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetail(TmlTextviewBinding Detail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOfferPrice(com.renrofen.textme3.store.billing.StoreTextResponse OfferPrice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Both this 0x8 and the 0x10 below fall only in the 0x3a mask, so subtitle
                    // changes never touch the icon or title.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock, so changes arriving mid-bind set fresh bits for the
            // next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemOfferPriceText = null;
        int androidxDatabindingViewDataBindingSafeUnboxImageResponseSizeDp = 0;
        StoreLayoutResponse item = mItem;
        int androidxDatabindingViewDataBindingSafeUnboxImageResponseSize = 0;
        int androidxDatabindingViewDataBindingSafeUnboxImageResponsePadding = 0;
        int androidxDatabindingViewDataBindingSafeUnboxImageResponseTintColor = 0;
        StoreTextResponse offerPrice = null;
        String imageResponseImage = null;
        StoreTextResponse offer = null;
        boolean offerIsNull = false;
        boolean imageResponseIsNull = false;
        boolean imageResponseSizeIsZero = false;
        int offerVisibility = 0;
        int imageResponseVisibility = 0;
        ImageResponse imageResponse = null;

        // 0x3b is the union of the three section masks; if only 0x4 (detail) is set, the card
        // skips straight to executeBindingsOn.
        if ((dirtyFlags & 0x3bL) != 0) {
            if ((dirtyFlags & 0x23L) != 0) {
                if (item != null) {
                    offer = item.getTitle();
                }
                // Runs even when offer is null, so the observer on the previous title is dropped.
                updateRegistration(0, offer);
                offerIsNull = offer == null;
                if ((dirtyFlags & 0x23L) != 0) {
                    if (offerIsNull) {
                        // These higher bits go only into the local copy and record which branch
                        // was taken.
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
                }
                offerVisibility = offerIsNull ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x22L) != 0) {
                if (item != null) {
                    imageResponse = item.getIcon();
                }
                // A null icon leaves size, padding and tint at 0 and the image null.
                if (imageResponse != null) {
                    androidxDatabindingViewDataBindingSafeUnboxImageResponseSize = imageResponse.getSize();
                    androidxDatabindingViewDataBindingSafeUnboxImageResponsePadding = imageResponse.getPadding();
                    androidxDatabindingViewDataBindingSafeUnboxImageResponseTintColor = imageResponse.getTintColor();
                    imageResponseImage = imageResponse.getImage();
                }
                imageResponseIsNull = imageResponse == null;
                if ((dirtyFlags & 0x22L) != 0) {
                    if (imageResponseIsNull) {
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
                }
                // Example: icon size 0 gives true here, so the view gets 24 dp; size 40 gives
                // false and 40 dp.
                imageResponseSizeIsZero = androidxDatabindingViewDataBindingSafeUnboxImageResponseSize == 0;
                imageResponseVisibility = imageResponseIsNull ? View.GONE : View.VISIBLE;
                if ((dirtyFlags & 0x22L) != 0) {
                    if (imageResponseSizeIsZero) {
                        dirtyFlags |= 0x800L;
                    }
                    else {
                        dirtyFlags |= 0x400L;
                    }
                }
            }
            if ((dirtyFlags & 0x3aL) != 0) {
                if (item != null) {
                    offerPrice = item.getSubtitle();
                }
                // Re-pointing slot 3 means later subtitle changes arrive as field changes on slot
                // 3.
                updateRegistration(3, offerPrice);
                if (offerPrice != null) {
                    itemOfferPriceText = offerPrice.getText();
                }
            }
        }
        // Example: size 40 gives 40 dp; a missing icon also yields 24 dp, but the view is then
        // hidden below.
        if ((dirtyFlags & 0x22L) != 0) {
            // without a size the image is shown at 24 dp
            androidxDatabindingViewDataBindingSafeUnboxImageResponseSizeDp = imageResponseSizeIsZero ? 24 : androidxDatabindingViewDataBindingSafeUnboxImageResponseSize;
        }
        if ((dirtyFlags & 0x3aL) != 0) {
            // A null subtitle or subtitle text passes null, which empties the text view.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, itemOfferPriceText);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setPadding(this.imageView, androidxDatabindingViewDataBindingSafeUnboxImageResponsePadding);
            BindingAdapters.setColorFilter2(this.imageView, androidxDatabindingViewDataBindingSafeUnboxImageResponseTintColor);
            BindingAdapters.loadImage(this.imageView, imageResponseImage);
            // Height and width take the same value, so the icon is always square.
            BindingAdapters.setHeightDp(this.imageView, androidxDatabindingViewDataBindingSafeUnboxImageResponseSizeDp);
            BindingAdapters.setWidthDp(this.imageView, androidxDatabindingViewDataBindingSafeUnboxImageResponseSizeDp);
            this.imageView.setVisibility(imageResponseVisibility);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            // The title response is handed to the included binding; visibility is set on its root,
            // so a null title hides the whole included row.
            this.itemTitle.setCallForwardItem(offer);
            this.itemTitle.getRoot().setVisibility(offerVisibility);
        }
        // Runs the child's own pending bindings after this card has pushed its values into it.
        executeBindingsOn(itemTitle);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
