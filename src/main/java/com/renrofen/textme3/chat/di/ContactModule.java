/*
 * Builds a new ContactsData on each createContact call; the generated factory wraps it.
 */
package com.renrofen.textme3.chat.di;

import com.renrofen.sdk.model.contact.ContactsData;

import org.jetbrains.annotations.NotNull;

public final class ContactModule {

    @NotNull
    public ContactsData createContact() {
        return new ContactsData();
    }

}
