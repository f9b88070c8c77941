/*
 * Turns a loaded list of installed applications into a one-entry JSON payload holding only the
 * list's size and hands it to the wrapped Callback2. EventReporter2 builds it around a
 * DefaultSendCallback or a BackgroundSendCallback and passes it to
 * PackageInfoReader.loadInstalledApps, so the payload reaches sendEvent through that callback. The
 * payload key and the log texts are built at run time by readChars from a static char table and
 * key.
 */
package com.dralatec.traceback.events;

import android.content.pm.ApplicationInfo;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class AppListCallback implements PackageInfoReader.AppInfoListCallback
{
    private static char[] cipherChars;
    private static long cipherKey;
    private EventReporter2 reporter;
    private EventReporter2.Callback2 callback;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cy$9;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cy$9;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cy$9;-><clinit>()V");
        }
    }

    AppListCallback(final EventReporter2 reporter, final EventReporter2.Callback2 callback)
    {
        this.reporter = reporter;
        this.callback = callback;
    }

    @Override
    public final void onAppsLoaded(final List<ApplicationInfo> apps) {
        JSONObject payload = new JSONObject();

        //region Msg: Put context values to payload
        try {
            // Only the count is stored, not the applications; apps must be non-null, or size()
            // throws before the callback is reached.
            payload.put(readChars(4, '\ud6b7', 0).intern(), apps.size());
        } catch (JSONException e) {
            //region Msg: Log errors
            LogUtils.LogError(readChars(16, '\0', 4).intern(), readChars(36, '\0', 20).intern(), e);
            //endregion
        }
        //endregion

        //region Msg: Callback output
        callback.accept(payload);
        //endregion
    }

    // Decodes an obfuscated string from the static char table
    private static String readChars(int length, char key, int offset) {
        try {
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            // Each output char is table[offset + index] XOR (index * cipherKey) XOR key, cut to 16
            // bits; offset picks a slice of the shared table and length its size, so offset +
            // length must stay inside the table or the catch returns an empty string.
            result[index] = (char) (int) (cipherChars[offset + index] ^ index * cipherKey ^ key);
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStaticFields() {
        cipherChars = new char[]{};
        cipherKey = -1792291631128261089L;
    }
}
