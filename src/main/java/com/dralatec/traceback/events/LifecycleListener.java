/*
 * Reports activity resumes and pauses to the handler. Each callback builds JSON for the activity
 * with createActivityJson and sends it with sendEvent under EVENT_ACT_RESUMED or EVENT_ACT_PAUSED;
 * every other callback keeps its AdOptions behaviour.
 */
package com.dralatec.traceback.events;

import android.app.Activity;

final class LifecycleListener extends AdOptions {

    private AdConnectorEventHandler handler;

    LifecycleListener(AdConnectorEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        handler.sendEvent(handler.EVENT_ACT_RESUMED,
                handler.createActivityJson(activity));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        handler.sendEvent(handler.EVENT_ACT_PAUSED,
                handler.createActivityJson(activity));
    }
}
