// Stand-in for Orhanobut Logger's Logger (not served; com.c.a.f is the shrunk name its callers use): a(...) is Logger.d(message, args), a formatted debug line in the Android log.
package com.c.a;

import android.util.Log;

public final class f {
    private f() {
    }

    public static void a(String message, Object... args) {
        Log.d("PRETTY_LOGGER", args == null || args.length == 0 ? message : String.format(message, args));
    }
}
