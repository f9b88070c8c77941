// Stand-in for MoPubView of an ad SDK that no registry serves (com.mopub.mobileads): referenced by the traceback integrations.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    private String adUnitId;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    // No ad network here: a load brings no banner, the view stays empty.
    public void loadAd() {
    }
}
