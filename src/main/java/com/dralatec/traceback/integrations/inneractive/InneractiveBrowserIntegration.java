/*
 * Tracks the ad SDK's internal browser activity for one connector and forwards its displayed,
 * clicked and closed events. setupListeners attaches an activity listener built by buildAdInfo
 * from the activity's class name and a decoded label, and destroy builds a key the same way and
 * removes it. register subscribes three LocalEvent handlers, and each passes the incoming JSON
 * through withAdEventData to sendEvent under a browser event name. The static fields flowState and
 * flowCounter are shared by every method, and their parity picks between branches. decode builds
 * text from charTable and charOffset, which the static block sets only when the SDK is enabled.
 */
package com.dralatec.traceback.integrations.inneractive;

import com.inneractive.api.ads.sdk.InneractiveInternalBrowserActivity;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONObject;

final class InneractiveBrowserIntegration extends InneractiveBaseListener {
    /**
     * Lookup table that decode indexes with each shifted code; initStaticFields is its only
     * assignment, so it stays null when the static block's SDK check fails.
     */
    private static char[] charTable;
    /**
     * Subtracted from each table entry in decode to give the output char.
     */
    private static int charOffset = 292;
    /**
     * These two flags choose decode's input. byteInputEnabled wins and reads text as bytes;
     * otherwise charInputEnabled reads the chars of value; with both false the int array codes is
     * used.
     */
    private static boolean charInputEnabled;
    private static boolean byteInputEnabled;
    /**
     * Each method sets one counter to (other + constant) % 128, so both stay within 0..127.
     */
    private static int flowState;
    private static int flowCounter = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inneractive/o;-><clinit>()V");
        // Static fields are set only when the host has this SDK enabled, and the start-time
        // measurement brackets that setup.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inneractive/o;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/inneractive/o;-><clinit>()V");
        }
    }

    InneractiveBrowserIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        // Even flowState + 57 gives decode shift 72 and odd gives 127; the activity name is the
        // same in both branches.
        int i = flowState + 57;
        flowCounter = i % 128;
        String name;
        int i1;
        if ((i % 2 == 0 ? 87 : 67) != 67) {
            name = InneractiveInternalBrowserActivity.class.getName();
            i1 = 72;
        } else {
            name = InneractiveInternalBrowserActivity.class.getName();
            i1 = 127;
        }
        // The listener key combines the activity class name with the decoded label, and destroy
        // passes a key built the same way to removeActivityListener.
        setupActivityListener(buildAdInfo(name,
                decode(null, null, i1,
                "")
                .intern()));
    }

    @Override
    public final void register() {
        // Captured so the anonymous handlers can hand this instance to the static callbacks.
        final InneractiveBrowserIntegration inneractiveBrowserIntegration = this;
        // Each subscription key joins a base integration event name with two decoded suffixes, all
        // with shift 127, so the three keys differ only in their base name.
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED)
                .append(decode(null, null, 127, "").intern())
                .append(decode(null, null, 127,
                "")
                .intern()).toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject fullEvent, Object... args) {
                InneractiveBrowserIntegration.onBrowserDisplayed(inneractiveBrowserIntegration, fullEvent);
            }
        });
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decode(null, null, 127, "").intern())
                .append(decode(null, null, 127,
                "")
                .intern()).toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject fullEvent, Object... args) {
                InneractiveBrowserIntegration.onBrowserClicked(inneractiveBrowserIntegration, fullEvent);
            }
        });
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLOSED).append(decode(null, null, 127, "").intern())
                .append(decode(null, null, 127,
                "")
                .intern()).toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject fullEvent, Object... args) {
                InneractiveBrowserIntegration.onBrowserClosed(inneractiveBrowserIntegration, fullEvent);
            }
        });
        int i = flowState + 99;
        flowCounter = i % 128;
        int i1 = i % 2;
    }

    @Override
    public final void destroy() {
        int i = flowState + 111;
        flowCounter = i % 128;
        String name;
        int i1;
        // Even flowState + 111 gives shift 3 and odd gives 127.
        if ((i % 2 == 0 ? 51 : 93) != 93) {
            name = InneractiveInternalBrowserActivity.class.getName();
            i1 = 3;
        } else {
            name = InneractiveInternalBrowserActivity.class.getName();
            i1 = 127;
        }
        removeActivityListener(buildAdInfo(name,
                decode(null, null, i1,
                "")
                .intern()));
        int i2 = flowCounter + 109;
        flowState = i2 % 128;
        if ((i2 % 2 != 0 ? 6 : 86) != 6) {
            return;
        }
        try {
            ((InneractiveBrowserIntegration) null).superHashCode();
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Wraps the incoming JSON with withAdEventData, passing null for both extra arguments, and
     * sends it as the browser-displayed event.
     */
    static void onBrowserDisplayed(InneractiveBrowserIntegration integration, JSONObject object) {
        int i = flowCounter + 3;
        flowState = i % 128;
        int i1 = i % 2;
        integration.sendEvent(integration.EVENT_BROWSER_DISPLAYED, integration.withAdEventData(object, null, null));
        int i2 = flowCounter + 113;
        flowState = i2 % 128;
        if ((i2 % 2 != 0 ? 15 : 72) != 72) {
            try {
                ((InneractiveBrowserIntegration) null).superHashCode();
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Same forwarding as the displayed handler, but under the browser-clicked event name.
     */
    static void onBrowserClicked(InneractiveBrowserIntegration integration, JSONObject object) {
        int i = flowCounter + 83;
        flowState = i % 128;
        if ((i % 2 != 0 ? 91 : 80) != 80) {
            integration.sendEvent(integration.EVENT_BROWSER_CLICKED, integration.withAdEventData(object, null, null));
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            integration.sendEvent(integration.EVENT_BROWSER_CLICKED, integration.withAdEventData(object, null, null));
        }
    }

    /**
     * Same forwarding under the browser-closed event name.
     */
    static void onBrowserClosed(InneractiveBrowserIntegration integration, JSONObject object) {
        int i = flowCounter + 107;
        flowState = i % 128;
        if ((i % 2 != 0 ? 0 : 1) != 1) {
            integration.sendEvent(integration.EVENT_BROWSER_CLOSED, integration.withAdEventData(object, null, null));
            try {
                ((InneractiveBrowserIntegration) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            integration.sendEvent(integration.EVENT_BROWSER_CLOSED, integration.withAdEventData(object, null, null));
        }
    }

    // Maps the encoded bytes, chars or ints back through the character table, in reverse order.
    private static String decode(int[] codes, String value, int shift, String text) {
        try {
        try {
            Object valueChars = value;
            int i1 = flowCounter + 119;
            flowState = i1 % 128;
            int i2 = i1 % 2;
            // Each char of text becomes one ISO-8859-1 byte. A byte above 127 is negative in Java,
            // so it lowers the table index.
            byte[] bytes = (byte[]) (text != null ? text.getBytes("ISO-8859-1") : text);
            if (value != null) {
                int i3 = flowCounter + 101;
                flowState = i3 % 128;
                int i4 = i3 % 2;
                valueChars = value.toCharArray();
            }
            char[] chars = (char[]) valueChars;
            char[] table = InneractiveBrowserIntegration.charTable;
            int offset = InneractiveBrowserIntegration.charOffset;
            // The byte path is checked first, so charInputEnabled matters only when
            // byteInputEnabled is false.
            int i3 = byteInputEnabled ? 39 : 20;
            int i4 = 0;
            if (i3 != 20) {
                int length = bytes.length;
                char[] result = new char[length];
                for (; i4 < length; i4++) {
                    // Output runs in reverse. For a 3-byte input, result[0] comes from bytes[2]
                    // and result[2] from bytes[0]. This path adds shift, while the char and int
                    // paths subtract it.
                    result[i4] = (char) (table[bytes[length - 1 - i4] + shift] - offset);
                }
                return new String(result);
            }
            if (charInputEnabled) {
                int length = chars.length;
                char[] result = new char[length];
                for (; (i4 < length ? 96 : 33) == 96; i4++) {
                    result[i4] = (char) (table[chars[length - 1 - i4] - shift] - offset);
                }
                return new String(result);
            }
            int length = codes.length;
            char[] result = new char[length];
            for (; i4 < length; i4++) {
                result[i4] = (char) (table[codes[length - 1 - i4] - shift] - offset);
            }
            return new String(result);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Both input flags are set true, so decode always takes the byte path once this has run.
     */
    static void initStaticFields() {
        charTable = new char[]{};
        charInputEnabled = true;
        byteInputEnabled = true;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and only satisfies the compiler, so the original throwable
        // propagates. The RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    /**
     * Gives the static methods access to the superclass hashCode.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
