// Stand-in for NativeX's UnitSetting (NativeX SDK is not served): a unit's download type, 1 (any network) by default.
package com.nativex.msdk.setting;

public class UnitSetting {
    private final String unitId;
    private final int downloadType;

    public UnitSetting(String unitId, int downloadType) {
        this.unitId = unitId;
        this.downloadType = downloadType;
    }

    public static UnitSetting createDefault(String unitId) {
        return new UnitSetting(unitId, 1);
    }

    public int getDownloadType() {
        return downloadType;
    }
}
