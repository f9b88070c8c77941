/*
 * Keeps a store pack card in step with its StoreLayoutResponse item. A new item arrives through
 * setPack(...) or setVariable(27, ...). Later changes inside objects the item holds arrive through
 * onFieldChange(...), which only records dirty bits. executeBindings() takes and clears those bits
 * under the lock and walks from the item to its content, promo, ribbon, badge and value objects,
 * registering each object it reads so that its own changes are reported. It then writes the card's
 * direct views and passes values into six included child bindings before running their pending
 * bindings.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.ContentResponse;
import com.renrofen.textme3.store.billing.RibbonPosition;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StorePromoResponse;
import com.renrofen.textme3.store.billing.StorePromoRibbonResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse.FontFamily;
import com.renrofen.textme3.store.billing.StoreValueResponse;

/**
 * Binds one StoreLayoutResponse pack to a card with header, price rows, ribbons, badge and
 * buttons. Each bit of mDirtyFlags marks one changed input, and executeBindings() re-applies only the views
 * whose mask contains a set bit.
 */
public class PackItemBinding extends TmlStorePackBinding {
    /**
     * Describes the included layouts. The 16 is the total slot count shared with mapBindings(...),
     * so the two numbers must change together.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(
        16);
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * Every bit starts set. The constructor's call to invalidateAll() then narrows this to the single 131072
     * (0x20000) full-rebind bit.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mRootLayout;

    static {
        // Registers the six layouts included under slot 1 and the slots 7 to 12 that their
        // bindings take, in array order. The constructor's casts rely on this order; for example,
        // slot 8 holds the tml_pack_title_textview binding, which is cast to TmlTextBinding.
        INCLUDES.setIncludes(1, new String[]{"tml_textview", "tml_pack_title_textview", "tml_textview", "tml_price_container", "tml_price_container", "tml_price_container"}, new int[]{7, 8, 9, 10, 11, 12}, new int[]{R.layout.tml_textview, R.layout.tml_pack_title_textview, R.layout.tml_textview, R.layout.tml_price_container, R.layout.tml_price_container, R.layout.tml_price_container});
        // Views with ids but no binding take indexes 13 to 15. With the root at 0 that gives the
        // 16 slots passed to INCLUDES and to mapBindings(...).
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.card_view, 13);
        VIEWS_WITH_IDS.put(R.id.pack_hole, 14);
        VIEWS_WITH_IDS.put(R.id.guideline, 15);
    }

    /**
     * mapBindings(...) walks the inflated tree once and returns the 16-slot array that the private
     * constructor unpacks by index.
     */
    public PackItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 16, INCLUDES, VIEWS_WITH_IDS));
    }

    private PackItemBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 15 passed here is the local-field count, one for each case 0 to 14 in onFieldChange(int, Object,
        // int). The bindings array is cast by slot index, so changing the layout's slot order
        // breaks these casts.
        super(bindingComponent, view, 15, (CardView) bindings[13], (TmlTextviewBinding) bindings[9], (TmlTextBinding) bindings[8], (View) bindings[2], (Guideline) bindings[15], (ImageView) bindings[14], (TmlTextviewBinding) bindings[7], (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[5], (CardTextBinding) bindings[12], (ConstraintLayout) bindings[1], (View) bindings[3], (CardTextBinding) bindings[11], (CardTextBinding) bindings[10]);
        // mapBindings(...) found these views by their layout tags. Now that their slots are
        // assigned, each tag is reset to null.
        this.divider.setTag(null);
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.detailsText.setTag(null);
        this.contentLayout.setTag(null);
        this.separator.setTag(null);
        setRootTag(view);
        // This runs last, after every field and slot is assigned, because it touches the six child
        // bindings and schedules the first executeBindings() pass.
        invalidateAll();
    }

    /**
     * Forces a full rebind. Every mask that executeBindings() builds from stored bits contains
     * 131072, so every branch runs. The six children keep their own flags, so each is invalidated
     * separately.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 131072;
        }
        this.secondPriceBinding.invalidateAll();
        this.headerBinding.invalidateAll();
        this.priceBinding.invalidateAll();
        this.secondButtonBinding.invalidateAll();
        this.firstButtonBinding.invalidateAll();
        this.buttonBinding.invalidateAll();
        // requestRebind() schedules executeBindings() instead of running it now, so several
        // invalidations before the pass are handled by one pass.
        requestRebind();
    }

    /**
     * Reports pending work if this binding has any dirty bit or if any of the six children still
     * has pending bindings. The lock is released before the children are asked.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }

        if (this.secondPriceBinding.hasPendingBindings() ||
            this.headerBinding.hasPendingBindings() ||
            this.priceBinding.hasPendingBindings() ||
            this.secondButtonBinding.hasPendingBindings() ||
            this.firstButtonBinding.hasPendingBindings() ||
            this.buttonBinding.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    /**
     * Only variable id 27 is accepted, which is the same id that setPack(...) then notifies. Any
     * other id leaves the binding unchanged and returns false, so the caller knows it was not
     * handled. A non-null value of another type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean hasVariable = false;
        if (27 == variableId) {
            setPack((StoreLayoutResponse) value);
            hasVariable = true;
        }

        return hasVariable;
    }

    public void setPack(@Nullable StoreLayoutResponse item) {
        // Index 12 routes to onChangeItem, whose bit 4096 (0x1000) is also set directly below.
        // This way executeBindings() rebinds even if no change callback arrives.
        updateRegistration(12, item);
        this.item = item;
        synchronized (this) {
            this.mDirtyFlags |= 4096;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    /**
     * Dispatches on the slot under which the changed object was registered, so each case must
     * match an updateRegistration(...) index. Slot 6 is the content description, 9 the content
     * title, 7 the item value, 0 the ribbon, 4 the promo value, 1 the promo title, 2 the title
     * handed to the header, 12 the item and 13 the badge. A true result tells the caller a rebind
     * is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean isChanged = false;
        switch (localFieldId) {
            case 0:
                isChanged = onChangeLabel((StorePromoRibbonResponse) object, fieldId);
                break;
            case 1:
                isChanged = onChangePrice((StoreTextResponse) object, fieldId);
                break;
            case 2:
                isChanged = onChangeTitle((StoreTextResponse) object, fieldId);
                break;
            case 3:
                isChanged = onChangePriceBinding((CardTextBinding) object, fieldId);
                break;
            case 4:
                isChanged = onChangeValue((StoreValueResponse) object, fieldId);
                break;
            case 5:
                isChanged = onChangeHeaderBinding((TmlTextviewBinding) object, fieldId);
                break;
            case 6:
                isChanged = onChangeDescription((StoreTextResponse) object, fieldId);
                break;
            case 7:
                isChanged = onChangeLayoutValue((StoreValueResponse) object, fieldId);
                break;
            case 8:
                isChanged = onChangeSecondPriceBinding((TmlTextviewBinding) object, fieldId);
                break;
            case 9:
                isChanged = onChangeSubtitle((StoreTextResponse) object, fieldId);
                break;
            case 10:
                isChanged = onChangeFirstButtonBinding((CardTextBinding) object, fieldId);
                break;
            case 11:
                isChanged = onChangeSecondButtonBinding((CardTextBinding) object, fieldId);
                break;
            case 12:
                isChanged = onChangeItem((StoreLayoutResponse) object, fieldId);
                break;
            case 13:
                isChanged = onChangeBadge((StoreTextResponse) object, fieldId);
                break;
            case 14:
                isChanged = onChangeTextBinding((TmlTextBinding) object, fieldId);
                break;
            default:
                isChanged = false;
                break;
        }

        return isChanged;
    }

    /**
     * Field id 0 marks bit 1, which feeds both the ribbon text and its position. Field id 12 marks
     * 32768, and of the masks that write views only 0x29001 contains it, so the label text is
     * rewritten without recomputing start or end visibility. Any other field id is ignored.
     */
    private boolean onChangeLabel(StorePromoRibbonResponse Label, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                this.mDirtyFlags |= 32768;
            }
            return true;
        }
        return false;
    }

    /**
     * Like every handler here, this one marks 1 shifted left by its slot number when the field id
     * is 0. Slot 1 gives 2, and slot 9 in onChangeSubtitle gives 512.
     */
    private boolean onChangePrice(StoreTextResponse Price, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(StoreTextResponse Title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePriceBinding(CardTextBinding PriceBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeValue(StoreValueResponse Value, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeHeaderBinding(TmlTextviewBinding HeaderBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDescription(StoreTextResponse Description, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLayoutValue(StoreValueResponse LayoutValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSecondPriceBinding(TmlTextviewBinding SecondPriceBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSubtitle(StoreTextResponse Subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFirstButtonBinding(CardTextBinding FirstButtonBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1024;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSecondButtonBinding(CardTextBinding SecondButtonBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2048;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the same 4096 bit as setPack(...). Every mask built from stored bits contains 0x1000,
     * so a change reported by the item itself recomputes every branch.
     */
    private boolean onChangeItem(StoreLayoutResponse Item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4096;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 12 marks 65536. Of the masks that write views only 0x33000 contains it, so the
     * badge text is refreshed while the visibility and font under 0x23000 stay as they were.
     */
    private boolean onChangeBadge(StoreTextResponse Badge, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8192;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                this.mDirtyFlags |= 65536;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTextBinding(TmlTextBinding TextBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16384;
            }
            return true;
        }
        return false;
    }

    /**
     * Each value left at null or 0 in a skipped branch is never written, because each write is
     * guarded by the same mask that guarded its computation. High bits set on the local copy
     * record which way a null test went.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the flags in one locked step means a change reported during this pass
        // sets fresh bits for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The item is read once. A setPack(...) call during the pass sets 4096 again and is picked
        // up by the next pass.
        StoreLayoutResponse item = this.item;
        StoreTextResponse contentPrice;
        int priceVisibility;
        int titleVisibility;
        int backgroundColor;
        int backgroundColorDark;
        boolean promoTitleMissing;
        ContentResponse content;
        StoreValueResponse show;
        int endRibbonVisibility;
        int noShowVisibility;
        FontFamily fontFamily;
        String ribbonLabel;
        String badgeText;
        int secondPriceVisibility;
        int badgeVisibility;
        StoreTextResponse contentTitle;
        StoreTextResponse promoTitle;
        int startRibbonVisibility;
        int showVisibility;
        StoreValueResponse layoutValue;

        // Example: if only the ribbon's field 12 changed, the flags hold 0x8000. Masks 0x3b2d7,
        // 0x3b217 and 0x29001 pass, so the label text is re-read. Masks 0x21240, 0x21001 and the
        // rest fail, leaving their values at null or 0 and their views untouched.
        if ((dirtyFlags & 0x3b2d7L) != 0L) {
            // Content is needed for both the description and the title, so it is fetched if either
            // of their masks can pass. A null item gives null content, and both the price child
            // and the header child are then hidden.
            if ((dirtyFlags & 0x21240L) != 0L) {
                if (item != null) {
                    content = item.getContent();
                } else {
                    content = null;
                }

                if ((dirtyFlags & 0x21040L) != 0L) {
                    contentPrice = content != null ? content.getDescription() : null;
                    // Re-registering on every recompute moves the slot-6 observer to the
                    // description object that the current content holds, or drops it when that
                    // object is null.
                    updateRegistration(6, contentPrice);
                    boolean contentPriceMissing = (contentPrice == null);
                    if ((dirtyFlags & 0x21040L) != 0L) {
                        if (contentPriceMissing) {
                            dirtyFlags |= 34359738368L;
                        } else {
                            dirtyFlags |= 17179869184L;
                        }
                    }
                    // A missing description hides the price child instead of showing it empty.
                    priceVisibility = contentPriceMissing ? View.GONE : View.VISIBLE;
                } else {
                    contentPrice = null;
                    priceVisibility = 0;
                }

                if ((dirtyFlags & 0x21200L) != 0L) {
                    contentTitle = content != null ? content.getTitle() : null;
                    updateRegistration(9, contentTitle);
                    boolean contentTitleMissing = (contentTitle == null);
                    if ((dirtyFlags & 0x21200L) != 0L) {
                        if (contentTitleMissing) {
                            dirtyFlags |= 8589934592L;
                        } else {
                            dirtyFlags |= 4294967296L;
                        }
                    }
                    titleVisibility = contentTitleMissing ? View.GONE : View.VISIBLE;
                } else {
                    contentTitle = null;
                    titleVisibility = 0;
                }
            } else {
                content = null;
                contentPrice = null;
                contentTitle = null;
                titleVisibility = 0;
                priceVisibility = 0;
            }
            // The item's own value goes to both button children further down, and slot 7 follows
            // it so that its changes are reported.
            if ((dirtyFlags & 0x21080L) != 0L) {
                layoutValue = item != null ? item.getValue() : null;
                updateRegistration(7, layoutValue);
            } else {
                layoutValue = null;
            }
            // With a null item both colors stay 0, so the divider and separator get a fully
            // transparent color drawable.
            if ((dirtyFlags & 0x21000L) != 0L && item != null) {
                backgroundColor = item.getBackgroundColorValue();
                backgroundColorDark = item.getDarkBackgroundColorValue();
            } else {
                backgroundColor = 0;
                backgroundColorDark = 0;
            }
            // The promo is looked up once and shared by the ribbon, show-value, title and badge
            // parts. A null item or promo makes all four see null.
            if ((dirtyFlags & 0x3b217L) != 0L) {
                StorePromoResponse promo = item != null ? item.getPromo() : null;

                if ((dirtyFlags & 0x29001L) != 0L) {
                    StorePromoRibbonResponse label = promo != null ? promo.getRibbon() : null;
                    updateRegistration(0, label);

                    if ((dirtyFlags & 0x21001L) != 0L) {
                        RibbonPosition ribbonPosition = label != null ? label.getPosition() : null;
                        // The ribbon position picks which text view shows the label. POSITION_END
                        // shows subtitleText, POSITION_START shows detailsText, and a null ribbon
                        // or any other position hides both.
                        boolean ribbonAtEnd = (ribbonPosition == RibbonPosition.POSITION_END);
                        boolean ribbonAtStart = (ribbonPosition == RibbonPosition.POSITION_START);
                        if ((dirtyFlags & 0x21001L) != 0L) {
                            if (ribbonAtEnd) {
                                dirtyFlags |= 2147483648L;
                            } else {
                                dirtyFlags |= 1073741824L;
                            }
                        }
                        if ((dirtyFlags & 0x21001L) != 0L) {
                            if (ribbonAtStart) {
                                dirtyFlags |= 134217728L;
                            } else {
                                dirtyFlags |= 67108864L;
                            }
                        }
                        endRibbonVisibility = ribbonAtEnd ? View.VISIBLE : View.GONE;
                        startRibbonVisibility = ribbonAtStart ? View.VISIBLE : View.GONE;
                    } else {
                        startRibbonVisibility = 0;
                        endRibbonVisibility = 0;
                    }

                    // The label text is read whenever 0x29001 passes, including after a field-12
                    // change that skipped the position branch above.
                    ribbonLabel = label != null ? label.getText() : null;
                } else {
                    ribbonLabel = null;
                    endRibbonVisibility = 0;
                    startRibbonVisibility = 0;
                }

                if ((dirtyFlags & 0x21010L) != 0L) {
                    show = promo != null ? promo.getValue() : null;
                    updateRegistration(4, show);
                    boolean showMissing = (show == null);
                    if ((dirtyFlags & 0x21010L) != 0L) {
                        if (showMissing) {
                            dirtyFlags |= 0x80000L;
                        } else {
                            dirtyFlags |= 0x40000L;
                        }
                        if (showMissing) {
                            dirtyFlags |= 33554432L;
                        } else {
                            dirtyFlags |= 16777216L;
                        }
                    }
                    // The promo value drives two opposite states. With a value, buttonBinding and
                    // firstButtonBinding show and secondButtonBinding hides; without one it is the
                    // reverse.
                    showVisibility = showMissing ? View.GONE : View.VISIBLE;
                    noShowVisibility = showMissing ? View.VISIBLE : View.GONE;
                } else {
                    show = null;
                    noShowVisibility = 0;
                    showVisibility = 0;
                }

                // The promo title is recomputed when the item, the content title or either title
                // slot changes, because the header may fall back to the content title below. Bit
                // 0x800000 records that the title was missing, for that fallback.
                if ((dirtyFlags & 0x21206L) != 0L) {
                    ContentResponse promoContent = promo != null ? promo.getContent() : null;
                    promoTitle = promoContent != null ? promoContent.getTitle() : null;
                    updateRegistration(1, promoTitle);
                    promoTitleMissing = (promoTitle == null);
                    if ((dirtyFlags & 0x21206L) != 0L) {
                        if (promoTitleMissing) {
                            dirtyFlags |= 0x800000L;
                        } else {
                            dirtyFlags |= 0x400000L;
                        }
                    }
                    if ((dirtyFlags & 0x21002L) != 0L) {
                        if (promoTitleMissing) {
                            dirtyFlags |= 536870912L;
                        } else {
                            dirtyFlags |= 268435456L;
                        }
                    }
                    // The second price child is hidden when the promo has no title. This is tested
                    // under 0x21002, which leaves out the content-title bits because they do not
                    // affect it.
                    if ((dirtyFlags & 0x21002L) != 0L) {
                        secondPriceVisibility = promoTitleMissing ? View.GONE : View.VISIBLE;
                    } else {
                        secondPriceVisibility = 0;
                    }
                } else {
                    promoTitle = null;
                    promoTitleMissing = false;
                    secondPriceVisibility = 0;
                }

                // The badge supplies titleText's text, font and visibility. With no badge the text
                // is null and the view is hidden.
                if ((dirtyFlags & 0x33000L) != 0L) {
                    StoreTextResponse badge = promo != null ? promo.getBadge() : null;
                    updateRegistration(13, badge);
                    if ((dirtyFlags & 0x23000L) != 0L) {
                        fontFamily = badge != null ? badge.getFontFamilyType() : null;
                        boolean badgeMissing = (badge == null);
                        if ((dirtyFlags & 0x23000L) != 0L) {
                            if (badgeMissing) {
                                dirtyFlags |= 2097152L;
                            } else {
                                dirtyFlags |= 1048576L;
                            }
                        }
                        badgeVisibility = badgeMissing ? View.GONE : View.VISIBLE;
                    } else {
                        fontFamily = null;
                        badgeVisibility = 0;
                    }
                    badgeText = badge != null ? badge.getText() : null;
                } else {
                    badgeText = null;
                    fontFamily = null;
                    badgeVisibility = 0;
                }
            } else {
                badgeText = null;
                fontFamily = null;
                ribbonLabel = null;
                promoTitle = null;
                show = null;
                secondPriceVisibility = 0;
                endRibbonVisibility = 0;
                badgeVisibility = 0;
                startRibbonVisibility = 0;
                showVisibility = 0;
                promoTitleMissing = false;
                noShowVisibility = 0;
            }
        } else {
            // 0x3b2d7 is exactly the union of every write mask below, so when it fails no view
            // here is written and these placeholders go unused.
            badgeText = null;
            contentPrice = null;
            fontFamily = null;
            ribbonLabel = null;
            content = null;
            contentTitle = null;
            promoTitle = null;
            show = null;
            layoutValue = null;
            secondPriceVisibility = 0;
            endRibbonVisibility = 0;
            badgeVisibility = 0;
            backgroundColor = 0;
            startRibbonVisibility = 0;
            titleVisibility = 0;
            showVisibility = 0;
            priceVisibility = 0;
            backgroundColorDark = 0;
            promoTitleMissing = false;
            noShowVisibility = 0;
        }

        // Without a promo title the header falls back to the content title.
        if ((dirtyFlags & 0x800000L) != 0L) {
            if (item != null) {
                content = item.getContent();
            }
            if (content != null) {
                contentTitle = content.getTitle();
            }
            updateRegistration(9, contentTitle);
        }
        // Example: with no promo title and a content title present, promoTitle becomes the content
        // title and slot 2 observes it. With both missing, the header gets null.
        long promoTitleFlags = dirtyFlags & 0x21206L;
        if (promoTitleFlags != 0L) {
            if (promoTitleMissing) {
                promoTitle = contentTitle;
            }
            updateRegistration(2, promoTitle);
        } else {
            promoTitle = null;
        }

        // Values handed to children here take effect when executeBindingsOn(...) runs them at the
        // end of this pass.
        if ((dirtyFlags & 0x21040L) != 0L) {
            this.priceBinding.getRoot().setVisibility((priceVisibility));
            this.priceBinding.setCallForwardItem(contentPrice);
        }
        // The content title controls the header child's visibility but is passed as
        // secondPriceBinding's item. The header's own text comes from the promo title set next.
        if ((dirtyFlags & 0x21200L) != 0L) {
            this.headerBinding.getRoot().setVisibility((titleVisibility));
            this.secondPriceBinding.setCallForwardItem(contentTitle);
        }
        if (promoTitleFlags != 0L) {
            this.headerBinding.setMenuItem(promoTitle);
        }
        // The divider takes the dark background color and the separator takes the normal one.
        if ((dirtyFlags & 0x21000L) != 0L) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.divider, android.databinding.adapters.Converters.convertColorToDrawable(backgroundColorDark));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.separator, android.databinding.adapters.Converters.convertColorToDrawable(backgroundColor));
        }
        if ((dirtyFlags & 0x21002L) != 0L) {
            this.secondPriceBinding.getRoot().setVisibility((secondPriceVisibility));
        }
        if ((dirtyFlags & 0x33000L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, badgeText);
        }
        if ((dirtyFlags & 0x23000L) != 0L) {
            this.titleText.setVisibility((badgeVisibility));
            BindingAdapters.setFontFamily(this.titleText, (fontFamily));
        }
        // Both ribbon views always receive the label. Only the visibility set next decides which
        // one is seen.
        if ((dirtyFlags & 0x29001L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, ribbonLabel);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailsText, ribbonLabel);
        }
        if ((dirtyFlags & 0x21001L) != 0L) {
            this.subtitleText.setVisibility((endRibbonVisibility));
            this.detailsText.setVisibility((startRibbonVisibility));
        }
        if ((dirtyFlags & 0x21010L) != 0L) {
            this.buttonBinding.getRoot().setVisibility((showVisibility));
            this.buttonBinding.setItem(show);
            this.firstButtonBinding.getRoot().setVisibility((showVisibility));
            this.secondButtonBinding.getRoot().setVisibility((noShowVisibility));
        }
        // Both button children get the item's value, while buttonBinding gets the promo value.
        // Which of them is visible was decided by the promo value above.
        if ((dirtyFlags & 0x21080L) != 0L) {
            this.firstButtonBinding.setItem(layoutValue);
            this.secondButtonBinding.setItem(layoutValue);
        }

        // The children run after all their inputs are set, so each sees this pass's values. They
        // also run when no bit here was set, picking up any changes pending in them.
        executeBindingsOn(secondPriceBinding);
        executeBindingsOn(headerBinding);
        executeBindingsOn(priceBinding);
        executeBindingsOn(secondButtonBinding);
        executeBindingsOn(firstButtonBinding);
        executeBindingsOn(buttonBinding);
    }
}
