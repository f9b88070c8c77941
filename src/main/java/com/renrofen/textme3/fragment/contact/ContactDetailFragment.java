/*
 * Extends the SDK contact-details screen for a contact id passed in the arguments. onCreateView
 * loads the DeviceContact and its lookup key once and lets the parent build the view. It then adds
 * the detail rows, with one click handler that tells call and text buttons apart by tag, and wires
 * the account cards. The account card round-trips through the host's Listener: the host opens the
 * picker, and the picker's onClosed comes back here as refresh. refresh detaches and reattaches
 * this fragment so that onCreateView runs again.
 */
package com.renrofen.textme3.fragment.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.sdk.impl.fragment.contact.ContactDetailsFragment2;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.textme3.R;
import com.renrofen.textme3.activity.InCallActivity;
import com.renrofen.textme3.activity.MainActivity;

/**
 * The contact-details screen (ContactDetailsFragment2) opened for an address book contact id,
 * under the name the main container opens it by; a row's call button places the call, its text
 * button opens a new message; the app account cards link and unlink accounts.
 */
public class ContactDetailFragment extends ContactDetailsFragment2 {

    /**
     * Arguments key for the contact id; unlike plain fields, arguments survive fragment
     * recreation.
     */
    private static final String ARG_CONTACT_ID = "ARG_CONTACT_ID";

    /**
     * The host gets a second Listener with each selection request and should call its onClosed
     * once the picker closes.
     */
    public interface Listener {
        void onAppAccountSelectionRequested(DeviceContact deviceContact, Listener listener);

        void onClosed();
    }

    /**
     * Null unless the host sets one; without it the app account card stays hidden.
     */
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
        // contact and lookupKey are inherited fields, filled only on first creation, so a refresh
        // reuses the loaded contact instead of querying again.
        if (contact == null) {
            contact = DeviceContact.fromContactId(getActivity(), getArguments().getLong(ARG_CONTACT_ID));
            // A contact missing from the address book leaves both null, and the screen keeps the
            // parent's view without details or cards.
            lookupKey = contact != null ? contact.getLookUpKey() : null;
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (contact != null) {
            addContactDetails(view, inflater, container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buttons are tagged "CALL_"/"TEXT_" + the number, or + "#" and the user id.
                    String tag = (String) v.getTag();
                    // A tag of "CALL_12345" starts InCallActivity with destination "12345",
                    // flagged as an outbound call from a user action.
                    if (tag != null && tag.startsWith("CALL_")) {
                        startActivity(new Intent(getActivity(), InCallActivity.class)
                                .putExtra("EXTRA_DESTINATION", tag.substring("CALL_".length()))
                                .putExtra("EXTRA_OUTBOUND_CALL", true)
                                .putExtra("EXTRA_FROM_USER_ACTION", true));
                    } else if (tag != null && tag.startsWith("TEXT_")) {
                        // The rest of the tag after "TEXT_" is handed on as the recipient,
                        // together with the contact's display name.
                        MainActivity.startTextTo(getActivity(), tag.substring("TEXT_".length()), contact.getDisplayName());
                    }
                }
            });
            bindAccountCards(view);
        }
        return view;
    }

    /**
     * The app account card asks the host for the account picker (which links the picked one and
     * refreshes this screen); the unlink card opens the unlink dialog.
     */
    private void bindAccountCards(View view) {
        if (listener != null) {
            View accounts = view.findViewById(R.id.card_view_textme);
            accounts.setVisibility(View.VISIBLE);
            accounts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only onClosed does anything on this inner listener: it rebuilds this screen
                    // so a newly linked account shows.
                    listener.onAppAccountSelectionRequested(contact, new Listener() {
                        @Override
                        public void onAppAccountSelectionRequested(DeviceContact deviceContact, Listener listener) {
                        }

                        @Override
                        public void onClosed() {
                            refresh();
                        }
                    });
                }
            });
        }
        view.findViewById(R.id.card_view_unlink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlink card is wired whether or not a listener was set.
                UnlinkContactDialogFragment.newInstance(contact).show(getFragmentManager(), UnlinkContactDialogFragment.TAG);
            }
        });
    }

    /** Shows the contact again (its accounts may have changed). */
    void refresh() {
        // Skipped once the fragment has no manager, i.e. when it is no longer attached.
        if (getFragmentManager() != null) {
            // Detaching and then attaching destroys and rebuilds the view, which runs onCreateView
            // again.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }
}
