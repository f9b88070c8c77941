// Stand-in for HtmlBannerWebView of an ad SDK that no registry serves (com.mopub.mobileads): referenced by the traceback integrations.
package com.mopub.mobileads;

import android.content.Context;
import android.webkit.WebView;

public class HtmlBannerWebView extends WebView {
    public HtmlBannerWebView(Context context) {
        super(context);
    }
}
