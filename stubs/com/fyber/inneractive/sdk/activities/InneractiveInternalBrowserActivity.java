// Stand-in for InneractiveInternalBrowserActivity (Inneractive (Fyber Marketplace) SDK: the in-app browser screen, not served): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.activities;

import android.app.Activity;

public class InneractiveInternalBrowserActivity extends Activity {
    public interface InternalBrowserListener {
    }
}
