// Stand-in for HtmlBannerWebView (MoPub SDK: the HTML banner web view, not served): referenced by the traceback integrations.
package com.mopub.mobileads;

import android.content.Context;

public class HtmlBannerWebView extends BaseHtmlWebView {
    public HtmlBannerWebView(Context context) {
        super(context);
    }
}
