/*
 * Binds one store entry, a StoreLayoutResponse set as the product variable, onto a card layout.
 * The layout has an icon card, a title, a ribbon text shown at one of two positions, and two
 * included text layouts. Setters and change callbacks only OR bits into mDirtyFlags under a lock
 * and then request a rebind. executeBindings later takes a snapshot of those bits, clears them,
 * recomputes only the values whose masks intersect them, pushes those values to views and then
 * runs the included bindings. Each nested object read from the product (title, subtitle, ribbon,
 * badge) is re-registered as an observed local field during binding, so a later change to it maps
 * back to a dirty bit through onFieldChange.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.api.phoneNumber.response.IconItem;
import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.RibbonPosition;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StorePromoResponse;
import com.renrofen.textme3.store.billing.StorePromoRibbonResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

import java.util.List;

/**
 * The views and the product field come from TmlSmallListBinding; this class adds only the image
 * view, the dirty tracking and the binding logic.
 */
public class StoreItemBinding extends TmlSmallListBinding {

    /**
     * Twelve slots, one for each entry of the bindings array that mapBindings fills.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            new ViewDataBinding.IncludedLayouts(12);
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The view in slot 1 contains two includes of tml_textview, and the bindings of those
        // includes fill slots 9 and 10.
        sIncludes.setIncludes(1, new String[]{"tml_textview", "tml_textview"},
                new int[]{9, 10},
                new int[]{R.layout.tml_textview, R.layout.tml_textview});
        // The views in slots 8 and 11 are located by id rather than by binding tag, and neither
        // has its tag cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_inner, 8);
        sViewsWithIds.put(R.id.loader, 11);
    }

    // bit mask of the bindings that still have to be executed
    private long mDirtyFlags = -1;
    /**
     * Taken from slot 3 of the mapped bindings and held here because the base constructor has no
     * parameter for it.
     */
    @NonNull
    private final ImageView imageView;

