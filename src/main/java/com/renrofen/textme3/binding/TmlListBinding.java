/*
 * Binds a StoreFooterResponse to a header and footer pair: the footer's background comes from the
 * response's color, and its contents are filled from the response's button list. setConversation
 * registers the response in slot 0 and sets bit 0x1, and observed whole-object changes set the
 * same bit. invalidateAll sets 0x4, and executeBindings acts when either bit is present.
 * setViewModel only stores the view model and marks nothing dirty.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.renrofen.textme3.api.tml.viewmodel.TMLViewModel;
import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.FooterButtonResponse;
import com.renrofen.textme3.store.billing.StoreFooterResponse;

import java.util.List;

public class TmlListBinding extends TmlBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    

    private long mDirtyFlags = -1L;

    public TmlListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two views are collected, header at index 0 and footer at index 1, with one observable
        // slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TmlListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[0]
            );
        this.footer.setTag(null);
        this.header.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 forces the next pass to rebind everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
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
        // 29 selects the view model and 27 the footer response; other ids return false.
        if (29 == variableId) {
            setViewModel((TMLViewModel) variable);
        }
        else if (27 == variableId) {
            setConversation((StoreFooterResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TMLViewModel ViewModel) {
        this.viewModel = ViewModel;
    }
    @Override
    public void setConversation(@Nullable StoreFooterResponse Conversation) {
        // Slot 0 observes the response; null releases any earlier registration.
        updateRegistration(0, Conversation);
        this.conversation = Conversation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeConversation((StoreFooterResponse) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (field id 0) sets the dirty bit.
     */
    private boolean onChangeConversation(StoreFooterResponse Conversation, int fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StoreFooterResponse conversation = this.conversation;
        List<FooterButtonResponse> conversationButtons = null;
        int conversationBackgroundColor = 0;

        // A null response skips these reads, so the buttons stay null and the color stays 0.
        if (((dirtyFlags & 0x5L) != 0) && (conversation != null)) {

                // read conversation.buttons
                conversationButtons = conversation.getButtons();

                // read conversation.backgroundColor
                conversationBackgroundColor = conversation.getBackgroundColorValue();
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // With color 0 the footer gets a transparent ColorDrawable, and populateStoreBanners
            // receives the null list.
            ViewBindingAdapter.setBackground(this.footer, Converters.convertColorToDrawable(conversationBackgroundColor));
            BindingAdapters.populateStoreBanners(this.footer, conversationButtons);
        }
    }
}
