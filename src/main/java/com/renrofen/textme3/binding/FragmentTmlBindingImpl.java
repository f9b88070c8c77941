/*
 * Binds the fragment_tml layout to a TMLViewModel. The constructor maps the inflated tree into a
 * 19-slot array, hands the views to the parent class and forces a full first bind. Setting a
 * model, or a change in any watched ObservableField, sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears the bits and reads from the model only the values
 * whose bits are set. It re-registers listeners on the observables it read, pushes the values into
 * the toolbar, header, FAB, loader and footer views, and lastly flushes the three included
 * bindings. Access to mDirtyFlags is under a lock on this object.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.renrofen.textme3.R;
import com.renrofen.textme3.api.tml.viewmodel.TMLViewModel;
import com.renrofen.textme3.api.tml.c.response.TMLDetailsResponse;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;
import com.renrofen.textme3.store.billing.StoreFooterResponse;
import com.renrofen.textme3.callforward.binding.BindingAdapters;

public class FragmentTmlBindingImpl extends FragmentTmlBinding {

    /**
     * Describes the include tags: for a parent at a given slot, it records the included layout
     * name, the slot its binding takes and its layout resource.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 19 matches the array size passed to mapBindings: slots 0 to 5 are tagged views, 6 to 8
        // are included bindings, and 9 to 18 are views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        // The root (slot 0) includes the footer layout, whose binding lands in slot 8. Below it,
        // the coordinator (slot 1) holds the FAB include at slot 7, and the collapsing toolbar
        // (slot 3) holds the header content at slot 6.
        sIncludes.setIncludes(
            0
            ,new String[] {"tml_footer_layout"}
            ,new int[] {8}
            ,new int[] {R.layout.tml_footer_layout});
        sIncludes.setIncludes(
            1
            ,new String[] {"tml_fab_layout"}
            ,new int[] {7}
            ,new int[] {R.layout.tml_fab_layout});
        sIncludes.setIncludes(
            3
            ,new String[] {"tml_header_content"}
            ,new int[] {6}
            ,new int[] {R.layout.tml_header_content});
        // Views that are reached by plain id with no bound expression, keyed by id resource to
        // their slot in the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.loader, 10);
        sViewsWithIds.put(R.id.recycler_view, 11);
        sViewsWithIds.put(R.id.webview_container, 12);
        sViewsWithIds.put(R.id.webview, 13);
        sViewsWithIds.put(R.id.progress_bar, 14);
        sViewsWithIds.put(R.id.footer_container, 15);
        sViewsWithIds.put(R.id.footer_background, 16);
        sViewsWithIds.put(R.id.footer_button_container, 17);
        sViewsWithIds.put(R.id.footer_button, 18);
    }
    /**
     * The layout's outer ConstraintLayout, from slot 0. It is kept only to clear its tag.
     */
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;

    public FragmentTmlBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills the array before the private constructor runs,
        // because the parent constructor needs the views as arguments.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentTmlBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 15 listener slots, one for each localFieldId handled in onFieldChange (0 to 14). Each
        // cast must match the view type at that slot, so the slot numbers here must agree with
        // sIncludes and sViewsWithIds.
        super(bindingComponent, root, 15
            , (android.support.design.widget.AppBarLayout) bindings[2]
            , (android.support.design.widget.CollapsingToolbarLayout) bindings[3]
            , (android.support.design.widget.CoordinatorLayout) bindings[1]
            , (com.renrofen.textme3.binding.TmlFabBinding) bindings[7]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.Button) bindings[18]
            , (android.support.v7.widget.CardView) bindings[17]
            , (android.widget.LinearLayout) bindings[15]
            , (com.renrofen.textme3.binding.ContactBaseBinding) bindings[6]
            , (android.support.constraint.ConstraintLayout) bindings[10]
            , (com.eyalbira.loadingdots.LoadingDots) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ProgressBar) bindings[14]
            , (android.support.v7.widget.RecyclerView) bindings[11]
            , (com.renrofen.textme3.binding.TmlBaseBinding) bindings[8]
            , (android.support.v7.widget.Toolbar) bindings[9]
            , (android.webkit.WebView) bindings[13]
            , (android.support.constraint.ConstraintLayout) bindings[12]
            );
        // Clears the tags that mapBindings used to find the bound views, returning those views to
        // a plain tag state.
        this.appBarLayout.setTag(null);
        this.collapsingToolbarLayout.setTag(null);
        this.coordinatorLayout.setTag(null);
        this.loadingDots.setTag(null);
        this.loadingText.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Records this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Runs after the field initializer, replacing the all-ones start value with the single
        // 0x10000 bit, and schedules the first bind.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        // 0x10000 is part of every mask checked by executeBindings, so the next pass re-reads and
        // re-applies every value.
        synchronized(this) {
                mDirtyFlags = 0x10000L;
        }
        // The included bindings keep their own flags, so each is invalidated as well. Their
        // rebinds route through this binding because they are contained.
        header.invalidateAll();
        fabLayout.invalidateAll();
        footerLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This binding's own flags are checked under the lock first. The included bindings are
        // then asked in turn, and any one with pending work makes the whole tree pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (header.hasPendingBindings()) {
            return true;
        }
        if (fabLayout.hasPendingBindings()) {
            return true;
        }
        if (footerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the view model variable is known here. For any other id nothing is stored, and
        // false tells the caller the variable does not belong to this layout.
        if (29 == variableId) {
            setViewModel((TMLViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TMLViewModel viewModel) {
        // 0x8000 is part of every value mask in executeBindings. A new model, including null,
        // therefore causes every getter to be called again and every listener slot to be moved to
        // the new model's observables.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        // 29 is the id of the viewModel variable
        notifyPropertyChanged(29);
        // The superclass request coalesces, so several setters called before the next frame lead
        // to a single pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings, not what the
        // handler name says; slot 0, for example, is registered with getFabVisible(). Each handler
        // reacts only to fieldId 0 (the whole object changed). It sets bit 1 << localFieldId, e.g.
        // slot 5 gives 0x20 and slot 14 gives 0x4000, and returns true so the library requests a
        // rebind. Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFooterVisible((android.databinding.ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onChangeFabLayout((TmlFabBinding) object, fieldId);
            case 2 :
                return onChangeViewModelWebContent((TMLDetailsResponse) object, fieldId);
            case 3 :
                return onChangeViewModelContentScrim((android.databinding.ObservableField<Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelHeader((StoreLayoutResponse) object, fieldId);
            case 5 :
                return onChangeViewModelTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeViewModelHeaderItem((android.databinding.ObservableField<StoreLayoutResponse>) object, fieldId);
            case 7 :
                return onChangeViewModelLoadingVisible((android.databinding.ObservableField<Boolean>) object, fieldId);
            case 8 :
                return onChangeHeaderLayout((ContactBaseBinding) object, fieldId);
            case 9 :
                return onChangeViewModelSelected((StoreFooterResponse) object, fieldId);
            case 10 :
                return onChangeFooterLayout((TmlBaseBinding) object, fieldId);
            case 11 :
                return onChangeViewModelTitleEnabled((android.databinding.ObservableField<Boolean>) object, fieldId);
            case 12 :
                return onChangeViewModelRecord((android.databinding.ObservableField<StoreFooterResponse>) object, fieldId);
            case 13 :
                return onChangeViewModelWebData((android.databinding.ObservableField<TMLDetailsResponse>) object, fieldId);
            case 14 :
                return onChangeViewModelProgress((android.databinding.ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFooterVisible(android.databinding.ObservableField<Boolean> ViewModelFooterVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFabLayout(TmlFabBinding FabLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWebContent(TMLDetailsResponse ViewModelWebContent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelContentScrim(android.databinding.ObservableField<Integer> ViewModelContentScrim, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHeader(StoreLayoutResponse ViewModelHeader, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(android.databinding.ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHeaderItem(android.databinding.ObservableField<StoreLayoutResponse> ViewModelHeaderItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoadingVisible(android.databinding.ObservableField<Boolean> ViewModelLoadingVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeaderLayout(ContactBaseBinding HeaderLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelected(StoreFooterResponse ViewModelSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFooterLayout(TmlBaseBinding FooterLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleEnabled(android.databinding.ObservableField<Boolean> ViewModelTitleEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRecord(android.databinding.ObservableField<StoreFooterResponse> ViewModelRecord, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWebData(android.databinding.ObservableField<TMLDetailsResponse> ViewModelWebData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgress(android.databinding.ObservableField<Integer> ViewModelProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * The pass has two halves: compute values for each dirty group, then apply each group whose
     * mask matches. Each mask is the group's own bits plus 0x8000 (model) and 0x10000 (full
     * invalidate). Example: only the title field changed, so dirtyFlags is 0x20. 0x20 & 0x1fafd is
     * non-zero, only the 0x18020 test passes, the title is read and setTitle is called, and every
     * other view is left untouched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that arrives during
            // binding sets a fresh bit and is handled by the next pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass uses the same model even if setViewModel runs meanwhile.
        TMLViewModel viewModel = mViewModel;
        int fabLayoutVisibility;
        AppBarLayout.OnOffsetChangedListener viewModelOffsetChangedListener;
        Integer viewModelContentScrimGet;
        String viewModelTitleGet;
        StoreLayoutResponse viewModelHeaderGet;
        boolean viewModelLoadingGet;
        int loadingVisibility;
        boolean viewModelTitleEnabledGet;
        StoreFooterResponse viewModelFooterGet;
        Integer viewModelBackgroundColorGet;
        TMLDetailsResponse viewModelFabGet;
        int headerLayoutVisibility;

        // 0x1fafd covers every bit that feeds a value below. It leaves out 0x2, 0x100 and 0x400,
        // the slots named after the included bindings, so a change in those alone skips straight
        // to the final flush.
        if ((dirtyFlags & 0x1fafdL) != 0) {
            if ((dirtyFlags & 0x18001L) != 0) {
                android.databinding.ObservableField<Boolean> viewModelFabVisible = null;
                if (viewModel != null) {
                    viewModelFabVisible = viewModel.getFabVisible();
                }
                // Re-registering slot 0 on each read moves its listener to the current model's
                // field, or drops it when the model is null and the field is null.
                updateRegistration(0, viewModelFabVisible);
                // safeUnbox turns a missing model, field or value into false, so the FAB is hidden
                // with GONE instead of failing on a null Boolean.
                boolean viewModelFabVisibleGet = ViewDataBinding.safeUnbox(viewModelFabVisible != null ? viewModelFabVisible.get() : null);
                dirtyFlags |= viewModelFabVisibleGet ? 0x100000L : 0x80000L;
                fabLayoutVisibility = viewModelFabVisibleGet ? View.VISIBLE : View.GONE;
            } else {
                fabLayoutVisibility = 0;
            }
            // The listener is read through a plain getter with no listener of its own, so it is
            // fetched only when the model changed or everything was invalidated.
            viewModelOffsetChangedListener = ((dirtyFlags & 0x18000L) != 0 && viewModel != null) ? viewModel.getOffsetChangedListener() : null;
            if ((dirtyFlags & 0x18008L) != 0) {
                android.databinding.ObservableField<Integer> viewModelContentScrim = null;
                if (viewModel != null) {
                    viewModelContentScrim = viewModel.getContentScrim();
                }
                updateRegistration(3, viewModelContentScrim);
                viewModelContentScrimGet = viewModelContentScrim != null ? viewModelContentScrim.get() : null;
            } else {
                viewModelContentScrimGet = null;
            }
            if ((dirtyFlags & 0x18020L) != 0) {
                android.databinding.ObservableField<String> viewModelTitle = null;
                if (viewModel != null) {
                    viewModelTitle = viewModel.getTitle();
                }
                updateRegistration(5, viewModelTitle);
                viewModelTitleGet = viewModelTitle != null ? viewModelTitle.get() : null;
            } else {
                viewModelTitleGet = null;
            }
            if ((dirtyFlags & 0x18050L) != 0) {
                android.databinding.ObservableField<StoreLayoutResponse> viewModelHeader = null;
                if (viewModel != null) {
                    viewModelHeader = viewModel.getHeader();
                }
                updateRegistration(6, viewModelHeader);
                viewModelHeaderGet = viewModelHeader != null ? viewModelHeader.get() : null;
                // The StoreLayoutResponse held by the field is watched too, at slot 4. A change
                // inside it (0x10) and a new value in the field (0x40) both fall under mask
                // 0x18050.
                updateRegistration(4, viewModelHeaderGet);
            } else {
                viewModelHeaderGet = null;
            }
            if ((dirtyFlags & 0x18080L) != 0) {
                android.databinding.ObservableField<Boolean> viewModelLoading = null;
                if (viewModel != null) {
                    viewModelLoading = viewModel.getLoading();
                }
                updateRegistration(7, viewModelLoading);
                viewModelLoadingGet = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.get() : null);
                dirtyFlags |= viewModelLoadingGet ? 0x40000L : 0x20000L;
                // A loading value of true shows the dots and text; false or null hides both with
                // GONE.
                loadingVisibility = viewModelLoadingGet ? View.VISIBLE : View.GONE;
            } else {
                loadingVisibility = 0;
                viewModelLoadingGet = false;
            }
            if ((dirtyFlags & 0x18800L) != 0) {
                android.databinding.ObservableField<Boolean> viewModelTitleEnabled = null;
                if (viewModel != null) {
                    viewModelTitleEnabled = viewModel.getTitleEnabled();
                }
                updateRegistration(11, viewModelTitleEnabled);
                viewModelTitleEnabledGet = ViewDataBinding.safeUnbox(viewModelTitleEnabled != null ? viewModelTitleEnabled.get() : null);
                dirtyFlags |= viewModelTitleEnabledGet ? 0x400000L : 0x200000L;
                // The same flag drives both the toolbar title and whether the header include is
                // shown.
                headerLayoutVisibility = viewModelTitleEnabledGet ? View.VISIBLE : View.GONE;
            } else {
                viewModelTitleEnabledGet = false;
                headerLayoutVisibility = 0;
            }
            if ((dirtyFlags & 0x19200L) != 0) {
                android.databinding.ObservableField<StoreFooterResponse> viewModelFooter = null;
                if (viewModel != null) {
                    viewModelFooter = viewModel.getFooter();
                }
                updateRegistration(12, viewModelFooter);
                viewModelFooterGet = viewModelFooter != null ? viewModelFooter.get() : null;
                // Same two-level watch: slot 12 for the field (0x1000) and slot 9 for the
                // StoreFooterResponse it holds (0x200). Mask 0x19200 covers both plus the model
                // and full-invalidate bits.
                updateRegistration(9, viewModelFooterGet);
            } else {
                viewModelFooterGet = null;
            }
            if ((dirtyFlags & 0x1a004L) != 0) {
                android.databinding.ObservableField<TMLDetailsResponse> viewModelFab = null;
                if (viewModel != null) {
                    viewModelFab = viewModel.getFab();
                }
                updateRegistration(13, viewModelFab);
                viewModelFabGet = viewModelFab != null ? viewModelFab.get() : null;
                // Slot 13 watches the field (0x2000) and slot 2 the TMLDetailsResponse inside it
                // (0x4), which together give mask 0x1a004.
                updateRegistration(2, viewModelFabGet);
            } else {
                viewModelFabGet = null;
            }
            // The background colour has its own mask 0x1c000, so only slot 14, a new model or a
            // full invalidate repaints it.
            if ((dirtyFlags & 0x1c000L) != 0) {
                android.databinding.ObservableField<Integer> viewModelBackgroundColor = null;
                if (viewModel != null) {
                    viewModelBackgroundColor = viewModel.getBackgroundColor();
                }
                updateRegistration(14, viewModelBackgroundColor);
                viewModelBackgroundColorGet = viewModelBackgroundColor != null ? viewModelBackgroundColor.get() : null;
            } else {
                viewModelBackgroundColorGet = null;
            }
        } else {
            // Placeholders that satisfy definite assignment. Every apply step below tests the same
            // mask that filled its value, so none of these reaches a view.
            headerLayoutVisibility = 0;
            viewModelFabGet = null;
            fabLayoutVisibility = 0;
            viewModelContentScrimGet = null;
            viewModelTitleGet = null;
            viewModelHeaderGet = null;
            loadingVisibility = 0;
            viewModelOffsetChangedListener = null;
            viewModelLoadingGet = false;
            viewModelTitleEnabledGet = false;
            viewModelFooterGet = null;
            viewModelBackgroundColorGet = null;
        }

        // On a model change the offset listener is handed to the app bar, and the same model is
        // passed to the FAB and footer bindings, which bind their own views from it.
        if ((dirtyFlags & 0x18000L) != 0) {
            BindingAdapters.addOffsetChangedListener(this.appBarLayout, viewModelOffsetChangedListener);
            this.fabLayout.setViewModel(viewModel);
            this.footerLayout.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x18008L) != 0) {
            // A null colour unboxes to 0, which gives a ColorDrawable of colour 0.
            this.collapsingToolbarLayout.setContentScrim(android.databinding.adapters.Converters.convertColorToDrawable(ViewDataBinding.safeUnbox(viewModelContentScrimGet)));
        }
        if ((dirtyFlags & 0x18020L) != 0) {
            this.collapsingToolbarLayout.setTitle(viewModelTitleGet);
        }
        if ((dirtyFlags & 0x1c000L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.collapsingToolbarLayout, android.databinding.adapters.Converters.convertColorToDrawable(ViewDataBinding.safeUnbox(viewModelBackgroundColorGet)));
        }
        if ((dirtyFlags & 0x18800L) != 0) {
            this.collapsingToolbarLayout.setTitleEnabled(viewModelTitleEnabledGet);
            this.header.getRoot().setVisibility(headerLayoutVisibility);
        }
        if ((dirtyFlags & 0x18001L) != 0) {
            this.fabLayout.getRoot().setVisibility(fabLayoutVisibility);
        }
        if ((dirtyFlags & 0x1a004L) != 0) {
            this.fabLayout.setModel(viewModelFabGet);
        }
        if ((dirtyFlags & 0x18050L) != 0) {
            this.header.setContact(viewModelHeaderGet);
        }
        if ((dirtyFlags & 0x18080L) != 0) {
            this.loadingDots.setVisibility(loadingVisibility);
            // The dots' visibility and their loading state both come from the same value, followed
            // by the text's visibility.
            BindingAdapters.setLoading(this.loadingDots, viewModelLoadingGet);
            this.loadingText.setVisibility(loadingVisibility);
        }
        if ((dirtyFlags & 0x19200L) != 0) {
            this.footerLayout.setConversation(viewModelFooterGet);
        }
        // Included bindings are flushed last, after this pass has given them their new model,
        // contact, visibility and conversation, so they bind the fresh values in this same pass.
        executeBindingsOn(header);
        executeBindingsOn(fabLayout);
        executeBindingsOn(footerLayout);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
