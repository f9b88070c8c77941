/*
 * ButterKnife binder for StoreFragment whose bind and unbind both do nothing, so binding leaves
 * the fragment's fields untouched and unbinding releases nothing.
 */
package com.renrofen.textme3.store;

import butterknife.ButterKnife;

/**
 * View binder of {@link StoreFragment}: the store finds its own views, so there is no field to
 * bind; the binders of its subclasses extend this one.
 */
public class StoreFragment$$ViewBinder<T extends StoreFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
    }

    @Override
    public void unbind(T target) {
    }
}
