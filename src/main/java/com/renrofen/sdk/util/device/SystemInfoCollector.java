/*
 * Holds a context, and on each collect call builds a fresh JSONObject. It holds the android id
 * from DeviceHelper, build fields, display size and density, and the default locale.
 */
package com.renrofen.sdk.util.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Collects the device's system information (model, OS, screen, locale, android id) as JSON.
 */
public class SystemInfoCollector {

    private final Context context;

    public SystemInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * Values are read at call time, so after a rotation a new call reports the new screen size.
     * JSONObject.put declares JSONException for non-finite doubles, which is why collect passes it
     * on.
     */
    public JSONObject collect() throws JSONException {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject();
        info.put("android_id", DeviceHelper.getAndroidId(context));
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", Build.VERSION.SDK_INT);
        // Width comes first, in raw pixels for the current orientation: a 1080 by 1920 portrait
        // screen gives "1080x1920".
        info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        info.put("density", dm.density);
        info.put("locale", Locale.getDefault().toString());
        return info;
    }
}
