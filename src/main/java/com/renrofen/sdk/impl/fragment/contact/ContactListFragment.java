package com.renrofen.sdk.impl.fragment.contact;

/**
 * The address book list as other screens pick from it.
 */
public class ContactListFragment extends BaseContactListFragment {

    /**
     * Told which contact was picked (the list's selection listener).
     */
    public interface OnContactSelectedListener extends com.renrofen.sdk.impl.fragment.contact.listener.OnContactSelectedListener {
    }
}
