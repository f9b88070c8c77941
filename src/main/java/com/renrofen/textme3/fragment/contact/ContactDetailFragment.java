package com.renrofen.textme3.fragment.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.sdk.impl.fragment.contact.ContactDetailsFragment2;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.textme3.activity.InCallActivity;

/**
 * The contact-details screen (ContactDetailsFragment2) opened for an address book contact id,
 * under the name the main container opens it by; a row's call button places the call.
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
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (contact != null) {
            addContactDetails(view, inflater, container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Call buttons are tagged "CALL_" + the number or "#" + the user id.
                    String tag = (String) v.getTag();
                    if (tag != null && tag.startsWith("CALL_")) {
                        startActivity(new Intent(getActivity(), InCallActivity.class)
                                .putExtra("EXTRA_DESTINATION", tag.substring("CALL_".length()))
                                .putExtra("EXTRA_OUTBOUND_CALL", true)
                                .putExtra("EXTRA_FROM_USER_ACTION", true));
                    }
                }
            });
        }
        return view;
    }
}
