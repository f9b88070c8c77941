// Stand-in for MraidActivity of an ad SDK that no registry serves (com.mopub.mobileads): referenced by the traceback integrations.
package com.mopub.mobileads;

import android.app.Activity;

public class MraidActivity extends Activity {
}
