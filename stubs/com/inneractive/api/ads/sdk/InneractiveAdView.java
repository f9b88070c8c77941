// Stand-in for InneractiveAdView of an ad SDK that no registry serves (com.inneractive.api.ads.sdk): referenced by the traceback integrations.
package com.inneractive.api.ads.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class InneractiveAdView extends FrameLayout {
    public InneractiveAdView(Context context) {
        super(context);
    }
}
