// Stand-in for EvriRiaBanner of an ad SDK that no registry serves (com.evriria.sdk): referenced by the traceback integrations.
package com.evriria.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class EvriRiaBanner extends FrameLayout {
    public EvriRiaBanner(Context context) {
        super(context);
    }
}
