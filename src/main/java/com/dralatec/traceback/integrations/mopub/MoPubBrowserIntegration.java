/*
 * Relays the ad displayed, clicked and closed events for the in-app browser. Each listener is
 * registered under a base event constant plus two decoded suffixes, passes the ad through
 * decorateEvent and resends it as the matching browser event. setupListeners and destroy add and
 * remove an activity listener for an event built from the browser class name and a decoded suffix.
 * The static branchState and branchCounter are shared by the methods, the listeners and decode,
 * and calls step them and use their parity to pick a branch.
 */
package com.dralatec.traceback.integrations.mopub;

import com.dralatec.traceback.events.AdConnectorEventHandler;

import com.mopub.common.MoPubBrowser;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONObject;

/**
 * Forwards display, click and close events of the MoPub in-app browser.
 */
final class MoPubBrowserIntegration extends MoPubEventBuilder {
    /**
     * Mixed into every decoded char together with intMask and charMask.
     */
    private static long keyMask = 7323003376704138309L;
    private static int intMask;
    private static char charMask;
    private static int branchState;
    private static int branchCounter = 1;

    static {
        Logger.d("");
        if (DexBridge.isSDKEnabled("")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("", "");
            onStaticInit();
            instance.stopMeasure("");
        }
    }

    MoPubBrowserIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
        // Picks the suffix by parity. With branchState 0 the seed is 89, which is odd, so offset 0
        // is used and branchCounter becomes 89; an even seed uses offset 1.
        int seed = branchState + 89;
        branchCounter = seed % 128;
        String suffix;
        if (seed % 2 != 0) {
            suffix = decode('\0', 0, "", "", "");
        } else {
            suffix = decode('\0', 1, "", "", "");
        }
        setupActivityListener(buildBaseEvent(MoPubBrowser.class.getName(), suffix.intern()));
    }


    @Override
    public void register() {
        // The three listeners' names differ only in the base constant; the two decoded parts are
        // the same for all three.
        String STR_EVENT_BROWSER_Displayed = EVENT_INTG_AD_DISPLAYED
                + decode('\u282e', -354573282, "", "", "").intern()
                + decode('\0', 0, "", "", "").intern();
        registerForEvent(STR_EVENT_BROWSER_Displayed, new LocalEvent() {
            @Override
            public void onEvent(JSONObject ad, Object... params) {
                int seed = branchState + 123;
                branchCounter = seed % 128;
                sendEvent(EVENT_BROWSER_DISPLAYED, decorateEvent(ad, null, null, null));
                if (seed % 2 == 0) {
                    ((MoPubBrowserIntegration) null).superHashCode();
                }
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED
                + decode('\u282e', -354573282, "", "", "").intern()
                + decode('\0', 0, "", "", "").intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject ad, Object... params) {
                int seed = branchState + 9;
                branchCounter = seed % 128;
                sendEvent(EVENT_BROWSER_CLICKED, decorateEvent(ad, null, null, null));
                if (seed % 2 == 0) {
                    ((MoPubBrowserIntegration) null).superHashCode();
                }
            }
        });

        registerForEvent(EVENT_INTG_AD_CLOSED
                + decode('\u282e', -354573282, "", "", "").intern()
                + decode('\0', 0, "", "", "").intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject ad, Object... params) {
                branchState = (branchCounter + 51) % 128;
                sendEvent(EVENT_BROWSER_CLOSED, decorateEvent(ad, null, null, null));
                int seed = branchCounter + 101;
                branchState = seed % 128;
                if (seed % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
            }
        });

        int seed = branchCounter + 57;
        branchState = seed % 128;
        if (seed % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public void destroy() {
        branchState = (branchCounter + 91) % 128;
        // Removes the listener for the name built with offset 0.
        removeActivityListener(buildBaseEvent(MoPubBrowser.class.getName(),
                decode('\0', 0, "", "", "").intern()));
        branchCounter = (branchState + 57) % 128;
    }

    /**
     * Copies state and key, XORs c into the first state char and adds offset to the third key
     * char. For each data char it then lets ModularMixer.mixPair update both copies and combines
     * the char with them and the masks. Null state, key or data, an empty state, or a key under
     * three chars throws and yields an empty string.
     */
    private static String decode(char c, int offset, String data, String state, String key) {
        try {
        branchState = (branchCounter + 97) % 128;
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] stateChars = null;
        if (state != null) {
            stateChars = state.toCharArray();
            branchState = (branchCounter + 33) % 128;
        }
        char[] dataChars = null;
        if (data != null) {
            dataChars = data.toCharArray();
            branchCounter = (branchState + 53) % 128;
        }
        char[] work = stateChars.clone();
        char[] keyWork = keyChars.clone();
        work[0] = (char) (c ^ work[0]);
        // The offset is added as a char, so it wraps modulo 65536.
        keyWork[2] += (char) offset;
        int length = dataChars.length;
        char[] result = new char[length];
        int index = 0;
        while (index < length) {
            int seed = branchState + 1;
            branchCounter = seed % 128;
            if (seed % 2 != 0) {
                ModularMixer.mixPair(work, keyWork, index);
                // keyMask is a long, so the XOR is computed in long and the casts keep only its
                // low 16 bits.
                result[index] = (char) (int) (dataChars[index] ^ work[(index + 3) % 4] ^ keyMask ^ intMask ^ charMask);
                index++;
                continue;
            }
            ModularMixer.mixPair(work, keyWork, index);
            // After this branch the index jumps by 101, so data of up to 101 chars ends the loop
            // here and the later result chars stay zero.
            result[index] = (char) (int) ((dataChars[index] & work[index / 3 * 2] ^ keyMask | intMask) ^ charMask);
            index += 101;
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    // Measured by SafeDK when the class is initialised.
    static void onStaticInit() {
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
