/*
 * Shows the locally stored phone numbers as a plain list, rebuilt from the database on every
 * resume and on every external refresh call. Each row is a one-line or two-line label. A tap or
 * long press wraps that row's number in an event and hands it to the listener. The empty-state
 * text depends on setupMode, which refresh reads each time, so it should be set before the first
 * resume.
 */
package com.renrofen.textme3.fragment.phone;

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
import com.renrofen.textme3.R;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.event.PhoneNumberDetailsEvent;
import com.renrofen.textme3.event.PhoneNumberSettingsEvent;
import com.renrofen.textme3.fragment.listener.PhoneNumberListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's phone numbers. A tap asks the listener for the number's details, a long press for its
 * settings. In setup mode a user without a number is told to get one.
 */
public class MyPhoneNumberListFragment extends BaseFragment {

    public static final String TAG = MyPhoneNumberListFragment.class.getSimpleName();

    private PhoneNumberListListener listener;
    private boolean setupMode;
    /**
     * The list starts empty and is replaced by each refresh. The click listeners index it by row
     * position, so it has to stay in the same order as the adapter's labels.
     */
    private List<PhoneNumber> phoneNumbers = new ArrayList<>();

    public static MyPhoneNumberListFragment newInstance() {
        return new MyPhoneNumberListFragment();
    }

    public MyPhoneNumberListFragment setListener(PhoneNumberListListener listener) {
        this.listener = listener;
        return this;
    }

    public MyPhoneNumberListFragment setSetupMode(boolean setupMode) {
        this.setupMode = setupMode;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        ((TextView) view.findViewById(R.id.header_text)).setText(R.string.phone_numbers_title);
        ListView list = (ListView) view.findViewById(R.id.listContainer);
        // The ListView switches to this view by itself whenever the adapter has no rows.
        list.setEmptyView(view.findViewById(R.id.emptyView));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) {
                    // The event carries the tapped row's view and this fragment along with the
                    // number at that position.
                    listener.onPhoneNumberDetailsRequested(new PhoneNumberDetailsEvent(phoneNumbers.get(position), v).setFragment(MyPhoneNumberListFragment.this));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) {
                    listener.onPhoneNumberSettingsRequested(new PhoneNumberSettingsEvent(phoneNumbers.get(position).getNumberId(), v, MyPhoneNumberListFragment.this));
                }
                // The long press is reported as consumed only when a listener received it.
                return listener != null;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        View view = getView();
        // Calls from outside can arrive before onCreateView or after the view is gone, when there
        // is nothing to fill.
        if (view == null) {
            return;
        }
        // Each call reads every number again and replaces both the field and the adapter, so click
        // positions match the numbers just read.
        phoneNumbers = PhoneNumber.getAll(getActivity());
        List<String> labels = new ArrayList<>();
        for (PhoneNumber number : phoneNumbers) {
            // For example, the label "Work" with the number "+100" gives "Work", a line break,
            // then "+100"; without a label, the row is just "+100".
            labels.add(number.getLabel() != null ? number.getLabel() + "\n" + number.getNumber() : number.getNumber());
        }
        ((ListView) view.findViewById(R.id.listContainer)).setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
        ((TextView) view.findViewById(R.id.emptyView)).setText(setupMode ? R.string.phone_numbers_setup_hint : R.string.phone_numbers_none);
    }
}
