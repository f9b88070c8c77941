/*
 * Abstract binding for the tml_imageview layout that exposes a card, an avatar image and an
 * abstract setter for the ImageResponse it shows. The static inflate methods build the concrete
 * binding through the library's inflateInternal and cast it to this type.
 */
package com.renrofen.textme3.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.store.billing.ImageResponse;

public abstract class TmlImageBinding extends ViewDataBinding {

    protected ImageResponse number;

    @NonNull public final CardView card;

    @NonNull public final ImageView avatarImage;


    public abstract void setNumber(@Nullable ImageResponse Number);

    protected TmlImageBinding(Object bindingComponent, View root, int localFieldCount
        , CardView card
        , ImageView avatarImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.card = card;
        this.avatarImage = avatarImage;
    }

    @NonNull
    public static TmlImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TmlImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast succeeds only if the binding created for tml_imageview extends this type;
        // otherwise it throws ClassCastException.
        return (TmlImageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tml_imageview, root, attachToRoot, bindingComponent);
    }
}
