// Stand-in for Fyber's obfuscated CacheManager (Fyber SDK is not served): there is no video cache to run.
package com.fyber.cache;

import android.content.Context;

public class a_2 {
    /** resumeCaching */
    public static void b(Context context) {
    }

    /** pauseCaching */
    public static void d(Context context) {
    }
}
