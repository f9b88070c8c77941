// Stand-in for the Facebook SDK core (not served): the stand-in login and events need no setup.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * Empty here, unlike the Facebook SDK's setup call.
     */
    public static void sdkInitialize(Context context) {
    }

    public static void setApplicationId(String id) {
    }
}
