// Stand-in for InneractiveInterstitialAdActivity (legacy Inneractive SDK: the interstitial screen, not served): referenced by the traceback integrations.
package com.inneractive.api.ads.sdk;

import android.app.Activity;

public class InneractiveInterstitialAdActivity extends Activity {
    private static Object activeAdListener;

    public static Object getActiveAdListener() {
        return activeAdListener;
    }
}
