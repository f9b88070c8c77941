/*
 * Binds app contacts into multiple-choice rows. The selection state is one shared set of unchecked
 * positions, read by each bind and by getSelectedContacts.
 */
package com.renrofen.textme3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.renrofen.sdk.model.contact.AppContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Check list of the app accounts linked to a device contact; every row starts checked, and the
 * checked ones are the selection.
 */
public class AppContactAdapter extends ArrayAdapter<AppContact> {

    /**
     * Empty means every row is checked. Marks belong to positions, not contacts, so they stay on
     * the same positions if the list changes.
     */
    private final Set<Integer> unchecked = new HashSet<>();

    public AppContactAdapter(Context context, List<AppContact> contacts) {
        super(context, android.R.layout.simple_list_item_multiple_choice, contacts);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; its listener is replaced below, so it always toggles the
        // position just bound.
        final CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        AppContact contact = getItem(position);
        // The user name wins; the display name shows only when the user name is null.
        String label = contact.getUserName() != null ? contact.getUserName() : contact.getDisplayName();
        row.setText(label);
        row.setChecked(!unchecked.contains(position));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true if the row was unchecked, which makes it checked again;
                // otherwise the position is added. Clicking position 2 twice gives {2}, then {}.
                if (!unchecked.remove(position)) {
                    unchecked.add(position);
                }
                row.setChecked(!unchecked.contains(position));
            }
        });
        return row;
    }

    public List<AppContact> getSelectedContacts() {
        List<AppContact> selected = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            // Walks every position, so with nothing clicked the result is the whole list in order.
            if (!unchecked.contains(i)) {
                selected.add(getItem(i));
            }
        }
        return selected;
    }
}
