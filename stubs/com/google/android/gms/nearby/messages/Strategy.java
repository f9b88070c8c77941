// Stand-in for Nearby Messages' Strategy: how devices are discovered.
package com.google.android.gms.nearby.messages;

public final class Strategy {
    public static final Strategy BLE_ONLY = new Strategy("BLE_ONLY");
    public static final Strategy DEFAULT = new Strategy("DEFAULT");

    private final String name;

    private Strategy(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Strategy{" + name + "}";
    }
}
