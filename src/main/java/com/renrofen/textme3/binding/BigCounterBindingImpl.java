/*
 * Binds a StoreLayoutResponse onto a store card made of a RelativeLayout root, a ConstraintLayout
 * holding five included sub-layouts, and several plain views. setItem stores and observes the item
 * and marks it dirty. onFieldChange turns change events from the item, and from objects reached
 * through it, into further dirty bits, and each path ends in a rebind request. executeBindings
 * snapshots the dirty bits, reads only the item properties those bits call for, and sets text,
 * images, colour and visibility. It then runs pending bindings on the included layouts, and every
 * dirty-bit access happens under the instance lock.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StorePromoRibbonResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;
import com.renrofen.textme3.store.billing.StoreValueResponse;

/**
 * Its constructor maps each slot of the bindings array to a TmlBigCardBinding field. Slot 0 is the
 * root RelativeLayout, kept locally. Slots 7 to 11 are included layouts, and slots 12 and 13 are
 * views found only by id.
 */
public class BigCounterBindingImpl extends TmlBigCardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // The size of 14 matches the count passed to mapBindings. Slot 1 contains five included
        // layouts, placed at slots 7 to 11 in list order, so slot 9 is the second
        // tml_price_container.
        includes = new ViewDataBinding.IncludedLayouts(14);
        includes.setIncludes(1, new String[]{"tml_imageview", "tml_price_container", "tml_price_container", "tml_textview", "tml_textview"}, new int[]{7, 8, 9, 10, 11}, new int[]{R.layout.tml_imageview, R.layout.tml_price_container, R.layout.tml_price_container, R.layout.tml_textview, R.layout.tml_textview});
        viewsWithIds = new SparseIntArray();
        // card and loader carry no binding expression, so they are located by id and given slots
        // 12 and 13 for the constructor to cast.
        viewsWithIds.put(R.id.card, 12);
        viewsWithIds.put(R.id.loader, 13);
    }
    // One bit per observed field or variable; bit 14 (0x4000L) forces a full rebind.
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout rootLayout2;

    public BigCounterBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings walks the inflated tree and returns the 14-slot array of views and included
        // bindings that the private constructor distributes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includes, viewsWithIds));
    }
    private BigCounterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 12 gives one slot per id 0 to 11 handled in onFieldChange. Slot
        // 0 is not passed up but kept as rootLayout2.
        super(bindingComponent, root, 12
            , (android.support.v7.widget.CardView) bindings[12]
            , (com.renrofen.textme3.binding.TmlTextviewBinding) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (com.renrofen.textme3.binding.TmlImageBinding) bindings[7]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (com.renrofen.textme3.binding.CardTextBinding) bindings[8]
            , (android.support.constraint.ConstraintLayout) bindings[1]
            , (com.renrofen.textme3.binding.TmlTextviewBinding) bindings[10]
            , (android.view.View) bindings[2]
            , (com.renrofen.textme3.binding.CardTextBinding) bindings[9]
            );
        // Clears the tags that mapBindings used to find these views. setRootTag then records this
        // binding on the root.
        this.imageView.setTag(null);
        this.rootLayout2 = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.subtitle.setTag(null);
        this.price.setTag(null);
        this.title.setTag(null);
        this.rootLayout.setTag(null);
        this.divider.setTag(null);
        setRootTag(root);
        // Replaces the -1 starting flags with the full-rebind bit and schedules the first bind, so
        // the views are populated once even if setItem is never called. With a null item, every
        // optional part ends up GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough here, because 0x4000 appears in every mask
                // executeBindings tests, so any other pending bit would add nothing.
                mDirtyFlags = 0x4000L;
        }
        // Included layouts are invalidated too, so their views refresh when executeBindingsOn runs
        // them at the end of the next bind.
        includedPrice.invalidateAll();
        includedBadge.invalidateAll();
        includedFooter.invalidateAll();
        includedDetail.invalidateAll();
        includedCard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Work is pending if this binding has any dirty bit or any of the five included bindings
        // does. The lock guards only the read of mDirtyFlags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedPrice.hasPendingBindings()) {
            return true;
        }
        if (includedBadge.hasPendingBindings()) {
            return true;
        }
        if (includedFooter.hasPendingBindings()) {
            return true;
        }
        if (includedDetail.hasPendingBindings()) {
            return true;
        }
        if (includedCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 27, the item, is accepted; any other id returns false. A non-null value
        // that is not a StoreLayoutResponse makes the cast throw ClassCastException.
        if (27 == variableId) {
            setItem((StoreLayoutResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable StoreLayoutResponse item) {
        // Observes the new item under local field 8, so later changes on it arrive through
        // onChangeItem.
        updateRegistration(8, item);
        this.item = item;
        synchronized(this) {
            // 0x100 belongs to every mask that reads the item, so a new item recomputes every
            // item-derived value.
            mDirtyFlags |= 0x100L;
        }
        // Announces id 27 to observers of this binding before the rebind is queued.
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the local field id an object was registered under. executeBindings
        // registers ids 0, 1, 4, 5, 10 and 11 for the ribbon, description, promo value, item
        // value, promo badge and title, and setItem registers 8 for the item. An unhandled id or
        // field returns false, and no bit is set.
        switch (localFieldId) {
            case 0 :
                return onChangeLabel((StorePromoRibbonResponse) object, fieldId);
            case 1 :
                return onChangeStats((StoreTextResponse) object, fieldId);
            case 2 :
                return onChangeCaption((CardTextBinding) object, fieldId);
            case 3 :
                return onChangeTimer((TmlImageBinding) object, fieldId);
            case 4 :
                return onChangeMetric((StoreValueResponse) object, fieldId);
            case 5 :
                return onChangeMetricValue((StoreValueResponse) object, fieldId);
            case 6 :
                return onChangeHeaderInfo((TmlTextviewBinding) object, fieldId);
            case 7 :
                return onChangeCaptionText((CardTextBinding) object, fieldId);
            case 8 :
                return onChangeItem((StoreLayoutResponse) object, fieldId);
            case 9 :
                return onChangeFooter((TmlTextviewBinding) object, fieldId);
            case 10 :
                return onChangeStatsTotal((StoreTextResponse) object, fieldId);
            case 11 :
                return onChangeStatsCount((StoreTextResponse) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLabel(StorePromoRibbonResponse Label, int fieldId) {
        // Field 0 sets 0x1, which is in both ribbon masks. Field 12 sets only 0x1000, which is in
        // the label mask 0x5101 but not the position mask 0x4101. So a field-12 change rewrites
        // the label text without recomputing which ribbon view is visible.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStats(StoreTextResponse Stats, int fieldId) {
        // Local id 1 holds the item's description, so 0x2 reruns the description block under mask
        // 0x4102.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCaption(CardTextBinding Caption, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTimer(TmlImageBinding Timer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMetric(StoreValueResponse Metric, int fieldId) {
        // Local id 4 holds the promo's value object, so 0x10 reruns the badge block under mask
        // 0x4110.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMetricValue(StoreValueResponse MetricValue, int fieldId) {
        // Local id 5 holds the item's value object, so 0x20 reruns the footer block under mask
        // 0x4120.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeaderInfo(TmlTextviewBinding HeaderInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCaptionText(CardTextBinding CaptionText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem(StoreLayoutResponse Item, int fieldId) {
        // Field 0 marks the whole item (0x100, every block). Field 6 sets 0x800, which only the
        // title mask 0x4900 contains, so it refreshes just the included card.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFooter(TmlTextviewBinding Footer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatsTotal(StoreTextResponse StatsTotal, int fieldId) {
        // Local id 10 holds the promo's badge text. Field 0 sets 0x400, which is in both subtitle
        // masks, so text, font and visibility are redone. Field 12 sets 0x2000, which is in 0x6500
        // but not 0x4500, so only the subtitle text is rebound.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatsCount(StoreTextResponse StatsCount, int fieldId) {
        // Local id 11 holds the item's title. 0x800 is the same bit the item's field 6 sets, and
        // both rerun the title block.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step means a change reported while views are
        // being set re-marks mDirtyFlags for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.renrofen.textme3.store.billing.StoreLayoutResponse item = this.item;
        // These defaults (null, or 0, which equals View.VISIBLE) are placeholders only. Each
        // view-writing block below tests a mask contained in the mask of the block that computes
        // its values, so an uncomputed default never reaches a view.
        java.lang.String itemImageUrl = null;
        int itemImageUrlVisibility = 0;
        int itemBackgroundColor = 0;
        com.renrofen.textme3.store.billing.ImageResponse itemPrice = null;
        int itemPriceVisibility = 0;
        com.renrofen.textme3.store.billing.StoreTextResponse itemDetail = null;
        int itemDetailVisibility = 0;
        com.renrofen.textme3.store.billing.StoreValueResponse itemFooter = null;
        int itemFooterVisibility = 0;
        com.renrofen.textme3.store.billing.StorePromoResponse itemPromo = null;
        com.renrofen.textme3.store.billing.StorePromoRibbonResponse itemPromoRibbon = null;
        com.renrofen.textme3.store.billing.RibbonPosition itemPromoRibbonPosition = null;
        java.lang.String itemPromoRibbonLabel = null;
        int ribbonEndVisibility = 0;
        int ribbonStartVisibility = 0;
        com.renrofen.textme3.store.billing.StoreValueResponse itemPromoBadge = null;
        int itemPromoBadgeVisibility = 0;
        com.renrofen.textme3.store.billing.StoreTextResponse itemPromoSubtitle = null;
        com.renrofen.textme3.store.billing.StoreTextResponse.FontFamily itemPromoSubtitleFontFamily = null;
        java.lang.String itemPromoSubtitleText = null;
        int itemPromoSubtitleVisibility = 0;
        com.renrofen.textme3.store.billing.StoreTextResponse itemCardText = null;
        int itemCardTextVisibility = 0;

        // 0x7d33 is the union of every bit the compute blocks test. If none is set, no item
        // property is read, no view is written, and only the executeBindingsOn calls at the end
        // run.
        if (((dirtyFlags & 0x7d33L) != 0)) {


            if (((dirtyFlags & 0x4102L) != 0)) {

                    if (item != null) {
                        // Re-registering under id 1 after each read keeps the observation on the
                        // item's current description.
                        itemDetail = item.getDescription();
                    }
                    updateRegistration(1, itemDetail);
                    boolean itemDetailIsNull = (itemDetail) == (null);
                // The bits ORed here, and in the similar steps below, all lie above 0x7fff,
                // outside every mask tested later in this method. So they note which side of the
                // null test was taken without changing which blocks run.
                if((dirtyFlags & 0x4102L) != 0) {
                    if(itemDetailIsNull) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }
                    // A missing description hides the whole included detail layout rather than
                    // showing it empty.
                    itemDetailVisibility = ((itemDetailIsNull) ? (View.GONE) : (View.VISIBLE));
            }

            if (((dirtyFlags & 0x4120L) != 0)) {

                    if (item != null) {
                        itemFooter = item.getValue();
                    }
                    updateRegistration(5, itemFooter);
                    boolean itemFooterIsNull = (itemFooter) == (null);
                if((dirtyFlags & 0x4120L) != 0) {
                    if(itemFooterIsNull) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                    itemFooterVisibility = ((itemFooterIsNull) ? (View.GONE) : (View.VISIBLE));
            }

            // Hero URL, background colour and icon are read together and are not observed
            // themselves. Only a new item, the item's own field-0 change, or a full rebind
            // refreshes them.
            if (((dirtyFlags & 0x4100L) != 0)) {

                    if (item != null) {
                        itemImageUrl = item.getHero();
                        itemBackgroundColor = item.getBackgroundColorValue();
                        itemPrice = item.getIcon();
                    }
                    boolean itemImageUrlIsNull = (itemImageUrl) == (null);
                    boolean itemPriceIsNull = (itemPrice) == (null);
                if((dirtyFlags & 0x4100L) != 0) {
                    if(itemImageUrlIsNull) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                if((dirtyFlags & 0x4100L) != 0) {
                    if(itemPriceIsNull) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                    itemImageUrlVisibility = ((itemImageUrlIsNull) ? (View.GONE) : (View.VISIBLE));
                    itemPriceVisibility = ((itemPriceIsNull) ? (View.GONE) : (View.VISIBLE));
            }

            if (((dirtyFlags & 0x7511L) != 0)) {


                    if (item != null) {
                        // The promo is read once and shared by the ribbon, badge and subtitle
                        // blocks. With a null item or null promo, each of those values stays null.
                        itemPromo = item.getPromo();
                    }


                    if (((dirtyFlags & 0x5101L) != 0)) {

                            if (itemPromo != null) {
                                itemPromoRibbon = itemPromo.getRibbon();
                            }
                            // The ribbon is observed under id 0 so its changes reach
                            // onChangeLabel.
                            updateRegistration(0, itemPromoRibbon);

                            if (((dirtyFlags & 0x4101L) != 0)) {

                                if (itemPromoRibbon != null) {
                                    itemPromoRibbonPosition = itemPromoRibbon.getPosition();
                                }
                                // Worked cases: POSITION_END shows only price, and POSITION_START
                                // shows only title. A null ribbon, or any other position, leaves
                                // both GONE.
                                boolean ribbonAtEnd = (itemPromoRibbonPosition) == (com.renrofen.textme3.store.billing.RibbonPosition.POSITION_END);
                                boolean ribbonAtStart = (itemPromoRibbonPosition) == (com.renrofen.textme3.store.billing.RibbonPosition.POSITION_START);
                            if((dirtyFlags & 0x4101L) != 0) {
                                if(ribbonAtEnd) {
                                        dirtyFlags |= 0x100000000L;
                                }
                                else {
                                        dirtyFlags |= 0x80000000L;
                                }
                            }
                            if((dirtyFlags & 0x4101L) != 0) {
                                if(ribbonAtStart) {
                                        dirtyFlags |= 0x10000000L;
                                }
                                else {
                                        dirtyFlags |= 0x8000000L;
                                }
                            }
                                ribbonEndVisibility = ((ribbonAtEnd) ? (View.VISIBLE) : (View.GONE));
                                ribbonStartVisibility = ((ribbonAtStart) ? (View.VISIBLE) : (View.GONE));
                            }

                            if (itemPromoRibbon != null) {
                                // The label is read under the wider 0x5101 mask, so a ribbon
                                // field-12 change still refreshes it.
                                itemPromoRibbonLabel = itemPromoRibbon.getText();
                            }
                    }


                    if (((dirtyFlags & 0x4110L) != 0)) {

                            if (itemPromo != null) {
                                itemPromoBadge = itemPromo.getValue();
                            }
                            // The promo's value is observed under id 4, and a null value hides the
                            // included badge layout.
                            updateRegistration(4, itemPromoBadge);
                            boolean itemPromoBadgeIsNull = (itemPromoBadge) == (null);
                        if((dirtyFlags & 0x4110L) != 0) {
                            if(itemPromoBadgeIsNull) {
                                    dirtyFlags |= 0x40000L;
                            }
                            else {
                                    dirtyFlags |= 0x20000L;
                            }
                        }
                            itemPromoBadgeVisibility = ((itemPromoBadgeIsNull) ? (View.GONE) : (View.VISIBLE));
                    }


                    if (((dirtyFlags & 0x6500L) != 0)) {

                            if (itemPromo != null) {
                                itemPromoSubtitle = itemPromo.getBadge();
                            }
                            // The promo's badge text drives the subtitle view. It is observed
                            // under id 10, so its changes come through onChangeStatsTotal.
                            updateRegistration(10, itemPromoSubtitle);

                            if (((dirtyFlags & 0x4500L) != 0)) {

                                    if (itemPromoSubtitle != null) {
                                        // Font family and visibility are recomputed only under
                                        // 0x4500, while the text below is read under the wider
                                        // 0x6500.
                                        itemPromoSubtitleFontFamily = itemPromoSubtitle.getFontFamilyType();
                                    }
                                    boolean itemPromoSubtitleIsNull = (itemPromoSubtitle) == (null);
                                if((dirtyFlags & 0x4500L) != 0) {
                                    if(itemPromoSubtitleIsNull) {
                                            dirtyFlags |= 0x100000L;
                                    }
                                    else {
                                            dirtyFlags |= 0x80000L;
                                    }
                                }
                                    itemPromoSubtitleVisibility = ((itemPromoSubtitleIsNull) ? (View.GONE) : (View.VISIBLE));
                            }

                            if (itemPromoSubtitle != null) {
                                itemPromoSubtitleText = itemPromoSubtitle.getText();
                            }
                    }
            }


            if (((dirtyFlags & 0x4900L) != 0)) {

                    if (item != null) {
                        // The title block runs on a new item, a full rebind, or 0x800, which is
                        // set by the item's field 6 or by a change of the title itself.
                        itemCardText = item.getTitle();
                    }
                    updateRegistration(11, itemCardText);
                    boolean itemCardTextIsNull = (itemCardText) == (null);
                if((dirtyFlags & 0x4900L) != 0) {
                    if(itemCardTextIsNull) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                    itemCardTextVisibility = ((itemCardTextIsNull) ? (View.GONE) : (View.VISIBLE));
            }
        }
        if (((dirtyFlags & 0x4900L) != 0)) {

            // View writes start only after every value has been computed.
            this.includedCard.getRoot().setVisibility(itemCardTextVisibility);
            this.includedCard.setCallForwardItem(itemCardText);
        }
        if (((dirtyFlags & 0x4100L) != 0)) {

            // The hero URL drives both the image load and imageView's visibility, so a null URL
            // hides the view while loadImage still receives null.
            com.renrofen.textme3.callforward.binding.BindingAdapters.loadImage(this.imageView, itemImageUrl);
            this.imageView.setVisibility(itemImageUrlVisibility);
            this.includedPrice.getRoot().setVisibility(itemPriceVisibility);
            this.includedPrice.setNumber(itemPrice);
            // The colour int is wrapped in a drawable for the divider's background. With no item
            // it stays 0, a transparent colour.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.divider, android.databinding.adapters.Converters.convertColorToDrawable(itemBackgroundColor));
        }
        if (((dirtyFlags & 0x6500L) != 0)) {

            // Subtitle text is written under 0x6500, and its visibility and font under 0x4500,
            // matching the split in onChangeStatsTotal.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, itemPromoSubtitleText);
        }
        if (((dirtyFlags & 0x4500L) != 0)) {

            this.subtitle.setVisibility(itemPromoSubtitleVisibility);
            com.renrofen.textme3.callforward.binding.BindingAdapters.setFontFamily(this.subtitle, itemPromoSubtitleFontFamily);
        }
        if (((dirtyFlags & 0x5101L) != 0)) {

            // Both ribbon views get the same label, and the position-based visibility below
            // decides which one shows it.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.price, itemPromoRibbonLabel);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemPromoRibbonLabel);
        }
        if (((dirtyFlags & 0x4101L) != 0)) {

            this.price.setVisibility(ribbonEndVisibility);
            this.title.setVisibility(ribbonStartVisibility);
        }
        if (((dirtyFlags & 0x4110L) != 0)) {

            this.includedBadge.getRoot().setVisibility(itemPromoBadgeVisibility);
            // Setting values on an included binding only queues its work, and its views change
            // when executeBindingsOn runs it below.
            this.includedBadge.setItem(itemPromoBadge);
        }
        if (((dirtyFlags & 0x4102L) != 0)) {

            this.includedDetail.getRoot().setVisibility(itemDetailVisibility);
            this.includedDetail.setCallForwardItem(itemDetail);
        }
        if (((dirtyFlags & 0x4120L) != 0)) {

            this.includedFooter.getRoot().setVisibility(itemFooterVisibility);
            this.includedFooter.setItem(itemFooter);
        }
        // The included layouts bind last, after the setters above have handed them their new
        // values, so everything updates in one pass.
        executeBindingsOn(this.includedPrice);
        executeBindingsOn(this.includedBadge);
        executeBindingsOn(this.includedFooter);
        executeBindingsOn(this.includedDetail);
        executeBindingsOn(this.includedCard);

    }
}
