package com.renrofen.textme3.fragment.contact;

import com.renrofen.sdk.impl.fragment.contact.ContactListFragment;

/**
 * The address book list used to pick a contact for another screen (the dial pad): the picked
 * contact goes to the selection listener.
 */
public class ContactPickerFragment extends SimpleContactListFragment {

    public static final String TAG = ContactPickerFragment.class.getSimpleName();

    public static ContactPickerFragment newInstance(int requestCode) {
        ContactPickerFragment fragment = new ContactPickerFragment();
        fragment.requestCode = requestCode;
        fragment.mode = Mode.SIMPLE;
        return fragment;
    }

    /**
     * Shown with its own toolbar, as a screen of its own.
     */
    public ContactPickerFragment asPicker() {
        withToolbar();
        return this;
    }

    /**
     * The listener that receives the picked contact; returns this for chaining.
     */
    public ContactPickerFragment setOnContactSelectedListener(ContactListFragment.OnContactSelectedListener listener) {
        super.setOnContactSelectedListener(listener);
        return this;
    }
}
