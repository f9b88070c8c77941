// Stand-in for InneractiveFullscreenAdActivity of an ad SDK that no registry serves (com.fyber.inneractive.sdk.activities): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.activities;

import android.app.Activity;

public class InneractiveFullscreenAdActivity extends Activity {
}
