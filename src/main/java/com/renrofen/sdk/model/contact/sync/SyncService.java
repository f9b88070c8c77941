/*
 * Wires the app's contact sync into the Android sync framework: the service hands out one shared
 * SyncAdapter binder, and static helpers turn syncing on, request it, cancel it or query it for
 * the account from AccountUtils and the sync_authority string. Each sync reads a counter kept in
 * the account's user data; a zero counter sends every device contact to FriendsApi, a non-zero one
 * sends only dirty raw contacts. The adapter then walks the returned friends, creating or renaming
 * local AppContact rows and fetching each one, while bus events can pause and resume that loop and
 * a framework cancel stops it. After a finished fetch the counter is bumped and, for dirty syncs,
 * the dirty flags are cleared in one batch.
 */
package com.renrofen.sdk.model.contact.sync;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.otto.Subscribe;
import com.renrofen.sdk.api.friends.FriendsApi;
import com.renrofen.sdk.api.friends.request.FriendsRequest;
import com.renrofen.sdk.api.friends.response.FriendsResponse;
import com.renrofen.sdk.authentication.AccountUtils;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.base.feature.permission.PermissionHelper;
import com.renrofen.sdk.base.service.AbstractBaseService;
import com.renrofen.sdk.sync.SyncEvent;
import com.renrofen.sdk.model.contact.AppContact;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.model.contact.RawContact;
import com.renrofen.sdk.model.contact.batch.BatchOperations;
import com.renrofen.sdk.model.contact.batch.RawContactBuilder;
import com.renrofen.textme3.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncService extends AbstractBaseService {

    private final static String TAG = SyncService.class.getName();

    /**
     * Sync Adapter to manage the synchronization
     */
    private static SyncAdapter syncAdapter = null;

    /**
     * Set by init and called once at the end of every onPerformSync, whether the sync ran, lacked
     * permissions or was canceled; null means nobody is told.
     */
    static SyncFinishedListener listener = null;

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Binder for the service.
     *
     * @return Binder to use the sync adpater
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        // The framework talks to the adapter through this binder, so every bind of this service
        // reaches the same adapter instance.
        return getSyncAdapter().getSyncAdapterBinder();
    }

    /**
     * Lazily builds the adapter on first use and keeps it in a static field, so it lives for the
     * whole process and holds the context of the first service instance that asked for it.
     */
    private SyncAdapter getSyncAdapter() {
        Log.d(TAG, "getSyncAdapter");
        if (SyncService.syncAdapter == null) {
            SyncService.syncAdapter = new SyncAdapter(this);
        }
        return SyncService.syncAdapter;
    }

    /**
     * Must run before syncs can happen: it makes the account syncable and auto-syncing for the
     * authority, and both steps silently do nothing while AccountUtils has no account.
     */
    public static void init(Context context, boolean requestSync, SyncFinishedListener listener) {
        Log.i(TAG, "init");
        SyncService.listener = listener;
        setSyncable(context, true);
        setSyncAutomatically(context, true);
        if (requestSync) {
            requestSync(context);
        }
    }

    /**
     * <p>
     * Request an immediate contacts sync
     * </p>
     *
     * @param context the context to be used
     */
    public static void requestSync(Context context) {

        Log.d(TAG, "requestSync");

        if (context != null) {
            // Only sync once the contacts permission has been granted.
            if (PermissionHelper
                    .hasPermissions(context, Manifest.permission
                            .READ_CONTACTS)) {
                // Pass the settings flags by inserting them in a bundle
                Bundle settingsBundle = new Bundle();
                // Manual plus expedited asks the framework to run this sync now instead of waiting
                // for its own schedule.
                settingsBundle.putBoolean(
                        ContentResolver.SYNC_EXTRAS_MANUAL, true);
                settingsBundle.putBoolean(
                        ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

                // Request the sync for the default account, for TextMe authority, with the extras
                ContentResolver.requestSync(AccountUtils.getAccount(
                        context), context.getString(R.string.sync_authority), settingsBundle);
            } else {
                Log.i(TAG, "Unable to requestSync - READ_CONTACTS permission not granted yet");
            }
        } else {
            Log.e(TAG, "Unable to requestSync -> context is null");
        }
    }

    /**
     * True while the framework is running a sync for this account and authority; cancelSync relies
     * on it.
     */
    public static boolean isSyncActive(Context context) {
        return ContentResolver.isSyncActive(AccountUtils.getAccount(context), context.getString(R.string.sync_authority));
    }

    /**
     * Marks the account not syncable before canceling, so the framework stops scheduling it, and
     * only init or setSyncable(context, true) turns it back on. When no sync is active nothing
     * changes and syncable stays as it was.
     */
    public static void cancelSync(Context context) {
        if (SyncService.isSyncActive(context)) {
            Log.d(TAG, "cancelSync");
            setSyncable(context, false);
            ContentResolver.cancelSync(AccountUtils.getAccount(
                    context), context.getString(R.string.sync_authority));
        } else {
            Log.d(TAG, "sync isn't active");
        }
    }

    /**
     * Maps the flag to 1 or 0, the values ContentResolver.setIsSyncable takes for syncable and not
     * syncable.
     */
    public static void setSyncable(Context context, boolean synced) {
        Log.i(TAG, "setSyncable");
        int syncable = synced ? 1 : 0;
        Log.d(TAG, "syncable " + syncable);
        Account account = AccountUtils.getAccount(context);
        if (account != null) {
            ContentResolver.setIsSyncable(AccountUtils.getAccount(context), context.getString(R.string.sync_authority), syncable);
        }
    }

    /**
     * Lets the framework start syncs for this authority on its own; like setSyncable, it skips
     * silently when there is no account.
     */
    public static void setSyncAutomatically(Context context, boolean autoSynced) {
        Log.i(TAG, "setSyncAutomatically");

        Account account = AccountUtils.getAccount(context);

        if (account != null) {
            ContentResolver.setSyncAutomatically(AccountUtils.getAccount(context), context.getString(R
                    .string.sync_authority), autoSynced);
        }
    }

    /**
     * Fetch all the contacts and return their phone numbers. This fetching is aimed to resynchronize the entire app to make sure all data is
     * correctly sync'ed.
     *
     * @return FriendsResponse with the new contacts found
     */
    @Nullable
    private static FriendsResponse discoverAllFriends(@NonNull Context context) {

        Log.d(TAG, "discoverAllFriends");

        // Ask the system to reduce the process priority as contact upload is not that important and reduce
        // perceived performance of the global system.
        android.os.Process.setThreadPriority(9);

        // Retrieve all the device contacts with their phone numbers
        List<DeviceContact> deviceContacts = DeviceContact.getAllContacts(
                context);

        FriendsResponse friendsResponse = null;
        try {
            // An empty or null contact list sends no request and yields null, which onPerformSync
            // treats as nothing to fetch.
            if (deviceContacts != null && deviceContacts.size() > 0) {
                Log.d(TAG, "discover " + deviceContacts.size() + " Friends ");
                FriendsRequest friendsRequest = new FriendsRequest(context, AbstractBaseApplication.getCountryCode(),
                        deviceContacts);
                friendsResponse = FriendsApi.discoverFriends(friendsRequest);
            } else {
                Log.d(TAG, "No contacts found");
            }
        } catch (Exception e) {
            // Any failure, network included, is swallowed here and also yields null, so the sync
            // marker is not advanced and the next run repeats the full discovery.
            e.printStackTrace();
        }

        return friendsResponse;
    }

    /**
     * Discover only contacts set dirty by RawContact Provider because they triggered by the user are modified.
     *
     * @return a FriendsResponse with the new found TextMeUp friends.
     */
    @Nullable
    private static FriendsResponse discoverDirtyFriends(@NonNull Context context) {

        Log.d(TAG, "discoverDirtyFriends");

        // Ask the system to reduce the process priority as contact upload is not that important and reduce
        // perceived performance of the global system.
        android.os.Process.setThreadPriority(9);

        // Retrieve the dirty raw contacts
        List<RawContact> dirtyContacts = RawContact.getDirtyContacts(context);

        FriendsResponse friendsResponse = null;
        try {
            if (dirtyContacts != null && dirtyContacts.size() > 0) {
                Log.d(TAG, "discover " + dirtyContacts.size() + " Friends ");
                // Same request type as the full discovery, built from raw contacts and with the
                // country code passed second.
                FriendsRequest friendsRequest = new FriendsRequest(context, dirtyContacts,
                        AbstractBaseApplication.getCountryCode());
                friendsResponse = FriendsApi.discoverFriends(friendsRequest);
            } else {
                Log.d(TAG, "no contacts found");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return friendsResponse;
    }

    /**
     * Receives SyncEvent posts from the Otto bus and hands PAUSE and RESUME to the shared adapter,
     * lazily creating it if no bind has happened yet.
     */
    @Subscribe
    public void onSyncEvent(SyncEvent event) {
        getSyncAdapter().handleEvent(event);
    }


    // ----  Sync marker

    public static long getServerSyncMarker(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        String markerString = accountManager.getUserData(AccountUtils.getAccount(context),
                "com.renrofen.marker");
        long marker = 0;
        // A missing or empty value reads as 0, the never-synced state; a non-numeric value would
        // make parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(markerString)) {
            marker = Long.parseLong(markerString);
        }
        return marker;
    }

    /**
     * Stored as a decimal string because account user data only holds strings; getServerSyncMarker
     * parses it back.
     */
    public static void setServerSyncMarker(Context context, long marker) {

        Log.d(TAG, "set Server SyncMarker : " + marker);

        AccountManager.get(context).setUserData(AccountUtils.getAccount(context),
                "com.renrofen.marker", Long.toString(marker));
    }

    /**
     * Only raw contacts flagged dirty are changed; deleted ones are just logged and null entries
     * reported, and a null or empty list does nothing, not even a batch.
     */
    public static void clearSyncFlags(Context context, List<RawContact> contactsToDelete) {

        Log.i(TAG, "try Clearing Sync Flags");

        if (contactsToDelete != null && contactsToDelete.size() > 0) {
            Log.i(TAG, "*** Clearing Sync-related Flags");
            BatchOperations operation = new BatchOperations(context);
            for (RawContact rawContact : contactsToDelete) {
                if (rawContact != null) {
                    if (rawContact.isDeleted()) {
                        Log.i(TAG, "Deleting contact: " + Long.toString(rawContact.getId()));
                    } else if (rawContact.isDirty()) {
                        Log.i(TAG, "Clearing dirty flag for: " + rawContact.getName());
                        SyncService.clearDirtyFlag(context, rawContact.getId(), operation);
                    }
                } else {
                    Log.wtf(TAG, "RawContact is null");
                }
            }
            // All dirty-flag updates queued by clearDirtyFlag are written in this single apply, so
            // nothing reaches the contacts provider before the loop ends.
            operation.apply();
        }
    }

    private static void clearDirtyFlag(Context context, long rawContactId, BatchOperations ops) {
        Log.i(TAG, "clearDirtyFlag");
        RawContactBuilder writer = RawContactBuilder.updateForRawContact(context, rawContactId, true, ops);

        // Queues an update into ops that resets the dirty flag on the raw contact's URI; nothing
        // is written until the caller applies the batch.
        writer.updateDirtyFlag(false, ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId));
    }

    /**
     * Runs each sync on the framework's own thread; its two flags are written from other threads
     * by onSyncCanceled and handleEvent.
     */
    private static class SyncAdapter extends AbstractThreadedSyncAdapter {

        /**
         * Set from the framework's onSyncCanceled and read between steps of fetchFriends, which
         * turns it into an OperationCanceledException.
         */
        private boolean syncCanceled = false;
        /**
         * Toggled by handleEvent and polled by fetchFriends after each friend; while true the
         * fetch loop blocks on the LOCK monitor.
         */
        boolean paused = false;
        private Context context;

        public SyncAdapter(Context context) {
            // The true argument is autoInitialize, letting the framework mark the account syncable
            // for the authority on its own when its state is still unknown.
            super(context, true);
            this.context = context;
        }

        /**
         * Discovers the friends among the device contacts and fetches them.
         */
        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                SyncResult syncResult) {
            Log.d(TAG, "onPerformSync");
            if (context != null) {
                if (PermissionHelper.hasPermissions(context, Manifest.permission
                        .READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
                    try {
                        Log.i(TAG, "performSync for account: " + account.toString());

                        // Example: the first sync reads 0 and does a full discovery, then
                        // fetchFriends stores 1; the next sync reads 1, sends only dirty contacts,
                        // clears their flags and stores 2.
                        long marker = SyncService.getServerSyncMarker(context);

                        Log.d(TAG, "getServerSyncMarker " + marker);

                        FriendsResponse friendsResponse = null;
                        if (context != null) {
                            if (marker == 0) {
                                friendsResponse = SyncService.discoverAllFriends(context);
                            } else {
                                friendsResponse = SyncService.discoverDirtyFriends(context);
                            }
                        } else {
                            Log.e(TAG, "Unable to discover friends -> context is null");
                        }

                        // A null response, from no contacts or a failed request, skips fetching,
                        // so the marker stays unchanged.
                        if (friendsResponse != null) {
                            fetchFriends(context, friendsResponse);
                        }

                    } catch (final OperationCanceledException e) {
                        // Resets the flag so the next sync on this shared adapter does not stop at
                        // its first check; the marker is not advanced for a canceled run.
                        syncCanceled = false;
                        Log.i(TAG, "OperationCanceledException " + e);
                    }
                } else {
                    Log.i(TAG, "Permissions READ_CONTACTS or WRITE_CONTACTS not yet granted");
                }
            } else {
                Log.e(TAG, "Unable to check READ_CONTACTS and WRITE_CONTACTS permissions -> context is null");
            }

            // Runs on every path, including missing permissions and a null context, so the
            // listener only learns that a run ended, not that it succeeded.
            if (SyncService.listener != null) {
                SyncService.listener.onSyncFinished();
            }

        }

        @Override
        public void onSyncCanceled() {
            super.onSyncCanceled();
            Log.d(TAG, "onSyncCanceled " + context);
            syncCanceled = true;
        }

        public void handleEvent(SyncEvent event) {

            Log.d(TAG, "onSyncEvent " + event.getAction());
            switch (event.getAction()) {
                // RESUME and PAUSE are the only handled actions; anything else is ignored. The
                // notify wakes the fetch thread waiting on the same literal "LOCK", which is one
                // shared object because Java interns string literals.
                case RESUME:
                    // Resume fetch
                    synchronized ("LOCK") {
                        Log.d(TAG, "Notify lock");
                        // Cleared inside the synchronized block before notify, so the woken
                        // thread's while loop sees false and leaves.
                        paused = false;
                        "LOCK".notify();
                    }
                    break;
                case PAUSE:
                    paused = true;
                    break;
            }
        }

        /**
         * Walks the response's friends keyed by phone number and updates local data for each,
         * checking the cancel flag three times per friend so a cancel waits for at most one step;
         * a cancel throws OperationCanceledException and leaves the marker unchanged.
         */
        public void fetchFriends(Context context, FriendsResponse friendsResponse) throws OperationCanceledException {

            Log.d(TAG, "fetchFriends");

            if (friendsResponse != null) {

                // Reduce priority
                android.os.Process.setThreadPriority(9);

                final HashMap<String, AppContact> newFriends = friendsResponse.getFriends();
                if (newFriends != null) {
                    for (Map.Entry<String, AppContact> entry : newFriends.entrySet()) {

                        String phoneNumber = entry.getKey();

                        AppContact friend = newFriends.get(phoneNumber);

                        Log.d(TAG, context + " Fetch Friend " + friend.getNickname());

                        if (syncCanceled) {
                            throw new OperationCanceledException("Fetch operation Canceled");
                        }

                        // Look up an existing contact for this user in the database
                        AppContact foundContact = AppContact
                                .find(context,
                                        AppContact.Column.USER_ID, String.valueOf(friend.getUserId()));

                        // Query the Contact Id from the phone number to make it
                        // private chat between app and user
                        long contactId = DeviceContact.findContactId(context, phoneNumber);

                        // No local row with this user id: create one linked to the raw contact
                        // found through the phone number; a failure is only printed and the loop
                        // goes on to the same friend's fetch.
                        if (foundContact == null) {

                            try { // We create it with the linked Contact
                                AppContact.create(context,
                                        String.valueOf(friend.getUserId()),
                                        friend.getNickname(), DeviceContact.getRawContactId(context, contactId));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The nick name updated?
                            if (!foundContact.getNickname().equals(friend.getNickname())) {
                                // Only a changed nickname triggers an update, so unchanged friends
                                // cost no write.
                                foundContact.setNickname(friend.getNickname());
                                foundContact.update(context);
                            }
                        }

                        // Link the profile  to device contact in taking the raw contact id matching the phone number
                        friend.setRawContactId(
                                DeviceContact.getRawContactId(getContext(), contactId));

                        if (syncCanceled) {
                            throw new OperationCanceledException("Fetch operation Canceled");
                        }

                        // A failed fetch is logged and skipped, so one bad friend does not end the
                        // sync.
                        try {
                            // Fetch the friend
                            AbstractBaseApplication.getInstance().fetchFriend(friend);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception " + e);
                            e.printStackTrace();
                        }

                        if (syncCanceled) {
                            throw new OperationCanceledException("Fetch operation Canceled");
                        }

                        // The pause is only honoured here, after a friend is fully handled, so a
                        // PAUSE never interrupts a friend midway.
                        if (paused) {
                            synchronized ("LOCK") { // Can be anything in this case
                                try {
                                    // The while loop guards against waking without a RESUME; an
                                    // interrupt is printed and the fetch carries on as if resumed.
                                    while (paused) {
                                        Log.d(TAG, "Wait");
                                        "LOCK".wait();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                paused = false;
                            }
                        }
                    }
                }

                Log.d(TAG, "FetchFriends : Finished");

                long marker = SyncService.getServerSyncMarker(context);
                Log.d(TAG, "getServerSyncMarker " + marker);
                // Dirty flags are cleared only for incremental runs; after a full discovery at
                // marker 0 nothing is cleared.
                if (marker != 0) {
                    // Once done clear the dirty flags again.
                    SyncService.clearSyncFlags(context, friendsResponse.getRawContacts());
                }

                // Advanced on every finished fetch, so after the first completed run later syncs
                // use the dirty-only discovery.
                marker++;

                SyncService.setServerSyncMarker(context, marker);
            } else {
                Log.e(TAG, "response is null");
            }
        }
    }

    public interface SyncFinishedListener {
        void onSyncFinished();
    }
}
