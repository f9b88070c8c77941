package com.renrofen.textme3.fragment.contact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.sdk.impl.fragment.contact.ContactDetailsFragment2;
import com.renrofen.sdk.model.contact.DeviceContact;

/**
 * The contact-details screen (ContactDetailsFragment2) opened for an address book contact id,
 * under the name the main container opens it by.
 */
public class ContactDetailFragment extends ContactDetailsFragment2 {

    private static final String ARG_CONTACT_ID = "ARG_CONTACT_ID";

    public interface Listener {
        void onAppAccountSelectionRequested(DeviceContact deviceContact, Listener listener);

        void onClosed();
    }

    private Listener listener;

    public static ContactDetailFragment newInstance(long contactId) {
        ContactDetailFragment fragment = new ContactDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_CONTACT_ID, contactId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public ContactDetailFragment setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contact == null) {
            contact = DeviceContact.fromContactId(getActivity(), getArguments().getLong(ARG_CONTACT_ID));
            lookupKey = contact != null ? contact.getLookUpKey() : null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
