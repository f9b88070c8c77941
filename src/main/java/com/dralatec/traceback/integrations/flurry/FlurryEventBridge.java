/*
 * Bridges Flurry's in-app browser into the traceback event stream. setupListeners and destroy add
 * and remove an activity listener for FlurryBrowserActivity with the same decoded parameter.
 * register maps three local ad events, displayed, clicked and closed, to the matching browser
 * events, passing each JSON payload through buildEventParams. Every name comes from decodeString,
 * which rebuilds chars from the static ALTER_KEY table and seeds. Those are set only when the
 * static initializer finds the SDK enabled; otherwise decodeString returns an empty string.
 */
package com.dralatec.traceback.integrations.flurry;

import com.flurry.android.FlurryBrowserActivity;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONObject;

final class FlurryEventBridge extends FlurryEventBuilder {

    /**
     * Byte table holding per-string lengths and char deltas; when it is null, decodeString reads
     * ALTER_SHORT_KEY instead.
     */
    private static byte[] ALTER_KEY;
    private static short[] ALTER_SHORT_KEY;
    /**
     * Seeds added to the call arguments: SEED_BASE offsets table indices, SEED_CHAR shifts the
     * first char, and SEED_BYTE shifts the requested and stored lengths.
     */
    private static int SEED_BASE;
    private static int SEED_CHAR;
    private static int SEED_BYTE;

    /**
     * Construct the FlurryEventBridge instance.
     *
     * @param parent is DRALATEC/traceback event sender
     */
    FlurryEventBridge(DralatecConnector parent) {
        super(parent);
    }

    /**
     * Sets up the listener for FlurryBrowserActivity.
     */
    @Override public final void setupListeners() {
        setupActivityListener(newEventParams(
                /* class name */ FlurryBrowserActivity.class.getName(),
                decodeString(437397409, -1239811891, (short) 0, -69, (byte) 0).intern()));
    }

    /**
     * Registers for the local ad events of the browser and forwards them as browser events.
     */
    @Override public final void register() {
        // Each key is an event constant followed by the same two decoded suffixes, so the three
        // registrations differ only in the constant and the browser event they send.
        registerForEvent(EVENT_INTG_AD_DISPLAYED
                + decodeString(437397422, -1239811903, (short) 0, -69, (byte) 0).intern()
                + decodeString(437397409, -1239811891, (short) 0, -69, (byte) 0).intern(),
                new LocalEvent() {
                    @Override
                    public final void onEvent(JSONObject jsonElements, Object... obj) {
                        sendEvent(EVENT_BROWSER_DISPLAYED,
                                /* args  */ buildEventParams(jsonElements, null, null));
                    }
                });

        registerForEvent(EVENT_INTG_AD_CLICKED
                + decodeString(437397422, -1239811903, (short) 0, -69, (byte) 0).intern()
                + decodeString(437397409, -1239811891, (short) 0, -69, (byte) 0).intern(),
                new LocalEvent() {
                    @Override
                    public final void onEvent(JSONObject jsonElements, Object... obj) {
                        sendEvent(EVENT_BROWSER_CLICKED,
                                /* args  */ buildEventParams(jsonElements, null, null));
                    }
                });

        registerForEvent(EVENT_INTG_AD_CLOSED
                + decodeString(437397422, -1239811903, (short) 0, -69, (byte) 0).intern()
                + decodeString(437397409, -1239811891, (short) 0, -69, (byte) 0).intern(),
                new LocalEvent() {
                    @Override
                    public final void onEvent(JSONObject jsonElements, Object... obj) {
                        sendEvent(EVENT_BROWSER_CLOSED,
                                /* args  */ buildEventParams(jsonElements, null, null));
                    }
                });
    }

    /**
     * Removes the FlurryBrowserActivity listener.
     */
    @Override public final void destroy() {
        // Passes the same class name and decoded string that setupListeners passed.
        removeActivityListener(newEventParams(
                /* class name */ FlurryBrowserActivity.class.getName(),
                decodeString(437397409, -1239811891, (short) 0, -69, (byte) 0).intern()));
    }

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/flurry/e;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/flurry/e;-><clinit>()V");
            initDecodeTables();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/flurry/e;-><clinit>()V");
        }
    }

    static void initDecodeTables() {
        ALTER_KEY = new byte[]{-55, 13, -14, -4, 8, -3, 48, -55, 7, 0, -3, 9, 38, -67};
        SEED_CHAR = 1239811961;
        SEED_BYTE = 68;
        SEED_BASE = -437397409;
    }

    /**
     * Decodes an obfuscated string from the key table, reading it backwards.
     */
    private static String decodeString(int indexBase, int indexOffset, short waitRef, int indexStatic, byte obj) {
        try {
        StringBuilder builder = new StringBuilder();
        // With the seeds set, indexStatic -69 plus SEED_BYTE 68 gives -1, which selects the length
        // stored in the table. If the initializer was skipped, SEED_BYTE is 0 and length stays
        // -69, so the loop is skipped and the result is an empty string.
        int length = indexStatic + SEED_BYTE;
        boolean obj2 = length == -1;

        // The length is stored in the table itself
        if (obj2) {
            if (ALTER_KEY == null) {
                // The length entry sits at index indexBase + SEED_BASE; for indexBase 437397409
                // that is entry 0, and for 437397422 it is entry 13.
                length = (short) (ALTER_SHORT_KEY[SEED_BASE + indexBase] + SEED_BYTE);
            } else {
                length = (byte) (ALTER_KEY[SEED_BASE + indexBase] + SEED_BYTE);
            }
        }

        if (length > 0) {
            // Starts at the string's last delta entry, start + length - 1 when the length is
            // stored, and walks back toward start + 1, which gives length - 1 deltas.
            int offset = indexBase + length - 2 + SEED_BASE + (obj2 ? 1 : 0);
            // The first char is indexOffset + SEED_CHAR truncated to 16 bits.
            char ch = (char) (indexOffset + SEED_CHAR);
            builder.append(ch);
            for (int i = 1; i < length; i++) {
                if (ALTER_KEY != null) {
                    // Each further char is the previous one plus the table entry, shifted by
                    // waitRef and XORed with obj; every call here passes 0 for both, so the raw
                    // entry is the delta.
                    ch += (byte) (ALTER_KEY[offset] + waitRef) ^ obj;
                } else {
                    ch += (short) (ALTER_SHORT_KEY[offset] + waitRef) ^ obj;
                }
                offset--;
                builder.append(ch);
            }
        }

        return builder.toString();
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

}
