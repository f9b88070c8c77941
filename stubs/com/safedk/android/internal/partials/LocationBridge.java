// Stand-in for SafeDK's LocationBridge: location-access monitoring of receivers is not done here.
package com.safedk.android.internal.partials;

import android.content.Intent;

public class LocationBridge {
    public static void monitorLocationAccess(String sdk, Intent intent, String method) {
    }
}
