/*
 * Writes the chat fragment's package-private fields for dependency injection through static
 * methods only, as the private constructor allows no instances. The view model factory must be
 * injected before ChatFragment.onCreate, which uses it.
 */
package com.renrofen.textme3.chat.view;

import android.arch.lifecycle.ViewModelProvider;

import com.renrofen.sdk.model.contact.ContactsData;

/**
 * Sets the members the chat fragment subcomponent injects.
 */
public final class ChatFragment_MembersInjector {

    private ChatFragment_MembersInjector() {
    }

    public static void injectViewModelFactory(ChatFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectContact(ChatFragment instance, ContactsData contact) {
        instance.contact = contact;
    }
}