    /**
     * mapBindings walks the inflated tree from root and returns the 12-slot array that the private
     * constructor unpacks.
     */
    public StoreItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private StoreItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observed local fields, ids 0 to 6, which onFieldChange
        // dispatches. Slots 9 and 10 are included bindings and the other slots are views, so each
        // cast depends on the layout matching this slot order.
        super(bindingComponent, root, 7
                , (CardView) bindings[0]
                , (TmlTextviewBinding) bindings[10]
                , (CardView) bindings[2]
                , (ProgressBar) bindings[11]
                , (LinearLayout) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[7]
                , (TextView) bindings[6]
                , (ConstraintLayout) bindings[1]
                , (View) bindings[8]
                , (TmlTextviewBinding) bindings[9]
        );
        // The binding tags are cleared once mapBindings has used them to find the views.
        this.cardView.setTag(null);
        this.cardInner.setTag(null);
        this.imageView = (ImageView) bindings[3];
        this.imageView.setTag(null);
        this.contentLayout.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.priceView.setTag(null);
        this.rootLayout.setTag(null);
        // Associates root with this binding so that DataBindingUtil.getBinding(root) returns it.
        setRootTag(root);
        // Sets the full-rebind bit, so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. 512 is 0x200, and every mask tested in executeBindings
            // includes 0x200, so the next pass recomputes every value whatever bits were set
            // before.
            mDirtyFlags = 512;
        }
        // The included bindings keep their own dirty state, so each must be invalidated
        // separately.
        this.tagContainer.invalidateAll();
        this.priceContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if this binding or either included binding has work; the lock covers only
            // mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (tagContainer.hasPendingBindings()) {
            return true;
        }
        if (priceContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 27 is the variable id for product, the same id that setProduct passes to
        // notifyPropertyChanged. Any other id is refused with false.
        if (27 == variableId) {
            setProduct((StoreLayoutResponse) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProduct(@Nullable StoreLayoutResponse Product) {
        // Observes the new product under local id 3 so that its changes arrive through
        // onFieldChange; this replaces the registration of any earlier product.
        updateRegistration(3, Product);
        this.product = Product;
        synchronized (this) {
            // 0x8 is in every mask that reads the product, so every block that depends on the
            // product reruns.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes each local field id to the handler for the object registered under it. Ids
        // outside 0 to 6 report no change.
        switch (localFieldId) {
            case 0:
                return onInfoChanged((StorePromoRibbonResponse) object, fieldId);
            case 1:
                return onPriceChanged((StoreTextResponse) object, fieldId);
            case 2:
                return onPriceViewChanged((TmlTextviewBinding) object, fieldId);
            case 3:
                return onItemChanged((StoreLayoutResponse) object, fieldId);
            case 4:
                return onHeaderChanged((TmlTextviewBinding) object, fieldId);
            case 5:
                return onPriceDetailsChanged((StoreTextResponse) object, fieldId);
            case 6:
                return onPriceStatusChanged((StoreTextResponse) object, fieldId);
        }
        return false;
    }

    private boolean onInfoChanged(StorePromoRibbonResponse Info, int fieldId) {
        // Field id 0 means the whole ribbon changed: it sets 0x1, which also reaches the position
        // mask 0x209. Field 12 sets only 0x80, which refreshes the ribbon text but not which view
        // shows it.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 1 is registered with product.getTitle() in executeBindings. Its bit 0x2 reruns only
     * the title block, mask 0x20a.
     */
    private boolean onPriceChanged(StoreTextResponse Price, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onPriceViewChanged(TmlTextviewBinding PriceView, int fieldId) {
        // Bit 0x4 lies outside every mask tested in executeBindings, so a pass started by it only
        // reaches the final executeBindingsOn calls.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onItemChanged(StoreLayoutResponse Item, int fieldId) {
        // Product field 6 sets 0x40, the same bit used for local id 6. It therefore reruns the
        // subtitle block (mask 0x248) without rereading the rest of the product.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 6) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onHeaderChanged(TmlTextviewBinding Header, int fieldId) {
        // Like 0x4, bit 0x10 is tested by no mask in executeBindings.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onPriceDetailsChanged(StoreTextResponse PriceDetails, int fieldId) {
        // Local id 5 is registered with promo.getBadge(). Field 0 sets 0x20, which reruns the
        // badge text, visibility and font. Field 12 sets 0x100, which is in 0x328 but not in
        // 0x228, so only the text is refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onPriceStatusChanged(StoreTextResponse PriceStatus, int fieldId) {
        // Local id 6 holds product.getSubtitle(), and 0x40 reruns the subtitle block.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear happen under the lock, so a change that arrives while views are
        // being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // With a null product every read below is skipped, so nullable values stay null and
        // numbers stay 0. The null checks then hide the image card, the content layout, the title,
        // both ribbon views and both included layouts, and the card color becomes 0.
        StoreLayoutResponse product = this.product;
        StoreTextResponse header = null;
        StoreTextResponse price = null;
        StorePromoResponse promo = null;
        StorePromoRibbonResponse info = null;
        RibbonPosition position = null;
        StoreTextResponse promoHeader = null;
        StoreTextResponse.FontFamily headerFontFamily = null;
        List<IconItem> icons = null;
        ImageResponse imageResponse = null;
        String infoText = null;
        String headerValue = null;
        String imageResponseSrc = null;
        int cardColor = 0;
        int imageResponseSize = 0;
        int imageResponseBackgroundTintColor = 0;
        int imageResponseRadius = 0;
        int imageResponsePadding = 0;
        int imageResponseTintColor = 0;
        boolean imageResponseSizeZero = false;
        int tagContainerVisibility = 0;
        int priceViewVisibility = 0;
        int headerVisibility = 0;
        int imageViewVisibility = 0;
        int iconsVisibility = 0;
        int positionEndVisibility = 0;
        int positionStartVisibility = 0;
        int itemSize = 0;

        // 0x3eb covers bits 0x1, 0x2, 0x8, 0x20, 0x40, 0x80, 0x100 and 0x200, and leaves out 0x4
        // and 0x10.
        if ((dirtyFlags & 0x3ebL) != 0) {
            // 0x20a covers a title change (0x2), a product change (0x8) or a full rebind (0x200).
            if ((dirtyFlags & 0x20aL) != 0) {
                if (product != null) {
                    // read product.header
                    header = product.getTitle();
                }
                // Re-points local id 1 at the current title, so later changes to the title set
                // 0x2.
                updateRegistration(1, header);

                if ((dirtyFlags & 0x20aL) != 0) {
                    if (header == null) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }

                // The included tag layout is shown only when the product has a title.
                tagContainerVisibility = (header == null) ? View.GONE : View.VISIBLE;
            }
            // 0x208 covers only a new product or a full rebind, because the icons, color and image
            // are not observed individually.
            if ((dirtyFlags & 0x208L) != 0) {
                if (product != null) {
                    // read product.icons
                    icons = product.getDescriptions();
                    // read product.tintColor
                    cardColor = product.getBackgroundColorValue();
                    // read product.image
                    imageResponse = product.getIcon();
                }

                if ((dirtyFlags & 0x208L) != 0) {
                    if (icons == null) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x208L) != 0) {
                    if (imageResponse == null) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }

                // Without an image, every image setting stays 0 and the source stays null, and
                // imageViewVisibility hides the card.
                if (imageResponse != null) {
                    // read product.image.size
                    imageResponseSize = imageResponse.getSize();
                    // read product.image.backgroundTintColor
                    imageResponseBackgroundTintColor = imageResponse.getBackgroundColor();
                    // read product.image.radius
                    imageResponseRadius = imageResponse.getRadius();
                    // read product.image.src
                    imageResponseSrc = imageResponse.getImage();
                    // read product.image.padding
                    imageResponsePadding = imageResponse.getPadding();
                    // read product.image.tintColor
                    imageResponseTintColor = imageResponse.getTintColor();
                }
                iconsVisibility = (icons == null) ? View.GONE : View.VISIBLE;
                imageViewVisibility = (imageResponse == null) ? View.GONE : View.VISIBLE;
                // A size of 0, which includes the missing-image case, selects the fallback applied
                // further down. For example, size 56 gives an itemSize of 56, while size 0 gives
                // 40.
                imageResponseSizeZero = imageResponseSize == 0;
                if ((dirtyFlags & 0x208L) != 0) {
                    if (imageResponseSizeZero) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
            }
            // 0x3a9 collects every bit that can change either the promo ribbon or the badge.
            if ((dirtyFlags & 0x3a9L) != 0) {
                if (product != null) {
                    // read product.promo
                    promo = product.getPromo();
                }

                // 0x289 adds the ribbon's field-12 bit 0x80 to the ribbon bit, the product bit and
                // the full-rebind bit.
                if ((dirtyFlags & 0x289L) != 0) {
                    if (promo != null) {
                        // read product.promo.info
                        info = promo.getRibbon();
                    }
                    // Observes the current ribbon under local id 0.
                    updateRegistration(0, info);

                    if ((dirtyFlags & 0x209L) != 0) {
                        if (info != null) {
                            // read product.promo.info.position
                            position = info.getPosition();
                        }

                        // These are reference comparisons on the enum, so a null position matches
                        // neither value and both ribbon views are hidden.
                        boolean positionEnd = position == RibbonPosition.POSITION_END;
                        boolean positionStart = position == RibbonPosition.POSITION_START;
                        if ((dirtyFlags & 0x209L) != 0) {
                            if (positionEnd) {
                                dirtyFlags |= 0x2000000L;
                            } else {
                                dirtyFlags |= 0x1000000L;
                            }
                        }
                        if ((dirtyFlags & 0x209L) != 0) {
                            if (positionStart) {
                                dirtyFlags |= 0x200000L;
                            } else {
                                dirtyFlags |= 0x100000L;
                            }
                        }

                        // The ribbon text is written to both subtitleView and priceView further
                        // down, and these flags choose which one shows: POSITION_END shows
                        // subtitleView and POSITION_START shows priceView.
                        positionEndVisibility = positionEnd ? View.VISIBLE : View.GONE;
                        positionStartVisibility = positionStart ? View.VISIBLE : View.GONE;
                    }
                    if (info != null) {
                        // read product.promo.info.text
                        infoText = info.getText();
                    }
                }
                // 0x328 covers any badge change, including the badge's field-12 text bit 0x100.
                if ((dirtyFlags & 0x328L) != 0) {
                    if (promo != null) {
                        // read product.promo.header
                        promoHeader = promo.getBadge();
                    }
                    // Observes the current badge under local id 5.
                    updateRegistration(5, promoHeader);

                    // 0x228 excludes 0x100, so a text-only badge change keeps the current
                    // visibility and font.
                    if ((dirtyFlags & 0x228L) != 0) {
                        if (promoHeader != null) {
                            // read product.promo.header.fontFamily
                            headerFontFamily = promoHeader.getFontFamilyType();
                        }

                        if ((dirtyFlags & 0x228L) != 0) {
                            if (promoHeader == null) {
                                dirtyFlags |= 0x2000L;
                            } else {
                                dirtyFlags |= 0x1000L;
                            }
                        }

                        headerVisibility = (promoHeader == null) ? View.GONE : View.VISIBLE;
                    }
                    if (promoHeader != null) {
                        // read product.promo.header.text
                        headerValue = promoHeader.getText();
                    }
                }
            }
            // 0x248 includes 0x40, which is set both by the subtitle's own change and by the
            // product's field 6.
            if ((dirtyFlags & 0x248L) != 0) {
                if (product != null) {
                    // read product.price
                    price = product.getSubtitle();
                }
                // Observes the current subtitle under local id 6.
                updateRegistration(6, price);

                if ((dirtyFlags & 0x248L) != 0) {
                    if (price == null) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }

                priceViewVisibility = (price == null) ? View.GONE : View.VISIBLE;
            }
        }
        // The card color and every image-card setting are applied together because all of them
        // were read in the 0x208 block.
        if ((dirtyFlags & 0x208L) != 0) {
            // without an image size the image card falls back to 40
            itemSize = imageResponseSizeZero ? 40 : imageResponseSize;
            cardView.setCardBackgroundColor(cardColor);
            BindingAdapters.setWidthDp(cardInner, itemSize);
            BindingAdapters.setHeightDp(cardInner, itemSize);
            cardInner.setCardBackgroundColor(imageResponseBackgroundTintColor);
            cardInner.setRadius(imageResponseRadius);
            cardInner.setVisibility(imageViewVisibility);
            ViewBindingAdapter.setPadding(imageView, imageResponsePadding);
            BindingAdapters.setColorFilter2(imageView, imageResponseTintColor);
            BindingAdapters.loadImage(imageView, imageResponseSrc);
            contentLayout.setVisibility(iconsVisibility);
        }
        if ((dirtyFlags & 0x248L) != 0) {
            // The included price layout is hidden when there is no subtitle, and it is then handed
            // the subtitle, which may be null.
            priceContainer.getRoot().setVisibility(priceViewVisibility);
            priceContainer.setCallForwardItem(price);
        }
        if ((dirtyFlags & 0x328L) != 0) {
            // The title text is set on any badge change, while its visibility and font are set
            // only on whole-badge, product or full-rebind changes.
            TextViewBindingAdapter.setText(titleView, headerValue);
        }
        if ((dirtyFlags & 0x228L) != 0) {
            titleView.setVisibility(headerVisibility);
            BindingAdapters.setFontFamily(titleView, headerFontFamily);
        }
        if ((dirtyFlags & 0x289L) != 0) {
            // The same ribbon text goes to both views, and only the view matching the position is
            // visible.
            TextViewBindingAdapter.setText(subtitleView, infoText);
            TextViewBindingAdapter.setText(priceView, infoText);
        }
        if ((dirtyFlags & 0x209L) != 0) {
            subtitleView.setVisibility(positionEndVisibility);
            priceView.setVisibility(positionStartVisibility);
        }
        if ((dirtyFlags & 0x20aL) != 0) {
            tagContainer.getRoot().setVisibility(tagContainerVisibility);
            // Hands the title to the included tag layout, which may receive null when the tag
            // layout is hidden.
            tagContainer.setCallForwardItem(header);
        }

        // run the pending bindings of the included layouts
        executeBindingsOn(tagContainer);
        executeBindingsOn(priceContainer);
    }

}
