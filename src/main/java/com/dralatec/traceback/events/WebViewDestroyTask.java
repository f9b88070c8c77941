/*
 * Tears down the controller's WebView on the main thread and clears the controller's reference to
 * it. safeRun removes the JavaScript interface, loads a decoded URL, stops loading, and clears the
 * view's history, children and drawing cache before destroying it and setting owner.webView to
 * null. decryptString produces the interface name and URL from seed strings and CharPairMixer.
 */
package com.dralatec.traceback.events;

import android.os.Build;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaNetworkBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.SafeRunnable;

final class WebViewDestroyTask extends SafeRunnable {

    private static long keySeed;
    private static int seqIndex;
    private static char sepSeed = 4051;
    private static int seqCounter;
    private static int seqNext = 1;

    private WebViewController owner;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/as$3;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/as$3;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/as$3;-><clinit>()V");
        }
    }

    WebViewDestroyTask(final WebViewController controller) {
        super();
        owner = controller;
    }

    @Override
    public void safeRun() {
        // When owner.webView is null the task returns at once, so a second destroy does nothing.
        int next = seqCounter + 45;
        seqNext = next % 128;
        if (next % 2 == 0) {
            WebView webView = owner.webView;
            ((WebViewDestroyTask) null).hashCode();
            if (webView == null) {
                return;
            }
        } else if (owner.webView == null) {
            return;
        }
        // The interface is removed first so the page can no longer reach JsBridge while the rest
        // is torn down.
        owner.webView.removeJavascriptInterface(decryptString('\u2627', 1751678425, "", "", "").intern());
        SoomlaNetworkBridge.webviewLoadUrl(owner.webView, decryptString('\0', 1288054821, "", "", "").intern());
        owner.webView.stopLoading();
        // freeMemory is called only below API 19, the level from which the platform deprecates it.
        if (Build.VERSION.SDK_INT < 19) {
            int step = seqCounter + 5;
            seqNext = step % 128;
            owner.webView.freeMemory();
            int after = seqCounter + 11;
            seqNext = after % 128;
        }
        owner.webView.clearHistory();
        owner.webView.removeAllViews();
        owner.webView.destroyDrawingCache();
        owner.webView.destroy();
        // Clearing the field last means any JsEvalTask that runs afterwards takes its onError path
        // instead of touching a destroyed view.
        owner.webView = null;
        int last = seqCounter + 43;
        seqNext = last % 128;
    }

    // Decodes an encrypted string with a key stream mixed from two seed arrays.
    private static String decryptString(final char offset, final int length, String key, String table, String seedStr) {
        try {
        // seedStr supplies the encoded chars, while key and table supply the two mixing arrays.
        // key needs at least four chars and table at least three, and any Exception, such as a
        // null or short input, gives an empty string.
        int next = seqNext + 59;
        seqCounter = next % 128;
        char[] keyArr = null;
        if (seedStr != null) {
            int step = seqCounter + 49;
            seqNext = step % 128;
            keyArr = seedStr.toCharArray();
        }
        char[] tableArr = null;
        if (table != null) {
            int step = seqNext + 97;
            seqCounter = step % 128;
            tableArr = table.toCharArray();
            if (step % 2 != 0) {
                int trap = ((Object[]) null).length;
            }
        }
        char[] seedArr = null;
        if (key != null) {
            int step = seqNext + 9;
            seqCounter = step % 128;
            seedArr = key.toCharArray();
            if (step % 2 != 0) {
                int trap = ((Object[]) null).length;
            }
        }
        char[] pair1 = seedArr.clone();
        char[] pair2 = tableArr.clone();
        // offset is XORed into the first mixing char and length added to the third table char
        // before mixing starts.
        pair1[0] = (char) (offset ^ pair1[0]);
        pair2[2] += (char) length;
        int len = keyArr.length;
        char[] result = new char[len];
        for (int idx = 0; idx < len; ++idx) {
            int step = seqCounter + 11;
            seqNext = step % 128;
            CharPairMixer.mix(pair1, pair2, idx);
            // Each output char is the input char XOR the mixing char at (idx + 3) % 4, keySeed,
            // seqIndex and sepSeed, so idx 0 uses pair1[3] and idx 1 uses pair1[0]. Nothing in
            // this class writes seqIndex, so it stays 0.
            result[idx] = (char) (keyArr[idx] ^ pair1[(idx + 3) % 4] ^ keySeed ^ seqIndex ^ sepSeed);
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * The body is empty, so keySeed keeps its default of 0 and sepSeed its initial value.
     */
    static void initStaticFields() {
    }
}
