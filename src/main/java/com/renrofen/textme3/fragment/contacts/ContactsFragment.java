/*
 * Tablet variant with its own TAG. Its factory runs the same initAsContactList setup as the phone
 * version, so it behaves the same.
 */
package com.renrofen.textme3.fragment.contacts;

/**
 * The contacts screen of the tablet layout.
 */
public class ContactsFragment extends com.renrofen.textme3.fragment.contact.ContactsFragment {

    public static final String TAG = ContactsFragment.class.getSimpleName();

    public static ContactsFragment newInstance() {
        ContactsFragment fragment = new ContactsFragment();
        fragment.initAsContactList();
        return fragment;
    }
}
