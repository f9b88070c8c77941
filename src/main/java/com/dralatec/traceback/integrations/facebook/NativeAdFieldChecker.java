/*
 * Filter for field searches that accepts a field only when its declared type is non-null and its
 * current value is a non-null native ad instance.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAdBase;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class NativeAdFieldChecker implements ObjectFieldChecker {
    private NativeAdListenerHook owner;

    NativeAdFieldChecker(NativeAdListenerHook owner) {
        this.owner = owner;
    }

    @Override
    public boolean check(ObjectField f) {
        return f.getField().getType() != null && f.getValue() != null && (f.getValue() instanceof NativeAdBase);
    }
}
