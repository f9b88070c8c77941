// Stand-in for Google Maps' MapsInitializer: the stand-in maps need no setup.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * Always reports ConnectionResult.SUCCESS in this stub, never a Play services error code.
     */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
