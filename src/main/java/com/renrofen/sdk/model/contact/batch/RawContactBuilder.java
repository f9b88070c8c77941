package com.renrofen.sdk.model.contact.batch;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

/**
 * Database API to manipulate the RawContacts table
 * <p/>
 * Use it to add,update,delete a RawContact. Add name, phones, or Aggregate two contacts.
 */
public class RawContactBuilder {

    private static final String TAG = "b";

    /**
     * One ContentValues is reused for every row. Each add method clears it first, which also drops
     * the account columns set by the constructor.
     */
    private final ContentValues values;

    private final BatchOperations batch;

    // Is this is a new record for the RawContact table
    private boolean isNewRawContact;

    // RawContact id and index in the batch database processing
    private long rawContactId;
    /**
     * Position of this builder's raw contact insert inside the batch. Data rows back-reference it,
     * so it only means something when isNewRawContact is true.
     */
    private int rawContactIndex;

    // Whether the operations are issued as a sync adapter
    private boolean isSyncAdapter;

    public static RawContactBuilder createWithSourceId(Context context, String type, long sourceID, String userId, boolean isSyncAdapter, BatchOperations operations) {
        Log.d(TAG, "create");
        return new RawContactBuilder(context, type, userId, sourceID, isSyncAdapter, operations);
    }

    public static RawContactBuilder createForAccount(Context context, String accountType, String accountName, boolean isSyncAdapter, BatchOperations operations) {
        Log.d(TAG, "create");
        return new RawContactBuilder(context, accountType, accountName, isSyncAdapter, operations);
    }

    public static RawContactBuilder updateForRawContact(Context context, long rawContactID, boolean isSyncAdapter, BatchOperations operations) {
        Log.d(TAG, "update : RawContact Id -> " + rawContactID);
        return new RawContactBuilder(context, rawContactID, isSyncAdapter, operations);
    }

    /**
     * No raw contact insert is queued and no raw contact id is set.
     */
    public static RawContactBuilder createForDelete(Context context, boolean isSyncAdapter, BatchOperations operations) {
        Log.d(TAG, "delete");
        return new RawContactBuilder(context, isSyncAdapter, operations);
    }

    /**
     * The delete goes through the sync adapter parameter when isSyncAdapter is set.
     */
    public RawContactBuilder deleteUri(Uri uri) {
        Log.d(TAG, "delete : " + uri);
        addDeleteOperation(uri, true);
        return this;
    }

    /**
     * Create a contact RawContact builder
     *
     * @param context       context where this data will be used
     * @param isSyncAdapter whether operations are issued as a sync adapter
     * @param operations    batch the operations are added to
     */
    public RawContactBuilder(Context context, boolean isSyncAdapter, BatchOperations operations) {
        values = new ContentValues();
        this.isSyncAdapter = isSyncAdapter;
        batch = operations;
    }

    /**
     * RawContactBuilder constructor for an existing source Id
     *
     * @param type          account type
     * @param userId        account name
     * @param sourceId      source id to add to the RawContact
     */
    public RawContactBuilder(Context context, String type, String userId, long sourceId, boolean isSyncAdapter, BatchOperations operations) {
        this(context, isSyncAdapter, operations);

        // Add a new raw contact
        rawContactIndex = operations.size();
        isNewRawContact = true;
        values.put(ContactsContract.RawContacts.SOURCE_ID, sourceId);
        values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, type);
        values.put(ContactsContract.RawContacts.ACCOUNT_NAME, userId);

