/*
 * Holds a device contact together with an integer raw contact id; the contact is read through a
 * getter and the id is kept in a package-private field.
 */
package com.renrofen.textme3.fragment.contact;

import com.renrofen.sdk.model.contact.DeviceContact;

/**
 * Pairs a DeviceContact with a raw contact id
 */
public class DeviceContactEntry {

    int rawContactId;
    DeviceContact contact;

    public DeviceContactEntry(DeviceContact deviceContact, int rawContactId) {
        this.contact = deviceContact;
        this.rawContactId = rawContactId;
    }

    public DeviceContact getContact() {
        return contact;
    }
}
