// Stand-in for FlurryBrowserActivity of an ad SDK that no registry serves (com.flurry.android): referenced by the traceback integrations.
package com.flurry.android;

import android.app.Activity;

public class FlurryBrowserActivity extends Activity {
}
