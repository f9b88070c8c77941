/*
 * Posted by LocalEventWrapper; when run, it calls the wrapped LocalEvent's onEvent with the extra
 * parameters and argument array captured at posting time.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class PostedEventTask extends SafeRunnable {

    private LocalEventWrapper wrapper;
    private JSONObject object;
    private Object[] args;

    PostedEventTask(LocalEventWrapper wrapper, JSONObject object, Object[] args) {
        this.wrapper = wrapper;
        this.object = object;
        // The varargs array is stored by reference, so changes made to it before the task runs are
        // seen by the event.
        this.args = args;
    }

    @Override
    public final void safeRun() {
        this.wrapper.event.onEvent(object, args);
    }
}
