// Stand-in for InneractiveInterstitialView of an ad SDK that no registry serves (com.inneractive.api.ads.sdk): referenced by the traceback integrations.
package com.inneractive.api.ads.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class InneractiveInterstitialView extends FrameLayout {
    public InneractiveInterstitialView(Context context) {
        super(context);
    }
}
