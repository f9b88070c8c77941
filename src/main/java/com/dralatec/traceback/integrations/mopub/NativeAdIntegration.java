package com.dralatec.traceback.integrations.mopub;

/**
 * Hooks the native ad view map of <code>TBNativeAdViewHelper</code> on the main thread.
 */
final class NativeAdIntegration extends NativeAdTracker {

    NativeAdIntegration(MopubCharTable mopub) {
        super(mopub);
        runOnMainThread(new HookInstallRunnable(this));
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void register() {

    }

    @Override
    public void destroy() {

    }
}
