/*
 * Receives the stored-event count from RequestSender.countEvents and replaces whatever is queued
 * on the reporter's handler with one DelayedSendTask.
 */
package com.dralatec.traceback.events;

final class DelayedSendCallback implements RequestSender.ProgressListener
{
    final EventReporter2 sink;
    private boolean flag;

    DelayedSendCallback(final EventReporter2 sink, final boolean flag)
    {
        this.sink = sink;
        this.flag = flag;
    }

    @Override
    public final void onDelay(final int count) {
        sink.handler.removeCallbacksAndMessages(null);
        long delay = 0;
        // The delay stays 0 when the count reaches the retry count or flag is set; otherwise it is
        // the config timeout while disabled, else 100 ms.
        if (!(sink.getConfig() != null && count >= sink.getConfig().getRetryCount()) && !flag) {
            if (sink.getConfig() != null && !sink.getConfig().isEnabled()) {
                delay = sink.getConfig().getTimeoutMillis();
            } else {
                delay = 100;
            }
        }

        sink.handler.postDelayed(new DelayedSendTask(this), delay);
    }
}
