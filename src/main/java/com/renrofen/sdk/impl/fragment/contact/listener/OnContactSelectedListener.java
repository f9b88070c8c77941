/*
 * A one-method callback; BaseContactListFragment calls it with a DeviceContact built from the
 * tapped row.
 */
package com.renrofen.sdk.impl.fragment.contact.listener;

import com.renrofen.sdk.model.contact.DeviceContact;

/**
 * Told which address book contact the user picked in a contact list.
 */
public interface OnContactSelectedListener {

    void onContactSelected(DeviceContact contact);
}
