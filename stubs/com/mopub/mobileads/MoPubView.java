// Stand-in for MoPubView of an ad SDK that no registry serves (com.mopub.mobileads): referenced by the traceback integrations.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public MoPubView(Context context) {
        super(context);
    }
}
