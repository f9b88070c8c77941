package com.batch.android.geofence.cache;

import android.content.Context;
import android.support.annotation.NonNull;

import com.batch.android.json.JSONObject;
import com.batch.android.localcampaigns.persistence.FilePersistentStorage;
import com.batch.android.localcampaigns.persistence.PersistenceException;
import com.batch.android.localcampaigns.persistence.PersistentStorage;
import com.batch.android.log.BatchExecutors;
import com.batch.android.log.BatchLogger;
import com.batch.android.query.response.LocalCampaignsResponse;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Geofence cache
 */
public final class GeofenceCache
{
    /**
     * Storage file
     */
    private static final String FILENAME = "com.batch.geofences.cache.json";

    /**
     * Storage
     */
    private static PersistentStorage storage;

    // The storage is only created when the SDK is enabled
    static
    {
        // Class initialisation always logs, but the storage is created only when DexBridge reports
        // "com.batch" enabled. Otherwise it stays null, so every method below depends on that
        // check having passed.
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/g/a/b;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.batch"))
        {
            StartTimeStats instance = StartTimeStats.getInstance();
            // The measure brackets only initStorage: it is started just before and stopped just
            // after it.
            instance.startMeasure("com.batch", "Lcom/batch/android/g/a/b;-><clinit>()V");
            initStorage();
            instance.stopMeasure("Lcom/batch/android/g/a/b;-><clinit>()V");
        }
    }

    /**
     * Create the storage
     */
    static void initStorage()
    {
        // Each call replaces the storage with a new FilePersistentStorage instance.
        storage = new FilePersistentStorage();
    }

    /**
     * Hidden constructor
     */
    private GeofenceCache()
    {
        // Utility class
    }

    /**
     * Save geofences to file.
     *
     * @param context Context
     * @param json JSON containing the geofences
     */
    public static void saveGeofences(@NonNull Context context, @NonNull JSONObject json)
    {
        try
        {
            // Persistence failures are logged and swallowed, so the caller gets no signal that the
            // save failed.
            storage.persist(context, json, FILENAME);
        }
        catch (PersistenceException e)
        {
            BatchLogger.error(true, "Can't persist geofences", e);
        }
    }

    /**
     * Save geofences to file in background.
     *
     * @param context Context
     * @param json JSON containing the geofences
     */
    public static void saveGeofencesInBackground(@NonNull final Context context, @NonNull final JSONObject json)
    {
        // Runs on the BatchExecutors executor, so this returns before the file is written. The
        // json is captured by reference, and changes made to it before the task runs are what get
        // written.
        BatchExecutors.getExecutor(context).execute(new Runnable()
        {
            @Override
            public void run()
            {
                saveGeofences(context, json);
            }
        });
    }

    /**
     * Check if there are saved geofences
     * @param context Context
     */
    public static boolean hasSavedGeofences(Context context)
    {
        try
        {
            // A storage error is reported as false, the same as when no file exists.
            return storage.exists(context, FILENAME);
        }
        catch (PersistenceException e)
        {
            BatchLogger.error(true, "Can't determine if there are saved geofences", e);
        }

        return false;
    }

    /**
     * Load saved geofences
     * @param context Context
     */
    public static void loadSavedGeofences(Context context)
    {
        // Get the saved JSON
        JSONObject geofencesJSON;
        try
        {
            geofencesJSON = storage.restore(context, FILENAME);
        }
        catch (PersistenceException e)
        {
            // A read failure ends the load with nothing applied.
            BatchLogger.error(true, "Can't load saved geofences", e);
            return;
        }

        // If JSON is null, return
        if (geofencesJSON == null)
        {
            return;
        }

        try
        {
            // The response is built only for its constructor's side effects, and the instance is
            // discarded. Any exception during conversion is logged and the load ends.
            new LocalCampaignsResponse(context, geofencesJSON, false);
        }
        catch (Exception e)
        {
            BatchLogger.error(true, "Can't convert json to LocalCampaignsResponse : " + e.toString());
            return;
        }
    }
}
