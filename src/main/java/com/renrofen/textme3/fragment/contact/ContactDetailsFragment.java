package com.renrofen.textme3.fragment.contact;

/**
 * The contact screen under the name calls and the number picker look it up by; it shares
 * ContactDetailFragment's tag.
 */
public class ContactDetailsFragment extends ContactDetailFragment {
}
