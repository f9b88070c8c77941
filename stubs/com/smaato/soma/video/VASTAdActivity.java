// Stand-in for VASTAdActivity of an ad SDK that no registry serves (com.smaato.soma.video): referenced by the traceback integrations.
package com.smaato.soma.video;

import android.app.Activity;

public class VASTAdActivity extends Activity {
}
