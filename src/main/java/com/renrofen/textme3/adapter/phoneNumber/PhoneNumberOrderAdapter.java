/*
 * Holds the stored phone numbers, in order, for a draggable list, followed by one fixed item
 * appended at the end. Construction and reload fill the list from PhoneNumber.getAll. moveItem
 * reorders entries, then rewrites each number's position field to its new index and marks the list
 * modified. Callers check isModified, save the objects from getPhoneNumbers, then call
 * clearModified.
 */
package com.renrofen.textme3.adapter.phoneNumber;

import android.content.Context;
import android.util.Log;

import com.renrofen.sdk.widget.list.adapter.draggable.data.ListDataProvider;
import com.renrofen.sdk.widget.list.adapter.draggable.data.ListDataProvider.ListItem;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.voip.item.FixedListItem;
import com.renrofen.textme3.voip.item.ListItemBase;
import com.renrofen.textme3.voip.item.PhoneNumberItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * List of all phone numbers
 */
public class PhoneNumberOrderAdapter extends ListDataProvider {

    private int selectedPosition = -1;

    /**
     * Phone number items in display order, with the FixedListItem built last; the casts below
     * treat every element except the last as a PhoneNumberItem.
     */
    private LinkedList<ListItemBase> items;

    /**
     * Set by updatePositions after any real move and reset only by clearModified; reload leaves it
     * as it is.
     */
    private boolean modified = false;

    private Context context;

    private static final String TAG = "com.renrofen.textme3.adapter.phoneNumber.a";

    public PhoneNumberOrderAdapter(Context context, boolean accountsEnabled, boolean customizationsEnabled) {
        this.context = context;
        items = createItems(accountsEnabled, customizationsEnabled);
    }

    /**
     * Full reload of the adapter
     */
    public void reload() {
        // Replaces the whole list with items built from a fresh query, dropping the order held in
        // the current list.
        items = createDefaultItems();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int index) {
        // Valid indexes include the trailing fixed item, so with 3 numbers indexes 0 to 3 are
        // accepted.
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }
        return items.get(index);
    }

    public void moveItem(int from, int to) {
        Log.d(TAG, "moveItem from " + from + " to " + to);
        // A move to the same index returns early and leaves modified untouched.
        if (from == to) {
            return;
        }

        // from must point at a phone number item, since the fixed item would fail this cast. After
        // the removal, to indexes the shortened list, so moving 0 to 2 in [A, B, C, fixed] gives
        // [B, C, A, fixed].
        PhoneNumberItem item = (PhoneNumberItem) items.remove(from);
        items.add(to, item);

        selectedPosition = -1;

        updatePositions();
    }

    /**
     * Indicates if the list is modified.
     */
    public boolean isModified() {
        return modified;
    }

    public void clearModified() {
        modified = false;
    }

    private void updatePositions() {

        // Set even when no position value ends up changing.
        modified = true;

        int position = 0;

        // The last item is the fixed item, not a phone number
        for (int i = 0; i <= items.size() - 2; i++) {
            // The loop stops at size - 2, so with 3 numbers plus the fixed item i runs 0 to 2 and
            // positions become 0, 1, 2; with no numbers it does nothing.
            PhoneNumber phoneNumber = ((PhoneNumberItem) items.get(i)).getPhoneNumber();
            // Update position if changes
            if (phoneNumber.getPosition() == null || phoneNumber.getPosition().longValue() != position) {
                // Written only when the stored value is null or different, so unchanged entries
                // are left alone.
                phoneNumber.setPosition((long) position);
            }
            position++;
        }

    }

    /**
     * Get the phone numbers in adapter
     */
    public List<PhoneNumber> getPhoneNumbers() {
        List<PhoneNumber> phoneNumbers = new ArrayList<>();

        // Skips the last element, the fixed item; the returned objects carry the positions written
        // by updatePositions.
        for (int i = 0; i <= items.size() - 2; i++) {
            phoneNumbers.add(((PhoneNumberItem) items.get(i)).getPhoneNumber());
        }

        return phoneNumbers;
    }

    private LinkedList<ListItemBase> createDefaultItems() {
        return createItems(true, true);
    }

    private LinkedList<ListItemBase> createItems(boolean accountsEnabled, boolean customizationsEnabled) {
        LinkedList<ListItemBase> output = new LinkedList<>();

        output.clear();

        List<PhoneNumber> phoneNumbers = loadPhoneNumbers();

        for (PhoneNumber phoneNumber : phoneNumbers) {
            Log.d(TAG, "PhoneId " + phoneNumber.getPhoneId());
            output.add(new PhoneNumberItem(phoneNumber));
        }

        // Add fixed list item at the end of the list
        output.add(new FixedListItem());

        // The fixed item is added even when no numbers are stored, so the result always has at
        // least one element.
        return output;
    }

    /**
     * Load phone numbers in adapter
     */
    public List<PhoneNumber> loadPhoneNumbers() {
        List<PhoneNumber> phoneNumbersQueried = PhoneNumber.getAll(context);

        // Copies the query result into a new list sized to it, keeping its order.
        List<PhoneNumber> phoneNumbers = new ArrayList<>(phoneNumbersQueried.size());
        for (PhoneNumber phoneNumber : phoneNumbersQueried) {
            phoneNumbers.add(phoneNumber);
        }

        return phoneNumbers;
    }

}
