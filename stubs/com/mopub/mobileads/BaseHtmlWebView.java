// Stand-in for BaseHtmlWebView (MoPub SDK: the base HTML ad web view, not served): referenced by the traceback integrations.
package com.mopub.mobileads;

import android.content.Context;
import android.webkit.WebView;

public class BaseHtmlWebView extends WebView {
    private boolean clicked;

    public BaseHtmlWebView(Context context) {
        super(context);
    }

    public boolean wasClicked() {
        return clicked;
    }
}
