/*
 * Declares the views of a list item layout: a FrameLayout wrapping an ImageView, and an included
 * tml_textview binding for the item's text. It also holds a TMLDetailsResponse model slot that is
 * set through the abstract setModel.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrofen.textme3.api.tml.c.response.TMLDetailsResponse;

public abstract class TmlItemBinding extends ViewDataBinding {
  
        @NonNull
        public final FrameLayout frameLayout;
        @NonNull
        public final ImageView imageView;
        @NonNull
        public final TmlTextviewBinding contentSection;
    protected TMLDetailsResponse mModel;

    protected TmlItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout frameLayout, ImageView imageView, TmlTextviewBinding contentSection) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.imageView = imageView;
        this.contentSection = contentSection;
        // Adopts the included binding, so invalidation and pending checks in the subclass can
        // cascade into it.
        setContainedBinding(this.contentSection);
    }
    public abstract void setModel(@Nullable TMLDetailsResponse model);

}
