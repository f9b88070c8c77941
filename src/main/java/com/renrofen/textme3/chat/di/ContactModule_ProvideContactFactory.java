/*
 * Dagger factory that hands out ContactsData by sending every get() to createContact on the
 * ContactModule given at construction, so each get() returns whatever that method builds.
 */
package com.renrofen.textme3.chat.di;

import com.renrofen.sdk.model.contact.ContactsData;

public final class ContactModule_ProvideContactFactory implements dagger.internal.Factory<ContactsData> {
  private final ContactModule module;

  public ContactModule_ProvideContactFactory(ContactModule module) {
    this.module = module;
  }

  @Override
  public ContactsData get() {
    return provideContact();
  }

  public ContactsData provideContact() {
    return provideContactFromModule(module);
  }

  public static ContactsData provideContactFromModule(ContactModule module) {
    // A null from createContact throws here with this message instead of being injected.
    return dagger.internal.Preconditions.checkNotNull(module.createContact(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
