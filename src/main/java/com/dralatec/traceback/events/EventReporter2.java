/*
 * Coordinates recording and uploading trace events. sendEvent drops names on the config's exclude
 * list and hands the rest to AsyncReporter, whose FilteredSendCallback stores the event through
 * RequestSender and notifies listeners. A HandlerThread runs DelayedSendTask, which calls trySend
 * to load stored events, order them through a PriorityQueue and pass them to sendBatch, which
 * uploads them through UploadCallback and UploadResultCallback. The running flag allows one batch
 * in flight at a time, dirty blocks sending until start is called, and paused follows pause calls
 * and the app's foreground state.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaThreadBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter2 {
    private static char[] cipherChars;
    private static long cipherKey;

    //region Fields
    Endpoints storage;
    /**
     * Persistent event store: it counts, loads, saves and removes the records sent in batches.
     */
    RequestSender sender;
    /**
     * FilteredSendCallback copies this list under the reporter's monitor before dispatch, so
     * additions go through the synchronized addEventHandler.
     */
    List<PayloadListener> listeners = new ArrayList<>();
    /**
     * Each task is posted to the main thread when an upload answers 403.
     */
    List<PreferenceStore.PendingTask> pendingTasks = new ArrayList<>();
    /**
     * Adjusts timestamps in outgoing and incoming JSON; in sendBatch a true result from
     * updateTimestamps makes the record be saved again.
     */
    TimeSync limiter;
    /**
     * Its queue's busy state is passed with each upload, and a listener on that queue reschedules
     * sending.
     */
    AsyncRequestHandler connectivity;
    /**
     * Bound to the looper of the thread started in the constructor; each
     * removeCallbacksAndMessages(null) drops all queued send tasks before a new one is posted.
     */
    Handler handler;
    private Context context;
    private PackageInfoReader appInfoProvider;
    private AsyncReporter uploader;
    private TraceConfig2 config;
    /**
     * True while a batch is being loaded or uploaded.
     */
    private boolean running;
    /**
     * True after pause or when constructed with isLive false; a foreground return clears it after
     * sending the app-list event.
     */
    private boolean paused;
    /**
     * Gate for trySend: false until start is called, and set false again by stop.
     */
    private boolean dirty;
    private Action lifecycleCallback;
    interface Callback2 { void accept(JSONObject arg); }
    /**
     * Field initializers run before the constructor body, so this holds the previous process-wide
     * handler and the handler installed below can forward to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    //endregion

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cy;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cy;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cy;-><clinit>()V");
        }
    }

    //region Constructor
    public EventReporter2(Context context, SettingsStore settings, Endpoints storage, boolean isLive) {
        // Installed for the whole process: on any uncaught exception it logs, calls pause so the
        // app-list event and a fresh send pass are queued, then hands the exception to the
        // previous default handler.
        Thread.setDefaultUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler() {
                    private static long key = -1307781704605320336L;

                    static {
                        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cy$6;-><clinit>()V");
                        if (DexBridge.isSDKEnabled("com.dralatec")) {
                            StartTimeStats instance = StartTimeStats.getInstance();
                            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cy$6;-><clinit>()V");
                            initHandlerStatics();
                            instance.stopMeasure("Lcom/dralatec/traceback/i/cy$6;-><clinit>()V");
                        }
                    }

                    @Override
                    public final void uncaughtException(Thread thread, Throwable throwable) {
                        TraceLogger.logErrorWithMessage(readChars("").intern(), readChars("").intern(), readChars("").intern(), throwable);
                        pause();
                        defaultHandler.uncaughtException(thread, throwable);
                    }

                    // Decodes an obfuscated string; the first char is the key
                    private static String readChars(String source) {
                        try {
                        char[] chars = source != null ? source.toCharArray() : null;
                        char first = chars[0];
                        char[] result = new char[chars.length - 1];
                        for (int index = 1; index < chars.length; index++) {
                            result[index - 1] = (char) (int) (chars[index] ^ index * first ^ key);
                        }
                        return new String(result);
                        } catch (Exception absent) {
                            // the hidden string's data is not in this build
                            return "";
                        }
                    }

                    static void initHandlerStatics() {}
                }
        );
        this.storage = storage;
        this.context = context;
        appInfoProvider = new PackageInfoReader(context);
        // One preference store, opened under two names built at run time, backs both RequestSender
        // and the launch counter below.
        PreferenceStore preferences = new PreferenceStore(
                context,
                readChars(25, '\ud1ee', 0).intern(),
                readChars(24, '\0', 25).intern()
        );
        this.sender = new RequestSender(
                readChars(8, '\u44ef', 49).intern(),
                readChars(6, '\uabc4', 57).intern(),
                preferences
        );
        // The launch counter is kept as a string: missing or empty gives 1, otherwise the stored
        // value plus one, so "4" becomes 5; a non-numeric value makes parseInt throw out of the
        // constructor.
        String launchCount = preferences.getString(readChars(10, '\0', 305).intern());
        int count;
        if (!TextUtils.isEmpty(launchCount)) {
            count = Integer.parseInt(launchCount) + 1;
        } else {
            count = 1;
        }
        preferences.putString(readChars(10, '\0', 305).intern(), String.valueOf(count));
        // The session id is created once as a random UUID and reused on every later launch.
        String session = preferences.getString(readChars(16, '\0', 315).intern());
        if (TextUtils.isEmpty(session)) {
            session = UUID.randomUUID().toString();
            preferences.putString(readChars(16, '\0', 315).intern(), session);
        }
        this.uploader = new AsyncReporter(context, settings, count, session);
        this.connectivity = new AsyncRequestHandler(context);
        this.dirty = false;
        this.config = new TraceConfig2();
        // All DelayedSendTask work runs on this dedicated thread; getLooper waits until the
        // started thread has prepared its looper.
        final HandlerThread thread = new HandlerThread(readChars(14, '\u4bed', 63).intern());
        SoomlaThreadBridge.threadStart(thread);
        Looper looper = thread.getLooper();
        handler = new Handler(looper);
        limiter = new TimeSync(context, count);
        // With isLive false the reporter starts out paused.
        paused = !isLive;
        // Queues an immediate count-and-send pass, but trySend does nothing until start sets
        // dirty.
        scheduleSend(true);
        lifecycleCallback = new Action() {
            @Override
            public final void execute() {
                EventReporter2.this.scheduleSend(false);
            }
        };
        // Each notification from the connectivity queue reschedules a non-immediate send; stop
        // removes this listener again.
        connectivity.getQueue().addListener(lifecycleCallback);
        final EventReporter2 sink = this;
        ActivityTracker.getInstance().addListener(new AdOptions() {
            @Override
            public final void onAppSentToBackground(Activity activity) {
                sink.pause();
            }

            @Override
            public final void onAppReturnedToForeground(Activity activity) {
                // Only a return from the paused state sends the app-list payload, through
                // BackgroundSendCallback.
                if (sink.paused) {
                    BackgroundSendCallback callback = new BackgroundSendCallback(sink);
                    sink.appInfoProvider.loadInstalledApps(new AppListCallback(sink, callback));
                }
                sink.paused = false;
            }
        });
    }
    //endregion

    public final synchronized void setSettings(final TraceConfig2 config, boolean propagate) {
        // The config is replaced even when propagate is false; only when it is true does the
        // limiter capture its times, on the main thread.
        this.config = config;
        if (!propagate) {
            return;
        }

        HandlerDispatcher.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                EventReporter2.this.limiter.captureTimes(config);
            }
        });
    }

    public final synchronized void stop() {
        // Clearing dirty makes any send task that still runs return from trySend without loading;
        // queued tasks are dropped and the connectivity handler is stopped.
        dirty = false;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        connectivity.stop();

        if (lifecycleCallback != null) {
            connectivity.getQueue().removeListener(lifecycleCallback);
        }
    }

    public final synchronized void start() {
        dirty = true;
        // Sends nothing until this is called, because trySend checks dirty first.
        scheduleSend(true);
    }

    public final synchronized void addEventHandler(PayloadListener listener) {
        // Duplicates are kept, so a listener added twice is called twice for each payload.
        listeners.add(listener);
    }

    public final synchronized void addPendingTask(PreferenceStore.PendingTask task) {
        pendingTasks.add(task);
    }

    public final void sendDefaultEvent() {
        DefaultSendCallback callback = new DefaultSendCallback(this);
        appInfoProvider.loadInstalledApps(new AppListCallback(this, callback));
    }

    public final void sendBackgroundEvent() {
        BackgroundSendCallback callback = new BackgroundSendCallback(this);
        appInfoProvider.loadInstalledApps(new AppListCallback(this, callback));
    }

    public final void pause() {
        try {
            // paused is set before the app-list event is queued; then, under the monitor, all
            // queued handler work is replaced by one immediate send pass.
            paused = true;
            DefaultSendCallback callback = new DefaultSendCallback(this);
            appInfoProvider.loadInstalledApps(new AppListCallback(this, callback));
            synchronized (this) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                scheduleSend(true);
            }
        } catch (Exception e) {
            // Every exception here is logged and swallowed, so a call from the uncaught-exception
            // handler still goes on to the previous handler.
            TraceLogger.logError(readChars(16, '\0', 77).intern(), readChars(26, '\0', 93).intern(), e, false);
        }
    }

    public static JSONObject buildPayload(String catalog, String source, String kingdom, String troop, JSONObject additions) {
        JSONObject payload = new JSONObject();
        try {
            //region Msg: Put required values
            payload.put(readChars(5, '\u7778', 119).intern(), catalog);
            payload.put(readChars(5, '\u4209', 124).intern(), source);
            payload.put(readChars(6, '\0', 129).intern(), kingdom);

            // troop is added only when non-empty; the three values above are put every time.
            if (!TextUtils.isEmpty(troop)) {
                payload.put(readChars(5, '\u937f', 135).intern(), troop);
            }
            //endregion

            //region Msg: Merge additional values
            if (additions != null) {
                // The additions are merged after the required values; a JSONException logs the
                // error and the payload is returned as filled so far.
                JsonUtils.mergeJson(payload, additions);
            }
            //endregion
        } catch (JSONException e) {
            //region Msg: Log errors
            LogUtils.LogError(readChars(16, '\0', 77).intern(), readChars(26, '\0', 140).intern(), e);
            //endregion
        }

        return payload;
    }

    public final void sendEvent(String event, JSONObject map) {
        sendEvent(event, map, null);
    }

    public final void sendEvent(String event, JSONObject data, JSONObject metadata) {
        //region Msg: Log event information
        LogUtils.LogDebug(readChars(16, '\0', 77).intern(), readChars(22, '\0', 166).intern() + event + readChars(17, '\u79f2', 188).intern(), data);
        //endregion

        try {
            TraceConfig2 settings = getConfig();
            // An excluded event name is only logged and never stored; any exception, including a
            // null config, is logged by the catch below.
            boolean isFiltered = settings.getExcludeList().contains(event);

            if (!isFiltered) {
                //region Msg: Log event information
                LogUtils.LogDebug(readChars(16, '\0', 77).intern(), readChars(32, '\ufdf5', 255).intern() + event);
                //endregion

                //region Msg: Encode event data and send to tracer
                uploader.send(event, data, metadata, connectivity.getQueue().isBusy(), new FilteredSendCallback(this));
                //endregion
            } else {
                //region Msg: Log information
                LogUtils.LogDebug(readChars(16, '\0', 77).intern(), readChars(29, '\uf2eb', 205).intern() + event + readChars(21, '\u0c83', 234).intern());
                //endregion
            }
        } catch (Exception exception) {
            //region Msg: Log exception information
            TraceLogger.logError(readChars(16, '\0', 77).intern(), readChars(18, '\u2cb7', 287).intern(), exception, false);
            //endregion
        }
    }

    // Decodes an obfuscated string from the static char table
    private static String readChars(int length, char key, int offset) {
        try {
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            result[index] = (char) (int) (cipherChars[offset + index] ^ index * cipherKey ^ key);
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    private synchronized boolean isRunning() {
        return running;
    }

    synchronized void setRunning(boolean running) {
        this.running = running;
    }

    final synchronized TraceConfig2 getConfig() {
        return config;
    }

    private synchronized boolean isDirty() {
        return dirty;
    }

    final synchronized void scheduleSend(boolean immediate) {
        // RequestSender counts stored events and calls DelayedSendCallback, which picks the delay;
        // immediate true forces a delay of 0.
        sender.countEvents(new DelayedSendCallback(this, immediate));
    }

    final synchronized void trySend() {
        // Loading starts only when started, a secret is present and no batch is in flight;
        // otherwise the call returns and a later scheduleSend must try again.
        if (isDirty()) {
            //region Msg: Check device information
            if (TextUtils.isEmpty(uploader.getSettingsStore().getSecret())) {
                return;
            }
            //endregion

            if (!isRunning()) {
                //region Msg: Update send status
                setRunning(true);
                //endregion

                //region Msg: Log information
                LogUtils.LogDebug(readChars(16, '\0', 77).intern(), readChars(25, '\0', 331).intern());
                //endregion

                // Sends the loaded events in priority order and clears the running flag when done
                final class BatchCallback implements ErrorListener, RequestSender.LoadListener {
                    private EventReporter2 reporter;

                    BatchCallback(EventReporter2 reporter) {
                        this.reporter = reporter;
                    }

                    @Override
                    public final void onLoaded(List<TraceEvent> events) {
                        try {
                            if (events != null && !events.isEmpty()) {
                                // The queue polls records in TimedRecord's ordering, not in load
                                // order, so batches are sent in that priority.
                                Queue<TimedRecord> queue = new PriorityQueue<>();
                                for (TraceEvent event : events) {
                                    queue.add(new TimedRecord(event));
                                }
                                List<TimedRecord> accepted = new ArrayList<>();
                                for (TimedRecord record = queue.poll(); record != null; record = queue.poll()) {
                                    // A record whose name is on the config's pending list is
                                    // deleted from the store instead of sent; an accepted record
                                    // with an empty value gets the secret.
                                    if (!reporter.getConfig().getPendingList().contains(record.getName())) {
                                        if (TextUtils.isEmpty(record.getValue())) {
                                            record.setValue(reporter.uploader.getSettingsStore().getSecret());
                                        }
                                        accepted.add(record);
                                    } else {
                                        reporter.sender.remove(record.getRecord());
                                    }
                                }
                                if (!accepted.isEmpty()) {
                                    reporter.sendBatch(accepted, this);
                                    return;
                                }
                            }
                            // No records, or none accepted: running is cleared and no new pass is
                            // scheduled.
                            reporter.setRunning(false);
                        } catch (Exception e) {
                            reporter.setRunning(false);
                        }
                    }

                    //region Msg: Handle sending success
                    @Override
                    public final void onEvent(TimedEvent event) {
                        // A successful upload clears running and starts the next pass at once, so
                        // the store is drained batch by batch.
                        reporter.setRunning(false);
                        reporter.scheduleSend(false);
                    }
                    //endregion

                    //region Msg: Handle error event
                    @Override
                    public final void onEventWithMessage(TimedEvent event, String data) {
                        //region Msg: Update send status
                        reporter.setRunning(false);
                        //endregion
                    }
                    //endregion
                }

                //region Msg: Load pending events
                this.sender.loadEvents(getConfig().getRetryCount(), new BatchCallback(this));
                //endregion
            }
        }
    }

    private void sendBatch(List<TimedRecord> records, ErrorListener listener) {
        JSONArray batch = new JSONArray();
        for (TimedRecord record : records) {
            JSONObject payload = record.getJson();
            // The short key is copied from the timestamp when it is missing; optLong gives 0 when
            // there is no timestamp.
            if (!payload.has(readChars(3, '\0', 356).intern())) {
                try {
                    payload.put(readChars(3, '\0', 356).intern(), payload.optLong(PayloadKeys.TIMESTAMP));
                } catch (JSONException e) {
                    // the value stays unset
                }
            }
            // When the limiter reports that it changed the timestamps, the record is saved back
            // before the upload.
            if (limiter.updateTimestamps(payload)) {
                sender.save(record.getRecord(), null);
            }
            batch.put(payload);
        }
        // UploadCallback keeps the batch, its records and the listener, so the result handler can
        // delete the sent records and report back to BatchCallback.
        uploader.sendArray(batch, connectivity.getQueue().isBusy(), new UploadCallback(this, batch, records, listener));
    }

    static void initStaticFields() {
        cipherChars = new char[]{};
        cipherKey = -705514562021368903L;
    }
}
