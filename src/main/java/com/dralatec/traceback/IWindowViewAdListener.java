package com.dralatec.traceback;

import android.app.Activity;
import android.view.View;

/** Ad events of an ad shown in a web view inside a window view. */
public interface IWindowViewAdListener extends IAdListener {
    default void onWebClientShouldOverrideUrl(Activity activity, String url, View view) {
    }

    default void onChromeClient(Activity activity, String type, View view) {
    }

    default void onChromeClientEvent(String type, Activity activity, View view) {
    }
}
