/*
 * Runs for each view stored in the replaced view map. It reads the view through its weak reference
 * and finds a field holding a native ad. If hookListener newly wraps that ad's listener, it posts
 * an AdListenerInstaller through the owner.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAdBase;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.SafeRunnable;

import java.lang.ref.WeakReference;

final class ViewCleanupTask extends SafeRunnable {
    private ViewReferenceMap outer;
    private WeakReference reference;

    ViewCleanupTask(ViewReferenceMap outer, WeakReference reference) {
        this.outer = outer;
        this.reference = reference;
    }

    @Override public final void safeRun() {
        // A null or already cleared reference ends the task without any work.
        if (reference != null) {
            final Object view = reference.get();
            if (view != null) {
                final NativeAdListenerHook owner = outer.outer.owner;
                final ObjectField nativeAdField_ = owner.getAgent().getObjectField(view, new NativeAdFieldChecker(owner), new AgentFieldGetter(owner), owner.getFieldNames(), 3);
                NativeAdBase id = null;
                if (nativeAdField_ != null) {
                    id = (NativeAdBase) nativeAdField_.getValue();
                }

                if (id != null) {
                    // The posted installer calls hookListener again; the existing wrapper then
                    // makes that call return false.
                    if (owner.hookListener(id)) {
                        owner.postOnMainThread(new AdListenerInstaller(owner, id));
                    }
                }
            }
        }
    }
}
