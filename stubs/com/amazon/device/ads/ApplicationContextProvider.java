// Stand-in for Amazon Publisher Services' ApplicationContextProvider (Amazon ads SDK is not served): the context given at registration.
package com.amazon.device.ads;

import android.content.Context;

class ApplicationContextProvider {
    private static Context applicationContext;

    static Context getApplicationContext() {
        return applicationContext;
    }

    static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
