/*
 * Runnable bound to one ActionController; when run, it calls onDelayElapsed on the object returned
 * by access$3400, and only if that object is non-null.
 */
package com.batch.android.widget;

class ActionController$2 implements Runnable {
    final /* synthetic */ ActionController this$0;

    ActionController$2(ActionController actionController) {
        this.this$0 = actionController;
    }

    @Override
    public void run() {
        if (ActionController.access$3400(this.this$0) != null) {
            ActionController.access$3400(this.this$0).onDelayElapsed();
        }
    }
}
