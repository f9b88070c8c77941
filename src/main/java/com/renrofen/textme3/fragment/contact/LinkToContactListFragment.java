/*
 * Shows the device address book so the user can pick one entry and link it to a stored app
 * contact. A selection reaches linkContact, which acts only while the stored contact has no lookup
 * key. It finds or creates the matching AppContact by phone number or by user id and joins it with
 * the picked contact's raw contact. It then writes the new lookup key and raw contact id back to
 * the stored contact with update(). The link listener is called only when a lookup key was set,
 * and the stored contact is kept across recreation in the saved state.
 */
package com.renrofen.textme3.fragment.contact;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.base.feature.menu.item.search.SearchMenuEntry;
import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.sdk.impl.fragment.contact.BaseContactListFragment;
import com.renrofen.sdk.impl.fragment.contact.listener.OnContactSelectedListener;
import com.renrofen.sdk.model.contact.AppContact;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.model.contact.cache.DeviceContactCache;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.ConfigHolder;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.ToolbarBuilder;
import com.renrofen.textme3.database.gen.Contact;

/**
 * Show a list of contact from the phone address book, to link one of them with a database contact
 */
public class LinkToContactListFragment extends BaseContactListFragment {

    public static final String TAG = LinkToContactListFragment.class.getSimpleName();
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    private boolean linkRequested = false;
    /**
     * The stored contact being linked. It is set by newInstance or restored in onCreateView, and
     * linkContact reads it without a null check.
     */
    private Contact databaseContact;
    /**
     * Optional; when it is null, a successful link happens without any callback.
     */
    private ContactLinkListener linkListener;

    /**
     * Create a new instance of fragment LinkToContactListFragment
     */
    public static LinkToContactListFragment newInstance(Contact dbContact) {
        LinkToContactListFragment f = new LinkToContactListFragment();
        f.databaseContact = dbContact;
        return f;
    }

    /**
     * Set the listener
     */
    public LinkToContactListFragment setLinkListener(ContactLinkListener contactLinkListener) {
        this.linkListener = contactLinkListener;
        return this;
    }