        final ContentProviderOperation.Builder builder = newInsert(ContactsContract.RawContacts.CONTENT_URI, this.isSyncAdapter, true).withValues(values);
        operations.add(builder.build());
    }

    /**
     * Construct a new RawContact insert operation
     */

    public RawContactBuilder(Context context, String type, String userId, boolean isSyncAdapter, BatchOperations operations) {
        this(context, isSyncAdapter, operations);

        // Add a new RawContact
        rawContactIndex = operations.size();
        isNewRawContact = true;
        values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, type);
        values.put(ContactsContract.RawContacts.ACCOUNT_NAME, userId);

        final ContentProviderOperation.Builder builder = newInsert(ContactsContract.RawContacts.CONTENT_URI, this.isSyncAdapter, true).withValues(values);
        operations.add(builder.build());
    }

    /**
     * Construct a builder for an existing RawContact
     */
    public RawContactBuilder(Context context, long rawContactId, boolean isSyncAdapter, BatchOperations operations) {
        this(context, isSyncAdapter, operations);

        // Update a raw contact row
        isNewRawContact = false;
        this.rawContactId = rawContactId;
    }

    /**
     * Add a display name for the RawContact under construction on the DataContent table
     *
     * @param source source of the display name
     * @param name   name display for the RawContact
     * @return current RawContactBuilder to add more data
     */
    public RawContactBuilder addDisplayName(String source, String name) {
        Log.d(TAG, "addDisplayName : " + name);
        values.clear();
        // A null or empty name queues nothing, but the builder is still returned for chaining.
        if (!TextUtils.isEmpty(name)) {
            values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.DISPLAY_NAME, name);
            // DATA12 stores the source; addAccount passes the user id here.
            values.put(Data.DATA12, source);

            addInsertOperation(true);
        }

        return this;
    }

    /**
     * RawContactBuilder -> Add a callable number to a contact
     *
     * @param number extra number to add the RawContact
     * @param type   type
     * @return this data object build
     */
    public RawContactBuilder addPhone(String number, final int type) {
        Log.d(TAG, "addPhone : " + number);
        values.clear();
        // A null or empty number queues no row.
        if (!TextUtils.isEmpty(number)) {
            values.put(Phone.NUMBER, number);
            values.put(Phone.TYPE, type);
            values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            addInsertOperation(true);
        }
        return this;
    }

    // Add membership to a group
    public RawContactBuilder addGroupMembership(long GROUPIMA) {
        Log.d(TAG, "addGroupMembership : " + GROUPIMA);
        values.clear();
        values.put(GroupMembership.GROUP_ROW_ID, GROUPIMA);
        values.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        addInsertOperation(true);
        return this;
    }

    // Add aggregation between Raw contact with rawcontact ID
    public RawContactBuilder addAggregation(long rawcontactID) {
        Log.d(TAG, "addAggregation to : " + rawcontactID);
        values.clear();
        // RAW_CONTACT_ID2 is filled from the result at rawContactIndex. This needs a builder that
        // queued its raw contact insert earlier in the same batch.
        values.put(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER);
        values.put(AggregationExceptions.RAW_CONTACT_ID1, rawcontactID);
        addUpdateOperationWithBackReference(AggregationExceptions.CONTENT_URI, true, AggregationExceptions.RAW_CONTACT_ID2);
        return this;
    }

    // Update Aggregation between two raw contacts
    public RawContactBuilder updateAggregation(long rawcontactID, long rawcontactID2) {
        Log.d(TAG, "updateAggregation between " + rawcontactID + " and " + rawcontactID2);
        values.clear();
        values.put(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER);
        values.put(AggregationExceptions.RAW_CONTACT_ID1, rawcontactID);
        values.put(AggregationExceptions.RAW_CONTACT_ID2, rawcontactID2);
        // Both ids are given explicitly, so this works for raw contacts that already exist.
        addUpdateOperation(AggregationExceptions.CONTENT_URI, true);
        return this;
    }

    // Remove an aggragation between two RawContact
    public RawContactBuilder removeAggregation(long rawcontacID1, long rawcontactID2) {
        Log.d(TAG, "removeAggregation between " + rawcontacID1 + " and " + rawcontactID2);
        values.clear();
        // KEEP_SEPARATE stops the provider from merging the two raw contacts into one contact.
        values.put(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_SEPARATE);
        values.put(AggregationExceptions.RAW_CONTACT_ID1, rawcontacID1);
        values.put(AggregationExceptions.RAW_CONTACT_ID2, rawcontactID2);
        addUpdateOperation(AggregationExceptions.CONTENT_URI, true);
        return this;
    }

    /** Queues setting the DIRTY flag of the raw contact at uri. */
    public RawContactBuilder updateDirtyFlag(boolean isDirty, Uri uri) {
        Log.d(TAG, "updateDirtyFlag : " + isDirty);
        values.clear();
        values.put(ContactsContract.RawContacts.DIRTY, isDirty ? 1 : 0);
        addUpdateOperation(uri, true);
        return this;
    }

    // Add general data to this RawContactBuilder
    public RawContactBuilder addAccount(String userId, String username, String app_id) {
        Log.d(TAG, "addAccount for : " + username);
        // Rows are queued in this order: name, account info, then the text, call and video
        // actions.
        addDisplayName(userId, username);
        addAccountInfo(userId, username, app_id);
        addProfileActions(userId, username);

        return this;
    }

    public RawContactBuilder addProfileActions(String userId, String username) {
        Log.d(TAG, "addProfileActions for : " + username);
        addProfileTextAction(userId, username);
        addProfileCallAction(userId, username);
        addProfileVideoCallAction(userId, username);
        return this;
    }

    /**
     * Add Account information to the RawContact (user id, name, and app id)
     *
     * @param userId   id of the user to add
     * @param username user name
     * @param app_id   application id of the current user
     * @return current RawContactBuilder
     */
    public RawContactBuilder addAccountInfo(String userId, String username, String app_id) {
        Log.d(TAG, "addAccountInfo : " + username);
        values.clear();
        // The account row is only written when userId is non-empty; app_id may be null.
        if (!TextUtils.isEmpty(userId)) {
            values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.renrofen.textme3.account");
            values.put(Data.DATA1, userId);
            values.put(Data.DATA2, username);
            values.put(Data.DATA3, app_id);
            addInsertOperation(true);
        }

        return this;
    }

    // Add "text" ACTION button to user as a data field to the data table
    public RawContactBuilder addProfileTextAction(String userId, String username) {
        Log.d(TAG, "addProfileTextAction for : " + username);
        values.clear();
        // The text action is guarded on username, while call and video are guarded on userId. An
        // empty username still produces a text row.
        if (username != null) {
            values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.renrofen.textme3.text");
            values.put(Data.DATA1, userId);
            values.put(Data.DATA2, username);
            // Localized
            values.put(Data.DATA4, TextMeUp.getAppContext().getString(R.string.text_username, username));
            values.put(Data.DATA3, TextMeUp.getAppContext().getString(R.string.text_username, username));
            // Action Text
            values.put(Data.DATA5, "ACTION_TEXT");
            addInsertOperation(true); // "Yield Allowed"
        }
        return this;
    }

    // Add "call" ACTION button to a user
    public RawContactBuilder addProfileCallAction(String userId, String username) {
        Log.d(TAG, "addProfileCallAction for : " + username);
        values.clear();
        if (userId != null) {
            values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.renrofen.textme3.call");
            values.put(Data.DATA1, userId);
            values.put(Data.DATA2, username);
            // Localized
            values.put(Data.DATA4, TextMeUp.getAppContext().getString(R.string.call_username, username));
            values.put(Data.DATA3, TextMeUp.getAppContext().getString(R.string.call_username, username));
            // Action Call
            values.put(Data.DATA5, "ACTION_CALL");
            addInsertOperation(true); // "Yield Allowed"
        }

        return this;
    }

    // Add "video" ACTION button to a user
    public RawContactBuilder addProfileVideoCallAction(String userId, String username) {
        Log.d(TAG, "addProfileVideoCallAction : " + username);
        values.clear();
        if (userId != null) {
            values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.renrofen.textme3.video");
            values.put(Data.DATA1, userId);
            values.put(Data.DATA2, username);
            // Localized
            values.put(Data.DATA4, TextMeUp.getAppContext().getString(R.string.video_call_username, username));
            values.put(Data.DATA3, TextMeUp.getAppContext().getString(R.string.video_call_username, username));
            // Action Video
            values.put(Data.DATA5, "ACTION_VIDEO");
            addInsertOperation(true); // "Yield Allowed"
        }
        return this;
    }

    private void addInsertOperation(boolean isYieldAllowed) {
        Log.d(TAG, "add Insert Operation");
        // The RAW_CONTACT_ID is set before withValues is called, so it is part of the row.
        if (!isNewRawContact) {
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        }
        final ContentProviderOperation.Builder builder = newInsert(
                ContactsContract.Data.CONTENT_URI, isSyncAdapter, isYieldAllowed);
        builder.withValues(values);

        if (isNewRawContact) {
            // The back reference is resolved at apply time from the id of the raw contact insert.
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIndex);
        }
        batch.add(builder.build());
    }

    private void addUpdateOperation(Uri uri, final boolean isYieldAllowed) {
        Log.d(TAG, "addUpdateOperation : " + uri);
        final ContentProviderOperation.Builder builder = newUpdate(uri, isSyncAdapter, isYieldAllowed).withValues(values);
        batch.add(builder.build());
    }

    private void addUpdateOperationWithBackReference(Uri uri, final boolean isYieldAllowed, String rawcontactID2) {
        Log.d(TAG, "addUpdateOperationWithBackReference : " + uri);
        // The column named by rawcontactID2 takes the id produced by the insert at
        // rawContactIndex.
        final ContentProviderOperation.Builder builder = newUpdate(uri, isSyncAdapter, isYieldAllowed).withValues(values).withValueBackReference(rawcontactID2, rawContactIndex);
        batch.add(builder.build());
    }

    private void addDeleteOperation(Uri uri, final boolean isYieldAllowed) {
        Log.d(TAG, "add Delete Operation : " + uri);
        final ContentProviderOperation.Builder builder = newDelete(uri, isSyncAdapter, isYieldAllowed);
        batch.add(builder.build());
    }

    /**
     * Create an insert operation builder on the given uri
     */
    public static ContentProviderOperation.Builder newInsert(Uri uri, boolean isSyncAdapter, boolean isYieldAllowed) {
        return ContentProviderOperation.newInsert(appendSyncAdapterParam(uri, isSyncAdapter)).withYieldAllowed(isYieldAllowed);
    }

    /**
     * Create an update operation builder on the given uri
     */
    public static ContentProviderOperation.Builder newUpdate(Uri uri, boolean isSyncAdapter, boolean isYieldAllowed) {
        return ContentProviderOperation.newUpdate(appendSyncAdapterParam(uri, isSyncAdapter)).withYieldAllowed(isYieldAllowed);
    }

    /**
     * Create a delete operation builder on the given uri
     */
    public static ContentProviderOperation.Builder newDelete(Uri uri, boolean isSyncAdapter, boolean isYieldAllowed) {
        return ContentProviderOperation.newDelete(appendSyncAdapterParam(uri, isSyncAdapter)).withYieldAllowed(isYieldAllowed);
    }

    /**
     * Mark the uri as called by a sync adapter when requested
     */
    private static Uri appendSyncAdapterParam(Uri uri, boolean isSyncAdapter) {
        // CALLER_IS_SYNCADAPTER=true tells the contacts provider that a sync adapter is making the
        // change. It then does not mark the changed rows dirty for upload.
        return isSyncAdapter ? uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build() : uri;
    }
}
