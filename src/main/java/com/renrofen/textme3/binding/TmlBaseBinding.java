/*
 * Abstract base holding the header and footer layouts of a list binding, together with the view
 * model and footer data it binds; subclasses supply the views and decide how each setter schedules
 * rebinding.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.renrofen.textme3.api.tml.viewmodel.TMLViewModel;
import com.renrofen.textme3.store.billing.StoreFooterResponse;

public abstract class TmlBaseBinding extends ViewDataBinding {

    protected TMLViewModel viewModel;

    /**
     * Footer data set through setConversation and read during the subclass's binding pass.
     */
    protected StoreFooterResponse conversation;

    @NonNull public final LinearLayout footer;

    @NonNull public final LinearLayout header;


    protected TmlBaseBinding(Object bindingComponent, View root, int localFieldCount
            , LinearLayout footer, LinearLayout header
            ) {
        super(bindingComponent, root, localFieldCount);
        this.footer = footer;
        this.header = header;
    }

    public abstract void setViewModel(@Nullable TMLViewModel ViewModel);
    public abstract void setConversation(@Nullable StoreFooterResponse Conversation);
}
