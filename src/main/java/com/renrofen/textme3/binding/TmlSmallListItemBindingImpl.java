/*
 * Binds a StoreLayoutResponse item to a card row made of plain views and nine included bindings.
 * setItem and the change callbacks from observed response objects only set bits in mDirtyFlags and
 * request a rebind. executeBindings later copies and clears those bits, rereads only the parts of
 * the item whose bits are set, re-registers listeners on the objects it read, pushes text,
 * visibility, colours and sub-items to the views, and then runs the included bindings.
 * invalidateAll sets the single bit 0x200000, which every refresh mask contains, so one call
 * refreshes everything.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.RibbonPosition;
import com.renrofen.textme3.store.billing.ContentResponse;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StorePriceResponse;
import com.renrofen.textme3.store.billing.StorePromoRibbonResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;
import com.renrofen.textme3.store.billing.StoreValueResponse;

public class TmlSmallListItemBindingImpl extends SmallCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sized for the 20 views and included bindings that mapBindings collects for this layout.
        sIncludes =
                new ViewDataBinding.IncludedLayouts(20);
        // The nine included layouts sit inside view index 1; the three parallel arrays give, in
        // the same order, each layout name, the slot from 7 to 15 it fills in the bindings array,
        // and its resource id.
        sIncludes.setIncludes(1, new String[]{"tml_textview", "tml_price_container", "tml_price_container",
                        "tml_price_container", "tml_imageview", "tml_textview", "tml_textview",
                        "tml_textview", "tml_textview"},
                new int[]{7, 8, 9, 10, 11, 12, 13, 14, 15},
                new int[]{R.layout.tml_textview, R.layout.tml_price_container,
                        R.layout.tml_price_container, R.layout.tml_price_container,
                        R.layout.tml_imageview, R.layout.tml_textview, R.layout.tml_textview,
                        R.layout.tml_textview, R.layout.tml_textview});
        // Views that have ids but no binding expressions get the last four slots, 16 to 19, so the
        // constructor can hand them to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loaderView, 16);
        sViewsWithIds.put(R.id.guideline, 17);
        sViewsWithIds.put(R.id.dividerContainer, 18);
        sViewsWithIds.put(R.id.loader, 19);
    }

    // views
    @NonNull
    private final RelativeLayout rootView;
    // values
    private long mDirtyFlags = -1L;

    public TmlSmallListItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                       @NonNull View root) {
        // Walks the root view tree once and fills a 20-slot array, indexed as described by
        // sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private TmlSmallListItemBindingImpl(DataBindingComponent bindingComponent, View root,
                                        Object[] bindings) {
        // The mapped slots are passed in the superclass parameter order, which is not slot order;
        // 19 is the number of observable slots, 0 to 18, that onFieldChange switches on.
        super(bindingComponent, root, 19
                , (View) bindings[18]
                , (CardView) bindings[16]
                , (TmlTextviewBinding) bindings[13]
                , (TmlTextviewBinding) bindings[12]
                , (View) bindings[3]
                , (TmlTextviewBinding) bindings[15]
                , (Guideline) bindings[17]
                , (TmlImageBinding) bindings[11]
                , (ProgressBar) bindings[19]
                , (TmlTextviewBinding) bindings[7]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (CardTextBinding) bindings[10]
                , (ConstraintLayout) bindings[1]
                , (TmlTextviewBinding) bindings[14]
                , (View) bindings[2]
                , (CardTextBinding) bindings[9]
                , (CardTextBinding) bindings[8]
        );
        // Clears the marker tags that mapBindings relied on for each view this class writes to, so
        // the views no longer carry them.
        this.header.setTag(null);
        this.rootView = (RelativeLayout) bindings[0];
        this.rootView.setTag(null);
        this.firstLabel.setTag(null);
        this.secondLabel.setTag(null);
        this.thirdLabel.setTag(null);
        this.container.setTag(null);
        this.footerDivider.setTag(null);
        // setRootTag ties the root view to this binding, and the final invalidateAll replaces the
        // initial -1 flags with the full-refresh bit and schedules the first bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only the full-refresh bit 0x200000 is set; every mask in executeBindings includes it, so
        // the next pass recomputes every value. Each included binding is invalidated too, so its
        // own views are rebound when executeBindings runs it.
        synchronized (this) {
            mDirtyFlags = 2097152L;
        }
        badgeText.invalidateAll();
        primaryButton.invalidateAll();
        secondaryButton.invalidateAll();
        actionButton.invalidateAll();
        avatar.invalidateAll();
        subtitleText.invalidateAll();
        titleText.invalidateAll();
        footerText.invalidateAll();
        valueText.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work exists if this binding's own flags are nonzero or any of the nine
            // included bindings still has pending bindings; the checks stop at the first hit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (badgeText.hasPendingBindings()) {
            return true;
        }
        if (primaryButton.hasPendingBindings()) {
            return true;
        }
        if (secondaryButton.hasPendingBindings()) {
            return true;
        }
        if (actionButton.hasPendingBindings()) {
            return true;
        }
        if (avatar.hasPendingBindings()) {
            return true;
        }
        if (subtitleText.hasPendingBindings()) {
            return true;
        }
        if (titleText.hasPendingBindings()) {
            return true;
        }
        if (footerText.hasPendingBindings()) {
            return true;
        }
        if (valueText.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 27 is the only variable id handled here, routed to setItem; any other id returns false
        // so the caller knows the variable was not consumed, and a value of the wrong type fails
        // the cast.
        if (27 == variableId) {
            setItem((StoreLayoutResponse) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable StoreLayoutResponse item) {
        // Moves the listener in slot 14 to the new item, or drops it when item is null, so later
        // property changes on the item arrive in onFieldChange as local field 14.
        updateRegistration(14, item);
        this.item = item;
        synchronized (this) {
            // Bit 0x4000 marks the item itself; every mask in executeBindings contains it, so a
            // new item refreshes every bound value.
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot passed to updateRegistration; each case casts the object
        // to the type held in that slot and returns whether a dirty bit was set, which makes the
        // framework request a rebind. Ids outside 0 to 18 return false.
        switch (localFieldId) {
            case 0:
                return onChangePriceTag((StorePromoRibbonResponse) object, fieldId);
            case 1:
                return onChangePrice((StoreTextResponse) object, fieldId);
            case 2:
                return onChangePriceAmount((StoreTextResponse) object, fieldId);
            case 3:
                return onChangeTitle((CardTextBinding) object, fieldId);
            case 4:
                return onChangeImage((TmlImageBinding) object, fieldId);
            case 5:
                return onChangeCost((StoreValueResponse) object, fieldId);
            case 6:
                return onChangePriceContainer((TmlTextviewBinding) object, fieldId);
            case 7:
                return onChangePriceDiscount((StoreTextResponse) object, fieldId);
            case 8:
                return onChangeCostDetail((StoreValueResponse) object, fieldId);
            case 9:
                return onChangeTagContainer((TmlTextviewBinding) object, fieldId);
            case 10:
                return onChangeLabelContainer((TmlTextviewBinding) object, fieldId);
            case 11:
                return onChangePriceSale((StoreTextResponse) object, fieldId);
            case 12:
                return onChangeSubtitle((CardTextBinding) object, fieldId);
            case 13:
                return onChangeDescription((CardTextBinding) object, fieldId);
            case 14:
                return onChangeProduct((StoreLayoutResponse) object, fieldId);
            case 15:
                return onChangeFooterContainer((TmlTextviewBinding) object, fieldId);
            case 16:
                return onChangePriceStrike((StoreTextResponse) object, fieldId);
            case 17:
                return onChangePriceTotal((StoreTextResponse) object, fieldId);
            case 18:
                return onChangeDividerContainer((TmlTextviewBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangePriceTag(StorePromoRibbonResponse priceTag, int fieldId) {
        // Field id 0 means the whole ribbon changed and sets bit 0x1, which refreshes both ribbon
        // text and ribbon visibility. Field id 12 sets only 0x80000, which lies in the text mask
        // 0x284001 but not in the visibility mask 0x204001, so only the text of secondLabel and
        // thirdLabel is rewritten.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePrice(StoreTextResponse price, int fieldId) {
        // Handlers with one branch set their bit for a whole-object change (field id 0) and ignore
        // every other field id. For example, a change on the content price in slot 1 sets 0x2,
        // which matches mask 0x204002, so only badgeText's visibility and item are refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePriceAmount(StoreTextResponse priceAmount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(CardTextBinding title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeImage(TmlImageBinding image, int fieldId) {
        // Bit 0x10, like the bits set for slots 3, 6, 9, 10, 12, 13, 15 and 18, lies outside the
        // outer mask 0x3b49a7 and every setter mask, so with only such bits set executeBindings
        // skips all view updates and just runs the included bindings.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCost(StoreValueResponse cost, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePriceContainer(TmlTextviewBinding priceContainer, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePriceDiscount(StoreTextResponse priceDiscount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCostDetail(StoreValueResponse costDetail, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTagContainer(TmlTextviewBinding tagContainer, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLabelContainer(TmlTextviewBinding labelContainer, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePriceSale(StoreTextResponse priceSale, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSubtitle(CardTextBinding subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDescription(CardTextBinding description, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProduct(StoreLayoutResponse product, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        } else if (fieldId == 6) {
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFooterContainer(TmlTextviewBinding footerContainer, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePriceStrike(StoreTextResponse priceStrike, int fieldId) {
        // Slot 16 holds the content title. Field id 0 refreshes its text, visibility and font,
        // while field id 12 sets 0x100000, which lies in the text mask 0x314000 but not in
        // 0x214000, so only the text of firstLabel is rewritten.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePriceTotal(StoreTextResponse priceTotal, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDividerContainer(TmlTextviewBinding dividerContainer, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing the flags under the lock means a change that arrives while the
        // views are being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // The item is read once into a local, so every value in this pass comes from the same item
        // even if setItem runs meanwhile.
        StoreLayoutResponse item = this.item;
        StoreTextResponse priceDiscount;
        StoreTextResponse priceSale;
        int priceSaleVisibility;
        int darkBackgroundColor;
        int backgroundColor;
        int dividerVisibility;
        int imageVisibility;
        int noContentVisibility;
        StoreTextResponse priceTotal;
        int priceAmountVisibility;
        StoreTextResponse priceAmount;
        int priceTotalVisibility;
        int ribbonEndVisibility;
        int priceVisibility;
        int ribbonStartVisibility;
        StoreValueResponse cost;
        StoreTextResponse price;
        StoreTextResponse.FontFamily titleFontFamily;
        String titleText;
        ImageResponse image;
        int titleVisibility;
        String ribbonText;
        int costVisibility;
        StoreValueResponse costDetail;

        // The outer mask 0x3b49a7 is the union of every bit that feeds a computed value; when none
        // is set, all locals take the defaults at the end and no view is written.
        if ((dirtyFlags & 0x3b49a7L) != 0L) {
            if ((dirtyFlags & 0x204004L) != 0L) {
                // Each inner mask combines 0x200000 (full refresh), 0x4000 (new item) and the bit
                // of one observed object, here 0x4 for the price amount in slot 2.
                priceAmount = (item != null) ? item.getPriceAmount() : null;
                // Re-registering slot 2 moves the listener from the previous price amount to the
                // one just read, or drops it when that is null.
                updateRegistration(2, priceAmount);
                boolean priceAmountMissing = priceAmount == null;
                if ((dirtyFlags & 0x204004L) != 0L) {
                    // The large constants set bits above 0x400000 in the local copy only,
                    // recording which branch was chosen; mDirtyFlags, already cleared, is not
                    // affected.
                    dirtyFlags |= priceAmountMissing ? 549755813888L : 274877906944L;
                }
                // A missing price amount hides footerText, whose item is still set to null further
                // down.
                priceAmountVisibility = priceAmountMissing ? View.GONE : View.VISIBLE;
            } else {
                priceAmount = null;
                priceAmountVisibility = 0;
            }
            if ((dirtyFlags & 0x204880L) != 0L) {
                // item.getPrice() is read once and shared by the discount and sale branches; it is
                // fetched when bit 0x80 or 0x800 is dirty, and each branch then rechecks its own
                // mask.
                StorePriceResponse itemPrice = (item != null) ? item.getPrice() : null;
                if ((dirtyFlags & 0x204080L) != 0L) {
                    priceDiscount = (itemPrice != null) ? itemPrice.getDiscount() : null;
                    updateRegistration(7, priceDiscount);
                } else {
                    priceDiscount = null;
                }
                if ((dirtyFlags & 0x204800L) != 0L) {
                    priceSale = (itemPrice != null) ? itemPrice.getAmount() : null;
                    updateRegistration(11, priceSale);
                    boolean priceSaleMissing = priceSale == null;
                    if ((dirtyFlags & 0x204800L) != 0L) {
                        dirtyFlags |= priceSaleMissing ? 8796093022208L : 4398046511104L;
                    }
                    priceSaleVisibility = priceSaleMissing ? View.GONE : View.VISIBLE;
                } else {
                    priceSale = null;
                    priceSaleVisibility = 0;
                }
            } else {
                priceSale = null;
                priceDiscount = null;
                priceSaleVisibility = 0;
            }
            if ((dirtyFlags & 0x204100L) != 0L) {
                // The item's value object is registered in slot 8 and later fed to both
                // primaryButton and secondaryButton.
                costDetail = (item != null) ? item.getValue() : null;
                updateRegistration(8, costDetail);
            } else {
                costDetail = null;
            }
            if ((dirtyFlags & 0x204000L) != 0L) {
                int backgroundColorValue;
                // With a null item all three colours fall back to 0 and the icon to null; 0 is not
                // -1, so the header stays VISIBLE while avatar becomes GONE.
                if (item != null) {
                    backgroundColorValue = item.getBackgroundColorValue();
                    darkBackgroundColor = item.getDarkBackgroundColorValue();
                    // backgroundColor comes from the same getter as backgroundColorValue; the
                    // first paints the header, the second decides its visibility.
                    backgroundColor = item.getBackgroundColorValue();
                    image = item.getIcon();
                } else {
                    image = null;
                    backgroundColorValue = 0;
                    darkBackgroundColor = 0;
                    backgroundColor = 0;
                }
                // -1 means no background color, the divider is hidden then
                boolean backgroundColorUnset = backgroundColorValue == -1;
                boolean imageMissing = image == null;
                if ((dirtyFlags & 0x204000L) != 0L) {
                    dirtyFlags |= backgroundColorUnset ? 8589934592L : 4294967296L;
                }
                if ((dirtyFlags & 0x204000L) != 0L) {
                    dirtyFlags |= imageMissing ? 2147483648L : 1073741824L;
                }
                dividerVisibility = backgroundColorUnset ? View.GONE : View.VISIBLE;
                imageVisibility = imageMissing ? View.GONE : View.VISIBLE;
            } else {
                image = null;
                dividerVisibility = 0;
                imageVisibility = 0;
                darkBackgroundColor = 0;
                backgroundColor = 0;
            }
            if ((dirtyFlags & 0x394023L) != 0L) {
                // content is read when any of the ribbon, cost, price or title groups is dirty;
                // each inner branch then tests its narrower mask, so only the changed parts are
                // recomputed.
                ContentResponse content = (item != null) ? item.getContent() : null;
                if ((dirtyFlags & 0x284001L) != 0L) {
                    // The ribbon is registered in slot 0 whenever its whole-object bit 0x1 or its
                    // field-12 bit 0x80000 is dirty.
                    StorePromoRibbonResponse priceTag = (content != null) ? content.getRibbon() : null;
                    updateRegistration(0, priceTag);
                    if ((dirtyFlags & 0x204001L) != 0L) {
                        // Visibility follows the position: POSITION_END shows secondLabel,
                        // POSITION_START shows thirdLabel, and a null ribbon or any other position
                        // hides both.
                        RibbonPosition ribbonPosition = (priceTag != null) ? priceTag.getPosition() : null;
                        boolean ribbonAtEnd = ribbonPosition == RibbonPosition.POSITION_END;
                        boolean ribbonAtStart = ribbonPosition == RibbonPosition.POSITION_START;
                        if ((dirtyFlags & 0x204001L) != 0L) {
                            dirtyFlags |= ribbonAtEnd ? 2199023255552L : 1099511627776L;
                        }
                        if ((dirtyFlags & 0x204001L) != 0L) {
                            dirtyFlags |= ribbonAtStart ? 34359738368L : 17179869184L;
                        }
                        ribbonEndVisibility = ribbonAtEnd ? View.VISIBLE : View.GONE;
                        ribbonStartVisibility = ribbonAtStart ? View.VISIBLE : View.GONE;
                    } else {
                        ribbonEndVisibility = 0;
                        ribbonStartVisibility = 0;
                    }
                    // The ribbon text is computed under the wider mask, so a field-12 change on
                    // the ribbon updates the text while both visibilities keep their earlier
                    // values.
                    ribbonText = (priceTag != null) ? priceTag.getText() : null;
                } else {
                    ribbonText = null;
                    ribbonEndVisibility = 0;
                    ribbonStartVisibility = 0;
                }
                if ((dirtyFlags & 0x204000L) != 0L) {
                    boolean contentMissing = content == null;
                    if ((dirtyFlags & 0x204000L) != 0L) {
                        dirtyFlags |= contentMissing ? 536870912L : 268435456L;
                    }
                    // This check is reversed: primaryButton is shown only when the item has
                    // no content.
                    noContentVisibility = contentMissing ? View.VISIBLE : View.GONE;
                } else {
                    noContentVisibility = 0;
                }
                if ((dirtyFlags & 0x204020L) != 0L) {
                    // Cost comes from content.getValue(), not item.getValue(); it is registered in
                    // slot 5, and a null content also yields a null cost.
                    cost = (content != null) ? content.getValue() : null;
                    updateRegistration(5, cost);
                    boolean costMissing = cost == null;
                    if ((dirtyFlags & 0x204020L) != 0L) {
                        dirtyFlags |= costMissing ? 33554432L : 16777216L;
                    }
                    costVisibility = costMissing ? View.GONE : View.VISIBLE;
                } else {
                    cost = null;
                    costVisibility = 0;
                }
                if ((dirtyFlags & 0x204002L) != 0L) {
                    // The badge price comes from content.getPrice().getAmount(), not
                    // item.getPrice(); a null content or a null price both give null and hide
                    // badgeText.
                    StorePriceResponse contentPrice = (content != null) ? content.getPrice() : null;
                    price = (contentPrice != null) ? contentPrice.getAmount() : null;
                    updateRegistration(1, price);
                    boolean priceMissing = price == null;
                    if ((dirtyFlags & 0x204002L) != 0L) {
                        dirtyFlags |= priceMissing ? 137438953472L : 68719476736L;
                    }
                    priceVisibility = priceMissing ? View.GONE : View.VISIBLE;
                } else {
                    price = null;
                    priceVisibility = 0;
                }
                if ((dirtyFlags & 0x314000L) != 0L) {
                    // The local named priceStrike holds content.getTitle(); registering it in slot
                    // 16 is what lets onChangePriceStrike drive the firstLabel text, visibility
                    // and font.
                    StoreTextResponse priceStrike = (content != null) ? content.getTitle() : null;
                    updateRegistration(16, priceStrike);
                    if ((dirtyFlags & 0x214000L) != 0L) {
                        titleFontFamily = (priceStrike != null) ? priceStrike.getFontFamilyType() : null;
                        boolean titleMissing = priceStrike == null;
                        if ((dirtyFlags & 0x214000L) != 0L) {
                            dirtyFlags |= titleMissing ? 134217728L : 67108864L;
                        }
                        titleVisibility = titleMissing ? View.GONE : View.VISIBLE;
                    } else {
                        titleFontFamily = null;
                        titleVisibility = 0;
                    }
                    // The text is computed in the outer branch, so it is ready whenever mask
                    // 0x314000 is dirty, even when font and visibility keep their defaults.
                    titleText = (priceStrike != null) ? priceStrike.getText() : null;
                } else {
                    titleFontFamily = null;
                    titleText = null;
                    titleVisibility = 0;
                }
            } else {
                titleFontFamily = null;
                titleText = null;
                ribbonText = null;
                cost = null;
                price = null;
                noContentVisibility = 0;
                costVisibility = 0;
                ribbonEndVisibility = 0;
                priceVisibility = 0;
                titleVisibility = 0;
                ribbonStartVisibility = 0;
            }
            // item.getText() feeds valueText and sets the visibility of both titleText and
            // valueText.
            if ((dirtyFlags & 0x224000L) != 0L) {
                // An item without text hides the roots of both titleText and valueText, and
                // valueText still receives null.
                priceTotal = (item != null) ? item.getText() : null;
                updateRegistration(17, priceTotal);
                boolean priceTotalMissing = priceTotal == null;
                if ((dirtyFlags & 0x224000L) != 0L) {
                    dirtyFlags |= priceTotalMissing ? 8388608L : 4194304L;
                }
                priceTotalVisibility = priceTotalMissing ? View.GONE : View.VISIBLE;
            } else {
                priceTotal = null;
                priceTotalVisibility = 0;
            }
        } else {
            // No value bit is dirty: the locals get defaults only so they are definitely assigned;
            // every setter mask below is a subset of the outer mask, so none of those blocks runs.
            priceTotal = null;
            image = null;
            priceSale = null;
            priceDiscount = null;
            price = null;
            titleText = null;
            titleFontFamily = null;
            ribbonText = null;
            cost = null;
            priceAmount = null;
            costDetail = null;
            priceTotalVisibility = 0;
            priceVisibility = 0;
            priceSaleVisibility = 0;
            dividerVisibility = 0;
            imageVisibility = 0;
            titleVisibility = 0;
            noContentVisibility = 0;
            darkBackgroundColor = 0;
            backgroundColor = 0;
            ribbonEndVisibility = 0;
            ribbonStartVisibility = 0;
            costVisibility = 0;
            priceAmountVisibility = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x224000L) != 0L) {
            // Each setter block repeats the mask its values were computed under, so a view is
            // written only when its inputs were recomputed in this pass; titleText's visibility
            // follows item.getText(), while its item is the price discount set next.
            this.titleText.getRoot().setVisibility(priceTotalVisibility);
            this.valueText.getRoot().setVisibility(priceTotalVisibility);
            this.valueText.setCallForwardItem(priceTotal);
        }
        if ((dirtyFlags & 0x204080L) != 0L) {
            this.titleText.setCallForwardItem(priceDiscount);
        }
        if ((dirtyFlags & 0x204800L) != 0L) {
            this.subtitleText.getRoot().setVisibility(priceSaleVisibility);
            this.subtitleText.setCallForwardItem(priceSale);
        }
        if ((dirtyFlags & 0x204000L) != 0L) {
            this.header.setVisibility(dividerVisibility);
            // convertColorToDrawable wraps the colour int in a ColorDrawable, so the 0 from a null
            // item gives the header a transparent background; footerDivider takes the dark colour
            // the same way.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.header, android.databinding.adapters.Converters.convertColorToDrawable(backgroundColor));
            this.avatar.getRoot().setVisibility(imageVisibility);
            this.avatar.setNumber(image);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.footerDivider, android.databinding.adapters.Converters.convertColorToDrawable(darkBackgroundColor));
            this.primaryButton.getRoot().setVisibility(noContentVisibility);
        }
        if ((dirtyFlags & 0x204002L) != 0L) {
            this.badgeText.getRoot().setVisibility(priceVisibility);
            this.badgeText.setCallForwardItem(price);
        }
        if ((dirtyFlags & 0x314000L) != 0L) {
            // The text mask includes 0x100000, so firstLabel's text updates on a field-12 change
            // of the title even when its visibility and font are left alone.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.firstLabel, titleText);
        }
        if ((dirtyFlags & 0x214000L) != 0L) {
            this.firstLabel.setVisibility(titleVisibility);
            // The project's own binding adapter receives titleFontFamily, which is null when the
            // title is missing.
            com.renrofen.textme3.callforward.binding.BindingAdapters.setFontFamily(this.firstLabel, titleFontFamily);
        }
        if ((dirtyFlags & 0x284001L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.secondLabel, ribbonText);
            // Both ribbon labels always receive the same text; only their visibility, set in the
            // next block, depends on the position.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.thirdLabel, ribbonText);
        }
        if ((dirtyFlags & 0x204001L) != 0L) {
            this.secondLabel.setVisibility(ribbonEndVisibility);
            this.thirdLabel.setVisibility(ribbonStartVisibility);
        }
        if ((dirtyFlags & 0x204020L) != 0L) {
            // A missing cost hides both actionButton and secondaryButton.
            this.actionButton.getRoot().setVisibility(costVisibility);
            this.actionButton.setItem(cost);
            this.secondaryButton.getRoot().setVisibility(costVisibility);
        }
        if ((dirtyFlags & 0x204004L) != 0L) {
            this.footerText.getRoot().setVisibility(priceAmountVisibility);
            this.footerText.setCallForwardItem(priceAmount);
        }
        if ((dirtyFlags & 0x204100L) != 0L) {
            // The item's value feeds both buttons, while their visibilities come from different
            // sources: secondaryButton follows the content cost, primaryButton follows whether
            // content is present.
            this.secondaryButton.setItem(costDetail);
            this.primaryButton.setItem(costDetail);
        }
        // Each included binding runs its pending work now, after its item and visibility were set
        // above, so nested views reflect this pass before the method returns; the order matches
        // invalidateAll and hasPendingBindings.
        executeBindingsOn(this.badgeText);
        executeBindingsOn(this.primaryButton);
        executeBindingsOn(this.secondaryButton);
        executeBindingsOn(this.actionButton);
        executeBindingsOn(this.avatar);
        executeBindingsOn(this.subtitleText);
        executeBindingsOn(this.titleText);
        executeBindingsOn(this.footerText);
        executeBindingsOn(this.valueText);
    }
}
