// Stand-in for BaseHtmlWebView of an ad SDK that no registry serves (com.mopub.mobileads): referenced by the traceback integrations.
package com.mopub.mobileads;

import android.content.Context;
import android.webkit.WebView;

public class BaseHtmlWebView extends WebView {
    public BaseHtmlWebView(Context context) {
        super(context);
    }
}
