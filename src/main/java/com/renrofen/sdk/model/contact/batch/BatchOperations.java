package com.renrofen.sdk.model.contact.batch;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage batch Operation on the Contact database.
 */
public final class BatchOperations {

    /**
     * Tag used for every log line of this batch.
     */
    private final String TAG;
    /**
     * Operations queued by add() in order; apply() sends them as one batch and then empties the
     * list.
     */
    private final ArrayList<ContentProviderOperation> operations;
    private Context context;

    public BatchOperations(Context context) {
        this.TAG = BatchOperations.class.getSimpleName();
        this.context = context;
        operations = new ArrayList<ContentProviderOperation>();
    }

    public int size() {
        return operations.size();
    }

    public void add(ContentProviderOperation operation) {
        operations.add(operation);
    }

    /**
     * Dispatch the update to contact database by batch and return Uri resulting.
     *
     * @return Uri result of the batch update on the database
     */
    public List<Uri> apply() {

        // Uris resulting from the database update
        List<Uri> result = new ArrayList<Uri>();

        // An empty batch returns an empty list without calling the contacts provider.
        if (operations.size() == 0) {
            return result; // Skip the process if there are no operations to process
        }

        // Apply the batch operations to the given context
        Log.d(TAG, "BatchOperations -> " + operations.toString());
        try {
            // The results come back in the same order as the queued operations. Update and delete
            // results carry no uri, so the returned list can hold nulls.
            final ContentProviderResult[] results = context
                    .getContentResolver().applyBatch(
                            ContactsContract.AUTHORITY, operations);
            if (results.length > 0) { // At least 1 result to proceed
                for (ContentProviderResult item : results) {
                    result.add(item.uri);
                }
            } else {
                Log.e(TAG, "batchOperation(s) failed");
            }
        } catch (OperationApplicationException | RemoteException e) {
            Log.e(TAG, "batchOperation(s) failed");
            e.printStackTrace();
        } catch (NullPointerException ne) {
            logException(ne);
        }

        // This runs on success and failure alike, so a failed batch is not sent again by the next
        // apply().
        operations.clear(); // Clear the batch
        Log.d(TAG, result.toString());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("\n { BatchOperation \n"); // Display BatchOperation contents
        result.append((operations.size() > 0 ? "Operations = "
                + operations + "\n"
                : ""));
        result.append('\n').append(" }");

        return result.toString();
    }

    /**
     * Reports the exception to Crashlytics when that SDK is enabled, measuring the call.
     */
    public static void logException(Throwable throwable) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        // If the Crashlytics SDK is disabled, the exception is not reported anywhere.
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // The measurement brackets only the Crashlytics call.
        instance.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        instance.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }
}
