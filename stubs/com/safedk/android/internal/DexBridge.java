// Stand-in for SafeDK's DexBridge: every SDK counts as enabled; empty objects for the disabled paths.
package com.safedk.android.internal;

import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.analytics.StartTimeStats;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class DexBridge {

    public static boolean isSDKEnabled(String sdk) {
        return true;
    }

    // measureKey is "sdk|method": starts timing the method when its SDK is enabled.
    public static boolean startMeasureIfSDKEnabled(String measureKey) {
        int bar = measureKey.indexOf('|');
        String sdk = bar < 0 ? measureKey : measureKey.substring(0, bar);
        if (!isSDKEnabled(sdk)) return false;
        StartTimeStats.getInstance().startMeasure(sdk, measureKey.substring(bar + 1));
        return true;
    }

    // An empty value for a type descriptor such as "Ljava/lang/String;"; null where none can be made.
    public static Object generateEmptyObject(String descriptor) {
        switch (descriptor) {
            case "Ljava/lang/String;": return "";
            case "Ljava/util/List;":
            case "Ljava/lang/Iterable;": return new ArrayList<>();
            case "Ljava/util/Map;": return new HashMap<>();
            case "Ljava/lang/Double;": return 0d;
            case "Ljava/math/BigDecimal;": return BigDecimal.ZERO;
            case "[B": return new byte[0];
            case "Landroid/content/Intent;": return new Intent();
            case "Landroid/os/Bundle;": return new Bundle();
            default: break;
        }
        if (!descriptor.startsWith("L") || !descriptor.endsWith(";")) return null;
        try {
            return Class.forName(descriptor.substring(1, descriptor.length() - 1).replace('/', '.'))
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
