/*
 * Posted to the main thread by UploadResultCallback.onEventWithMessage; it passes a failed
 * upload's response and message to the ErrorListener held by the owning UploadCallback.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class ErrorNotifyTask extends SafeRunnable
{
    private UploadResultCallback outer;
    private TimedEvent response;
    private String message;


    ErrorNotifyTask(final UploadResultCallback outer, final TimedEvent response, final String message)
    {
        this.outer = outer;
        this.response = response;
        this.message = message;
    }

    @Override
    public final void safeRun() { outer.owner.listener.onEventWithMessage(response, message); }
}
