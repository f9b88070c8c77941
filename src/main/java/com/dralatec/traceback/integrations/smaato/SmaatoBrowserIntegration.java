/*
 * Turns expanded-banner activity callbacks from the ad SDK into browser events for the connector.
 * setupListeners registers one activity handler, keyed by the JSON from buildBrowserConfig. Its
 * listener maps the displayed, clicked and closed callbacks to the matching browser event, sent
 * through the inherited sendEvent with data from buildEventData. destroy removes those handlers
 * with clearActivityAdHandlers. Every method shares two static counters, branchSeed and
 * branchState, and each step writes one of them from the other modulo 128. cipherTable is filled
 * only by static initialization, and decrypt relies on it.
 */
package com.dralatec.traceback.integrations.smaato;

import com.dralatec.traceback.events.TeaCipher;
import com.dralatec.traceback.events.AdConnectorEventHandler;

import android.app.Activity;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.smaato.soma.ExpandedBannerActivity;
import com.dralatec.traceback.ActivityAdListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmaatoBrowserIntegration extends AbstractSmaatoIntegration {
    /**
     * Key table for TeaCipher.transformBlock, set by runStaticInit; decrypt works on a clone, so a
     * call never alters this shared array.
     */
    private static int[] cipherTable;
    // Counters driving the obfuscated branches below; some branches throw on purpose.
    private static int branchSeed;
    /**
     * branchSeed starts at 0 and this at 1; each update assigns a non-negative sum modulo 128, so
     * both stay in 0..127.
     */
    private static int branchState = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/smaato/j;-><clinit>()V");
        // Static setup runs only when DexBridge reports this package's SDK enabled; otherwise
        // cipherTable stays null and decrypt fails into its catch.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/smaato/j;-><clinit>()V");
            runStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/smaato/j;-><clinit>()V");
        }
    }

    public SmaatoBrowserIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        // The config names the activity class the handler watches; the anonymous listener only
        // forwards callbacks, using the callback's JSON and ignoring the WebView and Activity.
        setupActivityAdHandler(buildBrowserConfig(), new ActivityAdListener() {
            @Override
            public final void onAdDisplayed(JSONObject jSONObject, WebView webView, Activity activity) {
                SmaatoBrowserIntegration outer = SmaatoBrowserIntegration.this;
                // Example: with branchSeed 0, seed is 13, branchState becomes 13 and 13 is odd, so
                // the else path runs; branchSeed then becomes (13 + 7) % 128 = 20.
                int seed = branchSeed + 13;
                branchState = seed % 128;
                if (seed % 2 == 0) {
                    outer.sendEvent(outer.EVENT_BROWSER_DISPLAYED, outer.buildEventData(jSONObject, null));
                    // throws a NullPointerException
                    int length = ((Object[]) null).length;
                } else {
                    outer.sendEvent(outer.EVENT_BROWSER_DISPLAYED, outer.buildEventData(jSONObject, null));
                }
                int next = branchState + 7;
                branchSeed = next % 128;
            }

            @Override
            public final void onAdClicked(JSONObject jSONObject, WebView webView, Object obj, Activity activity) {
                SmaatoBrowserIntegration outer = SmaatoBrowserIntegration.this;
                // Example: with branchState 13, seed is 102, which is even, so the else path sends
                // the clicked event.
                int seed = branchState + 89;
                branchSeed = seed % 128;
                if (seed % 2 != 0) {
                    outer.sendEvent(outer.EVENT_BROWSER_CLICKED, outer.buildEventData(jSONObject, null));
                    // throws an ArithmeticException
                    int failure = 4 / 0;
                } else {
                    outer.sendEvent(outer.EVENT_BROWSER_CLICKED, outer.buildEventData(jSONObject, null));
                }
            }

            @Override
            public final void onAdClosed(JSONObject jSONObject, WebView webView, Activity activity) {
                SmaatoBrowserIntegration outer = SmaatoBrowserIntegration.this;
                int seed = branchSeed + 71;
                branchState = seed % 128;
                // The closed event is sent before the counters are checked.
                outer.sendEvent(outer.EVENT_BROWSER_CLOSED, outer.buildEventData(jSONObject, null));
                int next = branchState + 117;
                branchSeed = next % 128;
                if (next % 2 != 0) {
                    // throws a NullPointerException
                    ((SmaatoBrowserIntegration) null).hashCode();
                }
            }
        });
        int seed = branchState + 99;
        branchSeed = seed % 128;
        if (seed % 2 != 0) {
            // throws an ArithmeticException
            int failure = 60 / 0;
        }
    }

    @Override
    public final void destroy() {
        // clearActivityAdHandlers undoes the handler that setupListeners installed.
        int seed = branchState + 125;
        branchSeed = seed % 128;
        clearActivityAdHandlers();
        int next = branchState + 17;
        branchSeed = next % 128;
        if (next % 2 != 0) {
            // throws a NullPointerException
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public final void register() {
        // Event registration adds nothing here; this integration works only through the activity
        // handler set in setupListeners.
        int seed = branchState + 63;
        branchSeed = seed % 128;
        if (seed % 2 != 0) {
            // throws an ArithmeticException
            int failure = 77 / 0;
        }
    }

    /**
     * One entry holds ExpandedBannerActivity's class name and another a second decoded string. A
     * JSONException is logged, and whatever entries were already put are still returned.
     */
    private static JSONObject buildBrowserConfig() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(decrypt(new int[]{}, 14).intern(), ExpandedBannerActivity.class.getName());
            jSONObject.put(decrypt(new int[]{}, 14).intern(), decrypt(new int[]{}, 13).intern());
        } catch (JSONException e) {
            LogUtils.LogError(TAG, decrypt(new int[]{}, 27).intern(), e);
        }
        int seed = branchState + 49;
        branchSeed = seed % 128;
        if (seed % 2 != 0) {
            // throws an ArithmeticException
            int failure = 78 / 0;
        }
        return jSONObject;
    }

    // Decodes packed ints four chars at a time with a copy of the cipher table.
    private static String decrypt(int[] data, int length) {
        try {
        char[] block = new char[4];
        // Each int packs two chars, high 16 bits first, so the buffer is twice data.length.
        // Example: 4 ints give 8 chars, and length 5 keeps the first five.
        char[] output = new char[data.length << 1];
        int[] table = cipherTable.clone();
        int index = 0;
        // Each pass reads data[index] and data[index + 1], so data must have an even count; an odd
        // count reads past the end and lands in the catch.
        while (index < data.length) {
            int seed = branchSeed + 71;
            branchState = seed % 128;
            block[0] = (char) (data[index] >> 16);
            block[1] = (char) data[index];
            int nextIndex = index + 1;
            block[2] = (char) (data[nextIndex] >> 16);
            block[3] = (char) data[nextIndex];
            // The false flag selects the decoding direction; the four chars are changed in place
            // using the cloned table.
            TeaCipher.transformBlock(block, table, false);
            int offset = index << 1;
            output[offset] = block[0];
            output[offset + 1] = block[1];
            output[offset + 2] = block[2];
            output[offset + 3] = block[3];
            index += 2;
            int next = branchState + 117;
            branchSeed = next % 128;
        }
        // A length larger than the buffer makes the String constructor throw, which is also
        // caught.
        return new String(output, 0, length);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Called only from the static block, and only when the SDK is enabled.
     */
    static void runStaticInit() {
        cipherTable = new int[]{};
    }
}
