// Stand-in for InterstitialActivity of an ad SDK that no registry serves (com.smaato.soma.interstitial): referenced by the traceback integrations.
package com.smaato.soma.interstitial;

import android.app.Activity;

public class InterstitialActivity extends Activity {
}
