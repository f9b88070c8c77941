// Stand-in for IAmraidWebView of an ad SDK that no registry serves (com.fyber.inneractive.sdk.ui): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.ui;

import android.content.Context;
import android.webkit.WebView;

public class IAmraidWebView extends WebView {
    public IAmraidWebView(Context context) {
        super(context);
    }
}
