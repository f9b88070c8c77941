/*
 * Shows a dialog that lists the AppContacts attached to one device contact and unlinks the ones
 * the user selects. newInstance copies the contact's AppContacts into a list that feeds the
 * adapter, and both the list and the contact survive recreation through the saved state. On
 * validation, each selected AppContact has the lookup key of its stored contact cleared and saved,
 * and is then unlinked from the device contact's raw contact. After that the dialog closes and the
 * host goes back.
 */
package com.renrofen.textme3.fragment.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.renrofen.sdk.model.contact.AppContact;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.textme3.R;
import com.renrofen.textme3.adapter.AppContactAdapter;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with the list of AppContacts linked to a Device contact,
 * the selected ones get unlinked from it
 */
public class UnlinkContactDialogFragment extends DialogFragment {

    public static final String TAG = "com.renrofen.textme3.fragment.contact.c";
    protected AlertDialog alertDialog;
    protected int titleResId = R.string.bundle_id;
    private AppContactAdapter adapter;
    private ProgressBar progressBar;
    private ListView listView;
    private DeviceContact deviceContact;
    private ArrayList<AppContact> appContacts;

    public static UnlinkContactDialogFragment newInstance(DeviceContact deviceContact) {
        UnlinkContactDialogFragment fragment = new UnlinkContactDialogFragment();
        fragment.deviceContact = deviceContact;
        // Copied into an ArrayList because onSaveInstanceState stores it as a parcelable array
        // list.
        fragment.appContacts = new ArrayList<>(deviceContact.getAppContacts());
        // Replaces the field's default title, so instances made by newInstance show the account
        // selection title.
        fragment.titleResId = R.string.select_appaccount;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_unlink_contact, null);

        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
        listView = (ListView) view.findViewById(android.R.id.list);

        // Saved values replace the fields only when present, since a recreated fragment has no
        // values from newInstance.
        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelable("DEVICE_CONTACT") != null) {
                deviceContact = savedInstanceState.getParcelable("DEVICE_CONTACT");
            }
            if (savedInstanceState.getParcelableArrayList("ACCOUNTS") != null) {
                appContacts = savedInstanceState.getParcelableArrayList("ACCOUNTS");
            }
        }

        view.findViewById(R.id.button_validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UnlinkContactDialogFragment.this != null) {
                    // Only the entries selected in the adapter are unlinked; an empty selection
                    // still dismisses the dialog and goes back.
                    unlinkAppContacts(adapter.getSelectedContacts());
                }
            }
        });

        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UnlinkContactDialogFragment.this != null) {
                    dismiss();
                }
            }
        });

        // The adapter is built after appContacts is restored, so it shows the saved list.
        adapter = new AppContactAdapter(activity, appContacts);
        listView.setAdapter(adapter);

        alertDialog = new AlertDialog.Builder(activity)
                .setTitle(titleResId)
                .setView(view)
                .create();

        return alertDialog;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("ACCOUNTS", appContacts);
        outState.putParcelable("DEVICE_CONTACT", deviceContact);
        super.onSaveInstanceState(outState);
    }

    /**
     * Unlink the given AppContacts from the raw contact of the DeviceContact.
     */
    private void unlinkAppContacts(List<AppContact> contacts) {
        // The raw contact id is read once and shared by every unlink in the loop.
        long rawContactId = deviceContact.getRawContactId(getActivity());
        Log.d(TAG, "Unlink rawContactId : " + rawContactId);

        for (AppContact contact : contacts) {
            Contact dbContact = Contact.fromAppContact(DatabaseManager.getInstance(getActivity()).getContactDao(), contact);
            // The stored contact loses its lookup key before the AppContact is unlinked, which
            // lets LinkToContactListFragment link it again later.
            dbContact.clearLookUpKey();
            dbContact.update();
            contact.unlinkFrom(getActivity(), rawContactId);
        }

        // The dialog is dismissed first, and then the host handles back as if the user had pressed
        // it.
        dismiss();
        getActivity().onBackPressed();
    }

}
