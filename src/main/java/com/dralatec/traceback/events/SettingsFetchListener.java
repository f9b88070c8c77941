/*
 * Handles the outcome of a settings request and keeps the fetch loop going. A 2xx response is
 * stored in the owner's preference store, stamped with wall-clock and elapsed time, time-adjusted
 * and applied through SettingsManager.setJson. Any other status goes to onEventWithMessage.
 * Success and a thrown exception both release waiting callbacks via flushPending and then schedule
 * the next fetch after getRetryInterval(). scheduleRetry posts a SettingsRetryRunnable on the
 * owner's handler, which calls fetchSettings and so creates a fresh listener.
 */
package com.dralatec.traceback.events;

import android.os.Handler;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import org.json.JSONObject;

final class SettingsFetchListener implements ErrorListener {
    final SettingsManager owner;
    private static char[] charTable;

    SettingsFetchListener(SettingsManager manager) {
        this.owner = manager;
    }

    @Override
    public final void onEvent(TimedEvent event) {
        try {
            int response = event.getSource().getId();
            String payload = event.getSource().getName();
            // The 2xx range is inclusive: 204 counts as success, while 304 takes the error path.
            // That path returns without flushPending, so queued callbacks keep waiting.
            if (response < 200 || response > 299) {
                onEventWithMessage(event, payload);
                return;
            }
            JSONObject bodyJson = event.getPayloadJson();
            LogUtils.LogDebug(decode(new int[]{}, "", true).intern(), decode(new int[]{}, "", true).intern(), bodyJson);
            JSONObject responseSettings = JsonUtils.cloneJson(bodyJson);
            responseSettings.remove(decode(new int[]{}, "", false).intern());
            // The stored string is built before the two time stamps are added below, so the
            // persisted copy never holds them.
            owner.store.putString(decode(new int[]{}, "", true).intern(), responseSettings.toString());
            bodyJson.put(decode(new int[]{}, "", true).intern(), UrlUtils.getCurrentTimeMillis());
            bodyJson.put(decode(new int[]{}, "", true).intern(), UrlUtils.getElapsedRealtime());
            // The event's timestamp is passed as the request duration. Half of it is added to the
            // server-time key, and only if that key is present.
            SettingsManager.adjustServerTime(bodyJson, event.getTimestamp());
            owner.setJson(bodyJson);
        } catch (Exception exception) {
            // A parse or storage failure still flushes callbacks and reschedules, so one bad
            // response does not stop the loop.
            TraceLogger.logError(decode(new int[]{}, "", true).intern(), decode(new int[]{}, "", false).intern(), exception, false);
            owner.flushPending();
            scheduleRetry(owner.getRetryInterval());
            return;
        }
        owner.flushPending();
        scheduleRetry(owner.getRetryInterval());
    }

    @Override
    public final void onEventWithMessage(TimedEvent event, String message) {
        // A null event is logged as -1, and since -1 is not 403 a retry is still scheduled.
        int debugID = -1;
        if (event != null) {
            debugID = event.getSource().getId();
        }
        LogUtils.LogError(decode(new int[]{}, "", true).intern(), decode(new int[]{}, "", true).intern() + debugID);
        // A 403 ends the loop here. Any other code refetches after getTimeout(), 5000 ms unless
        // settings override it.
        if (debugID != 403) {
            scheduleRetry(owner.getTimeout());
        }
    }

    private void scheduleRetry(int timeout) {
        // This is the same monitor as the owner's synchronized methods. With no handler, nothing
        // is scheduled.
        synchronized (owner) {
            if (owner.handler != null) {
                Handler timer = owner.handler;
                SettingsRetryRunnable firehose = new SettingsRetryRunnable(this);
                timer.postDelayed(firehose, timeout);
            }
        }
    }

    // Decodes an obfuscated string: params hold offset, length, shift and rotation
    private static String decode(int[] params, String mask, boolean reverse) {
        try {
        try {
            byte[] maskBytes = null;
            if (mask != null) {
                maskBytes = mask.getBytes("ISO-8859-1");
            }
            // params must hold at least four entries; otherwise the read throws and the outer
            // catch returns an empty string.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] chars = new char[length];
            System.arraycopy(charTable, offset, chars, 0, length);
            if (maskBytes != null) {
                char[] unmasked = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    if (maskBytes[i] == 1) {
                        // Each char is doubled, the previous output char is subtracted, and one is
                        // added where the mask byte is 1. For example, 50 with previous 0 and mask
                        // 1 gives 101.
                        unmasked[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        unmasked[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = unmasked[i];
                }
                chars = unmasked;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // This is a left rotation by rotation places: with length 5 and rotation 2,
                // "abcde" becomes "cdeab".
                int tail = length - rotation;
                System.arraycopy(copy, 0, chars, tail, rotation);
                System.arraycopy(copy, rotation, chars, 0, tail);
            }
            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = chars[length - i - 1];
                }
                chars = reversed;
            }
            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    chars[i] -= params[2];
                }
            }
            return new String(chars);
        } catch (Throwable throwable) {
            // Throwables are rethrown unchanged. The outer catch turns only Exceptions into an
            // empty string, so Errors escape.
            throw sneakyThrow(throwable);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    // Rethrows the given throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * This runs only from the static block when the SDK check passes. Otherwise charTable stays
     * null and every decode returns an empty string.
     */
    static void initStaticFields() {
        charTable = new char[]{};
    }

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/df$3;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats.getInstance().startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/df$3;-><clinit>()V");
            initStaticFields();
            StartTimeStats.getInstance().stopMeasure("Lcom/dralatec/traceback/i/df$3;-><clinit>()V");
        }
    }
}
