package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class ResultDelivery extends SafeRunnable {
    private RequestTask parent;
    private ResultListener listener;
    private ResponseBody response;

    ResultDelivery(RequestTask asyncTask, ResultListener listener, ResponseBody response) {
        this.parent = asyncTask;
        this.listener = listener;
        this.response = response;
    }

    @Override
    public final void safeRun() {
        this.listener.onEvent(this.response);
    }
}
