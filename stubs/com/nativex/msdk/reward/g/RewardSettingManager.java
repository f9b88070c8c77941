// Stand-in for NativeX's RewardSettingManager (NativeX SDK is not served): no unit settings were ever fetched.
package com.nativex.msdk.reward.g;

public class RewardSettingManager {
    private static final RewardSettingManager INSTANCE = new RewardSettingManager();

    public static RewardSettingManager getInstance() {
        return INSTANCE;
    }

    public static RewardUnitSetting getUnitSetting(String appId, String unitId) {
        return null;
    }
}
