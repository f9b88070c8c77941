/*
 * Lists the app-account raw contacts that do not yet belong to a given address book contact and
 * links the tapped one to it. onCreateView queries the contacts provider and builds an AppContact
 * and a label for each row in the same order, so a row's position indexes accounts. A tap
 * aggregates that account with the contact's raw contact, tells the listener the picker closed,
 * and pops this screen off the back stack.
 */
package com.renrofen.textme3.fragment.contact;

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

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.model.contact.AppContact;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.textme3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app accounts (the app's raw contacts) that are not part of a contact; the picked one
 * is linked to it, the screen closes and the contact detail refreshes through the listener.
 */
public class AppAccountPickerFragment extends BaseFragment {

    public static final String TAG = AppAccountPickerFragment.class.getSimpleName();

    private int titleId;
    private DeviceContact contact;
    private ContactDetailFragment.Listener listener;
    /**
     * Refilled on every onCreateView; its positions must match the labels list handed to the
     * adapter.
     */
    private final List<AppContact> accounts = new ArrayList<>();

    /**
     * titleId is a string resource shown as the dialog title.
     */
    public static AppAccountPickerFragment newInstance(int titleId, DeviceContact contact) {
        AppAccountPickerFragment fragment = new AppAccountPickerFragment();
        fragment.titleId = titleId;
        fragment.contact = contact;
        return fragment;
    }

    public AppAccountPickerFragment setListener(ContactDetailFragment.Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_account_picker, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(titleId);
        List<String> labels = new ArrayList<>();
        // Cleared before the query so a recreated view does not append a second copy of the rows.
        accounts.clear();
        if (contact != null) {
            // the app's raw contacts that are not part of this contact yet
            Cursor cursor = getActivity().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.SYNC1, ContactsContract.RawContacts.SYNC2},
                    ContactsContract.RawContacts.ACCOUNT_TYPE + " = ? AND " + ContactsContract.RawContacts.CONTACT_ID + " != ?",
                    new String[]{AbstractBaseApplication.getAccountType(), String.valueOf(contact.getContactId())}, null);
            // Columns come back in projection order: 0 is the raw contact id, 1 is SYNC1 and 2 is
            // SYNC2. SYNC2 serves both as the AppContact's third argument and as the row label.
            while (cursor != null && cursor.moveToNext()) {
                AppContact account = new AppContact(cursor.getLong(0), null, cursor.getString(2));
                // SYNC1, when present, is parsed as a decimal user id; non-numeric text would
                // throw NumberFormatException here.
                if (cursor.getString(1) != null) {
                    account.setUserId(Long.parseLong(cursor.getString(1)));
                }
                accounts.add(account);
                labels.add(cursor.getString(2));
            }
            // The cursor is closed only after the loop. A null cursor yields an empty list.
            if (cursor != null) {
                cursor.close();
            }
        }
        ListView list = (ListView) view.findViewById(R.id.listContainer);
        // With no matching accounts the empty view shows instead of the list.
        list.setEmptyView(view.findViewById(R.id.emptyView));
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // contact is non-null whenever a row exists, since rows only come from the query
                // guarded above.
                accounts.get(position).aggregateWith(getActivity(), contact.getRawContactId(getActivity()));
                if (listener != null) {
                    // The listener is told before the pop, so the contact detail can rebuild
                    // itself with the newly linked account.
                    listener.onClosed();
                }
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
