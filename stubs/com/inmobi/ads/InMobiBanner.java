// Stand-in for InMobiBanner of an ad SDK that no registry serves (com.inmobi.ads): referenced by the traceback integrations.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class InMobiBanner extends FrameLayout {
    public InMobiBanner(Context context) {
        super(context);
    }
}
