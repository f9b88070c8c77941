/*
 * Registers a batch of geofences with the Play Services location APIs, first getting a device
 * location when none was supplied. execute either registers at once or goes through
 * requestLocation, which uses the most accurate cached fix from LocationManager. Failing that, it
 * connects a GoogleApiClient and waits on the main looper for one fused location update, racing it
 * against a 30 second timeout. registerGeofences removes the geofences tied to the manager's
 * PendingIntent, waits on a semaphore for that removal, sorts the pending entries by distance,
 * trims them to the free slots, adds one refresh geofence around the location and submits the
 * request. The location field is shared between the fetch and registration stages, outcomes go
 * through the BackgroundTask onSuccess and onFailure callbacks, and static helpers wrap the Play
 * Services calls with logging, timing and an enabled check.
 */
package com.batch.android.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.batch.android.geofence.cache.BackgroundTask;
import com.batch.android.geofence.cache.GeofenceConverter;
import com.batch.android.log.BatchExecutors;
import com.batch.android.log.BatchLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.BatchLocationBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Built against the GeofenceManager singleton, which is handed to the BackgroundTask superclass;
 * holds its own copy of the entries to register and an optional starting location that
 * requestLocation fills in when absent.
 */
public class RegisterGeofencesTask extends BackgroundTask
{


    /**
     * Time in millis to consider a loiter in a geofence, this is used by the Api.
     */
    private static final int LOITERING_DELAY = 10000;

    //region Google API Values
    private static final long LOCATION_TIMEOUT_MS = 30000;
    /**
     * Fused update interval of 10 seconds; LOCATION_TIMEOUT_MS above bounds the whole wait for a
     * first update in requestLocation, three intervals long.
     */
    private static final long LOCATION_INTERVAL_MS = 10000;
    /**
     * Fastest interval lets fused updates arrive as often as about every 1.7 seconds when they are
     * available sooner than the 10 second interval.
     */
    private static final long FASTEST_INTERVAL_MS = 1666;
    //endregion

    /**
     * List of geofences to register
     */
    private List<GeofenceEntry> geofences;

    /**
     * Location to register geofences from
     */
    private Location location;

    /**
     * @param geofences list of geofences to register.
     */
    /* package */ RegisterGeofencesTask(List<GeofenceEntry> geofences)
    {
        // Copies the list so later changes to the caller's list do not alter what gets registered;
        // a null list throws NullPointerException from the ArrayList copy constructor. location
        // stays null, so execute will fetch one.
        super(GeofenceManager.getInstance());
        this.geofences = new ArrayList<>(geofences);
    }

    /**
     * @param geofences list of geofences to register.
     * @param location  location to register geofences from
     */
    /* package */ RegisterGeofencesTask(List<GeofenceEntry> geofences, Location location)
    {
        // Same defensive copy; location may be null, in which case execute behaves exactly as with
        // the one-argument constructor.
        super(GeofenceManager.getInstance());
        this.geofences = new ArrayList<>(geofences);
        this.location = location;
    }

    /**
     * Results are reported asynchronously through onSuccess or onFailure, not by returning; both
     * branches pass the application context, which is what the long-lived callbacks below capture.
     */
    @Override
    public void execute(Context context)
    {
        BatchLogger.debug("Running RegisterGeofencesTask.");

        //Get App Context
        if (location == null)
        {
            BatchLogger.debug("Location is null. Load location and run task");
            requestLocation(context.getApplicationContext());
        }
        else
        {
            BatchLogger.debug("Location found. Running task with location");
            registerGeofences(context.getApplicationContext());
        }
    }

