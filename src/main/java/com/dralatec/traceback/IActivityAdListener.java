package com.dralatec.traceback;

import android.app.Activity;

/** Ad events of an ad shown in a web view filling an activity. */
public interface IActivityAdListener extends IAdListener {
    default void onBeforeClose(Activity activity, String info) {
    }

    default void onClose(Activity activity, String info) {
    }

    default void onCompleted(Activity activity, String info) {
    }

    default void onShown(Activity activity, String info) {
    }

    default void onFailedToShow(Activity activity, String info) {
    }

    default void onClick(Activity activity, String info) {
    }

    default void onJsFinished(Activity activity, String info) {
    }
}
