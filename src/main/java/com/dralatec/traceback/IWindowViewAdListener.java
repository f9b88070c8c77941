/*
 * Adds three web-client callbacks, each given the activity and the window view, to the common ad
 * events, which are typed here with a WebView ad inside a View window.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/** Ad events of an ad shown in a web view inside a window view, and its web clients' steps. */
public interface IWindowViewAdListener extends IAdListener<WebView, View> {
    void onWebClientShouldOverrideUrl(Activity activity, String url, View view);

    void onChromeClient(Activity activity, String type, View view);

    void onChromeClientEvent(String type, Activity activity, View view);
}
