/*
 * Holds the single RecyclerView of a carousel page layout, plus a slot for the StoreTextResponse
 * list shown on that page; the subclass fills the view field from the inflated hierarchy.
 */
package com.renrofen.textme3.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrofen.textme3.store.billing.StoreTextResponse;

import java.util.List;

public abstract class CarouselPageBinding extends ViewDataBinding {
  
        @NonNull
        public final RecyclerView recyclerView;
    protected List<StoreTextResponse> mItems;

    protected CarouselPageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

}
