/*
 * Address book list for the drawer. newInstance configures the inherited list through
 * initAsContactList, which sets simple mode, a detail-opening selection listener and an options
 * menu. A selected contact goes to showDetail. That method lets a MainToolbarContainerFragment
 * parent show it, or else adds a ContactDetailFragment over the parent's container.
 */
package com.renrofen.textme3.fragment.contact;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;

import com.renrofen.sdk.base.feature.menu.item.search.SearchMenuEntry;

import com.renrofen.sdk.impl.fragment.contact.listener.OnContactSelectedListener;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.textme3.R;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;

/**
 * The contacts screen of the drawer: the address book; a tapped contact opens its detail.
 */
public class ContactsFragment extends SimpleContactListFragment {

    public static final String TAG = ContactsFragment.class.getSimpleName();

    public static ContactsFragment newInstance() {
        ContactsFragment fragment = new ContactsFragment();
        fragment.initAsContactList();
        return fragment;
    }

    /**
     * Protected so the tablet subclass's factory can run the same setup. It only sets fields, so
     * it must run before the fragment is shown.
     */
    protected void initAsContactList() {
        mode = Mode.SIMPLE;
        contactSelectedListener = createDetailListener();
        setOptionsMenuEnabled(true);
    }

    /**
     * The search entry filters the list by name (the list's own search listener).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search entry is added after the menu resource is inflated; both appear only because
        // initAsContactList enabled the options menu.
        inflater.inflate(R.menu.menu_link_to_contact_list, menu);
        new SearchMenuEntry(R.id.menu_search, getSearchListener(), true).inflate(getActivity(), menu);
    }

    private OnContactSelectedListener createDetailListener() {
        return new OnContactSelectedListener() {
            @Override
            public void onContactSelected(DeviceContact contact) {
                showDetail(contact);
            }
        };
    }

    /**
     * The smartphone container shows the detail itself; elsewhere it opens over the parent's
     * content.
     */
    void showDetail(DeviceContact contact) {
        Fragment parent = getParentFragment();
        if (parent instanceof MainToolbarContainerFragment) {
            ((MainToolbarContainerFragment) parent).showContactDetail(contact);
        } else if (parent != null) {
            // The detail goes over the parent's R.id.fragment_container on the parent's child back
            // stack, so Back pops it there. With no parent fragment, nothing opens.
            parent.getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, ContactDetailFragment.newInstance(contact.getId()), ContactDetailFragment.TAG)
                    .addToBackStack(ContactDetailFragment.TAG)
                    .commit();
        }
    }

    /**
     * Nothing inside this screen to close: the press is left to the host.
     */
    public boolean onBackPressed() {
        return false;
    }
}
