/*
 * Binds a StoreLayoutResponse to the counter card by showing its title, subtitle, icon and
 * description in four included panels and hiding each panel whose value is null. setItem,
 * invalidateAll and the onChange handlers only set bits in dirtyFlags and request a rebind.
 * executeBindings later snapshots those bits and reads from the item only the values whose bits
 * are set. It then pushes those values and the matching visibility into the panels before running
 * the panels' own pending bindings. Bit 0x100, set by invalidateAll, is part of every mask, so the
 * first pass after construction refreshes every panel.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

public class CounterItemBinding extends BigCounterBinding {

    /**
     * 11 is the size of the bindings array that mapBindings fills in the constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(11);
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final ConstraintLayout counterLayout;
    /**
     * Each bit marks one input as changed; the initial -1 sets every bit until the constructor's
     * invalidateAll replaces it with 0x100.
     */
    private long dirtyFlags = -1L;

    static {
        // The four included layouts sit inside the view at index 1 (counterLayout) and fill slots
        // 2 to 5 of the bindings array, in this order.
        includedLayouts.setIncludes(1,
                new String[] {"tml_imageview", "tml_textview", "tml_textview", "tml_textview"},
                new int[] {2, 3, 4, 5},
                new int[] {R.layout.tml_imageview, R.layout.tml_textview, R.layout.tml_textview,
                        R.layout.tml_textview});
        // Views found by id fill slots 6 to 10, so together with the root at 0 and counterLayout
        // at 1 every one of the 11 slots is used.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(android.support.design.R.id.container, 6);
        viewsWithIds.put(R.id.left_divider, 7);
        viewsWithIds.put(R.id.textView3, 8);
        viewsWithIds.put(R.id.time, 9);
        viewsWithIds.put(R.id.counter_Description, 10);
    }

    public CounterItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11,
                includedLayouts, viewsWithIds));
    }

    private CounterItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of observable slots, matching cases 0 to 7 in onFieldChange; which array
        // slot feeds which superclass parameter is fixed solely by this argument order.
        super(bindingComponent, root, 8 , (CardView)bindings[6] , (TextView)bindings[10] , (TmlTextviewBinding)bindings[5] , (TmlImageBinding)bindings[2] , (View)bindings[7] , (TmlTextviewBinding)bindings[4] , (TextView)bindings[8] , (TextView)bindings[9] , (TmlTextviewBinding)bindings[3] );
        this.rootLayout = (RelativeLayout)bindings[0];
        // Clears the tag that marked this view for mapBindings; counterLayout is cleared the same
        // way.
        this.rootLayout.setTag(null);
        this.counterLayout = (ConstraintLayout)bindings[1];
        this.counterLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills all four panels.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any bits already set; 0x100 alone is enough
                // because every mask tested in executeBindings contains it.
                dirtyFlags = 0x100L;
        }
        // Included bindings keep their own dirty state, so each is invalidated separately before
        // the rebind is scheduled.
        timerPanel.invalidateAll();
        statsPanel.invalidateAll();
        footerInfo.invalidateAll();
        headerInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are checked first under the lock, then each included panel in turn, returning
        // true at the first one with work left.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (timerPanel.hasPendingBindings()) {
            return true;
        }
        if (statsPanel.hasPendingBindings()) {
            return true;
        }
        if (footerInfo.hasPendingBindings()) {
            return true;
        }
        if (headerInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 27 is the only variable id this binding accepts; setItem reports its change under the
        // same id.
        if (27 == variableId) {
                setItem((StoreLayoutResponse) variable);
        }
        else {
            // Any other id returns false so the caller knows the variable does not belong to this
            // layout.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable StoreLayoutResponse Item) {
        // Slot 5 now observes the new item in place of the old one, so property changes on it come
        // back through onFieldChange case 5.
        updateRegistration(5, Item);
        this.item = Item;
        synchronized(this) {
            // 0x20 is in every section mask, so a new item refreshes all four panels.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, for example 0 for the title, 2 the
        // subtitle, 5 the item and 7 the description; a true result means a rebind is needed, and
        // unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((StoreTextResponse) object, fieldId);
            case 1 :
                return onChangeHeaderBinding((TmlTextviewBinding) object, fieldId);
            case 2 :
                return onChangeSubtitle((StoreTextResponse) object, fieldId);
            case 3 :
                return onChangeFooterBinding((TmlTextviewBinding) object, fieldId);
            case 4 :
                return onChangeImageBinding((TmlImageBinding) object, fieldId);
            case 5 :
                return onChangeItem((StoreLayoutResponse) object, fieldId);
            case 6 :
                return onChangeCardBinding((TmlTextviewBinding) object, fieldId);
            case 7 :
                return onChangeCount((StoreTextResponse) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to fieldId 0, which signals a change to the whole object, and marks
     * its own bit; any other field id returns false and triggers no rebind.
     */
    private boolean onChangeTitle(StoreTextResponse Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeaderBinding(TmlTextviewBinding HeaderBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubtitle(StoreTextResponse Subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFooterBinding(TmlTextviewBinding FooterBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeImageBinding(TmlImageBinding ImageBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * A whole-item change sets 0x20 and refreshes all panels; a change to field 6 sets 0x80, which
     * only the description mask 0x1a0 contains, so only headerInfo is rebound.
     */
    private boolean onChangeItem(StoreLayoutResponse Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCardBinding(TmlTextviewBinding CardBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 holds the description registered in executeBindings, so this bit refreshes
     * headerInfo.
     */
    private boolean onChangeCount(StoreTextResponse Count, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while the
        // views are being set marks bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int TimerPanelVISIBLE = 0;
        StoreTextResponse StatsPanelCounter = null;
        // The item field is read once, so every section in this pass uses the same item even if
        // setItem runs meanwhile.
        StoreLayoutResponse Item = this.item;
        ImageResponse TimerPanelImage = null;
        int FooterInfoVISIBLE = 0;
        StoreTextResponse FooterInfoTitle = null;
        int FooterInfoGONE = 0;
        int TimerPanelGONE = 0;
        int StatsPanelGONE = 0;
        int HeaderInfoVISIBLE = 0;
        StoreTextResponse StatsPanelUnit = null;
        int StatsPanelVISIBLE = 0;
        int HeaderInfoGONE = 0;



        // 0x1a5 is the union of the four section masks below; when none of their bits is set,
        // nothing is read from the item.
        if ((dirtyFlags & 0x1a5L) != 0) {


                // Title section: mask 0x121 matches invalidateAll, a new item, or a title change.
                if (((dirtyFlags & 0x121L) != 0)) {

                        if (Item != null) {
                            // read Item.Title
                            FooterInfoTitle = Item.getTitle();
                        }

                        // Registers slot 0 on the title just read, so a later change to that title
                        // reaches onChangeTitle.
                        updateRegistration(0, FooterInfoTitle);


                        // A null title hides footerInfo; with a null Item all four values stay
                        // null and every panel ends up GONE.
                        if (FooterInfoTitle== null) {
                            // read Item.Title == null
                            FooterInfoGONE = 1;
                        }
                    if ((dirtyFlags & 0x121L) != 0) {
                        if(FooterInfoGONE != 0) {
                            dirtyFlags |= 0x10000L;
                        }
                        else {
                            dirtyFlags |= 0x8000L;
                        }
                    }


                        // read Item.Title == null ? View.GONE : View.VISIBLE
                        FooterInfoVISIBLE = FooterInfoGONE != 0 ? View.GONE : View.VISIBLE;
                }
                // Subtitle section, mask 0x124: same pattern, with slot 2 observing the subtitle
                // shown by statsPanel.
                if (((dirtyFlags & 0x124L) != 0)) {

                        if (Item != null) {
                            // read Item.Subtitle
                            StatsPanelCounter = Item.getSubtitle();
                        }

                        updateRegistration(2, StatsPanelCounter);


                        if (StatsPanelCounter== null) {
                            // read Item.Subtitle == null
                            StatsPanelGONE = 1;
                        }
                    if ((dirtyFlags & 0x124L) != 0) {
                        if(StatsPanelGONE != 0) {
                            dirtyFlags |= 0x4000L;
                        }
                        else {
                            dirtyFlags |= 0x2000L;
                        }
                    }


                        // read Item.Subtitle == null ? View.GONE : View.VISIBLE
                        StatsPanelVISIBLE = StatsPanelGONE != 0 ? View.GONE : View.VISIBLE;
                }
                // Icon section, mask 0x120: the icon is never registered for observation, so only
                // a new item or invalidateAll refreshes timerPanel.
                if (((dirtyFlags & 0x120L) != 0)) {

                        if (Item != null) {
                            // read Item.Image
                            TimerPanelImage = Item.getIcon();
                        }


                        if (TimerPanelImage== null) {
                            // read Item.Image == null
                            TimerPanelGONE = 1;
                        }
                    if ((dirtyFlags & 0x120L) != 0) {
                        if(TimerPanelGONE != 0) {
                            dirtyFlags |= 0x1000L;
                        }
                        else {
                            dirtyFlags |= 0x800L;
                        }
                    }


                        // read Item.Image == null ? View.GONE : View.VISIBLE
                        TimerPanelVISIBLE = TimerPanelGONE != 0 ? View.GONE : View.VISIBLE;
                }
                // StatsPanelUnit holds Item.getDescription() and is handed to headerInfo;
                // StatsPanelCounter holds the subtitle and FooterInfoTitle the title.
                if (((dirtyFlags & 0x1a0L) != 0)) {

                        if (Item != null) {
                            // read Item.Description
                            StatsPanelUnit = Item.getDescription();
                        }

                        // Slot 7 observes the description, whose changes set 0x80 through
                        // onChangeCount.
                        updateRegistration(7, StatsPanelUnit);


                        if (StatsPanelUnit== null) {
                            // read Item.Counter == null
                            HeaderInfoGONE = 1;
                        }
                    if ((dirtyFlags & 0x1a0L) != 0) {
                        if(HeaderInfoGONE != 0) {
                            dirtyFlags |= 0x400L;
                        }
                        else {
                            dirtyFlags |= 0x200L;
                        }
                    }


                        // read Item.Counter == null ? View.GONE : View.VISIBLE
                        HeaderInfoVISIBLE = HeaderInfoGONE != 0 ? View.GONE : View.VISIBLE;
                }
        }
        // Views are written only when their mask matched, using the values computed above; for
        // example, an item with a title and a null subtitle makes footerInfo VISIBLE with that
        // title and statsPanel GONE.
        if ((dirtyFlags & 0x1a0L) != 0) {

            this.headerInfo.getRoot().setVisibility(HeaderInfoVISIBLE);
            this.headerInfo.setCallForwardItem(StatsPanelUnit);
        }
        if ((dirtyFlags & 0x120L) != 0) {

            this.timerPanel.getRoot().setVisibility(TimerPanelVISIBLE);
            this.timerPanel.setNumber(TimerPanelImage);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            this.footerInfo.getRoot().setVisibility(FooterInfoVISIBLE);
            this.footerInfo.setCallForwardItem(FooterInfoTitle);
        }
        if ((dirtyFlags & 0x124L) != 0) {

            this.statsPanel.setCallForwardItem(StatsPanelCounter);
            this.statsPanel.getRoot().setVisibility(StatsPanelVISIBLE);
        }
        // Each included panel then runs its own pending bindings immediately, so the values set
        // above reach its views in this same pass.
        executeBindingsOn(this.timerPanel);
        executeBindingsOn(this.statsPanel);
        executeBindingsOn(this.footerInfo);
        executeBindingsOn(this.headerInfo);
    }



}
