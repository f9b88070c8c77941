// Stand-in for SafeDK's SpecialsBridge: passes the wrapped calls through.
package com.safedk.android.internal.special;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.Hashtable;

public class SpecialsBridge {
    public static Fabric.Builder fabricBuilderKits(Fabric.Builder builder, Kit... kits) {
        return builder.kits(kits);
    }

    public static <K, V> V hashtablePut(Hashtable<K, V> table, K key, V value) {
        return table.put(key, value);
    }
}
