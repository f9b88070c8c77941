/*
 * Binds one StoreLayoutResponse to a settings-list row. setItem stores the item, observes it and
 * marks it dirty, and executeBindings later copies its background color, icon, title, subtitle and
 * descriptions into the card and its four nested bindings. Changes are tracked as bits in
 * dirtyFlags, set under the object lock by setItem, invalidateAll and the onChange handlers
 * reached through onFieldChange. executeBindings takes and clears those bits in one step,
 * recomputes only the blocks whose mask they touch, then runs each nested binding's pending work.
 * Whenever their block runs, the title and subtitle objects are registered again, so their own
 * change events trigger a narrower rebind.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.renrofen.textme3.R;
import com.renrofen.textme3.api.phoneNumber.response.IconItem;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.RibbonPosition;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

import java.util.List;

public class SettingsListBindingImpl extends SettingsListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts bindingIncludes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Nine binding slots; slot 1, the ConstraintLayout, includes two tml_imageview and two
        // tml_textview layouts, which land in slots 4 and 5 (rightImage, leftImage) and 6 and 7
        // (secondaryText, primaryText).
        bindingIncludes = new ViewDataBinding.IncludedLayouts(9);
        bindingIncludes.setIncludes(1,
                new String[]{"tml_imageview", "tml_imageview", "tml_textview", "tml_textview"},
                new int[]{4, 5, 6, 7},
                new int[]{R.layout.tml_imageview, R.layout.tml_imageview, R.layout.tml_textview, R.layout.tml_textview});
        // Views found by id rather than by tag: one id maps to slot 3, the divider, and
        // R.id.loader maps to slot 8, the progress bar.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(2131297431, 3);
        viewIdMap.put(R.id.loader, 8);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x80, the bit
     * contained in the 0xd4, 0x90, 0x94 and 0xd0 masks of executeBindings.
     */
    private long dirtyFlags = -1;

    public SettingsListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated view tree and returns the nine-slot array that the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, bindingIncludes, viewIdMap));
    }

    private SettingsListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not slot order: 0 card, 7
        // primaryText, 5 leftImage, 4 rightImage, 8 progress, 2 container, 1 root, 3 divider, 6
        // secondaryText; 7 is the number of observable local fields, ids 0 to 6.
        super(bindingComponent, root, 7,
                (android.support.v7.widget.CardView) bindings[0]
                , (com.renrofen.textme3.binding.TmlTextviewBinding) bindings[7]
                , (com.renrofen.textme3.binding.TmlImageBinding) bindings[5]
                , (com.renrofen.textme3.binding.TmlImageBinding) bindings[4]
                , (android.widget.ProgressBar) bindings[8]
                , (android.widget.LinearLayout) bindings[2]
                , (android.support.constraint.ConstraintLayout) bindings[1]
                , (android.view.View) bindings[3]
                , (com.renrofen.textme3.binding.TmlTextviewBinding) bindings[6]
        );
        // mapBindings finds these views through their tags; once they are found, the tags on card,
        // container and the ConstraintLayout are cleared.
        this.card.setTag(null);
        this.container.setTag(null);
        this.root.setTag(null);
        // Here root is the View parameter, which shadows the ConstraintLayout field used just
        // above; setRootTag links that view back to this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR: 0x80 alone already selects every item block in
            // executeBindings, so finer bits can be dropped.
            dirtyFlags = 0x80L;
        }
        // Nested bindings are invalidated as well, so their values are rebound when
        // executeBindingsOn runs them at the end of executeBindings.
        rightImage.invalidateAll();
        leftImage.invalidateAll();
        secondaryText.invalidateAll();
        primaryText.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only the flag read is locked; the nested checks run outside the lock and stop at the
        // first binding with pending work.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (rightImage.hasPendingBindings()) {
            return true;
        }
        if (leftImage.hasPendingBindings()) {
            return true;
        }
        if (secondaryText.hasPendingBindings()) {
            return true;
        }
        if (primaryText.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 27 is the variable id for item; any other id is left unset and reported with false, so
        // the caller can tell it was not handled.
        if (27 == variableId) {
            setItem((com.renrofen.textme3.store.billing.StoreLayoutResponse) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.renrofen.textme3.store.billing.StoreLayoutResponse Item) {
        // Moves the observer in local field 4 from the previous item to this one, so later change
        // events from the item reach onChangeItem.
        updateRegistration(4, Item);
        this.item = Item;
        synchronized (this) {
            // 0x10 alone selects every block that reads item, since 0x90, 0x94, 0xd0 and 0xd4 all
            // contain it.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and a true result makes the
        // binding schedule a rebind; ids outside 0 to 6 return false and change nothing. Field id
        // 0 in each handler means the whole observed object changed.
        switch (localFieldId) {
            case 0:
                return onChangeLeftImage((com.renrofen.textme3.binding.TmlImageBinding) object, fieldId);
            case 1:
                return onChangeRightImage((com.renrofen.textme3.binding.TmlImageBinding) object, fieldId);
            case 2:
                return onChangeDetails((com.renrofen.textme3.store.billing.StoreTextResponse) object, fieldId);
            case 3:
                return onChangeSubtitleView((com.renrofen.textme3.binding.TmlTextviewBinding) object, fieldId);
            case 4:
                return onChangeItem((com.renrofen.textme3.store.billing.StoreLayoutResponse) object, fieldId);
            case 5:
                return onChangeTitleView((com.renrofen.textme3.binding.TmlTextviewBinding) object, fieldId);
            case 6:
                return onChangeSummary((com.renrofen.textme3.store.billing.StoreTextResponse) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLeftImage(com.renrofen.textme3.binding.TmlImageBinding LeftImage, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRightImage(com.renrofen.textme3.binding.TmlImageBinding RightImage, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDetails(com.renrofen.textme3.store.billing.StoreTextResponse Details, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSubtitleView(com.renrofen.textme3.binding.TmlTextviewBinding SubtitleView, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItem(com.renrofen.textme3.store.billing.StoreLayoutResponse Item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 6) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitleView(com.renrofen.textme3.binding.TmlTextviewBinding TitleView, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSummary(com.renrofen.textme3.store.billing.StoreTextResponse Summary, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and reset under the lock, so a change arriving during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // item is read into a local once, so every block works on the same object.
        StoreLayoutResponse item = this.item;
        boolean leftImageHidden = true;
        boolean itemIconIsNull = false;
        StoreTextResponse itemDetails = null;
        int detailsVisibility = 0;
        int summaryVisibility = 0;
        int containerVisibility = 0;
        int itemBackgroundColor = 0;
        StoreTextResponse itemSummary = null;
        ImageResponse itemIcon = null;

        // 0xd4 joins the details (0x4), item (0x10), summary (0x40) and invalidate-all (0x80)
        // bits; each inner block tests its own subset.
        if ((dirtyFlags & 0xd4L) != 0) {
            // Color, descriptions and icon depend only on the item itself, so this block runs for
            // 0x10 or 0x80; a null item leaves color 0, no descriptions and no icon.
            if ((dirtyFlags & 0x90L) != 0) {
                List<IconItem> itemDescriptions = null;
                if (item != null) {
                    // read item.backgroundColorValue2
                    itemBackgroundColor = item.getBackgroundColorValue();
                    // read item.descriptions
                    itemDescriptions = item.getDescriptions();
                    // read item.icon
                    itemIcon = item.getIcon();
                }
                boolean itemDescriptionsIsNull = itemDescriptions == null;
                itemIconIsNull = itemIcon == null;
                if ((dirtyFlags & 0x90L) != 0) {
                    if (itemDescriptionsIsNull) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0x90L) != 0) {
                    // The later position check reads only 0x40000 and 0x100000, which are set just
                    // when an icon exists.
                    if (itemIconIsNull) {
                        dirtyFlags |= 0x80000L | 0x200000L;
                    } else {
                        dirtyFlags |= 0x40000L | 0x100000L;
                    }
                }
                // The descriptions list only drives the container's visibility: a null list gives
                // GONE, while an empty list still gives VISIBLE.
                containerVisibility = itemDescriptionsIsNull ? View.GONE : View.VISIBLE;
            }
            // Runs for item, details (0x4) or invalidate-all changes and feeds secondaryText and
            // its visibility.
            if ((dirtyFlags & 0x94L) != 0) {
                if (item != null) {
                    // read item.details
                    itemDetails = item.getTitle();
                }
                // Observing the title object in local field 2 lets a change inside it set 0x4
                // through onChangeDetails and rerun only this block; registering null drops the
                // previous observer.
                updateRegistration(2, itemDetails);
                boolean itemDetailsIsNull = itemDetails == null;
                if ((dirtyFlags & 0x94L) != 0) {
                    if (itemDetailsIsNull) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                // A null title hides secondaryText with GONE; any non-null title shows it.
                detailsVisibility = itemDetailsIsNull ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                if (item != null) {
                    // read item.summary
                    itemSummary = item.getSubtitle();
                }
                // Same for the subtitle in field 6: its changes set 0x40 through onChangeSummary
                // and rerun only the primaryText block.
                updateRegistration(6, itemSummary);
                boolean itemSummaryIsNull = itemSummary == null;
                if ((dirtyFlags & 0xd0L) != 0) {
                    if (itemSummaryIsNull) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                summaryVisibility = itemSummaryIsNull ? View.GONE : View.VISIBLE;
            }
        }

        // The left image hides for a missing icon or a start ribbon, the right one for a missing icon or an end ribbon
        boolean rightImageHidden = false;
        boolean iconAtStart = false;
        // Runs only when this pass found an icon; otherwise both flags stay false.
        if ((dirtyFlags & 0x140000L) != 0) {
            RibbonPosition itemIconPosition = null;
            if (itemIcon != null) {
                // read item.icon.position
                itemIconPosition = itemIcon.getPosition();
            }
            // Example: an icon at POSITION_END gives rightImageHidden true and iconAtStart false,
            // so below the right image becomes GONE and the left VISIBLE; a position matching
            // neither constant leaves both images VISIBLE.
            rightImageHidden = (dirtyFlags & 0x40000L) != 0 && itemIconPosition == RibbonPosition.POSITION_END;
            iconAtStart = (dirtyFlags & 0x100000L) != 0 && itemIconPosition == RibbonPosition.POSITION_START;
        }
        int rightImageVisibility = 0;
        int leftImageVisibility = 0;
        if ((dirtyFlags & 0x90L) != 0) {
            // When the icon is missing, leftImageHidden keeps its initial true, which is how the
            // left image gets hidden in that case.
            if (itemIconIsNull) {
                rightImageHidden = true;
            }
            if (!itemIconIsNull) {
                leftImageHidden = iconAtStart;
            }
            if ((dirtyFlags & 0x90L) != 0) {
                if (rightImageHidden) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x90L) != 0) {
                if (leftImageHidden) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            rightImageVisibility = rightImageHidden ? View.GONE : View.VISIBLE;
            leftImageVisibility = leftImageHidden ? View.GONE : View.VISIBLE;
        }

        // Both nested image bindings receive the same icon through setNumber; only the visibility
        // computed above differs between them.
        if ((dirtyFlags & 0x90L) != 0) {
            this.card.setCardBackgroundColor(itemBackgroundColor);
            this.leftImage.getRoot().setVisibility(leftImageVisibility);
            this.leftImage.setNumber(itemIcon);
            this.rightImage.getRoot().setVisibility(rightImageVisibility);
            this.rightImage.setNumber(itemIcon);
            this.container.setVisibility(containerVisibility);
        }
        // primaryText is given the subtitle object and secondaryText the title object, each
        // through setCallForwardItem.
        if ((dirtyFlags & 0xd0L) != 0) {
            this.primaryText.getRoot().setVisibility(summaryVisibility);
            this.primaryText.setCallForwardItem(itemSummary);
        }
        if ((dirtyFlags & 0x94L) != 0) {
            this.secondaryText.getRoot().setVisibility(detailsVisibility);
            this.secondaryText.setCallForwardItem(itemDetails);
        }
        // Nested bindings run last, after they have received their new values, so they render
        // those values in this same pass.
        executeBindingsOn(this.rightImage);
        executeBindingsOn(this.leftImage);
        executeBindingsOn(this.secondaryText);
        executeBindingsOn(this.primaryText);
    }
}
