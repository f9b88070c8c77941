/*
 * Declares an empty class in the phone settings package, with no members.
 */
package com.renrofen.textme3.phone.settings;

public class PhoneSettingsStore {
}
