package com.dralatec.traceback.integrations.mopub;

import android.view.View;

import com.mopub.nativeads.NativeAd;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A {@code WeakHashMap} whose <code>put</code> also reports the stored native ad.
 * <p>
 * {@link HookInstallRunnable} swaps it in for the helper's static map.
 */
final class HookedWeakMap extends WeakHashMap {

    final HookInstallRunnable installer;

    HookedWeakMap(HookInstallRunnable installer, Map map) {
        this.installer = installer;
        putAll(map);
    }

    @Override
    public Object put(Object keyo, Object valueo) {
        View key = (View) keyo;
        NativeAd value = (NativeAd) valueo;

        HookedPutRunnable runnable = new HookedPutRunnable(this, value);
        installer.integration.onCallbackReceived(runnable);

        return super.put(key, value);
    }

}
