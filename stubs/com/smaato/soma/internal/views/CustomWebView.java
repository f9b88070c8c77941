// Stand-in for CustomWebView of an ad SDK that no registry serves (com.smaato.soma.internal.views): referenced by the traceback integrations.
package com.smaato.soma.internal.views;

import android.content.Context;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
    }
}
