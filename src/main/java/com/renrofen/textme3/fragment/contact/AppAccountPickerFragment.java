package com.renrofen.textme3.fragment.contact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.model.contact.AppContact;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.textme3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app accounts of a contact (each of its numbers that has one, with the user name); a
 * pick closes the screen and the contact detail refreshes through the listener.
 */
public class AppAccountPickerFragment extends BaseFragment {

    public static final String TAG = AppAccountPickerFragment.class.getSimpleName();

    private int titleId;
    private DeviceContact contact;
    private ContactDetailFragment.Listener listener;
    private final List<AppContact> accounts = new ArrayList<>();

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
        accounts.clear();
        if (contact != null) {
            for (com.renrofen.sdk.model.PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
                String number = phoneNumber.getNumber();
                AppContact account = AppContact.find(getActivity(), AppContact.IdentifierType.PHONE_NUMBER, number);
                if (account != null) {
                    accounts.add(account);
                    labels.add(account.getUserName() != null ? account.getUserName() + " (" + number + ")" : number);
                }
            }
        }
        ListView list = (ListView) view.findViewById(R.id.listContainer);
        list.setEmptyView(view.findViewById(R.id.emptyView));
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) {
                    listener.onClosed();
                }
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
