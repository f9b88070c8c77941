/*
 * Fixes IAdListener's view type to WebView and its window type to Activity, and adds seven
 * activity events that carry an info string. ActivityAdListener implements all of them as no-ops.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.webkit.WebView;

/** Ad events of an ad shown in a web view filling an activity, and the activity's own steps. */
public interface IActivityAdListener extends IAdListener<WebView, Activity> {
    void onBeforeClose(Activity activity, String info);

    void onClose(Activity activity, String info);

    void onCompleted(Activity activity, String info);

    void onShown(Activity activity, String info);

    void onFailedToShow(Activity activity, String info);

    void onClick(Activity activity, String info);

    void onJsFinished(Activity activity, String info);
}
