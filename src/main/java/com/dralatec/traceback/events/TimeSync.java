/*
 * Shifts event timestamps in a JSON payload by offsets between a reference time and a locally
 * recorded start and end time. captureTimes must run first: it records the local start and end,
 * takes the reference from the config's last update, and stores the two deltas. When the last
 * update is zero, it uses the end time instead, logs an error and marks the times invalid.
 * updateTimestamps then picks the start-based or end-based delta for each payload, rewrites the
 * timestamp and related fields, records which delta it applied and touches the cache entry for
 * pending events. Keys are produced at call time by decodeString.
 */
package com.dralatec.traceback.events;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class TimeSync {
    private static char[] table;
    private static long cipherKey;
    // Rolling state; its parity picks branches below.
    private static int counter;
    private static int sequence = 1;

    /**
     * Cache whose touch method receives the adjusted timestamp of pending events.
     */
    private final TracebackCache store;
    /**
     * Compared with a payload field to decide whether the start-based delta applies.
     */
    private final int sessionId;
    private long localStart;
    private long localEnd;
    /**
     * Reference time minus localStart and minus localEnd, set by captureTimes. For example, start
     * 1000, end 1500 and reference 2000 give startDelta 1000 and endDelta 500.
     */
    private long startDelta;
    private long endDelta;
    /**
     * Null until captureTimes runs, which makes updateTimestamps return false. FALSE means the
     * reference fell back to the end time.
     */
    private Boolean timesValid = null;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/dc;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/dc;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/dc;-><clinit>()V");
        }
    }

    TimeSync(Context sysContext, int sessionIdForDeltas) {
        store = new TracebackCache(sysContext);
        sessionId = sessionIdForDeltas;
    }

    final void captureTimes(TraceConfig2 config) {
        int next = counter + 43;
        sequence = next % 128;
        long now = config.getLastUpdate();
        // A zero last-update value counts as absent. The end time is used instead, which makes
        // endDelta zero.
        if (now != 0L) {
            timesValid = Boolean.TRUE;
            next = sequence + 123;
            counter = next % 128;
        } else {
            next = counter + 25;
            sequence = next % 128;
            timesValid = Boolean.FALSE;
            now = config.getEndTime();
            if (next % 2 != 0) {
                TraceLogger.logError(decodeString(0, '\0', 28).intern(), decodeString(28, '\0', 33).intern(), null, false);
            } else {
                TraceLogger.logError(decodeString(1, '\0', 1).intern(), decodeString(65, '\0', 81).intern(), null, false);
            }
        }
        localStart = config.getStartTime();
        localEnd = config.getEndTime();
        startDelta = now - localStart;
        endDelta = now - localEnd;
    }

    /**
     * Returns false when the payload already carries either delta key or captureTimes has not run.
     * Because each adjustment writes one of those keys, a payload is adjusted at most once.
     * Returns true after adjusting, even when a JSONException stops it partway, and false after
     * logging any other exception.
     */
    final boolean updateTimestamps(JSONObject payload) {
        boolean hasDelta;
        if (!payload.has(decodeString(91, '\uc8e7', 3).intern())) {
            int next = sequence + 75;
            counter = next % 128;
            hasDelta = payload.has(decodeString(97, '\0', 3).intern());
        } else {
            hasDelta = true;
        }
        if (hasDelta || timesValid == null) {
            return false;
        }
        try {
            long adjusted;
            boolean startBased;
            // The session field defaults to 1 when absent, so a sessionId of 1 matches payloads
            // that lack it.
            if (payload.optInt(decodeString(86, '\u2920', 3).intern(), 1) == sessionId) {
                startBased = true;
            } else {
                // Compares the local span (end minus start) with the payload's span taken from two
                // fields. For example, a local 500 against a payload 520 differs by 20, beyond the
                // tolerance of 10, so the end-based delta is used.
                boolean drifted = Math.abs(localEnd - localStart - (payload.optLong(decodeString(94, '\0', 3).intern())
                        - payload.optLong(decodeString(89, '\0', 2).intern()))) > 10L;
                if (drifted) {
                    int next = sequence + 35;
                    counter = next % 128;
                    startBased = false;
                } else {
                    int next = sequence + 5;
                    counter = next % 128;
                    startBased = true;
                }
            }
            // Each branch writes its own delta key, which the guard at the top checks on later
            // calls.
            if (startBased) {
                adjusted = payload.optLong(decodeString(89, '\0', 2).intern()) + startDelta;
                payload.put(decodeString(91, '\uc8e7', 3).intern(), startDelta);
            } else {
                adjusted = payload.optLong(decodeString(94, '\0', 3).intern()) + endDelta;
                payload.put(decodeString(97, '\0', 3).intern(), endDelta);
            }
            payload.put(EventExtras.TIMESTAMP_KEY, adjusted);
            // Marks the payload when captureTimes fell back to the end time.
            if (!timesValid) {
                payload.put(decodeString(100, '\u4980', 3).intern(), false);
            }
            if (payload.has(decodeString(103, '\0', 3).intern())) {
                int next = counter + 49;
                sequence = next % 128;
                if (next % 2 == 0) {
                    // always throws ArithmeticException
                    int trap = 26 / 0;
                }
                long base;
                long localDelta;
                // The start-based branch reads its base from a different key than the one written
                // below, while the end-based branch adjusts that key in place.
                if (startBased) {
                    base = payload.optLong(decodeString(106, '\u51be', 3).intern());
                    localDelta = startDelta;
                } else {
                    base = payload.optLong(decodeString(103, '\0', 3).intern());
                    localDelta = endDelta;
                }
                long clientTotal = base + localDelta;
                // A failed put leaves the field unchanged and does not stop the remaining steps.
                try {
                    payload.put(decodeString(103, '\0', 3).intern(), clientTotal);
                } catch (JSONException ignored) {
                }
            }
            JSONObject props = payload.optJSONObject(decodeString(109, '\u7c9a', 9).intern());
            if (props != null) {
                try {
                    Long propStart = null;
                    // Only a positive existing value is shifted; zero or absent leaves props
                    // untouched. Both branches write the same key, reading it in the end-based
                    // case and a different key in the start-based case.
                    if (!startBased) {
                        long existingEnd = props.optLong(decodeString(119, '\ud807', 1).intern());
                        if (existingEnd > 0L) {
                            propStart = existingEnd + endDelta;
                        }
                    } else {
                        long existingStart = props.optLong(decodeString(118, '\u9253', 1).intern());
                        if (existingStart > 0L) {
                            int next = counter + 79;
                            sequence = next % 128;
                            propStart = existingStart + startDelta;
                        }
                        int next = counter + 1;
                        sequence = next % 128;
                    }
                    if (propStart != null) {
                        props.put(decodeString(119, '\ud807', 1).intern(), propStart);
                    }
                } catch (JSONException ignored) {
                }
            }
            // The cache entry for the event id gets the adjusted time before the marker is
            // removed, so later processing no longer treats the event as pending.
            if (payload.has(EventExtras.PENDING_KEY)) {
                store.touch(payload.optString(EventExtras.ID_KEY), adjusted);
                payload.remove(EventExtras.PENDING_KEY);
            }
            return true;
        } catch (JSONException e) {
            return true;
        } catch (Exception e) {
            TraceLogger.logError(decodeString(0, '\0', 28).intern(), decodeString(61, '\ue9c2', 25).intern(), e, false);
            return false;
        }
    }

    // Decodes an obfuscated string from the static table.
    private static String decodeString(int offset, char seed, int length) {
        try {
        // Fills length chars from table entries around offset, combining each with its position,
        // cipherKey and seed, and narrows each result to char. On odd parity it reads offset - i
        // and jumps 13 positions, which leaves the skipped slots as '\0'.
        char[] characters = new char[length];
        int next = counter + 45;
        sequence = next % 128;
        int i = 0;
        while (i < length) {
            int step = sequence + 75;
            counter = step % 128;
            if (step % 2 != 0) {
                characters[i] = (char) ((table[offset - i] + (i + cipherKey)) * seed);
                i += 13;
                continue;
            }
            characters[i] = (char) (table[offset + i] ^ i * cipherKey ^ seed);
            i++;
        }
        String result = new String(characters);
        int last = sequence + 63;
        counter = last % 128;
        if (last % 2 != 0) {
            // deliberately dereferences null
            ((TimeSync) null).superHashCode();
        }
        return result;
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Must run before any decodeString call. The static block calls it only when the SDK check
     * passes; otherwise table stays null and every decode ends in the catch.
     */
    static void initStatics() {
        table = new char[]{};
        cipherKey = -6084360228485593246L;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