    /**
     * Try to get a location.
     */
    private void requestLocation(final Context context)
    {

        // check for last known location, store it and run the registration with it.
        location = findLastKnownLocation(context);

        // A cached fix short-circuits the whole Play Services connection; it is stored in the
        // location field first because registerGeofences reads the field rather than taking the
        // location as a parameter.
        if (location != null)
        {
            registerGeofences(context);
            return;
        }

        //Last location was null, continuing...

        // requires connection
        final GoogleApiClient client = buildApiClient(addApi(new GoogleApiClient.Builder(context), LocationServices.API));

        try
        {
            // Blocks the calling thread for up to 10 seconds; the ConnectionResult is ignored and
            // the connection is checked later with isConnected. Play Services throws when
            // blockingConnect is called on the main thread, and the catch turns that into
            // onFailure.
            blockingConnect(client, 10, TimeUnit.SECONDS);
        }
        catch (Exception e)
        {
            BatchLogger.error("Google Api Client cannot connect.", e);
            onFailure(context);
            return;
        }

        // The update request and the timeout are set up on the main looper; the Handler created
        // inside with no argument binds to that same looper, so the listener callback and the
        // timeout run on one thread.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {

            @Override
            public void run()
            {
                // High accuracy request with a 10 second interval and 1666 ms fastest interval,
                // built by nesting the wrapper setters, each of which returns the request it was
                // given back.
                final LocationRequest locationRequest = setRequestPriority(
                        setRequestFastestInterval(
                                setRequestInterval(createLocationRequest(), LOCATION_INTERVAL_MS),
                                FASTEST_INTERVAL_MS),
                        LocationRequest.PRIORITY_HIGH_ACCURACY);

                // dummy atomic bool to make sure we don't get called twice
                final AtomicBoolean ab = new AtomicBoolean(true);

                // listening for a location first (Gps / Network), store it and use it to register geofences
                final LocationListener locationListener = new LocationListener()
                {
                    // Called by the fused provider for each fix; hands the fix to
                    // BatchLocationBridge, then runs handleLocationChanged between StartTimeStats
                    // startMeasure and stopMeasure.
                    @Override
                    public void onLocationChanged(Location location)
                    {
                        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/g/a/b/g$1$1;->onLocationChanged(Landroid/location/Location;)V");
                        BatchLocationBridge.playLocationListenerOnLocationChanged(location);
                        StartTimeStats instance = StartTimeStats.getInstance();
                        instance.startMeasure("com.batch",
                                "Lcom/batch/android/g/a/b/g$1$1;->onLocationChanged(Landroid/location/Location;)V");
                        handleLocationChanged(location);
                        instance.stopMeasure("Lcom/batch/android/g/a/b/g$1$1;->onLocationChanged(Landroid/location/Location;)V");
                    }

                    public void handleLocationChanged(Location location)
                    {
                        // Only the first of this listener and the timeout to flip ab from true to
                        // false does any work; a second fix, or the timeout firing after a fix,
                        // sees false and returns. This keeps registerGeofences and onFailure from
                        // both running for one task.
                        if (ab.compareAndSet(true, false))
                        {
                            // Stored before registerGeofences because that method and its
                            // background runnable read the location field for distances and the
                            // refresh centre.
                            RegisterGeofencesTask.this.location = location;
                            // Removes this very listener instance, so no further fixes arrive once
                            // registration starts; the client is then disconnected since it is no
                            // longer needed.
                            removeLocationUpdates(getFusedLocationApi(), client, this);
                            disconnect(client);
                            registerGeofences(context);
                        }
                    }
                };

                // setup a timeout listener : we give up if we get no response for X seconds
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Runs 30 seconds after being posted; if no fix has claimed ab by then it
                        // stops the update request and reports failure.
                        if (ab.compareAndSet(true, false))
                        {
                            removeLocationUpdates(getFusedLocationApi(), client, locationListener);
                            onFailure(context);
                            BatchLogger.error("FusedLocationApi timeout. Can't get user location.", new IllegalStateException());
                        }
                    }
                }, LOCATION_TIMEOUT_MS);

                // make sure the GoogleApiClient was init correctly
                if (!isConnected(client))
                {
                    // The timeout was already posted above, so ab is cleared before reporting;
                    // otherwise the timeout would call onFailure a second time 30 seconds later.
                    ab.set(false);
                    onFailure(context);
                    BatchLogger.error("GoogleApiClient not connected. Can't get user location.", new IllegalStateException());
                    return;
                }

                // request an update
                requestLocationUpdates(getFusedLocationApi(), client, locationRequest, locationListener);
            }
        });
    }

    /**
     * Try to find the most accurate last know location
     *
     * @param context to use
     * @return the most accurate last know location, might be null if none is available or granted
     */
    private Location findLastKnownLocation(Context context)
    {
        // Picks the fix with the smallest getAccuracy value, that is the tightest accuracy radius,
        // among the providers the bridge returns; fixes are not compared by age. Returns null when
        // the provider list is empty or no provider has a cached fix.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location result = null;
        List<String> providers = BatchLocationBridge.locationManagerGetProviders(lm, true);
        for (String provider : providers)
        {
            Location l = BatchLocationBridge.locationManagerGetLastKnownLocation(lm, provider);
            // Example: gps at 12 m and network at 40 m gives the gps fix; if gps has no fix, the
            // network fix at 40 m is kept.
            if (l != null && (result == null || l.getAccuracy() < result.getAccuracy()))
            {
                result = l;
            }
        }

        return result;
    }

    /**
     * We got a location, time to register geofences
     *
     * @param context to use
     */
    private void registerGeofences(final Context context)
    {
        // One permit, fair ordering. The permit is taken right away on this thread, so the
        // background runnable below can only acquire it after the removal listener releases it;
        // this forces removal to finish before new geofences are added.
        final Semaphore semaphore = new Semaphore(1, true);

        BatchLogger.debug("Cleaning previously registered geofences.");
        // On a fresh one-permit semaphore this cannot fail, so the result is not checked.
        semaphore.tryAcquire();

        final Context appContext = context.getApplicationContext();

        // listener for unregistering geofences
        OnCompleteListener<Void> onCompleteListenerUnregister = new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(@NonNull Task<Void> task)
            {
                // A failed removal reports onFailure but still falls through to the release below,
                // so the add step runs afterwards anyway. Stored registrations are cleared only
                // once Play Services confirms the removal.
                if (!isTaskSuccessful(task))
                {
                    BatchLogger.error(
                                    "Can't clear geofences list (error :" + GeofenceErrors.getErrorMessage(getTaskException(task)) + "), maybe Settings->Location->Mode is not set to High Accuracy");
                    onFailure(context);
                }
                else
                {
                    // success, now we may safely clear our list
                    if (appContext != null)
                    {
                        GeofenceStorage.clear(appContext);
                    }
                    else
                    {
                        BatchLogger.error("Can't clear geofences list : Application Context is null");
                        onFailure(appContext);
                    }
                }
                // Released on every outcome of the removal task. If removeGeofences returned null,
                // addOnCompleteListener also returns null, this listener is never attached, and
                // the wait below times out instead.
                semaphore.release();
            }
        };

        // unregister previous geofences
        addOnCompleteListener(removeGeofences(getGeofencingClient(context), GeofenceManager.getInstance().getPendingIntent(context)), onCompleteListenerUnregister);

        // before adding the geofences, we make sure the unregister has been completed
        BatchExecutors.getExecutor(context).execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the executor from BatchExecutors so the up to 20 second wait for the
                // removal does not hold the calling thread.
                try
                {
                    // we wait for the unregister to be completed
                    boolean result = semaphore.tryAcquire(20, TimeUnit.SECONDS);
                    // False means the removal callback did not release the permit within 20
                    // seconds, including the case where the location package is disabled and no
                    // callback was attached.
                    if (!result)
                    {
                        RegisterGeofencesTask.this.onFailure(context);
                        return;
                    }

                    // re-run check to be sure nothing changed in between
                    if (shouldAbort())
                    {
                        return;
                    }
                }
                catch (Exception e)
                {
                    // Covers an interrupted wait and anything thrown by shouldAbort; either way
                    // the task reports failure and adds nothing.
                    RegisterGeofencesTask.this.onFailure(context);
                    return;
                }

                // Storage is read only after the permit came back, so on a successful removal the
                // clear above has already run. The count of stored registrations feeds the slot
                // limit below.
                List<GeofenceEntry> geofences1 = GeofenceStorage.getGeofencesToRegister(context, geofences);
                int currentlyRegisteredCount = GeofenceStorage.getRegisteredGeofences(context).size();

                // creating a map of distances, we need it to sort our geofences by distance
                final Map<GeofenceEntry, Double> map = new HashMap<>(geofences1.size());

                for (GeofenceEntry entry : geofences1)
                {
                    // Distances are computed once per entry so the comparator does map lookups
                    // instead of recomputing them; equal entries share one map key. location must
                    // be non-null here, set either by the caller or by the fetch stage.
                    map.put(entry, LocationUtils.distanceBetween(location.getLatitude(), location.getLongitude(), entry.getLatitude(), entry.getLongitude()));
                }

                // sort the geofences by distance
                Collections.sort(geofences1, new Comparator()
                {
                    @Override
                    public int compare(Object o1, Object o2)
                    {
                        return compareByDistance((GeofenceEntry) o1, (GeofenceEntry) o2);
                    }

                    public int compareByDistance(GeofenceEntry a, GeofenceEntry b)
                    {
                        // Ascending by distance: nearest first, so the subList trim below keeps
                        // the nearest entries and the last element is the farthest one kept.
                        return Double.compare(map.get(a), map.get(b));
                    }
                });

                //We enforce a maximum of GEOFENCES_MAX - 1 geofences at a given time because we reserve a spot for a "global" geofence used to refresh the registered geofences.
                int realMax = GeofenceManager.GEOFENCES_MAX - 1;

                // check total registered entries against the max limit
                int totalEntriesCount = geofences1.size();
                // Example: with realMax 99 and 90 already registered, maxTotalEntries is 9, so 15
                // new entries exceed the limit and only the 9 nearest are kept.
                int maxTotalEntries = realMax - currentlyRegisteredCount;
                if (totalEntriesCount > maxTotalEntries)
                {
                    String errorLog;

                    // With nothing already registered the request alone is too large; otherwise
                    // the message reports the existing count and how many new entries are kept.
                    if (currentlyRegisteredCount == 0)
                    {
                        errorLog = "You are trying to add more than " + realMax + " geofences at the same time. Adding only " + realMax + " of them.";
                    }
                    else
                    {
                        errorLog = "You are trying to add " + geofences1.size() + " new geofences but there are " +
                                   " already " + currentlyRegisteredCount + " registered geofences, and the limit is " + realMax  + " at the same time." +
                                   "Adding only " + maxTotalEntries + " of them.";
                    }
                    BatchLogger.error(false, errorLog);
                    // Copied into a new ArrayList because subList returns a view backed by the
                    // longer list.
                    geofences1 = new ArrayList<>(geofences1.subList(0, maxTotalEntries));
                }

                // Nothing to add, either no entries or no free slot (subList(0, 0) gives an empty
                // list): reported as success without calling Play Services. This also keeps
                // get(size - 1) below from running on an empty list.
                if (geofences1.isEmpty())
                {
                    RegisterGeofencesTask.this.onSuccess(context);
                    return;
                }

                List<Geofence> built = new ArrayList<>(geofences1.size());

                for (GeofenceEntry o : geofences1)
                {
                    GeofenceEntry geofence = o;

                    // Each kept entry becomes a geofence identified by its id, firing on exit and
                    // on dwell after 10 seconds inside, and never expiring.
                    Geofence.Builder builder = setGeofenceExpirationDuration(
                            setGeofenceLoiteringDelay(
                                    setGeofenceTransitionTypes(
                                            setGeofenceCircularRegion(
                                                    setGeofenceRequestId(newGeofenceBuilder(), geofence.getId()),
                                                    geofence.getLatitude(), geofence.getLongitude(), geofence.getRadius()),
                                            Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL),
                                    LOITERING_DELAY),
                            Geofence.NEVER_EXPIRE);

                    built.add(buildGeofence(builder));
                }

                //We create and add a special geofence that allow us to refresh the geofences.
                GeofenceEntry lastGeo = geofences1.get(geofences1.size() - 1);

                // Refresh radius is the distance to the farthest kept entry minus 100, with a
                // floor of 300. Example: farthest at 1000 gives 900; farthest at 350 gives 250,
                // raised to 300.
                double distance = Math.max(300, LocationUtils.distanceBetween(location.getLatitude(), location.getLongitude(), lastGeo.getLatitude(), lastGeo.getLongitude()) - 100);
                // Centred on the registration location; the radius is cast to float because
                // setCircularRegion takes a float.
                final GeofenceEntry geofence = new GeofenceEntry("GLOBAL_REFRESH_GEOFENCE", location.getLatitude(), location.getLongitude(), (float) distance);

                // Exit only, so the only event this geofence produces is leaving the area around
                // the point where registration happened; the loitering delay is set but dwell is
                // not requested.
                Geofence.Builder builder = setGeofenceExpirationDuration(
                        setGeofenceLoiteringDelay(
                                setGeofenceTransitionTypes(
                                        setGeofenceCircularRegion(
                                                setGeofenceRequestId(newGeofenceBuilder(), geofence.getId()),
                                                geofence.getLatitude(), geofence.getLongitude(), geofence.getRadius()),
                                        Geofence.GEOFENCE_TRANSITION_EXIT),
                                LOITERING_DELAY),
                        Geofence.NEVER_EXPIRE);

                // Added last, so built holds the kept entries in distance order followed by the
                // refresh geofence, which uses the one slot realMax held back.
                built.add(buildGeofence(builder));

                // register
                GeofencingRequest.Builder requestBuilder = newGeofencingRequestBuilder();
                // With INITIAL_TRIGGER_DWELL, geofences the device is already inside at
                // registration report a dwell after the loitering delay rather than an immediate
                // enter.
                setRequestInitialTrigger(requestBuilder, GeofencingRequest.INITIAL_TRIGGER_DWELL);
                addGeofencesToRequest(requestBuilder, built);
                GeofencingRequest geofencingRequest = buildGeofencingRequest(requestBuilder);

                GeofencingClient geofencingClient = getGeofencingClient(context);

                // intersect
                final HashSet<GeofenceEntry> keptGeofences = new HashSet<>(geofences1);
                // Starts with the refresh entry, then the kept entries in the original order of
                // this task's list, not distance order. Membership uses GeofenceEntry equals and
                // hashCode, so an entry repeated in that list is added once per occurrence.
                final List<GeofenceEntry> monitoredGeofences = new ArrayList<>(keptGeofences.size());
                monitoredGeofences.add(geofence);
                for (GeofenceEntry e : RegisterGeofencesTask.this.geofences)
                {
                    if (keptGeofences.contains(e))
                    {
                        monitoredGeofences.add(e);
                    }
                }

                // register callback
                final Context applicationContext = context.getApplicationContext();
                // On a failed add, logs the mapped error and reports onFailure. On success, saves
                // the registrations to storage, hands monitoredGeofences to the manager and then
                // reports onSuccess, in that order, so the stored and in-memory state is updated
                // before success is signalled.
                OnCompleteListener<Void> onCompleteListenerRegister = new OnCompleteListener<Void>()
                {
                    @Override
                    public void onComplete(@NonNull Task<Void> task)
                    {
                        BatchLogger.info("Geofences.OnComplete (Add)");
                        if (!isTaskSuccessful(task))
                        {
                            BatchLogger.error(GeofenceErrors.getErrorMessage(getTaskException(task)));
                            RegisterGeofencesTask.this.onFailure(context);
                        }
                        else if (applicationContext != null)
                        {
                            // success, now we may safely store/update our currently monitored geofences
                            GeofenceStorage.saveRegisteredGeofences(applicationContext, GeofenceConverter.convert(geofences));
                            GeofenceManager.getInstance().setMonitoredGeofences(monitoredGeofences);
                            // success, process the accumulated actions
                            RegisterGeofencesTask.this.onSuccess(applicationContext);
                        }
                    }
                };
                // Uses the manager's PendingIntent, the same source used for the removal above. If
                // addGeofences returns null, no listener is attached and neither callback runs.
                addOnCompleteListener(addGeofences(geofencingClient, geofencingRequest, GeofenceManager.getInstance().getPendingIntent(context)), onCompleteListenerRegister);
            }
        });

    }

    // Google Play Services calls below are logged and timed by SafeDK, and skipped when the SDK is disabled

    public static Task removeGeofences(GeofencingClient client, PendingIntent pendingIntent)
    {
        // Returns null without calling Play Services when DexBridge reports the location package
        // disabled; otherwise the call is timed between StartTimeStats startMeasure and
        // stopMeasure. The null then flows into addOnCompleteListener, which attaches nothing.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/GeofencingClient;->removeGeofences(Landroid/app/PendingIntent;)Lcom/google/android/gms/tasks/Task;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/GeofencingClient;->removeGeofences(Landroid/app/PendingIntent;)Lcom/google/android/gms/tasks/Task;");
        Task<Void> task = client.removeGeofences(pendingIntent);
        instance.stopMeasure("Lcom/google/android/gms/location/GeofencingClient;->removeGeofences(Landroid/app/PendingIntent;)Lcom/google/android/gms/tasks/Task;");
        return task;
    }

    public static GoogleApiClient.Builder addApi(GoogleApiClient.Builder builder, Api api)
    {
        // Only null-checks the builder: no enabled check and no timing. A null builder gives null,
        // which buildApiClient passes on.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient$Builder;->addApi(Lcom/google/android/gms/common/api/Api;)Lcom/google/android/gms/common/api/GoogleApiClient$Builder;");
        if (builder == null)
        {
            return null;
        }
        return builder.addApi(api);
    }

    public static GoogleApiClient buildApiClient(GoogleApiClient.Builder builder)
    {
        // Null in, null out. A null client makes blockingConnect return an empty ConnectionResult
        // and isConnected return false, so requestLocation ends with onFailure on the main looper.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient$Builder;->build()Lcom/google/android/gms/common/api/GoogleApiClient;");
        if (builder == null)
        {
            return null;
        }
        return builder.build();
    }

    public static ConnectionResult blockingConnect(GoogleApiClient client, long timeout, TimeUnit unit)
    {
        // For a null client this returns DexBridge.generateEmptyObject instead of throwing, so
        // requestLocation's catch is not reached and the failure shows up through isConnected.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient;->blockingConnect(JLjava/util/concurrent/TimeUnit;)Lcom/google/android/gms/common/ConnectionResult;");
        if (client == null)
        {
            return (ConnectionResult) DexBridge.generateEmptyObject("Lcom/google/android/gms/common/ConnectionResult;");
        }
        return client.blockingConnect(timeout, unit);
    }

    public static GeofencingClient getGeofencingClient(Context context)
    {
        // When disabled this returns a DexBridge empty object rather than null; removeGeofences
        // and addGeofences repeat the enabled check and return null before touching it.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/LocationServices;->getGeofencingClient(Landroid/content/Context;)Lcom/google/android/gms/location/GeofencingClient;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return (GeofencingClient) DexBridge.generateEmptyObject("Lcom/google/android/gms/location/GeofencingClient;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/LocationServices;->getGeofencingClient(Landroid/content/Context;)Lcom/google/android/gms/location/GeofencingClient;");
        GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
        instance.stopMeasure("Lcom/google/android/gms/location/LocationServices;->getGeofencingClient(Landroid/content/Context;)Lcom/google/android/gms/location/GeofencingClient;");
        return geofencingClient;
    }

    public static Task addOnCompleteListener(Task task, OnCompleteListener listener)
    {
        // A null task means the underlying call was skipped; null is returned and the listener is
        // never registered, so it is never called.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/tasks/Task;->addOnCompleteListener(Lcom/google/android/gms/tasks/OnCompleteListener;)Lcom/google/android/gms/tasks/Task;");
        if (task == null)
        {
            return null;
        }
        return task.addOnCompleteListener(listener);
    }

    private static PendingResult removeLocationUpdates(FusedLocationProviderApi api, GoogleApiClient client, LocationListener listener)
    {
        // Null when disabled; both callers in requestLocation ignore the returned PendingResult.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/FusedLocationProviderApi;->removeLocationUpdates(Lcom/google/android/gms/common/api/GoogleApiClient;Lcom/google/android/gms/location/LocationListener;)Lcom/google/android/gms/common/api/PendingResult;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/FusedLocationProviderApi;->removeLocationUpdates(Lcom/google/android/gms/common/api/GoogleApiClient;Lcom/google/android/gms/location/LocationListener;)Lcom/google/android/gms/common/api/PendingResult;");
        PendingResult<Status> result = api.removeLocationUpdates(client, listener);
        instance.stopMeasure("Lcom/google/android/gms/location/FusedLocationProviderApi;->removeLocationUpdates(Lcom/google/android/gms/common/api/GoogleApiClient;Lcom/google/android/gms/location/LocationListener;)Lcom/google/android/gms/common/api/PendingResult;");
        return result;
    }

    private static void disconnect(GoogleApiClient client)
    {
        // Null-safe; only the fix handler calls it, once, after the updates have been removed.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient;->disconnect()V");
        if (client == null)
        {
            return;
        }
        client.disconnect();
    }

    private static FusedLocationProviderApi getFusedLocationApi()
    {
        // Reads the static LocationServices.FusedLocationApi field. It is null when disabled, but
        // requestLocationUpdates and removeLocationUpdates make the same enabled check first and
        // never use it in that case.
        Logger.d("GoogleLocation|SafeDK: SField> Lcom/google/android/gms/location/LocationServices;->FusedLocationApi:Lcom/google/android/gms/location/FusedLocationProviderApi;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/LocationServices;->FusedLocationApi:Lcom/google/android/gms/location/FusedLocationProviderApi;");
        FusedLocationProviderApi api = LocationServices.FusedLocationApi;
        instance.stopMeasure("Lcom/google/android/gms/location/LocationServices;->FusedLocationApi:Lcom/google/android/gms/location/FusedLocationProviderApi;");
        return api;
    }

    private static PendingResult requestLocationUpdates(FusedLocationProviderApi api, GoogleApiClient client, LocationRequest request, LocationListener listener)
    {
        // Goes through BatchLocationBridge.gmsLocationRequestLocationUpdates instead of calling
        // api directly; the returned PendingResult is ignored by requestLocation.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/FusedLocationProviderApi;->requestLocationUpdates(Lcom/google/android/gms/common/api/GoogleApiClient;Lcom/google/android/gms/location/LocationRequest;Lcom/google/android/gms/location/LocationListener;)Lcom/google/android/gms/common/api/PendingResult;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/FusedLocationProviderApi;->requestLocationUpdates(Lcom/google/android/gms/common/api/GoogleApiClient;Lcom/google/android/gms/location/LocationRequest;Lcom/google/android/gms/location/LocationListener;)Lcom/google/android/gms/common/api/PendingResult;");
        PendingResult<Status> result = BatchLocationBridge.gmsLocationRequestLocationUpdates(api, client, request, listener);
        instance.stopMeasure("Lcom/google/android/gms/location/FusedLocationProviderApi;->requestLocationUpdates(Lcom/google/android/gms/common/api/GoogleApiClient;Lcom/google/android/gms/location/LocationRequest;Lcom/google/android/gms/location/LocationListener;)Lcom/google/android/gms/common/api/PendingResult;");
        return result;
    }

    private static boolean isConnected(GoogleApiClient client)
    {
        // False for a null client, which requestLocation treats as a failed connection.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/common/api/GoogleApiClient;->isConnected()Z");
        if (client == null)
        {
            return false;
        }
        return client.isConnected();
    }

    private static LocationRequest createLocationRequest()
    {
        // When disabled this returns a DexBridge empty LocationRequest, and the setter wrappers
        // below return their own empty objects without using it.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/LocationRequest;->create()Lcom/google/android/gms/location/LocationRequest;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return (LocationRequest) DexBridge.generateEmptyObject("Lcom/google/android/gms/location/LocationRequest;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/LocationRequest;->create()Lcom/google/android/gms/location/LocationRequest;");
        LocationRequest request = LocationRequest.create();
        instance.stopMeasure("Lcom/google/android/gms/location/LocationRequest;->create()Lcom/google/android/gms/location/LocationRequest;");
        return request;
    }

    private static LocationRequest setRequestFastestInterval(LocationRequest request, long interval)
    {
        // Returns the request Play Services hands back, which lets requestLocation nest the setter
        // calls in a single expression.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/LocationRequest;->setFastestInterval(J)Lcom/google/android/gms/location/LocationRequest;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return (LocationRequest) DexBridge.generateEmptyObject("Lcom/google/android/gms/location/LocationRequest;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/LocationRequest;->setFastestInterval(J)Lcom/google/android/gms/location/LocationRequest;");
        LocationRequest result = request.setFastestInterval(interval);
        instance.stopMeasure("Lcom/google/android/gms/location/LocationRequest;->setFastestInterval(J)Lcom/google/android/gms/location/LocationRequest;");
        return result;
    }

    private static LocationRequest setRequestInterval(LocationRequest request, long interval)
    {
        // Same pattern as setRequestFastestInterval; receives the 10 second LOCATION_INTERVAL_MS.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/LocationRequest;->setInterval(J)Lcom/google/android/gms/location/LocationRequest;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return (LocationRequest) DexBridge.generateEmptyObject("Lcom/google/android/gms/location/LocationRequest;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/LocationRequest;->setInterval(J)Lcom/google/android/gms/location/LocationRequest;");
        LocationRequest result = request.setInterval(interval);
        instance.stopMeasure("Lcom/google/android/gms/location/LocationRequest;->setInterval(J)Lcom/google/android/gms/location/LocationRequest;");
        return result;
    }

    private static LocationRequest setRequestPriority(LocationRequest request, int priority)
    {
        // Same pattern; receives LocationRequest.PRIORITY_HIGH_ACCURACY from requestLocation.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/LocationRequest;->setPriority(I)Lcom/google/android/gms/location/LocationRequest;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return (LocationRequest) DexBridge.generateEmptyObject("Lcom/google/android/gms/location/LocationRequest;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/LocationRequest;->setPriority(I)Lcom/google/android/gms/location/LocationRequest;");
        LocationRequest result = request.setPriority(priority);
        instance.stopMeasure("Lcom/google/android/gms/location/LocationRequest;->setPriority(I)Lcom/google/android/gms/location/LocationRequest;");
        return result;
    }

    private static Exception getTaskException(Task task)
    {
        // For a null task this returns an empty Exception object. Callers only use it after
        // isTaskSuccessful returned false, inside listeners that run only for non-null tasks.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/tasks/Task;->getException()Ljava/lang/Exception;");
        if (task == null)
        {
            return (Exception) DexBridge.generateEmptyObject("Ljava/lang/Exception;");
        }
        return task.getException();
    }

    private static boolean isTaskSuccessful(Task task)
    {
        // False for a null task, so a missing task counts as a failed one.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/google/android/gms/tasks/Task;->isSuccessful()Z");
        if (task == null)
        {
            return false;
        }
        return task.isSuccessful();
    }

    private static Geofence buildGeofence(Geofence.Builder builder)
    {
        // When disabled, every builder wrapper returns null without dereferencing its argument, so
        // a null chain passes through. registerGeofences does not reach this in that state anyway,
        // because its removal wait times out first.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/Geofence$Builder;->build()Lcom/google/android/gms/location/Geofence;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/Geofence$Builder;->build()Lcom/google/android/gms/location/Geofence;");
        Geofence geofence = builder.build();
        instance.stopMeasure("Lcom/google/android/gms/location/Geofence$Builder;->build()Lcom/google/android/gms/location/Geofence;");
        return geofence;
    }

    private static Geofence.Builder newGeofenceBuilder()
    {
        // Fresh builder for each geofence; registerGeofences creates one per kept entry plus one
        // for the refresh geofence.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/Geofence$Builder;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/Geofence$Builder;-><init>()V");
        Geofence.Builder builder = new Geofence.Builder();
        instance.stopMeasure("Lcom/google/android/gms/location/Geofence$Builder;-><init>()V");
        return builder;
    }

    private static Geofence.Builder setGeofenceCircularRegion(Geofence.Builder builder, double latitude, double longitude, float radius)
    {
        // Play Services takes the radius in meters; entries pass their stored radius and the
        // refresh geofence passes the float-cast distance.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/Geofence$Builder;->setCircularRegion(DDF)Lcom/google/android/gms/location/Geofence$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/Geofence$Builder;->setCircularRegion(DDF)Lcom/google/android/gms/location/Geofence$Builder;");
        Geofence.Builder result = builder.setCircularRegion(latitude, longitude, radius);
        instance.stopMeasure("Lcom/google/android/gms/location/Geofence$Builder;->setCircularRegion(DDF)Lcom/google/android/gms/location/Geofence$Builder;");
        return result;
    }

    private static Geofence.Builder setGeofenceExpirationDuration(Geofence.Builder builder, long duration)
    {
        // Both callers pass Geofence.NEVER_EXPIRE, so registrations last until the next run
        // removes them.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/Geofence$Builder;->setExpirationDuration(J)Lcom/google/android/gms/location/Geofence$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/Geofence$Builder;->setExpirationDuration(J)Lcom/google/android/gms/location/Geofence$Builder;");
        Geofence.Builder result = builder.setExpirationDuration(duration);
        instance.stopMeasure("Lcom/google/android/gms/location/Geofence$Builder;->setExpirationDuration(J)Lcom/google/android/gms/location/Geofence$Builder;");
        return result;
    }

    private static Geofence.Builder setGeofenceLoiteringDelay(Geofence.Builder builder, int delay)
    {
        // Both callers pass LOITERING_DELAY of 10000 ms; it only affects geofences that request
        // the dwell transition.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/Geofence$Builder;->setLoiteringDelay(I)Lcom/google/android/gms/location/Geofence$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/Geofence$Builder;->setLoiteringDelay(I)Lcom/google/android/gms/location/Geofence$Builder;");
        Geofence.Builder result = builder.setLoiteringDelay(delay);
        instance.stopMeasure("Lcom/google/android/gms/location/Geofence$Builder;->setLoiteringDelay(I)Lcom/google/android/gms/location/Geofence$Builder;");
        return result;
    }

    private static Geofence.Builder setGeofenceRequestId(Geofence.Builder builder, String requestId)
    {
        // The request id is what Play Services reports back in transition events, taken from
        // GeofenceEntry.getId or the GLOBAL_REFRESH_GEOFENCE id.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/Geofence$Builder;->setRequestId(Ljava/lang/String;)Lcom/google/android/gms/location/Geofence$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/Geofence$Builder;->setRequestId(Ljava/lang/String;)Lcom/google/android/gms/location/Geofence$Builder;");
        Geofence.Builder result = builder.setRequestId(requestId);
        instance.stopMeasure("Lcom/google/android/gms/location/Geofence$Builder;->setRequestId(Ljava/lang/String;)Lcom/google/android/gms/location/Geofence$Builder;");
        return result;
    }

    private static Geofence.Builder setGeofenceTransitionTypes(Geofence.Builder builder, int transitionTypes)
    {
        // Bitmask of transitions: EXIT combined with DWELL for entries, EXIT alone for the refresh
        // geofence.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/Geofence$Builder;->setTransitionTypes(I)Lcom/google/android/gms/location/Geofence$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/Geofence$Builder;->setTransitionTypes(I)Lcom/google/android/gms/location/Geofence$Builder;");
        Geofence.Builder result = builder.setTransitionTypes(transitionTypes);
        instance.stopMeasure("Lcom/google/android/gms/location/Geofence$Builder;->setTransitionTypes(I)Lcom/google/android/gms/location/Geofence$Builder;");
        return result;
    }

    private static Task addGeofences(GeofencingClient client, GeofencingRequest request, PendingIntent pendingIntent)
    {
        // Null when disabled, leading addOnCompleteListener to attach nothing, so
        // registerGeofences then reports neither success nor failure.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/GeofencingClient;->addGeofences(Lcom/google/android/gms/location/GeofencingRequest;Landroid/app/PendingIntent;)Lcom/google/android/gms/tasks/Task;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/GeofencingClient;->addGeofences(Lcom/google/android/gms/location/GeofencingRequest;Landroid/app/PendingIntent;)Lcom/google/android/gms/tasks/Task;");
        Task<Void> task = client.addGeofences(request, pendingIntent);
        instance.stopMeasure("Lcom/google/android/gms/location/GeofencingClient;->addGeofences(Lcom/google/android/gms/location/GeofencingRequest;Landroid/app/PendingIntent;)Lcom/google/android/gms/tasks/Task;");
        return task;
    }

    private static GeofencingRequest.Builder addGeofencesToRequest(GeofencingRequest.Builder builder, List geofences)
    {
        // Takes a raw List; registerGeofences passes its list of built Geofence objects, refresh
        // geofence last.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/GeofencingRequest$Builder;->addGeofences(Ljava/util/List;)Lcom/google/android/gms/location/GeofencingRequest$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/GeofencingRequest$Builder;->addGeofences(Ljava/util/List;)Lcom/google/android/gms/location/GeofencingRequest$Builder;");
        GeofencingRequest.Builder result = builder.addGeofences(geofences);
        instance.stopMeasure("Lcom/google/android/gms/location/GeofencingRequest$Builder;->addGeofences(Ljava/util/List;)Lcom/google/android/gms/location/GeofencingRequest$Builder;");
        return result;
    }

    private static GeofencingRequest buildGeofencingRequest(GeofencingRequest.Builder builder)
    {
        // When disabled this returns a DexBridge empty GeofencingRequest rather than null.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/GeofencingRequest$Builder;->build()Lcom/google/android/gms/location/GeofencingRequest;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return (GeofencingRequest) DexBridge.generateEmptyObject("Lcom/google/android/gms/location/GeofencingRequest;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/GeofencingRequest$Builder;->build()Lcom/google/android/gms/location/GeofencingRequest;");
        GeofencingRequest request = builder.build();
        instance.stopMeasure("Lcom/google/android/gms/location/GeofencingRequest$Builder;->build()Lcom/google/android/gms/location/GeofencingRequest;");
        return request;
    }

    private static GeofencingRequest.Builder newGeofencingRequestBuilder()
    {
        // Null when disabled; the request wrappers that follow return null without dereferencing
        // it.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/GeofencingRequest$Builder;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/GeofencingRequest$Builder;-><init>()V");
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        instance.stopMeasure("Lcom/google/android/gms/location/GeofencingRequest$Builder;-><init>()V");
        return builder;
    }

    private static GeofencingRequest.Builder setRequestInitialTrigger(GeofencingRequest.Builder builder, int initialTrigger)
    {
        // registerGeofences ignores the returned builder and keeps using its own reference,
        // relying on the builder being changed in place.
        Logger.d("GoogleLocation|SafeDK: Call> Lcom/google/android/gms/location/GeofencingRequest$Builder;->setInitialTrigger(I)Lcom/google/android/gms/location/GeofencingRequest$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.android.gms.location"))
        {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.gms.location",
                "Lcom/google/android/gms/location/GeofencingRequest$Builder;->setInitialTrigger(I)Lcom/google/android/gms/location/GeofencingRequest$Builder;");
        GeofencingRequest.Builder result = builder.setInitialTrigger(initialTrigger);
        instance.stopMeasure("Lcom/google/android/gms/location/GeofencingRequest$Builder;->setInitialTrigger(I)Lcom/google/android/gms/location/GeofencingRequest$Builder;");
        return result;
    }

}
