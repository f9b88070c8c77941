// Stand-in for MraidBridge (MoPub SDK: the MRAID JavaScript bridge, not served): referenced by the traceback integrations.
package com.mopub.mraid;

import android.content.Context;
import android.webkit.WebView;

public class MraidBridge {
    private boolean clicked;

    boolean isClicked() {
        return clicked;
    }

    public static class MraidWebView extends WebView {
        public MraidWebView(Context context) {
            super(context);
        }
    }
}
