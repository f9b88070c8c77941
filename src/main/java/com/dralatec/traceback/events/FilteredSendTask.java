/*
 * Passed with the stored record to sender.save and also posted to the main thread; it schedules a
 * non-immediate send pass.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class FilteredSendTask extends SafeRunnable
{
    private FilteredSendCallback owner;


    FilteredSendTask(final FilteredSendCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void safeRun() {
        owner.sink.scheduleSend(false);
    }
}
