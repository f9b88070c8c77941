/*
 * Pairs a chosen DeviceContact, null until setContact is called, with a list of Contact records
 * that starts empty. setContact returns the same instance for chaining.
 */
package com.renrofen.textme3.model;

import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.textme3.database.gen.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactSelection {

    private DeviceContact contact;
    private List<Contact> linkedItems = new ArrayList<>();

    public DeviceContact getContact() {
        return contact;
    }

    public ContactSelection setContact(DeviceContact contact) {
        this.contact = contact;
        return this;
    }
}
