/*
 * Runnable task that calls back into the owning hook to wrap the listener of one native ad; it
 * holds the hook and the ad until it runs.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAdBase;
import com.dralatec.traceback.SafeRunnable;

final class AdListenerInstaller extends SafeRunnable {

    private NativeAdBase base;
    private NativeAdListenerHook owner;

    AdListenerInstaller(NativeAdListenerHook owner, NativeAdBase base) {
        this.owner = owner;
        this.base = base;
    }

    @Override
    public final void safeRun() {
        owner.hookListener(base);
    }
}
