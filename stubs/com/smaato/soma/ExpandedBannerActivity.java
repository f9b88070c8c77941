// Stand-in for ExpandedBannerActivity of an ad SDK that no registry serves (com.smaato.soma): referenced by the traceback integrations.
package com.smaato.soma;

import android.app.Activity;

public class ExpandedBannerActivity extends Activity {
}
