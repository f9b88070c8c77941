// Stand-in for AdView of an ad SDK that no registry serves (com.facebook.ads): referenced by the traceback integrations.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}
