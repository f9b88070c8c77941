/*
 * Callback contract that receives a View when it is attached or detached.
 */
package com.dralatec.traceback.events;

import android.view.View;

public interface ViewEventListener {
    void onViewAttached(View view);

    void onViewDetached(View view);
}
