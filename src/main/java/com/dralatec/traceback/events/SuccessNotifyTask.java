/*
 * Posted to the main thread after a successful upload has removed its records; it passes the
 * response to the batch's ErrorListener, whose onEvent starts the next send pass.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class SuccessNotifyTask extends SafeRunnable
{
    private UploadResultCallback outer;
    private TimedEvent response;


    SuccessNotifyTask(final UploadResultCallback outer, final TimedEvent response)
    {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public final void safeRun() { outer.owner.listener.onEvent(response); }
}
