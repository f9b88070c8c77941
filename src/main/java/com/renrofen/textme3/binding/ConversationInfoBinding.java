/*
 * Binds a NewConversationInfoViewModel to the conversation info screen and keeps the views in step
 * with it. The constructor collects the layout's views into a 25-slot array, passes most of them
 * to ConversationInfoFragmentBinding, and clears their binding tags. Each observed value owns one
 * bit of mDirtyFlags. When a watched ObservableField reports a change, onFieldChange sets that
 * value's bit and the base class schedules executeBindings. That pass takes and clears the mask
 * under the lock, re-reads only the flagged values, and writes text, visibility, enabled state,
 * tint, background, toolbar title and color, and click listeners to the views. The seven listener
 * classes pass each click on to a view model method.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.sdk.widget.HeadView;
import com.renrofen.textme3.R;
import com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel;

public class ConversationInfoBinding extends ConversationInfoFragmentBinding {

    /**
     * Null because the layout has no included layouts, so mapBindings builds no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Maps view resource ids to slots in the bindings array for views located by id rather than by
     * tag. This covers slots 17 through 24; slots 0 through 16 are the tagged views cleared in the
     * constructor.
     */
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        VIEWS_WITH_IDS.put(R.id.appbar, 17);
        VIEWS_WITH_IDS.put(R.id.lookup_info_container, 18);
        VIEWS_WITH_IDS.put(R.id.header_container, 19);
        VIEWS_WITH_IDS.put(R.id.conversation_details_cardview, 20);
        VIEWS_WITH_IDS.put(R.id.conversation_action_cardview, 21);
        VIEWS_WITH_IDS.put(R.id.conversation_action_container, 22);
        VIEWS_WITH_IDS.put(R.id.conversation_settings_section, 23);
        VIEWS_WITH_IDS.put(R.id.conversation_settings_cardview, 24);

    }

    /**
     * The seven listener fields are created on the first rebind that has a non-null view model and
     * then reused. Later rebinds only point them at the current model.
     */
    private FirstClickListener mFirstListener;

    private SecondClickListener mSecondListener;

    private ThirdClickListener mThirdListener;

    private FourthClickListener mFourthListener;

    private FifthClickListener mFifthListener;

    private SixthClickListener mSixthListener;

    private SeventhClickListener mSeventhListener;

    /**
     * Starts with every bit set, so hasPendingBindings is true before the constructor runs
     * invalidateAll. invalidateAll then replaces it with the full-rebind bit.
     */
    private long mDirtyFlags = -1L;

    /**
     * Slot 0 of the bindings array. The parent class does not hold this view, so this class keeps
     * it to clear its tag.
     */
    @NonNull
    private final ConstraintLayout mRoot;

    /**
     * Slot 16. Kept here because executeBindings writes the title text into it and the parent does
     * not expose it.
     */
    @NonNull
    private final TextView mTitleText;

    public ConversationInfoBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills a 25-entry array. It uses tags for
        // slots 0 to 16 and VIEWS_WITH_IDS for slots 17 to 24, then hands the array to the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, INCLUDES, VIEWS_WITH_IDS));
    }

    private ConversationInfoBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 19 is the number of observable slots the base class keeps listeners for. It matches
        // local field ids 0 through 18 handled in onFieldChange and passed to updateRegistration.
        super(bindingComponent, root, 19
                , (CardView) bindings[8]
                , (RecyclerView) bindings[20]
                , (CardView) bindings[3]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (HeadView) bindings[17]
                , (LinearLayout) bindings[13]
                , (CardView) bindings[21]
                , (LinearLayout) bindings[22]
                , (Button) bindings[11]
                , (Button) bindings[9]
                , (Button) bindings[12]
                , (Button) bindings[10]
                , (CardView) bindings[24]
                , (TextView) bindings[23]
                , (TextView) bindings[2]
                , (ConstraintLayout) bindings[4]
                , (CardView) bindings[7]
                , (RecyclerView) bindings[19]
                , (LinearLayout) bindings[18]
                , (LinearLayout) bindings[15]
                , (Toolbar) bindings[1]
                , (LinearLayout) bindings[14]
        );
        // Clears the tags that mapBindings used to find these views, so the layout's binding
        // markers don't stay on them.
        this.ownerCard.setTag(null);
        this.headerCard.setTag(null);
        this.nameText.setTag(null);
        this.subtitleText.setTag(null);
        this.actionsLayout.setTag(null);
        this.blockButton.setTag(null);
        this.muteButton.setTag(null);
        this.deleteButton.setTag(null);
        this.leaveButton.setTag(null);
        this.dateText.setTag(null);
        this.contentLayout.setTag(null);
        this.footerCard.setTag(null);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mTitleText = (TextView) bindings[16];
        this.mTitleText.setTag(null);
        this.membersLayout.setTag(null);
        this.toolbar.setTag(null);
        this.footerLayout.setTag(null);
        // Stores this binding on the root view so the data binding library can find it from the
        // view later.
        setRootTag(root);
        // Schedules the first full bind, so every value is read and every view written once, even
        // before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x100000 is part of every block's mask in executeBindings,
            // so any earlier bits would add nothing.
            mDirtyFlags = 0x100000L;
        }
        // The rebind is deferred rather than run here. Several invalidations before it runs lead
        // to a single executeBindings pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit counts, including the -1 set at construction and bits set by field
            // changes that have not been executed yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 29 is the only variable id this binding accepts. Any other id returns false, so callers
        // can tell the variable does not belong to this layout.
        if (29 == variableId) {
            setViewModel((NewConversationInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable NewConversationInfoViewModel ViewModel) {
        // The model is stored before the dirty bit is set, so the rebind requested below reads the
        // new model.
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x80000 is included in every block's mask, so a new model re-fetches and
            // re-registers every field and re-points all listeners.
            mDirtyFlags |= 0x80000L;
        }
        // Tells anyone observing this binding itself that property 29, the view model, has
        // changed.
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the first argument this class gave to updateRegistration. Ids 0 to 17
        // are ObservableFields and 18 is the BackgroundObservable. Returning true makes the base
        // class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeField0((android.databinding.ObservableField) object, fieldId);
            case 1 :
                return onChangeField1((android.databinding.ObservableField) object, fieldId);
            case 2 :
                return onChangeField2((android.databinding.ObservableField) object, fieldId);
            case 3 :
                return onChangeField3((android.databinding.ObservableField) object, fieldId);
            case 4 :
                return onChangeField4((android.databinding.ObservableField) object, fieldId);
            case 5 :
                return onChangeField5((android.databinding.ObservableField) object, fieldId);
            case 6 :
                return onChangeField6((android.databinding.ObservableField) object, fieldId);
            case 7 :
                return onChangeField7((android.databinding.ObservableField) object, fieldId);
            case 8 :
                return onChangeField8((android.databinding.ObservableField) object, fieldId);
            case 9 :
                return onChangeField9((android.databinding.ObservableField) object, fieldId);
            case 10 :
                return onChangeField10((android.databinding.ObservableField) object, fieldId);
            case 11 :
                return onChangeField11((android.databinding.ObservableField) object, fieldId);
            case 12 :
                return onChangeField12((android.databinding.ObservableField) object, fieldId);
            case 13 :
                return onChangeField13((android.databinding.ObservableField) object, fieldId);
            case 14 :
                return onChangeField14((android.databinding.ObservableField) object, fieldId);
            case 15 :
                return onChangeField15((android.databinding.ObservableField) object, fieldId);
            case 16 :
                return onChangeField16((android.databinding.ObservableField) object, fieldId);
            case 17 :
                return onChangeField17((android.databinding.ObservableField) object, fieldId);
            case 18 :
                return onChangeClickHandler((com.renrofen.textme3.fragment.conversationinfo.BackgroundObservable) object, fieldId);
        }
        // An unknown id marks nothing dirty, and returning false schedules no rebind.
        return false;
    }

    /**
     * Each onChangeFieldN sets bit 1 shifted left by N; for example, N = 5 gives 0x20. fieldId 0
     * is the whole-object change that ObservableField reports when its value is set. Other
     * property ids are ignored and return false.
     */
    private boolean onChangeField0(android.databinding.ObservableField<String> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField1(android.databinding.ObservableField<String> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField2(android.databinding.ObservableField<Boolean> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField3(android.databinding.ObservableField<String> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField4(android.databinding.ObservableField<Integer> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField5(android.databinding.ObservableField<Integer> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField6(android.databinding.ObservableField<Integer> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField7(android.databinding.ObservableField<Integer> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField8(android.databinding.ObservableField<Integer> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField9(android.databinding.ObservableField<String> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField10(android.databinding.ObservableField<String> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField11(android.databinding.ObservableField<Integer> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField12(android.databinding.ObservableField<String> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField13(android.databinding.ObservableField<String> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField14(android.databinding.ObservableField<Integer> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField15(android.databinding.ObservableField<Integer> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField16(android.databinding.ObservableField<Boolean> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeField17(android.databinding.ObservableField<String> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 18 sets bit 0x40000, that is 1 shifted left by 18, which is the last per-field bit
     * below the view model bit.
     */
    private boolean onChangeClickHandler(com.renrofen.textme3.fragment.conversationinfo.BackgroundObservable ClickHandler, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases: first read every flagged value from the model, then write each to its
     * views. The same mask guards both halves of a value, so a view is touched only when its value
     * was recomputed.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes a snapshot and clears the mask in one locked step. A field that changes while
            // this pass runs sets a new bit and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each bit of dirtyFlags marks one observed field; 0x80000 is the view model, 0x100000 a full rebind.
        com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel = this.mViewModel;
        // Locals start at null, 0 or false. A block skipped by the mask leaves its default in
        // place, but the matching write is skipped too, so defaults never reach a view by that
        // route.
        android.databinding.ObservableField<java.lang.String> muteLabelField = null;
        java.lang.String muteLabel = null;
        android.databinding.ObservableField<java.lang.String> subtitleField = null;
        java.lang.String subtitle = null;
        FirstClickListener footerListener = null;
        SecondClickListener deleteListener = null;
        ThirdClickListener blockListener = null;
        FourthClickListener membersListener = null;
        FifthClickListener muteListener = null;
        SixthClickListener leaveListener = null;
        SeventhClickListener actionsListener = null;
        int drawableTint = 0;
        android.databinding.ObservableField<java.lang.Boolean> leaveEnabledField = null;
        boolean leaveEnabled = false;
        android.databinding.ObservableField<java.lang.String> dateLabelField = null;
        java.lang.String dateLabel = null;
        android.databinding.ObservableField<java.lang.Integer> footerVisibilityField = null;
        int footerVisibility = 0;
        android.databinding.ObservableField<java.lang.Integer> toolbarColorField = null;
        java.lang.Integer toolbarColor = null;
        android.databinding.ObservableField<java.lang.Integer> contentVisibilityField = null;
        int contentVisibility = 0;
        android.databinding.ObservableField<java.lang.Integer> ownerVisibilityField = null;
        int ownerVisibility = 0;
        android.databinding.ObservableField<java.lang.Integer> headerVisibilityField = null;
        int headerVisibility = 0;
        android.databinding.ObservableField<java.lang.String> nameField = null;
        java.lang.String name = null;
        android.databinding.ObservableField<java.lang.String> blockLabelField = null;
        java.lang.String blockLabel = null;
        android.databinding.ObservableField<java.lang.Integer> actionsVisibilityField = null;
        int actionsVisibility = 0;
        android.databinding.ObservableField<java.lang.String> toolbarTitleField = null;
        java.lang.String toolbarTitle = null;
        android.databinding.ObservableField<java.lang.String> leaveLabelField = null;
        java.lang.String leaveLabel = null;
        android.databinding.ObservableField<java.lang.Integer> leaveVisibilityField = null;
        int leaveVisibility = 0;
        android.databinding.ObservableField<java.lang.Integer> muteVisibilityField = null;
        int muteVisibility = 0;
        android.databinding.ObservableField<java.lang.Boolean> muteEnabledField = null;
        boolean muteEnabled = false;
        android.databinding.ObservableField<java.lang.String> titleTextField = null;
        java.lang.String titleText = null;
        com.renrofen.textme3.fragment.conversationinfo.BackgroundObservable ClickHandler = null;

        // 0x1fffff covers bits 0 through 20, which are all the bits this class defines. With no
        // bit set, every read is skipped.
        if ((dirtyFlags & 0x1fffffL) != 0) {


            // The mask 0x180001 is the full-rebind bit 0x100000, plus the view model bit 0x80000,
            // plus field 0's bit 0x1. If only the mute label changes, only bit 0x1 is set, and
            // only this block and the mute text write run.
            if ((dirtyFlags & 0x180001L) != 0) {
                    if (viewModel != null) {
                        muteLabelField = viewModel.getMuteLabel();
                    }
                // Runs on every pass of the block, so the listener follows whichever field the
                // current model returns. A null field drops the earlier registration for slot 0.
                updateRegistration(0, muteLabelField);

                if (muteLabelField != null) {
                    muteLabel = muteLabelField.get();
                }
            }
            if ((dirtyFlags & 0x180002L) != 0) {
                    if (viewModel != null) {
                        subtitleField = viewModel.getSubtitle();
                    }
                updateRegistration(1, subtitleField);

                if (subtitleField != null) {
                    subtitle = subtitleField.get();
                }
            }
            // Has no per-field bit, so this block runs only on setViewModel or invalidateAll. The
            // tint from getDrawableTint is read only then and is not observed.
            if ((dirtyFlags & 0x180000L) != 0) {


                    if (viewModel != null) {
                        // Creates each listener lazily and reuses it. setViewModel returns the
                        // listener itself here because the model is known to be non-null.
                        footerListener = (((mFirstListener == null) ? (mFirstListener = new FirstClickListener()) : mFirstListener).setViewModel(viewModel));
                        deleteListener = (((mSecondListener == null) ? (mSecondListener = new SecondClickListener()) : mSecondListener).setViewModel(viewModel));
                        blockListener = (((mThirdListener == null) ? (mThirdListener = new ThirdClickListener()) : mThirdListener).setViewModel(viewModel));
                        membersListener = (((mFourthListener == null) ? (mFourthListener = new FourthClickListener()) : mFourthListener).setViewModel(viewModel));
                        muteListener = (((mFifthListener == null) ? (mFifthListener = new FifthClickListener()) : mFifthListener).setViewModel(viewModel));
                        leaveListener = (((mSixthListener == null) ? (mSixthListener = new SixthClickListener()) : mSixthListener).setViewModel(viewModel));
                        actionsListener = (((mSeventhListener == null) ? (mSeventhListener = new SeventhClickListener()) : mSeventhListener).setViewModel(viewModel));
                        drawableTint = viewModel.getDrawableTint();
                    }
            }
            if ((dirtyFlags & 0x180004L) != 0) {
                    if (viewModel != null) {
                        leaveEnabledField = viewModel.getLeaveEnabled();
                    }
                updateRegistration(2, leaveEnabledField);

                // safeUnbox turns a missing field or a null value into false, which leaves the
                // leave button disabled.
                leaveEnabled = ViewDataBinding.safeUnbox(leaveEnabledField != null ? leaveEnabledField.get() : null);
            }
            if ((dirtyFlags & 0x180008L) != 0) {
                    if (viewModel != null) {
                        dateLabelField = viewModel.getDateLabel();
                    }
                updateRegistration(3, dateLabelField);

                if (dateLabelField != null) {
                    dateLabel = dateLabelField.get();
                }
            }
            if ((dirtyFlags & 0x180010L) != 0) {
                    if (viewModel != null) {
                        footerVisibilityField = viewModel.getFooterVisibility();
                    }
                updateRegistration(4, footerVisibilityField);

                // safeUnbox maps null to 0, which equals View.VISIBLE. So a missing visibility
                // field shows the footer card rather than hiding it. The other visibility blocks
                // behave the same way.
                footerVisibility = ViewDataBinding.safeUnbox(footerVisibilityField != null ? footerVisibilityField.get() : null);
            }
            if ((dirtyFlags & 0x180020L) != 0) {
                    if (viewModel != null) {
                        toolbarColorField = viewModel.getToolbarColor();
                    }
                updateRegistration(5, toolbarColorField);

                // Kept boxed here and unboxed only when the toolbar background is written.
                if (toolbarColorField != null) {
                    toolbarColor = toolbarColorField.get();
                }
            }
            if ((dirtyFlags & 0x180040L) != 0) {
                    if (viewModel != null) {
                        contentVisibilityField = viewModel.getContentVisibility();
                    }
                updateRegistration(6, contentVisibilityField);

                contentVisibility = ViewDataBinding.safeUnbox(contentVisibilityField != null ? contentVisibilityField.get() : null);
            }
            if ((dirtyFlags & 0x180080L) != 0) {
                    if (viewModel != null) {
                        ownerVisibilityField = viewModel.getOwnerVisibility();
                    }
                updateRegistration(7, ownerVisibilityField);

                ownerVisibility = ViewDataBinding.safeUnbox(ownerVisibilityField != null ? ownerVisibilityField.get() : null);
            }
            if ((dirtyFlags & 0x180100L) != 0) {
                    if (viewModel != null) {
                        headerVisibilityField = viewModel.getHeaderVisibility();
                    }
                updateRegistration(8, headerVisibilityField);

                headerVisibility = ViewDataBinding.safeUnbox(headerVisibilityField != null ? headerVisibilityField.get() : null);
            }
            if ((dirtyFlags & 0x180200L) != 0) {
                    if (viewModel != null) {
                        nameField = viewModel.getName();
                    }
                updateRegistration(9, nameField);

                if (nameField != null) {
                    name = nameField.get();
                }
            }
            if ((dirtyFlags & 0x180400L) != 0) {
                    if (viewModel != null) {
                        blockLabelField = viewModel.getBlockLabel();
                    }
                updateRegistration(10, blockLabelField);

                if (blockLabelField != null) {
                    blockLabel = blockLabelField.get();
                }
            }
            if ((dirtyFlags & 0x180800L) != 0) {
                    if (viewModel != null) {
                        actionsVisibilityField = viewModel.getActionsVisibility();
                    }
                updateRegistration(11, actionsVisibilityField);

                actionsVisibility = ViewDataBinding.safeUnbox(actionsVisibilityField != null ? actionsVisibilityField.get() : null);
            }
            if ((dirtyFlags & 0x181000L) != 0) {
                    if (viewModel != null) {
                        toolbarTitleField = viewModel.getToolbarTitle();
                    }
                updateRegistration(12, toolbarTitleField);

                if (toolbarTitleField != null) {
                    toolbarTitle = toolbarTitleField.get();
                }
            }
            if ((dirtyFlags & 0x182000L) != 0) {
                    if (viewModel != null) {
                        leaveLabelField = viewModel.getLeaveLabel();
                    }
                updateRegistration(13, leaveLabelField);

                if (leaveLabelField != null) {
                    leaveLabel = leaveLabelField.get();
                }
            }
            if ((dirtyFlags & 0x184000L) != 0) {
                    if (viewModel != null) {
                        leaveVisibilityField = viewModel.getLeaveVisibility();
                    }
                updateRegistration(14, leaveVisibilityField);

                leaveVisibility = ViewDataBinding.safeUnbox(leaveVisibilityField != null ? leaveVisibilityField.get() : null);
            }
            if ((dirtyFlags & 0x188000L) != 0) {
                    if (viewModel != null) {
                        muteVisibilityField = viewModel.getMuteVisibility();
                    }
                updateRegistration(15, muteVisibilityField);

                muteVisibility = ViewDataBinding.safeUnbox(muteVisibilityField != null ? muteVisibilityField.get() : null);
            }
            if ((dirtyFlags & 0x190000L) != 0) {
                    if (viewModel != null) {
                        muteEnabledField = viewModel.getMuteEnabled();
                    }
                updateRegistration(16, muteEnabledField);

                muteEnabled = ViewDataBinding.safeUnbox(muteEnabledField != null ? muteEnabledField.get() : null);
            }
            if ((dirtyFlags & 0x1a0000L) != 0) {

                    if (viewModel != null) {
                        titleTextField = viewModel.getTitleText();
                    }
                updateRegistration(17, titleTextField);

                if (titleTextField != null) {
                    titleText = titleTextField.get();
                }
            }
            if ((dirtyFlags & 0x1c0000L) != 0) {

                    if (viewModel != null) {
                        ClickHandler = viewModel.getBackgroundObservable();
                    }
                // No value is read from this object. It is only registered for change callbacks
                // and later passed whole to applyBackground.
                updateRegistration(18, ClickHandler);
            }
        }
        // The write phase begins here, in the same per-value bit order as the reads.
        if ((dirtyFlags & 0x180080L) != 0) {
            this.ownerCard.setVisibility(ownerVisibility);
        }
        if ((dirtyFlags & 0x180100L) != 0) {
            this.headerCard.setVisibility(headerVisibility);
        }
        if ((dirtyFlags & 0x180200L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, name);
        }
        if ((dirtyFlags & 0x180002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
        // If the view model is null, every listener local is still null, so the buttons and
        // layouts get their click listeners cleared and a tint of 0.
        if ((dirtyFlags & 0x180000L) != 0) {
            this.actionsLayout.setOnClickListener(actionsListener);
            this.blockButton.setOnClickListener(blockListener);
            com.renrofen.textme3.callforward.binding.BindingAdapters.setDrawableTint(this.blockButton, drawableTint);
            com.renrofen.textme3.callforward.binding.BindingAdapters.setDrawableTint(this.muteButton, drawableTint);
            this.muteButton.setOnClickListener(muteListener);
            com.renrofen.textme3.callforward.binding.BindingAdapters.setDrawableTint(this.deleteButton, drawableTint);
            this.deleteButton.setOnClickListener(deleteListener);
            com.renrofen.textme3.callforward.binding.BindingAdapters.setDrawableTint(this.leaveButton, drawableTint);
            this.leaveButton.setOnClickListener(leaveListener);
            this.membersLayout.setOnClickListener(membersListener);
            this.footerLayout.setOnClickListener(footerListener);
        }
        // Visibility, text and enabled state for the same button each have their own bit. For
        // example, a change to only muteEnabled (bit 0x10000) toggles setEnabled but leaves the
        // mute label and visibility untouched.
        if ((dirtyFlags & 0x180800L) != 0) {
            this.actionsLayout.setVisibility(actionsVisibility);
        }
        if ((dirtyFlags & 0x180400L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.blockButton, blockLabel);
        }
        if ((dirtyFlags & 0x188000L) != 0) {
            this.muteButton.setVisibility(muteVisibility);
        }
        if ((dirtyFlags & 0x180001L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.muteButton, muteLabel);
        }
        if ((dirtyFlags & 0x190000L) != 0) {
            this.muteButton.setEnabled(muteEnabled);
        }
        if ((dirtyFlags & 0x184000L) != 0) {
            this.leaveButton.setVisibility(leaveVisibility);
        }
        if ((dirtyFlags & 0x182000L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.leaveButton, leaveLabel);
        }
        if ((dirtyFlags & 0x180004L) != 0) {
            this.leaveButton.setEnabled(leaveEnabled);
        }
        // Uses mask 0x1c0000, that is 0x100000 plus 0x80000 plus bit 0x40000, which matches the
        // read block that registered the BackgroundObservable.
        if ((dirtyFlags & 0x1c0000L) != 0) {
            com.renrofen.textme3.fragment.conversationinfo.BackgroundBindings.applyBackground(this.dateText, ClickHandler);
        }
        if ((dirtyFlags & 0x180008L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, dateLabel);
        }
        if ((dirtyFlags & 0x180040L) != 0) {
            this.contentLayout.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x180010L) != 0) {
            this.footerCard.setVisibility(footerVisibility);
        }
        // The title goes into mTitleText, slot 16, held by this class rather than the parent.
        if ((dirtyFlags & 0x1a0000L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mTitleText, titleText);
        }
        if ((dirtyFlags & 0x181000L) != 0) {
            this.toolbar.setTitle(toolbarTitle);
        }
        if ((dirtyFlags & 0x180020L) != 0) {
            // A null color unboxes to 0, and convertColorToDrawable(0) gives a fully transparent
            // ColorDrawable for the toolbar.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, android.databinding.adapters.Converters.convertColorToDrawable(ViewDataBinding.safeUnbox(toolbarColor)));
        }
    }
    // Listener Stub Implementations
    public static class FirstClickListener implements android.view.View.OnClickListener{
        /**
         * Set only from executeBindings, where the model passed in is already known to be
         * non-null.
         */
        private com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel;
        /**
         * Returns null for a null model, so the binding installs no listener rather than one
         * pointing at nothing.
         */
        public FirstClickListener setViewModel(com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the model's footer handler. This listener is installed on
            // footerLayout.
            this.viewModel.onFooterClicked(arg0);
        }
    }
    /**
     * Installed on blockButton; forwards clicks to onBlockClicked.
     */
    public static class ThirdClickListener implements android.view.View.OnClickListener{
        private com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel;
        public ThirdClickListener setViewModel(com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel) {
            this.viewModel = viewModel;
            // Same null-to-null rule as the other listeners' setViewModel.
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onBlockClicked(arg0);
        }
    }
    /**
     * Installed on muteButton. It receives clicks only while muteEnabled lets the button accept
     * them.
     */
    public static class FifthClickListener implements android.view.View.OnClickListener{
        private com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel;
        public FifthClickListener setViewModel(com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onMuteClicked(arg0);
        }
    }
    /**
     * Installed on leaveButton, forwarding to onLeaveClicked. Disabled while leaveEnabled is false
     * or missing.
     */
    public static class SixthClickListener implements android.view.View.OnClickListener{
        private com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel;
        public SixthClickListener setViewModel(com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onLeaveClicked(arg0);
        }
    }
    /**
     * Installed on actionsLayout; forwards clicks to onActionsClicked.
     */
    public static class SeventhClickListener implements android.view.View.OnClickListener{
        private com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel;
        public SeventhClickListener setViewModel(com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onActionsClicked(arg0);
        }
    }
    /**
     * Installed on membersLayout; forwards clicks to onMembersClicked.
     */
    public static class FourthClickListener implements android.view.View.OnClickListener{
        private com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel;
        public FourthClickListener setViewModel(com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onMembersClicked(arg0);
        }
    }
    /**
     * Installed on deleteButton; forwards clicks to onDeleteClicked.
     */
    public static class SecondClickListener implements android.view.View.OnClickListener{
        private com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel;
        public SecondClickListener setViewModel(com.renrofen.textme3.fragment.conversationinfo.NewConversationInfoViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Called only after executeBindings has pointed this listener at a non-null model.
            this.viewModel.onDeleteClicked(arg0);
        }
    }
}
