/*
 * Gives any Context access to the private SharedPreferences file named "GCM" through one static
 * call.
 */
package com.renrofen.textme3.push;

import android.content.Context;
import android.content.SharedPreferences;

public class GcmPreferences {

    public static final String TAG = "c";

    public static SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences("GCM",
                Context.MODE_PRIVATE);
    }


}
