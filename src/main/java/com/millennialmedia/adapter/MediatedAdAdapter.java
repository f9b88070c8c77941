/*
 * Contract for a mediated adapter: load with or without a listener, and destroy.
 */
package com.millennialmedia.adapter;

import android.content.Context;
import android.os.Bundle;

public interface MediatedAdAdapter {
    void destroy();

    void load(Context context, Bundle placementBundle);

    interface Listener {

    }

    void loadWithListener(Context context, Listener listener, Bundle bundle);
}
