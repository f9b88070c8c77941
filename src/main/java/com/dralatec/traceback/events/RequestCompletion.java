/*
 * Parked retry for a RequestTask whose receiver was not busy; execute removes itself from the
 * receiver, then dispatches the same listener and supplier again.
 */
package com.dralatec.traceback.events;

final class RequestCompletion implements Action {
    private RequestTask parent;
    private ErrorListener listener;
    private AsyncRequestHandler.ResultSupplier supplier;

    RequestCompletion(RequestTask asyncTask, ErrorListener listener, AsyncRequestHandler.ResultSupplier sourceer) {
        this.parent = asyncTask;
        this.listener = listener;
        this.supplier = sourceer;
    }

    @Override
    public final void execute() {
        AsyncRequestHandler.queueOf(this.parent.handler).removeListener(this);
        AsyncRequestHandler.runDispatch(this.parent.handler, this.listener, this.supplier);
    }
}
