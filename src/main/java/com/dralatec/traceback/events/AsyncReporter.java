/*
 * Builds JSON event reports on a background thread and hands each finished report to a callback on
 * the main thread. The constructor starts a dedicated HandlerThread. send and sendArray only post
 * a SendTask or ArrayTask to its handler, so tasks run one at a time in posting order. Each task
 * calls the overridden buildInfo, which adds timing, source, sequence and count fields to the
 * parent's output, then posts the callback through HandlerDispatcher. The count and step fields
 * are mutable state shared between the reporter and its SendTasks.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.AnyThread;
import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaThreadBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for creating the info for traceback events (async).
 * - Builds the info on a background handler thread.
 * - Delivers the result asynchronously on the callback.
 */
public final class AsyncReporter extends DeviceInfoBuilder {

    /**
     * Receives a finished report; both task types invoke it through
     * HandlerDispatcher.runOnMainThread, not on the handler thread.
     */
    public interface Callback2 {
        void onResult(JSONObject report2);
    }

    /**
     * Read by decode and set only by loadStrings, which the static initializer calls only when
     * DexBridge reports the SDK enabled; otherwise they keep their defaults.
     */
    private static char[] stringTable;
    private static long stringKey;

    static {
        // Runs once when the class loads; the startMeasure and stopMeasure pair brackets
        // loadStrings so its time is recorded under this label.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/de;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/de;-><clinit>()V");
            loadStrings();
            instance.stopMeasure("Lcom/dralatec/traceback/i/de;-><clinit>()V");
        }
    }

    /**
     * Bound to the looper of the thread started in the constructor, so every posted task runs on
     * that one thread in order.
     */
    private Handler handler;

    /**
     * Fixed per instance and written into every report by buildInfo.
     */
    private int sequence;

    /**
     * step starts at 1, and each SendTask takes its value and then advances it, so successive
     * sends report 1, 2, 3 and so on; count starts at 0 and only one event type advances it.
     */
    int count;
    int step;
    /**
     * Copied unchanged into every report.
     */
    private String source;

    /**
     * Constructor
     * @param context The android context
     * @param settings The {@link SettingsStore}
     * @param sequence The sequence number of this traceback event.
     * @param source Describes the source of the event
     */
    AsyncReporter(Context context, SettingsStore settings, int sequence, String source) {
        super(context, settings);
        this.sequence = sequence;
        this.count = 0;
        this.step = 1;
        this.source = source;

        String threadName = decode(0, '\ubf07', 23).intern();
        HandlerThread thread = new HandlerThread(threadName);
        // The handler is built only after the threadStart call because HandlerThread.getLooper
        // returns null for a thread that is not alive and otherwise waits for its looper.
        SoomlaThreadBridge.threadStart(thread);
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * The lock covers only the post, so send returns before the report exists; the report is built
     * later by SendTask on the handler thread and delivered to the callback on the main thread.
     */
    public final synchronized void send(final String type, final JSONObject publicInfo, final JSONObject originalEntity, final boolean appPaused, final Callback2 callback) {
        handler.post(new SendTask(this, type, publicInfo, originalEntity, appPaused, callback));
    }

    /**
     * Unlike send this takes no lock; the posted ArrayTask builds a report without touch stats and
     * attaches recent as a single field.
     */
    public final void sendArray(final JSONArray recent, final boolean appPaused, final Callback2 callback) {
        handler.post(new ArrayTask(this, appPaused, recent, callback));
    }

    /**
     * Reads now and elapsed under the instance lock, then lets the parent build the base JSON. If
     * the parent stored a nonzero CALL_TIME, that key is removed and the timestamps are shifted
     * back to the call. Example: now=10000, elapsed=500, callTime=9800 gives
     * callElapsed=500-(10000-9800)=300; the capture-time pair goes under two extra keys and 9800
     * and 300 are written next. A JSONException is logged and the partly filled json is still
     * returned.
     */
    @Override
    @AnyThread
    public final JSONObject buildInfo(JSONObject publicInfo, boolean appPaused, boolean includeStats, boolean finishTime) throws JSONException {
        long now;
        long elapsed;
        synchronized (this) {
            now = TimeUtils.now();
            elapsed = TimeUtils.elapsed();
        }

        JSONObject json = super.buildInfo(publicInfo, appPaused, includeStats, finishTime);

        try {
            // optLong yields 0 when the key is absent, so 0 means no call time and the
            // capture-time values are used as they are.
            long callTime = json.optLong(JsonKeys.CALL_TIME);
            json.remove(JsonKeys.CALL_TIME);
            if (callTime != 0) {
                long callElapsed = elapsed - (now - callTime);
                json.put(decode(23, '\ub790', 3).intern(), now);
                json.put(decode(26, '\ud85b', 3).intern(), elapsed);
                now = callTime;
                elapsed = callElapsed;
            }
            json.put(decode(29, '\0', 3).intern(), now);
            json.put(decode(32, '\u6684', 2).intern(), elapsed);

            json.put(decode(34, '\0', 4).intern(), this.source);
            json.put(decode(38, '\0', 3).intern(), this.sequence);
            // A count of 0 is written as 1, so the field reads 1 until a matching SendTask has
            // advanced count and then shows the running total.
            json.put(decode(41, '\0', 3).intern(), this.count == 0 ? 1 : this.count);

            // SendTask passes true here and ArrayTask passes false, so array reports carry no
            // touch stats.
            if (includeStats) {
                addDeviceInfo(json);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decode(44, '\u34f9', 30).intern(), decode(74, '\uc4f0', 24).intern(), e);
        }

        return json;
    }

    /**
     * Reads the last touch from the TouchOverlay singleton and stores its width, height and start
     * and end times as one nested object. A JSONException is logged and the field is left out. It
     * takes the same lock as send.
     */
    private synchronized void addDeviceInfo(JSONObject json) {
        try {
            final ViewFinder touch = TouchOverlay.getInstance().getLastTouch();
            final JSONObject touchJson = JsonUtils.buildStatsJson(touch.getWidth(), touch.getHeight(),
                    touch.getStartTime(), touch.getEndTime());
            json.put(decode(98, '\0', 9).intern(), touchJson);
        } catch (JSONException e) {
            LogUtils.LogError(decode(44, '\u34f9', 30).intern(), decode(107, '\0', 30).intern(), e);
        }
    }

    // Decodes an obfuscated string from the string table.
    private static String decode(int offset, char mask, int length) {
        // Each table char is XORed with n times the key, which changes with its position, and with
        // the mask; any exception, such as an index past the table, is caught.
        try {
        char[] chars = new char[length];
        for (int n = 0; n < length; n++) {
            chars[n] = (char) (stringTable[offset + n] ^ n * stringKey ^ mask);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Assigns the table and key that decode reads; called from the static initializer.
     */
    static void loadStrings() {
        stringTable = new char[]{};
        stringKey = 5716204286873657515L;
    }

    /**
     * Builds a single event report on the handler thread.
     */
    private static final class SendTask extends SafeRunnable {
        private static char[] stringTable;
        private static long stringKey;

        static {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/de$2;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.dralatec")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/de$2;-><clinit>()V");
                loadStrings();
                instance.stopMeasure("Lcom/dralatec/traceback/i/de$2;-><clinit>()V");
            }
        }

        /**
         * Captured when send posts the task and used only when safeRun executes on the handler
         * thread.
         */
        private AsyncReporter reporter;
        private String type;
        private JSONObject publicInfo;
        private JSONObject originalEntity;
        private boolean appPaused;
        final Callback2 callback;

        SendTask(AsyncReporter reporter, String type, JSONObject publicInfo, JSONObject originalEntity, boolean appPaused, Callback2 callback) {
            this.reporter = reporter;
            this.type = type;
            this.publicInfo = publicInfo;
            this.originalEntity = originalEntity;
            this.appPaused = appPaused;
            this.callback = callback;
        }

        @Override
        public final void safeRun() throws JSONException {
            // SendTasks run one by one on the reporter's handler thread, so these unsynchronized
            // increments do not overlap each other. Every type consumes a step, but only one type
            // advances count.
            if (type.equals(decode(0, '\u45e1', 13).intern())) {
                reporter.count++;
            }
            // The step is read before the increment, so the first task reports 1.
            int thisStep = reporter.step;
            reporter.step++;

            final JSONObject json = JsonUtils.cloneJson(publicInfo);
            json.put(decode(13, '\u96a1', 4).intern(), type);
            json.put(decode(17, '\0', 2).intern(), thisStep);

            // Starts as a default id. When an entity is given it is replaced by the entity's
            // transaction id, and if that comes back empty the fallback below is used.
            String transId = decode(19, '\u1f4b', 9).intern();
            if (originalEntity != null) {
                transId = originalEntity.optString(JsonKeys.ENTITY_TRANSACTION_ID);
                // optString falls back to null when the entity has no info, and JSONObject.put
                // with a null value removes the key instead of storing it.
                json.put(JsonKeys.ENTITY_INFO, originalEntity.optString(JsonKeys.ENTITY_INFO, null));
            }

            // TextUtils.isEmpty treats null and "" alike, and optString returns "" for a missing
            // key, so an entity without an id gets the fallback.
            boolean hasTransId = !TextUtils.isEmpty(transId);
            if (!hasTransId) {
                transId = decode(28, '\ub200', 4).intern();
            }
            json.put(JsonKeys.TRANSACTION_ID, transId);

            // An existing root id in the copied info is kept; otherwise this event's own id
            // becomes the root.
            if (!json.has(JsonKeys.ROOT_TRANSACTION_ID)) {
                json.put(JsonKeys.ROOT_TRANSACTION_ID, transId);
            }

            // includeStats is true for every send; finishTime is true only for one event type.
            final JSONObject report2 = reporter.buildInfo(json, appPaused, true, type.equals(decode(32, '\0', 7).intern()));
            HandlerDispatcher.runOnMainThread(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    callback.onResult(report2);
                }
            });
        }

        // Decodes an obfuscated string from the string table.
        private static String decode(int offset, char mask, int length) {
            try {
            char[] chars = new char[length];
            for (int n = 0; n < length; n++) {
                chars[n] = (char) (stringTable[offset + n] ^ n * stringKey ^ mask);
            }
            return new String(chars);
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        static void loadStrings() {
            stringTable = new char[]{};
            stringKey = 6898626456796726962L;
        }
    }

    /**
     * Builds a report holding an array of recent events on the handler thread.
     */
    private static final class ArrayTask extends SafeRunnable {
        private static int offsetBase;
        private static int lengthBase;
        private static int charBase;
        private static byte[] byteTable;
        private static short[] shortTable;

        static {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/de$1;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.dralatec")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/de$1;-><clinit>()V");
                loadStrings();
                instance.stopMeasure("Lcom/dralatec/traceback/i/de$1;-><clinit>()V");
            }
        }

        private AsyncReporter reporter;
        private boolean appPaused;
        private JSONArray recent;
        final Callback2 callback;

        ArrayTask(AsyncReporter reporter, boolean appPaused, JSONArray recent, Callback2 callback) {
            this.reporter = reporter;
            this.appPaused = appPaused;
            this.recent = recent;
            this.callback = callback;
        }

        @Override
        public final void safeRun() throws JSONException {
            // Passes null publicInfo, no stats and finishTime false, so the report holds only what
            // the parent and buildInfo add.
            final JSONObject report2 = reporter.buildInfo(null, appPaused, false, false);
            try {
                // If attaching recent fails, the error is logged and the report is still delivered
                // without it.
                report2.put(decode((short) 0, (byte) 0, -98, -1513722173, 973978860).intern(), recent);
            } catch (JSONException e) {
                LogUtils.LogError(decode((short) 0, (byte) 0, -74, -1513722191, 973978865).intern(),
                        decode((short) 0, (byte) 0, -80, -1513722205, 973978894).intern(), e);
            }
            // The report is built on the handler thread but delivered on the main thread.
            HandlerDispatcher.runOnMainThread(new SafeRunnable() {
                @Override
                public final void safeRun() {
                    callback.onResult(report2);
                }
            });
        }

        // Decodes an obfuscated string: each next char is the previous one plus a table delta.
        private static String decode(short delta, byte mask, int lengthOffset, int firstChar, int index) {
            // The length is lengthOffset plus lengthBase, or a value read from whichever table is
            // present when that sum is -1. The first char is firstChar plus charBase, and each
            // later char adds the masked table value while position walks backward.
            try {
            StringBuilder builder = new StringBuilder();
            int length = lengthOffset + lengthBase;
            boolean lengthFromTable = length == -1;
            if (lengthFromTable) {
                byte[] bytes = byteTable;
                if (bytes != null) {
                    length = (byte) (bytes[offsetBase + index] + lengthBase);
                } else {
                    length = (short) (shortTable[offsetBase + index] + lengthBase);
                }
            }
            if (length > 0) {
                int position = index + length - 2 + offsetBase + (lengthFromTable ? 1 : 0);
                char c = (char) (firstChar + charBase);
                builder.append(c);
                for (int n = 1; n < length; n++) {
                    short value;
                    if (byteTable == null) {
                        value = (short) (shortTable[position] + delta);
                    } else {
                        value = (byte) (byteTable[position] + delta);
                    }
                    position--;
                    c += value ^ mask;
                    builder.append(c);
                }
            }
            return builder.toString();
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        /**
         * Sets the byte table and the bases that decode adds; shortTable stays unset, and decode
         * reads byteTable whenever it is non-null.
         */
        static void loadStrings() {
            byteTable = new byte[]{};
            charBase = 1513722274;
            lengthBase = 104;
            offsetBase = -973978860;
        }
    }
}
