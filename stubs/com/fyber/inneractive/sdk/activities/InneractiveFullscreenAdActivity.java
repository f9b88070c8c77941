// Stand-in for InneractiveFullscreenAdActivity (Inneractive (Fyber Marketplace) SDK: the full-screen ad screen, not served): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.activities;

import android.app.Activity;
import android.view.ViewGroup;

public class InneractiveFullscreenAdActivity extends Activity {
    private ViewGroup layout;

    public ViewGroup getLayout() {
        return layout;
    }
}
