// Stand-in for MediaLayout of an ad SDK that no registry serves (com.mopub.nativeads): referenced by the traceback integrations.
package com.mopub.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaLayout extends FrameLayout {
    public MediaLayout(Context context) {
        super(context);
    }
}
