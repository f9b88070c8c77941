// Stand-in for MMWebView of an ad SDK that no registry serves (com.millennialmedia.internal): referenced by the traceback integrations.
package com.millennialmedia.internal;

import android.content.Context;
import android.webkit.WebView;

public class MMWebView extends WebView {
    public MMWebView(Context context) {
        super(context);
    }
}
