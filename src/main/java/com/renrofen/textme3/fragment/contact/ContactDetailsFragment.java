package com.renrofen.textme3.fragment.contact;

/**
 * The contact-details screen under the name calls and the number picker look it up by (same tag).
 */
public class ContactDetailsFragment extends ContactDetailFragment {
}
