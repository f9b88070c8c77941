/*
 * Abstract base that holds the views of a contact row and the contact value it shows. A subclass
 * supplies the view instances and implements setContact to store the value and schedule a rebind.
 * Three of the views are nested TmlTextviewBinding objects, registered as contained bindings so
 * the parent can drive them.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.textme3.store.billing.StoreLayoutResponse;

public abstract class ContactBaseBinding extends ViewDataBinding {

    /**
     * Last value passed to setContact; the subclass's binding pass reads it.
     */
    protected StoreLayoutResponse contact;

    @NonNull public final FrameLayout frame;

    @NonNull public final TmlTextviewBinding avatarView;

    @NonNull public final TextView nameText;

    @NonNull public final ImageView iconView;

    @NonNull public final LinearLayout optionsContainer;

    @NonNull public final TmlTextviewBinding pinView;

    @NonNull public final TmlTextviewBinding lockView;

    @NonNull public final LinearLayout footer;


    /**
     * Implementations store the value and request a rebind; null is allowed.
     */
    public abstract void setContact(@Nullable StoreLayoutResponse Contact);

    protected ContactBaseBinding(Object bindingComponent, View root, int localFieldCount
        , FrameLayout frame
        , TmlTextviewBinding avatarView
        , TextView nameText
        , ImageView iconView
        , LinearLayout optionsContainer
        , TmlTextviewBinding pinView
        , TmlTextviewBinding lockView
        , LinearLayout footer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.frame = frame;
        this.avatarView = avatarView;
        // Marking the nested binding as contained routes its rebind requests through this binding.
        setContainedBinding(this.avatarView);
        this.nameText = nameText;
        this.iconView = iconView;
        this.optionsContainer = optionsContainer;
        this.pinView = pinView;
        setContainedBinding(this.pinView);
        this.lockView = lockView;
        setContainedBinding(this.lockView);
        this.footer = footer;
    }


}
