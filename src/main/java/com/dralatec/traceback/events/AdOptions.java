/*
 * Supplies empty bodies for all nine AppLifecycleListener callbacks: the app's return to the
 * foreground and move to the background, and each activity step from created to destroyed,
 * including save-state. It is abstract although none of its methods is, so it is used through
 * subclasses, such as ActivityAdTracker's lifecycle field, which overrides only resume, pause and
 * destroy.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.os.Bundle;

/** An app lifecycle listener that ignores every callback; subclasses override the ones they watch. */
public abstract class AdOptions implements AppLifecycleListener {
    @Override
    public void onAppReturnedToForeground(Activity activity) {
    }

    @Override
    public void onAppSentToBackground(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
