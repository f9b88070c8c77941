package com.renrofen.textme3.fragment.contact;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.textme3.R;
import com.renrofen.textme3.activity.InCallActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One address book contact: its name and phone numbers. A number is called on tap; the app
 * account of the contact is chosen through the listener.
 */
public class ContactDetailFragment extends BaseFragment {

    public static final String TAG = ContactDetailFragment.class.getSimpleName();

    private static final String ARG_CONTACT_ID = "ARG_CONTACT_ID";

    public interface Listener {
        void onAppAccountSelectionRequested(DeviceContact deviceContact, Listener listener);

        void onClosed();
    }

    private Listener listener;
    private DeviceContact contact;
    private ListView numbersView;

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

    /**
     * The device contact with this id, or null.
     */
    static DeviceContact loadContact(Context context, long contactId) {
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI},
                ContactsContract.Contacts._ID + " = ?", new String[]{String.valueOf(contactId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? new DeviceContact(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The phone numbers the address book holds for a contact.
     */
    static List<String> loadPhoneNumbers(Context context, long contactId) {
        List<String> numbers = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    numbers.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return numbers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_detail, container, false);
        contact = loadContact(getActivity(), getArguments().getLong(ARG_CONTACT_ID));
        ((TextView) view.findViewById(R.id.contact_name)).setText(contact != null ? contact.getDisplayName() : null);
        numbersView = (ListView) view.findViewById(R.id.listContainer);
        numbersView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                call((String) parent.getItemAtPosition(position));
            }
        });
        view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && contact != null) {
                    listener.onAppAccountSelectionRequested(contact, new Listener() {
                        @Override
                        public void onAppAccountSelectionRequested(DeviceContact deviceContact, Listener l) {
                            listener.onAppAccountSelectionRequested(deviceContact, l);
                        }

                        @Override
                        public void onClosed() {
                            refresh();
                        }
                    });
                }
            }
        });
        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
        refresh();
        return view;
    }

    private void refresh() {
        if (numbersView != null && contact != null) {
            numbersView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, loadPhoneNumbers(getActivity(), contact.getId())));
        }
    }

    private void call(String number) {
        startActivity(new Intent(getActivity(), InCallActivity.class)
                .putExtra("EXTRA_DESTINATION", number)
                .putExtra("EXTRA_OUTBOUND_CALL", true)
                .putExtra("EXTRA_FROM_USER_ACTION", true));
    }

}
