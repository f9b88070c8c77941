/*
 * Plugs the Inneractive ad SDK into the Dralatec connector framework: initialize registers three
 * ad listeners built around this connector, and the getters report its name, display name, version
 * and supported agent and SDK versions. Most of these labels come from decode, which runs encoded
 * text through CipherUtil with a fixed key, while getSdkVersion asks InneractiveAdManager
 * directly. Two static counters, flowState and flowIndex, are shared by most methods; each step
 * sets one from the other plus a constant modulo 128.
 */
package com.dralatec.traceback.integrations.inneractive;

import com.dralatec.traceback.events.CipherUtil;
import com.dralatec.traceback.DralatecConnector;

import android.content.Context;

import com.inneractive.api.ads.sdk.InneractiveAdManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAgent;

public final class InneractiveConnector extends DralatecConnector {

    /**
     * Key handed to CipherUtil.transform and also multiplied into each decoded character, so
     * changing it changes every string decode yields.
     */
    private static long cipherKey = 4533543265078575429L;
    private static int flowState;
    private static int flowIndex = 1;

    static {
        // Runs once at class load; runStaticInit is timed only when SafeDK reports the
        // com.dralatec SDK as enabled, with start and stop bracketing the call.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inneractive/k;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inneractive/k;-><clinit>()V");
            runStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/inneractive/k;-><clinit>()V");
        }
    }

    public InneractiveConnector(Context context, IAgent iAgent) {
        super(context, iAgent);
    }

    @Override
    public final void initialize() {
        // Each listener is constructed with this connector, and all three are added on every call
        // to initialize.
        addAdListener(new InneractiveInterstitialTracker(this));
        addAdListener(new InneractiveBannerListener(this));
        addAdListener(new InneractiveBrowserIntegration(this));
        // With the starting value flowState 0, this sets flowIndex to 113, an odd sum, so the
        // branch below is skipped.
        int i = flowState + 113;
        flowIndex = i % 128;
        if (i % 2 == 0) {
            int i2 = 99 / 0;
        }
    }

    @Override
    public final String getConnectorName() {
        int i = flowIndex + 23;
        flowState = i % 128;
        int i2 = i % 2;
        // intern returns the pooled instance, so equal decoded text yields the same String object
        // across calls.
        String name = decode("").intern();
        int i3 = flowIndex + 59;
        flowState = i3 % 128;
        int i4 = i3 % 2;
        return name;
    }

    @Override
    public final String getConnectorDisplayName() {
        int i = flowState + 61;
        flowIndex = i % 128;
        String name;
        if (i % 2 != 0) {
            name = decode("").intern();
        } else {
            name = decode("").intern();
            int length = ((Object[]) null).length;
        }
        return name;
    }

    @Override
    public final String getConnectorVersion() {
        int i = flowState + 49;
        flowIndex = i % 128;
        String version;
        if (i % 2 != 0) {
            version = decode("").intern();
        } else {
            version = decode("").intern();
            ((InneractiveConnector) null).superHashCode();
        }
        return version;
    }

    @Override
    public final String getSdkVersion() {
        int i = flowIndex + 65;
        flowState = i % 128;
        int i2 = i % 2;
        // Read live from the Inneractive SDK instead of decoded, so it reflects whichever SDK
        // build is linked at run time.
        String version = InneractiveAdManager.getVersion();
        int i3 = flowIndex + 13;
        flowState = i3 % 128;
        int i4 = i3 % 2;
        return version;
    }

    @Override
    public final String getMinAgentVersion() {
        int i = flowState + 71;
        flowIndex = i % 128;
        int i2 = i % 2;
        String version = decode("").intern();
        int i3 = flowState + 123;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
        return version;
    }

    @Override
    public final String getMinSdkVersion() {
        int i = flowIndex + 47;
        flowState = i % 128;
        String version;
        if (i % 2 == 0) {
            version = decode("").intern();
        } else {
            version = decode("").intern();
            ((InneractiveConnector) null).superHashCode();
        }
        int i2 = flowIndex + 51;
        flowState = i2 % 128;
        int i3 = i2 % 2;
        return version;
    }

    @Override
    public final String getMaxSdkVersion() {
        int i = flowState + 49;
        flowIndex = i % 128;
        int i2 = i % 2;
        String version = decode("").intern();
        int i3 = flowIndex + 23;
        flowState = i3 % 128;
        int i4 = i3 % 2;
        return version;
    }

    // Decrypts an obfuscated string; the first four chars of the decrypted buffer act as the XOR pad.
    private static String decode(String str) {
        try {
        char[] charArray = null;
        if (str != null) {
            int i = flowState + 79;
            flowIndex = i % 128;
            charArray = str.toCharArray();
            if (i % 2 == 0) {
                int i2 = 32 / 0;
            }
        }
        // A null str reaches transform as a null array, and any exception during decoding is
        // caught and becomes an empty result.
        char[] decrypt = CipherUtil.transform(cipherKey, charArray);
        int i4 = 4;
        while (i4 < decrypt.length) {
            int i5 = flowIndex + 117;
            flowState = i5 % 128;
            if (i5 % 2 == 0) {
                // Each char from index 4 onward is XORed with one of the four leading chars
                // (cycling by i4 % 4) and with (i4 - 4) * cipherKey, then narrowed to char; index
                // 6, for example, uses lead char 2 and multiplier 2.
                decrypt[i4] = (char) (decrypt[i4] ^ decrypt[i4 % 4] ^ (i4 - 4) * cipherKey);
                i4++;
            } else {
                decrypt[i4] = (char) ((decrypt[i4] | decrypt[i4 * 3]) & (i4 + 5) * cipherKey);
                i4 += 122;
            }
        }
        // Skips the four lead chars; a buffer shorter than four gives a negative count, which
        // throws and is caught below.
        return new String(decrypt, 4, decrypt.length - 4);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Empty, so the class-load measurement above times no work.
     */
    static void runStaticInit() {}

    /**
     * Returns hashCode as DralatecConnector defines or inherits it, not any override further down.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
