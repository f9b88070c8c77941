// Stand-in for NativeX's SettingManager (NativeX SDK is not served): no unit settings were ever fetched.
package com.nativex.msdk.setting;

public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public static UnitSetting getUnitSetting(String appId, String unitId) {
        return null;
    }
}
