/*
 * Connects the chat screen's layout to a ChatViewModel and drives two views from the model's
 * observable loading flag. The static table and the 33-slot array from mapBindings supply every
 * view, and the private constructor casts them into the ChatFragmentBinding fields before
 * requesting the first rebind. Changes are recorded as three bits in mDirtyFlags: 0x4 from
 * invalidateAll, 0x2 from setViewModel, and 0x1 from onFieldChange when the registered loading
 * observable changes. executeBindings takes and clears those bits under the object's lock, reads
 * the flag, and then updates contentLayout's visibility and loadingDots.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.util.SparseIntArray;
import android.view.View;

import com.eyalbira.loadingdots.LoadingDots;
import com.renrofen.sdk.widget.chip.ChipsInput;
import com.renrofen.textme3.R;
import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.chat.viewmodel.ChatViewModel;
import com.renrofen.textme3.widget.ComposerSelectorSmartphone;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class ChatFragmentBindingImpl extends ChatFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ids fill slots 4 to 32. Slots 0 to 3 hold the root and the three views whose tags
        // the constructor clears, so they have no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.slidingUpPanelLayout, 4);
        sViewsWithIds.put(R.id.empty_view_to_shrink_rv, 5);
        sViewsWithIds.put(R.id.rv_guide_line, 6);
        sViewsWithIds.put(R.id.recyclerView, 7);
        sViewsWithIds.put(R.id.group_fast_scroller, 8);
        sViewsWithIds.put(R.id.fast_scroller, 9);
        sViewsWithIds.put(R.id.section_title_indicator, 10);
        sViewsWithIds.put(R.id.composer_shadow, 11);
        sViewsWithIds.put(R.id.group_composer, 12);
        sViewsWithIds.put(R.id.composerSelectorSmartphone, 13);
        sViewsWithIds.put(R.id.guideline5, 14);
        sViewsWithIds.put(R.id.bottom_ad_alt, 15);
        sViewsWithIds.put(R.id.keyboardAdview, 16);
        sViewsWithIds.put(R.id.view_pager, 17);
        sViewsWithIds.put(R.id.slide_panel_guide_line, 18);
        sViewsWithIds.put(R.id.view2, 19);
        // This id comes from another package's R class, not this app's R. The slot mapping works
        // the same as long as the layout uses that id.
        sViewsWithIds.put(com.facebook.ads.R.id.toolbar, 20);
        sViewsWithIds.put(R.id.group_recipient_view, 21);
        sViewsWithIds.put(R.id.to_label, 22);
        sViewsWithIds.put(R.id.chips_input, 23);
        sViewsWithIds.put(R.id.toggle_keyboard, 24);
        sViewsWithIds.put(R.id.top_ad_container, 25);
        sViewsWithIds.put(R.id.top_nonnative_banner, 26);
        sViewsWithIds.put(R.id.above_top_ad_shadow, 27);
        sViewsWithIds.put(R.id.cta_container, 28);
        sViewsWithIds.put(R.id.above_shadow, 29);
        sViewsWithIds.put(R.id.loading_text, 30);
        sViewsWithIds.put(R.id.layout_tabs, 31);
        sViewsWithIds.put(R.id.barrier, 32);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ChatFragmentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 slots cover indices 0 to 32: the four views without table entries plus the 29 ids in
        // the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private ChatFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots, matching the single updateRegistration(0, ...)
        // call in executeBindings.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[29]
            , (android.view.View) bindings[27]
            , (android.support.constraint.Barrier) bindings[32]
            , (android.widget.FrameLayout) bindings[15]
            , (android.support.constraint.ConstraintLayout) bindings[1]
            , (ChipsInput) bindings[23]
            , (ComposerSelectorSmartphone) bindings[13]
            , (android.view.View) bindings[11]
            , (android.widget.LinearLayout) bindings[28]
            , (android.view.View) bindings[5]
            , (VerticalRecyclerViewFastScroller) bindings[9]
            , (Group) bindings[12]
            , (Group) bindings[8]
            , (Group) bindings[21]
            , (android.support.constraint.Guideline) bindings[14]
            , (com.renrofen.textme.ads.TMMoPubView) bindings[16]
            , (android.support.design.widget.TabLayout) bindings[31]
            , (android.support.constraint.ConstraintLayout) bindings[2]
            , (LoadingDots) bindings[3]
            , (android.widget.TextView) bindings[30]
            , (android.support.v7.widget.RecyclerView) bindings[7]
            , (android.support.constraint.Guideline) bindings[6]
            , (com.renrofen.sdk.widget.list.adapter.scroll.ContactsSectionIndicator) bindings[10]
            , (android.support.constraint.Guideline) bindings[18]
            , (com.renrofen.textme3.widget.SlidingUpPanelLayout) bindings[4]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[24]
            , (android.support.v7.widget.Toolbar) bindings[20]
            , (android.widget.LinearLayout) bindings[25]
            , (com.renrofen.textme3.widget.NonNativeBanner320x50View) bindings[26]
            , (android.view.View) bindings[19]
            , (android.support.v4.view.ViewPager) bindings[17]
            );
        // These three views and the root are found without an id-table entry. Their tags are
        // cleared once mapped, before any binding runs.
        this.mainLayout.setTag(null);
        this.contentLayout.setTag(null);
        this.loadingDots.setTag(null);
        // The base class has no field for the root ConstraintLayout, so it is kept here from slot
        // 0.
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This call comes last, so every field that executeBindings reads is assigned before the
        // first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. Assigning it, rather than OR-ing, replaces the
                // all-ones initial value, and it falls inside the 0x7 mask that executeBindings
                // tests.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit from invalidateAll (0x4), setViewModel (0x2) or a loading
        // change (0x1) has not yet been consumed by executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 29 is recognised. Its value must be a ChatViewModel or null, otherwise
        // the cast throws ClassCastException. Any other id returns false and leaves the state
        // unchanged.
        if (29 == variableId) {
            setViewModel((ChatViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ChatViewModel ViewModel) {
        // The field is written before the dirty bit is set, so the rebind requested below reads
        // the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // For example, with the flags at 0 this makes them 2. Since 2 & 0x7 is nonzero, the
            // next executeBindings calls getLoading() again on the new model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the loading observable registered in executeBindings(); no other slot exists here.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((android.databinding.ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoading(android.databinding.ObservableField<Boolean> ViewModelLoading, int fieldId) {
        // Only a notification with fieldId 0 sets bit 0x1 and returns true. Any other fieldId
        // returns false, so it causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared together under the lock. A change that arrives during
        // the pass sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass works with a single model reference.
        ChatViewModel viewModel = mViewModel;
        boolean viewModelLoadingValue = false;
        int viewModelLoadingVisibility = 0;
        android.databinding.ObservableField<Boolean> viewModelLoading = null;
        Boolean viewModelLoadingGet = null;

        // Any of bits 0x1, 0x2 or 0x4 forces the value to be recomputed. For example, after a
        // loading change alone, 0x1 & 0x7 = 1, so the observable is read again.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.getLoading();
                }
                // This runs on every pass, so the slot-0 listener follows whichever observable the
                // current model returns, and its changes reach onFieldChange as slot 0.
                updateRegistration(0, viewModelLoading);


                if (viewModelLoading != null) {
                    // read viewModel.loading.get()
                    viewModelLoadingGet = viewModelLoading.get();
                }
                // With no view model, or an observable that holds null, viewModelLoadingGet stays
                // null and safeUnbox yields false, which hides contentLayout.
                viewModelLoadingValue = ViewDataBinding.safeUnbox(viewModelLoadingGet);


                // the content layout is shown only while loading
                viewModelLoadingVisibility = viewModelLoadingValue ? View.VISIBLE : View.GONE;

            if ((dirtyFlags & 0x7L) != 0) {
                if (viewModelLoadingValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // Views are written only when a relevant bit was set, so a pass with none of the 0x7 bits
        // leaves every view untouched.
        if ((dirtyFlags & 0x7L) != 0) {
            this.contentLayout.setVisibility(viewModelLoadingVisibility);
            // The same boolean drives the loading dots through a static adapter, keeping them
            // consistent with contentLayout's visibility.
            BindingAdapters.setLoading(this.loadingDots, viewModelLoadingValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
