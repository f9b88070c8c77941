/*
 * Subclasses the action package's ActionPendingFragment, passing the action on unchanged.
 */
package com.renrofen.textme3.navigation.pending;

/**
 * An action a deep link or notification asked for (see the action pending fragment).
 */
public class ActionPendingFragment extends com.renrofen.textme3.action.pending.ActionPendingFragment {

    public ActionPendingFragment(String action) {
        super(action);
    }
}
