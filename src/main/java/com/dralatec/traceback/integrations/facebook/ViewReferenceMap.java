/*
 * Replacement view map that schedules a ViewCleanupTask for every put and then stores the entry;
 * keys must be Views and values WeakReferences, or put throws ClassCastException.
 */
package com.dralatec.traceback.integrations.facebook;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

final class ViewReferenceMap extends WeakHashMap {

    final WeakMapHook outer;

    ViewReferenceMap(WeakMapHook outer, Map map) {
        // Copies the entries of the map it replaces, so views already registered stay in it.
        super(map);
        this.outer = outer;
    }

    @Override
    public final Object put(Object objectKey, Object weakReferenceValue) {
        final View objectKey_ = (View) objectKey;
        final WeakReference weakReferenceValue_ = (WeakReference) weakReferenceValue;

        // Scheduling happens before the insert and even for a key already present, so putting the
        // same view again schedules another check.
        outer.owner.runOnMainThread(new ViewCleanupTask(this, weakReferenceValue_));

        return (WeakReference) super.put(objectKey_, weakReferenceValue_);
    }
}
