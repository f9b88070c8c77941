// Stand-in for SafeDK's FyberCameraBridge: passes startActivity through.
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

public class FyberCameraBridge {
    public static void activityStartActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
