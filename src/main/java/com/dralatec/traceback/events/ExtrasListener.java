/*
 * Declares one callback that receives a context and an attribution listener to deliver results to.
 */
package com.dralatec.traceback.events;

import android.content.Context;

public interface ExtrasListener {
    void handle(Context context, AttributionListener2 attributionListener2);
}
