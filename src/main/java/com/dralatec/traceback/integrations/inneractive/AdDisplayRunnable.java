/*
 * Runs on the main thread after the interstitial tracker posts it, and replaces the listener of
 * the currently active interstitial view with a wrapper around that same listener. It gets the
 * view, the agent and the connector through the tracker it is given, and reports any failure as an
 * integration error instead of throwing. When the SDK check passes, the static block logs the
 * class load and times `runStaticInit` with `StartTimeStats`.
 */
package com.dralatec.traceback.integrations.inneractive;

import com.dralatec.traceback.events.CharPairMixer;
import com.inneractive.api.ads.sdk.InneractiveInterstitialView;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.SafeRunnable;

final class AdDisplayRunnable extends SafeRunnable {
    /**
     * Constructor.
     *
     * @param outer The outer tracker instance.
     */
    AdDisplayRunnable(InneractiveInterstitialTracker outer) {
        super();
        // Kept because `safeRun` needs the tracker's view lookup, its agent and connector, and an
        // enclosing instance for building the inner wrapper class.
        this.outer = outer;
    }

    /**
     * Executed as the safe version of the runnable.
     */
    @Override
    public final void safeRun() {
        try {
            InneractiveInterstitialView activeView = outer.findActiveAdView();
            // The wrapper is an inner class of the tracker, so it is built through `outer`, and it
            // takes the view's existing listener so that listener is kept. A null view from
            // `findActiveAdView` throws here and lands in the catch.
            activeView.setInterstitialAdListener(outer.new AdListenerWrapper(activeView.getInterstitialAdListener()));
        } catch (Exception e) {
            // Any exception is sent with the connector's display name, and the method returns
            // before the counter update.
            outer.getAgent().sendErrorForIntegration(decodeLookupString("","",0,"",'\u284f').intern(),decodeLookupString("","",-1109790355,"",(char)0).intern(), outer.getConnector().getConnectorDisplayName(), e);
            return;
        }
        // Steps `counterBase` from `counter`, modulo 128. For example, with `counter` at 0,
        // `counterBase` becomes 109.
        int i = counter + 109;
        counterBase = i % 128;
        int i1 = i % 2;
    }

    /** A private reference to the outer Inneractive interstitial ad tracker. */
    private InneractiveInterstitialTracker outer;
    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inneractive/n$1;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inneractive/n$1;-><clinit>()V");
            runStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/inneractive/n$1;-><clinit>()V");
        }
    }
    private static long keyLong = 1297658774444060196L;
    private static int keyInt;
    private static char keyChar;
    private static int counter;
    private static int counterBase = 1;
    /**
     * Builds a string one character at a time. It clones two key arrays, changes the first char of
     * one by XOR with `c` and the third char of the other by adding `i`, then for each position
     * lets `CharPairMixer` mix both arrays and XORs the source char with a mixed key char and the
     * static key fields. Any exception returns the fallback.
     */
    private static String decodeLookupString(String lookupString2, String lookupString1, int i, String lookupString, char c) {
        try {
        int i2;
        char[] charArray = lookupString != null ? lookupString.toCharArray() : null;
        if (lookupString1 == null) {
            i2 = 45;
        } else {
            i2 = 83;
        }
        // `i2` records whether `lookupString1` was null (45). In that case `charArray2` stays
        // null, and the clone below throws into the catch.
        char[] charArray2 = i2 != 45 ? lookupString1.toCharArray() : null;
        char[] charArray3 = lookupString2 != null ? lookupString2.toCharArray() : null;
        char[] cArr = (char[])charArray.clone();
        char[] cArr2 = (char[])charArray2.clone();
        cArr[0] = (char)(cArr[0] ^ c);
        cArr2[2] = (char)(cArr2[2] + i);
        char[] cArr3 = new char[charArray3.length];
        int i3 = 0;
        while (i3 < cArr3.length) {
            int i4 = counterBase + 51;
            counter = i4 % 128;
            int i5 = i4 % 2;
            CharPairMixer.mix(cArr, cArr2, i3);
            cArr3[i3] = (char)(charArray3[i3] ^ cArr[(i3 + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
            int i6 = i3 + 1;
            int i7 = counter + 101;
            counterBase = i7 % 128;
            i3 = i6;
        }
        return new String(cArr3);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }
    static void runStaticInit() {
    }
}
