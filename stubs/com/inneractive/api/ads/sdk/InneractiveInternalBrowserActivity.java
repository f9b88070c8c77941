// Stand-in for InneractiveInternalBrowserActivity of an ad SDK that no registry serves (com.inneractive.api.ads.sdk): referenced by the traceback integrations.
package com.inneractive.api.ads.sdk;

import android.app.Activity;

public class InneractiveInternalBrowserActivity extends Activity {
}
