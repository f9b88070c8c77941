/*
 * Both bind and unbind are empty, so binding this fragment through ButterKnife touches no views
 * and keeps no references.
 */
package com.renrofen.sdk.impl.fragment.contact;

import butterknife.ButterKnife;

/**
 * View binder of the contact list: the base list binds no views of its own; subclasses' binders
 * add theirs.
 */
public class BaseContactListFragment$$ViewBinder<T extends BaseContactListFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
    }

    @Override
    public void unbind(T target) {
    }
}
