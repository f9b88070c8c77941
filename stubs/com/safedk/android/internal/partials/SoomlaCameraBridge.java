// Stand-in for SafeDK's SoomlaCameraBridge: passes startActivity through.
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

public class SoomlaCameraBridge {
    public static void activityStartActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