    public LinkToContactListFragment setColorSet(ColorSet colorSet) {
        this.colorSet = colorSet;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        ToolbarBuilder toolbarBuilder = new ToolbarBuilder()
                .setToolbar(toolbar)
                .setMenuRes(com.renrofen.textme3.R.string.link_with_contact)
                .enableLight()
                .setIconRes(com.renrofen.textme3.R.drawable.ic_close_white_24dp);
        // When the fragment draws its own toolbar, the builder is wrapped in a ConfigHolder before
        // posting; otherwise the bare builder is posted, so the event type on the bus differs
        // between the two cases.
        if (usesOwnToolbar()) {
            postIfEnabled(TextMeUp.getEventBus(), new ConfigHolder(toolbarBuilder));
        } else {
            postIfEnabled(TextMeUp.getEventBus(), toolbarBuilder);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        // Saved under CONTACT so onCreateView can restore it, since a fragment recreated by the
        // framework does not pass through newInstance and would otherwise have no contact.
        b.putSerializable("CONTACT", databaseContact);
        super.onSaveInstanceState(b);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        if (usesOwnToolbar()) {
            // The menu, the search entry and the toolbar setup apply only when the fragment uses
            // its own toolbar; menuResId is the value assigned in onCreateView.
            toolbar.inflateMenu(menuResId);
            SearchMenuEntry search = new SearchMenuEntry(com.renrofen.textme3.R.id.menu_search, getSearchListener(), true).setColorId(com.renrofen.textme3.R.color.white);
            search.inflate(getActivity(), toolbar.getMenu());
            setUpToolbar(toolbar, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These settings are assigned before super.onCreateView so that the base class's view
        // creation can read this layout, menu, request code and header choice.
        requestCode = 459;
        showHeader = false;
        setOptionsMenuEnabled(true);
        layoutResId = com.renrofen.textme3.R.layout.fragment_contact_list_with_toolbar;
        menuResId = com.renrofen.textme3.R.menu.menu_link_to_contact_list;

        // Only a non-null saved contact replaces the field, so a contact given by newInstance
        // survives a bundle without one.
        if (savedInstanceState != null && savedInstanceState.getSerializable("CONTACT") != null) {
            databaseContact = (Contact) savedInstanceState.getSerializable("CONTACT");
        }

        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding fills the toolbar field; if the butterknife SDK is reported disabled, nothing is
        // bound here and toolbar stays null.
        bindViewsIfEnabled(this, contentView);

        // The base may return a null view; then no permission view or selection listener is set
        // up, and the null is returned as is.
        if (contentView != null) {
            initPermissionView(contentView);
            setOnContactSelectedListener(new OnContactSelectedListener() {
                @Override
                public void onContactSelected(DeviceContact deviceContact) {
                    linkContact(deviceContact);
                }
            });
        }

        setHasOptionsMenu(true);
        return contentView;
    }

    /**
     * Select a DeviceContact to link to a user from TextMe.
     */
    private void linkContact(DeviceContact deviceContact) {
        // try to find the AppContact within the device's address book.
        if (databaseContact.getLookUpKey() == null) {
            // The phone path is tried first. For example, a contact with no user id and a phone
            // number takes the phone path. One with a user id but no user name matches neither
            // check, so nothing is linked and no callback fires.
            if (hasPhoneNumberOnly(databaseContact)) { // from phone number
                linkToPhoneNumberContact(deviceContact);
            } else if (hasUserIdAccount(databaseContact)) { // from user id
                linkToUserIdContact(deviceContact);
            }
            // This is notified only when one of the branches above set a lookup key.
            if (linkListener != null && databaseContact.getLookUpKey() != null) {
                linkListener.onContactLinked(deviceContact);
            }
        } else {
            // An existing lookup key means the stored contact is already linked, so a further
            // selection changes nothing.
            Log.i(TAG, "Contact is already linked yet");
        }
    }

    /**
     * Link a DeviceContact to an AppContact from its contact number
     */
    private void linkToPhoneNumberContact(DeviceContact deviceContact) {
        // An AppContact that already holds this phone number is reused and joined with the picked
        // contact; a new one is created only when none exists.
        AppContact appContact = AppContact.find(getActivity(), AppContact.LookupType.PHONE_NUMBER, databaseContact.getPhoneNumber());
        if (appContact != null) {
            Log.d(TAG, "Use existing AppContact -> " + appContact.toString());
            aggregateContacts(deviceContact, appContact);
        } else {
            Log.d(TAG, "AppContact don't exist for " + databaseContact.getPhoneNumber());
            createPhoneNumberContact(deviceContact);
        }
    }

    /**
     * Will link a DeviceContact with AppContact from its userId / userName
     */
    private void linkToUserIdContact(DeviceContact deviceContact) {
        // Same choice as the phone path, except that the AppContact is looked up by user id.
        AppContact appContact = AppContact.find(getActivity(), AppContact.LookupType.USER_ID, databaseContact.getUserId());

        if (appContact != null) {
            Log.d(TAG, "Use existing AppContact -> " + appContact.toString());
            aggregateContacts(deviceContact, appContact);
        } else {
            createUserIdContact(deviceContact);
        }
    }

    /**
     * Return true when the TextMe user has only the phone number available
     */
    private boolean hasPhoneNumberOnly(Contact dbContact) {
        return dbContact.getUserId() == null && dbContact.getPhoneNumber() != null;
    }


    /**
     * Return true when the TextMe user has a registered ID
     */
    private boolean hasUserIdAccount(Contact dbContact) {
        return dbContact.getUserId() != null && dbContact.getUserName() != null;
    }

    /**
     * Just aggregate the two contact together
     */
    private void aggregateContacts(DeviceContact deviceContact, AppContact appContact) {
        // The picked contact's raw contact id is the one the existing AppContact gets aggregated
        // with.
        long rawContactId = deviceContact.getRawContactId(getActivity());
        Log.d(TAG, "Update the aggregation between rawContactId: " + rawContactId + " and rawContactId: " + appContact.getRawContactId());
        appContact.aggregateWith(getActivity(), rawContactId);
        Log.d(TAG, "Aggregation done ! -> try to retrieve the deviceContact");
        // refresh the deviceContact
        DeviceContactCache.removeContact(deviceContact.getLookUpKey());
        // do the importation right now !
        DeviceContact result = DeviceContact.fromContactId(getContext(), deviceContact.getContactId());
        // The cache entry was evicted and the contact read again, so the lookup key taken here
        // reflects the aggregation. The new values are then persisted with update().
        if (result != null) {
            Log.d(TAG, "Result DeviceContact after aggregation -> " + result.toString());
            Log.d(TAG, "Set databaseContact with lookUpKey -> " + result.getLookUpKey());
            databaseContact.setLookUpKey(result.getLookUpKey());
            // The stored raw contact id comes from the AppContact, while the lookup key comes from
            // the reread device contact.
            databaseContact.setRawContactId(appContact.getRawContactId());
            databaseContact.update();
        } else {
            Log.e(TAG, "Unable to retrieve the Device Contact ");
        }
    }


    /**
     * Create an AppContact with the phone number, attach it to raw contact id,
     * then do the aggregation
     */
    private void createPhoneNumberContact(DeviceContact deviceContact) {
        Log.d(TAG, "createAndAggregateAppContactWithPhoneNumber");
        long rawContactId = deviceContact.getRawContactId(getActivity());
        Log.d(TAG, "Create AppContact - link it with rawContactId : " + rawContactId);
        // create the new AppContact & the attach it to the current contact
        if (!PermissionManager.isPermissionGranted(getContext(), Manifest.permission.WRITE_CONTACTS)) {
            Log.e(TAG, "unable to create AppContact, Permission was not granted");
            showPermissionRequest(this.permissionRequestCode, permissionListener, this.requiredPermissions);
            return;
        }
        long result = AppContact.createFromPhoneNumber(getActivity(), databaseContact.getPhoneNumber(), rawContactId);
        // A result of zero means the AppContact was not created; any other value is stored below
        // as the raw contact id.
        if (result != 0) {
            Log.d(TAG, "try retrieve created AppContact");
            // The new AppContact is read back by phone number to obtain its lookup key, which the
            // stored contact then takes.
            AppContact appContact = AppContact.find(getActivity(), AppContact.LookupType.PHONE_NUMBER, databaseContact.getPhoneNumber());
            if (appContact != null) {
                Log.d(TAG, appContact.toString());
                databaseContact.setRawContactId(result);
                databaseContact.setLookUpKey(appContact.getLookUpKey());
                databaseContact.update();

                // refresh the deviceContact
                DeviceContactCache.removeContact(deviceContact.getLookUpKey());
                // do the importation right now !
                DeviceContact updatedDeviceContact = DeviceContact.fromContactId(getContext(), deviceContact.getContactId());
                // The reread contact is only logged here; the lookup key saved above comes from
                // the AppContact, not from this contact.
                if (updatedDeviceContact != null) {
                    Log.d(TAG, "Result DeviceContact after aggregation -> " + updatedDeviceContact.toString());
                }
            } else {
                Log.e(TAG, "unable to retrieve created AppContact");
            }
        } else {
            Log.d(TAG, "Unable to create contact in the device for " + databaseContact.toString());
        }
    }

    /**
     * Create an AppContact with the user id, attach it to raw contact id,
     * then do the aggregation
     */
    private void createUserIdContact(DeviceContact deviceContact) {
        long rawContactId = deviceContact.getRawContactId(getActivity());
        Log.d(TAG, "Add AppContact - link it with rawContactId : " + rawContactId);
        // create the new AppContact & the attach it to the current contact
        long result = AppContact.createFromUserId(getActivity(), databaseContact.getUserId(), databaseContact.getUserName(), rawContactId);
        // Zero again means creation failed; otherwise the value becomes the stored raw contact id.
        if (result != 0) {
            AppContact appContact = AppContact.find(getActivity(), AppContact.LookupType.USER_ID, databaseContact.getUserId());
            Log.d(TAG, "try retrieve created AppContact");
            if (appContact != null) {
                Log.d(TAG, appContact.toString());
                databaseContact.setRawContactId(result);
                databaseContact.setLookUpKey(appContact.getLookUpKey());
                databaseContact.update();
                // do the importation right now !
                DeviceContact updatedDeviceContact = DeviceContact.fromContactId(getContext(), deviceContact.getContactId());
                if (updatedDeviceContact != null) {
                    Log.d(TAG, "Result DeviceContact after aggregation -> " + updatedDeviceContact.toString());
                }
            } else {
                Log.e(TAG, "unable to retrieve created AppContact");
            }
        } else {
            Log.d(TAG, "Unable to create contact in the device for " + databaseContact.toString());
        }
    }

    /**
     * Bind the views through ButterKnife, only when the SDK is enabled
     */
    public static void bindViewsIfEnabled(Object target, View view) {
        // ButterKnife.bind runs, timed by StartTimeStats, only when DexBridge reports the
        // butterknife SDK enabled; otherwise the call is logged and skipped.
        Logger.d("ButterKnife|SafeDK: Call> Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
        if (DexBridge.isSDKEnabled("butterknife")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("butterknife", "Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
            ButterKnife.bind(target, view);
            stats.stopMeasure("Lbutterknife/ButterKnife;->bind(Ljava/lang/Object;Landroid/view/View;)V");
        }
    }

    /**
     * Post an event on the given bus, only when the SDK is enabled
     */
    public static void postIfEnabled(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When the otto SDK is reported disabled the event is dropped without posting, so the
        // toolbar event from onResume does not reach the bus.
        if (DexBridge.isSDKEnabled("com.squareup.otto")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
            bus.post(event);
            stats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        }
    }

    // ==================== //
    // == INNER CLASSES  == //
    // ==================== //


    /**
     * Contact list selectionListener
     */
    public interface ContactLinkListener {

        /**
         * Called at most once per selection, after the stored contact has received a lookup key.
         */
        void onContactLinked(DeviceContact deviceContact);
    }

}
